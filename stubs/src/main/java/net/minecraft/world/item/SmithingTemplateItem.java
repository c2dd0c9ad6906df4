// Stand-in for the host's net.minecraft.world.item.SmithingTemplateItem.
package net.minecraft.world.item;

import java.util.List;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.flag.FeatureFlag;

/** A smithing template; what it names is only shown by the host's smithing screen. */
public class SmithingTemplateItem extends Item {
    public SmithingTemplateItem(Component appliesTo, Component ingredients, Component upgradeDescription,
                                Component baseSlotDescription, Component additionsSlotDescription,
                                List<ResourceLocation> baseSlotEmptyIcons, List<ResourceLocation> additionalSlotEmptyIcons,
                                FeatureFlag... requiredFeatures) {
        super(new Properties().requiredFeatures(requiredFeatures));
    }
}
