// Stand-in for the host's net.minecraft.world.level.block.AmethystClusterBlock.
package net.minecraft.world.level.block;

import net.minecraft.core.BlockPos;
import net.minecraft.world.level.BlockGetter;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.shapes.CollisionContext;
import net.minecraft.world.phys.shapes.VoxelShape;

/** An upright crystal of the given height (pixels), inset from the sides by the given offset. */
public class AmethystClusterBlock extends Block {
    private final VoxelShape shape;

    public AmethystClusterBlock(float height, float aabbOffset, Properties properties) {
        super(properties);
        this.shape = Block.box(aabbOffset, 0, aabbOffset, 16 - aabbOffset, height, 16 - aabbOffset);
    }

    @Override
    protected VoxelShape getShape(BlockState state, BlockGetter level, BlockPos pos, CollisionContext context) {
        return shape;
    }
}
