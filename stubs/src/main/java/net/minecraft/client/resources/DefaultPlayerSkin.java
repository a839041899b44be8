// Stand-in for Minecraft's DefaultPlayerSkin: one of two default skins, picked by UUID.
package net.minecraft.client.resources;

import java.util.UUID;

import net.minecraft.resources.ResourceLocation;

public final class DefaultPlayerSkin {
    private static final ResourceLocation WIDE = new ResourceLocation("minecraft", "textures/entity/player/wide/steve.png");
    private static final ResourceLocation SLIM = new ResourceLocation("minecraft", "textures/entity/player/slim/alex.png");

    public static ResourceLocation m_118626_() { // getDefaultSkin
        return WIDE;
    }

    public static ResourceLocation m_118627_(UUID id) { // getDefaultSkin for a UUID
        return (id.hashCode() & 1) == 0 ? WIDE : SLIM;
    }
}
