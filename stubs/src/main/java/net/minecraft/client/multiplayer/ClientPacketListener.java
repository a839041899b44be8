// Stand-in for Minecraft's ClientPacketListener: the client's player list.
package net.minecraft.client.multiplayer;

import com.mojang.authlib.GameProfile;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

public class ClientPacketListener {
    private final Map<UUID, PlayerInfo> players = new HashMap<>();

    public PlayerInfo m_104949_(UUID id) { // getPlayerInfo
        return players.get(id);
    }

    public void add(GameProfile profile) {
        players.put(profile.getId(), new PlayerInfo(profile));
    }
}
