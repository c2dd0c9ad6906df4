package com.daldatia.entity.blanche;

import com.daldatia.entity.BlancheEntity;

import java.util.EnumSet;

import net.minecraft.world.entity.ai.goal.Goal;

/**
 * Keeps the boss in place while a cinematic plays: navigation is stopped and horizontal motion is
 * cancelled. The goal cannot be interrupted.
 */
public class BlancheCinematicGoal extends Goal {
    private final BlancheEntity boss;

    public BlancheCinematicGoal(BlancheEntity boss) {
        this.boss = boss;
        setFlags(EnumSet.of(Flag.MOVE, Flag.LOOK));
    }

    @Override
    public boolean canUse() {
        return boss.isCinematic();
    }

    @Override
    public boolean canContinueToUse() {
        return boss.isCinematic();
    }

    @Override
    public boolean isInterruptable() {
        // Not interruptible, so no higher-priority goal can take MOVE or LOOK while a cinematic
        // plays.
        return false;
    }

    @Override
    public boolean requiresUpdateEveryTick() {
        return true;
    }

    @Override
    public void tick() {
        boss.getNavigation().stop();
        // Zeroes only X and Z and keeps Y, so gravity still acts while she is held in place.
        boss.setDeltaMovement(boss.getDeltaMovement().multiply(0.0, 1.0, 0.0));
    }
}
