package com.daldatia.item;

import com.daldatia.entity.guardcaptain.GuardCaptainEntity;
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
 * Places a Guard Captain on duty. Like the captains GuardCaptainSpawner places in villages, the
 * one from the egg takes the spot it was placed on as its home post, so it keeps watch there and
 * only answers threats near it. It starts out facing whoever placed it.
 */
public class GuardCaptainSpawnEggItem extends DeferredSpawnEggItem {

    public GuardCaptainSpawnEggItem(Supplier<? extends EntityType<? extends Mob>> type,
                                    int backgroundColor,
                                    int highlightColor,
                                    Properties properties) {
        super(type, backgroundColor, highlightColor, properties);
    }

    @Override
    public InteractionResult useOn(UseOnContext context) {
        final Level level = context.getLevel();

        // The client only reports success; the captain is spawned on the server.
        if (!(level instanceof ServerLevel serverLevel)) {
            return InteractionResult.SUCCESS;
        }

        // A null result fails the use and keeps the egg.
        final GuardCaptainEntity captain = ModEntities.GUARD_CAPTAIN.get().create(serverLevel);
        if (captain == null) {
            return InteractionResult.FAIL;
        }

        // Spawn in the block next to the clicked face, centred on its x and z.
        final BlockPos post = context.getClickedPos().relative(context.getClickedFace());
        final double spawnX = post.getX() + 0.5D;
        final double spawnZ = post.getZ() + 0.5D;
        final Player player = context.getPlayer();

        // Yaw toward the player in Minecraft's convention; without a player the captain keeps
        // yaw 0.
        float yaw = 0.0F;
        if (player != null) {
            yaw = (float) Math.toDegrees(Math.atan2(-(player.getX() - spawnX), player.getZ() - spawnZ));
        }
        captain.moveTo(spawnX, post.getY(), spawnZ, yaw, 0.0F);
        captain.setYBodyRot(yaw);
        captain.setYHeadRot(yaw);
        // The post is saved with the captain (HomeX/Y/Z), so it survives a reload.
        captain.setHome(post);

        // A refused add keeps the egg.
        if (!serverLevel.addFreshEntity(captain)) {
            return InteractionResult.FAIL;
        }

        // Creative players keep the egg.
        if (player != null && !player.getAbilities().instabuild) {
            context.getItemInHand().shrink(1);
        }

        return InteractionResult.CONSUME;
    }
}
