package com.daldatia.entity.fotifo;

import com.daldatia.entity.FotifoEntity;

import java.util.EnumSet;

import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.ai.goal.Goal;

/**
 * Fotifo's body between attacks. The boss ticks its own {@link FotifoAttackManager} from
 * customServerAiStep (only in CHASE and ATTACK), so this goal does not tick it again: while the
 * battle runs it holds MOVE and LOOK and, in CHASE, walks the boss up to its target so the melee
 * picks (talon rake within 3 blocks, phase-2 rake within 3.6) come into reach. Attacks, stand-up,
 * transition and the defenseless window drive the body themselves.
 */
public class FotifoCombatGoal extends Goal {

    /** Stops closing in at this gap, inside both rakes' pick windows. */
    private static final double CLOSE_GAP = 2.5;
    private static final int REPATH_TICKS = 5;
    /** Phase 2 hunts faster. */
    private static final double PHASE1_SPEED = 1.0;
    private static final double PHASE2_SPEED = 1.25;

    private final FotifoEntity boss;
    private int repath;

    public FotifoCombatGoal(FotifoEntity boss) {
        this.boss = boss;
        // MOVE and LOOK stay claimed for the whole battle, so nothing else steers the boss.
        setFlags(EnumSet.of(Flag.MOVE, Flag.LOOK));
    }

    @Override
    public boolean canUse() {
        return boss.isBattleStarted() && !boss.isDying() && FotifoEntity.isValidTarget(boss.getTarget());
    }

    @Override
    public boolean canContinueToUse() {
        return canUse();
    }

    @Override
    public boolean requiresUpdateEveryTick() {
        return true;
    }

    @Override
    public void start() {
        boss.setAggressive(true);
        // Paths on the first chase tick.
        repath = 0;
    }

    @Override
    public void stop() {
        boss.setAggressive(false);
        boss.getNavigation().stop();
    }

    @Override
    public void tick() {
        // Only CHASE is ours; a defenseless boss stands still and takes the punishment.
        if (boss.getState() != FotifoState.CHASE || boss.isDefenseless()) return;
        LivingEntity target = boss.getTarget();
        if (!FotifoEntity.isValidTarget(target)) return;

        boss.getLookControl().setLookAt(target, 30.0F, 30.0F);
        if (FotifoTargets.horizontalGap(boss, target) <= CLOSE_GAP) {
            // Close enough: stop and face, the manager picks a melee move on its next free tick.
            boss.getNavigation().stop();
            boss.faceToward(target.position());
            return;
        }
        // The path is refreshed every 5 ticks rather than restarted every tick.
        if (--repath <= 0) {
            repath = REPATH_TICKS;
            boss.getNavigation().moveTo(target,
                    boss.getPhase() == FotifoPhase.PHASE_2 ? PHASE2_SPEED : PHASE1_SPEED);
        }
    }
}
