// Stand-in for Minecraft's Player.
package net.minecraft.world.entity.player;

import com.mojang.authlib.GameProfile;

import net.minecraft.network.chat.Component;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.ai.attributes.AttributeSupplier;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.level.Level;

public abstract class Player extends LivingEntity {
    static {
        EntityType.PLAYER.attributes = m_36340_().m_22265_();
    }

    private final GameProfile profile;

    protected Player(Level level, GameProfile profile) {
        super(EntityType.PLAYER, level);
        this.profile = profile;
        m_20084_(profile.getId());
    }

    public static AttributeSupplier.Builder m_36340_() { // createAttributes
        // Leaves out attack speed, luck and the other attributes Minecraft gives players.
        return LivingEntity.m_21183_().m_22268_(Attributes.f_22281_, 1.0D).m_22268_(Attributes.f_22279_, 0.1D);
    }

    public GameProfile m_36316_() { return profile; } // getGameProfile
    public boolean m_5833_() { return false; } // isSpectator
    /**
     * Drops the message, unlike Minecraft.
     */
    public void m_5661_(Component message, boolean actionBar) { } // displayClientMessage

    @Override
    public float m_20192_() { return 1.62F; }

    @Override
    public Component m_7755_() { return Component.m_237113_(profile.getName()); }

    @Override
    public String m_6302_() { return profile.getName(); }
}
