package com.daldatia.entity.boss.mechanical.witherzero;

import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.phys.Vec3;

/** Velocity estimation + lead prediction against a moving target. */
final class WitherAim {
    /**
     * Null until the first update; velocity stays zero until two samples exist.
     */
    private Vec3 previous;
    private Vec3 velocity = Vec3.ZERO;

    void reset() {
        previous = null;
        velocity = Vec3.ZERO;
    }

    /** Feed once per server tick while the attack runs. */
    void update(LivingEntity target) {
        Vec3 now = target.position();
        if (previous != null) {
            // Half old estimate, half latest step. Example: 0 then a 0.4 step gives 0.2.
            velocity = velocity.scale(0.5).add(now.subtract(previous).scale(0.5));
        }
        previous = now;
    }

    static Vec3 center(LivingEntity target) {
        // Aims at 60% of body height rather than the feet.
        return target.position().add(0.0, target.getBbHeight() * 0.6, 0.0);
    }

    /** Aim point for a projectile leaving {@code from} at {@code projectileSpeed}. Horizontal
     *  lead only, clamped so a target cutting hard can't fling the point out to the horizon. */
    Vec3 predicted(LivingEntity target, Vec3 from, double projectileSpeed) {
        Vec3 c = center(target);
        // Flight time is capped at 20 ticks; the 0.1 floor avoids dividing by zero. Example: 17
        // blocks at 1.7 = 10 ticks.
        double travelTicks = Math.min(20.0, c.distanceTo(from) / Math.max(0.1, projectileSpeed));
        Vec3 lead = new Vec3(velocity.x, 0.0, velocity.z).scale(travelTicks);
        double len = lead.length();
        // Lead is limited to 6 blocks horizontally.
        if (len > 6.0) lead = lead.scale(6.0 / len);
        return c.add(lead);
    }
}
