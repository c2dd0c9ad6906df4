package com.daldatia.block.entity;

import com.daldatia.registry.ModBlockEntities;

import net.minecraft.core.BlockPos;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;

/**
 * Holds no state or tick logic and only binds the moon altar block to its registered type, so
 * MoonAltarRenderer can draw it. The Luna fight itself is tracked by LunaEncounters.
 */
public class MoonAltarBlockEntity extends BlockEntity {

    public MoonAltarBlockEntity(BlockPos pos, BlockState state) {
        super(ModBlockEntities.MOON_ALTAR.get(), pos, state);
    }
}
