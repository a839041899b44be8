/*
 * Runs when PlayerTicksProcedure sees cast code 114 and passes the entity unchanged to
 * MitosisAbilityHandler.cloneAttack.
 */
package com.evtenor.mitosisct.procedures;

import com.evtenor.mitosisct.helpers.MitosisAbilityHandler;

import net.minecraft.world.entity.Entity;

public final class Ability2Procedure {
    private Ability2Procedure() {
    }

    public static void execute(Entity entity) {
        MitosisAbilityHandler.cloneAttack(entity);
    }
}
