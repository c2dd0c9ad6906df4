/*
 * Drives the boss's attack manager once per tick while the battle has started, the boss is not
 * dying and its target is valid; when any of these fails, it drops aggression, halts navigation
 * and interrupts the attack manager.
 */
package com.daldatia.entity.reaper;

import com.daldatia.entity.JoyfulReaperEntity;

import java.util.EnumSet;

import net.minecraft.world.entity.ai.goal.Goal;

/**
 * Bridges standard Minecraft mob ticking into the boss's attack manager.
 */
public class ReaperCombatGoal extends Goal {

    private final JoyfulReaperEntity boss;

    public ReaperCombatGoal(JoyfulReaperEntity boss) {
        this.boss = boss;
        // Claiming MOVE and LOOK keeps other goals off the navigation and look controls that the
        // attacks steer.
        setFlags(EnumSet.of(Flag.MOVE, Flag.LOOK));
    }

    @Override
    public boolean canUse() {
        return boss.isBattleStarted() && !boss.isDying() && JoyfulReaperEntity.isValidTarget(boss.getTarget());
    }

    @Override
    public boolean canContinueToUse() {
        return canUse();
    }

    @Override
    public void start() {
        boss.setAggressive(true);
    }

    @Override
    public void stop() {
        boss.setAggressive(false);
        boss.getNavigation().stop();
        boss.getAttackManager().interrupt();
    }

    @Override
    public boolean requiresUpdateEveryTick() {
        // Forces a tick every game tick so tick-counted attack timings run at full rate.
        return true;
    }

    @Override
    public void tick() {
        boss.getAttackManager().tick();
    }
}
