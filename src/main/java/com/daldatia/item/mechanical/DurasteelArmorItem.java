/*
 * Armor piece that adds a grey, slot-specific translated line after the base tooltip and allows
 * enchanting only for single-item stacks.
 */
package com.daldatia.item.mechanical;

import java.util.List;

import net.minecraft.ChatFormatting;
import net.minecraft.core.Holder;
import net.minecraft.network.chat.Component;
import net.minecraft.world.item.ArmorItem;
import net.minecraft.world.item.ArmorMaterial;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.TooltipFlag;

/**
 * Durasteel-Ruestungsteil mit slotspezifischem Tooltip.
 */
public class DurasteelArmorItem extends ArmorItem {

    public DurasteelArmorItem(Holder<ArmorMaterial> material, Type type, Properties properties) {
        super(material, type, properties);
    }

    @Override
    public void appendHoverText(ItemStack stack, TooltipContext context,
            List<Component> tooltip, TooltipFlag flag) {
        super.appendHoverText(stack, context, tooltip, flag);
        // The tooltip key ends in the slot name, so a chestplate adds
        // tooltip.daldatia.durasteel.chestplate, and any other type maps to null and adds no line.
        String slot = switch (getType()) {
            case HELMET -> "helmet";
            case CHESTPLATE -> "chestplate";
            case LEGGINGS -> "leggings";
            case BOOTS -> "boots";
            default -> null;
        };
        if (slot != null) {
            tooltip.add(Component.translatable("tooltip.daldatia.durasteel." + slot)
                    .withStyle(ChatFormatting.GRAY));
        }
    }

    /** Nur einzelne Stuecke sind verzauberbar. */
    @Override
    public boolean isEnchantable(ItemStack stack) {
        // Any count other than one returns false, so a stack of 2 is refused.
        return stack.getCount() == 1;
    }
}
