/*
 * Drives the Mitosis technique every server tick for each real player. It mirrors the addon's
 * Technique, InnateMenuOpened and AbilityToCast values into the player variables, noting whether
 * any of them changed. It honours rerolls and tears down clones when the player no longer owns the
 * technique. While the player owns it, it keeps the ability menu labels and chant-flow flags
 * correct and dispatches cast codes 113–118 to Ability1Procedure through Ability6Procedure. The
 * mitosisTechniqueActive persistent flag carries ownership from one tick to the next, and
 * OnPlayerJoinProcedure also reads it.
 */
package com.evtenor.mitosisct.procedures;

import com.evtenor.mitosisct.helpers.CursedFateBridge;
import com.evtenor.mitosisct.helpers.MitosisAbilityDescriptionHelper;
import com.evtenor.mitosisct.helpers.MitosisAbilityHandler;
import com.evtenor.mitosisct.network.MitosisCTModVariables;

import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.player.Player;
import net.minecraftforge.common.util.FakePlayer;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

@Mod.EventBusSubscriber(modid = "mitosis_ct")
public final class PlayerTicksProcedure {
    /**
     * Set on every owned tick and removed once ownership ends, so clone cleanup runs a single time
     * per loss of the technique.
     */
    private static final String ACTIVE_TECHNIQUE_FLAG = "mitosisTechniqueActive";

    private PlayerTicksProcedure() {
    }

    @SubscribeEvent
    public static void onPlayerTick(TickEvent.PlayerTickEvent event) {
        // The event fires in both phases, so handling only END makes the logic run once per tick.
        if (event.phase != TickEvent.Phase.END) {
            return;
        }
        Player player = event.player;
        if (player == null || player.m_9236_().m_5776_() || player instanceof FakePlayer) {
            return;
        }
        execute(player);
    }

    static void execute(Entity entity) {
        var data = MitosisCTModVariables.get(entity);
        // This is computed before CursedfateTechnique is overwritten below, so it reflects the
        // previous tick's state; a reroll that has just cleared the technique is still recognised.
        boolean activeThisTick = isMitosis(data.CursedfateTechnique)
                || entity.getPersistentData().m_128471_(ACTIVE_TECHNIQUE_FLAG);
        boolean changed = false;

        String technique = CursedFateBridge.readString(entity, "Technique");
        if (!technique.equals(data.CursedfateTechnique)) {
            data.CursedfateTechnique = technique;
            changed = true;
        }

        // The boolean is stored as the string "true" or "false" to match the variable's type. The
        // check at the menu branch compares against "true".
        String menu = CursedFateBridge.readBool(entity, "InnateMenuOpened") ? "true" : "false";
        if (!menu.equals(data.Cursedfateinnatemenuopened)) {
            data.Cursedfateinnatemenuopened = menu;
            changed = true;
        }

        double ability = CursedFateBridge.readDouble(entity, "AbilityToCast");
        // An exact double comparison is used; any difference at all marks the variables as
        // changed.
        if (ability != data.CursedfateAbilityToCast) {
            data.CursedfateAbilityToCast = ability;
            changed = true;
        }

        // Ownership requires both the live mirrored technique and the stored NewTechnique to
        // normalise to Mitosis.
        boolean owned = isMitosis(data.CursedfateTechnique) && isMitosis(data.NewTechnique);

        // The addon's reroll flag is cleared first, and then the technique is re-applied. The
        // re-apply is randomly gated, so it may not happen on this tick.
        if (CursedFateBridge.readBool(entity, "RerollCustomCT")
                && (activeThisTick || owned)) {
            CursedFateBridge.run(entity, "/cursedfate Addon SetTechniqueReroll false @s");
            SetTechniqueToVariableProcedure.execute(entity);
        }

        // The non-owned path releases any held ability and syncs only if a mirrored value changed.
        // It returns before menu handling or casting.
        if (!owned) {
            if (entity.getPersistentData().m_128471_(ACTIVE_TECHNIQUE_FLAG)) {
                MitosisAbilityHandler.discardOwnedClones(entity);
                entity.getPersistentData().m_128473_(ACTIVE_TECHNIQUE_FLAG);
            }
            AbilityUnpressProcedure.execute(entity);
            if (changed) {
                data.syncPlayerVariables(entity);
            }
            return;
        }

        entity.getPersistentData().m_128379_(ACTIVE_TECHNIQUE_FLAG, true);

        // While the innate menu is open, the labels, the menu control command and the chant-flow
        // repair are re-sent on every tick.
        if ("true".equals(data.Cursedfateinnatemenuopened)) {
            AbiltiesNamesProcedure.execute(entity);
            CursedFateBridge.run(entity, "/cursedfate Addon InnateMenuControl @s");
            if (!data.TextureOveride) {
                data.TextureOveride = true;
                changed = true;
            }
            repairBoundAbilityFlags(entity);
        }

        // A single sync covers all the changes made in this tick.
        if (changed) {
            data.syncPlayerVariables(entity);
        }

        // The double is truncated, so 113.7 becomes 113. Codes outside 113–118 count as no cast
        // and release the held flag.
        int cast = (int) data.CursedfateAbilityToCast;
        if (cast < 113 || cast > 118) {
            AbilityUnpressProcedure.execute(entity);
            return;
        }

        // If the addon reports a held slot outside 1–22, the slot is derived from the cast code.
        // For example, cast 115 gives 115 − 113 + 1 = 3.
        int heldSlot = (int) CursedFateBridge.readDouble(entity, "AbilityNumHeld");
        if (heldSlot < 1 || heldSlot > 22) {
            heldSlot = cast - 113 + 1;
        }
        entity.getPersistentData().m_128405_("mitosisCastingSlot", heldSlot);
        if (cast == 113) {
            Ability1Procedure.execute(entity);
        } else if (cast == 114) {
            Ability2Procedure.execute(entity);
        } else if (cast == 115) {
            Ability3Procedure.execute(entity);
        } else if (cast == 116) {
            Ability4Procedure.execute(entity);
        } else if (cast == 117) {
            Ability5Procedure.execute(entity);
        } else if (cast == 118) {
            Ability6Procedure.execute(entity);
        }
    }

    /**
     * Same normalisation as in OnPlayerJoinProcedure: trim the value, strip one pair of
     * surrounding quotes, then compare exactly with Mitosis.
     */
    private static boolean isMitosis(String value) {
        if (value == null) {
            return false;
        }
        String normalized = value.trim();
        if (normalized.length() >= 2 && normalized.startsWith("\"") && normalized.endsWith("\"")) {
            normalized = normalized.substring(1, normalized.length() - 1);
        }
        return "Mitosis".equals(normalized);
    }

    /**
     * Visits addon slots 1 to 22. Slots whose bound spell has a negative expected flag are
     * skipped, and a slot is written only when its current value differs from the expected one.
     */
    private static void repairBoundAbilityFlags(Entity entity) {
        for (int slot = 1; slot <= 22; slot++) {
            int spellId = (int) CursedFateBridge.readDouble(entity, "AbilityNum" + slot);
            int expectedFlow = MitosisAbilityDescriptionHelper.expectedChantFlowFlag(spellId);
            if (expectedFlow < 0) {
                continue;
            }
            int current = (int) CursedFateBridge.readDouble(entity, "AbilityChantFlow" + slot);
            if (current != expectedFlow) {
                CursedFateBridge.writeDouble(entity, "AbilityChantFlow" + slot, expectedFlow);
            }
        }
    }
}
