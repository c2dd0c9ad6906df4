/*
 * A netherite-tier pickaxe item. properties() supplies fire resistance, epic rarity and attack
 * attributes built from BASE_ATTACK and ATTACK_SPEED together with the netherite tier. createGift
 * builds a stack of the registered item carrying every supported non-curse enchantment at its
 * maximum level.
 */
package com.daldatia.item;

import com.daldatia.registry.ModItems;

import net.minecraft.core.HolderLookup;
import net.minecraft.core.component.DataComponents;
import net.minecraft.core.registries.Registries;
import net.minecraft.tags.EnchantmentTags;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.PickaxeItem;
import net.minecraft.world.item.Rarity;
import net.minecraft.world.item.Tiers;
import net.minecraft.world.item.enchantment.Enchantment;
import net.minecraft.world.item.enchantment.ItemEnchantments;

/**
 * Кровавая Баня — огнестойкая эпическая кирка незеритового уровня; подарочный экземпляр
 * выдаётся с полным набором зачарований.
 */
public class BloodbathPickaxeItem extends PickaxeItem {

    /**
     * Passed to createAttributes along with the netherite tier, so the final attack damage
     * includes the tier's bonus on top of this value.
     */
    public static final float BASE_ATTACK = 2.0F;
    public static final float ATTACK_SPEED = -2.8F;

    public BloodbathPickaxeItem(Properties properties) {
        super(Tiers.NETHERITE, properties);
    }

    public static Properties properties() {
        return new Properties()
                .fireResistant()
                .rarity(Rarity.EPIC)
                .attributes(createAttributes(Tiers.NETHERITE, BASE_ATTACK, ATTACK_SPEED));
    }

    /** Подарочный экземпляр: все зачарования, кроме проклятий, максимального уровня. */
    public static ItemStack createGift(HolderLookup.Provider registries) {
        ItemStack stack = new ItemStack(ModItems.BLOODBATH_PICKAXE.get());
        ItemEnchantments.Mutable enchants = new ItemEnchantments.Mutable(ItemEnchantments.EMPTY);
        // Walks every enchantment in the given registry lookup. lookupOrThrow throws if that
        // lookup has no enchantment registry.
        registries.lookupOrThrow(Registries.ENCHANTMENT).listElements().forEach(holder -> {
            Enchantment enchantment = holder.value();
            // Support is tested against this stack, so the chosen set follows the item's
            // enchantable tags. Compatibility between enchantments is not checked here.
            if (enchantment.isSupportedItem(stack) && !holder.is(EnchantmentTags.CURSE)) {
                enchants.set(holder, enchantment.getMaxLevel());
            }
        });
        // The component is built from EMPTY and then set, so it replaces whatever enchantments the
        // new stack had.
        stack.set(DataComponents.ENCHANTMENTS, enchants.toImmutable());
        return stack;
    }
}
