/*
 * Places a Black Mine entity on the ground the player is looking at, on the server side only. A
 * ray from the eyes reaching REACH blocks finds the targeted face, and a second, short downward
 * ray finds the floor under a point just off that face. The player's mine count is checked next,
 * and then the mine is created, owned, spawned and the item put on cooldown. Each refusal except a
 * failed entity creation shows an action-bar message, and every failure returns fail without a
 * cooldown.
 */
package com.daldatia.item.mechanical;

import com.daldatia.entity.mechanical.BlackMineEntity;
import com.daldatia.registry.ModEntities;
import com.daldatia.registry.ModSounds;

import net.minecraft.network.chat.Component;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResultHolder;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.ClipContext;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.HitResult;
import net.minecraft.world.phys.Vec3;

/**
 * Rechtsklick legt eine Black Mine auf den Boden im Blickfeld des Spielers.
 * Hoechstens drei aktive Minen pro Spieler, kurzer Itemcooldown.
 */
public class BlackMineItem extends Item {

    /**
     * Length in blocks of the look ray from the player's eyes.
     */
    private static final double REACH = 5.0;
    /**
     * Counted only among the player's own mines near them, not across the whole level.
     */
    private static final int MAX_ACTIVE = 3;
    /**
     * 20 ticks, which is one second at the normal tick rate.
     */
    private static final int COOLDOWN_TICKS = 20;

    public BlackMineItem(Properties properties) {
        super(properties);
    }

    @Override
    public InteractionResultHolder<ItemStack> use(Level level, Player player,
            InteractionHand hand) {
        ItemStack stack = player.getItemInHand(hand);
        if (level.isClientSide) {
            // The client returns consume without placing anything, and all checks run on the
            // server.
            return InteractionResultHolder.consume(stack);
        }
        // Blickziel innerhalb der Reichweite finden
        Vec3 eye = player.getEyePosition();
        Vec3 end = eye.add(player.getLookAngle().scale(REACH));
        BlockHitResult hit = level.clip(new ClipContext(eye, end,
                ClipContext.Block.COLLIDER, ClipContext.Fluid.NONE, player));
        if (hit.getType() == HitResult.Type.MISS) {
            player.displayClientMessage(
                    Component.translatable("message.daldatia.black_mine.no_ground"), true);
            return InteractionResultHolder.fail(stack);
        }
        // Etwas von der getroffenen Flaeche weg versetzen, dann senkrecht nach unten Boden suchen
        Vec3 above = hit.getLocation().add(Vec3.atLowerCornerOf(hit.getDirection().getNormal()).scale(0.1));
        // The ray runs from 0.2 above to 4 below that point, so ground more than 4 blocks down
        // misses and shows the no-ground message.
        BlockHitResult ground = level.clip(new ClipContext(
                above.add(0, 0.2, 0), above.add(0, -4, 0),
                ClipContext.Block.COLLIDER, ClipContext.Fluid.NONE, player));
        if (ground.getType() == HitResult.Type.MISS) {
            player.displayClientMessage(
                    Component.translatable("message.daldatia.black_mine.no_ground"), true);
            return InteractionResultHolder.fail(stack);
        }
        // Aktive Minen des Spielers zaehlen
        int active = level.getEntitiesOfClass(BlackMineEntity.class,
                player.getBoundingBox().inflate(128.0),
                mine -> player.getUUID().equals(mine.getOwnerUUID())).size();
        // Only mines owned by this player within 128 blocks of their bounding box count, so with
        // three of them nearby a fourth is refused.
        if (active >= MAX_ACTIVE) {
            player.displayClientMessage(Component.translatable(
                    "message.daldatia.black_mine.limit", MAX_ACTIVE), true);
            return InteractionResultHolder.fail(stack);
        }
        BlackMineEntity mine = ModEntities.BLACK_MINE.get().create(level);
        if (mine == null) {
            return InteractionResultHolder.fail(stack);
        }
        mine.setOwner(player);
        mine.moveTo(ground.getLocation().x, ground.getLocation().y, ground.getLocation().z, 0, 0);
        level.addFreshEntity(mine);
        level.playSound(null, mine.blockPosition(), ModSounds.MECHANICAL_TNT_LAUNCH.get(),
                SoundSource.PLAYERS, 0.6F, 1.6F);
        // The cooldown is added only after a successful placement, so refused attempts can be
        // retried at once.
        player.getCooldowns().addCooldown(this, COOLDOWN_TICKS);
        return InteractionResultHolder.success(stack);
    }
}
