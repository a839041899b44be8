/*
 * A second login handler for real players whose level's m_5776_ check is false. It writes Mitosis
 * into NewTechnique and syncs, but only when PLAYER_VARIABLES_CAPABILITY is present on the player;
 * without the capability nothing happens.
 */
package com.evtenor.mitosisct.procedures;

import com.evtenor.mitosisct.network.MitosisCTModVariables;

import net.minecraft.world.entity.player.Player;
import net.minecraftforge.common.util.FakePlayer;
import net.minecraftforge.event.entity.player.PlayerEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

@Mod.EventBusSubscriber(modid = "mitosis_ct")
public final class TechniqueNameProcedure {
    private TechniqueNameProcedure() {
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
        // Unlike OnPlayerJoinProcedure, this reads the capability directly and writes the value
        // every time, even if NewTechnique already reads Mitosis.
        entity.getCapability(MitosisCTModVariables.PLAYER_VARIABLES_CAPABILITY, null).ifPresent(data -> {
            data.NewTechnique = "Mitosis";
            data.syncPlayerVariables(entity);
        });
    }
}
