package com.daldatia.item;

import com.daldatia.data.player.FotifoHeartData;
import com.daldatia.event.FotifoHeartEvents;

import java.util.List;

import net.minecraft.ChatFormatting;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResultHolder;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.TooltipFlag;
import net.minecraft.world.level.Level;

/**
 * 포티포의 심장. 인벤토리에 있기만 하면 죽음을 한 번 막아 준다 (실제 부활은
 * {@link FotifoHeartEvents}). 우클릭은 부활 대기 시간을 알려 줄 뿐이다.
 */
public class FotifoHeartItem extends Item {

    public FotifoHeartItem(Properties properties) {
        super(properties);
    }

    @Override
    public boolean isFoil(ItemStack stack) {
        return true;
    }

    /** Seconds until the heart can revive this player again; 0 when it is ready. */
    public static long remainingSeconds(ServerPlayer player) {
        long ticks = FotifoHeartData.get(player.server).remaining(player.server, player.getUUID());
        // Rounded up, so 1 tick left still reads as 1 second.
        return (ticks + 19) / 20;
    }

    /**
     * Right-click reports the revive state. The server-side data is the truth; the item cooldown
     * bar is only its mirror, so the check reads the data, not the bar.
     */
    @Override
    public InteractionResultHolder<ItemStack> use(Level level, Player player, InteractionHand hand) {
        ItemStack stack = player.getItemInHand(hand);
        if (level.isClientSide || !(player instanceof ServerPlayer serverPlayer)) {
            return InteractionResultHolder.sidedSuccess(stack, level.isClientSide);
        }
        long seconds = remainingSeconds(serverPlayer);
        if (seconds > 0) {
            serverPlayer.displayClientMessage(
                    Component.translatable("message.daldatia.fotifo_heart.cooldown", seconds), true);
            return InteractionResultHolder.fail(stack);
        }
        serverPlayer.displayClientMessage(Component.translatable("message.daldatia.fotifo_heart.ready"), true);
        return InteractionResultHolder.success(stack);
    }

    @Override
    public void appendHoverText(ItemStack stack, TooltipContext context, List<Component> tooltip, TooltipFlag flag) {
        tooltip.add(Component.translatable("item.daldatia.fotifo_heart.tooltip1").withStyle(ChatFormatting.GRAY));
        // 10분 = 12000틱 / 20 / 60.
        tooltip.add(Component.translatable("item.daldatia.fotifo_heart.tooltip2",
                FotifoHeartEvents.COOLDOWN_TICKS / 20 / 60).withStyle(ChatFormatting.DARK_RED));
    }
}
