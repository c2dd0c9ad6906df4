package com.daldatia.item.mechanical;

import java.util.List;

import net.minecraft.ChatFormatting;
import net.minecraft.network.chat.Component;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.ShieldItem;
import net.minecraft.world.item.TooltipFlag;

/**
 * Trouble - der Schild aus dem Kampf gegen Blastray und Dashblaze. Blocken funktioniert wie bei
 * jedem Schild; was Trouble besonders macht, erledigt TroubleShieldEvents: wer den Schild trifft,
 * waehrend damit geblockt wird, brennt 4 Sekunden. Gezeichnet wird er von TroubleShieldClient.
 */
public class TroubleShieldItem extends ShieldItem {

    public TroubleShieldItem(Properties properties) {
        super(properties);
    }

    @Override
    public void appendHoverText(ItemStack stack, TooltipContext context,
            List<Component> tooltip, TooltipFlag flag) {
        // The base shield lines come first, so the own lines appear below them.
        super.appendHoverText(stack, context, tooltip, flag);
        tooltip.add(Component.translatable("item.daldatia.trouble.tooltip1").withStyle(ChatFormatting.GRAY));
        tooltip.add(Component.translatable("item.daldatia.trouble.tooltip2").withStyle(ChatFormatting.GOLD));
    }

    /** Nur einzelne Stuecke sind verzauberbar. */
    @Override
    public boolean isEnchantable(ItemStack stack) {
        return stack.getCount() == 1;
    }
}
