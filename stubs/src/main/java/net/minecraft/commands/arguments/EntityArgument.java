// Stand-in for Minecraft's EntityArgument: a player selector (@s, @p or a name).
package net.minecraft.commands.arguments;

import com.mojang.brigadier.StringReader;
import com.mojang.brigadier.arguments.ArgumentType;
import com.mojang.brigadier.context.CommandContext;
import com.mojang.brigadier.exceptions.CommandSyntaxException;

import java.util.Comparator;

import net.minecraft.commands.CommandSourceStack;
import net.minecraft.server.level.ServerPlayer;

public class EntityArgument implements ArgumentType<String> {
    public static EntityArgument m_91466_() { // player
        return new EntityArgument();
    }

    @Override
    public String parse(StringReader reader) throws CommandSyntaxException {
        return reader.readUnquotedString();
    }

    public static ServerPlayer m_91474_(CommandContext<CommandSourceStack> context, String name) throws CommandSyntaxException { // getPlayer
        String selector = context.getArgument(name, String.class);
        CommandSourceStack source = context.getSource();
        // Only @s, @p and exact names work here; Minecraft also accepts UUIDs and bracketed
        // selector arguments.
        ServerPlayer found = switch (selector) {
            case "@s" -> source.m_81373_() instanceof ServerPlayer player ? player : null;
            case "@p" -> source.m_81377_().m_6846_().m_11314_().stream()
                .min(Comparator.comparingDouble(player -> player.m_20238_(source.m_81371_()))).orElse(null);
            default -> source.m_81377_().m_6846_().m_11255_(selector);
        };
        if (found == null) throw new CommandSyntaxException("No player was found");
        return found;
    }
}
