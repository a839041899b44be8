// Stand-in for Minecraft's ServerPlayer: a connected player; messages to it are printed and kept.
package net.minecraft.server.level;

import com.mojang.authlib.GameProfile;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.commands.CommandSource;
import net.minecraft.commands.CommandSourceStack;
import net.minecraft.network.chat.Component;
import net.minecraft.server.MinecraftServer;
import net.minecraft.world.entity.player.Player;

public class ServerPlayer extends Player implements CommandSource {
    private final MinecraftServer server;
    public final List<String> messages = new ArrayList<>();

    public ServerPlayer(MinecraftServer server, ServerLevel level, GameProfile profile) {
        super(level, profile);
        this.server = server;
    }

    public CommandSourceStack m_20203_() { // createCommandSourceStack
        return new CommandSourceStack(this, m_20182_(), m_20155_(), (ServerLevel) m_9236_(),
            server.m_6846_().m_11303_(m_36316_()) ? 4 : 0, m_6302_(), m_5446_(), server, this);
    }

    @Override
    public void m_213846_(Component message) {
        messages.add(message.getString());
        System.out.println("[" + m_6302_() + "] " + message.getString());
    }

    /**
     * actionBar is ignored, so action-bar text is printed and kept like chat, while Minecraft
     * shows it above the hotbar.
     */
    @Override
    public void m_5661_(Component message, boolean actionBar) {
        m_213846_(message);
    }

    /**
     * Always true here; Minecraft's ServerPlayer checks the sendCommandFeedback game rule.
     */
    @Override
    public boolean m_6999_() { return true; }

    @Override
    public boolean m_7028_() { return true; }

    @Override
    public boolean m_6102_() { return true; }
}
