/*
 * Spawn egg that hands summoning to the Luna encounter logic instead of spawning directly. On the
 * server it passes the block below the placement position to LunaEncounters.trySummon. On success
 * it consumes one egg outside creative mode. Otherwise it shows the player a translated status
 * message above the hotbar and keeps the egg.
 */
package com.daldatia.item;

import com.daldatia.entity.boss.luna.LunaEncounters;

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
import net.minecraft.world.level.Level;
import net.neoforged.neoforge.common.DeferredSpawnEggItem;

public class LunaSpawnEggItem extends DeferredSpawnEggItem {

    public LunaSpawnEggItem(Supplier<? extends EntityType<? extends Mob>> type,
                            int backgroundColor,
                            int highlightColor,
                            Properties properties) {
        super(type, backgroundColor, highlightColor, properties);
    }

    @Override
    public InteractionResult useOn(UseOnContext context) {
        final Level level = context.getLevel();

        if (!(level instanceof ServerLevel serverLevel)) {
            // The client only reports success; summoning happens on the server.
            return InteractionResult.SUCCESS;
        }

        final BlockPos targetPos = context.getClickedPos().relative(context.getClickedFace());
        // The anchor is the block under the placement spot, which is the clicked block itself when
        // its top face was used.
        final BlockPos floorAnchor = targetPos.below();

        LunaEncounters.SummonResult result = LunaEncounters.trySummon(serverLevel, floorAnchor);

        if (result == LunaEncounters.SummonResult.OK) {
            if (context.getPlayer() != null && !context.getPlayer().getAbilities().instabuild) {
                context.getItemInHand().shrink(1);
            }

            return InteractionResult.CONSUME;
        }

        if (context.getPlayer() instanceof ServerPlayer serverPlayer) {
            // Known failure reasons get their own message keys; any other non-OK result uses the
            // generic failure message.
            final String messageKey = switch (result) {
                case BUSY -> "message.daldatia.luna.busy";
                case NO_SPACE -> "message.daldatia.luna.no_space";
                case PEACEFUL -> "message.daldatia.luna.peaceful";
                default -> "message.daldatia.luna.failed";
            };

            serverPlayer.displayClientMessage(Component.translatable(messageKey), true);
        }

        // Returning FAIL leaves the egg in hand.
        return InteractionResult.FAIL;
    }
}
