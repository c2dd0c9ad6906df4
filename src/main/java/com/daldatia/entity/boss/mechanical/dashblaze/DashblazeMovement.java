/*
 * Moves Dashblaze on the ground each time the manager calls tick. It looks at the target on every
 * call but repaths at most once every 5 ticks, heading home when outside the arena and otherwise
 * chasing the target. repathAt starts at 0, so the first call paths at once.
 */
package com.daldatia.entity.boss.mechanical.dashblaze;

import com.daldatia.combat.MechContext;

import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.phys.Vec3;

/** Ground movement for Dashblaze: paths back into the arena or towards the target. */
final class DashblazeMovement {

    private int repathAt;

    void tick(DashblazeEntity boss, LivingEntity target, MechContext ctx) {
        boss.getLookControl().setLookAt(target, 40.0f, 40.0f);
        if (boss.tickCount < repathAt) {
            return;
        }
        repathAt = boss.tickCount + 5;

        if (ctx.outsideArena()) {
            Vec3 home = boss.getHomeCenter();
            boss.getNavigation().moveTo(home.x, home.y, home.z, 1.2);
            return;
        }
        // Beyond 12 blocks it chases at speed 1.25 and between 2.5 and 12 blocks at 1.1; within
        // 2.5 blocks it stops.
        if (ctx.distance() > 2.5) {
            boss.getNavigation().moveTo(target, ctx.distance() > 12.0 ? 1.25 : 1.1);
        } else {
            boss.getNavigation().stop();
        }
    }
}
