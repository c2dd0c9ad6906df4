package com.daldatia.item;

import java.util.List;

import net.minecraft.ChatFormatting;
import net.minecraft.network.chat.Component;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.TooltipFlag;

/**
 * The left and right rune fragments made whole. It is the key of the first hero's coffin:
 * FirstHeroCoffinBlock answers only to this item and then tries to summon Black. The rune is not
 * used up by that, so a refused summon can be tried again.
 */
public class CompleteRuneItem extends Item {

    public CompleteRuneItem(Properties properties) {
        super(properties);
    }

    /** The whole rune always glints, unlike its two plain fragments. */
    @Override
    public boolean isFoil(ItemStack stack) {
        return true;
    }

    @Override
    public void appendHoverText(ItemStack stack, TooltipContext context, List<Component> tooltip, TooltipFlag flag) {
        super.appendHoverText(stack, context, tooltip, flag);
        tooltip.add(Component.translatable("item.daldatia.complete_rune.tooltip1").withStyle(ChatFormatting.GRAY));
        tooltip.add(Component.translatable("item.daldatia.complete_rune.tooltip2").withStyle(ChatFormatting.DARK_PURPLE));
    }
}
