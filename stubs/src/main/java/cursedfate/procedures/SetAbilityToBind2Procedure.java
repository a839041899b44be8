// Stand-in for the base mod's hover procedure of menu slot 2; the base part does nothing for addon abilities.
package cursedfate.procedures;

import net.minecraft.world.entity.Entity;
import net.minecraftforge.fml.loading.MixinHooks;

public class SetAbilityToBind2Procedure {
    public static void execute(Entity entity) {
        MixinHooks.tail(SetAbilityToBind2Procedure.class, "execute", entity);
    }
}
