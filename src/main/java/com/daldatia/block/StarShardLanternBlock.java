package com.daldatia.block;

import com.daldatia.block.entity.StarShardLanternBlockEntity;

import net.minecraft.core.BlockPos;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.EntityBlock;
import net.minecraft.world.level.block.RenderShape;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.BlockState;

/**
 * 별조각 등불 (Star shard lantern): a light source whose animated model is drawn by
 * StarShardLanternRenderer from its block entity.
 */
public class StarShardLanternBlock extends Block implements EntityBlock {

    public StarShardLanternBlock(BlockBehaviour.Properties properties) {
        super(properties);
    }

    /** The renderer draws the lantern, so the block itself has no baked model. */
    @Override
    protected RenderShape getRenderShape(BlockState state) {
        return RenderShape.ENTITYBLOCK_ANIMATED;
    }

    @Override
    public BlockEntity newBlockEntity(BlockPos pos, BlockState state) {
        return new StarShardLanternBlockEntity(pos, state);
    }
}
