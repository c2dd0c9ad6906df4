package com.daldatia.entity.goal;

import com.daldatia.entity.DaldaTiaEntity;

import java.util.EnumSet;

import net.minecraft.world.entity.ai.goal.Goal;

/**
 * Keeps the boss in place during a phase-transition cinematic: stops
 * navigation and zeroes horizontal velocity so the boss can't drift.
 */
public class DecayTransitionGoal extends Goal {
    private final DaldaTiaEntity boss;

    public DecayTransitionGoal(DaldaTiaEntity boss) {
        this.boss = boss;
        setFlags(EnumSet.of(Flag.MOVE, Flag.LOOK));
    }

    @Override
    public boolean canUse() { return boss.isCinematic(); }

    @Override
    public boolean canContinueToUse() { return boss.isCinematic(); }

    /**
     * Higher-priority goals cannot take MOVE or LOOK away while the cinematic runs.
     */
    @Override
    public boolean isInterruptable() { return false; }

    @Override
    public boolean requiresUpdateEveryTick() { return true; }

    @Override
    public void tick() {
        // This repeats every tick, so any path set elsewhere during the cinematic is dropped.
        boss.getNavigation().stop();
        // Hold position; cancel horizontal drift but allow gravity (Y).
        boss.setDeltaMovement(boss.getDeltaMovement().multiply(0.0, 1.0, 0.0));
    }
}
