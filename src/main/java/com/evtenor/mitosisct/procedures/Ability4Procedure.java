/*
 * Runs when PlayerTicksProcedure sees cast code 116 and passes the entity unchanged to
 * MitosisAbilityHandler.cloneGrab.
 */
package com.evtenor.mitosisct.procedures;

import com.evtenor.mitosisct.helpers.MitosisAbilityHandler;

import net.minecraft.world.entity.Entity;

public final class Ability4Procedure {
    private Ability4Procedure() {
    }

    public static void execute(Entity entity) {
        MitosisAbilityHandler.cloneGrab(entity);
    }
}
