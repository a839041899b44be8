// Stand-in for the base mod's main class.
package cursedfate;

import net.minecraftforge.fml.common.Mod;

@Mod("cursedfate")
public class CursedfateMod {
}
