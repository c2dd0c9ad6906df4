package com.daldatia.item;

import com.daldatia.entity.qilin.QilinEntity;
import com.daldatia.registry.ModEntities;

import java.util.function.Supplier;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.context.UseOnContext;
import net.minecraft.world.level.Level;
import net.neoforged.neoforge.common.DeferredSpawnEggItem;

/**
 * Places the Qilin in its dormant, meditating pose, turned toward whoever placed it, as the
 * {@code /qilin spawn} command does. The duel does not start here: it begins when a player
 * interacts with the statue.
 */
public class QilinSpawnEggItem extends DeferredSpawnEggItem {

    public QilinSpawnEggItem(Supplier<? extends EntityType<? extends Mob>> type,
                             int backgroundColor,
                             int highlightColor,
                             Properties properties) {
        super(type, backgroundColor, highlightColor, properties);
    }

    @Override
    public InteractionResult useOn(UseOnContext context) {
        final Level level = context.getLevel();

        // The client only reports success; the boss is spawned on the server.
        if (!(level instanceof ServerLevel serverLevel)) {
            return InteractionResult.SUCCESS;
        }

        // A null result fails the use and keeps the egg.
        final QilinEntity boss = ModEntities.QILIN.get().create(serverLevel);
        if (boss == null) {
            return InteractionResult.FAIL;
        }

        // Spawn in the block next to the clicked face, centred on its x and z.
        final BlockPos targetPos = context.getClickedPos().relative(context.getClickedFace());
        final double spawnX = targetPos.getX() + 0.5D;
        final double spawnZ = targetPos.getZ() + 0.5D;
        final Player player = context.getPlayer();

        // A dormant Qilin does not turn by itself, so it must be placed facing the player: body
        // and head are set with the yaw, and the previous yaw too, so clients do not swing it
        // round from 0.
        float yaw = 0.0F;
        if (player != null) {
            yaw = (float) Math.toDegrees(Math.atan2(-(player.getX() - spawnX), player.getZ() - spawnZ));
        }
        boss.moveTo(spawnX, targetPos.getY(), spawnZ, yaw, 0.0F);
        boss.yRotO = yaw;
        boss.setYBodyRot(yaw);
        boss.setYHeadRot(yaw);

        // A refused add keeps the egg.
        if (!serverLevel.addFreshEntity(boss)) {
            return InteractionResult.FAIL;
        }

        // Creative players keep the egg.
        if (player != null && !player.getAbilities().instabuild) {
            context.getItemInHand().shrink(1);
        }

        return InteractionResult.CONSUME;
    }
}
