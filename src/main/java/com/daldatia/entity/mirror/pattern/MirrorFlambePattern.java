/*
 * Runs a close-in slam with a fire ring. For 10 ticks the illusion turns toward the target and
 * slides closer. At tick 10 it starts the pan animation and pins center, which all later effects
 * use. Until tick 40 a ring telegraph grows denser. On tick 40 everything in the circle around
 * center is struck and set alight. act returns true from tick 58.
 */
package com.daldatia.entity.mirror.pattern;

import com.daldatia.entity.corona.CoronaAnim;
import com.daldatia.entity.mirror.MirrorIllusionKind;
import com.daldatia.entity.mirror.MirrorOfRancorEntity;

import net.minecraft.core.particles.ParticleOptions;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.phys.Vec3;

/** CORONA — he closes in, slams the pan (frames 30-42) and detonates a ring of
 *  fire around the spot where the slam began. */
public class MirrorFlambePattern extends MirrorIllusionPattern {

    /**
     * Radius in blocks of both the telegraph ring and the damage circle.
     */
    private static final double RADIUS = 6.0;

    /**
     * Fixed at tick 10, so any later movement of the illusion does not shift the blast.
     */
    private Vec3 center = Vec3.ZERO;

    @Override public MirrorIllusionKind kind() { return MirrorIllusionKind.CORONA; }
    @Override protected ParticleOptions tint() { return MirrorShardFx.shard(1.0f, 0.7f, 0.45f); }

    @Override
    protected boolean act(MirrorOfRancorEntity boss, ServerLevel level, LivingEntity target, int t) {
        Vec3 p = pos();
        if (t < 10) {
            if (target != null) {
                Vec3 d = MirrorStrikes.flat(target.position().subtract(p));
                face(d);
                double dist = Math.hypot(target.getX() - p.x, target.getZ() - p.z);
                // Only closes in while the target is more than 3 blocks away horizontally. d is
                // scaled by min(dist - 3, 6) / 10: a target 5 blocks away gives 0.2, and 9 blocks
                // or more gives the cap of 0.6.
                if (dist > 3) slide(level, illusion, d.scale(Math.min(dist - 3, 6) / 10));
            }
            return false;
        }
        if (t == 10) {
            // Plays only frames 30 to 42 of the pan smash animation.
            play(CoronaAnim.FIRE_PAN_SMASH.ordinal(), 30, 42);
            center = pos();
            level.playSound(null, center.x, center.y, center.z, SoundEvents.BLAZE_SHOOT,
                    SoundSource.HOSTILE, 2.0f, 0.6f);
        }
        if (t < 40) {
            // The ring grows denser while the fire builds under the pan.
            if (t % 2 == 0) {
                // Point count rises by one per tick since the slam: 12 at t=10, 40 at t=38.
                int points = 12 + (t - 10);
                MirrorStrikes.ring(level, center, RADIUS, ParticleTypes.FLAME, points);
            }
            // Flame above the pan thickens over time: 2 particles at t=10 up to 9 at t=38.
            level.sendParticles(ParticleTypes.FLAME, center.x, center.y + 2.2, center.z,
                    2 + (t - 10) / 4, 0.3, 0.3, 0.3, 0.02);
            return false;
        }
        if (t == 40) {
            level.playSound(null, center.x, center.y, center.z, SoundEvents.GENERIC_EXPLODE.value(),
                    SoundSource.HOSTILE, 1.6f, 0.8f);
            level.sendParticles(ParticleTypes.LAVA, center.x, center.y + 0.3, center.z, 30, 3, 0.2, 3, 0);
            int rings = 4;
            // Four concentric rings at radii 1.5, 3, 4.5 and 6 with 16, 24, 32 and 40 points.
            for (int i = 1; i <= rings; i++) {
                MirrorStrikes.ring(level, center, RADIUS * i / rings, ParticleTypes.FLAME, 8 + i * 8);
            }
            for (LivingEntity v : MirrorStrikes.inCircle(level, boss, center, RADIUS, 2.5)) {
                if (strike(boss, v, 1.5, 1.8, 0.5, center)) {
                    // Math.max keeps any longer burn already on the victim.
                    v.setRemainingFireTicks(Math.max(v.getRemainingFireTicks(), 80));
                }
            }
        }
        // Ends 18 ticks after the blast.
        return t >= 58;
    }
}
