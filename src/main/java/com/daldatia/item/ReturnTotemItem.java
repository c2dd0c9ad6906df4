/*
 * Item whose only added behaviour is its tooltip: two gray lines and a third, dark aqua line
 * showing the DecayConfig cooldown in seconds.
 */
package com.daldatia.item;

import com.daldatia.config.DecayConfig;

import java.util.List;

import net.minecraft.ChatFormatting;
import net.minecraft.network.chat.Component;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.TooltipFlag;

public class ReturnTotemItem extends Item {
    public ReturnTotemItem(Properties properties) {
        super(properties);
    }

    @Override
    public void appendHoverText(ItemStack stack, TooltipContext context, List<Component> tooltip, TooltipFlag flag) {
        tooltip.add(Component.translatable("item.daldatia.return_totem.tooltip1")
                .withStyle(ChatFormatting.GRAY));
        tooltip.add(Component.translatable("item.daldatia.return_totem.tooltip2")
                .withStyle(ChatFormatting.GRAY));
        // Integer division by 20 ticks per second truncates: 1200 ticks show 60, and 30 ticks show
        // 1.
        int seconds = DecayConfig.RETURN_TOTEM_COOLDOWN_TICKS.get() / 20;
        tooltip.add(Component.translatable("item.daldatia.return_totem.tooltip3", seconds)
                .withStyle(ChatFormatting.DARK_AQUA));
    }
}
