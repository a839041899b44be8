// Stand-in for Minecraft's PlayerList: joins, operators and respawns.
package net.minecraft.server.players;

import com.mojang.authlib.GameProfile;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.UUID;

import net.minecraft.client.Minecraft;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.entity.player.PlayerEvent;

public class PlayerList {
    private final MinecraftServer server;
    private final List<ServerPlayer> players = new ArrayList<>();
    private final Set<UUID> operators = new HashSet<>();

    public PlayerList(MinecraftServer server) {
        this.server = server;
    }

    /**
     * Returns a copy, so changes to it leave the list untouched, while Minecraft's getPlayers
     * hands out the live list.
     */
    public List<ServerPlayer> m_11314_() { return new ArrayList<>(players); } // getPlayers
    public boolean m_11303_(GameProfile profile) { return operators.contains(profile.getId()); } // isOp

    public ServerPlayer m_11259_(UUID uuid) { // getPlayer
        return players.stream().filter(player -> player.m_20148_().equals(uuid)).findFirst().orElse(null);
    }

    public ServerPlayer m_11255_(String name) { // getPlayerByName
        return players.stream().filter(player -> player.m_6302_().equalsIgnoreCase(name)).findFirst().orElse(null);
    }

    /** A player connects at the position; the first one is an operator. */
    public ServerPlayer join(String name, double x, double y, double z) {
        UUID id = UUID.nameUUIDFromBytes(("OfflinePlayer:" + name).getBytes(StandardCharsets.UTF_8));
        ServerPlayer player = new ServerPlayer(server, server.m_129783_(), new GameProfile(id, name));
        player.m_6034_(x, y, z);
        if (players.isEmpty()) operators.add(id);
        add(player);
        MinecraftForge.EVENT_BUS.post(new PlayerEvent.PlayerLoggedInEvent(player));
        return player;
    }

    /** The player comes back as a new entity with the same id; Forge's Clone event copies its data. */
    public ServerPlayer m_11236_(ServerPlayer old, boolean keepEverything) { // respawn
        players.remove(old);
        old.m_142687_(net.minecraft.world.entity.Entity.RemovalReason.DISCARDED);
        ServerPlayer player = new ServerPlayer(server, server.m_129783_(), old.m_36316_());
        player.m_20234_(old.m_19879_());
        player.m_6034_(old.m_20185_(), old.m_20186_(), old.m_20189_());
        add(player);
        MinecraftForge.EVENT_BUS.post(new PlayerEvent.Clone(player, old));
        MinecraftForge.EVENT_BUS.post(new PlayerEvent.PlayerRespawnEvent(player));
        return player;
    }

    private void add(ServerPlayer player) {
        players.add(player);
        server.m_129783_().m_7967_(player);
        if (Minecraft.m_91087_() != null) Minecraft.m_91087_().mirror(player);
    }
}
