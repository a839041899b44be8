/*
 * Runs when PlayerTicksProcedure sees cast code 113 and passes the entity unchanged to
 * MitosisAbilityHandler.mitosis.
 */
package com.evtenor.mitosisct.procedures;

import com.evtenor.mitosisct.helpers.MitosisAbilityHandler;

import net.minecraft.world.entity.Entity;

public final class Ability1Procedure {
    private Ability1Procedure() {
    }

    public static void execute(Entity entity) {
        MitosisAbilityHandler.mitosis(entity);
    }
}
