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
 * The Butcher's Knife - Corona's cleaver, Netherite tier.
 *
 * <p>Right-click (main hand) starts the cleaver cast run by {@link PlayerButcherManager}:
 * charge, dash, then pin-and-swing on whatever enemy the dash grabs. A successful start puts
 * the knife on {@link #COOLDOWN_TICKS}; a dash that grabs nothing is punished by the manager
 * with its own, longer cooldown.
 */
public class ButchersKnifeItem extends SwordItem {

    public static final int ATTACK_DAMAGE_BONUS = 9;
    public static final float ATTACK_SPEED_MODIFIER = -2.6F;

    /**
     * 200 ticks (10 s). The whole cast runs at most about 70 ticks (charge 10, dash 9, pin 50),
     * so the cooldown always outlasts it.
     */
    public static final int COOLDOWN_TICKS = 200;

    public ButchersKnifeItem(Item.Properties properties) {
        super(Tiers.NETHERITE, properties);
    }

    public static ItemAttributeModifiers createAttributes() {
        // On the player's base 1 damage and 4 speed: 10 damage and 1.4 swings per second.
        return BloodStoneSwordItem.createAttributes(ATTACK_DAMAGE_BONUS + 1.0F, ATTACK_SPEED_MODIFIER + 4.0F);
    }

    @Override
    public InteractionResultHolder<ItemStack> use(Level level, Player player, InteractionHand hand) {
        ItemStack stack = player.getItemInHand(hand);
        // The dash grabs with the main hand's swing, so the off hand never casts. The cooldown is
        // checked on both sides.
        if (hand != InteractionHand.MAIN_HAND || player.getCooldowns().isOnCooldown(this)) {
            return InteractionResultHolder.fail(stack);
        }
        if (level.isClientSide || !(level instanceof ServerLevel server)) {
            return InteractionResultHolder.sidedSuccess(stack, true);
        }
        // Refused while this player already has a cast running or the server-wide cap is full.
        if (!PlayerButcherManager.start(server, player)) {
            player.displayClientMessage(Component.translatable("message.daldatia.butchers_knife.busy"), true);
            return InteractionResultHolder.fail(stack);
        }
        player.getCooldowns().addCooldown(this, COOLDOWN_TICKS);
        player.awardStat(Stats.ITEM_USED.get(this));
        return InteractionResultHolder.success(stack);
    }
}
