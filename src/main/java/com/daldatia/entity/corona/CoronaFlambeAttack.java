package com.daldatia.entity.corona;

import com.daldatia.entity.CoronaEntity;
import com.daldatia.registry.ModSounds;

import net.minecraft.sounds.SoundEvent;
import net.minecraft.world.entity.LivingEntity;

/**
 * <b>Flambe!</b>  The fiery variant of the pan attack: a wide ring that sets
 * targets on fire and knocks them back hard.
 */
public class CoronaFlambeAttack extends CoronaPanAttack {

    public CoronaFlambeAttack(CoronaEntity boss) {
        super(boss, CoronaAttackType.FLAMBE);
    }

    /**
     * fiery() and burnTicks() are what set this apart from the base pan attack's values.
     */
    @Override protected double radius() { return 6.0d; }
    @Override protected int windupTicks() { return 30; }
    @Override protected int recoveryTicks() { return 22; }
    @Override protected float damageMultiplier() { return 1.7f; }
    @Override protected double knockback() { return 1.8d; }
    @Override protected double knockbackUp() { return 0.55d; }
    @Override protected int stunTicks() { return 24; }
    @Override protected int burnTicks() { return 80; }
    @Override protected boolean fiery() { return true; }
    @Override protected SoundEvent chargeSound() { return ModSounds.CORONA_FLAMBE.get(); }

    @Override
    public float getWeightMultiplier(LivingEntity target, CoronaAttackContext context) {
        // Favoured at close and mid range, a little more at lower health.
        double d = context.distance();
        // At distance 8 and 0.50 health the weight is 1.2 × 1.2 = 1.44; beyond 10 blocks it drops
        // to 0.6.
        float distance = d <= 7.0d ? 1.3f : (d <= 10.0d ? 1.2f : 0.6f);
        return distance * (context.healthFraction() <= 0.60f ? 1.2f : 1.0f);
    }
}
