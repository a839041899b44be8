/*
 * Handles each login of a real player when the level's m_5776_ check is false. It forces the
 * stored NewTechnique to Mitosis. If the addon reports no live technique but this mod's saved
 * state shows Mitosis was active, it asks SetTechniqueToVariableProcedure to re-apply the
 * technique. Once both stored technique fields read Mitosis, it sets TextureOveride. Each change
 * is followed by syncPlayerVariables.
 */
package com.evtenor.mitosisct.procedures;

import com.evtenor.mitosisct.helpers.CursedFateBridge;
import com.evtenor.mitosisct.network.MitosisCTModVariables;

import net.minecraft.world.entity.player.Player;
import net.minecraftforge.common.util.FakePlayer;
import net.minecraftforge.event.entity.player.PlayerEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

@Mod.EventBusSubscriber(modid = "mitosis_ct")
public final class OnPlayerJoinProcedure {
    private OnPlayerJoinProcedure() {
    }

    @SubscribeEvent
    public static void onPlayerLoggedIn(PlayerEvent.PlayerLoggedInEvent event) {
        Player entity = event.getEntity();
        if (entity == null || entity instanceof FakePlayer) {
            return;
        }
        if (entity.m_9236_().m_5776_()) {
            return;
        }

        var data = MitosisCTModVariables.get(entity);
        if (!isMitosis(data.NewTechnique)) {
            data.NewTechnique = "Mitosis";
            data.syncPlayerVariables(entity);
        }

        // Either the mirrored CursedfateTechnique or the mitosisTechniqueActive flag kept by
        // PlayerTicksProcedure counts as evidence that the player held Mitosis before this login.
        boolean hasSavedMitosisFlag = isMitosis(data.CursedfateTechnique)
                || entity.getPersistentData().m_128471_("mitosisTechniqueActive");
        String live = CursedFateBridge.readString(entity, "Technique");
        // An empty live Technique together with saved evidence means the addon no longer has the
        // technique. The re-apply only goes through on that procedure's random roll, so it can
        // take several logins or ticks.
        if (live.isEmpty() && hasSavedMitosisFlag) {
            SetTechniqueToVariableProcedure.execute(entity);
        }

        // Because NewTechnique was forced to Mitosis above, this in effect depends only on the
        // mirrored CursedfateTechnique.
        if (isMitosis(data.CursedfateTechnique) && isMitosis(data.NewTechnique)) {
            data.TextureOveride = true;
            data.syncPlayerVariables(entity);
        }
    }

    /**
     * Trims the value and strips one pair of surrounding double quotes before comparing. For
     * example, " \"Mitosis\" " matches, while null or "mitosis" do not.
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
}
