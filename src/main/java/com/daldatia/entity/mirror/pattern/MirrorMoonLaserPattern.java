/*
 * Lays four floor lines around one target and turns them into short-lived light columns, driven by
 * act being called with a rising tick t. At tick 0 plan records the lines and an empty hit set for
 * each. Until WARN, act draws the lines as warnings every third tick; then, for ACTIVE ticks, it
 * draws a column over each line and strikes entities near it. hits is indexed like lines, so an
 * entity is struck at most once per line. The pattern ends at tick 62, after six idle ticks.
 */
package com.daldatia.entity.mirror.pattern;

import com.daldatia.entity.boss.luna.LunaAnim;
import com.daldatia.entity.mirror.MirrorCombat;
import com.daldatia.entity.mirror.MirrorIllusionKind;
import com.daldatia.entity.mirror.MirrorOfRancorEntity;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.UUID;

import net.minecraft.core.particles.ParticleOptions;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;

/**
 * <b>Лунный лазер</b>: четыре линии под случайными углами ложатся на пол —
 * одна на упреждённом месте игрока, остальные вокруг него. После предупреждения
 * над каждой встаёт столб света, задевающий каждую цель не больше одного раза.
 */
public class MirrorMoonLaserPattern extends MirrorIllusionPattern {

    private static final int WARN = 40;
    private static final int ACTIVE = 16;
    private static final double LENGTH = 18.0;
    private static final double HALF_WIDTH = 0.9;

    private final List<Vec3[]> lines = new ArrayList<>(); // [начало, конец] на полу
    private final List<Set<UUID>> hits = new ArrayList<>();

    @Override public MirrorIllusionKind kind() { return MirrorIllusionKind.LUNA; }
    @Override protected ParticleOptions tint() { return MirrorShardFx.shard(0.8f, 0.9f, 1.0f); }

    private void plan(ServerLevel level, LivingEntity target) {
        lines.clear();
        hits.clear();
        for (int i = 0; i < 4; i++) {
            Vec3 center;
            if (i == 0) {
                center = target.position().add(targetVelocity().scale(12));
            } else {
                double a = level.random.nextDouble() * Math.PI * 2;
                double r = 3.0 + level.random.nextDouble() * 6.0;
                center = target.position().add(Math.cos(a) * r, 0, Math.sin(a) * r);
            }
            double floor = MirrorCombat.floorY(level, center.x, target.getY() + 2, center.z);
            // Each line is the unit X vector turned about Y by a random value below 180, reaching
            // 9 blocks each way from its centre, 0.08 above the floor.
            Vec3 dir = MirrorStrikes.rotateY(new Vec3(1, 0, 0), level.random.nextDouble() * 180);
            Vec3 c = new Vec3(center.x, floor + 0.08, center.z);
            lines.add(new Vec3[]{c.subtract(dir.scale(9)), c.add(dir.scale(9))});
            hits.add(new HashSet<>());
        }
    }

    @Override
    protected boolean act(MirrorOfRancorEntity boss, ServerLevel level, LivingEntity target, int t) {
        if (t == 0) play(LunaAnim.LASER_STRIKE.ordinal(), 14, 12, WARN, 20, 62, 44);
        if (t == 0 && target != null) {
            plan(level, target);
            level.playSound(null, pos().x, pos().y, pos().z, SoundEvents.BEACON_ACTIVATE, SoundSource.HOSTILE, 2.0f, 1.6f);
        }
        if (t < 30 && target != null) face(MirrorStrikes.flat(target.position().subtract(pos())));

        ParticleOptions warn = MirrorShardFx.shard(0.8f, 0.9f, 1.0f);
        for (int i = 0; i < lines.size(); i++) {
            Vec3 a = lines.get(i)[0];
            Vec3 b = lines.get(i)[1];
            if (t < WARN) {
                if (t % 3 == 0) MirrorStrikes.beam(level, a, b, warn, 1.0);
                continue;
            }
            int f = t - WARN;
            // Active frames run from tick 40 to 55; after that a line does nothing until the
            // pattern ends.
            if (f >= ACTIVE) continue;
            if (f == 0) level.playSound(null, (a.x + b.x) / 2, a.y, (a.z + b.z) / 2,
                    SoundEvents.BEACON_POWER_SELECT, SoundSource.HOSTILE, 1.6f, 1.8f);
            // On even active frames, eight beams are stacked from 0 to 14 blocks above the line.
            if (f % 2 == 0) {
                // Столб света над линией
                for (double h = 0; h <= 14; h += 2)
                    MirrorStrikes.beam(level, a.add(0, h, 0), b.add(0, h, 0), ParticleTypes.END_ROD, 1.6);
            }
            // Попадание: полоса вокруг линии, каждая цель — не больше одного раза.
            AABB box = new AABB(a, b)
                    .inflate(1.9, 0, 1.9).expandTowards(0, 14, 0).expandTowards(0, -1, 0);
            for (LivingEntity v : MirrorStrikes.victims(level, boss, box)) {
                Vec3 c = v.position();
                // An entity is hit when its horizontal distance to the segment is at most
                // HALF_WIDTH plus half its width, so 1.2 for a width of 0.6. Its UUID is recorded
                // only after that check, and add returns false for a repeat, so the same line
                // never hits it again.
                if (MirrorStrikes.distToSegment(new Vec3(c.x, a.y, c.z), a, b) <= HALF_WIDTH + v.getBbWidth() * 0.5
                        && hits.get(i).add(v.getUUID()))
                    strike(boss, v, 1.1, 0.5, 0.6, new Vec3((a.x + b.x) / 2, a.y, (a.z + b.z) / 2));
            }
        }
        return t >= 62;
    }

    @Override
    protected void onDisperse(MirrorOfRancorEntity boss, ServerLevel level) {
        lines.clear();
        hits.clear();
    }
}
