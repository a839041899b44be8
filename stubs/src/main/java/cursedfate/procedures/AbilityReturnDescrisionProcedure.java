// Stand-in for the base mod's description procedure: its own text names the selected ability.
package cursedfate.procedures;

import cursedfate.network.CursedfateModVariables;

import net.minecraft.world.entity.Entity;
import net.minecraftforge.fml.loading.MixinHooks;

import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

public class AbilityReturnDescrisionProcedure {
    public static String execute(Entity entity, double returntextline) {
        CallbackInfoReturnable<String> info = MixinHooks.headReturnable(AbilityReturnDescrisionProcedure.class, "execute", entity, returntextline);
        if (info.isCancelled()) return info.getReturnValue();
        return returntextline == 1 ? "Ability " + (int) CursedfateModVariables.get(entity).AbilityToBind : "";
    }
}
