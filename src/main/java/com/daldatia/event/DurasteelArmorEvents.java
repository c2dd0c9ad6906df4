/*
 * Gives durasteel armor its effects through event handlers. On each player tick, the server first
 * matches a movement-speed modifier to whether the leggings are worn. Then, on the server or for
 * the client's own local player, a player wearing the boots is kept standing on a water surface.
 * The helmet works through Enderman anger events, not the tick.
 */
package com.daldatia.event;

import com.daldatia.DaldaTiaMod;
import com.daldatia.registry.ModItems;

import net.minecraft.core.BlockPos;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.tags.FluidTags;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.ai.attributes.AttributeInstance;
import net.minecraft.world.entity.ai.attributes.AttributeModifier;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.Item;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.material.FluidState;
import net.minecraft.world.phys.Vec3;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.event.entity.living.EnderManAngerEvent;
import net.neoforged.neoforge.event.tick.PlayerTickEvent;

/** Durasteel armor abilities:
 *  - Leggings: +40% base movement speed while worn.
 *  - Boots: walk on water.
 *  - Helmet: prevents Endermen from becoming angry at the wearer. */
@EventBusSubscriber(modid = "daldatia")
public final class DurasteelArmorEvents {
    /**
     * A fixed id lets updateSpeed find the modifier again to check for it or remove it.
     */
    private static final ResourceLocation SPEED_ID = DaldaTiaMod.id("durasteel_leggings_speed");
    /**
     * ADD_MULTIPLIED_BASE adds 0.4 times the base value, so a base speed of 0.1 gets +0.04, making
     * 0.14 before other modifiers.
     */
    private static final double SPEED_BONUS = 0.4;

    /** How far below the water surface the feet may be and still get lifted onto it. */
    private static final double LIFT_BAND = 0.6;
    /** How far above the water surface the feet may be and still land on it. */
    private static final double LAND_MARGIN = 0.15;
    /** Stand this far above the surface so collision resolves cleanly. */
    private static final double STAND_OFFSET = 0.005;

    private DurasteelArmorEvents() {
    }

    private static boolean wearing(Player player, EquipmentSlot slot, Item item) {
        return player.getItemBySlot(slot).is(item);
    }

    @SubscribeEvent
    public static void onEnderManAnger(EnderManAngerEvent event) {
        if (wearing(event.getPlayer(), EquipmentSlot.HEAD, ModItems.DURASTEEL_HELMET.get())) {
            event.setCanceled(true);
        }
    }

    @SubscribeEvent
    public static void onPlayerTick(PlayerTickEvent.Post event) {
        Player player = event.getEntity();
        // Speed is handled only on the server; the modifier is transient, so it is not saved with
        // the player and is reapplied by this per-tick check.
        if (player instanceof ServerPlayer) {
            updateSpeed(player);
        }
        // Water walking also runs on the client for the player it controls, so that player moves
        // on water locally; other players' client copies are skipped.
        if (player.level().isClientSide() && !player.isLocalPlayer()) {
            return;
        }
        if (wearing(player, EquipmentSlot.FEET, ModItems.DURASTEEL_BOOTS.get())) {
            walkOnWater(player);
        }
    }

    private static void updateSpeed(Player player) {
        AttributeInstance speed = player.getAttribute(Attributes.MOVEMENT_SPEED);
        if (speed == null) {
            return;
        }
        boolean wear = wearing(player, EquipmentSlot.LEGS, ModItems.DURASTEEL_LEGGINGS.get());
        boolean has = speed.hasModifier(SPEED_ID);
        // The modifier is added only when missing and removed only when present, since adding a
        // transient modifier whose id is already applied throws.
        if (wear && !has) {
            speed.addTransientModifier(new AttributeModifier(SPEED_ID, SPEED_BONUS,
                    AttributeModifier.Operation.ADD_MULTIPLIED_BASE));
        } else if (!wear && has) {
            speed.removeModifier(SPEED_ID);
        }
    }

    private static void walkOnWater(Player player) {
        // Sneaking lets the wearer sink, and flying, riding, gliding or spectating skip the effect
        // entirely.
        if (player.isSpectator() || player.getAbilities().flying || player.isPassenger()
                || player.isShiftKeyDown() || player.isFallFlying()) {
            return;
        }

        Vec3 motion = player.getDeltaMovement();
        if (motion.y > 0.1) {
            return; // rising — jumping out of/over water
        }

        Level level = player.level();
        BlockPos feet = player.blockPosition();
        // Checks the feet block and the one below it, taking the first water block with no fluid
        // in the block above, which is the top of the water column.
        for (int i = 0; i < 2; i++) {
            BlockPos pos = feet.below(i);
            FluidState fluid = level.getFluidState(pos);
            if (!fluid.is(FluidTags.WATER) || !level.getFluidState(pos.above()).isEmpty()) {
                continue;
            }
            // The fluid height is a fraction of a block added to the block's y; a surface at 62.8
            // accepts feet from 62.2 up to 62.95.
            double surface = pos.getY() + fluid.getHeight(level, pos);
            double y = player.getY();
            if (y > surface + LAND_MARGIN || y < surface - LIFT_BAND) {
                continue; // not close enough to the surface
            }
            double targetY = surface + STAND_OFFSET;
            // The player is lifted only if the hitbox moved up to the surface collides with
            // nothing; a player already above the target is never moved down, because the max
            // keeps y.
            if (targetY > y && !level.noCollision(player, player.getBoundingBox().move(0, targetY - y, 0))) {
                return; // no room to be lifted onto the water
            }
            player.setPos(player.getX(), Math.max(y, targetY), player.getZ());
            // Clearing vertical speed, setting on-ground and clearing fall distance make the
            // player stand on the water, and a fall onto it does no damage.
            player.setDeltaMovement(motion.x, 0, motion.z);
            player.setOnGround(true);
            player.resetFallDistance();
            return;
        }
    }
}
