/*
 * Registers the command /cursedfate SetTechnique Mitosis <name>, whose single argument is resolved
 * to a server player and passed to SetTechniqueBasedOnCommandProcedure. The Forge event bus calls
 * the static handler when commands are registered. At run time the executor reports either a
 * success line with the player's name or a not-found message back to whoever ran it.
 */
package com.evtenor.mitosisct.command;

import com.mojang.brigadier.CommandDispatcher;
import com.mojang.brigadier.exceptions.CommandSyntaxException;
import com.evtenor.mitosisct.procedures.SetTechniqueBasedOnCommandProcedure;

import net.minecraft.commands.CommandSourceStack;
import net.minecraft.commands.Commands;
import net.minecraft.commands.arguments.EntityArgument;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerPlayer;
import net.minecraftforge.event.RegisterCommandsEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

@Mod.EventBusSubscriber(modid = "mitosis_ct")
public final class SetTechniqueCommand {
    private SetTechniqueCommand() {}

    @SubscribeEvent
    public static void registerCommand(final RegisterCommandsEvent event) {
        final CommandDispatcher<CommandSourceStack> dispatcher = event.getDispatcher();

        // Only sources that pass the requires check with level 2 can use the command. Brigadier
        // literals are case-sensitive, so the three words before the name must be typed exactly as
        // written.
        dispatcher.register(Commands.m_82127_("cursedfate")
                .requires(source -> source.m_6761_(2))
                .then(Commands.m_82127_("SetTechnique")
                        .then(Commands.m_82127_("Mitosis")
                                .then(Commands.m_82129_("name", EntityArgument.m_91466_())
                                        .executes(ctx -> {
                                            try {
                                                // Resolving the argument throws
                                                // CommandSyntaxException when it does not yield a
                                                // player, and the catch below turns that into the
                                                // translated failure message instead of an error.
                                                final ServerPlayer target = EntityArgument.m_91474_(ctx, "name");

                                                SetTechniqueBasedOnCommandProcedure.execute(target);

                                                // The supplier builds the feedback lazily, filling
                                                // the translation key with the target's name as a
                                                // plain string.
                                                ctx.getSource().m_288197_(
                                                        () -> Component.m_237110_(
                                                                "command.mitosis_ct.set_technique",
                                                                target.m_7755_().getString()
                                                        ),
                                                        true
                                                );

                                            } catch (CommandSyntaxException exception) {
                                                ctx.getSource().m_81352_(
                                                        Component.m_237115_("command.mitosis_ct.player_not_found")
                                                );
                                            }

                                            // Both branches return 1, so Brigadier counts a
                                            // not-found target as one execution just like a
                                            // success.
                                            return 1;
                                        })
                                )
                        )
                )
        );
    }
}
