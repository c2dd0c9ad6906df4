/*
 * Block entity for the star shard lantern that holds no state and only binds the registered
 * STAR_SHARD_LANTERN type to its position.
 */
package com.daldatia.block.entity;

import com.daldatia.registry.ModBlockEntities;

import net.minecraft.core.BlockPos;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;

public class StarShardLanternBlockEntity extends BlockEntity {

    public StarShardLanternBlockEntity(BlockPos pos, BlockState state) {
        super(ModBlockEntities.STAR_SHARD_LANTERN.get(), pos, state);
    }
}
