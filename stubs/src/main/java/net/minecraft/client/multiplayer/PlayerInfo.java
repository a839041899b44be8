// Stand-in for Minecraft's PlayerInfo: a listed player and its skin.
package net.minecraft.client.multiplayer;

import com.mojang.authlib.GameProfile;

import net.minecraft.resources.ResourceLocation;

public record PlayerInfo(GameProfile profile) {
    public ResourceLocation m_105337_() { // getSkinLocation
        return new ResourceLocation("minecraft", "skins/" + profile.getName().toLowerCase());
    }
}
