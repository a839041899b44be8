/*
 * Sends the six Mitosis ability labels to the cursedfate addon, one SetAbility command per slot,
 * for slots 1 through 6 in order. A null entity gets no commands.
 */
package com.evtenor.mitosisct.procedures;

import com.evtenor.mitosisct.helpers.CursedFateBridge;

import net.minecraft.world.entity.Entity;

public final class AbiltiesNamesProcedure {
    private AbiltiesNamesProcedure() {
    }

    public static void execute(Entity entity) {
        if (entity == null) {
            return;
        }

        // The number after @s is passed to the addon unchanged: slots 1, 5 and 6 use 0, and slots
        // 2 to 4 use 2.
        CursedFateBridge.run(entity, "/cursedfate Addon SetAbility1 @s 0 Mitosis");
        CursedFateBridge.run(entity, "/cursedfate Addon SetAbility2 @s 2 Clone Attack");
        CursedFateBridge.run(entity, "/cursedfate Addon SetAbility3 @s 2 Clone Slam");
        CursedFateBridge.run(entity, "/cursedfate Addon SetAbility4 @s 2 Clone Grab");
        CursedFateBridge.run(entity, "/cursedfate Addon SetAbility5 @s 0 Clone RCT");
        CursedFateBridge.run(entity, "/cursedfate Addon SetAbility6 @s 0 Mass Duplication");
    }
}
