// Stand-in for Minecraft's client: a client level that mirrors the server's players, textures and renderers.
package net.minecraft.client;

import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.multiplayer.ClientPacketListener;
import net.minecraft.client.player.AbstractClientPlayer;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.client.renderer.entity.EntityRenderDispatcher;
import net.minecraft.client.renderer.texture.TextureManager;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.server.packs.resources.ResourceManager;
import net.minecraft.world.entity.Entity;

public class Minecraft {
    private static Minecraft instance;
    /**
     * Never null here, while Minecraft keeps the level null until a world is joined.
     */
    public ClientLevel f_91073_ = new ClientLevel(); // level
    public LocalPlayer f_91074_; // player
    private final TextureManager textureManager = new TextureManager();
    private final ResourceManager resourceManager = new ResourceManager();
    private final ClientPacketListener connection = new ClientPacketListener();
    private final EntityRenderDispatcher entityRenderDispatcher = new EntityRenderDispatcher();

    public Minecraft() {
        instance = this;
    }

    public static Minecraft m_91087_() { return instance; } // getInstance
    public TextureManager m_91097_() { return textureManager; } // getTextureManager
    public ResourceManager m_91098_() { return resourceManager; } // getResourceManager
    public ClientPacketListener m_91403_() { return connection; } // getConnection
    public EntityRenderDispatcher m_91290_() { return entityRenderDispatcher; } // getEntityRenderDispatcher

    /** The client's copy of a joined player, under the same numeric id; the first is the local player. */
    public void mirror(ServerPlayer player) {
        // Minecraft has no such method and builds these copies from server packets.
        Entity old = f_91073_.m_6815_(player.m_19879_());
        if (old != null) old.m_142687_(Entity.RemovalReason.DISCARDED);
        AbstractClientPlayer copy = f_91074_ == null || f_91074_.m_20148_().equals(player.m_20148_())
            ? new LocalPlayer(f_91073_, player.m_36316_()) : new AbstractClientPlayer(f_91073_, player.m_36316_());
        if (copy instanceof LocalPlayer local) f_91074_ = local;
        copy.m_20234_(player.m_19879_());
        copy.m_6034_(player.m_20185_(), player.m_20186_(), player.m_20189_());
        f_91073_.m_7967_(copy);
        connection.add(player.m_36316_());
    }
}
