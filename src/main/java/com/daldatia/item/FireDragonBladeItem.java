package com.daldatia.item;

import com.daldatia.config.DecayConfig;

import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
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
 * 화룡검 (Fire Dragon Blade).
 *
 * <p>우클릭: 내려치기. {@link FireDragonBladeManager}가 준비 동작 뒤 앞쪽 3칸에 충격파를
 * 일으킨다. 어느 손으로 들어도 쓸 수 있지만, 준비 동작 동안 그 손에서 검을 놓으면 취소된다.
 * 재사용 대기는 서바이벌에서만 걸린다.
 */
public class FireDragonBladeItem extends SwordItem {

    public static final int ATTACK_DAMAGE_BONUS = 12;
    public static final float ATTACK_SPEED_MODIFIER = -2.6F;

    public FireDragonBladeItem(Item.Properties properties) {
        super(Tiers.NETHERITE, properties);
    }

    public static ItemAttributeModifiers createAttributes() {
        // 13 damage at 1.4 swings per second on the player's base values.
        return BloodStoneSwordItem.createAttributes(ATTACK_DAMAGE_BONUS + 1.0F, ATTACK_SPEED_MODIFIER + 4.0F);
    }

    @Override
    public InteractionResultHolder<ItemStack> use(Level level, Player player, InteractionHand hand) {
        ItemStack stack = player.getItemInHand(hand);
        if (player.getCooldowns().isOnCooldown(this)) {
            return InteractionResultHolder.fail(stack);
        }
        if (level.isClientSide || !(level instanceof ServerLevel server) || !(player instanceof ServerPlayer sp)) {
            return InteractionResultHolder.sidedSuccess(stack, level.isClientSide);
        }
        // 이미 내려치는 중이면 (준비 동작이든 불꽃 고리든) 새로 시작하지 않는다. 크리에이티브에는
        // 재사용 대기가 없으니 연타는 이 검사로만 막힌다.
        if (FireDragonBladeManager.isPending(sp)) {
            sp.displayClientMessage(Component.translatable("message.daldatia.fire_dragon_blade.busy"), true);
            return InteractionResultHolder.fail(stack);
        }
        // The hand is stored so the windup can check the blade is still held in it.
        if (!FireDragonBladeManager.start(server, sp, hand)) {
            sp.displayClientMessage(Component.translatable("message.daldatia.fire_dragon_blade.busy"), true);
            return InteractionResultHolder.fail(stack);
        }
        if (!sp.isCreative()) {
            sp.getCooldowns().addCooldown(this, DecayConfig.FIRE_DRAGON_BLADE_COOLDOWN_TICKS.get());
        }
        sp.awardStat(Stats.ITEM_USED.get(this));
        sp.swing(hand, true);
        return InteractionResultHolder.success(stack);
    }
}
