package com.daldatia.entity.attack;

import com.daldatia.effect.DecayEffect;
import com.daldatia.entity.DecayTargeting;
import com.daldatia.entity.DaldaTiaEntity;
import com.daldatia.entity.animation.DecayAnim;
import com.daldatia.entity.shockwave.BlockShockwave;
import com.daldatia.registry.ModParticles;
import com.daldatia.registry.ModSounds;

import java.util.List;

import net.minecraft.core.BlockPos;
import net.minecraft.core.particles.BlockParticleOption;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.core.particles.SimpleParticleType;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.util.Mth;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.Vec3;

/**
 * FRENZY — close-range melee chain played off one {@link DecayAnim#RAMPAGE} animation:
 * <ol>
 *   <li><b>Slash A</b> — main-hand cone slash toward the target.</li>
 *   <li><b>Slash B</b> — a second cone slash, refacing the target.</li>
 *   <li><b>Heavy</b> — a crush in front of the boss; a particle ring telegraphs
 *       where it lands and changes once the aim locks.</li>
 *   <li><b>Air leap</b> — a crouch, then a leap that lands a few blocks short of
 *       the target.</li>
 *   <li><b>Hand slam</b> — off-hand slam on landing that also sends a
 *       {@link BlockShockwave} forward in an arc.</li>
 *   <li><b>Recover</b> — a landing window before the attack ends.</li>
 * </ol>
 *
 * <p>The chain's fixed beats run through {@link #scaled(int)}, which shortens them
 * by {@code SPEED_SCALE}; distances are not scaled.</p>
 */
public class FrenzyAttack extends DecayAttack {

    public static final int STAGE_SLASH_A_WINDUP = 10;
    public static final int STAGE_SLASH_A_STRIKE = 11;
    public static final int STAGE_SLASH_B_WINDUP = 12;
    public static final int STAGE_SLASH_B_STRIKE = 13;
    public static final int STAGE_HEAVY_WINDUP = 14;
    public static final int STAGE_HEAVY_STRIKE = 15;
    public static final int STAGE_LEAP_CROUCH = 16;
    public static final int STAGE_AIR = 17;
    public static final int STAGE_HAND_WINDUP = 18;
    public static final int STAGE_HAND_STRIKE = 19;

    private static final double MIN_RANGE = 2.5;
    private static final double MAX_RANGE = 12.0;

    // Every fixed beat below is multiplied by this in scaled(); lower = shorter
    // windups and waits, never under 5 ticks.
    private static final double SPEED_SCALE = 0.65;

    private static int scaled(int baseTicks) {
        // Examples: 10 becomes 7, 18 becomes 12, 12 becomes 8 and 14 becomes 9. 4, 7 and 8 all end
        // at the 5-tick floor.
        return Math.max(5, (int) Math.round(baseTicks * SPEED_SCALE));
    }

    // Main-hand slashes.
    private static final double SLASH_REACH = 6.0;
    /**
     * The hit cone is 65 degrees each way; the particle fan in slashStrike only spans 60.
     */
    private static final double SLASH_HALF_ARC_DEGREES = 65.0; // broad fan in front
    private static final float SLASH_DECAY_CHANCE = 0.50f;
    private static final int DECAY_DURATION_TICKS = 200;

    private static final double HEAVY_FORWARD = 3.2;
    private static final double HEAVY_RADIUS = 4.5;
    private static final float HEAVY_DAMAGE = 20.0f;
    private static final double HEAVY_KNOCKBACK = 1.4;
    private static final float HEAVY_DECAY_CHANCE = 0.50f;

    // Air leap into the off-hand slam and its shockwave.
    private static final double LEAP_UP_SPEED = 0.95; // vertical launch speed
    private static final double LAND_SHORT_OF_TARGET = 3.5; // aim the landing this far short of the target
    private static final int MIN_AIR_TICKS = 6;  // airborne ticks before a landing counts
    private static final int MAX_AIR_TICKS = 40; // safety cap so it can't hang forever
    private static final double HAND_FORWARD = 3.0; // hand point: ahead and to the left of the centerline
    private static final double HAND_SIDE = 0.9;
    private static final double HAND_RADIUS = 3.5;
    private static final float HAND_DAMAGE = 16.0f;
    private static final double HAND_KNOCKBACK = 1.3;
    private static final double WAVE_START_RADIUS = 3.0;
    private static final double WAVE_MAX_RADIUS = 13.0;
    private static final double WAVE_SPEED = 0.9;
    private static final float WAVE_DAMAGE = 11.0f;
    private static final double WAVE_KNOCKBACK = 1.1;
    private static final double WAVE_HALF_ARC = Math.toRadians(80);

    private static final int RECOVER_TICKS = 23; // ~1.15s
    private static final float EXPECTED_AIR_TICKS = 18f; // expected airtime

    // Sub-states.
    private static final int S_SLASH1_WINDUP = 0;
    private static final int S_SLASH1_FOLLOW = 1;
    private static final int S_SLASH2_WINDUP = 2;
    private static final int S_SLASH2_FOLLOW = 3;
    private static final int S_HEAVY_WINDUP = 4;
    private static final int S_HEAVY_FOLLOW = 5;
    private static final int S_LEAP_CROUCH = 6; // crouch before the leap
    private static final int S_AIR = 7;
    private static final int S_HAND_WINDUP = 8;
    private static final int S_HAND_FOLLOW = 9;
    private static final int S_RECOVER = 10;

    private int state;
    private int stateStart;
    /**
     * Starts as a unit vector and is only ever replaced by a normalized one, so flatToward's
     * fallback is never zero.
     */
    private Vec3 aimDir = new Vec3(0, 0, 1);
    private boolean locked;

    public FrenzyAttack(DaldaTiaEntity boss) {
        super(boss, DecayAttackType.FRENZY);
    }

    @Override
    public boolean canStart(LivingEntity target) {
        double distance = boss.distanceTo(target);
        return boss.onGround()
                && distance >= MIN_RANGE && distance <= MAX_RANGE
                && boss.hasLineOfSight(target);
    }

    @Override
    protected void onStart(LivingEntity target) {
        locked = false;
        aimDir = flatToward(target);
        boss.getNavigation().stop();
        // The whole chain runs as one rampage animation; pin its keyframes to the
        // ticks at which slash A, slash B, the heavy and the leap happen.
        enter(S_SLASH1_WINDUP, STAGE_SLASH_A_WINDUP);
        // These keyframe ticks repeat the thresholds used in onTick: slash1 = 7, slash2 = 7 + 5 +
        // 5 = 17, heavy = 17 + 5 + 12 = 34, leap = 34 + 5 + 8 = 47. If a beat changes there,
        // change it here too or the animation drifts off the hits.
        int slash1 = scaled(10);
        int slash2 = slash1 + scaled(4) + scaled(7); // slash1 wait + slash2 wind-up
        int heavy = slash2 + scaled(4) + scaled(18); // slash2 wait + heavy wind-up
        int leap = heavy + scaled(8) + scaled(12); // heavy wait + leap crouch
        play(DecayAnim.RAMPAGE,
                slash1, 6.6f,
                slash2, 13.0f,
                heavy, 29.0f,
                leap, 31.0f);
        boss.playSound(ModSounds.DECAY_ROAR.get(), 2.5f, 0.9f);
    }

    private void enter(int newState, int stage) {
        state = newState;
        stateStart = elapsed();
        setStage(stage);
    }

    // --- helpers --------------------------------------------------------------------

    private Vec3 flatToward(LivingEntity target) {
        Vec3 flat = new Vec3(target.getX() - boss.getX(), 0, target.getZ() - boss.getZ());
        // When the target stands directly above or below, the previous aim is kept rather than
        // normalizing a zero vector.
        return flat.lengthSqr() < 1.0e-4 ? aimDir : flat.normalize();
    }

    private void faceTarget(LivingEntity target) {
        boss.getNavigation().stop();
        boss.getLookControl().setLookAt(target, 90.0f, 90.0f);
    }

    @Override
    protected boolean onTick(LivingEntity target) {
        int inState = elapsed() - stateStart;
        // The hit and particle code needs a ServerLevel; on any other level the attack ends at
        // once.
        if (!(boss.level() instanceof ServerLevel level)) {
            return true;
        }

        switch (state) {
            case S_SLASH1_WINDUP -> {
                faceTarget(target);
                if (inState >= scaled(10)) {
                    slashStrike(level, target);
                    enter(S_SLASH1_FOLLOW, STAGE_SLASH_A_STRIKE);
                }
            }
            case S_SLASH1_FOLLOW -> {
                if (inState >= scaled(4)) {
                    enter(S_SLASH2_WINDUP, STAGE_SLASH_B_WINDUP);
                }
            }
            case S_SLASH2_WINDUP -> {
                faceTarget(target);
                if (inState >= scaled(7)) {
                    slashStrike(level, target);
                    enter(S_SLASH2_FOLLOW, STAGE_SLASH_B_STRIKE);
                }
            }
            case S_SLASH2_FOLLOW -> {
                if (inState >= scaled(4)) {
                    // Unlocks so the heavy windup tracks the target again before its aim freezes.
                    locked = false;
                    enter(S_HEAVY_WINDUP, STAGE_HEAVY_WINDUP);
                }
            }
            case S_HEAVY_WINDUP -> {
                boss.getNavigation().stop();
                int windup = scaled(18);
                if (!locked) {
                    aimDir = flatToward(target);
                    // The aim locks at 60% of the windup: 12 * 6 / 10 = 7 with integer division.
                    // After that aimDir stops following the target, so the strike can be
                    // sidestepped.
                    if (inState >= windup * 6 / 10) {
                        locked = true;
                        boss.playSound(ModSounds.APOCALYPSE_CHARGE.get(), 2.0f, 1.7f);
                    }
                }
                lookAlong();
                // The ring is redrawn every second tick from tick 2. telegraph switches particles
                // once locked, so the change shows the aim is fixed.
                if (inState >= 2 && inState % 2 == 0) {
                    telegraph(level, pointAhead(HEAVY_FORWARD, 0), HEAVY_RADIUS);
                }
                if (inState >= windup) {
                    heavySlam(level, target);
                    enter(S_HEAVY_FOLLOW, STAGE_HEAVY_STRIKE);
                }
            }
            case S_HEAVY_FOLLOW -> {
                if (inState >= scaled(8)) {
                    enter(S_LEAP_CROUCH, STAGE_LEAP_CROUCH);
                }
            }
            case S_LEAP_CROUCH -> {
                // Crouch facing the target, then leap after a fixed timer.
                faceTarget(target);
                if (inState >= scaled(12)) {
                    leap(target);
                    enter(S_AIR, STAGE_AIR);
                    // Retime the animation for the flight.
                    warp(EXPECTED_AIR_TICKS, 38f);
                }
            }
            case S_AIR -> {
                // The landing check below uses a strict >, so the earliest landing is on flight
                // tick 7. This keeps ground contact at takeoff from counting. Past 40 ticks the
                // slam proceeds even if the boss is still airborne.
                boss.getLookControl().setLookAt(target, 90.0f, 90.0f);
                // Hold the airborne pose while still in the air, so a long flight
                // doesn't run the animation on into the landing.
                if (animTime() > 37.7f) {
                    // 37.7 sits just below the 38 the flight warp targets, so the pose is held
                    // short of the landing frames.
                    holdAt(37.7f);
                }
                // Land once on the ground after the minimum airtime; cap for safety.
                if ((inState > MIN_AIR_TICKS && boss.onGround()) || inState > MAX_AIR_TICKS) {
                    // Strip the forward carry so the hand-slam stands in place.
                    boss.setDeltaMovement(0.0, boss.getDeltaMovement().y, 0.0);
                    // Retime the animation from the touchdown to the hand slam.
                    warp(scaled(14), 42f);
                    // Horizontal motion has just been zeroed while vertical speed is kept, so the
                    // boss can still settle onto the ground.
                    landingEffects(level);
                    locked = false;
                    aimDir = flatToward(target);
                    enter(S_HAND_WINDUP, STAGE_HAND_WINDUP);
                }
            }
            case S_HAND_WINDUP -> {
                boss.getNavigation().stop();
                int windup = scaled(14);
                if (!locked) {
                    aimDir = flatToward(target);
                    // Locks at half the windup: 9 / 2 = 4 ticks.
                    if (inState >= windup / 2) {
                        locked = true;
                        boss.playSound(ModSounds.DECAY_ROAR.get(), 2.0f, 1.0f);
                    }
                }
                lookAlong();
                if (inState >= 2 && inState % 2 == 0) {
                    telegraph(level, handPoint(), HAND_RADIUS);
                }
                if (inState >= windup) {
                    handSlam(level, target);
                    // The warp below spans scaled(8) + 23 = 28 ticks. The literal 23 equals
                    // RECOVER_TICKS, so change both together.
                    enter(S_HAND_FOLLOW, STAGE_HAND_STRIKE);
                    // Stretch the rest of the animation over the follow-through and
                    // the recovery so it ends with the attack.
                    warp(scaled(8) + 23, DecayAnim.RAMPAGE.ticks());
                }
            }
            case S_HAND_FOLLOW -> {
                if (inState >= scaled(8)) {
                    // The recover stage uses the literal 3, the same stage number the thorn attack
                    // uses for recover.
                    enter(S_RECOVER, 3);
                }
            }
            // Covers S_RECOVER and any unexpected state, so the attack always ends RECOVER_TICKS
            // later.
            default -> {
                if (inState >= RECOVER_TICKS) {
                    return true;
                }
            }
        }
        return false;
    }

    private void lookAlong() {
        boss.getLookControl().setLookAt(
                boss.getX() + aimDir.x * 10.0, boss.getEyeY(), boss.getZ() + aimDir.z * 10.0);
    }

    private Vec3 pointAhead(double forward, double side) {
        // Perpendicular to aimDir in the horizontal plane, for example (1, 0, 0) when aimDir is
        // (0, 0, 1). A positive side shifts points that way.
        Vec3 left = new Vec3(aimDir.z, 0, -aimDir.x);
        return new Vec3(
                boss.getX() + aimDir.x * forward + left.x * side,
                boss.getY(),
                boss.getZ() + aimDir.z * forward + left.z * side);
    }

    private Vec3 handPoint() {
        return pointAhead(HAND_FORWARD, HAND_SIDE);
    }

    private void telegraph(ServerLevel level, Vec3 center, double radius) {
        for (int i = 0; i < 20; i++) {
            // 20 points at 18-degree steps close a full circle.
            double angle = i * (Math.PI / 10.0);
            level.sendParticles(
                    locked ? ParticleTypes.END_ROD : ModParticles.DECAY_SPORE.get(),
                    center.x + Math.cos(angle) * radius,
                    center.y + 0.1,
                    center.z + Math.sin(angle) * radius,
                    1, 0, 0, 0, 0);
        }
    }

    // --- the moves ------------------------------------------------------------------

    /** Main-hand slash: aim at the target, then cone damage with a chance of decay. */
    private void slashStrike(ServerLevel level, LivingEntity target) {
        Vec3 dir = flatToward(target);
        // Each slash re-aims, so the heavy windup begins from the latest target direction.
        aimDir = dir;
        // Only drift toward the target when more than 3 blocks away.
        if (boss.distanceTo(target) > 3.0) {
            Vec3 motion = boss.getDeltaMovement();
            // Sets rather than adds horizontal speed, 0.5 blocks per tick toward the target.
            // Vertical speed is kept.
            boss.setDeltaMovement(dir.x * 0.5, motion.y, dir.z * 0.5);
        }
        boss.swing(InteractionHand.MAIN_HAND);
        boss.playSound(SoundEvents.PLAYER_ATTACK_SWEEP, 2.0f, 0.55f);
        int decayAmplifier = Math.min(4, boss.getPhase().ordinal());
        for (LivingEntity victim : DecayTargeting.findInCone(
                boss, target, dir, SLASH_REACH, SLASH_HALF_ARC_DEGREES, 1.5)) {
            // Decay is only rolled when the hit actually lands.
            if (boss.doHurtTarget(victim) && boss.getRandom().nextFloat() < SLASH_DECAY_CHANCE) {
                DecayEffect.apply(victim, decayAmplifier, DECAY_DURATION_TICKS);
            }
        }
        // Particle fan across the cone.
        double base = Math.atan2(dir.z, dir.x);
        // 13 rays from -60 to +60 degrees. r takes 2.0, 3.5 and 5.0 (6.5 exceeds 6), so 39 spores
        // in all.
        for (int i = -6; i <= 6; i++) {
            double angle = base + Math.toRadians(i * 10.0);
            for (double r = 2.0; r <= 6.0; r += 1.5) {
                level.sendParticles(ModParticles.DECAY_SPORE.get(),
                        boss.getX() + Math.cos(angle) * r, boss.getY() + 1.8,
                        boss.getZ() + Math.sin(angle) * r, 1, 0.05, 0.05, 0.05, 0.01);
            }
        }
        level.sendParticles(ParticleTypes.SWEEP_ATTACK,
                boss.getX() + dir.x * 3.5, boss.getY() + 1.8, boss.getZ() + dir.z * 3.5,
                1, 0, 0, 0, 0);
    }

    /** Wide crush in front: area damage, knockback and a chance of decay. */
    private void heavySlam(ServerLevel level, LivingEntity target) {
        Vec3 point = pointAhead(HEAVY_FORWARD, 0);
        boss.swing(InteractionHand.MAIN_HAND);
        areaHit(level, point, HEAVY_RADIUS, HEAVY_DAMAGE, HEAVY_KNOCKBACK,
                HEAVY_DECAY_CHANCE, target, null);
        impactEffects(level, point, 90, 3.0f);
    }

    private void leap(LivingEntity target) {
        // Carry forward toward a landing spot a few blocks short of the target,
        // with the horizontal speed clamped to a fixed range.
        double dx = target.getX() - boss.getX();
        double dz = target.getZ() - boss.getZ();
        double hdist = Math.sqrt(dx * dx + dz * dz);
        // With the target directly overhead the leap goes straight up.
        Vec3 dir = hdist < 1.0e-3 ? Vec3.ZERO : new Vec3(dx / hdist, 0, dz / hdist);
        double carry = Math.max(0.0, hdist - LAND_SHORT_OF_TARGET);
        // Examples: at 12.5 blocks, carry 9 gives 1.0. At 4 blocks, carry 0.5 gives 0.056, clamped
        // up to 0.25. From about 15.2 blocks on, speed caps at 1.3.
        double forward = Mth.clamp(carry / 9.0, 0.25, 1.3);
        boss.setDeltaMovement(dir.x * forward, LEAP_UP_SPEED, dir.z * forward);
        boss.hasImpulse = true; // so the new velocity is applied
        boss.playSound(ModSounds.DECAY_ROAR.get(), 2.5f, 1.3f);
    }

    /** Landing effects + sound — no damage. */
    private void landingEffects(ServerLevel level) {
        BlockState ground = level.getBlockState(
                BlockPos.containing(boss.getX(), boss.getY() - 0.5, boss.getZ()));
        // Landing on a ledge can leave air below; stone is used so the block particles still have
        // a state.
        if (ground.isAir()) {
            ground = Blocks.STONE.defaultBlockState();
        }
        level.sendParticles(new BlockParticleOption(ParticleTypes.BLOCK, ground),
                boss.getX(), boss.getY() + 0.2, boss.getZ(), 40, 1.5, 0.1, 1.5, 0.15);
        level.sendParticles(ParticleTypes.POOF,
                boss.getX(), boss.getY() + 0.2, boss.getZ(), 10, 1.2, 0.05, 1.2, 0.02);
        boss.playSound(ModSounds.APOCALYPSE_IMPACT.get(), 1.5f, 1.8f);
    }

    /**
     * Off-hand slam after landing: an area hit at the hand point plus a
     * {@link BlockShockwave} spreading forward in an arc.
     */
    private void handSlam(ServerLevel level, LivingEntity target) {
        Vec3 hand = handPoint();
        boss.swing(InteractionHand.OFF_HAND);
        BlockShockwave wave = new BlockShockwave(boss, level, hand,
                WAVE_START_RADIUS, WAVE_MAX_RADIUS, WAVE_SPEED,
                WAVE_DAMAGE, WAVE_KNOCKBACK, Math.atan2(aimDir.z, aimDir.x), WAVE_HALF_ARC);
        // Mark everyone in the point-blank splash so the traveling wave doesn't double-hit them.
        areaHit(level, hand, HAND_RADIUS, HAND_DAMAGE, HAND_KNOCKBACK, 0f, target, wave);
        boss.addShockwave(wave);
        impactEffects(level, hand, 70, 3.0f);
    }

    /** Damage + optional decay + knockback with an upward kick for everyone in a radius. */
    private void areaHit(ServerLevel level, Vec3 center, double radius, float damage,
                         double knockback, float decayChance, LivingEntity target,
                         BlockShockwave waveToMark) {
        // The box is centered on the boss, not on center. The centers used here sit at most about
        // 3.2 blocks ahead (heavy 3.2, hand about 3.13), inside the extra 5 blocks.
        var box = boss.getBoundingBox().inflate(radius + 3.0 + 2.0, 3.0, radius + 3.0 + 2.0);
        List<LivingEntity> victims = level.getEntitiesOfClass(LivingEntity.class, box,
                entity -> DecayTargeting.isValidVictim(boss, entity, target));
        int decayAmplifier = Math.min(4, boss.getPhase().ordinal());
        for (LivingEntity victim : victims) {
            double dx = victim.getX() - center.x;
            double dz = victim.getZ() - center.z;
            double horizontal = Math.sqrt(dx * dx + dz * dz);
            // Reach counts half the victim's width; anyone more than 3 blocks above or below is
            // skipped.
            if (horizontal > radius + victim.getBbWidth() * 0.5
                    || Math.abs(victim.getY() - center.y) > 3.0) {
                continue;
            }
            // Damage falls off linearly to 70% at the edge: the heavy deals 20 at the center and
            // 14 at 4.5 blocks.
            float amount = damage * (1.0f - 0.3f * (float) Math.min(1.0, horizontal / radius));
            if (victim.hurt(boss.damageSources().mobAttack(boss), amount)) {
                // Add an upward kick to the radial knockback.
                victim.knockback(knockback, center.x - victim.getX(), center.z - victim.getZ());
                victim.setDeltaMovement(victim.getDeltaMovement().add(0, 0.30, 0));
                // Flags the changed velocity to be sent to the client.
                victim.hurtMarked = true;
                if (decayChance > 0f && boss.getRandom().nextFloat() < decayChance) {
                    DecayEffect.apply(victim, decayAmplifier, DECAY_DURATION_TICKS);
                }
            }
            if (waveToMark != null) {
                // Marking happens even when hurt returned false, so a blocked or immune victim is
                // not hit again by the wave.
                waveToMark.markHit(victim);
            }
        }
    }

    private void impactEffects(ServerLevel level, Vec3 point, int debris, float volume) {
        BlockState ground = level.getBlockState(
                BlockPos.containing(point.x, point.y - 0.5, point.z));
        if (ground.isAir()) {
            ground = Blocks.STONE.defaultBlockState();
        }
        level.sendParticles(new BlockParticleOption(ParticleTypes.BLOCK, ground),
                point.x, point.y + 0.3, point.z, debris, 1.8, 0.2, 1.8, 0.25);
        level.sendParticles(ParticleTypes.EXPLOSION,
                point.x, point.y + 0.4, point.z, 5, 1.2, 0.1, 1.2, 0.0);
        boss.playSound(ModSounds.APOCALYPSE_IMPACT.get(), volume, 1.0f);
    }
}
