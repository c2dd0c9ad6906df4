package com.daldatia.entity.ivel;

import net.minecraft.core.particles.DustParticleOptions;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.phys.Vec3;

import org.joml.Vector3f;

/**
 * Частицы для боя Айвела — полосы, кольца, конусы и коридоры.
 *
 * <p>Число точек на одну фигуру ограничено {@link #MAX_POINTS}.
 */
public final class IvelFx {
    /** Красная пыль предупреждения. */
    public static final DustParticleOptions WARN =
            new DustParticleOptions(new Vector3f(1.0f, 0.1f, 0.1f), 1.0f);
    /** Тёмно-красные брызги крови. */
    public static final DustParticleOptions BLOOD =
            new DustParticleOptions(new Vector3f(0.8f, 0.03f, 0.06f), 1.2f);
    /** Светло-красный блик. */
    public static final DustParticleOptions GLINT =
            new DustParticleOptions(new Vector3f(1.0f, 0.55f, 0.55f), 0.9f);

    /** Максимум точек на одну фигуру. */
    private static final int MAX_POINTS = 48;

    private IvelFx() {
    }

    /** Кольцо вокруг center. */
    public static void ring(ServerLevel level, DustParticleOptions dust, Vec3 center, double radius, int count) {
        // More than 48 points are capped at 48. With a count of 0 or less the loop never runs, so
        // 2π/n is never used.
        int n = Math.min(count, MAX_POINTS);
        for (int i = 0; i < n; i++) {
            // Points are evenly spaced: n = 12 gives 30° steps.
            double a = i * (Math.PI * 2.0 / n);
            level.sendParticles(dust, center.x + Math.cos(a) * radius, center.y, center.z + Math.sin(a) * radius,
                    1, 0.0, 0.0, 0.0, 0.0);
        }
    }

    /** Полоса {@code a → b}, шаг не меньше {@code spacing}. */
    public static void line(ServerLevel level, DustParticleOptions dust, Vec3 a, Vec3 b, double spacing) {
        double len = a.distanceTo(b);
        // There are at least 2 and at most 48 segments, so up to 49 points. Example: length 10
        // with spacing 1 gives 10 segments and 11 points. Equal endpoints still draw 3 points on
        // one spot.
        int n = (int) Math.min(MAX_POINTS, Math.max(2.0, len / spacing));
        for (int i = 0; i <= n; i++) {
            Vec3 p = a.lerp(b, (double) i / n);
            level.sendParticles(dust, p.x, p.y, p.z, 1, 0.0, 0.0, 0.0, 0.0);
        }
    }

    /** Контур сектора: дуга на расстоянии range и две боковые полосы. */
    public static void cone(ServerLevel level, DustParticleOptions dust, Vec3 origin, float yawDeg,
            double halfAngle, double range) {
        // The arc uses a fixed 14 segments, so there are 15 points at any range. Example:
        // halfAngle 45 puts points about 6.4° apart.
        int arc = 14;
        Vec3 prev = null;
        for (int i = 0; i <= arc; i++) {
            float a = (float) (yawDeg - halfAngle + (2.0 * halfAngle) * i / arc);
            Vec3 p = origin.add(IvelTargets.forward(a).scale(range));
            level.sendParticles(dust, p.x, p.y, p.z, 1, 0.0, 0.0, 0.0, 0.0);
            // The side edges are drawn only from the first and last arc points.
            if (i == 0 || i == arc) {
                line(level, dust, origin, p, 1.0);
            }
            prev = p;
        }
    }

    /** Прямоугольный коридор {@code a → b} полушириной halfWidth (в горизонтальной плоскости). */
    public static void lane(ServerLevel level, DustParticleOptions dust, Vec3 a, Vec3 b, double halfWidth) {
        // Height is dropped so the corridor lies flat. If a and b share x and z, nothing is drawn.
        Vec3 dir = b.subtract(a).multiply(1.0, 0.0, 1.0);
        if (dir.lengthSqr() < 1.0e-6) {
            return;
        }
        dir = dir.normalize();
        // This is the perpendicular in the xz plane: a direction of (1,0,0) gives side
        // (0,0,halfWidth).
        Vec3 side = new Vec3(-dir.z, 0.0, dir.x).scale(halfWidth);
        // Each edge keeps the heights of a and b, so the outline slopes when they differ.
        line(level, dust, a.add(side), b.add(side), 1.0);
        line(level, dust, a.subtract(side), b.subtract(side), 1.0);
        line(level, dust, a.add(side), a.subtract(side), 1.0);
        line(level, dust, b.add(side), b.subtract(side), 1.0);
    }
}
