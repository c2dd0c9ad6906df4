// Stand-in for the host's net.minecraft.world.item.SmithingTemplateItem.
package net.minecraft.world.item;

import java.util.List;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.flag.FeatureFlag;

/** A smithing template; its tooltip names the upgrade, what it applies to and what it takes. */
public class SmithingTemplateItem extends Item {
    private final Component appliesTo;
    private final Component ingredients;
    private final Component upgradeDescription;

    public SmithingTemplateItem(Component appliesTo, Component ingredients, Component upgradeDescription,
                                Component baseSlotDescription, Component additionsSlotDescription,
                                List<ResourceLocation> baseSlotEmptyIcons, List<ResourceLocation> additionalSlotEmptyIcons,
                                FeatureFlag... requiredFeatures) {
        super(new Properties().requiredFeatures(requiredFeatures));
        this.appliesTo = appliesTo;
        this.ingredients = ingredients;
        this.upgradeDescription = upgradeDescription;
    }

    @Override
    public void appendHoverText(ItemStack stack, TooltipContext context, List<Component> tooltip, TooltipFlag flag) {
        tooltip.add(upgradeDescription);
        tooltip.add(Component.empty());
        tooltip.add(Component.translatable("item.minecraft.smithing_template.applies_to"));
        tooltip.add(Component.literal(" ").append(appliesTo));
        tooltip.add(Component.translatable("item.minecraft.smithing_template.ingredients"));
        tooltip.add(Component.literal(" ").append(ingredients));
    }
}
