package com.daldatia.item;

import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.stats.Stats;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResultHolder;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.SwordItem;
import net.minecraft.world.item.Tiers;
import net.minecraft.world.item.component.ItemAttributeModifiers;
import net.minecraft.world.level.Level;

/**
 * Moonlight - Luna's blade, dropped when she falls.
 *
 * <p>Right-click (main hand): Moon Dance, Luna's own special attack in the player's hands, run by
 * {@link PlayerMoonDanceManager}: five fanned slashes in front of the player, a pause while a ring
 * of light marks where the player stood, then a blast of moonlight over that ring.
 */
public class MoonlightItem extends SwordItem {

    public static final int ATTACK_DAMAGE_BONUS = 9;
    public static final float ATTACK_SPEED_MODIFIER = -2.2F;

    /** 15 s of cooldown. */
    public static final int COOLDOWN_TICKS = 300;

    /**
     * The dance runs 5 slashes 8 ticks apart, a 30-tick pause and the blast: 71 ticks. In creative
     * the cooldown only covers that, so a second dance never overlaps the first.
     */
    private static final int DANCE_TICKS = 5 * 8 + 30 + 1;

    public MoonlightItem(Item.Properties properties) {
        super(Tiers.NETHERITE, properties);
    }

    public static ItemAttributeModifiers createAttributes() {
        // 10 damage at 1.8 swings per second on the player's base values.
        return BloodStoneSwordItem.createAttributes(ATTACK_DAMAGE_BONUS + 1.0F, ATTACK_SPEED_MODIFIER + 4.0F);
    }

    @Override
    public InteractionResultHolder<ItemStack> use(Level level, Player player, InteractionHand hand) {
        ItemStack stack = player.getItemInHand(hand);
        if (hand != InteractionHand.MAIN_HAND) {
            return InteractionResultHolder.fail(stack);
        }
        if (player.getCooldowns().isOnCooldown(this)) {
            if (!level.isClientSide) {
                player.displayClientMessage(Component.translatable("message.daldatia.moonlight.cooldown"), true);
            }
            return InteractionResultHolder.fail(stack);
        }
        if (level.isClientSide || !(level instanceof ServerLevel server)) {
            return InteractionResultHolder.sidedSuccess(stack, true);
        }
        // Refused only while the server-wide limit of running dances is full.
        if (!PlayerMoonDanceManager.start(server, player)) {
            player.displayClientMessage(Component.translatable("message.daldatia.moonlight.busy"), true);
            return InteractionResultHolder.fail(stack);
        }
        player.getCooldowns().addCooldown(this, player.isCreative() ? DANCE_TICKS : COOLDOWN_TICKS);
        player.awardStat(Stats.ITEM_USED.get(this));
        player.swing(hand, true);
        return InteractionResultHolder.success(stack);
    }
}
