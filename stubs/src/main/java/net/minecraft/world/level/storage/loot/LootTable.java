// Stand-in for the host's net.minecraft.world.level.storage.loot.LootTable.
package net.minecraft.world.level.storage.loot;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import java.util.ArrayList;
import java.util.List;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.util.RandomSource;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;

/**
 * A loot table read from data/<ns>/loot_table/<path>.json: pools with a (uniform) number of rolls, each roll
 * picking one weighted entry; item entries may set their count (constant or uniform range).
 */
public final class LootTable {
    public static final LootTable EMPTY = new LootTable(List.of());

    private record Range(float min, float max) {
        int roll(RandomSource random) {
            if (max <= min) return Math.round(min);
            // Rounding a uniform float gives each end value half the chance of an inner one, while
            // the game's uniform provider floors both ends and draws evenly between them.
            return Math.round(min + random.nextFloat() * (max - min));
        }

        static Range of(JsonElement json, float fallback) {
            if (json == null) return new Range(fallback, fallback);
            if (json.isJsonPrimitive()) return new Range(json.getAsFloat(), json.getAsFloat());
            JsonObject o = json.getAsJsonObject();
            return new Range(o.get("min").getAsFloat(), o.get("max").getAsFloat());
        }
    }

    /** An entry: an item (null for an empty entry), its weight and count range. */
    private record Entry(Item item, int weight, Range count) {}

    private record Pool(Range rolls, List<Entry> entries) {}

    private final List<Pool> pools;

    private LootTable(List<Pool> pools) {
        this.pools = pools;
    }

    public static LootTable fromJson(JsonObject json) {
        List<Pool> pools = new ArrayList<>();
        if (json.has("pools")) {
            for (JsonElement p : json.getAsJsonArray("pools")) {
                JsonObject pool = p.getAsJsonObject();
                List<Entry> entries = new ArrayList<>();
                for (JsonElement e : pool.getAsJsonArray("entries")) {
                    JsonObject entry = e.getAsJsonObject();
                    String type = entry.has("type") ? entry.get("type").getAsString() : "minecraft:item";
                    int weight = entry.has("weight") ? entry.get("weight").getAsInt() : 1;
                    Item item = null;
                    // Conditions, bonus rolls and every function but set_count are skipped, and
                    // non-item entries such as tags or nested tables give nothing, unlike the
                    // game's loot tables.
                    if (type.endsWith("item")) {
                        item = BuiltInRegistries.ITEM.get(ResourceLocation.parse(entry.get("name").getAsString()));
                        if (item == null) throw new IllegalArgumentException("Unknown item in loot table: " + entry.get("name"));
                    }
                    Range count = new Range(1, 1);
                    if (entry.has("functions")) {
                        for (JsonElement f : entry.getAsJsonArray("functions")) {
                            JsonObject function = f.getAsJsonObject();
                            if (function.get("function").getAsString().endsWith("set_count")) {
                                count = Range.of(function.get("count"), 1);
                            }
                        }
                    }
                    entries.add(new Entry(item, weight, count));
                }
                pools.add(new Pool(Range.of(pool.get("rolls"), 1), List.copyOf(entries)));
            }
        }
        return new LootTable(List.copyOf(pools));
    }

    public List<ItemStack> getRandomItems(LootParams params) {
        RandomSource random = params.getLevel().getRandom();
        List<ItemStack> out = new ArrayList<>();
        for (Pool pool : pools) {
            int rolls = pool.rolls.roll(random);
            int total = pool.entries.stream().mapToInt(Entry::weight).sum();
            for (int i = 0; i < rolls && total > 0; i++) {
                int pick = random.nextInt(total);
                for (Entry entry : pool.entries) {
                    pick -= entry.weight;
                    if (pick < 0) {
                        if (entry.item != null) addSplit(out, new ItemStack(entry.item, entry.count.roll(random)));
                        break;
                    }
                }
            }
        }
        return out;
    }

    /** Adds the stack, split into stacks no larger than the item's maximum. */
    private static void addSplit(List<ItemStack> out, ItemStack stack) {
        while (stack.getCount() > 0) {
            out.add(stack.split(stack.getMaxStackSize()));
        }
    }
}
