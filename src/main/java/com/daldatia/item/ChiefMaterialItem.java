package com.daldatia.item;

import java.util.List;

import net.minecraft.ChatFormatting;
import net.minecraft.network.chat.Component;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.TooltipFlag;

/**
 * A trophy taken from one of the Wilders chiefs: Hornete's sting, Tigur's axe blade, Knightio's
 * talon, Rino's horn, Tachion's claw, Blad's tooth and Ragon's eye. Each chief hands its own one
 * out as its reward stack. One class serves all seven; the tooltip line follows the item id, so
 * each trophy names the chief it came from.
 */
public class ChiefMaterialItem extends Item {

    public ChiefMaterialItem(Properties properties) {
        super(properties);
    }

    @Override
    public void appendHoverText(ItemStack stack, TooltipContext context, List<Component> tooltip, TooltipFlag flag) {
        super.appendHoverText(stack, context, tooltip, flag);
        // For example item.daldatia.hornetes_sting.tooltip. The shared line says what all trophies
        // are; the own line names the chief.
        tooltip.add(Component.translatable(getDescriptionId() + ".tooltip").withStyle(ChatFormatting.GRAY));
        tooltip.add(Component.translatable("item.daldatia.chief_material.tooltip").withStyle(ChatFormatting.DARK_GREEN));
    }
}
