// Stand-in for the host's net.minecraft.tags.EntityTypeTags.
package net.minecraft.tags;

import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.EntityType;

/**
 * Members, including the "#" references to other tags, are built in here; Minecraft reads tag
 * contents only from loaded data.
 */
public final class EntityTypeTags {
    public static final TagKey<EntityType<?>> SENSITIVE_TO_IMPALING = create("sensitive_to_impaling").with("#minecraft:aquatic");
    public static final TagKey<EntityType<?>> CAN_BREATHE_UNDER_WATER = create("can_breathe_under_water").with("#minecraft:undead", "axolotl", "frog", "guardian", "elder_guardian", "turtle", "glow_squid", "cod", "pufferfish", "salmon", "squid", "tropical_fish", "tadpole", "armor_stand");
    public static final TagKey<EntityType<?>> AQUATIC = create("aquatic").with("turtle", "axolotl", "guardian", "elder_guardian", "cod", "pufferfish", "salmon", "tropical_fish", "dolphin", "squid", "glow_squid", "tadpole");
    public static final TagKey<EntityType<?>> UNDEAD = create("undead").with("zombie", "husk", "drowned", "zombie_villager", "zombified_piglin", "skeleton", "stray", "wither_skeleton", "bogged", "phantom", "wither", "zoglin", "skeleton_horse", "zombie_horse");

    private EntityTypeTags() {}

    private static TagKey<EntityType<?>> create(String name) {
        return TagKey.create(Registries.ENTITY_TYPE, ResourceLocation.withDefaultNamespace(name));
    }
}
