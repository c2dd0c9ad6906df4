/*
 * create builds a SmithingTemplateItem from five translatable texts and vanilla empty-slot icons.
 * The private constructor leaves the class as a holder for that factory alone.
 */
package com.daldatia.item;

import java.util.List;

import net.minecraft.ChatFormatting;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.flag.FeatureFlag;
import net.minecraft.world.item.SmithingTemplateItem;

/** Smithing template for the "Star-Sky Upgrade". */
public final class StarSkyUpgradeTemplate {
    private StarSkyUpgradeTemplate() {
    }

    public static SmithingTemplateItem create() {
        // These five texts are passed in this order as the applies-to, ingredients, title,
        // base-slot and additions-slot descriptions.
        Component applies = Component.translatable("upgrade.daldatia.star_sky_upgrade.applies_to").withStyle(ChatFormatting.BLUE);
        Component ingredients = Component.translatable("upgrade.daldatia.star_sky_upgrade.ingredients").withStyle(ChatFormatting.BLUE);
        Component title = Component.translatable("upgrade.daldatia.star_sky_upgrade").withStyle(ChatFormatting.GRAY);
        Component base = Component.translatable("upgrade.daldatia.star_sky_upgrade.base_slot_description");
        Component extra = Component.translatable("upgrade.daldatia.star_sky_upgrade.additions_slot_description");
        // The base slot shows the vanilla empty axe outline and the addition slot shows the empty
        // ingot outline. The empty FeatureFlag array requires no feature flag.
        return new SmithingTemplateItem(
                applies,
                ingredients,
                title,
                base,
                extra,
                List.of(ResourceLocation.withDefaultNamespace("item/empty_slot_axe")),
                List.of(ResourceLocation.withDefaultNamespace("item/empty_slot_ingot")),
                new FeatureFlag[0]);
    }
}
