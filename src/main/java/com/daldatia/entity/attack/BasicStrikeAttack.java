/*
 * Melee strike that starts when the target is visible within 4 blocks. It stops navigation, and at
 * tick 12 it swings once and deals damage if the target is still visible within 5 blocks. It
 * finishes at tick 22, with stages 1, 2 and 3 marking windup, hit and end.
 */
package com.daldatia.entity.attack;

import com.daldatia.entity.DaldaTiaEntity;
import com.daldatia.entity.animation.DecayAnim;

import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.LivingEntity;

/** A plain melee strike. */
public class BasicStrikeAttack extends DecayAttack {
    public static final double REACH = 4.0D;

    private static final int WINDUP_TICKS = 12; // 0.6s
    private static final int END_TICKS = 22;    // ~1.1s total

    /**
     * Keeps the hit to a single application; onStart clears it for each use.
     */
    private boolean hit;

    public BasicStrikeAttack(DaldaTiaEntity boss) {
        super(boss, DecayAttackType.BASIC_STRIKE);
    }

    @Override
    public boolean canStart(LivingEntity target) {
        return boss.distanceToSqr(target) <= REACH * REACH
                && boss.hasLineOfSight(target);
    }

    @Override
    protected void onStart(LivingEntity target) {
        hit = false;
        boss.getNavigation().stop();
        setStage(1);
        play(DecayAnim.ATTACK_2, 12.0F, 8.5F);
    }

    @Override
    protected boolean onTick(LivingEntity target) {
        boss.getLookControl().setLookAt(target, 30.0F, 30.0F);
        int t = elapsed();

        if (!hit && t >= WINDUP_TICKS) {
            hit = true;
            setStage(2);
            boss.swing(InteractionHand.MAIN_HAND);
            // Range grows to 5 blocks at impact, so a target that backed off slightly during
            // windup is still hit.
            double hitReach = REACH + 1.0D;
            if (boss.distanceToSqr(target) <= hitReach * hitReach && boss.hasLineOfSight(target)) {
                boss.doHurtTarget(target);
            }
        }

        // The attack ends at tick 22 whether or not the hit landed.
        if (t >= END_TICKS) {
            setStage(3);
            return true;
        }
        return false;
    }
}
