/*
 * Runs the low-health beam sweep as a timeline driven by elapsed(). Ticks 0–19 turn the boss
 * toward the yaw captured in onStart while charge particles gather. Ticks 20–109 sweep an orange
 * beam across the yaw range and deal damage at fixed intervals. Ticks 110–149 only emit smoke, and
 * onTick returns true from tick 150 on. onStart fixes startYaw and sweepSign once per use and
 * onTick reads them every tick, while muzzle, direction and approach turn a yaw into the beam
 * origin, the beam heading and a rate-limited turn.
 */
package com.daldatia.entity.boss.mechanical.blastray;

import com.daldatia.combat.ExplosionHandler;
import com.daldatia.combat.LaserHandler;
import com.daldatia.combat.MechAttack;
import com.daldatia.combat.MechContext;
import com.daldatia.combat.MechState;
import com.daldatia.combat.MechTargeting;
import com.daldatia.registry.ModSounds;

import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.util.Mth;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.phys.Vec3;

/**
 * Blastray deathray sweep: anchors the boss and sweeps an orange beam 240° starting from the
 * target's direction, in a randomly chosen rotation direction, dealing damage along the sweep.
 */
final class BlastrayDeathrayAttack extends MechAttack<BlastrayEntity> {
    /**
     * Phase boundaries in elapsed ticks. FIRE_START also scales the charge ring, and FIRE_END −
     * FIRE_START (90 ticks) is the time the sweep angle is spread over.
     */
    private static final int FIRE_START = 20;
    private static final int FIRE_END = 110;
    private static final int ANIMATION_END = 120;
    private static final int END_TICK = 150;

    /**
     * Progress tops out at 89/90 on tick 109, so the last beam sits about 237.3° from startYaw
     * rather than the full 240°.
     */
    private static final float SWEEP_DEGREES = 240.0F;
    private static final double RANGE = 45.0;
    private static final double RADIUS = 0.9;
    private static final double BEAM_PITCH = -0.08;

    private float startYaw;
    /**
     * Either +1 or −1, redrawn in onStart, so each use sweeps one way or the other at random.
     */
    private float sweepSign = 1.0F;

    BlastrayDeathrayAttack(BlastrayEntity boss) {
        super(boss, "deathray", 3.0F, 500);
    }

    @Override
    public boolean canStart(LivingEntity target, MechContext context) {
        // Gated at DEATHRAY_HEALTH (100, half of the 200 MAX_HEALTH) and a target within 40
        // blocks.
        return context.health() <= BlastrayEntity.DEATHRAY_HEALTH && context.distance() <= 40.0;
    }

    @Override
    public float getWeightMultiplier(LivingEntity target, MechContext context) {
        float multiplier = 1.0F;
        if (!context.partnerAlive()) {
            multiplier *= 1.3F;
        }
        // The factors multiply, so a dead partner plus health under a quarter gives 1.3 × 1.2 =
        // 1.56.
        if (context.healthFraction() < 0.25F) {
            multiplier *= 1.2F;
        }
        return multiplier;
    }

    @Override
    protected void onStart(LivingEntity target) {
        setState(MechState.ATTACK_PREPARE);
        boss.getNavigation().stop();
        this.startYaw = MechTargeting.yawTo(boss.position(), target.position());
        this.sweepSign = boss.getRandom().nextBoolean() ? 1.0F : -1.0F;
        boss.playSound(ModSounds.MECHANICAL_LASER_CHARGE.get(), 3.0F, 0.7F);
    }

    /** Muzzle location: an emitter pod just in front of the boss at chest height. */
    private Vec3 muzzle(float yaw) {
        Vec3 forward = MechTargeting.forward(yaw);
        return boss.position().add(0, boss.getBbHeight() * 0.38, 0).add(forward.scale(0.8));
    }

    private static Vec3 direction(float yaw) {
        Vec3 flat = MechTargeting.forward(yaw);
        return new Vec3(flat.x, BEAM_PITCH, flat.z).normalize();
    }

    @Override
    protected boolean onTick(LivingEntity target) {
        int ticks = elapsed();
        boss.getNavigation().stop();
        // Zeroes only horizontal motion each tick, which anchors the boss but keeps vertical
        // velocity, so it can still fall.
        boss.setDeltaMovement(0.0, boss.getDeltaMovement().y, 0.0);

        // Off a ServerLevel the method returns true at once.
        if (!(boss.level() instanceof ServerLevel level)) {
            return true;
        }

        if (ticks < FIRE_START) {
            // Spin up: turn toward the start angle and draw charge particles at the emitter.
            float yaw = approach(boss.getYRot(), startYaw, 18.0F);
            MechTargeting.setBodyYaw(boss, yaw);
            Vec3 pod = muzzle(yaw);
            if (ticks % 2 == 0) {
                for (int i = 0; i < 4; i++) {
                    double a = i * (Math.PI / 2) + ticks * 0.4;
                    // The radius shrinks linearly from 1.6 at tick 0 to 0.8 at tick 10 and 0.16 at
                    // tick 18, so the four points spiral inward. They spread only in x and y,
                    // since z stays at the pod.
                    double radius = 1.6 * (1.0 - ticks / (double) FIRE_START);
                    level.sendParticles(ParticleTypes.END_ROD, pod.x + Math.cos(a) * radius, pod.y + Math.sin(a) * radius,
                            pod.z, 1, 0, 0, 0, 0.0);
                }
            }
            // This is tick 10, halfway through the charge.
            if (ticks == FIRE_START - 10) {
                boss.playSound(ModSounds.MECHANICAL_DEATHRAY_LOOP.get(), 3.0F, 0.8F);
            }
            return false;
        }

        if (ticks < FIRE_END) {
            // Example: tick 65 gives progress 45/90 = 0.5, so yaw is startYaw ± 120°.
            float progress = (ticks - FIRE_START) / (float) (FIRE_END - FIRE_START);
            float yaw = startYaw + sweepSign * SWEEP_DEGREES * progress;
            MechTargeting.setBodyYaw(boss, yaw);
            Vec3 origin = muzzle(yaw);
            Vec3 end = LaserHandler.trace(level, boss, origin, direction(yaw), RANGE);

            // Tick 20 also meets ticks % 20 == 0 below, so the start and loop sounds play
            // together.
            if (ticks == FIRE_START) {
                setState(MechState.ATTACK_ACTIVE);
                boss.playSound(ModSounds.MECHANICAL_DEATHRAY_START.get(), 4.0F, 0.6F);
            }
            if (ticks % 20 == 0) {
                boss.playSound(ModSounds.MECHANICAL_DEATHRAY_LOOP.get(), 3.0F, 1.0F);
            }
            if (ticks % 2 == 0) {
                LaserHandler.drawBeam(level, origin, end, LaserHandler.BEAM_ORANGE, 1.3);
                level.sendParticles(ParticleTypes.FLAME, end.x, end.y + 0.2, end.z, 3, 0.3, 0.2, 0.3, 0.05);
            }
            // Damage lands on ticks 20, 25, …, 105, which is 18 hits of 0.65 × ATTACK_DAMAGE over
            // the sweep.
            if (ticks % 5 == 0) {
                double damage = boss.getAttributeValue(Attributes.ATTACK_DAMAGE) * 0.65;
                LaserHandler.hitPlayers(level, boss, origin, end, RADIUS, (float) damage, 0.6, 3.0F);
            }
            // Ticks 24, 36, …, 108 put a visual explosion at the beam's end point.
            if (ticks % 12 == 0) {
                ExplosionHandler.visual(level, end, 1.0F);
            }
            return false;
        }

        if (ticks == FIRE_END) {
            setState(MechState.ATTACK_RECOVERY);
        }
        // Smoke puffs fall on ticks 111, 114 and 117. From tick 120 to 149 the attack only waits.
        if (ticks < ANIMATION_END && ticks % 3 == 0) {
            level.sendParticles(ParticleTypes.LARGE_SMOKE, boss.getX(), boss.getY() + boss.getBbHeight() * 0.4,
                    boss.getZ(), 3, 0.3, 0.2, 0.3, 0.02);
        }
        return ticks >= END_TICK;
    }

    /**
     * Turns current toward target by at most step degrees along the shorter way, using the wrapped
     * difference. For example, current 170 with target −170 wraps to +20, so one call gives 188
     * and the next returns −170. The result itself is not wrapped.
     */
    private static float approach(float current, float target, float step) {
        float diff = Mth.wrapDegrees(target - current);
        if (Math.abs(diff) <= step) {
            return target;
        }
        return current + Math.signum(diff) * step;
    }
}
