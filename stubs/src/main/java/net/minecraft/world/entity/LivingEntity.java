// Stand-in for Minecraft's LivingEntity: attributes, health, effects and equipment.
package net.minecraft.world.entity;

import java.util.Collection;
import java.util.EnumMap;
import java.util.LinkedHashMap;
import java.util.Map;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.effect.MobEffect;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.entity.ai.attributes.Attribute;
import net.minecraft.world.entity.ai.attributes.AttributeInstance;
import net.minecraft.world.entity.ai.attributes.AttributeSupplier;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;

public abstract class LivingEntity extends Entity {
    private final Map<Attribute, AttributeInstance> attributes;
    private final Map<MobEffect, MobEffectInstance> effects = new LinkedHashMap<>();
    private final Map<EquipmentSlot, ItemStack> equipment = new EnumMap<>(EquipmentSlot.class);
    private float health;

    protected LivingEntity(EntityType<? extends LivingEntity> type, Level level) {
        super(type, level);
        if (type.attributes == null) throw new IllegalStateException("No attributes for " + type.id);
        attributes = type.attributes.createInstances();
        health = m_21233_();
    }

    public static AttributeSupplier.Builder m_21183_() { // createLivingAttributes
        return new AttributeSupplier.Builder().m_22266_(Attributes.f_22276_).m_22266_(Attributes.f_22278_)
            .m_22266_(Attributes.f_22279_).m_22266_(Attributes.f_22284_);
    }

    public AttributeInstance m_21051_(Attribute attribute) { return attributes.get(attribute); } // getAttribute

    public double m_21133_(Attribute attribute) { // getAttributeValue
        AttributeInstance instance = attributes.get(attribute);
        if (instance == null) throw new IllegalArgumentException("No attribute " + attribute.name());
        return instance.m_22135_();
    }

    public float m_21223_() { return health; } // getHealth
    public float m_21233_() { return (float) m_21133_(Attributes.f_22276_); } // getMaxHealth
    public void m_21153_(float value) { health = Math.max(0.0F, Math.min(value, m_21233_())); } // setHealth

    @Override
    public boolean m_6084_() { // isAlive
        return super.m_6084_() && health > 0.0F;
    }

    public void m_5634_(float amount) { // heal
        if (health > 0.0F) m_21153_(health + amount);
    }

    @Override
    public boolean m_6469_(DamageSource source, float amount) { // hurt
        // Damage comes straight off health in this stub, while Minecraft first applies
        // invulnerability time, armor and other reductions.
        if (m_9236_().m_5776_() || !m_6084_()) return false;
        m_21153_(health - amount);
        if (health <= 0.0F) {
            m_6667_(source);
            // This stub removes the entity as soon as it dies; Minecraft removes a dead
            // LivingEntity only after its death animation has ticked.
            m_142687_(RemovalReason.KILLED);
        }
        return true;
    }

    /**
     * Empty in this stub, so dying gives no drops, experience or death message as in Minecraft.
     */
    public void m_6667_(DamageSource source) { // die
    }

    public boolean m_7292_(MobEffectInstance effect) { // addEffect
        // Replaces any effect of the same kind outright; Minecraft merges the new instance into
        // the existing one and can refuse the effect.
        effects.put(effect.m_19544_(), effect);
        return true;
    }

    public MobEffectInstance m_21124_(MobEffect effect) { return effects.get(effect); } // getEffect
    public Collection<MobEffectInstance> m_21220_() { return effects.values(); } // getActiveEffects

    public ItemStack m_6844_(EquipmentSlot slot) { return equipment.getOrDefault(slot, ItemStack.f_41583_); } // getItemBySlot
    public void m_8061_(EquipmentSlot slot, ItemStack stack) { equipment.put(slot, stack); } // setItemSlot
    public HumanoidArm m_5737_() { return HumanoidArm.RIGHT; } // getMainArm

    public void m_21011_(InteractionHand hand, boolean updateSelf) { // swing: the stand-in draws no arm swing
    }

    @Override
    public void m_8119_() {
        super.m_8119_();
        effects.values().removeIf(effect -> !effect.tick());
    }

    @Override
    protected void m_7380_(CompoundTag tag) {
        tag.m_128347_("Health", health);
        CompoundTag saved = new CompoundTag();
        attributes.forEach((attribute, instance) -> saved.m_128347_(attribute.name(), instance.m_22115_()));
        tag.m_128365_("Attributes", saved);
    }

    @Override
    protected void m_7378_(CompoundTag tag) {
        CompoundTag saved = tag.m_128469_("Attributes");
        attributes.forEach((attribute, instance) -> {
            if (saved.m_128441_(attribute.name())) instance.m_22100_(saved.m_128459_(attribute.name()));
        });
        if (tag.m_128441_("Health")) m_21153_((float) tag.m_128459_("Health"));
    }
}
