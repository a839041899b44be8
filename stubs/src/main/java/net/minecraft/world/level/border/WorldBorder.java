// Stand-in for Minecraft's WorldBorder; it holds the whole stand-in world.
package net.minecraft.world.level.border;

import net.minecraft.core.BlockPos;

public class WorldBorder {
    public boolean m_61937_(BlockPos pos) { // isWithinBounds
        return true;
    }
}
