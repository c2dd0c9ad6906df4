// Stand-in for the host's net.minecraft.world.item.enchantment.Enchantment.
package net.minecraft.world.item.enchantment;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import net.minecraft.core.Registry;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.core.registries.Registries;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.tags.TagKey;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;

/** A data-driven enchantment: its name, the items it applies to (an item id or "#tag") and its level range. */
public final class Enchantment {
    private final Component description;
    private final String supportedItems;
    private final int maxLevel;

    public Enchantment(Component description, String supportedItems, int maxLevel) {
        this.description = description;
        this.supportedItems = supportedItems;
        this.maxLevel = maxLevel;
    }

    public int getMaxLevel() {
        return maxLevel;
    }

    public boolean isSupportedItem(ItemStack stack) {
        if (supportedItems.startsWith("#")) {
            return stack.is(TagKey.create(Registries.ITEM, ResourceLocation.parse(supportedItems.substring(1))));
        }
        Item item = BuiltInRegistries.ITEM.get(ResourceLocation.parse(supportedItems));
        return item != null && stack.is(item);
    }

    /** Reads data/<ns>/enchantment/<path>.json (description, supported_items, max_level). */
    public static Enchantment fromJson(JsonObject json) {
        JsonElement desc = json.get("description");
        // A description object without translate becomes its raw JSON as literal text, e.g.
        // {"text":"Hi"} shows the braces, unlike Minecraft's full component parsing.
        Component description = desc != null && desc.isJsonObject() && desc.getAsJsonObject().has("translate")
                ? Component.translatable(desc.getAsJsonObject().get("translate").getAsString())
                : Component.literal(desc == null ? "" : desc.isJsonPrimitive() ? desc.getAsString() : desc.toString());
        JsonElement items = json.get("supported_items");
        // A list keeps only its first entry here; Minecraft reads every entry of supported_items.
        String supported = items.isJsonArray() ? items.getAsJsonArray().get(0).getAsString() : items.getAsString();
        // A missing max_level becomes 1 here, where Minecraft rejects the file.
        return new Enchantment(description, supported, json.has("max_level") ? json.get("max_level").getAsInt() : 1);
    }

    /** The vanilla enchantments the registry starts with, and the item tags they apply to. */
    public static void bootstrap(Registry<Enchantment> registry) {
        // These tags hold only this stub's few items; Minecraft's also cover axes, shovels, hoes,
        // all swords and armour.
        itemTag("enchantable/mining", "#minecraft:pickaxes", "minecraft:shears");
        itemTag("enchantable/mining_loot", "#minecraft:pickaxes");
        itemTag("enchantable/sharp_weapon", "minecraft:iron_sword");
        itemTag("enchantable/durability", "#minecraft:enchantable/mining", "#minecraft:enchantable/sharp_weapon",
                "minecraft:bow", "minecraft:mace", "minecraft:leather_helmet");
        itemTag("enchantable/vanishing", "#minecraft:enchantable/durability");
        itemTag("enchantable/trident", "minecraft:trident");
        add(registry, "efficiency", "#minecraft:enchantable/mining", 5);
        add(registry, "fortune", "#minecraft:enchantable/mining_loot", 3);
        add(registry, "silk_touch", "#minecraft:enchantable/mining_loot", 1);
        add(registry, "sharpness", "#minecraft:enchantable/sharp_weapon", 5);
        add(registry, "unbreaking", "#minecraft:enchantable/durability", 3);
        add(registry, "mending", "#minecraft:enchantable/durability", 1);
        add(registry, "vanishing_curse", "#minecraft:enchantable/vanishing", 1);
        add(registry, "impaling", "#minecraft:enchantable/trident", 5);
        add(registry, "channeling", "#minecraft:enchantable/trident", 1);
    }

    private static void itemTag(String name, String... values) {
        TagKey.create(Registries.ITEM, ResourceLocation.withDefaultNamespace(name)).with(values);
    }

    private static void add(Registry<Enchantment> registry, String name, String supported, int maxLevel) {
        ResourceLocation id = ResourceLocation.withDefaultNamespace(name);
        registry.registerEntry(ResourceKey.create(Registries.ENCHANTMENT, id),
                new Enchantment(Component.translatable(id.toLanguageKey("enchantment")), supported, maxLevel));
    }

    @Override
    public String toString() {
        return "Enchantment " + description.getString();
    }
}
