// Stand-in for the base mod's hover procedure of menu slot 4; the base part does nothing for addon abilities.
package cursedfate.procedures;

import net.minecraft.world.entity.Entity;
import net.minecraftforge.fml.loading.MixinHooks;

public class SetAbilityToBind4Procedure {
    public static void execute(Entity entity) {
        MixinHooks.tail(SetAbilityToBind4Procedure.class, "execute", entity);
    }
}
