/*
 * Runs a scripted boss attack as a tick-driven state machine. onStart turns the boss away from the
 * target, and onTick moves through prepare, rise, track, descent and recovery, timing each phase
 * from the phaseStart that enter records. At the end of prepare, fart spawns a short-lived cloud,
 * and tickCloud poisons entities in it once each per attack through the poisoned set. In the air,
 * gravity is off and steer or descend set velocity directly; lockLanding fixes the landing point
 * via findSafeLanding, and slam hits everything in range before recovery. onStop restores gravity
 * however the attack ends.
 */
package com.daldatia.entity.reaper;

import com.daldatia.entity.BossMobTargeting;
import com.daldatia.entity.JoyfulReaperEntity;
import com.daldatia.registry.ModSounds;

import java.util.HashSet;
import java.util.Set;
import java.util.UUID;

import net.minecraft.core.BlockPos;
import net.minecraft.core.particles.BlockParticleOption;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.util.Mth;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;

/**
 * The fart jump. The boss turns his back on the target, lets loose a poison
 * cloud toward them, rises straight up, hovers after the target, and drops
 * down onto a locked landing spot, slamming it with a radial AoE.
 *
 * <p>All motion is scripted (no-gravity rise, hovering track, straight drop)
 * and the animation is warped to fixed anchors per phase so the visuals and
 * the actual slam stay in step.
 *
 * <p>Phases: 0 prepare (24t, fart at the end) → 1 rise (12t) → 2 track (10t,
 * locks the landing spot at tick 4) → 3 descent → recovery (20t).
 */
public class ReaperFartJumpAttack extends ReaperAttack {
    // ── Tuning ────────────────────────────────────────────────────────────────
    private static final double MIN_DISTANCE = 4.0;
    /**
     * Together with MIN_DISTANCE, canStart accepts only target distances from 4 to 22 blocks
     * inclusive.
     */
    private static final double MAX_DISTANCE = 22.0;
    private static final int PREPARE_TICKS = 24;
    private static final double FART_RADIUS = 1.6;
    private static final double FART_OFFSET = 1.5;     // cloud sits toward the target, at the boss's rear
    private static final int FART_CLOUD_TICKS = 20;
    /**
     * Poison duration the cloud applies; an existing poison lasting at least this long is left as
     * it is.
     */
    private static final int POISON_TICKS = 140;

    private static final int RISE_TICKS = 12;
    private static final int TRACK_TICKS = 10;
    /**
     * Track-phase tick at which the landing point is fixed; the remaining ticks up to TRACK_TICKS
     * show the locked marker ring.
     */
    private static final int LOCK_AT_TRACK_TICK = 4;
    /**
     * Upper bound on the hover height above startY; clearance also stops counting at MAX_HEIGHT +
     * 1 = 8.
     */
    private static final double MAX_HEIGHT = 7.0;
    private static final double MIN_CLEARANCE = 3.0;
    private static final double RISE_HORIZONTAL_SPEED = 0.5;
    private static final double TRACK_HORIZONTAL_SPEED = 0.3;
    private static final double DESCENT_SPEED = 1.1;
    /**
     * Descent is ended by force after this many ticks, even if the landing point is not reached.
     */
    private static final int MAX_DESCENT_TICKS = 24;
    /**
     * Limit on ticks since liftoff (airStart) across rise, track and descent; past it onTick slams
     * wherever the boss is.
     */
    private static final int MAX_AIR_TICKS = 90;

    private static final double SLAM_RADIUS = 3.2;
    private static final float SLAM_DAMAGE_MULTIPLIER = 1.3f;
    private static final double SLAM_KNOCKBACK = 1.0;
    /**
     * Maximum difference in feet height between the boss and an entity for the slam to hit it.
     */
    private static final double SLAM_VERTICAL_REACH = 2.0;
    private static final int RECOVERY_TICKS = 20;

    // ── Animation anchors ─────────────────────────────────────────────────────
    private static final int ANIM_LEAP = 26;
    /**
     * Frame anchors in the FART_SLAM clip passed to play and warp.
     */
    private static final int ANIM_LEAP_PEAK = 32;
    private static final int ANIM_HANG_END = 36;
    private static final int ANIM_IMPACT = 44;
    private static final int ANIM_END = 68;

    private static final int PHASE_PREPARE = 0;
    private static final int PHASE_RISE = 1;
    private static final int PHASE_TRACK = 2;
    private static final int PHASE_DESCENT = 3;
    private static final int PHASE_RECOVERY = 4;

    /**
     * Current phase constant; onStop and the air-time check treat values 1 to 3 as airborne.
     */
    private int phase;
    /**
     * elapsed() when the current phase began; onTick derives the in-phase tick from it.
     */
    private int phaseStart;
    /**
     * elapsed() at liftoff, used for the MAX_AIR_TICKS limit.
     */
    private int airStart;
    /**
     * Yaw facing directly away from the target, fixed once in onStart.
     */
    private float awayYaw;
    private double startY;
    /**
     * Hover height above startY, kept between 2 and MAX_HEIGHT.
     */
    private double apexRise;
    private boolean locked;
    /**
     * End point of the descent; meaningful only once locked is true.
     */
    private Vec3 landing = Vec3.ZERO;

    private Vec3 cloudCenter = Vec3.ZERO;
    private int cloudTicksLeft;
    /**
     * UUIDs already poisoned during this attack, so each entity is poisoned at most once; cleared
     * in onStart.
     */
    private final Set<UUID> poisoned = new HashSet<>();

    public ReaperFartJumpAttack(JoyfulReaperEntity boss) {
        super(boss, ReaperAttackType.FART_JUMP);
    }

    @Override
    public boolean canStart(LivingEntity target, ReaperAttackContext context) {
        // Starts only from the ground, with room to rise at least MIN_CLEARANCE blocks.
        return boss.onGround()
                && context.distance() >= MIN_DISTANCE
                && context.distance() <= MAX_DISTANCE
                && clearance() >= MIN_CLEARANCE;
    }

    /** Free blocks above the boss, counted up to 8. */
    private double clearance() {
        AABB box = boss.getBoundingBox();
        double free = 0.0;
        // Tests the bounding box raised one more whole block each step and stops at the first
        // shift that collides, so a box that fits 3 blocks up but not 4 returns 3.
        while (free < MAX_HEIGHT + 1.0 && boss.level().noCollision(box.move(0.0, free + 1.0, 0.0))) {
            free += 1.0;
        }
        return free;
    }

    @Override
    public float getWeightMultiplier(LivingEntity target, ReaperAttackContext context) {
        double d = context.distance();
        // Favours mid range: 0.9 under 6 blocks, 1.4 from 6 to 14, 0.7 beyond; a fleeing target
        // multiplies this by 1.3, so 10 blocks while fleeing gives 1.82.
        float base = d < 6.0 ? 0.9f : (d <= 14.0 ? 1.4f : 0.7f);
        return base * (context.targetFleeing() ? 1.3f : 1.0f);
    }

    @Override
    protected void onStart(LivingEntity target) {
        boss.getNavigation().stop();
        // Clears state left from any previous run of this instance.
        locked = false;
        cloudTicksLeft = 0;
        poisoned.clear();

        // Turn the back on the target for the wind-up.
        double dx = target.getX() - boss.getX();
        double dz = target.getZ() - boss.getZ();
        // Converts atan2 to Minecraft yaw, where 0 faces +Z: a target due +Z gives atan2 = 90°, so
        // toward = 0 and awayYaw = 180.
        float toward = (float) (Mth.atan2(dz, dx) * (180.0 / Math.PI)) - 90.0f;
        awayYaw = toward + 180.0f;

        enter(PHASE_PREPARE, ReaperState.ATTACK_PREPARE);
        // Only the early anchors are pinned here; descent and recovery timing is warped again in
        // onTick once the descent length is known.
        play(ReaperAnim.FART_SLAM, PREPARE_TICKS, ANIM_LEAP, 30, ANIM_LEAP_PEAK, 46, ANIM_HANG_END);
    }

    @Override
    protected void onStop(boolean interrupted) {
        // The boss must never be left hovering with gravity off.
        boss.setNoGravity(false);
        boss.fallDistance = 0.0f;
        // Velocity is zeroed only in the airborne phases, where steer or descend set it directly.
        if (phase >= PHASE_RISE && phase <= PHASE_DESCENT) {
            boss.setDeltaMovement(Vec3.ZERO);
        }
    }

    private void enter(int newPhase, ReaperState state) {
        this.phase = newPhase;
        this.phaseStart = elapsed();
        setState(state);
    }

    @Override
    protected boolean onTick(LivingEntity target) {
        // Ticks since the current phase began.
        int in = elapsed() - phaseStart;
        // Off the server the attack reports itself finished at once, so all of its logic runs
        // server-side.
        if (!(boss.level() instanceof ServerLevel level)) {
            return true;
        }

        // The cloud ticks in every phase, so it keeps poisoning during the rise after the fart.
        tickCloud(level);

        switch (phase) {
            case PHASE_PREPARE -> {
                // Plant and stay turned away until the fart.
                boss.getNavigation().stop();
                faceAway();
                if (in >= PREPARE_TICKS) {
                    fart(level, target);
                    startY = boss.getY();
                    airStart = elapsed();
                    // Hover height is clearance minus half a block, clamped to 2..7; clearance 5
                    // gives 4.5, clearance 8 gives 7.
                    apexRise = Math.min(MAX_HEIGHT, Math.max(2.0, clearance() - 0.5));
                    // Gravity stays off until slam or onStop, because every air tick sets velocity
                    // directly.
                    boss.setNoGravity(true);
                    boss.playSound(ModSounds.REAPER_LEAP.get(), 1.8f, 0.8f);
                    enter(PHASE_RISE, ReaperState.AIRBORNE);
                }
            }
            case PHASE_RISE -> {
                // Ease-out rise toward the apex.
                double t = Math.min(1.0, in / (double) RISE_TICKS);
                // sin(t·π/2) climbs fast and flattens near the apex; at tick 6 of 12, t = 0.5 and
                // the boss aims for about 71% of apexRise.
                double eased = Math.sin((t * Math.PI) / 2.0);
                steer(target, startY + apexRise * eased, RISE_HORIZONTAL_SPEED);
                if (in >= RISE_TICKS) {
                    enter(PHASE_TRACK, ReaperState.AIRBORNE);
                }
            }
            case PHASE_TRACK -> {
                // Hover at the peak following the target; the landing spot is
                // locked after a few ticks.
                steer(target, startY + apexRise, TRACK_HORIZONTAL_SPEED);
                if (!locked && in >= LOCK_AT_TRACK_TICK) {
                    lockLanding(level, target);
                }
                // On even ticks, draws a crit ring under the target until the lock, then a
                // soul-fire ring at the landing point.
                if (in % 2 == 0) {
                    marker(level, locked ? landing : new Vec3(target.getX(), boss.getY(), target.getZ()), locked);
                }
                if (in >= TRACK_TICKS) {
                    // Ensures the landing point is set before the descent, whatever the lock tick.
                    if (!locked) {
                        lockLanding(level, target);
                    }
                    enter(PHASE_DESCENT, ReaperState.SLAMMING);
                    // Warp so impact lands on beat 44 and the clip settles at 68
                    // after recovery.
                    int descent = Math.max(2, (int) Math.ceil(landing.subtract(boss.position()).length() / DESCENT_SPEED));
                    warp(descent, ANIM_IMPACT, descent + RECOVERY_TICKS, ANIM_END);
                }
            }
            case PHASE_DESCENT -> {
                if (descend(level, in)) {
                    slam(level);
                    enterRecovery();
                }
            }
            default -> { // PHASE_RECOVERY
                boss.getNavigation().stop();
                if (in >= RECOVERY_TICKS) {
                    return true;
                }
            }
        }

        // Safety: never leave him stuck in the air.
        if (phase >= PHASE_RISE && phase <= PHASE_DESCENT && elapsed() - airStart > MAX_AIR_TICKS) {
            // Past the air limit, slams in place around the current position.
            slam(level);
            enterRecovery();
        }
        return false;
    }

    private void enterRecovery() {
        enter(PHASE_RECOVERY, ReaperState.ATTACK_RECOVERY);
        // Re-warps from the start of recovery so the clip reaches ANIM_END when RECOVERY_TICKS
        // have passed.
        warp(2, 45, 20, ANIM_END);
    }

    private void faceAway() {
        // Body and head yaw are set as well, so the whole model faces away.
        boss.setYRot(awayYaw);
        boss.yBodyRot = awayYaw;
        boss.yHeadRot = awayYaw;
    }

    // ── Fart cloud (poison on contact) ────────────────────────────────────────

    private void fart(ServerLevel level, LivingEntity target) {
        // The cloud spawns between the boss and the target.
        Vec3 toward = new Vec3(target.getX() - boss.getX(), 0, target.getZ() - boss.getZ());
        // Falls back to +Z when the target stands almost exactly on the boss, which avoids
        // normalizing a near-zero vector.
        toward = toward.lengthSqr() < 1.0e-4 ? new Vec3(0, 0, 1) : toward.normalize();
        // The cloud sits 1.5 blocks toward the target and 0.6 above the boss's feet.
        cloudCenter = new Vec3(boss.getX() + toward.x * FART_OFFSET,
                boss.getY() + 0.6,
                boss.getZ() + toward.z * FART_OFFSET);
        cloudTicksLeft = FART_CLOUD_TICKS;

        boss.playSound(ModSounds.REAPER_FART.get(), 2.0f, 1.0f);

        // Players returned by nearbyPlayers get the message on the action bar (the true flag).
        for (Player p : ReaperTargeting.nearbyPlayers(boss, 48.0, 16)) {
            p.displayClientMessage(Component.translatable("message.daldatia.joyful_reaper_fart"), true);
        }
        level.sendParticles(ParticleTypes.SNEEZE, cloudCenter.x, cloudCenter.y, cloudCenter.z, 20, 0.5, 0.3, 0.5, 0.05);
    }

    private void tickCloud(ServerLevel level) {
        if (cloudTicksLeft <= 0) {
            return;
        }
        // Decrements before the checks, so the last processed tick sees 0.
        cloudTicksLeft--;

        level.sendParticles(ParticleTypes.SNEEZE, cloudCenter.x, cloudCenter.y, cloudCenter.z, 3,
                FART_RADIUS * 0.4, 0.2, FART_RADIUS * 0.4, 0.01);
        if (cloudTicksLeft % 3 == 0) {
            level.sendParticles(ParticleTypes.SMOKE, cloudCenter.x, cloudCenter.y + 0.2, cloudCenter.z, 1,
                    FART_RADIUS * 0.4, 0.2, FART_RADIUS * 0.4, 0.01);
        }

        // Contact is tested only on even counts, which gives 10 checks over the 20-tick cloud.
        if (cloudTicksLeft % 2 != 0) {
            return;
        }
        for (LivingEntity e : BossMobTargeting.playersAndMobs(level, boss, 64.0)) {
            if (!JoyfulReaperEntity.isValidTarget(e) || poisoned.contains(e.getUUID())) {
                continue;
            }
            // Horizontal radius check plus a loose vertical band around the cloud.
            double dx = e.getX() - cloudCenter.x;
            double dz = e.getZ() - cloudCenter.z;
            // The radius grows by half the entity's width; the vertical test compares feet + 0.9
            // with the cloud height, within 2.2.
            if (dx * dx + dz * dz > Math.pow(FART_RADIUS + e.getBbWidth() * 0.5, 2.0)
                    || Math.abs(e.getY() + 0.9 - cloudCenter.y) > 2.2) {
                continue;
            }
            // Marked even when the effect is not reapplied, so one contact counts once.
            poisoned.add(e.getUUID());
            MobEffectInstance existing = e.getEffect(MobEffects.POISON);
            // Replaces only a missing or shorter poison; a longer one is kept.
            if (existing == null || existing.getDuration() < POISON_TICKS) {
                e.addEffect(new MobEffectInstance(MobEffects.POISON, POISON_TICKS, 0));
            }
        }
    }

    // ── Air phases ────────────────────────────────────────────────────────────

    private void steer(LivingEntity target, double y, double speed) {
        boss.fallDistance = 0.0f;
        double dx = target.getX() - boss.getX();
        double dz = target.getZ() - boss.getZ();
        double horiz = Math.sqrt(dx * dx + dz * dz);
        // Match horizontal speed to distance: close in, hover over.
        double s = Math.min(speed, horiz * 0.20);
        double vx = horiz > 1.0e-3 ? dx / horiz * s : 0.0;
        double vz = horiz > 1.0e-3 ? dz / horiz * s : 0.0;
        // Vertical velocity is the full height error, clamped to -1..1.2 per tick.
        double vy = Mth.clamp(y - boss.getY(), -1.0, 1.2);
        boss.setDeltaMovement(vx, vy, vz);
        boss.getLookControl().setLookAt(target, 60.0f, 60.0f);
    }

    private void lockLanding(ServerLevel level, LivingEntity target) {
        locked = true;
        landing = findSafeLanding(level, target.getX(), target.getZ());
        boss.playSound(ModSounds.REAPER_LEAP.get(), 1.4f, 1.4f);
    }

    /** Nearest nearby ground column that is reachable and actually has headroom. */
    private Vec3 findSafeLanding(ServerLevel level, double x, double z) {
        // Searches outward: the exact point, then 8 points on each ring of radius 1 to 4 (33
        // candidates), returning the first that passes.
        for (int ring = 0; ring <= 4; ring++) {
            int samples = ring == 0 ? 1 : 8;
            for (int i = 0; i < samples; i++) {
                double angle = i * (Math.PI * 2.0 / samples);
                double cx = x + Math.cos(angle) * ring;
                double cz = z + Math.sin(angle) * ring;
                double gy = ReaperTargeting.groundY(level, cx, startY, cz, Double.NaN);
                // Skips candidates where groundY gives NaN or a height more than 6 from startY.
                if (Double.isNaN(gy) || Math.abs(gy - startY) > 6.0) {
                    continue;
                }
                // Rejects spots with fluid just above the ground.
                if (!level.getFluidState(BlockPos.containing(cx, gy + 0.2, cz)).isEmpty()) {
                    continue;
                }
                // A 0.7-wide, 1.9-tall box standing on the ground there must be free of
                // collisions.
                AABB landed = new AABB(cx - 0.35, gy + 0.05, cz - 0.35, cx + 0.35, gy + 1.95, cz + 0.35);
                if (level.noCollision(landed)) {
                    return new Vec3(cx, gy, cz);
                }
            }
        }
        // With no valid spot, the boss comes down at its current column at takeoff height.
        return new Vec3(boss.getX(), startY, boss.getZ());
    }

    private void marker(ServerLevel level, Vec3 center, boolean lockedRing) {
        // A locked ring is drawn at the landing height; an unlocked one is placed on the ground
        // below its centre, with center.y as the fallback.
        double y = lockedRing ? center.y + 0.15 : ReaperTargeting.groundY(level, center.x, center.y, center.z, center.y) + 0.15;
        for (int i = 0; i < 16; i++) {
            double angle = i * (Math.PI * 2.0 / 16);
            level.sendParticles(lockedRing ? ParticleTypes.SOUL_FIRE_FLAME : ParticleTypes.CRIT,
                    center.x + Math.cos(angle) * SLAM_RADIUS, y, center.z + Math.sin(angle) * SLAM_RADIUS,
                    1, 0.0, 0.0, 0.0, 0.0);
        }
    }

    /**
     * Straight drop onto the locked spot. Returns true once the boss has
     * arrived, touched the ground, or run out of descent time.
     */
    private boolean descend(ServerLevel level, int in) {
        boss.fallDistance = 0.0f;
        Vec3 toTarget = landing.subtract(boss.position());
        double dist = toTarget.length();
        // Finishes within 0.9 blocks of the landing point, on ground contact from tick 3 on, or
        // after MAX_DESCENT_TICKS.
        if (dist < 0.9 || (in >= 3 && boss.onGround()) || in >= MAX_DESCENT_TICKS) {
            return true;
        }
        // Moves at DESCENT_SPEED toward the landing point, or by exactly the remaining distance
        // when closer.
        boss.setDeltaMovement(toTarget.scale(Math.min(DESCENT_SPEED, dist) / dist));
        if (in % 2 == 0) {
            marker(level, landing, true);
        }
        return false;
    }

    // ── Impact ────────────────────────────────────────────────────────────────

    private void slam(ServerLevel level) {
        // Restores gravity itself, since the air-time limit also ends flight through slam.
        boss.setNoGravity(false);
        boss.setDeltaMovement(Vec3.ZERO);
        boss.fallDistance = 0.0f;
        // Attack damage 10 gives 13 per hit.
        float damage = boss.getAttackDamage() * SLAM_DAMAGE_MULTIPLIER;

        for (LivingEntity e : BossMobTargeting.playersAndMobs(level, boss, 64.0)) {
            // Hit anything inside the ring and close in height.
            if (!JoyfulReaperEntity.isValidTarget(e)) {
                continue;
            }
            double dx = e.getX() - boss.getX();
            double dz = e.getZ() - boss.getZ();
            double horizontal = Math.sqrt(dx * dx + dz * dz);
            // Range is measured from the boss's actual position, which differs from the landing
            // point if the descent ended early.
            if (horizontal > SLAM_RADIUS + e.getBbWidth() * 0.5
                    || Math.abs(e.getY() - boss.getY()) > SLAM_VERTICAL_REACH) {
                continue;
            }
            if (e.hurt(level.damageSources().mobAttack(boss), damage)) {
                // knockback pushes opposite its direction arguments, so negating the vector sends
                // entities away from the boss; an entity exactly at the centre is pushed along +Z.
                double nx = horizontal > 1.0e-3 ? dx / horizontal : 0.0;
                double nz = horizontal > 1.0e-3 ? dz / horizontal : 1.0;
                e.knockback(SLAM_KNOCKBACK, -nx, -nz);
                e.setDeltaMovement(e.getDeltaMovement().add(0, 0.35, 0));
                // hurtMarked makes the server send the changed velocity to clients.
                e.hurtMarked = true;
            }
        }

        // Shockwave: centre flash + expanding rings + crushed-earth debris.
        level.sendParticles(ParticleTypes.EXPLOSION, boss.getX(), boss.getY() + 0.3, boss.getZ(), 1, 0.0, 0.0, 0.0, 0.0);
        for (int ring = 1; ring <= 3; ring++) {
            for (int i = 0; i < 12; i++) {
                double angle = i * (Math.PI * 2.0 / 12);
                // Rings at 1.5, 3 and 4.5 blocks.
                double r = ring * 1.5;
                level.sendParticles(ParticleTypes.CLOUD, boss.getX() + Math.cos(angle) * r, boss.getY() + 0.2,
                        boss.getZ() + Math.sin(angle) * r, 1, 0.1, 0.05, 0.1, 0.04);
            }
        }
        // Debris uses the block under the boss.
        level.sendParticles(new BlockParticleOption(ParticleTypes.BLOCK, level.getBlockState(boss.blockPosition().below())),
                boss.getX(), boss.getY() + 0.2, boss.getZ(), 30, 1.2, 0.1, 1.2, 0.2);

        boss.playSound(ModSounds.REAPER_BUTT_SLAM.get(), 2.5f, 0.9f);
    }
}
