package com.daldatia.entity.boss.mechanical.witherzero;

import com.daldatia.combat.MechContext;
import com.daldatia.combat.MechTargeting;

import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.phys.Vec3;

/**
 * Orbits the target at a fixed radius above it, with a sinusoidal height bob
 * and a random orbit direction re-rolled every 3 to 7 seconds. Outside the
 * arena it flies back above the home centre.
 */
final class WitherZeroFlight {
    private static final double RADIUS = 15.0; // orbit radius around the target
    private int orbitSign = 1;
    private int flipAt;

    void tick(WitherZeroEntity boss, LivingEntity target, MechContext context) {
        boss.faceYaw(MechTargeting.yawTo(boss.position(), target.position()), 5.0F);
        if (boss.tickCount >= flipAt) {
            // irregular intervals between orbit direction changes
            flipAt = boss.tickCount + 60 + boss.getRandom().nextInt(80);
            orbitSign = boss.getRandom().nextBoolean() ? 1 : -1;
        }
        Vec3 goal;
        if (context.outsideArena()) {
            Vec3 home = boss.getHomeCenter();
            goal = new Vec3(home.x, home.y + 10, home.z);
        } else {
            Vec3 rel = boss.position().subtract(target.position());
            double angle = Math.atan2(rel.z, rel.x) + orbitSign * Math.toRadians(14.0);
            goal = new Vec3(target.getX() + Math.cos(angle) * RADIUS,
                    target.getY() + 6.5 + Math.sin(boss.tickCount / 22.0) * 1.5,
                    target.getZ() + Math.sin(angle) * RADIUS);
        }
        boss.steer(boss.clampAltitude(goal, 3.0), 0.5);
    }
}
