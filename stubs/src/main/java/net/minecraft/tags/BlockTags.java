// Stand-in for the host's net.minecraft.tags.BlockTags.
package net.minecraft.tags;

import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.level.block.Block;

public final class BlockTags {
    public static final TagKey<Block> FIRE = create("fire").with("fire", "soul_fire");
    public static final TagKey<Block> SAND = create("sand").with("sand", "red_sand", "suspicious_sand");
    public static final TagKey<Block> DIRT = create("dirt").with("dirt", "grass_block", "podzol", "coarse_dirt", "mycelium", "rooted_dirt", "moss_block", "mud", "muddy_mangrove_roots");
    public static final TagKey<Block> WOOL = create("wool").with("white_wool", "orange_wool", "magenta_wool", "light_blue_wool", "yellow_wool", "lime_wool", "pink_wool", "gray_wool", "light_gray_wool", "cyan_wool", "purple_wool", "blue_wool", "brown_wool", "green_wool", "red_wool", "black_wool");
    /**
     * Walls, terracotta, stairs, slabs, impermeable, fences, doors and beds here hold only some of
     * the game's members; the game's tags come from data packs and can grow.
     */
    public static final TagKey<Block> WALLS = create("walls").with("cobblestone_wall", "mossy_cobblestone_wall", "stone_brick_wall", "brick_wall", "andesite_wall", "granite_wall", "diorite_wall", "sandstone_wall", "deepslate_brick_wall");
    public static final TagKey<Block> TERRACOTTA = create("terracotta").with("terracotta", "white_terracotta", "orange_terracotta", "black_terracotta", "gray_terracotta", "red_terracotta");
    public static final TagKey<Block> STONE_BRICKS = create("stone_bricks").with("stone_bricks", "mossy_stone_bricks", "cracked_stone_bricks", "chiseled_stone_bricks");
    public static final TagKey<Block> STAIRS = create("stairs").with("oak_stairs", "spruce_stairs", "stone_stairs", "cobblestone_stairs", "stone_brick_stairs", "brick_stairs", "sandstone_stairs");
    public static final TagKey<Block> SLABS = create("slabs").with("oak_slab", "spruce_slab", "stone_slab", "cobblestone_slab", "stone_brick_slab", "smooth_stone_slab", "sandstone_slab");
    public static final TagKey<Block> RAILS = create("rails").with("rail", "powered_rail", "detector_rail", "activator_rail");
    public static final TagKey<Block> PLANKS = create("planks").with("oak_planks", "spruce_planks", "birch_planks", "jungle_planks", "acacia_planks", "dark_oak_planks", "mangrove_planks", "cherry_planks", "bamboo_planks", "crimson_planks", "warped_planks");
    public static final TagKey<Block> IMPERMEABLE = create("impermeable").with("glass", "tinted_glass", "white_stained_glass", "orange_stained_glass", "black_stained_glass", "gray_stained_glass", "red_stained_glass", "blue_stained_glass");
    public static final TagKey<Block> FENCES = create("fences").with("oak_fence", "spruce_fence", "birch_fence", "dark_oak_fence", "nether_brick_fence");
    public static final TagKey<Block> DOORS = create("doors").with("oak_door", "spruce_door", "birch_door", "iron_door", "dark_oak_door");
    /**
     * Three of the game's sixteen beds.
     */
    public static final TagKey<Block> BEDS = create("beds").with("white_bed", "red_bed", "black_bed");
    public static final TagKey<Block> BASE_STONE_OVERWORLD = create("base_stone_overworld").with("stone", "granite", "diorite", "andesite", "tuff", "deepslate");

    private BlockTags() {}

    private static TagKey<Block> create(String name) {
        return TagKey.create(Registries.BLOCK, ResourceLocation.withDefaultNamespace(name));
    }
}
