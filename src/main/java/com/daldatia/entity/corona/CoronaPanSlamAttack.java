package com.daldatia.entity.corona;

import com.daldatia.entity.CoronaEntity;
import com.daldatia.registry.ModSounds;

import net.minecraft.sounds.SoundEvent;
import net.minecraft.world.entity.LivingEntity;

/**
 * Close-range Frying Pan Slam: a radial knockback hit with a shockwave,
 * favoured when the target is close.
 */
public class CoronaPanSlamAttack extends CoronaPanAttack {

    public CoronaPanSlamAttack(CoronaEntity boss) {
        super(boss, CoronaAttackType.FRYING_PAN_SLAM);
    }

    @Override
    protected double radius() {
        // This gives a 3.6-block trigger range and a 13-block entity search.
        return 4.5;
    }

    @Override
    protected int windupTicks() {
        return 14;
    }

    @Override
    protected int recoveryTicks() {
        return 14;
    }

    @Override
    protected float damageMultiplier() {
        return 1.2F;
    }

    @Override
    protected double knockback() {
        return 1.3;
    }

    @Override
    protected double knockbackUp() {
        return 0.4;
    }

    @Override
    protected int stunTicks() {
        return 20;
    }

    @Override
    protected int burnTicks() {
        return 0;
    }

    @Override
    protected boolean fiery() {
        return false;
    }

    @Override
    protected SoundEvent chargeSound() {
        return ModSounds.CORONA_ATTACK.get();
    }

    @Override
    public float getWeightMultiplier(LivingEntity target, CoronaAttackContext context) {
        // Favoured up close, and more so when several players are in the fight.
        double d = context.distance();
        // At 5 or less the base is 1.6, up to 9 it is 1.0, beyond that 0.5. With two or more
        // players each band gains 20%, so close range reaches 1.92.
        float base = d <= 5.0 ? 1.6F : (d <= 9.0 ? 1.0F : 0.5F);
        return base * (context.playerCount() >= 2 ? 1.2F : 1.0F);
    }
}
