// Stand-in for the host's net.minecraft.world.level.material.FluidState.
package net.minecraft.world.level.material;

import net.minecraft.core.BlockPos;
import net.minecraft.tags.TagKey;
import net.minecraft.world.level.BlockGetter;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockState;

public final class FluidState {
    private final Fluid fluid;
    private final boolean source;

    FluidState(Fluid fluid, boolean source) {
        this.fluid = fluid;
        this.source = source;
    }

    public boolean isEmpty() { return fluid == Fluids.EMPTY; }

    public boolean isSource() { return source && !isEmpty(); }

    public boolean is(TagKey<Fluid> tag) { return !isEmpty() && tag.contains(fluid.id()); }

    /** A source block fills 8/9 of its block; nothing fills nothing. */
    public float getHeight(BlockGetter level, BlockPos pos) {
        // Level and pos are ignored, so this never gives the full 1.0 that the game returns when
        // the same fluid sits above.
        return isEmpty() ? 0.0F : 8.0F / 9.0F;
    }

    /** The block that holds this fluid on its own. */
    public BlockState createLegacyBlock() {
        if (fluid == Fluids.WATER) return Blocks.WATER.defaultBlockState();
        if (fluid == Fluids.LAVA) return Blocks.LAVA.defaultBlockState();
        return Blocks.AIR.defaultBlockState();
    }

    @Override
    public String toString() { return "FluidState{" + fluid + "}"; }
}
