/*
 * Spawn egg that, on the server, creates the Lionheart entity itself rather than using the default
 * egg spawning. It places the entity centred on the block beside the clicked face, turns it toward
 * the using player and consumes one egg outside creative mode.
 */
package com.daldatia.item;

import com.daldatia.entity.lionheart.LionheartEntity;
import com.daldatia.registry.ModEntities;

import java.util.function.Supplier;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.context.UseOnContext;
import net.minecraft.world.level.Level;
import net.neoforged.neoforge.common.DeferredSpawnEggItem;

public class LionheartSpawnEggItem extends DeferredSpawnEggItem {

    public LionheartSpawnEggItem(Supplier<? extends EntityType<? extends Mob>> type,
                                 int backgroundColor,
                                 int highlightColor,
                                 Properties properties) {
        super(type, backgroundColor, highlightColor, properties);
    }

    @Override
    public InteractionResult useOn(UseOnContext context) {
        final Level level = context.getLevel();

        // The client reports success without spawning anything; only the server creates the
        // entity.
        if (!(level instanceof ServerLevel serverLevel)) {
            return InteractionResult.SUCCESS;
        }

        final LionheartEntity boss = ModEntities.LIONHEART.get().create(serverLevel);

        // Creation can yield null; returning FAIL here leaves the egg unconsumed.
        if (boss == null) {
            return InteractionResult.FAIL;
        }

        final BlockPos targetPos = context.getClickedPos().relative(context.getClickedFace());

        final double spawnX = targetPos.getX() + 0.5D;
        final double spawnZ = targetPos.getZ() + 0.5D;
        final Player player = context.getPlayer();

        boss.setPos(spawnX, targetPos.getY(), spawnZ);

        if (player != null) {
            // Yaw that turns the boss toward the player using the game's convention, where 0 faces
            // +Z; a player straight along +Z gives atan2(0, positive) = 0 degrees.
            final float yaw = (float) Math.toDegrees(Math.atan2(
                    -(player.getX() - spawnX),
                    player.getZ() - spawnZ
            ));
            boss.faceCardinal(yaw);
        }

        // Position is set again after facing and before the entity joins the level.
        boss.setPos(spawnX, targetPos.getY(), spawnZ);
        serverLevel.addFreshEntity(boss);

        if (player != null && !player.getAbilities().instabuild) {
            context.getItemInHand().shrink(1);
        }

        return InteractionResult.CONSUME;
    }
}
