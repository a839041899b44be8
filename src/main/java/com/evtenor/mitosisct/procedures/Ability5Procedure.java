/*
 * Runs when PlayerTicksProcedure sees cast code 117 and passes the entity unchanged to
 * MitosisAbilityHandler.cloneRct.
 */
package com.evtenor.mitosisct.procedures;

import com.evtenor.mitosisct.helpers.MitosisAbilityHandler;

import net.minecraft.world.entity.Entity;

public final class Ability5Procedure {
    private Ability5Procedure() {
    }

    public static void execute(Entity entity) {
        MitosisAbilityHandler.cloneRct(entity);
    }
}
