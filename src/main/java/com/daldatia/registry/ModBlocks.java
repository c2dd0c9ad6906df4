package com.daldatia.registry;

import com.daldatia.block.FirstHeroCoffinBlock;
import com.daldatia.block.MoonAltarBlock;
import com.daldatia.block.StarSeaAltarBlock;
import com.daldatia.block.StarShardLanternBlock;

import net.minecraft.core.registries.Registries;
import net.minecraft.world.level.block.AmethystClusterBlock;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.SlabBlock;
import net.minecraft.world.level.block.StairBlock;
import net.minecraft.world.level.block.WallBlock;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.neoforged.neoforge.registries.DeferredHolder;
import net.neoforged.neoforge.registries.DeferredRegister;

/**
 * Every block of The Decay. Each block here has a BlockItem of the same name in ModItems, which
 * fetches the block inside its own supplier. Blocks are registered before items, so the block
 * exists by then.
 */
public final class ModBlocks {

    /**
     * This field must stay first: static initializers run top to bottom, and every holder below
     * calls register on it. The holders resolve only after BLOCKS is attached to the mod event bus
     * and the block registry event has fired.
     */
    public static final DeferredRegister<Block> BLOCKS =
            DeferredRegister.create(Registries.BLOCK, "daldatia");

    // ---- 심해암 (deep sea rock) ----
    /**
     * The whole deep sea rock family shares the hardness, blast resistance, tool rule and sound
     * of deepslate bricks. Stairs take the base block's default state, so each base block is
     * registered before its stairs; the register creates entries in this order.
     */
    public static final DeferredHolder<Block, Block> DEEP_SEA_ROCK =
            BLOCKS.register("deep_sea_rock", () -> new Block(rock()));
    public static final DeferredHolder<Block, SlabBlock> DEEP_SEA_ROCK_SLAB =
            BLOCKS.register("deep_sea_rock_slab", () -> new SlabBlock(rock()));
    public static final DeferredHolder<Block, StairBlock> DEEP_SEA_ROCK_STAIRS =
            BLOCKS.register("deep_sea_rock_stairs", () -> new StairBlock(DEEP_SEA_ROCK.get().defaultBlockState(), rock()));
    public static final DeferredHolder<Block, WallBlock> DEEP_SEA_ROCK_WALL =
            BLOCKS.register("deep_sea_rock_wall", () -> new WallBlock(rock()));

    public static final DeferredHolder<Block, Block> DEEP_SEA_ROCK_BRICKS =
            BLOCKS.register("deep_sea_rock_bricks", () -> new Block(rock()));
    public static final DeferredHolder<Block, SlabBlock> DEEP_SEA_ROCK_BRICKS_SLAB =
            BLOCKS.register("deep_sea_rock_bricks_slab", () -> new SlabBlock(rock()));
    public static final DeferredHolder<Block, StairBlock> DEEP_SEA_ROCK_BRICKS_STAIRS =
            BLOCKS.register("deep_sea_rock_bricks_stairs", () -> new StairBlock(DEEP_SEA_ROCK_BRICKS.get().defaultBlockState(), rock()));
    public static final DeferredHolder<Block, WallBlock> DEEP_SEA_ROCK_BRICKS_WALL =
            BLOCKS.register("deep_sea_rock_bricks_wall", () -> new WallBlock(rock()));

    public static final DeferredHolder<Block, Block> POLISHED_DEEP_SEA_ROCK =
            BLOCKS.register("polished_deep_sea_rock", () -> new Block(rock()));
    public static final DeferredHolder<Block, SlabBlock> POLISHED_DEEP_SEA_ROCK_SLAB =
            BLOCKS.register("polished_deep_sea_rock_slab", () -> new SlabBlock(rock()));
    public static final DeferredHolder<Block, StairBlock> POLISHED_DEEP_SEA_ROCK_STAIRS =
            BLOCKS.register("polished_deep_sea_rock_stairs", () -> new StairBlock(POLISHED_DEEP_SEA_ROCK.get().defaultBlockState(), rock()));
    public static final DeferredHolder<Block, WallBlock> POLISHED_DEEP_SEA_ROCK_WALL =
            BLOCKS.register("polished_deep_sea_rock_wall", () -> new WallBlock(rock()));

    public static final DeferredHolder<Block, Block> CHISELED_DEEP_SEA_ROCK =
            BLOCKS.register("chiseled_deep_sea_rock", () -> new Block(rock()));
    public static final DeferredHolder<Block, Block> POLISHED_CHISELED_DEEP_SEA_ROCK =
            BLOCKS.register("polished_chiseled_deep_sea_rock", () -> new Block(rock()));

    // ---- 별 수정 (star crystal) ----
    /**
     * The budding block only copies the amethyst block; nothing in the mod grows buds on it. The
     * buds and the cluster attach to the face they are placed on, like amethyst: the first number
     * is the height of the shape in pixels, the second its inset from the sides.
     */
    public static final DeferredHolder<Block, Block> BUDDING_STAR_CRYSTAL =
            BLOCKS.register("budding_star_crystal", () -> new Block(BlockBehaviour.Properties.ofFullCopy(Blocks.AMETHYST_BLOCK)));
    public static final DeferredHolder<Block, AmethystClusterBlock> SMALL_STAR_CRYSTAL_BUD =
            BLOCKS.register("small_star_crystal_bud", () -> new AmethystClusterBlock(3.0F, 4.0F,
                    BlockBehaviour.Properties.ofFullCopy(Blocks.SMALL_AMETHYST_BUD)));
    public static final DeferredHolder<Block, AmethystClusterBlock> MEDIUM_STAR_CRYSTAL_BUD =
            BLOCKS.register("medium_star_crystal_bud", () -> new AmethystClusterBlock(4.0F, 3.0F,
                    BlockBehaviour.Properties.ofFullCopy(Blocks.MEDIUM_AMETHYST_BUD)));
    public static final DeferredHolder<Block, AmethystClusterBlock> LARGE_STAR_CRYSTAL_BUD =
            BLOCKS.register("large_star_crystal_bud", () -> new AmethystClusterBlock(5.0F, 3.0F,
                    BlockBehaviour.Properties.ofFullCopy(Blocks.LARGE_AMETHYST_BUD)));
    public static final DeferredHolder<Block, AmethystClusterBlock> STAR_CRYSTAL_CLUSTER =
            BLOCKS.register("star_crystal_cluster", () -> new AmethystClusterBlock(7.0F, 3.0F,
                    BlockBehaviour.Properties.ofFullCopy(Blocks.AMETHYST_CLUSTER)));

    // ---- 금속 블록 ----
    /** 虚無鋼 (Nihilium) storage block: netherite's strength, so it survives fire and blasts alike. */
    public static final DeferredHolder<Block, Block> NIHILIUM_BLOCK =
            BLOCKS.register("nihilium_block", () -> new Block(BlockBehaviour.Properties.ofFullCopy(Blocks.NETHERITE_BLOCK)));
    /** Durasteel storage block, from the Mechanical Mayhem fight; an iron block's strength. */
    public static final DeferredHolder<Block, Block> DURASTEEL_BLOCK =
            BLOCKS.register("durasteel_block", () -> new Block(BlockBehaviour.Properties.ofFullCopy(Blocks.IRON_BLOCK)));

    // ---- 보스 소환 블록 ----
    /**
     * Using the complete rune on the coffin summons Black. Its shape is one pixel short of a full
     * block, so it must not hide the faces of its neighbours.
     */
    public static final DeferredHolder<Block, FirstHeroCoffinBlock> FIRST_HERO_COFFIN =
            BLOCKS.register("first_hero_coffin", () -> new FirstHeroCoffinBlock(rock().noOcclusion()));
    /**
     * Using the star sea heart on the altar starts the Milky Whale fight. The altar's model is
     * drawn by its block entity renderer, so it hides no neighbouring faces either.
     */
    public static final DeferredHolder<Block, StarSeaAltarBlock> STAR_SEA_ALTAR =
            BLOCKS.register("star_sea_altar", () -> new StarSeaAltarBlock(rock().noOcclusion()));
    /** Using the moon rune on the altar summons Luna. Drawn by its block entity renderer. */
    public static final DeferredHolder<Block, MoonAltarBlock> MOON_ALTAR =
            BLOCKS.register("moon_altar", () -> new MoonAltarBlock(rock().noOcclusion()));
    /** A lantern's light, sound and strength; the model is drawn by its block entity renderer. */
    public static final DeferredHolder<Block, StarShardLanternBlock> STAR_SHARD_LANTERN =
            BLOCKS.register("star_shard_lantern", () -> new StarShardLanternBlock(BlockBehaviour.Properties.ofFullCopy(Blocks.LANTERN)));

    /**
     * A fresh copy on each call, so a change made to one block's properties (noOcclusion above)
     * never reaches another block.
     */
    private static BlockBehaviour.Properties rock() {
        return BlockBehaviour.Properties.ofFullCopy(Blocks.DEEPSLATE_BRICKS);
    }

    /**
     * The class only holds static registrations, so no instance is ever created.
     */
    private ModBlocks() {
    }
}
