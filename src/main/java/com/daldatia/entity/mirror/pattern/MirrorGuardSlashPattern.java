/*
 * Runs an illusion move: for the first 12 act ticks the illusion turns toward the target. From
 * tick 10 to 19 it lunges, and every other tick before 20 it draws three beams outlining a
 * 100-degree cone. On tick 20 it plays a sweep sound, lays a fan of sweep particles and strikes
 * each victim inside the cone. It reports done at tick 32, after which the base class disperses
 * the mirror. dir and lunge carry the aim and lunge length between ticks.
 */
package com.daldatia.entity.mirror.pattern;

import com.daldatia.entity.guardcaptain.GuardCaptainAnim;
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

/**
 * Guard Captain's cleaving fan sweep: a lingering target-facing cone held as bright slash beams,
 * then a single arc of sweep particles and one area hit.
 */
public class MirrorGuardSlashPattern extends MirrorIllusionPattern {
    private static final double REACH = 6.5;
    private static final double HALF_ANGLE = 50.0;

    /**
     * Stays +Z if the target is null for the whole aiming window.
     */
    private Vec3 dir = new Vec3(0, 0, 1);
    private double lunge;

    @Override public MirrorIllusionKind kind() { return MirrorIllusionKind.GUARD_CAPTAIN; }
    @Override protected ParticleOptions tint() { return MirrorShardFx.shard(1f, 0.95f, 0.7f); }

    @Override
    protected boolean act(MirrorOfRancorEntity b, ServerLevel level, LivingEntity t, int tick) {
        Vec3 pos = pos();
        // Aim is frozen after tick 11, so the lunge and the hit use the last direction sampled.
        if (tick < 12 && t != null) {
            dir = MirrorStrikes.flat(t.position().subtract(pos));
            face(dir);
        }
        // Anchors map tick 12 to clip time 0 and tick 20 to clip time 7, so the clip runs slightly
        // slow until the hit, then advances one per tick.
        if (tick == 12) play(GuardCaptainAnim.SLASH.ordinal(), 8, 7);
        if (tick == 10) {
            // Lunge up to 6 blocks, stopping about 3 blocks short of the target.
            double d = t == null ? 0 : Math.hypot(t.getX() - pos.x, t.getZ() - pos.z);
            // Example: target 8 blocks away gives 5, target 12 away caps at 6, target 2 away gives
            // 0 and no lunge.
            lunge = Math.max(0, Math.min(6.0, d - 3.0));
        }
        // Ten steps of lunge/10 each; a step that would collide is skipped, so the illusion can
        // end short.
        if (tick >= 10 && tick < 20 && lunge > 0) slide(level, illusion, dir.scale(lunge / 10.0));

        if (tick < 20) { // telegraph the cone before the hit
            if (tick % 2 == 0) {
                Vec3 c = pos.add(0, 0.9, 0);
                // Steps by HALF_ANGLE, giving beams at -50, 0 and 50 degrees.
                for (double a = -HALF_ANGLE; a <= HALF_ANGLE; a += HALF_ANGLE) {
                    MirrorStrikes.beam(level, c, c.add(MirrorStrikes.rotateY(dir, a).scale(REACH)),
                            MirrorShardFx.shard(1f, 0.95f, 0.7f), 0.7);
                }
            }
            return false;
        }
        if (tick == 20) {
            Vec3 c = pos.add(0, 0.9, 0);
            level.playSound(null, pos.x, pos.y, pos.z, SoundEvents.PLAYER_ATTACK_SWEEP,
                    SoundSource.HOSTILE, 2.0f, 0.6f);
            // Steps of 12.5 degrees give nine particles across the cone at 85% reach.
            for (double a = -HALF_ANGLE; a <= HALF_ANGLE; a += HALF_ANGLE / 4) {
                Vec3 p = c.add(MirrorStrikes.rotateY(dir, a).scale(REACH * 0.85));
                level.sendParticles(ParticleTypes.SWEEP_ATTACK,
                        p.x, p.y, p.z, 1, 0, 0, 0, 0);
            }
            // The box is only a coarse prefilter; the distance and angle checks below do the real
            // test.
            AABB area = new AABB(c, c).inflate(REACH + 1, 2.6, REACH + 1);
            for (LivingEntity v : MirrorStrikes.victims(level, b, area)) {
                Vec3 to = new Vec3(v.getX() - pos.x, 0, v.getZ() - pos.z);
                double dd = to.length();
                // Distance is horizontal from the illusion, with half the victim's width added to
                // the reach.
                if (dd > REACH + v.getBbWidth() * 0.5) continue;
                // A victim almost at the centre skips the angle test because its direction is
                // undefined; the clamp keeps acos within its domain against rounding.
                if (dd > 1e-3 && Math.toDegrees(Math.acos(Math.max(-1.0,
                        Math.min(1.0, to.normalize().dot(dir))))) > HALF_ANGLE) continue;
                strike(b, v, 1.3, 1.1, 0.35, pos);
            }
        }
        // The move ends 12 ticks after the hit.
        return tick >= 32;
    }
}
