// Stand-in for the base mod's click procedure of ability slot 2: binds the selected ability there.
package cursedfate.procedures;

import cursedfate.network.CursedfateModVariables;

import net.minecraft.world.entity.Entity;
import net.minecraft.world.level.LevelAccessor;
import net.minecraftforge.fml.loading.MixinHooks;

public class ButtonAbilityClick2Procedure {
    public static void execute(LevelAccessor world, double x, double y, double z, Entity entity) {
        if (MixinHooks.head(ButtonAbilityClick2Procedure.class, "execute", world, x, y, z, entity).isCancelled()) return;
        CursedfateModVariables.get(entity).bindSelected(2);
    }
}
