package com.daldatia.entity.corona;

import com.daldatia.entity.CoronaEntity;

import java.util.EnumSet;

import net.minecraft.core.BlockPos;
import net.minecraft.world.entity.ai.goal.Goal;

/**
 * Walks Corona back to her home post whenever she drifts away from it
 * while the battle has not started. Once the battle starts this goal stops.
 */
public class CoronaReturnHomeGoal extends Goal {
    /** Squared distance at which "close enough to home" stops the walk. */
    private static final double ARRIVE_DISTANCE_SQR = 1.5 * 1.5;
    /** Squared distance from home beyond which the walk starts. */
    private static final double LEAVE_DISTANCE_SQR = 2.5 * 2.5;
    private static final double WALK_SPEED = 1.0;

    private final CoronaEntity boss;

    public CoronaReturnHomeGoal(CoronaEntity boss) {
        this.boss = boss;
        // Holds the MOVE flag, so it never runs alongside another movement goal.
        this.setFlags(EnumSet.of(Goal.Flag.MOVE));
    }

    private double distanceToHomeSqr() {
        BlockPos home = boss.getHomePos();
        // Horizontal distance to the block centre, using Corona's own Y. A null home reads as 0,
        // which never exceeds either threshold.
        return home == null ? 0.0 : boss.distanceToSqr(home.getX() + 0.5, boss.getY(), home.getZ() + 0.5);
    }

    @Override
    public boolean canUse() {
        // The walk starts beyond 2.5 blocks and stops within 1.5. The gap keeps the goal from
        // toggling at the edge.
        return !boss.isBattleStarted()
                && boss.getHomePos() != null
                && distanceToHomeSqr() > LEAVE_DISTANCE_SQR;
    }

    @Override
    public boolean canContinueToUse() {
        // Also ends when navigation finishes, even if home was never reached.
        return !boss.isBattleStarted()
                && !boss.getNavigation().isDone()
                && distanceToHomeSqr() > ARRIVE_DISTANCE_SQR;
    }

    @Override
    public void start() {
        // canUse has already checked that the home is not null.
        BlockPos home = boss.getHomePos();
        boss.getNavigation().moveTo(home.getX() + 0.5, home.getY(), home.getZ() + 0.5, WALK_SPEED);
    }

    @Override
    public void stop() {
        boss.getNavigation().stop();
    }
}
