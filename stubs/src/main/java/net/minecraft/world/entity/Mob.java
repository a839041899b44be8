// Stand-in for Minecraft's Mob: goals, navigation, look control, target and hand.
package net.minecraft.world.entity;

import net.minecraft.world.entity.ai.attributes.AttributeSupplier;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.ai.control.LookControl;
import net.minecraft.world.entity.ai.goal.GoalSelector;
import net.minecraft.world.entity.ai.navigation.PathNavigation;
import net.minecraft.world.level.Level;

public abstract class Mob extends LivingEntity {
    public final GoalSelector f_21345_ = new GoalSelector(); // goalSelector
    protected int f_21364_; // xpReward
    private final PathNavigation navigation = new PathNavigation(this);
    private final LookControl lookControl = new LookControl(this);
    private LivingEntity target;
    private boolean leftHanded;

    protected Mob(EntityType<? extends Mob> type, Level level) {
        super(type, level);
        m_8099_();
    }

    public static AttributeSupplier.Builder m_21552_() { // createMobAttributes
        return LivingEntity.m_21183_().m_22268_(Attributes.f_22277_, 16.0D);
    }

    protected void m_8099_() { // registerGoals
    }

    public PathNavigation m_21573_() { return navigation; } // getNavigation
    public LookControl m_21563_() { return lookControl; } // getLookControl
    public LivingEntity m_5448_() { return target; } // getTarget
    public void m_6710_(LivingEntity target) { this.target = target; } // setTarget
    public void m_21561_(boolean value) { } // setAggressive: only an animation hint
    public void m_21559_(boolean value) { leftHanded = value; } // setLeftHanded
    public void m_21409_(EquipmentSlot slot, float chance) { } // setDropChance: nothing drops in the stand-in

    @Override
    public HumanoidArm m_5737_() {
        return leftHanded ? HumanoidArm.LEFT : HumanoidArm.RIGHT;
    }

    /**
     * Both limits are ignored and the mob faces the entity at once; Minecraft turns by at most
     * maxYaw and maxPitch per call.
     */
    public void m_21391_(Entity entity, float maxYaw, float maxPitch) { // lookAt
        double dx = entity.m_20185_() - m_20185_();
        double dy = entity.m_146892_().f_82480_ - m_146892_().f_82480_;
        double dz = entity.m_20189_() - m_20189_();
        m_146922_((float) Math.toDegrees(Math.atan2(-dx, dz)));
        m_146926_((float) -Math.toDegrees(Math.atan2(dy, Math.sqrt(dx * dx + dz * dz))));
    }

    @Override
    public void m_8119_() {
        super.m_8119_();
        if (!m_9236_().m_5776_()) navigation.tick();
    }
}
