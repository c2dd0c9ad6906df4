/*
 * Shield item with a static Properties factory and two extra gray tooltip lines.
 */
package com.daldatia.item;

import java.util.List;

import net.minecraft.ChatFormatting;
import net.minecraft.core.component.DataComponents;
import net.minecraft.network.chat.Component;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Rarity;
import net.minecraft.world.item.ShieldItem;
import net.minecraft.world.item.TooltipFlag;
import net.minecraft.world.item.component.Unbreakable;

public class SleepingSeaEchoItem extends ShieldItem {
    public SleepingSeaEchoItem(Properties properties) {
        super(properties);
    }

    /** Properties of this shield: epic, fire resistant and unbreakable. */
    public static Properties properties() {
        // Durability 336 sets a maximum damage, but the Unbreakable component keeps the stack from
        // taking damage, and its true argument shows the unbreakable line in the tooltip.
        // stacksTo(1) keeps each shield in its own slot.
        return new Properties()
                .durability(336)
                .fireResistant()
                .stacksTo(1)
                .rarity(Rarity.EPIC)
                .component(DataComponents.UNBREAKABLE, new Unbreakable(true));
    }

    @Override
    public void appendHoverText(ItemStack stack, TooltipContext context, List<Component> tooltip, TooltipFlag flag) {
        // The parent's tooltip lines come first, and these two follow.
        super.appendHoverText(stack, context, tooltip, flag);
        tooltip.add(Component.translatable("item.daldatia.sleeping_sea_echo.tooltip1")
                .withStyle(ChatFormatting.GRAY));
        tooltip.add(Component.translatable("item.daldatia.sleeping_sea_echo.tooltip2")
                .withStyle(ChatFormatting.GRAY));
    }
}
