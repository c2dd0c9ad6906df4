package com.daldatia.registry;

import com.daldatia.DaldaTiaMod;

import java.util.EnumMap;
import java.util.List;
import java.util.Map;

import net.minecraft.core.registries.Registries;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.world.item.ArmorItem;
import net.minecraft.world.item.ArmorMaterial;
import net.minecraft.world.item.crafting.Ingredient;
import net.neoforged.neoforge.registries.DeferredHolder;
import net.neoforged.neoforge.registries.DeferredRegister;

/**
 * Armor materials of The Decay. A DeferredHolder is itself a Holder, so ModItems hands these
 * fields straight to the armor item constructors. Durability is not part of a material: ModItems
 * sets it on each piece.
 */
public final class ModArmorMaterials {

    /**
     * Must stay first, since both holders below register on it while the class initialises.
     * DaldaTiaMod attaches it to the mod bus before the item register, and materials are created
     * before items.
     */
    public static final DeferredRegister<ArmorMaterial> ARMOR_MATERIALS =
            DeferredRegister.create(Registries.ARMOR_MATERIAL, "daldatia");

    /**
     * 虚無鋼 (Nihilium): one point of toughness and a little knockback resistance above netherite.
     * Repaired with nihilium bars. The layer id names the worn texture
     * (textures/models/armor/nihilium_layer_1/2), though NihiliumArmorClient draws its own model.
     */
    public static final DeferredHolder<ArmorMaterial, ArmorMaterial> NIHILIUM =
            ARMOR_MATERIALS.register("nihilium", () -> new ArmorMaterial(
                    defense(3, 6, 8, 3),
                    15,
                    SoundEvents.ARMOR_EQUIP_NETHERITE,
                    () -> Ingredient.of(ModItems.NIHILIUM_BAR.get()),
                    List.of(new ArmorMaterial.Layer(DaldaTiaMod.id("nihilium"))),
                    4.0F,
                    0.15F));

    /**
     * Durasteel plate from the Mechanical Mayhem fight: netherite's defence and toughness with
     * the sound of iron. Repaired with durasteel ingots.
     */
    public static final DeferredHolder<ArmorMaterial, ArmorMaterial> DURASTEEL_PLATE =
            ARMOR_MATERIALS.register("durasteel_plate", () -> new ArmorMaterial(
                    defense(3, 6, 8, 3),
                    12,
                    SoundEvents.ARMOR_EQUIP_IRON,
                    () -> Ingredient.of(ModItems.DURASTEEL_INGOT.get()),
                    List.of(new ArmorMaterial.Layer(DaldaTiaMod.id("durasteel_plate"))),
                    3.0F,
                    0.1F));

    /** Armor points per piece, in the order boots, leggings, chestplate, helmet. */
    private static Map<ArmorItem.Type, Integer> defense(int boots, int leggings, int chestplate, int helmet) {
        Map<ArmorItem.Type, Integer> map = new EnumMap<>(ArmorItem.Type.class);
        map.put(ArmorItem.Type.BOOTS, boots);
        map.put(ArmorItem.Type.LEGGINGS, leggings);
        map.put(ArmorItem.Type.CHESTPLATE, chestplate);
        map.put(ArmorItem.Type.HELMET, helmet);
        return map;
    }

    /**
     * The class only holds static registrations, so no instance is ever created.
     */
    private ModArmorMaterials() {
    }
}
