// Stand-in for the host's net.minecraft.world.level.block.WallBlock.
package net.minecraft.world.level.block;

import net.minecraft.core.BlockPos;
import net.minecraft.world.level.BlockGetter;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.shapes.CollisionContext;
import net.minecraft.world.phys.shapes.VoxelShape;

/** A lone wall post: 8 pixels wide, 16 tall, collision 24 tall. */
public class WallBlock extends Block {
    private static final VoxelShape POST = Block.box(4, 0, 4, 12, 16, 12);
    private static final VoxelShape POST_COLLISION = Block.box(4, 0, 4, 12, 24, 12);

    public WallBlock(Properties properties) {
        super(properties);
    }

    /**
     * Always a lone post; Minecraft's wall adds arms toward neighbours from its side properties.
     */
    @Override
    protected VoxelShape getShape(BlockState state, BlockGetter level, BlockPos pos, CollisionContext context) {
        return POST;
    }

    @Override
    protected VoxelShape getCollisionShape(BlockState state, BlockGetter level, BlockPos pos, CollisionContext context) {
        return POST_COLLISION;
    }
}
