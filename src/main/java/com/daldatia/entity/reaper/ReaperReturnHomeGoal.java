package com.daldatia.entity.reaper;

import com.daldatia.entity.JoyfulReaperEntity;

import java.util.EnumSet;

import net.minecraft.core.BlockPos;
import net.minecraft.world.entity.ai.goal.Goal;

/**
 * Walks the boss back to its home position whenever it is:
 *   - not in battle, AND
 *   - not napping, AND
 *   - farther than ~2 blocks from its home position.
 */
public class ReaperReturnHomeGoal extends Goal {
    private static final double ARRIVE_DISTANCE_SQR = 4.0; // within ~2 blocks

    private final JoyfulReaperEntity boss;

    public ReaperReturnHomeGoal(JoyfulReaperEntity boss) {
        this.boss = boss;
        this.setFlags(EnumSet.of(Goal.Flag.MOVE));
    }

    private double distanceToHomeSqr() {
        BlockPos home = boss.getHomePos();
        // With no home the distance counts as 0, so the goal never starts or continues.
        if (home == null) return 0.0;
        // The boss's own Y is used, so only horizontal distance to the block center counts.
        return boss.distanceToSqr(home.getX() + 0.5, boss.getY(), home.getZ() + 0.5);
    }

    @Override
    public boolean canUse() {
        return !boss.isBattleStarted()
                && !boss.isNapping()
                && boss.getHomePos() != null
                && distanceToHomeSqr() > ARRIVE_DISTANCE_SQR;
    }

    @Override
    public boolean canContinueToUse() {
        return !boss.isBattleStarted()
                && !boss.isNapping()
                && !boss.getNavigation().isDone()
                && distanceToHomeSqr() > ARRIVE_DISTANCE_SQR;
    }

    @Override
    public void start() {
        BlockPos home = boss.getHomePos();
        // Home is non-null here because canUse() checked it just before.
        boss.getNavigation().moveTo(home.getX() + 0.5, home.getY(), home.getZ() + 0.5, 0.8);
    }

    @Override
    public void stop() {
        // Clear the path so the boss stops once it is back in position.
        boss.getNavigation().stop();
    }
}
