/*
 * Runs when PlayerTicksProcedure sees cast code 118 and passes the entity unchanged to
 * MitosisAbilityHandler.massDuplication.
 */
package com.evtenor.mitosisct.procedures;

import com.evtenor.mitosisct.helpers.MitosisAbilityHandler;

import net.minecraft.world.entity.Entity;

public final class Ability6Procedure {
    private Ability6Procedure() {
    }

    public static void execute(Entity entity) {
        MitosisAbilityHandler.massDuplication(entity);
    }
}
