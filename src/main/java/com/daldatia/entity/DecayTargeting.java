package com.daldatia.entity;

import java.util.List;

import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.phys.Vec3;

/** Shared victim / area selection for The Decay's melee attacks. */
public final class DecayTargeting {
    private DecayTargeting() {}

    /** A hittable, non-ally victim for The Decay. */
    public static boolean isValidVictim(DaldaTiaEntity boss, LivingEntity e, LivingEntity mainTarget) {
        if (e == boss || !e.isAlive() || (e instanceof DecayMinion m && m.isMinionOf(boss))) return false;
        if (e == mainTarget) return true; // the entity The Decay targets directly is always fair game
        if (BossMobTargeting.isHostileMob(boss, e)) return true;
        return e instanceof Player p && !p.isSpectator() && !p.isCreative();
    }

    /** Hittable victims inside a forward cone: dot threshold for arc membership, centre-to-centre
     *  horizontal reach extended by half the victim's body width. */
    public static List<LivingEntity> findInCone(DaldaTiaEntity boss, LivingEntity mainTarget, Vec3 dir,
                                                double reach, double halfArcDegrees, double verticalInflate) {
        // The ratio below is a true cosine only when dir's horizontal part (x, z) has unit length.
        // For example, halfArcDegrees 60 gives minCos 0.5.
        double minCos = Math.cos(Math.toRadians(halfArcDegrees));
        return boss.level().getEntitiesOfClass(LivingEntity.class,
                boss.getBoundingBox().inflate(reach, verticalInflate, reach), e -> {
            if (!isValidVictim(boss, e, mainTarget)) return false;
            double dx = e.getX() - boss.getX(), dz = e.getZ() - boss.getZ();
            double horiz = Math.sqrt(dx * dx + dz * dz);
            // Reach is measured to the victim's centre and widened by half its width. For example,
            // reach 3 and width 0.6 allow a centre up to 3.3 away.
            if (horiz > reach + e.getBbWidth() * 0.5) return false;
            // A victim standing on the boss's centre has no direction, so it counts as inside.
            // This also avoids dividing by zero.
            if (horiz < 0.001) return true;
            return (dx * dir.x + dz * dir.z) / horiz >= minCos;
        });
    }
}
