/*
 * Armor item that adds one gray tooltip line naming its slot, above the superclass lines, and
 * allows enchanting only when the stack holds a single item.
 */
package com.daldatia.item;

import java.util.List;

import net.minecraft.ChatFormatting;
import net.minecraft.core.Holder;
import net.minecraft.network.chat.Component;
import net.minecraft.world.item.ArmorItem;
import net.minecraft.world.item.ArmorMaterial;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.TooltipFlag;

/**
 * 虚無鋼（Nihilium）防具。部位ごとのツールチップを表示する。
 */
public class NihiliumArmorItem extends ArmorItem {

    public NihiliumArmorItem(Holder<ArmorMaterial> material, ArmorItem.Type type, Item.Properties properties) {
        super(material, type, properties);
    }

    @Override
    public void appendHoverText(ItemStack stack, Item.TooltipContext context,
                                List<Component> tooltip, TooltipFlag flag) {
        // The key is chosen from the piece's type; any other type, such as BODY, maps to null and
        // gets no extra line.
        String key = switch (getType()) {
            case HELMET -> "tooltip.daldatia.armor.helmet";
            case CHESTPLATE -> "tooltip.daldatia.armor.chestplate";
            case LEGGINGS -> "tooltip.daldatia.armor.leggings";
            case BOOTS -> "tooltip.daldatia.armor.boots";
            default -> null;
        };
        if (key != null) tooltip.add(Component.translatable(key).withStyle(ChatFormatting.GRAY));
        // Unlike the sword, the item's own line goes in before the superclass lines, so it shows
        // first.
        super.appendHoverText(stack, context, tooltip, flag);
    }

    @Override
    public boolean isEnchantable(ItemStack stack) {
        // Same single-item rule as the sword.
        return stack.getCount() == 1;
    }
}
