package com.daldatia.entity.fotifo;

import com.daldatia.entity.BossMobTargeting;
import com.daldatia.entity.FotifoEntity;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.server.level.ServerLevel;
import net.minecraft.util.Mth;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.phys.Vec3;

/**
 * Stateless facts about the world relative to Fotifo: who counts as a valid
 * victim, where things are, and small shared motion helpers.
 */
public final class FotifoTargets {
    private FotifoTargets() {}

    /** Everything Fotifo is allowed to hurt and yeet, within {@code radius}. */
    public static List<LivingEntity> victims(FotifoEntity boss, ServerLevel level, double radius) {
        List<LivingEntity> out = new ArrayList<>();
        for (LivingEntity e : BossMobTargeting.playersAndMobs(level, boss, radius)) {
            if (e == boss || !e.isAlive()) {
                continue;
            }
            if (!BossMobTargeting.isVictim(boss, e)) {
                continue;
            }
            // This recheck uses the footprint-shrunk gap, so nothing beyond radius is returned
            // whatever the query included.
            if (horizontalGap(boss, e) > radius || Math.abs(e.getY() - boss.getY()) > radius) {
                continue;
            }
            out.add(e);
        }
        return out;
    }

    /** Horizontal distance between two bodies, shrunk by their footprints. */
    public static double horizontalGap(LivingEntity a, LivingEntity b) {
        double dx = b.getX() - a.getX();
        double dz = b.getZ() - a.getZ();
        // Centres 5 apart with widths 1.0 and 0.6 give 5 - 0.5 - 0.3 = 4.2. Overlapping bodies
        // give 0.
        return Math.max(0.0, Math.sqrt(dx * dx + dz * dz)
                - a.getBbWidth() * 0.5 - b.getBbWidth() * 0.5);
    }

    /** The unit vector straight ahead from a facing, horizontal only. */
    public static Vec3 horizontal(float yawDeg) {
        float r = yawDeg * (float) (Math.PI / 180.0);
        // Yaw 0 gives (0, 0, 1) and yaw 90 gives (-1, 0, 0), matching entity facing.
        return new Vec3(-Mth.sin(r), 0.0, Mth.cos(r));
    }

    /** True when {@code e} stands inside a cone ahead of the boss. */
    public static boolean inCone(LivingEntity boss, Vec3 forward, LivingEntity e,
            double range, double halfAngleDeg, double maxDy) {
        double dx = e.getX() - boss.getX();
        double dz = e.getZ() - boss.getZ();
        double dist = Math.sqrt(dx * dx + dz * dz);
        // Range is measured to the target's near edge, not to its centre.
        if (Math.max(0.0, dist - e.getBbWidth() * 0.5) > range
                || Math.abs(e.getY() - boss.getY()) > maxDy) {
            return false;
        }
        // Closer than half a block the angle means little, so the target counts as inside. This
        // also keeps dist away from zero in the division below.
        if (dist < 0.5) {
            return true;
        }
        // This is a cosine only if forward has unit length, as horizontal() returns.
        double dot = (dx * forward.x + dz * forward.z) / dist;
        return dot >= Math.cos(Math.toRadians(halfAngleDeg));
    }

    public static boolean canSee(FotifoEntity boss, LivingEntity e) {
        return boss.hasLineOfSight(e);
    }

    /**
     * Throws {@code e} horizontally away from {@code from}; if they stand right
     * on top of it, a fixed direction is used.
     */
    public static void launch(LivingEntity e, Vec3 from, double horizontal, double vertical) {
        Vec3 away = new Vec3(e.getX() - from.x, 0.0, e.getZ() - from.z);
        // Under 0.01 blocks apart the direction is unstable to normalise, so the push goes toward
        // +Z.
        if (away.lengthSqr() < 1.0E-4) {
            away = new Vec3(0.0, 0.0, 1.0);
        }
        away = away.normalize();
        launchAlong(e, away, horizontal, vertical);
    }

    /** As {@link #launch} but along an explicit horizontal direction. */
    public static void launchAlong(LivingEntity e, Vec3 dir, double horizontal, double vertical) {
        e.setDeltaMovement(dir.x * horizontal, vertical, dir.z * horizontal);
        // hurtMarked sends the new velocity to the client. Clearing fallDistance stops earlier
        // falling from adding to landing damage.
        e.hurtMarked = true;
        e.fallDistance = 0.0F;
    }
}
