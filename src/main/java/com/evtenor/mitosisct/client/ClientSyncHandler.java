package com.evtenor.mitosisct.client;

import com.evtenor.mitosisct.network.MitosisCTModVariables;

import net.minecraft.client.Minecraft;
import net.minecraft.world.entity.Entity;

public final class ClientSyncHandler {
    private ClientSyncHandler() {
    }

    /**
     * Copies synced variables onto the entity with the given numeric id in the client level. It
     * does nothing with no level loaded, an unknown id or an entity without the capability. For
     * the local player, TextureOveride swaps the screen textures in or back out.
     */
    public static void handle(int target, MitosisCTModVariables.PlayerVariables data) {
        if (Minecraft.m_91087_().f_91073_ == null) {
            return;
        }
        Entity entity = Minecraft.m_91087_().f_91073_.m_6815_(target);
        if (entity == null) {
            return;
        }
        entity.getCapability(MitosisCTModVariables.PLAYER_VARIABLES_CAPABILITY, null)
            .ifPresent(capability -> capability.copyFrom(data));
        if (entity == Minecraft.m_91087_().f_91074_) {
            if (data.TextureOveride) {
                ClientAbilityTextures.execute();
            } else {
                ClientAbilityTextures.restore();
            }
        }
    }
}
