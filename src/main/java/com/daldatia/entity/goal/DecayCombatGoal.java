package com.daldatia.entity.goal;

import com.daldatia.entity.DaldaTiaEntity;

import java.util.EnumSet;

import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.ai.goal.Goal;
import net.minecraft.world.entity.player.Player;

/**
 * Drives the boss's attack manager each tick while the boss has a valid
 * combat target (alive, and not a spectator or creative player).
 */
public class DecayCombatGoal extends Goal {
    private final DaldaTiaEntity boss;

    public DecayCombatGoal(DaldaTiaEntity boss) {
        this.boss = boss;
        // Claiming MOVE and LOOK keeps any other goal that needs either flag from running during
        // combat.
        setFlags(EnumSet.of(Flag.MOVE, Flag.LOOK));
    }

    /**
     * Creative and spectator players fail this check, so switching into either mode ends combat on
     * the next check.
     */
    private boolean isValidTarget(LivingEntity t) {
        if (t == null || !t.isAlive()) return false;
        if (t instanceof Player p) {
            if (p.isSpectator() || p.isCreative()) return false;
        }
        return true;
    }

    @Override
    public boolean canUse() {
        return isValidTarget(boss.getTarget());
    }

    @Override
    public boolean canContinueToUse() {
        return isValidTarget(boss.getTarget());
    }

    @Override
    public void start() {
        boss.setAggressive(true);
    }

    /**
     * Aggression, pathing and the attack manager are all reset, because tick() stops driving the
     * manager once the goal ends.
     */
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

    /**
     * Forwards every tick to the attack manager unconditionally.
     */
    @Override
    public void tick() {
        boss.getAttackManager().tick();
    }
}
