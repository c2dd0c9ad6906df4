package com.daldatia.entity.corona;

import com.daldatia.entity.CoronaEntity;

import java.util.EnumSet;

import net.minecraft.world.entity.ai.goal.Goal;

/**
 * Drives the Corona attack system: this goal just starts and ticks the
 * attack manager while the battle runs.
 */
public class CoronaCombatGoal extends Goal {
    private final CoronaEntity boss;

    public CoronaCombatGoal(CoronaEntity boss) {
        this.boss = boss;
        // Holding MOVE and LOOK keeps other goals needing them from running during the fight.
        setFlags(EnumSet.of(Flag.MOVE, Flag.LOOK));
    }

    @Override
    public boolean canUse() {
        // canContinueToUse reuses this, so the goal ends once the battle ends, she starts dying,
        // or the target turns invalid.
        return boss.isBattleStarted() && !boss.isDying()
                && CoronaEntity.isValidTarget(boss.getTarget());
    }

    @Override
    public boolean canContinueToUse() {
        // Re-checks target validity, so a dead target ends the goal.
        return canUse();
    }

    @Override
    public void start() {
        boss.setAggressive(true);
        boss.setAttackState(CoronaAttackState.CHASE);
    }

    @Override
    public void stop() {
        boss.setAggressive(false);
        boss.getNavigation().stop();
        // Interrupt any running attack on every exit.
        boss.getAttackManager().interrupt();
        // Only fall back to IDLE once the battle is over.
        if (!boss.isBattleStarted()) {
            boss.setAttackState(CoronaAttackState.IDLE);
        }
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
