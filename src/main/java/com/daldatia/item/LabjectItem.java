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
 * The Labject - The Black's blade.
 *
 * <p>Right-click (main hand) casts the Frame of the Labject through {@link LabjectSlashManager}:
 * an 8-tick charge, then a six-frame blade sweep across the front arc. The sweep hits for the
 * holder's attack damage times 1.8, so this item's attack modifier scales the skill too.
 */
public class LabjectItem extends SwordItem {

    public static final int ATTACK_DAMAGE_BONUS = 13;
    public static final float ATTACK_SPEED_MODIFIER = -2.6F;

    /** 100 ticks (5 s). The sweep itself lasts 14 ticks. */
    public static final int COOLDOWN_TICKS = 100;
    /** Creative keeps a short gap so one click does not queue a second sweep. */
    public static final int CREATIVE_COOLDOWN_TICKS = 20;

    public LabjectItem(Item.Properties properties) {
        super(Tiers.NETHERITE, properties);
    }

    public static ItemAttributeModifiers createAttributes() {
        // 14 damage at 1.4 swings per second; a sweep therefore hits for 14 × 1.8 = 25.2.
        return BloodStoneSwordItem.createAttributes(ATTACK_DAMAGE_BONUS + 1.0F, ATTACK_SPEED_MODIFIER + 4.0F);
    }

    @Override
    public InteractionResultHolder<ItemStack> use(Level level, Player player, InteractionHand hand) {
        ItemStack stack = player.getItemInHand(hand);
        // The sweep reads the main-hand attack damage, so an off-hand Labject would cast with
        // the wrong weapon's numbers: the off hand never casts.
        if (hand != InteractionHand.MAIN_HAND || player.getCooldowns().isOnCooldown(this)) {
            return InteractionResultHolder.fail(stack);
        }
        if (level.isClientSide || !(level instanceof ServerLevel server)) {
            return InteractionResultHolder.sidedSuccess(stack, true);
        }
        // One sweep per player at a time, and a server-wide cap.
        if (!LabjectSlashManager.start(server, player)) {
            player.displayClientMessage(Component.translatable("message.daldatia.labject.busy"), true);
            return InteractionResultHolder.fail(stack);
        }
        player.getCooldowns().addCooldown(this, player.isCreative() ? CREATIVE_COOLDOWN_TICKS : COOLDOWN_TICKS);
        player.awardStat(Stats.ITEM_USED.get(this));
        player.swing(hand, true);
        return InteractionResultHolder.success(stack);
    }
}
