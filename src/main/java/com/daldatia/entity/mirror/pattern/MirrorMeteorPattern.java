/*
 * Drops six staggered meteors around one target, driven by act being called with a rising tick t.
 * At tick 0 plan fills points with floor positions and impact ticks 56, 59 and so on up to 71. On
 * each tick act draws the warning rings, draws a falling trail during the last FALL ticks before
 * each impact, and at each impact tick sets off an explosion that strikes everything within
 * RADIUS. The pattern ends ten ticks after lastImpact.
 */
package com.daldatia.entity.mirror.pattern;

import com.daldatia.entity.blanche.BlancheAnim;
import com.daldatia.entity.mirror.MirrorCombat;
import com.daldatia.entity.mirror.MirrorIllusionKind;
import com.daldatia.entity.mirror.MirrorOfRancorEntity;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.core.particles.ParticleOptions;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.phys.Vec3;

/**
 * <b>Метеоры Бланш</b>: шесть метеоров по очереди падают на отмеченные круги.
 * Первый целит туда, где игрок окажется с учётом его движения, остальные
 * ложатся вокруг игрока, не слишком близко друг к другу. Перед самым падением
 * в круге загорается внутреннее огненное кольцо.
 */
public class MirrorMeteorPattern extends MirrorIllusionPattern {

    private static final int COUNT = 6;
    private static final int WARN = 56;
    private static final int FALL = 14;
    private static final double RADIUS = 2.2;

    /**
     * The impact tick is stored as a double alongside the coordinates and is cast back to int in
     * act.
     */
    private final List<double[]> points = new ArrayList<>(); // x, y, z, impactTick
    private int lastImpact;

    @Override public MirrorIllusionKind kind() { return MirrorIllusionKind.BLANCHE; }
    @Override protected ParticleOptions tint() { return MirrorShardFx.shard(0.7f, 0.8f, 1.0f); }

    private void plan(ServerLevel level, LivingEntity target) {
        points.clear();
        // The first point aims at the target's position plus its velocity times 10, so a velocity
        // of 0.25 on x puts it 2.5 blocks ahead; it is then jittered by up to one block on each
        // axis.
        Vec3 aim = target.position().add(targetVelocity().scale(10));
        for (int i = 0; i < COUNT; i++) {
            for (int guard = 1; ; guard++) {
                double x, z;
                if (i == 0) {
                    x = aim.x + (level.random.nextDouble() - 0.5) * 2.0;
                    z = aim.z + (level.random.nextDouble() - 0.5) * 2.0;
                } else {
                    double a = level.random.nextDouble() * Math.PI * 2;
                    double r = 3.0 + level.random.nextDouble() * 6.0;
                    x = target.getX() + Math.cos(a) * r;
                    z = target.getZ() + Math.sin(a) * r;
                }
                // A candidate closer than 2.8 horizontally to a planned point is rerolled, but the
                // twelfth try is accepted anyway, so the loop always ends.
                if (guard >= 12 || !tooClose(x, z)) {
                    // The floor is probed from two blocks above the target's feet, at the chosen
                    // column.
                    double fy = MirrorCombat.floorY(level, x, target.getY() + 2, z);
                    // Impacts follow the index three ticks apart: point 0 lands at 56 and point 5
                    // at 71.
                    int impact = WARN + i * 3;
                    points.add(new double[]{x, fy, z, impact});
                    break;
                }
            }
        }
        lastImpact = WARN + (COUNT - 1) * 3;
    }

    private boolean tooClose(double x, double z) {
        for (double[] q : points) if (Math.hypot(q[0] - x, q[2] - z) < 2.8) return true;
        return false;
    }

    @Override
    protected boolean act(MirrorOfRancorEntity boss, ServerLevel level, LivingEntity target, int t) {
        if (t == 0) play(BlancheAnim.METEOR_CAST.ordinal(), 20, 24, WARN, 28);
        // Without a target at tick 0, points and lastImpact keep their previous values; on a new
        // instance lastImpact is 0, so the pattern ends at tick 10.
        if (t == 0 && target != null) {
            plan(level, target);
            level.playSound(null, pos().x, pos().y, pos().z, SoundEvents.BEACON_POWER_SELECT, SoundSource.HOSTILE, 2.0f, 1.5f);
        }
        if (t < 24 && target != null) face(MirrorStrikes.flat(target.position().subtract(pos())));

        ParticleOptions warn = MirrorShardFx.shard(0.7f, 0.8f, 1.0f);
        for (double[] q : points) {
            int impact = (int) q[3];
            if (t < impact) {
                if (t % 3 == 0) {
                    MirrorStrikes.ring(level, new Vec3(q[0], q[1], q[2]), RADIUS, warn, 18);
                    // In the last 12 ticks before impact, an inner fire ring of radius 1.32 joins
                    // the outer ring; for point 0 this happens at ticks 45, 48, 51 and 54.
                    if (impact - t <= 12)
                        MirrorStrikes.ring(level, new Vec3(q[0], q[1], q[2]), 1.32,
                                ParticleTypes.SOUL_FIRE_FLAME, 10);
                }
            }
            // Падение: звезда в небе
            int start = impact - FALL;
            if (t >= start && t < impact) {
                // The star drops linearly from 16 blocks up at impact - FALL to about 1.1 blocks
                // up on the tick before impact.
                double h = 16.0 * (1.0 - (t - start) / (double) FALL);
                level.sendParticles(ParticleTypes.SOUL_FIRE_FLAME, q[0], q[1] + h, q[2],
                        6, 0.35, 0.35, 0.35, 0.02);
                level.sendParticles(ParticleTypes.END_ROD, q[0], q[1] + h + 0.5, q[2],
                        3, 0.2, 0.6, 0.2, 0);
            }
            if (t == impact) {
                Vec3 c = new Vec3(q[0], q[1], q[2]);
                level.sendParticles(ParticleTypes.EXPLOSION, c.x, c.y + 0.5, c.z, 2, 0.8, 0.3, 0.8, 0);
                level.sendParticles(ParticleTypes.SOUL_FIRE_FLAME, c.x, c.y + 0.4, c.z,
                        20, 1.0, 0.4, 1.0, 0.08);
                level.playSound(null, c.x, c.y, c.z, SoundEvents.GENERIC_EXPLODE.value(), SoundSource.HOSTILE, 1.4f, 1.3f);
                for (LivingEntity v : MirrorStrikes.inCircle(level, boss, c, RADIUS, 2.0))
                    strike(boss, v, 1.0, 1.0, 0.5, c);
            }
        }
        // With six points this is tick 81.
        return t >= lastImpact + 10;
    }
}
