/*
 * Throws three slime blobs in a fan at the target. Each blob lands and splashes, then leaves a
 * puddle through the boss's hazard field. Landing spots follow the target during the wind-up and
 * freeze at launch. Each blob's path is a straight line from the hand with a sine arc added. All
 * blobs splash together on the final flight tick, and step returns true after RECOVER further
 * ticks.
 */
package com.daldatia.entity.boss.black.attack;

import com.daldatia.entity.boss.black.BlackAnim;
import com.daldatia.entity.boss.black.BlackAttackState;
import com.daldatia.entity.boss.black.BlackFx;
import com.daldatia.entity.boss.black.BlackHits;
import com.daldatia.entity.boss.luna.LunaHits;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.phys.Vec3;

/**
 * VOMIT_SLIME (VOMIT_PHASE3 animation).
 *
 * After a wind-up, three blobs are lobbed in a fan around the target's
 * position; each splashes on landing, damages nearby players and leaves a
 * slime puddle through the boss's hazard field.
 */
public class CorruptSlimeAttack extends BlackAttack {

    /**
     * The wind-up covers t 0–31, launch happens at t 32, the blobs land at t 52 and the attack
     * ends at t 72.
     */
    private static final int AIM = 32;
    private static final int FLIGHT = 20;
    private static final int RECOVER = 20;
    private static final double SPREAD = 3.6;   // sideways spacing between the three blobs
    private static final double SPLASH_R = 1.6;
    private static final double PUDDLE_R = 2.6;
    /**
     * The peak height added to the straight path at mid-flight.
     */
    private static final double ARC = 4.0;
    private static final double MAX_RANGE = 22.0;

    /**
     * Start and end points are fixed at launch, and to is already on the ground.
     */
    private record Blob(Vec3 from, Vec3 to) {}

    private final List<Blob> blobs = new ArrayList<>();
    private Vec3 aimDir = new Vec3(0, 0, 1);
    private Vec3 aimPos = Vec3.ZERO;

    @Override protected boolean step() {
        int s = t;

        if (s == 0) play(BlackAnim.VOMIT_PHASE3);
        if (s < AIM) {
            setState(BlackAttackState.PREPARE);
            boss.getNavigation().stop();
            faceTarget();
            // Slime gathers at the hand during the wind-up.
            if (s % 2 == 0) BlackFx.converge(level, handPos(), 1.6, s, 8, 6, BlackFx.SLIME);
            if (s == 12) level.playSound(null, boss.getX(), boss.getY(), boss.getZ(), SoundEvents.SLIME_SQUISH, SoundSource.HOSTILE, 2.0F, 0.5F);
            // Refreshed on every wind-up tick, so the throw aims where the target stood on tick
            // 31.
            aimPos = target.position();
            return false;
        }

        if (s == AIM) {
            setState(BlackAttackState.EXECUTE);
            aimDir = horizontalDirTo(aimPos);
            // Rotating aimDir by 90° in the horizontal plane gives the fan's sideways axis.
            Vec3 side = new Vec3(-aimDir.z, 0, aimDir.x);
            Vec3 from = handPos();
            for (int i = -1; i <= 1; i++) {
                // i = −1, 0, 1 gives offsets of −3.6, 0 and +3.6 along side, each pulled within
                // MAX_RANGE.
                Vec3 to = clampRange(aimPos.add(side.scale(i * SPREAD)));
                // Finds the floor starting 2 blocks above the aimed point.
                double gy = LunaHits.groundY(level, to.x, to.y + 2.0, to.z);
                blobs.add(new Blob(from, new Vec3(to.x, gy, to.z)));
            }
            level.playSound(null, boss.getX(), boss.getY(), boss.getZ(), SoundEvents.SLIME_JUMP, SoundSource.HOSTILE, 2.0F, 0.4F);
            level.playSound(null, boss.getX(), boss.getY(), boss.getZ(), SoundEvents.WARDEN_ATTACK_IMPACT, SoundSource.HOSTILE, 1.0F, 1.4F);
        }
        int f = s - AIM;

        // The upper bound is inclusive, so flight spans 21 ticks, f 0–20, and f = 0 falls on the
        // launch tick itself.
        if (f <= FLIGHT) {
            setState(BlackAttackState.EXECUTE);
            // The lobbed blob the player anticipates: shrinking target ring + slime trail.
            boss.faceToward(boss.position().add(aimDir));
            double k = f / (double) FLIGHT;
            for (Blob b : blobs) {
                if (f % 2 == 0) {
                    BlackFx.ring(level, b.to(), PUDDLE_R, 18, BlackFx.WARN_SOFT);
                    BlackFx.ring(level, b.to(), Math.max(0.4, PUDDLE_R * (1 - k)), 10, BlackFx.WARN);
                }
                // Linear travel plus ARC·sin(πk). At k = 0.5 the blob is midway and 4 blocks above
                // the line, and it is back on the line at k = 1.
                Vec3 p = b.from().add(b.to().subtract(b.from()).scale(k)).add(0, ARC * Math.sin(Math.PI * k), 0);
                level.sendParticles(BlackFx.SLIME, p.x, p.y, p.z, 4, 0.12, 0.12, 0.12, 0);
                level.sendParticles(ParticleTypes.SQUID_INK, p.x, p.y, p.z, 1, 0.1, 0.1, 0.1, 0);
            }
            // Every blob splashes on the same tick, when k = 1.
            if (f == FLIGHT) for (Blob b : blobs) splash(b.to());
            return false;
        }

        setState(BlackAttackState.RECOVERY);
        // The attack ends when f reaches 40, which is t 72.
        return f >= FLIGHT + RECOVER;
    }

    // Pulls a landing spot back to at most MAX_RANGE horizontally from the boss.
    private Vec3 clampRange(Vec3 to) {
        Vec3 d = new Vec3(to.x - boss.getX(), 0, to.z - boss.getZ());
        double len = d.length();
        if (len <= MAX_RANGE) return to;
        // For example, with the boss at the origin and a point at (30, y, 40), len is 50. Scaling
        // to 22 gives (13.2, y, 17.6), and the original y is kept.
        Vec3 u = d.scale(1.0 / len);
        return new Vec3(boss.getX() + u.x * MAX_RANGE, to.y, boss.getZ() + u.z * MAX_RANGE);
    }

    private void splash(Vec3 spot) {
        level.playSound(null, spot.x, spot.y, spot.z, SoundEvents.SLIME_SQUISH, SoundSource.HOSTILE, 2.0F, 0.7F);
        level.sendParticles(BlackFx.SLIME, spot.x, spot.y + 0.3, spot.z, 24, 0.9, 0.3, 0.9, 0.15);
        level.sendParticles(ParticleTypes.ITEM_SLIME, spot.x, spot.y + 0.3, spot.z, 12, 0.7, 0.3, 0.7, 0.1);
        for (LivingEntity p : LunaHits.inCircle(players, spot, SPLASH_R, 3.0))
            BlackHits.hurt(level, boss, p, 0.7f, spot, 0.4);
        // Each landing leaves a puddle with the larger PUDDLE_R, the same radius as the outer
        // warning ring.
        boss.hazards().addPuddle(level, spot, PUDDLE_R);
    }

    @Override public void cleanup() {
        super.cleanup();
        // Empties the landing spots held from this run.
        blobs.clear();
    }
}
