/*
 * Runs a charged fireball attack. For the first CHARGE ticks, act re-aims from the mouth at the
 * target's predicted position and draws the charge. At tick CHARGE it launches the ball. From then
 * on, stepBall moves the ball one step per tick until it explodes. The fields ball, vel, life and
 * explodedAt carry that flight between calls. act reports completion 10 ticks after the explosion.
 */
package com.daldatia.entity.mirror.pattern;

import com.daldatia.entity.mirror.MirrorIllusionKind;
import com.daldatia.entity.mirror.MirrorOfRancorEntity;

import net.minecraft.core.particles.ParticleOptions;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;

/** ANNIHILATOR — a flaming charge built at the mouth, then fired at the
 *  player's position predicted over the flight time; it flies as a slow fireball
 *  and explodes on the first block or player contact. */
public class MirrorFireballPattern extends MirrorIllusionPattern {

    /**
     * Ticks spent charging; the ball is launched on exactly this tick.
     */
    private static final int CHARGE = 40;
    /**
     * Blocks travelled per tick; also the flight speed used to estimate lead time.
     */
    private static final double SPEED = 0.85;
    private static final double BLAST = 3.0;

    private Vec3 aim = new Vec3(0, 0, 1);
    private Vec3 ball;
    private Vec3 vel;
    private int life;
    /**
     * Stays -1 until the ball explodes, then holds the tick of the explosion, which starts the
     * 10-tick wind-down.
     */
    private int explodedAt = -1;

    @Override public MirrorIllusionKind kind() { return MirrorIllusionKind.ANNIHILATOR; }
    @Override protected ParticleOptions tint() { return MirrorShardFx.shard(0.8f, 0.6f, 1.0f); }

    /**
     * Clears flight state so the charge begins with no ball and a zero life count; aim keeps its
     * previous value until a target is seen.
     */
    @Override
    protected void onAppear(MirrorOfRancorEntity boss, ServerLevel level) {
        ball = null;
        explodedAt = -1;
        life = 0;
    }

    private Vec3 mouth() { return pos().add(0, 1.6, 0); }

    @Override
    protected boolean act(MirrorOfRancorEntity boss, ServerLevel level, LivingEntity target, int t) {
        if (t == 16) play(0);
        if (t < CHARGE) {
            if (target != null) {
                Vec3 mouth = mouth();
                double dist = target.position().distanceTo(mouth);
                // Lead equals the estimated flight time dist / SPEED, capped at 20 ticks, times
                // 0.6, applied to the target's velocity. At 8.5 blocks that is 10 ticks, so the
                // lead is 6 ticks of motion; at 30 blocks the cap gives 12 ticks.
                Vec3 predicted = target.position().add(0, 1.0, 0)
                        .add(targetVelocity().scale(Math.min(dist / SPEED, 20) * 0.6));
                aim = predicted.subtract(mouth).normalize();
                face(MirrorStrikes.flat(aim));
            }
            Vec3 mouth = mouth().add(aim.scale(1.2));
            // Both count and spread grow as the charge builds: 2 particles with no spread at t=0,
            // 8 particles with 0.27 spread at t=36.
            level.sendParticles(ParticleTypes.FLAME, mouth.x, mouth.y, mouth.z,
                    2 + t / 6, 0.3 * t / CHARGE, 0.3 * t / CHARGE, 0.3 * t / CHARGE, 0.02);
            // Every fourth tick, draws the aim line out to 30 blocks or to the first block in the
            // way.
            if (t % 4 == 0) {
                MirrorStrikes.beam(level, mouth(),
                        MirrorStrikes.clipEnd(level, mouth(), aim, 30),
                        MirrorShardFx.shard(0.8f, 0.6f, 1.0f), 1.5);
            }
            return false;
        }
        // Launch point is 1.2 blocks ahead of the mouth, matching where the charge particles were
        // drawn.
        if (t == CHARGE) {
            ball = mouth().add(aim.scale(1.2));
            vel = aim.scale(SPEED);
            level.playSound(null, ball.x, ball.y, ball.z, SoundEvents.ENDER_DRAGON_SHOOT,
                    SoundSource.HOSTILE, 2.0f, 0.8f);
        }
        if (ball != null) stepBall(boss, level, t);
        // Finishes only after an explosion; while the ball is still charging or in flight, this
        // stays false.
        return explodedAt >= 0 && t >= explodedAt + 10;
    }

    /**
     * Advances the ball one step, checking blocks by clipping along vel and checking entities by a
     * swept test over the step. It explodes on a block hit, a player hit, or after 70 steps (about
     * 59.5 blocks).
     */
    private void stepBall(MirrorOfRancorEntity boss, ServerLevel level, int t) {
        Vec3 next = ball.add(vel);
        // A clip shorter than a full step means a block is in the way.
        Vec3 end = MirrorStrikes.clipEnd(level, ball, vel.normalize(), SPEED);
        // The 0.001 margin keeps a full step that differs from SPEED only by rounding from
        // counting as a block hit.
        boolean blockHit = end.distanceTo(ball) < SPEED - 0.001;
        life++;

        boolean playerHit = false;
        for (LivingEntity v : MirrorStrikes.victims(level, boss, new AABB(ball, next).inflate(1.0))) {
            // Counts as contact when the entity's centre lies within 1.1 blocks plus half its
            // width of the segment travelled this tick.
            if (MirrorStrikes.distToSegment(v.getBoundingBox().getCenter(), ball, next) <= 1.1 + v.getBbWidth() * 0.5) {
                playerHit = true;
                break;
            }
        }
        // On a block hit, the ball stops at the clip point, so the blast centres on the surface
        // rather than inside the block.
        ball = blockHit ? end : next;

        level.sendParticles(ParticleTypes.FLAME, ball.x, ball.y, ball.z, 8, 0.35, 0.35, 0.35, 0.03);
        level.sendParticles(ParticleTypes.DRAGON_BREATH, ball.x, ball.y, ball.z, 3, 0.3, 0.3, 0.3, 0.01);
        level.sendParticles(ParticleTypes.LARGE_SMOKE, ball.x, ball.y, ball.z, 2, 0.2, 0.2, 0.2, 0.01);

        if (blockHit || playerHit || life >= 70) {
            Vec3 c = ball;
            level.sendParticles(ParticleTypes.EXPLOSION, c.x, c.y, c.z, 3, 1.0, 0.6, 1.0, 0);
            level.sendParticles(ParticleTypes.FLAME, c.x, c.y, c.z, 40, 1.4, 0.8, 1.4, 0.1);
            level.playSound(null, c.x, c.y, c.z, SoundEvents.GENERIC_EXPLODE.value(),
                    SoundSource.HOSTILE, 2.0f, 0.8f);
            for (LivingEntity v : MirrorStrikes.victims(level, boss, new AABB(c, c).inflate(BLAST))) {
                // Skips entities whose centre is farther than BLAST plus half their width,
                // trimming the square search box down to a sphere.
                if (v.getBoundingBox().getCenter().distanceTo(c) > BLAST + v.getBbWidth() * 0.5) continue;
                if (strike(boss, v, 1.0, 1.0, 0.5, c)) {
                    // Math.max keeps a longer existing burn rather than shortening it to 80 ticks.
                    v.setRemainingFireTicks(Math.max(v.getRemainingFireTicks(), 80));
                }
            }
            // Clearing ball stops further steps; explodedAt starts the countdown checked in act.
            ball = null;
            explodedAt = t;
        }
    }

    @Override
    protected void onDisperse(MirrorOfRancorEntity boss, ServerLevel level) {
        // Drops any ball in flight so no further steps or explosion follow.
        ball = null;
    }
}
