/*
 * Produces translation keys for the boss's remarks about items: a numbered run of mace monologue
 * keys, and one appraisal key per item, picked by looking the item up in a category map built on
 * first use. The public tick and radius constants are only declared here; MACE_LINES is the only
 * one this class reads.
 */
package com.daldatia.entity.ivel;

import com.daldatia.registry.ModItems;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;

/**
 * Реплики Айвела о предметах: монолог про булаву и оценки предметов
 * по категориям.
 */
public final class IvelItemTalk {
    private IvelItemTalk() {
    }

    /**
     * Sets how many mace keys maceKeys() returns. With 17 it yields mace_1 through mace_17, so
     * each number in that range needs a matching translation entry.
     */
    public static final int MACE_LINES = 17;
    /** 6000 тиков = 5 мин. */
    public static final long MACE_COOLDOWN_TICKS = 6000L;
    public static final double MACE_HOLD_RADIUS = 24.0;
    /**
     * At the standard 20 ticks per second, 20 ticks is one second.
     */
    public static final long APPRAISE_COOLDOWN_IDLE = 20L;
    /**
     * At 20 ticks per second, 100 ticks is five seconds.
     */
    public static final long APPRAISE_COOLDOWN_BATTLE = 100L;
    public static final float MACE_HIT_CAP = 50f;

    private static final String PREFIX = "message.daldatia.ivel.";

    /**
     * Checks only for the vanilla mace item; stacks of any other item give false.
     */
    public static boolean isMace(ItemStack stack) {
        return stack.is(Items.MACE);
    }

    /** {@code message.daldatia.ivel.mace_1}, {@code .._mace_2}, ... */
    public static List<String> maceKeys() {
        // Each call builds a new list, so callers get their own list and nothing is cached.
        List<String> keys = new ArrayList<>();
        // The loop runs from 1 up to and including MACE_LINES, so numbering starts at mace_1, not
        // mace_0.
        for (int i = 1; i <= MACE_LINES; i++) {
            keys.add(PREFIX + "mace_" + i);
        }
        return keys;
    }

    /** Ключ перевода оценки для категории предмета. */
    public static String appraisalKey(ItemStack stack) {
        // Unknown items fall back to item.default. Example: NIHILIUM_BLOCK gives
        // message.daldatia.ivel.item.blocks.
        String category = table().getOrDefault(stack.getItem(), "default");
        // The category goes after "item.". For example, a BURNING_PAN stack maps to "kitchen" and
        // gives message.daldatia.ivel.item.kitchen.
        return PREFIX + "item." + category;
    }

    /** Item -> категория оценки. Неизвестный предмет -> "default". */
    private static Map<Item, String> table;

    /**
     * Builds the map on the first appraisal, not when the class loads, so the ModItems .get()
     * lookups run only at that point. Every later call returns the same map.
     */
    private static Map<Item, String> table() {
        // The null check is the only guard on building the map, so it is filled once and then
        // reused.
        if (table == null) {
            // Several items share a category. Every category string used here needs a matching
            // message.daldatia.ivel.item.<category> key.
            Map<Item, String> t = new HashMap<>();
            t.put(ModItems.NIHILIUM_BAR.get(), "nihilium_bar");
            t.put(ModItems.DURASTEEL_INGOT.get(), "durasteel_ingot");
            t.put(ModItems.NIHILIUM_BLOCK.get(), "blocks");
            t.put(ModItems.DURASTEEL_BLOCK.get(), "blocks");
            t.put(ModItems.NIHILITY.get(), "decay_gear");
            t.put(ModItems.DECAY_GAUNTLET.get(), "decay_gear");
            t.put(ModItems.SPIKE_THROWER.get(), "decay_gear");
            t.put(ModItems.NIHILIUM_HELMET.get(), "decay_gear");
            t.put(ModItems.NIHILIUM_CHESTPLATE.get(), "decay_gear");
            t.put(ModItems.NIHILIUM_LEGGINGS.get(), "decay_gear");
            t.put(ModItems.NIHILIUM_BOOTS.get(), "decay_gear");
            t.put(ModItems.STARLIGHT_SWORD.get(), "starlight");
            t.put(ModItems.BUTCHERS_KNIFE.get(), "kitchen");
            t.put(ModItems.BURNING_PAN.get(), "kitchen");
            t.put(ModItems.JOYFUL_SCYTHE.get(), "scythe");
            t.put(ModItems.MOONLIGHT.get(), "moonlight");
            t.put(ModItems.LABJECT.get(), "labject");
            t.put(ModItems.BLOOD_PLASMA_KATANA.get(), "blood_plasma_katana");
            t.put(ModItems.DURASTEEL_HELMET.get(), "machine_gear");
            t.put(ModItems.DURASTEEL_CHESTPLATE.get(), "machine_gear");
            t.put(ModItems.DURASTEEL_LEGGINGS.get(), "machine_gear");
            t.put(ModItems.DURASTEEL_BOOTS.get(), "machine_gear");
            t.put(ModItems.DOUBLE.get(), "machine_gear");
            t.put(ModItems.TROUBLE.get(), "machine_gear");
            t.put(ModItems.STEEL_DRAGON_HEAD.get(), "machine_gear");
            t.put(ModItems.BLACK_MINE.get(), "machine_gear");
            t.put(ModItems.RED_FIREWORK.get(), "fireworks");
            t.put(ModItems.BLUE_FIREWORK.get(), "fireworks");
            t.put(ModItems.ORANGE_FIREWORK.get(), "fireworks");
            t.put(ModItems.MOON_ALTAR.get(), "moon_altar");
            t.put(ModItems.MOON_RUNE.get(), "moon_altar");
            t.put(ModItems.LEFT_RUNE_FRAGMENT.get(), "fragments");
            t.put(ModItems.RIGHT_RUNE_FRAGMENT.get(), "fragments");
            t.put(ModItems.COMPLETE_RUNE.get(), "complete_rune");
            t.put(ModItems.FIRST_HERO_COFFIN.get(), "coffin");
            t.put(ModItems.FOTIFO_HEART.get(), "heart");
            t.put(ModItems.HONEY_RICE_CAKE.get(), "honey_rice_cake");
            t.put(ModItems.LORDS_BLADE.get(), "lords_blade");
            t.put(ModItems.MIRROR_SWORD.get(), "mirror_sword");
            t.put(ModItems.WITHER_PRINCESS_BUCKET.get(), "princess_bucket");
            t.put(ModItems.HORNETES_STING.get(), "chief_material");
            t.put(ModItems.TIGURS_AXEBLADE.get(), "chief_material");
            t.put(ModItems.KNIGHTIOS_TALON.get(), "chief_material");
            t.put(ModItems.RINOS_HORN.get(), "chief_material");
            t.put(ModItems.TACHIONS_CLAW.get(), "chief_material");
            t.put(ModItems.BLADS_TOOTH.get(), "chief_material");
            t.put(ModItems.RAGONS_EYE.get(), "chief_material");
            t.put(ModItems.FIRE_DRAGON_BLADE.get(), "fire_dragon_blade");
            t.put(ModItems.IDOL_OF_FAITH.get(), "idol_of_faith");
            t.put(ModItems.GUNGNIR.get(), "gungnir");
            // The field is assigned only after every entry is in the local map, so later calls see
            // the full table.
            table = t;
        }
        // Items not in the map are handled by the caller's getOrDefault, so this method never has
        // to supply a fallback itself.
        return table;
    }
}
