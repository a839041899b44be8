// Stand-in for Minecraft's DamageSources.
package net.minecraft.world.damagesource;

import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;

public class DamageSources {
    public DamageSource m_269075_(Player player) { return new DamageSource("player", player); } // playerAttack
    public DamageSource m_269333_(LivingEntity mob) { return new DamageSource("mob", mob); } // mobAttack
    public DamageSource m_269425_() { return new DamageSource("generic", null); } // generic
}
