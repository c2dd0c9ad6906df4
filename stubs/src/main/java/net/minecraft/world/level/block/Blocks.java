// Stand-in for the host's net.minecraft.world.level.block.Blocks.
package net.minecraft.world.level.block;

import net.minecraft.core.Registry;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.level.block.state.BlockBehaviour.Properties;
import net.minecraft.world.level.material.Fluids;

/** The vanilla blocks the mod names, each registered under its id in BuiltInRegistries.BLOCK. */
public final class Blocks {
    /**
     * Each entry sets only a destroy time, collision and sometimes a sound, and every other block
     * here gets the stone sound. Minecraft also gives its blocks explosion resistance, light
     * level, map colour and matching sounds. Air, torch, chest, furnace, campfires, lantern,
     * cactus, cobweb, snow, powder snow, magma, sweet berry bush, wither rose, crafting table and
     * dirt path are plain Blocks here. Minecraft gives each of these its own block class, so their
     * own shapes, light and contact effects are absent.
     */
    public static final Block AIR = register("air", new Block(Properties.of().air()));
    public static final Block STONE = register("stone", new Block(Properties.of().strength(1.5F)));
    public static final Block COBBLESTONE = register("cobblestone", new Block(Properties.of().strength(2F)));
    public static final Block COBBLED_DEEPSLATE = register("cobbled_deepslate", new Block(Properties.of().strength(3.5F)));
    public static final Block DEEPSLATE_BRICKS = register("deepslate_bricks", new Block(Properties.of().strength(3.5F)));
    public static final Block STONE_BRICKS = register("stone_bricks", new Block(Properties.of().strength(1.5F)));
    public static final Block BRICKS = register("bricks", new Block(Properties.of().strength(2F)));
    public static final Block SANDSTONE = register("sandstone", new Block(Properties.of().strength(0.8F)));
    public static final Block RED_SANDSTONE = register("red_sandstone", new Block(Properties.of().strength(0.8F)));
    public static final Block PRISMARINE_BRICKS = register("prismarine_bricks", new Block(Properties.of().strength(1.5F)));
    public static final Block RED_NETHER_BRICKS = register("red_nether_bricks", new Block(Properties.of().strength(2F)));
    public static final Block NETHER_WART_BLOCK = register("nether_wart_block", new Block(Properties.of().strength(1F)));
    public static final Block SHROOMLIGHT = register("shroomlight", new Block(Properties.of().strength(1F)));
    public static final Block MAGMA_BLOCK = register("magma_block", new Block(Properties.of().strength(0.5F)));
    public static final Block REDSTONE_BLOCK = register("redstone_block", new Block(Properties.of().strength(5F)));
    public static final Block IRON_BLOCK = register("iron_block", new Block(Properties.of().strength(5F)));
    public static final Block NETHERITE_BLOCK = register("netherite_block", new Block(Properties.of().strength(50F)));
    public static final Block CHEST = register("chest", new Block(Properties.of().strength(2.5F)));
    public static final Block CRAFTING_TABLE = register("crafting_table", new Block(Properties.of().strength(2.5F)));
    public static final Block FURNACE = register("furnace", new Block(Properties.of().strength(3.5F)));
    public static final Block DARK_OAK_PLANKS = register("dark_oak_planks", new Block(Properties.of().strength(2F)));
    public static final Block CLAY = register("clay", new Block(Properties.of().strength(0.6F)));
    public static final Block MUD = register("mud", new Block(Properties.of().strength(0.5F)));
    public static final Block COARSE_DIRT = register("coarse_dirt", new Block(Properties.of().strength(0.5F)));
    public static final Block DIRT_PATH = register("dirt_path", new Block(Properties.of().strength(0.65F)));
    public static final Block SNOW_BLOCK = register("snow_block", new Block(Properties.of().strength(0.2F)));
    public static final Block CACTUS = register("cactus", new Block(Properties.of().strength(0.4F)));
    public static final Block CAMPFIRE = register("campfire", new Block(Properties.of().strength(2F)));
    public static final Block SOUL_CAMPFIRE = register("soul_campfire", new Block(Properties.of().strength(2F)));
    public static final Block LANTERN = register("lantern", new Block(Properties.of().strength(3.5F)));
    public static final Block GRAVEL = register("gravel", new Block(Properties.of().strength(0.6F).sound(SoundType.GRAVEL)));
    public static final Block BARRIER = register("barrier", new Block(Properties.of().strength(-1.0F)));
    public static final Block GLASS = register("glass", new Block(Properties.of().strength(0.3F).sound(SoundType.GLASS)));
    public static final Block WHITE_STAINED_GLASS = register("white_stained_glass", new StainedGlassBlock(Properties.of().strength(0.3F).sound(SoundType.GLASS)));
    public static final Block LIGHT_GRAY_STAINED_GLASS = register("light_gray_stained_glass", new StainedGlassBlock(Properties.of().strength(0.3F).sound(SoundType.GLASS)));
    public static final Block LIGHT_BLUE_STAINED_GLASS = register("light_blue_stained_glass", new StainedGlassBlock(Properties.of().strength(0.3F).sound(SoundType.GLASS)));
    public static final Block CYAN_STAINED_GLASS = register("cyan_stained_glass", new StainedGlassBlock(Properties.of().strength(0.3F).sound(SoundType.GLASS)));
    public static final Block BLUE_STAINED_GLASS = register("blue_stained_glass", new StainedGlassBlock(Properties.of().strength(0.3F).sound(SoundType.GLASS)));
    public static final Block PINK_STAINED_GLASS = register("pink_stained_glass", new StainedGlassBlock(Properties.of().strength(0.3F).sound(SoundType.GLASS)));
    public static final Block AMETHYST_BLOCK = register("amethyst_block", new Block(Properties.of().strength(1.5F).sound(SoundType.AMETHYST)));
    public static final Block AMETHYST_CLUSTER = register("amethyst_cluster", new AmethystClusterBlock(7.0F, 3.0F, Properties.of().strength(1.5F).sound(SoundType.AMETHYST_CLUSTER)));
    public static final Block LARGE_AMETHYST_BUD = register("large_amethyst_bud", new AmethystClusterBlock(5.0F, 3.0F, Properties.of().strength(1.5F).sound(SoundType.AMETHYST_CLUSTER)));
    public static final Block MEDIUM_AMETHYST_BUD = register("medium_amethyst_bud", new AmethystClusterBlock(4.0F, 3.0F, Properties.of().strength(1.5F).sound(SoundType.AMETHYST_CLUSTER)));
    public static final Block SMALL_AMETHYST_BUD = register("small_amethyst_bud", new AmethystClusterBlock(3.0F, 4.0F, Properties.of().strength(1.5F).sound(SoundType.AMETHYST_CLUSTER)));
    public static final Block TORCH = register("torch", new Block(Properties.of().noCollission().strength(0F)));
    public static final Block SWEET_BERRY_BUSH = register("sweet_berry_bush", new Block(Properties.of().noCollission().strength(0F)));
    public static final Block WITHER_ROSE = register("wither_rose", new Block(Properties.of().noCollission().strength(0F)));
    public static final Block COBWEB = register("cobweb", new Block(Properties.of().noCollission().strength(4F)));
    public static final Block SNOW = register("snow", new Block(Properties.of().noCollission().strength(0.1F)));
    public static final Block POWDER_SNOW = register("powder_snow", new Block(Properties.of().noCollission().strength(0.25F)));
    public static final Block WATER = register("water", new LiquidBlock(Fluids.WATER, Properties.of().strength(100.0F)));
    public static final Block LAVA = register("lava", new LiquidBlock(Fluids.LAVA, Properties.of().strength(100.0F)));
    public static final Block SCULK_SHRIEKER = register("sculk_shrieker", new SculkShriekerBlock(Properties.of().strength(3.0F)));

    private Blocks() {
    }

    private static Block register(String name, Block block) {
        return Registry.register(BuiltInRegistries.BLOCK, ResourceLocation.withDefaultNamespace(name), block);
    }
}
