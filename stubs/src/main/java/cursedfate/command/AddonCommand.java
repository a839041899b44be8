// Stand-in for the base mod's /cursedfate Addon commands, which write its player variables.
package cursedfate.command;

import com.mojang.brigadier.arguments.StringArgumentType;
import com.mojang.brigadier.builder.LiteralArgumentBuilder;
import com.mojang.brigadier.context.CommandContext;
import com.mojang.brigadier.exceptions.CommandSyntaxException;

import cursedfate.network.CursedfateModVariables;

import java.util.function.BiConsumer;

import net.minecraft.commands.CommandSourceStack;
import net.minecraft.commands.Commands;
import net.minecraft.commands.arguments.EntityArgument;
import net.minecraft.server.level.ServerPlayer;
import net.minecraftforge.event.RegisterCommandsEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

@Mod.EventBusSubscriber(modid = "cursedfate")
public class AddonCommand {
    @SubscribeEvent
    public static void register(RegisterCommandsEvent event) {
        LiteralArgumentBuilder<CommandSourceStack> addon = Commands.m_82127_("Addon")
            .then(Commands.m_82127_("SetTechnique").then(Commands.m_82129_("target", EntityArgument.m_91466_())
                .then(Commands.m_82129_("technique", StringArgumentType.word())
                    .executes(ctx -> write(ctx, (vars, c) -> vars.Technique = StringArgumentType.getString(c, "technique"))))))
            .then(Commands.m_82127_("SetTechniqueReroll").then(Commands.m_82129_("value", StringArgumentType.word())
                .then(Commands.m_82129_("target", EntityArgument.m_91466_())
                    .executes(ctx -> write(ctx, (vars, c) -> vars.RerollCustomCT = Boolean.parseBoolean(StringArgumentType.getString(c, "value")))))))
            .then(Commands.m_82127_("InnateMenuControl").then(Commands.m_82129_("target", EntityArgument.m_91466_())
                .executes(ctx -> write(ctx, (vars, c) -> vars.Menu = "Innate"))))
            .then(Commands.m_82127_("SetCooldown").then(Commands.m_82129_("seconds", StringArgumentType.word())
                .executes(ctx -> {
                    CursedfateModVariables.PlayerVariables vars = CursedfateModVariables.get(ctx.getSource().m_81373_());
                    if (vars.AbilityNumHeld < 1 || vars.AbilityNumHeld > 22) return 0;
                    setField(vars, "abilitycooldown" + (int) vars.AbilityNumHeld, Double.parseDouble(StringArgumentType.getString(ctx, "seconds")));
                    return 1;
                })));
        for (int slot = 1; slot <= 6; slot++) {
            int n = slot;
            // The addon's ability N is the id 112 + N in menu slot N.
            addon.then(Commands.m_82127_("SetAbility" + n).then(Commands.m_82129_("target", EntityArgument.m_91466_())
                .then(Commands.m_82129_("flow", StringArgumentType.word()).then(Commands.m_82129_("name", StringArgumentType.greedyString())
                    .executes(ctx -> write(ctx, (vars, c) -> {
                        setField(vars, "MenuAbilitySlotId" + n, 112 + n);
                        setField(vars, "MenuAbilityChantFlow" + n, Double.parseDouble(StringArgumentType.getString(c, "flow")));
                        setField(vars, "MenuAbilityName" + n, StringArgumentType.getString(c, "name"));
                    }))))));
        }
        event.getDispatcher().register(Commands.m_82127_("cursedfate").requires(source -> source.m_6761_(2)).then(addon));
    }

    private static int write(CommandContext<CommandSourceStack> context,
                             BiConsumer<CursedfateModVariables.PlayerVariables, CommandContext<CommandSourceStack>> change)
            throws CommandSyntaxException {
        ServerPlayer target = EntityArgument.m_91474_(context, "target");
        CursedfateModVariables.PlayerVariables vars = CursedfateModVariables.get(target);
        change.accept(vars, context);
        vars.syncPlayerVariables(target);
        return 1;
    }

    private static void setField(Object vars, String name, Object value) {
        try {
            var field = vars.getClass().getField(name);
            field.set(vars, field.getType() == double.class ? ((Number) value).doubleValue() : value);
        } catch (ReflectiveOperationException exception) {
            throw new IllegalArgumentException(name, exception);
        }
    }
}
