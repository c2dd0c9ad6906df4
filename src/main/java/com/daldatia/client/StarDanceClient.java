package com.daldatia.client;

import com.daldatia.entity.milkywhale.MilkyWhaleEntity;
import com.daldatia.entity.milkywhale.MilkyWhaleSky;
import com.daldatia.registry.ModEffects;

import net.minecraft.client.Minecraft;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.core.BlockPos;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.phys.Vec3;
import net.neoforged.api.distmarker.Dist;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.client.event.ClientTickEvent;
import net.neoforged.neoforge.event.tick.PlayerTickEvent;

/**
 * Client-side handling for the STAR_DANCE effect and the Milky Whale sky:
 *
 * <ol>
 *   <li>While the effect is active, holding jump lifts the player up to
 *       {@link #MAX_RISE} blocks above the last ground position.</li>
 *   <li>When a loaded Milky Whale reports a sky floor, the local player is
 *       snapped to that floor each tick.</li>
 * </ol>
 */
@EventBusSubscriber(modid = "daldatia", value = Dist.CLIENT)
public final class StarDanceClient {

    /** Maximum height in blocks a held jump can rise above the ground anchor. */
    public static final double MAX_RISE = 7.0;

    private static double groundY;
    /**
     * Set only while on the ground, from the jump key. Releasing jump in the air clears it, so a
     * rise can resume only after landing with jump held.
     */
    private static boolean holding;

    private StarDanceClient() {
    }

    /**
     * Snaps the local player to the sky floor of the first loaded Milky Whale
     * that has one.
     */
    @SubscribeEvent
    public static void onPlayerTick(PlayerTickEvent.Post event) {
        Minecraft mc = Minecraft.getInstance();
        // Only the local player is moved. Other players ticking on this client are skipped.
        if (!(event.getEntity() instanceof LocalPlayer player) || mc.level == null) {
            return;
        }
        BlockPos floor = null;
        // The first whale that reports a floor wins, and any others are ignored.
        for (Entity e : mc.level.entitiesForRendering()) {
            if (e instanceof MilkyWhaleEntity whale && whale.getSkyFloor() != null) {
                floor = whale.getSkyFloor();
                break;
            }
        }
        if (floor == null) {
            return;
        }
        // Players outside creative and spectator mode may not fly in the sky.
        boolean survivalFlying = !player.isCreative() && !player.isSpectator() && player.getAbilities().flying;
        if (survivalFlying) {
            player.getAbilities().flying = false;
        }
        MilkyWhaleSky.snap(player, floor);
    }

    /**
     * Holding jump while the effect is active keeps the player rising until
     * {@link #MAX_RISE} above the ground anchor is reached.
     */
    @SubscribeEvent
    public static void onClientTick(ClientTickEvent.Post event) {
        LocalPlayer player = Minecraft.getInstance().player;
        if (player == null || Minecraft.getInstance().isPaused()) {
            holding = false;
            return;
        }
        boolean held = Minecraft.getInstance().options.keyJump.isDown();
        boolean rising = player.hasEffect(ModEffects.STAR_DANCE)
                && !player.isInWater() && !player.getAbilities().flying && !player.isFallFlying();
        if (!rising) {
            holding = false;
            // The anchor tracks the player while the effect cannot apply. Holding stays false
            // until the next landing.
            groundY = player.getY();
            return;
        }
        if (player.onGround()) {
            groundY = player.getY();
            holding = held;
            return;
        }
        if (!held) {
            holding = false;
            return;
        }
        // Lift stops once the player is MAX_RISE above the anchor: from groundY 64 it ends at Y
        // 71.
        if (holding && player.getY() - groundY < MAX_RISE) {
            Vec3 v = player.getDeltaMovement();
            // This only raises vertical speed. A faster upward motion, such as the jump itself, is
            // kept.
            if (v.y < 0.22) {
                player.setDeltaMovement(v.x, 0.22, v.z);
            }
        }
    }
}
