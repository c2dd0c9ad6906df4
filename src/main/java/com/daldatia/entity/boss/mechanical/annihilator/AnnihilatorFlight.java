package com.daldatia.entity.boss.mechanical.annihilator;

import com.daldatia.combat.MechContext;
import com.daldatia.combat.MechTargeting;

import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.phys.Vec3;

/**
 * The Annihilator's movement between attacks: it circles the target at a fixed
 * radius above it, and flies back above its home point whenever the target is
 * outside the arena.
 */
final class AnnihilatorFlight {

    private static final double RADIUS = 22.0;

    /**
     * flipAt starts at 0, so the first tick always rolls a direction.
     */
    private int orbitSign = 1;
    private int flipAt;

    void tick(AnnihilatorEntity boss, LivingEntity target, MechContext ctx) {
        // The drone turns slowly here, at 4° per tick, so the attacks do the sharp aiming.
        boss.faceYaw(MechTargeting.yawTo(boss.position(), target.position()), 4.0f);
        // Re-roll the orbit direction every 80 to 199 ticks.
        if (boss.tickCount >= flipAt) {
            flipAt = boss.tickCount + 80 + boss.getRandom().nextInt(120);
            orbitSign = boss.getRandom().nextBoolean() ? 1 : -1;
        }
        Vec3 goal;
        if (ctx.outsideArena()) {
            Vec3 home = boss.getHomeCenter();
            // The drone returns to 12 blocks above home.
            goal = new Vec3(home.x, home.y + 12.0, home.z);
        } else {
            Vec3 rel = boss.position().subtract(target.position());
            // The goal sits 16° ahead of the drone's current bearing around the target, and
            // chasing it each tick makes the drone circle. orbitSign picks the direction.
            double angle = Math.atan2(rel.z, rel.x) + orbitSign * Math.toRadians(16.0);
            // The orbit runs 9 blocks above the target and bobs ±2 blocks over about 157 ticks.
            goal = new Vec3(target.getX() + Math.cos(angle) * RADIUS,
                    target.getY() + 9.0 + Math.sin(boss.tickCount / 25.0) * 2.0,
                    target.getZ() + Math.sin(angle) * RADIUS);
        }
        boss.steer(boss.clampAltitude(goal), 0.55);
    }
}
