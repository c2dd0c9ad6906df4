/*
 * Runs the attack manager as the boss's combat goal while the battle is active and the target is
 * valid, ticking it every game tick; on stopping it drops aggression, halts navigation and
 * interrupts any running attack.
 */
package com.daldatia.combat;

import com.daldatia.entity.boss.mechanical.MechanicalBossEntity;

import java.util.EnumSet;

import net.minecraft.world.entity.ai.goal.Goal;

/**
 * The boss's single combat goal. Delegates everything to the attack manager:
 * the Goal only activates/deactivates and ticks.
 */
public class MechCombatGoal extends Goal {

    private final MechanicalBossEntity boss;

    public MechCombatGoal(MechanicalBossEntity boss) {
        this.boss = boss;
        // Claims MOVE and LOOK so goals needing those flags cannot run alongside.
        this.setFlags(EnumSet.of(Goal.Flag.MOVE, Goal.Flag.LOOK));
    }

    @Override
    public boolean canUse() {
        return boss.isBattleActive() && MechanicalBossEntity.isValidTarget(boss.getTarget());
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
        return true;
    }

    @Override
    public void tick() {
        boss.getAttackManager().tick();
    }
}
