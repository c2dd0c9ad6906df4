/*
 * Chooses where the boss walks on each tick call. It looks at the target on every call but replans
 * only every 6 ticks. When replanning, it heads home if outside the arena, backs off under 8
 * blocks, closes in beyond 18, and otherwise strafes sideways. The strafe direction is rerolled
 * every 40–79 ticks and flipped when the navigator cannot path to the goal. Strafe and back-off
 * goals are clamped to 36 blocks from the home centre.
 */
package com.daldatia.entity.boss.mechanical.blastray;

import com.daldatia.combat.MechContext;
import com.daldatia.combat.MechTargeting;

import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.phys.Vec3;

/**
 * Blastray circle-strafes and keeps its distance for its beams, staying within the arena.
 */
final class BlastrayMovement {
    private static final double MIN_DISTANCE = 8.0;
    private static final double MAX_DISTANCE = 18.0;
    private static final int REPATH_TICKS = 6;

    /**
     * Both timers start at 0, so the first call plans at once and rolls a strafe direction.
     */
    private int repathAt;
    private int strafeSign = 1;
    private int strafeFlipAt;

    void tick(BlastrayEntity boss, LivingEntity target, MechContext context) {
        boss.getLookControl().setLookAt(target, 40.0f, 40.0f);
        if (boss.tickCount < repathAt) {
            return;
        }
        repathAt = boss.tickCount + REPATH_TICKS;

        if (boss.tickCount >= strafeFlipAt) {
            strafeFlipAt = boss.tickCount + 40 + boss.getRandom().nextInt(40);
            // The new sign is random, so a reroll may keep the same direction.
            strafeSign = boss.getRandom().nextBoolean() ? 1 : -1;
        }

        if (context.outsideArena()) {
            Vec3 home = boss.getHomeCenter();
            boss.getNavigation().moveTo(home.x, home.y, home.z, 1.2);
            return;
        }

        Vec3 self = boss.position();
        Vec3 away = new Vec3(self.x - target.getX(), 0.0, self.z - target.getZ());
        // The 0.01 floor avoids dividing by zero when the boss stands at the target's x and z.
        double len = Math.max(0.01, away.length());
        Vec3 unit = away.scale(1.0 / len);
        // Rotating the away vector 90° in the horizontal plane gives the orbit direction, and
        // strafeSign picks which way round.
        Vec3 side = new Vec3(-unit.z, 0.0, unit.x).scale(strafeSign);

        double distance = context.distance();
        Vec3 goal;
        double speed;
        if (distance < MIN_DISTANCE) {
            // Too close: back off and orbit.
            goal = self.add(unit.scale(10.0)).add(side.scale(4.0));
            speed = 1.3;
        } else if (distance > MAX_DISTANCE) {
            // This branch paths straight at the target and skips the arena clamp.
            boss.getNavigation().moveTo(target, 1.1);
            return;
        } else {
            // Good range: strafe perpendicular.
            goal = self.add(side.scale(5.0));
            speed = 0.85;
        }

        goal = clampToArena(boss, goal);
        double y = MechTargeting.groundY(boss.level(), goal.x, self.y, goal.z, self.y);
        if (!boss.getNavigation().moveTo(goal.x, y, goal.z, speed)) {
            // A failed path reverses the orbit for the next plan.
            strafeSign = -strafeSign;
        }
    }

    private static Vec3 clampToArena(BlastrayEntity boss, Vec3 goal) {
        Vec3 home = boss.getHomeCenter();
        double dx = goal.x - home.x;
        double dz = goal.z - home.z;
        // Example: with home at (0, 0), a goal at (40, y, 30) is 50 blocks out, so it becomes
        // (28.8, y, 21.6).
        double max = 36.0;
        double dist = Math.sqrt(dx * dx + dz * dz);
        if (dist <= max) {
            return goal;
        }
        return new Vec3(home.x + dx / dist * max, goal.y, home.z + dz / dist * max);
    }
}
