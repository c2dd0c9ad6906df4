/*
 * A spawn egg whose use on a block calls BlackEncounters.trySummon rather than the inherited spawn
 * behaviour. On success it uses up one egg unless the player is in creative mode. On failure it
 * shows the player an action-bar message chosen by the failure reason.
 */
package com.daldatia.item;

import com.daldatia.entity.boss.black.BlackEncounters;

import java.util.function.Supplier;

import net.minecraft.core.BlockPos;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.context.UseOnContext;
import net.neoforged.neoforge.common.DeferredSpawnEggItem;

/**
 * 小黑专用刷怪蛋：对方块使用时召唤 BOSS。
 */
public class BlackSpawnEggItem extends DeferredSpawnEggItem {

    public BlackSpawnEggItem(
            Supplier<? extends EntityType<? extends Mob>> type,
            int backgroundColor,
            int highlightColor,
            Item.Properties properties
    ) {
        super(type, backgroundColor, highlightColor, properties);
    }

    @Override
    public InteractionResult useOn(UseOnContext context) {
        if (!(context.getLevel() instanceof ServerLevel level)) {
            // The client returns SUCCESS without summoning; only the server decides the outcome.
            return InteractionResult.SUCCESS;
        }
        // The anchor is the block next to the clicked face, then one lower. Clicking the top of a
        // block at y = 64 gives y = 65 and then y = 64, which is the clicked block itself.
        BlockPos anchor = context.getClickedPos()
                .relative(context.getClickedFace())
                .below();
        BlackEncounters.SummonResult result = BlackEncounters.trySummon(level, anchor);
        if (result == BlackEncounters.SummonResult.OK) {
            // With no player in the context, the stack is not shrunk either.
            if (context.getPlayer() != null && !context.getPlayer().getAbilities().instabuild) {
                context.getItemInHand().shrink(1);
            }
            return InteractionResult.CONSUME;
        }
        if (context.getPlayer() instanceof ServerPlayer player) {
            // default catches any result other than the three named ones.
            String key = switch (result) {
                case PEACEFUL -> "message.daldatia.black.peaceful";
                case BUSY -> "message.daldatia.black.busy";
                case NO_SPACE -> "message.daldatia.black.no_space";
                default -> "message.daldatia.black.failed";
            };
            player.displayClientMessage(Component.translatable(key), true);
        }
        // Every failure returns FAIL, including when there is no ServerPlayer to message.
        return InteractionResult.FAIL;
    }
}
