package com.daldatia.item;

import java.util.List;

import net.minecraft.ChatFormatting;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.flag.FeatureFlag;
import net.minecraft.world.item.SmithingTemplateItem;

/** Smithing template for the "Nihilium Upgrade" (armor + nihilium bar). */
public final class NihiliumUpgradeTemplate {
    /**
     * This class only holds the factory and is never instantiated.
     */
    private NihiliumUpgradeTemplate() {
    }

    public static SmithingTemplateItem create() {
        Component applies = Component.translatable("upgrade.daldatia.nihilium_upgrade.applies_to").withStyle(ChatFormatting.BLUE);
        Component ingredients = Component.translatable("upgrade.daldatia.nihilium_upgrade.ingredients").withStyle(ChatFormatting.BLUE);
        Component title = Component.translatable("upgrade.daldatia.nihilium_upgrade").withStyle(ChatFormatting.GRAY);
        Component base = Component.translatable("upgrade.daldatia.nihilium_upgrade.base_slot_description");
        Component extra = Component.translatable("upgrade.daldatia.nihilium_upgrade.additions_slot_description");
        // Same positional order as the Star-Sky template. The base slot cycles through the four
        // armor outlines, because the upgrade turns armor into Nihilium armor; the addition slot
        // shows the ingot outline for the Nihilium bar. No feature flags, so it is never gated.
        return new SmithingTemplateItem(
                applies,
                ingredients,
                title,
                base,
                extra,
                List.of(ResourceLocation.withDefaultNamespace("item/empty_armor_slot_helmet"),
                        ResourceLocation.withDefaultNamespace("item/empty_armor_slot_chestplate"),
                        ResourceLocation.withDefaultNamespace("item/empty_armor_slot_leggings"),
                        ResourceLocation.withDefaultNamespace("item/empty_armor_slot_boots")),
                List.of(ResourceLocation.withDefaultNamespace("item/empty_slot_ingot")),
                new FeatureFlag[0]);
    }
}
