// Stand-in for Minecraft's integrated server: one flat level, its players, commands and ticks.
package net.minecraft.server;

import net.minecraft.commands.CommandSource;
import net.minecraft.commands.CommandSourceStack;
import net.minecraft.commands.Commands;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.server.players.PlayerList;
import net.minecraft.world.phys.Vec2;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.TickEvent;

public class MinecraftServer implements CommandSource {
    private final ServerLevel overworld = new ServerLevel(this);
    private final PlayerList playerList = new PlayerList(this);
    private final Commands commands = new Commands();

    public ServerLevel m_129783_() { return overworld; } // overworld
    public PlayerList m_6846_() { return playerList; } // getPlayerList
    public Commands m_129892_() { return commands; } // getCommands

    public CommandSourceStack m_129893_() { // createCommandSourceStack: the server console
        return new CommandSourceStack(this, Vec3.f_82478_, new Vec2(0, 0), overworld, 4, "Server",
            Component.m_237113_("Server"), this, null);
    }

    /**
     * Unlike Minecraft, whose tickServer takes a BooleanSupplier and ticks every level and
     * connection, this one ticks the single level and then each player between its own
     * PlayerTickEvent start and end posts.
     */
    public void tickServer() {
        MinecraftForge.EVENT_BUS.post(new TickEvent.ServerTickEvent(TickEvent.Phase.START));
        overworld.tick();
        for (ServerPlayer player : playerList.m_11314_()) {
            MinecraftForge.EVENT_BUS.post(new TickEvent.PlayerTickEvent(TickEvent.Phase.START, player));
            player.m_8119_();
            MinecraftForge.EVENT_BUS.post(new TickEvent.PlayerTickEvent(TickEvent.Phase.END, player));
        }
        MinecraftForge.EVENT_BUS.post(new TickEvent.ServerTickEvent(TickEvent.Phase.END));
    }

    @Override
    public void m_213846_(Component message) {
        System.out.println("[Server] " + message.getString());
    }

    @Override
    public boolean m_6999_() { return true; }

    @Override
    public boolean m_7028_() { return true; }

    @Override
    public boolean m_6102_() { return false; }
}
