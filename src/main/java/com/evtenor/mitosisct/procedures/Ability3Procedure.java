/*
 * Runs when PlayerTicksProcedure sees cast code 115 and passes the entity unchanged to
 * MitosisAbilityHandler.cloneSlam.
 */
package com.evtenor.mitosisct.procedures;

import com.evtenor.mitosisct.helpers.MitosisAbilityHandler;

import net.minecraft.world.entity.Entity;

public final class Ability3Procedure {
    private Ability3Procedure() {
    }

    public static void execute(Entity entity) {
        MitosisAbilityHandler.cloneSlam(entity);
    }
}
