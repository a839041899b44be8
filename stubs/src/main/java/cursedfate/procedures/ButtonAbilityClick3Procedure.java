// Stand-in for the base mod's click procedure of ability slot 3: binds the selected ability there.
package cursedfate.procedures;

import cursedfate.network.CursedfateModVariables;

import net.minecraft.world.entity.Entity;
import net.minecraft.world.level.LevelAccessor;
import net.minecraftforge.fml.loading.MixinHooks;

public class ButtonAbilityClick3Procedure {
    public static void execute(LevelAccessor world, double x, double y, double z, Entity entity) {
        if (MixinHooks.head(ButtonAbilityClick3Procedure.class, "execute", world, x, y, z, entity).isCancelled()) return;
        CursedfateModVariables.get(entity).bindSelected(3);
    }
}
