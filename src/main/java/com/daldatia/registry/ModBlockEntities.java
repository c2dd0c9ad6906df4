package com.daldatia.registry;

import com.daldatia.block.entity.MoonAltarBlockEntity;
import com.daldatia.block.entity.StarSeaAltarBlockEntity;
import com.daldatia.block.entity.StarShardLanternBlockEntity;

import net.minecraft.core.registries.Registries;
import net.minecraft.world.level.block.entity.BlockEntityType;
import net.neoforged.neoforge.registries.DeferredHolder;
import net.neoforged.neoforge.registries.DeferredRegister;

/**
 * Block entity types of The Decay, one per block that keeps state or is drawn by a block entity
 * renderer. Each type is bound to exactly one block of ModBlocks.
 */
public final class ModBlockEntities {

    /**
     * Must stay first, since every holder below registers on it while the class initialises.
     * Block entity types are registered after blocks, so ModBlocks' get() inside each supplier
     * already has its block.
     */
    public static final DeferredRegister<BlockEntityType<?>> BLOCK_ENTITY_TYPES =
            DeferredRegister.create(Registries.BLOCK_ENTITY_TYPE, "daldatia");

    /**
     * 별바다 제단: runs the Milky Whale summon, battle and ending phases. The null passed to
     * build is the data-fixer type, which the mod's block entities do not have.
     */
    public static final DeferredHolder<BlockEntityType<?>, BlockEntityType<StarSeaAltarBlockEntity>> STAR_SEA_ALTAR =
            BLOCK_ENTITY_TYPES.register("star_sea_altar", () -> BlockEntityType.Builder
                    .of(StarSeaAltarBlockEntity::new, ModBlocks.STAR_SEA_ALTAR.get())
                    .build(null));

    /** 별조각 등불: holds no state, only lets the renderer draw the animated lantern. */
    public static final DeferredHolder<BlockEntityType<?>, BlockEntityType<StarShardLanternBlockEntity>> STAR_SHARD_LANTERN =
            BLOCK_ENTITY_TYPES.register("star_shard_lantern", () -> BlockEntityType.Builder
                    .of(StarShardLanternBlockEntity::new, ModBlocks.STAR_SHARD_LANTERN.get())
                    .build(null));

    /** 달의 제단: holds no state, only lets MoonAltarRenderer draw the altar. */
    public static final DeferredHolder<BlockEntityType<?>, BlockEntityType<MoonAltarBlockEntity>> MOON_ALTAR =
            BLOCK_ENTITY_TYPES.register("moon_altar", () -> BlockEntityType.Builder
                    .of(MoonAltarBlockEntity::new, ModBlocks.MOON_ALTAR.get())
                    .build(null));

    /**
     * The class only holds static registrations, so no instance is ever created.
     */
    private ModBlockEntities() {
    }
}
