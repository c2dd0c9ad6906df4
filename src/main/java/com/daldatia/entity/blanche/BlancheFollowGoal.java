package com.daldatia.entity.blanche;

import com.daldatia.entity.BlancheEntity;

import java.util.EnumSet;

import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.ai.goal.Goal;
import net.minecraft.world.entity.ai.util.DefaultRandomPos;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.phys.Vec3;

/**
 * Holds the boss at a stand-off distance from its victim (player or hostile mob): she approaches
 * when the victim is beyond the maximum distance, backs away when it is closer than the minimum,
 * and holds ground in between.
 *
 * <p>Steering is throttled to a fixed cadence rather than recomputed every tick, so a retreat or
 * approach is held for a whole cadence window instead of being re-decided mid-stride.
 */
public class BlancheFollowGoal extends Goal {
    // The ring she holds around the victim.
    private static final double MIN_DISTANCE = 6.0;
    private static final double MAX_DISTANCE = 11.0;
    // Re-path cadence.
    private static final int REPATH_INTERVAL_TICKS = 10;
    private final BlancheEntity boss;
    /**
     * Tick count before which no new steering decision is made.
     */
    private int repathAtTick;

    public BlancheFollowGoal(BlancheEntity boss) {
        this.boss = boss;
        setFlags(EnumSet.of(Flag.MOVE, Flag.LOOK));
    }

    private boolean isValidTarget(LivingEntity target) {
        if (target == null || !target.isAlive()) {
            return false;
        }
        return !(target instanceof Player player && (player.isSpectator() || player.isCreative()));
    }

    @Override
    public boolean canUse() {
        return !boss.isCinematic() && isValidTarget(boss.getTarget());
    }

    @Override
    public boolean canContinueToUse() {
        return canUse();
    }

    @Override
    public void start() {
        // Reset to 0 so the first tick after a restart steers immediately instead of waiting out
        // an old window.
        repathAtTick = 0;
    }

    @Override
    public void stop() {
        boss.getNavigation().stop();
    }

    @Override
    public void tick() {
        LivingEntity target = boss.getTarget();
        // The target can be cleared between the canUse check and this tick.
        if (target == null) {
            return;
        }

        // Always face the victim, every tick.
        boss.getLookControl().setLookAt(target, 30.0F, 30.0F);

        double dist = boss.distanceTo(target);

        // Hold the current plan until the cadence window elapses.
        if (boss.tickCount < repathAtTick) {
            return;
        }
        // For example, a decision at tick 100 holds until tick 110.
        repathAtTick = boss.tickCount + REPATH_INTERVAL_TICKS;

        if (dist > MAX_DISTANCE) {
            // Approaches at speed 1.0, while retreating uses 1.1.
            boss.getNavigation().moveTo(target, 1.0D);
        } else if (dist < MIN_DISTANCE) {
            // Crowded: fall back to a random position away from the victim.
            Vec3 away = DefaultRandomPos.getPosAway(boss, 8, 4, target.position());
            // getPosAway can find no position. In that case the previous path is kept.
            if (away != null) {
                boss.getNavigation().moveTo(away.x, away.y, away.z, 1.1D);
            }
        } else {
            // In the fighting ring — hold ground.
            boss.getNavigation().stop();
        }
    }
}
