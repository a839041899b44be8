// Stand-in for the base mod's hover procedure of menu slot 1; the base part does nothing for addon abilities.
package cursedfate.procedures;

import net.minecraft.world.entity.Entity;
import net.minecraftforge.fml.loading.MixinHooks;

public class SetAbilityToBind1Procedure {
    public static void execute(Entity entity) {
        MixinHooks.tail(SetAbilityToBind1Procedure.class, "execute", entity);
    }
}
