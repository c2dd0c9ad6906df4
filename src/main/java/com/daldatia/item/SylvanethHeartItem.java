package com.daldatia.item;

import com.daldatia.event.SylvanethHeartEvents;

import java.util.List;

import net.minecraft.ChatFormatting;
import net.minecraft.network.chat.Component;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.TooltipFlag;

/**
 * Sylvaneth's silverblood heart, dropped when the dragon falls. Held in the offhand it raises the
 * holder's maximum health; the modifier itself is added and removed by
 * {@link SylvanethHeartEvents}, so this class only tells the player.
 */
public class SylvanethHeartItem extends Item {

    public SylvanethHeartItem(Properties properties) {
        super(properties);
    }

    @Override
    public boolean isFoil(ItemStack stack) {
        return true;
    }

    @Override
    public void appendHoverText(ItemStack stack, TooltipContext context, List<Component> tooltip, TooltipFlag flag) {
        super.appendHoverText(stack, context, tooltip, flag);
        tooltip.add(Component.translatable("item.daldatia.sylvaneth_heart.tooltip1").withStyle(ChatFormatting.GRAY));
        // Two health points make one heart, so the bonus of 10 reads as 5 hearts.
        int hearts = (int) (SylvanethHeartEvents.BONUS / 2);
        tooltip.add(Component.translatable("item.daldatia.sylvaneth_heart.tooltip2", hearts)
                .withStyle(ChatFormatting.RED));
    }
}
