// Stand-in for the host's net.minecraft.world.level.block.StairBlock.
package net.minecraft.world.level.block;

import net.minecraft.world.level.block.state.BlockState;

/** Stairs made of a base block; their shape is taken as the full block here. */
public class StairBlock extends Block {
    public StairBlock(BlockState baseState, Properties properties) {
        super(properties);
    }
}
