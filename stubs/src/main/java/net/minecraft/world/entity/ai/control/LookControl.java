// Stand-in for Minecraft's LookControl: turns the mob toward the entity at once.
package net.minecraft.world.entity.ai.control;

import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.Mob;

public class LookControl {
    private final Mob mob;

    public LookControl(Mob mob) {
        this.mob = mob;
    }

    public void m_24960_(Entity entity, float maxYaw, float maxPitch) { // setLookAt
        mob.m_21391_(entity, maxYaw, maxPitch);
    }
}
