/*
 * Supplies the phase 2 values for the headbutt charge inherited from HeadbuttAttack: its own dash
 * and crash animations, a dash speed of 1.4, a damage multiplier of 1.8, and an onHit hook that
 * gives the victim 160 ticks of fear. Everything else about the charge comes from the parent
 * class.
 */
package com.daldatia.entity.fotifo.attack;

import com.daldatia.effect.FearEffect;
import com.daldatia.entity.FotifoEntity;
import com.daldatia.entity.fotifo.FotifoAnim;
import com.daldatia.entity.fotifo.FotifoTargets;

import net.minecraft.world.entity.LivingEntity;

/**
 * the phase 2 charge: a faster, harder headbutt that frightens whoever it hits
 */
public class Phase2DashAttack extends HeadbuttAttack {

    public static final double DASH_SPEED = 1.4d;
    public static final float DASH_DAMAGE_MULTIPLIER = 1.8f;
    public static final int FEAR_TICKS = 160;

    /** mid-range pressure */
    public static float weight(FotifoEntity boss, LivingEntity target) {
        // The weight is non-zero only in a band from 6 to 22 blocks, both ends included. A target
        // 5.9 blocks away scores 0, and one at exactly 6.0 or 22.0 scores 5.
        double gap = FotifoTargets.horizontalGap(boss, target);
        return (gap >= 6.0d && gap <= 22.0d) ? 5.0f : 0f;
    }

    @Override
    protected FotifoAnim dashAnim() {
        return FotifoAnim.DASH_PHASE2;
    }

    @Override
    protected FotifoAnim crashAnim() {
        return FotifoAnim.DASH_CRASH_PHASE2;
    }

    @Override
    protected double speed() {
        return DASH_SPEED;
    }

    @Override
    protected float damageMultiplier() {
        return DASH_DAMAGE_MULTIPLIER;
    }

    @Override
    protected void onHit(LivingEntity victim) {
        FearEffect.apply(victim, FEAR_TICKS);
    }
}
