package com.daldatia.entity.ivel;

import com.daldatia.entity.IvelEntity;

import java.util.EnumSet;

import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.ai.goal.Goal;
import net.minecraft.world.phys.Vec3;

/**
 * Боевой ИИ Ивель между атаками. The boss ticks its {@link IvelAttackManager} itself in
 * customServerAiStep, so this goal does not tick it again: while the battle runs it holds MOVE
 * and LOOK (which also keeps the waiting-only stroll and look goals off) and, whenever no attack
 * is running, keeps Ivel at shooting distance — most picks want the target 4 to 30 blocks away.
 * Attacks steer the body themselves (the melee ones walk up on their own).
 */
public class IvelCombatGoal extends Goal {

    /** Farther than this she closes in. */
    private static final double FAR = 14.0;
    /** Nearer than this she backs off; bullets and rays need at least 4 to 5 blocks. */
    private static final double NEAR = 5.0;
    private static final int REPATH_TICKS = 5;

    private final IvelEntity boss;
    private int repath;
    private int strafeDir = 1;
    private int strafeFlip;

    public IvelCombatGoal(IvelEntity boss) {
        this.boss = boss;
        setFlags(EnumSet.of(Flag.MOVE, Flag.LOOK));
    }

    @Override
    public boolean canUse() {
        return boss.isBattleStarted() && !boss.isDying() && IvelEntity.isValidTarget(boss.getTarget());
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
        repath = 0;
    }

    @Override
    public void stop() {
        boss.setAggressive(false);
        boss.getNavigation().stop();
    }

    @Override
    public void tick() {
        // пока идёт атака, телом управляет она
        if (boss.isAttacking()) return;
        LivingEntity target = boss.getTarget();
        if (!IvelEntity.isValidTarget(target)) return;

        boss.getLookControl().setLookAt(target, 40.0F, 40.0F);
        double d = boss.distanceTo(target);
        if (d > FAR) {
            if (--repath <= 0) {
                repath = REPATH_TICKS;
                boss.getNavigation().moveTo(target, 1.0);
            }
            return;
        }
        if (d < NEAR) {
            // Backs off 6 blocks, horizontally only; skipped when the target is straight above or
            // below, where there is no away direction.
            Vec3 away = boss.position().subtract(target.position()).multiply(1, 0, 1);
            if (--repath <= 0 && away.lengthSqr() > 1.0E-4) {
                repath = REPATH_TICKS;
                Vec3 spot = boss.position().add(away.normalize().scale(6.0));
                boss.getNavigation().moveTo(spot.x, spot.y, spot.z, 1.2);
            }
            return;
        }
        // In the band: stand and circle the target sideways, changing side every 30 to 69 ticks.
        boss.getNavigation().stop();
        if (--strafeFlip <= 0) {
            strafeFlip = 30 + boss.getRandom().nextInt(40);
            strafeDir = boss.getRandom().nextBoolean() ? 1 : -1;
        }
        boss.getMoveControl().strafe(0.0F, 0.5F * strafeDir);
    }
}
