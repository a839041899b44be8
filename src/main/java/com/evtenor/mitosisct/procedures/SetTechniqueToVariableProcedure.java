/*
 * Re-applies Mitosis in the cursedfate addon, with a random gate and a deferred task queued
 * through MitosisCTMod.queueServerWork with a delay argument of 1. It sends the command only if
 * the stored NewTechnique still normalises to Mitosis when the task runs. It is called from login
 * recovery and reroll handling, and since most calls fail the roll, callers must expect repeated
 * attempts.
 */
package com.evtenor.mitosisct.procedures;

import com.evtenor.mitosisct.MitosisCTMod;
import com.evtenor.mitosisct.helpers.CursedFateBridge;
import com.evtenor.mitosisct.network.MitosisCTModVariables;

import net.minecraft.util.Mth;
import net.minecraft.util.RandomSource;
import net.minecraft.world.entity.Entity;
import net.minecraftforge.common.util.FakePlayer;

public final class SetTechniqueToVariableProcedure {
    private SetTechniqueToVariableProcedure() {
    }

    public static void execute(Entity entity) {
        if (entity == null || entity instanceof FakePlayer) {
            return;
        }
        // A null, fake or m_213877_ entity returns before any roll is made.
        if (entity.m_213877_()) {
            return;
        }

        // Only a random roll of 2 in [1, 17] re-applies the technique.
        int dice = Mth.m_216271_(RandomSource.m_216327_(), 1, 17);
        if (dice != 2) {
            return;
        }

        // The entity's state can change before the queued task runs, so every guard is checked
        // again inside it; any failing guard drops the call silently.
        MitosisCTMod.queueServerWork(1, () -> {
            if (entity.m_9236_().m_5776_()) {
                return;
            }
            if (entity.m_20194_() == null) {
                return;
            }
            if (entity instanceof FakePlayer) {
                return;
            }
            if (entity.m_213877_()) {
                return;
            }

            // Because only the exact value Mitosis passes the check, the command always ends in
            // SetTechnique @s Mitosis.
            String technique = normalize(MitosisCTModVariables.get(entity).NewTechnique);
            if (!"Mitosis".equals(technique)) {
                return;
            }

            CursedFateBridge.run(entity, "/cursedfate Addon SetTechnique @s " + technique);
        });
    }

    /**
     * Returns an empty string for null and otherwise trims the value and removes one pair of
     * enclosing quotes. For example, "\"Mitosis\"" becomes Mitosis, while a lone quote character
     * is left as it is.
     */
    private static String normalize(String value) {
        if (value == null) {
            return "";
        }
        String normalized = value.trim();
        if (normalized.length() >= 2 && normalized.startsWith("\"") && normalized.endsWith("\"")) {
            normalized = normalized.substring(1, normalized.length() - 1);
        }
        return normalized;
    }
}
