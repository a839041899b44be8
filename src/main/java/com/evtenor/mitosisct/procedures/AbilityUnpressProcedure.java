/*
 * Clears the mitosisSimpleCheck entry in the entity's persistent data by storing false. It does
 * nothing for a null entity or when the level's m_5776_ check is true.
 */
package com.evtenor.mitosisct.procedures;

import net.minecraft.world.entity.Entity;

public final class AbilityUnpressProcedure {
    private AbilityUnpressProcedure() {
    }

    public static void execute(Entity entity) {
        if (entity == null) {
            return;
        }
        if (entity.m_9236_().m_5776_()) {
            return;
        }

        entity.getPersistentData().m_128379_("mitosisSimpleCheck", false);
    }
}
