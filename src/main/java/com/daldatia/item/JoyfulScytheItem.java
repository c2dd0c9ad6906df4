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
 * Коса Весёлого Жнеца. ПКМ основной рукой — «Дискотека» ({@link DiscoTimeAbility}):
 * владелец танцует, а вокруг бьют две волны лазерных кругов. Пока он танцует, его удары
 * отменяются.
 */
public class JoyfulScytheItem extends SwordItem {

    public static final int ATTACK_DAMAGE_BONUS = 10;
    public static final float ATTACK_SPEED_MODIFIER = -2.8F;

    /** 15 с; сам танец длится 3.3 с. */
    public static final int COOLDOWN_TICKS = 300;
    /** В креативе — только защита от спама кнопки (дольше танца, 66 тиков). */
    public static final int CREATIVE_COOLDOWN_TICKS = 70;

    public JoyfulScytheItem(Item.Properties properties) {
        super(Tiers.NETHERITE, properties);
    }

    public static ItemAttributeModifiers createAttributes() {
        // 11 damage at 1.2 swings per second on the player's base values.
        return BloodStoneSwordItem.createAttributes(ATTACK_DAMAGE_BONUS + 1.0F, ATTACK_SPEED_MODIFIER + 4.0F);
    }

    @Override
    public InteractionResultHolder<ItemStack> use(Level level, Player player, InteractionHand hand) {
        ItemStack stack = player.getItemInHand(hand);
        // Танец отменяет удары только с косой в основной руке, поэтому и запуск — только из неё.
        if (hand != InteractionHand.MAIN_HAND || player.getCooldowns().isOnCooldown(this)) {
            return InteractionResultHolder.fail(stack);
        }
        if (level.isClientSide || !(level instanceof ServerLevel server)) {
            return InteractionResultHolder.sidedSuccess(stack, true);
        }
        // false — уже танцует или активных танцев слишком много; кулдаун не ставится.
        if (!DiscoTimeAbility.start(server, player)) {
            player.displayClientMessage(Component.translatable("message.daldatia.joyful_scythe.busy"), true);
            return InteractionResultHolder.fail(stack);
        }
        player.getCooldowns().addCooldown(this, player.isCreative() ? CREATIVE_COOLDOWN_TICKS : COOLDOWN_TICKS);
        player.awardStat(Stats.ITEM_USED.get(this));
        return InteractionResultHolder.success(stack);
    }
}
