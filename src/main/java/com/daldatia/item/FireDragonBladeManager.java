package com.daldatia.item;

import com.daldatia.config.DecayConfig;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.UUID;

import net.minecraft.core.BlockPos;
import net.minecraft.core.particles.BlockParticleOption;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.resources.ResourceKey;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.level.ClipContext;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.HitResult;
import net.minecraft.world.phys.Vec3;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.event.server.ServerStoppedEvent;
import net.neoforged.neoforge.event.tick.ServerTickEvent;

/**
 * Fire dragon blade smash.
 *
 * Mechanics: at cast, the horizontal look direction is locked. After a configurable windup the
 * blade hits a point 3 blocks in front of the player; if a wall is in the way, the center is
 * pulled back to the wall surface. Enemies in the radius take damage, knockback and fire,
 * and a ring of flame expands from the center.
 */
@EventBusSubscriber(modid = "daldatia")
public final class FireDragonBladeManager {
    /**
     * One limit shared by all players on the server.
     */
    private static final int MAX_ACTIVE = 32;
    /** Distance of the impact point in front of the player. */
    private static final double FRONT = 3.0D;
    /** Duration of the outward ring-wave of flame from the center. */
    private static final int RING_TICKS = 8;

    private static final class Smash {
        /**
         * Stored as a UUID and resolved each tick, so a player who logs out ends the smash.
         */
        final UUID owner;
        final ResourceKey<Level> dimension;
        final InteractionHand hand;
        /**
         * Locked at cast. Turning during the windup doesn't move the impact.
         */
        Vec3 dir;
        Vec3 center; // null until the impact point is calculated
        int age;
        int ringAge = -1; // < 0 while winding up, otherwise ticks since impact

        Smash(UUID owner, ResourceKey<Level> dimension, InteractionHand hand) {
            this.owner = owner;
            this.dimension = dimension;
            this.hand = hand;
        }
    }

    private static final List<Smash> ACTIVE = new ArrayList<>();

    private FireDragonBladeManager() {
    }

    /**
     * True during both the windup and the ring phase.
     */
    public static boolean isPending(ServerPlayer player) {
        for (Smash smash : ACTIVE) {
            if (smash.owner.equals(player.getUUID())) return true;
        }
        return false;
    }

    public static boolean start(ServerLevel level, ServerPlayer player, InteractionHand hand) {
        if (ACTIVE.size() >= MAX_ACTIVE || isPending(player)) return false;
        Smash smash = new Smash(player.getUUID(), level.dimension(), hand);
        smash.dir = horizontalLook(player);
        ACTIVE.add(smash);
        // Windup sound.
        level.playSound(null, player.getX(), player.getY(), player.getZ(),
            SoundEvents.BLAZE_AMBIENT, SoundSource.PLAYERS, 1.0F, 0.6F);
        return true;
    }

    private static Vec3 horizontalLook(ServerPlayer player) {
        Vec3 look = player.getLookAngle().multiply(1.0D, 0.0D, 1.0D);
        // Looking straight up or down leaves less than 0.01 horizontal length, so the yaw is used
        // instead.
        return look.lengthSqr() > 1.0E-4D ? look.normalize() : Vec3.directionFromRotation(0.0F, player.getYRot());
    }

    @SubscribeEvent
    public static void onServerTick(ServerTickEvent.Post event) {
        if (ACTIVE.isEmpty()) return;
        // Read every tick, so a config change affects smashes in progress. A value of 0 or 1
        // strikes on the first tick.
        int windup = DecayConfig.FIRE_DRAGON_BLADE_WINDUP_TICKS.get();
        Iterator<Smash> iterator = ACTIVE.iterator();
        while (iterator.hasNext()) {
            Smash smash = iterator.next();
            ServerPlayer player = event.getServer().getPlayerList().getPlayer(smash.owner);
            // Dropped if the owner is offline, dead, spectating or in another dimension. During
            // the ring phase this also cuts the ring short.
            if (player == null || !player.isAlive() || player.isSpectator()
                || !(player.level() instanceof ServerLevel level)
                || !level.dimension().equals(smash.dimension)) {
                iterator.remove();
                continue;
            }
            if (smash.ringAge < 0) {
                // Windup: cancelled if the blade is no longer in the hand.
                if (!(player.getItemInHand(smash.hand).getItem() instanceof FireDragonBladeItem)) {
                    iterator.remove();
                    continue;
                }
                smash.age++;
                if (smash.age % 2 == 0) {
                    Vec3 blade = player.position().add(smash.dir.scale(0.8D)).add(0.0D, 1.2D, 0.0D);
                    level.sendParticles(ParticleTypes.FLAME, blade.x, blade.y, blade.z,
                        4, 0.25D, 0.3D, 0.25D, 0.02D);
                }
                if (smash.age >= windup) {
                    impact(level, player, smash);
                    // Enters the ring phase. The ring first grows on the next tick.
                    smash.ringAge = 0;
                }
                continue;
            }
            // Flame ring expanding to the configured radius, with particles of the block below the center.
            smash.ringAge++;
            // With a radius of 4 the ring draws at 0.5, 1.0, … 4.0 over 8 ticks.
            double progress = (double) smash.ringAge / RING_TICKS;
            double currentRadius = DecayConfig.FIRE_DRAGON_BLADE_RADIUS.get() * progress;
            // center is always set here, because impact() runs before ringAge becomes 0.
            BlockState below = level.getBlockState(BlockPos.containing(smash.center.x, smash.center.y - 0.5D, smash.center.z));
            for (int i = 0; i < 24; i++) {
                double a = i * Math.PI * 2.0D / 24.0D;
                double rx = smash.center.x + Math.cos(a) * currentRadius;
                double rz = smash.center.z + Math.sin(a) * currentRadius;
                level.sendParticles(ParticleTypes.FLAME, rx, smash.center.y + 0.15D, rz, 1, 0.05D, 0.05D, 0.05D, 0.01D);
                if (i % 3 == 0 && !below.isAir()) {
                    level.sendParticles(new BlockParticleOption(ParticleTypes.BLOCK, below),
                        rx, smash.center.y + 0.1D, rz, 2, 0.2D, 0.1D, 0.2D, 0.05D);
                }
            }
            if (smash.ringAge >= RING_TICKS) iterator.remove();
        }
    }

    private static void impact(ServerLevel level, ServerPlayer player, Smash smash) {
        // Impact point: 3 blocks in front, then ray-trace from the eye horizontally to it to find
        // the nearest blocking wall; if found, pull the center 0.3 back from that wall surface.
        Vec3 arm = player.position();
        Vec3 target = arm.add(smash.dir.scale(FRONT));
        Vec3 eye = player.getEyePosition();
        // Ray is cast at eye height to the target's horizontal spot, so only walls in front of the
        // player block it.
        Vec3 targetHorizontal = new Vec3(target.x, eye.y, target.z);
        BlockHitResult barrier = level.clip(new ClipContext(eye, targetHorizontal,
            ClipContext.Block.COLLIDER, ClipContext.Fluid.NONE, player));
        if (barrier.getType() != HitResult.Type.MISS) {
            Vec3 surface = barrier.getLocation();
            // Keeps the feet Y and pulls 0.3 back along the locked direction.
            target = new Vec3(surface.x - smash.dir.x * 0.3D, target.y, surface.z - smash.dir.z * 0.3D);
        }
        // Snap to player's Y level (impact-point is horizontal plane of player's feet).
        smash.center = new Vec3(target.x, player.getY(), target.z);

        double radius = DecayConfig.FIRE_DRAGON_BLADE_RADIUS.get();
        float damage = DecayConfig.FIRE_DRAGON_BLADE_DAMAGE.get().floatValue();
        int fireSeconds = DecayConfig.FIRE_DRAGON_BLADE_FIRE_SECONDS.get();
        AABB searchBox = new AABB(smash.center.x - radius, smash.center.y - 2.5D, smash.center.z - radius,
            smash.center.x + radius, smash.center.y + 3.0D, smash.center.z + radius);
        for (LivingEntity entity : level.getEntitiesOfClass(LivingEntity.class, searchBox,
            e -> LordsBladeItem.isHostileTarget(player, e))) {
            double dx = entity.getX() - smash.center.x, dz = entity.getZ() - smash.center.z;
            double halfWidth = entity.getBbWidth() * 0.5D;
            // Measured to the near edge of the entity. A width of 0.6 with its center 3.2 away
            // counts as 2.9.
            double horizontalDistance = Math.sqrt(dx * dx + dz * dz) - halfWidth;
            if (horizontalDistance > radius) continue;
            // No hits through walls.
            Vec3 chest = entity.position().add(0.0D, entity.getBbHeight() * 0.5D, 0.0D);
            Vec3 spark = smash.center.add(0.0D, 0.6D, 0.0D);
            // Checks line of sight from 0.6 above the center to the entity's mid-height.
            if (level.clip(new ClipContext(spark, chest,
                ClipContext.Block.COLLIDER, ClipContext.Fluid.NONE, player)).getType() != HitResult.Type.MISS) continue;
            // Knockback and fire are applied only if the damage landed.
            if (!entity.hurt(level.damageSources().playerAttack(player), damage)) continue;
            double distance = Math.sqrt(dx * dx + dz * dz);
            // knockback pushes away from the given x/z, so the negated offset sends the entity
            // away from the center. An entity at the center is pushed along the locked direction.
            entity.knockback(0.9D,
                distance > 1.0E-4D ? -dx / distance : -smash.dir.x,
                distance > 1.0E-4D ? -dz / distance : -smash.dir.z);
            // Only extends an existing burn, never shortens it. For example, 5 seconds sets 100
            // ticks.
            if (fireSeconds > 0 && !entity.fireImmune()
                && entity.getRemainingFireTicks() < fireSeconds * 20) {
                entity.setRemainingFireTicks(fireSeconds * 20);
            }
        }

        // Impact effect: explosion and anvil sounds, explosion and lava particles at the base.
        level.playSound(null, smash.center.x, smash.center.y, smash.center.z,
            SoundEvents.GENERIC_EXPLODE.value(), SoundSource.PLAYERS, 1.2F, 0.9F);
        level.playSound(null, smash.center.x, smash.center.y, smash.center.z,
            SoundEvents.ANVIL_LAND, SoundSource.PLAYERS, 0.8F, 0.6F);
        level.sendParticles(ParticleTypes.EXPLOSION, smash.center.x, smash.center.y + 0.3D, smash.center.z,
            2, 0.5D, 0.1D, 0.5D, 0.0D);
        level.sendParticles(ParticleTypes.LAVA, smash.center.x, smash.center.y + 0.3D, smash.center.z,
            8, 0.5D, 0.2D, 0.5D, 0.0D);
    }

    @SubscribeEvent
    public static void onServerStopped(ServerStoppedEvent event) {
        ACTIVE.clear();
    }
}
