package com.daldatia.item;

import java.util.List;

import net.minecraft.ChatFormatting;
import net.minecraft.network.chat.Component;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.InteractionResultHolder;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.TooltipFlag;
import net.minecraft.world.item.context.UseOnContext;
import net.minecraft.world.level.Level;

/**
 * Лунная руна — ключ к лунному алтарю. Сама по себе ничего не делает: призыв Луны и трату руны
 * решает {@code MoonAltarBlock}, а здесь только подсказка, когда руну применяют не к алтарю.
 */
public class MoonRuneItem extends Item {

    public MoonRuneItem(Properties properties) {
        super(properties);
    }

    /** Руна всегда светится, как зачарованная. */
    @Override
    public boolean isFoil(ItemStack stack) {
        return true;
    }

    /**
     * A click on the altar never reaches this method: the altar handles the rune itself and only
     * passes other items on. So any block here is the wrong one.
     */
    @Override
    public InteractionResult useOn(UseOnContext context) {
        Player player = context.getPlayer();
        if (!context.getLevel().isClientSide && player != null) {
            player.displayClientMessage(Component.translatable("message.daldatia.moon_rune.need_altar"), true);
        }
        return InteractionResult.FAIL;
    }

    /** В воздухе — та же подсказка; руна не тратится. */
    @Override
    public InteractionResultHolder<ItemStack> use(Level level, Player player, InteractionHand hand) {
        ItemStack stack = player.getItemInHand(hand);
        if (!level.isClientSide) {
            player.displayClientMessage(Component.translatable("message.daldatia.moon_rune.need_altar"), true);
        }
        return InteractionResultHolder.fail(stack);
    }

    @Override
    public void appendHoverText(ItemStack stack, TooltipContext context, List<Component> tooltip, TooltipFlag flag) {
        tooltip.add(Component.translatable("item.daldatia.moon_rune.tooltip1").withStyle(ChatFormatting.GRAY));
        tooltip.add(Component.translatable("item.daldatia.moon_rune.tooltip2").withStyle(ChatFormatting.DARK_AQUA));
    }
}
