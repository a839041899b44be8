// Stand-in for Minecraft's CommandSourceStack.
package net.minecraft.commands;

import java.util.function.Supplier;

import net.minecraft.network.chat.Component;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.phys.Vec2;
import net.minecraft.world.phys.Vec3;

public class CommandSourceStack {
    private final CommandSource source;
    private final Vec3 position;
    private final int permissionLevel;
    private final String textName;
    private final MinecraftServer server;
    private final Entity entity;

    /**
     * rotation, level and displayName are dropped here.
     */
    public CommandSourceStack(CommandSource source, Vec3 position, Vec2 rotation, ServerLevel level, int permissionLevel,
                              String textName, Component displayName, MinecraftServer server, Entity entity) {
        this.source = source;
        this.position = position;
        this.permissionLevel = permissionLevel;
        this.textName = textName;
        this.server = server;
        this.entity = entity;
    }

    public boolean m_6761_(int level) { return permissionLevel >= level; } // hasPermission
    public Entity m_81373_() { return entity; } // getEntity
    public Vec3 m_81371_() { return position; } // getPosition
    public MinecraftServer m_81377_() { return server; } // getServer

    public void m_288197_(Supplier<Component> message, boolean broadcastToOps) { // sendSuccess
        if (source.m_6999_()) source.m_213846_(message.get());
        if (broadcastToOps && source.m_6102_()) {
            // The notice is plain text built from textName here; Minecraft sends a grey italic
            // translation with the display name, checks game rules and logs to the server.
            Component notice = Component.m_237113_("[" + textName + ": " + message.get().getString() + "]");
            for (ServerPlayer player : server.m_6846_().m_11314_()) {
                if (player != entity && player != source && server.m_6846_().m_11303_(player.m_36316_())) player.m_213846_(notice);
            }
        }
    }

    public void m_81352_(Component message) { // sendFailure
        if (source.m_7028_()) source.m_213846_(message);
    }
}
