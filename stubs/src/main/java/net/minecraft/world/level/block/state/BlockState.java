// Stand-in for Minecraft's BlockState: the flat world has solid stone and air.
package net.minecraft.world.level.block.state;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.world.level.BlockGetter;
import net.minecraft.world.level.material.FluidState;

public record BlockState(String name, boolean solid) {
    public static final BlockState STONE = new BlockState("stone", true);
    public static final BlockState AIR = new BlockState("air", false);

    public boolean m_60783_(BlockGetter level, BlockPos pos, Direction face) { // isFaceSturdy
        return solid;
    }

    public FluidState m_60819_() { // getFluidState
        return FluidState.EMPTY;
    }
}
