package com.daldatia.item;

import com.daldatia.entity.blanche.RingOfStarsPattern;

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
 * Spada della Luce Stellare - la lama di Blanche.
 *
 * <p>Clic destro (mano principale): Stella Anulorum ({@link PlayerRingOfStarsManager}). Gli
 * anelli di RingOfStarsPattern si rivelano e scoppiano uno dopo l'altro attorno al punto di
 * lancio.
 */
public class StarlightSwordItem extends SwordItem {

    public static final int ATTACK_DAMAGE_BONUS = 10;
    public static final float ATTACK_SPEED_MODIFIER = -2.4F;

    /** 12 s di ricarica. */
    public static final int COOLDOWN_TICKS = 240;

    public StarlightSwordItem(Item.Properties properties) {
        super(Tiers.NETHERITE, properties);
    }

    public static ItemAttributeModifiers createAttributes() {
        // 11 damage at 1.6 swings per second on the player's base values.
        return BloodStoneSwordItem.createAttributes(ATTACK_DAMAGE_BONUS + 1.0F, ATTACK_SPEED_MODIFIER + 4.0F);
    }

    /**
     * In creativa la ricarica copre solo la sequenza stessa (12 tick per anello), così un secondo
     * lancio non si sovrappone al primo.
     */
    private static int creativeCooldown() {
        return RingOfStarsPattern.SEQUENCE.length * 12;
    }

    @Override
    public InteractionResultHolder<ItemStack> use(Level level, Player player, InteractionHand hand) {
        ItemStack stack = player.getItemInHand(hand);
        if (hand != InteractionHand.MAIN_HAND || player.getCooldowns().isOnCooldown(this)) {
            return InteractionResultHolder.fail(stack);
        }
        if (level.isClientSide || !(level instanceof ServerLevel server)) {
            return InteractionResultHolder.sidedSuccess(stack, true);
        }
        // Rifiutato solo quando il limite globale di lanci attivi è pieno.
        if (!PlayerRingOfStarsManager.start(server, player)) {
            player.displayClientMessage(Component.translatable("message.daldatia.starlight_sword.busy"), true);
            return InteractionResultHolder.fail(stack);
        }
        player.getCooldowns().addCooldown(this, player.isCreative() ? creativeCooldown() : COOLDOWN_TICKS);
        player.awardStat(Stats.ITEM_USED.get(this));
        player.swing(hand, true);
        return InteractionResultHolder.success(stack);
    }
}
