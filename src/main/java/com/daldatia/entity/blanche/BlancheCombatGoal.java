package com.daldatia.entity.blanche;

import com.daldatia.entity.BlancheEntity;

import java.util.EnumSet;

import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.ai.goal.Goal;
import net.minecraft.world.entity.player.Player;

/**
 * The combat goal: while there is a valid target and no cinematic is running, the boss is
 * aggressive and ticks its attack manager. Stopping the goal interrupts the current attack.
 */
public class BlancheCombatGoal extends Goal {
    private final BlancheEntity boss;

    public BlancheCombatGoal(BlancheEntity boss) {
        this.boss = boss;
        setFlags(EnumSet.of(Flag.MOVE, Flag.LOOK));
    }

    private boolean isValidTarget(LivingEntity target) {
        if (target == null || !target.isAlive()) {
            return false;
        }
        // A null, dead, creative or spectator target is never valid, so combat ends as soon as one
        // of these applies.
        return !(target instanceof Player player && (player.isSpectator() || player.isCreative()));
    }

    @Override
    public boolean canUse() {
        return !boss.isCinematic() && isValidTarget(boss.getTarget());
    }

    @Override
    public boolean canContinueToUse() {
        // Rechecks the full start condition every tick, so a starting cinematic ends combat at
        // once.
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
        // The attack manager is ticked only from this goal, so the current attack is interrupted
        // rather than left frozen midway.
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
