package com.daldatia.entity.boss.black;

import net.minecraft.core.particles.DustParticleOptions;
import net.minecraft.core.particles.ParticleOptions;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.phys.Vec3;

import org.joml.Vector3f;

/**
 * Server-side particle helpers for Black's moves. These broadcast to every
 * nearby player, so attack telegraphs are readable in multiplayer. All loops
 * sample a circle/line with discrete points for a crisp, predictable shape.
 */
public final class BlackFx {

    private BlackFx() {}

    // ---- color palette (DustParticleOptions packs RGB as floats) ----
    public static final ParticleOptions WARN = new DustParticleOptions(new Vector3f(1.0f, 0.12f, 0.08f), 1.3f);
    public static final ParticleOptions WARN_SOFT = new DustParticleOptions(new Vector3f(1.0f, 0.45f, 0.2f), 1.0f);
    public static final ParticleOptions DARK = new DustParticleOptions(new Vector3f(0.07f, 0.04f, 0.12f), 1.8f);
    public static final ParticleOptions DARK_EDGE = new DustParticleOptions(new Vector3f(0.45f, 0.15f, 0.7f), 1.0f);
    public static final ParticleOptions HOLY = new DustParticleOptions(new Vector3f(1.0f, 0.93f, 0.6f), 1.4f);
    public static final ParticleOptions HOLY_CORE = new DustParticleOptions(new Vector3f(1.0f, 1.0f, 1.0f), 1.0f);
    public static final ParticleOptions DECAY = new DustParticleOptions(new Vector3f(0.12f, 0.62f, 0.55f), 1.5f);
    public static final ParticleOptions DECAY_DARK = new DustParticleOptions(new Vector3f(0.03f, 0.16f, 0.14f), 2.0f);
    public static final ParticleOptions SLIME = new DustParticleOptions(new Vector3f(0.35f, 0.7f, 0.25f), 1.6f);
    public static final ParticleOptions GUARD = new DustParticleOptions(new Vector3f(0.45f, 0.72f, 1.0f), 1.3f);

    // ---- primitives ----

    /** Horizontal ring outline at y = center.y + 0.1. */
    public static void ring(ServerLevel level, Vec3 center, double radius, int points, ParticleOptions particle) {
        // points ≤ 0 draws nothing. Points are spaced 2π/points apart, so points = 4 gives 0°,
        // 90°, 180° and 270°.
        for (int i = 0; i < points; i++) {
            double a = (Math.PI * 2 * i) / points;
            // Count 1 with zero spread and speed puts each particle exactly at the computed point.
            level.sendParticles(particle, center.x + Math.cos(a) * radius, center.y + 0.1, center.z + Math.sin(a) * radius,
                    1, 0, 0, 0, 0);
        }
    }

    /** Straight particle streak from {@code a} to {@code b} sampled every {@code step} blocks. */
    public static void line(ServerLevel level, Vec3 a, Vec3 b, double step, ParticleOptions particle) {
        Vec3 d = b.subtract(a);
        double len = d.length();
        // Skips a zero-length span, which would otherwise divide by zero when building the unit
        // vector.
        if (len < 1.0E-4) return;
        Vec3 u = d.scale(1.0 / len);
        // step must be positive or the loop never ends. With len 2 and step 0.6, samples fall at
        // 0, 0.6, 1.2 and 1.8, so the end point b itself may not be drawn.
        for (double s = 0; s <= len; s += step) {
            level.sendParticles(particle, a.x + u.x * s, a.y + u.y * s, a.z + u.z * s, 1, 0, 0, 0, 0);
        }
    }

    /** Ground cone aimed along {@code dir} (XZ-flattened): two edge lines plus an arc. */
    public static void cone(ServerLevel level, Vec3 origin, Vec3 dir, double range, double halfAngle, ParticleOptions particle) {
        // A vertical or zero dir normalizes to the zero vector. The edge lines then return early
        // and every arc point lands on the origin.
        Vec3 d = new Vec3(dir.x, 0, dir.z).normalize();
        Vec3 o = origin.add(0, 0.1, 0);
        // halfAngle is in radians, because yRot takes radians.
        Vec3 left = d.yRot((float) -halfAngle);
        Vec3 right = d.yRot((float) halfAngle);
        line(level, o, o.add(left.scale(range)), 0.6, particle);
        line(level, o, o.add(right.scale(range)), 0.6, particle);
        // n = 8 gives 9 arc points, both ends included. With halfAngle π/4 they are π/16 apart.
        int n = 8;
        for (int i = 0; i <= n; i++) {
            Vec3 v = d.yRot((float) (-halfAngle + (2 * halfAngle * i / n)));
            Vec3 p = o.add(v.scale(range));
            level.sendParticles(particle, p.x, p.y, p.z, 1, 0, 0, 0, 0);
        }
    }

    /** Rectangular telegraph down a lane: starts at {@code start}, extends {@code length} along {@code dir}. */
    public static void lane(ServerLevel level, Vec3 start, Vec3 dir, double length, double halfWidth, ParticleOptions particle) {
        Vec3 d = new Vec3(dir.x, 0, dir.z).normalize();
        // (-z, 0, x) is d turned 90° in XZ. d = (1,0,0) gives side (0,0,halfWidth).
        Vec3 side = new Vec3(-d.z, 0, d.x).scale(halfWidth);
        Vec3 a = start.add(0, 0.1, 0);
        Vec3 b = a.add(d.scale(length));
        line(level, a.add(side), b.add(side), 0.7, particle);
        line(level, a.subtract(side), b.subtract(side), 0.7, particle);
        // Only the far edge is drawn. The edge at start is left open.
        line(level, b.add(side), b.subtract(side), 0.7, particle); // far edge
    }

    /** Dark vertical spear column at {@code base}, with an ink puff at mid height. */
    public static void spear(ServerLevel level, Vec3 base, double length) {
        line(level, base, base.add(0, length, 0), 0.28, DARK);
        line(level, base, base.add(0, length * 0.25, 0), 0.2, DARK_EDGE);
        // With count 1, the offsets act as random spread, so the ink spreads vertically by up to
        // about 0.3 of the length.
        level.sendParticles(ParticleTypes.SQUID_INK, base.x, base.y + length * 0.5, base.z, 1, 0.05, length * 0.3, 0.05, 0);
    }

    /** Dark shockwave ring with crits and a little smoke. */
    public static void shockRing(ServerLevel level, Vec3 center, double radius) {
        // Point counts scale with radius but have floors. Radius 3 gives 27 dark points and 15
        // crits. Radius 1 gives the minimums of 16 and 10.
        ring(level, center, radius, Math.max(16, (int) (radius * 9)), DARK);
        ring(level, center, radius, Math.max(10, (int) (radius * 5)), ParticleTypes.CRIT);
        level.sendParticles(ParticleTypes.CAMPFIRE_COSY_SMOKE, center.x, center.y + 0.2, center.z,
                3, radius * 0.5, 0.05, radius * 0.5, 0.01);
    }

    /** Holy sword column: golden blade with a white core from {@code tip} upward. */
    public static void holySword(ServerLevel level, Vec3 tip, double length) {
        Vec3 guard = tip.add(0, length, 0);
        line(level, tip, guard, 0.25, HOLY);
        // The white core starts 10% of the length above the tip, so the golden line alone shows at
        // the point.
        line(level, tip.add(0, length * 0.1, 0), guard, 0.5, HOLY_CORE);
        // The guard bar always lies along world X and does not turn with any facing.
        line(level, guard.add(-0.7, 0, 0), guard.add(0.7, 0, 0), 0.2, HOLY); // guard bar
        line(level, guard, guard.add(0, length * 0.35, 0), 0.25, DARK_EDGE); // grip
    }

    /** Single slash along a direction. */
    public static void blade(ServerLevel level, Vec3 from, Vec3 dir, double length) {
        // A zero dir normalizes to zero, so both lines return early and only the END_ROD puff at
        // from is drawn.
        Vec3 u = dir.normalize();
        line(level, from, from.add(u.scale(length)), 0.35, HOLY);
        // The core covers the outer 80% of the slash with sparser points.
        line(level, from.add(u.scale(length * 0.2)), from.add(u.scale(length)), 0.8, HOLY_CORE);
        Vec3 tip = from.add(u.scale(length));
        level.sendParticles(ParticleTypes.END_ROD, tip.x, tip.y, tip.z, 1, 0.1, 0.1, 0.1, 0.01);
    }

    /**
     * Sword arc: a single curve sweeping {@code halfAngle} to each side of
     * {@code dir} at {@code radius}. The height goes from {@code yMin} to
     * {@code yMax} (relative to {@code origin.y}) across the arc.
     */
    public static void slashArc(ServerLevel level, Vec3 origin, Vec3 dir, double radius,
                                double halfAngle, double yMin, double yMax, ParticleOptions particle) {
        Vec3 d = new Vec3(dir.x, 0, dir.z).normalize();
        final int steps = 14;
        for (int i = 0; i <= steps; i++) {
            // t runs from 0 to 1 over 15 points, both ends included. The angle and the height move
            // linearly together.
            double t = i / (double) steps;
            Vec3 v = d.yRot((float) (-halfAngle + (2 * halfAngle * t)));
            double y = yMin + (yMax - yMin) * t;
            level.sendParticles(particle, origin.x + v.x * radius, origin.y + y, origin.z + v.z * radius, 1, 0, 0, 0, 0);
        }
    }

    /**
     * Decay soul: twisting spiral arms rising from {@code base} and narrowing
     * with height. {@code intensity} adds arms, widens the spiral and adds
     * sculk souls.
     */
    public static void decaySoul(ServerLevel level, Vec3 base, int age, double intensity) {
        // Intensity 0 gives 3 strands and intensity 1 gives 6. The cast truncates, so 0.5 gives 4.
        int strands = 3 + (int) (intensity * 3);
        for (int s = 0; s < strands; s++) {
            double phase = age * 0.35 + (Math.PI * 2 * s / strands);
            for (int i = 0; i < 5; i++) {
                // Heights are i × 1.4, from 0 to 5.6, plus an offset that climbs 0 to 1.2 and
                // restarts every 7 ticks.
                double y = i * 1.4 + (age % 7) * 0.2;
                // The radius narrows with height. At intensity 1 and y = 0 it is 1.9 × 1.2 = 2.28.
                double radius = (1.9 - y * 0.12) * (0.6 + intensity * 0.6);
                // Points whose radius drops below 0.3, which can happen with a negative intensity,
                // are skipped.
                if (radius < 0.3) continue;
                double a = phase + y * 0.6; // twist with height
                level.sendParticles((i % 2 == 0) ? DECAY : DECAY_DARK, base.x + Math.cos(a) * radius, base.y + y,
                        base.z + Math.sin(a) * radius, 1, 0, 0, 0, 0);
            }
        }
        // Souls are added only every third tick. Their count grows with intensity, from 1 at
        // intensity 0 to 4 at intensity 1.
        if (age % 3 == 0) {
            level.sendParticles(ParticleTypes.SCULK_SOUL, base.x, base.y + 1.0, base.z, 1 + (int) (intensity * 3),
                    0.5, 0.9, 0.5, 0.02);
        }
    }

    /**
     * Implosion telegraph: {@code count} particles on a ring at {@code radius}
     * spiral inward and downward to {@code center} over {@code cycle} ticks,
     * looping.
     */
    public static void converge(ServerLevel level, Vec3 center, double radius, int age,
                                int cycle, int count, ParticleOptions particle) {
        // cycle must be nonzero, because int modulo by zero throws. A negative age gives k > 1.
        // With cycle 20 and age 5, k is 0.75.
        double k = 1.0 - (age % cycle) / (double) cycle; // 1 = wide open → 0 = at the core
        for (int i = 0; i < count; i++) {
            double a = (Math.PI * 2 * i / count) + age * 0.2; // slow ambient spin
            double r = radius * k;
            // Height shrinks with k as well. Radius 4 at k = 1 is 2.7 above center, and at k = 0
            // it is 0.3.
            level.sendParticles(particle, center.x + Math.cos(a) * r,
                    center.y + 0.3 + k * radius * 0.6, center.z + Math.sin(a) * r, 1, 0, 0, 0, 0);
        }
    }
}
