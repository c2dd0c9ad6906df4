/*
 * Runs the phase 2 claw sweep. onStart plays the animation and sets a first facing. step keeps
 * turning toward the target until the aim locks, then on a single hit tick it damages, knocks back
 * and frightens each visible entity in a forward cone. The forward vector is the state the two
 * methods share, and the attack ends once the tick reaches the animation's length.
 */
package com.daldatia.entity.fotifo.attack;

import com.daldatia.effect.FearEffect;
import com.daldatia.entity.FotifoEntity;
import com.daldatia.entity.fotifo.FotifoAnim;
import com.daldatia.entity.fotifo.FotifoAttack;
import com.daldatia.entity.fotifo.FotifoDamage;
import com.daldatia.entity.fotifo.FotifoTargets;

import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.phys.Vec3;

/**
 * a heavier claw sweep with a longer reach that also frightens whoever it hits
 */
public class Phase2RakeAttack extends FotifoAttack {

    public static final double RANGE = 4.0d;
    public static final double HALF_ANGLE = 65.0d;
    public static final float DAMAGE_MULTIPLIER = 1.3f;
    public static final int AIM_LOCK_TICK = 11;
    public static final int HIT_TICK = 12;
    public static final int FEAR_TICKS = 120;
    public static final int END_TICK = FotifoAnim.ATTACK_PHASE2.ticks();

    /**
     * This horizontal facing aims both the cone and the knockback. It stays zero until onStart
     * sets it.
     */
    private Vec3 forward = Vec3.ZERO;

    public static float weight(FotifoEntity boss, LivingEntity target) {
        // The rake is picked only when the target is at most 3.6 blocks away, which is 0.4 inside
        // the 4-block reach.
        return FotifoTargets.horizontalGap(boss, target) <= RANGE - 0.4d ? 6.0f : 0f;
    }

    @Override
    protected void onStart() {
        play(FotifoAnim.ATTACK_PHASE2);
        boss.faceToward(target.position());
        forward = FotifoTargets.horizontal(boss.getYRot());
        level.playSound(null, boss.getX(), boss.getY(), boss.getZ(),
                SoundEvents.PHANTOM_BITE, SoundSource.HOSTILE, 1.5f, 0.5f);
    }

    @Override
    protected boolean step() {
        boss.getNavigation().stop();
        int t = tick();

        // Tracking stops at tick 11, one tick before the hit on tick 12, so the swing lands where
        // the boss faced on tick 10.
        if (t < AIM_LOCK_TICK) {
            boss.faceToward(target.position());
            forward = FotifoTargets.horizontal(boss.getYRot());
        }
        if (t == HIT_TICK) {
            Vec3 center = boss.position().add(forward.scale(1.8d)).add(0, 1.0d, 0);
            level.sendParticles(ParticleTypes.SWEEP_ATTACK,
                    center.x, center.y, center.z, 4, 0.7d, 0.2d, 0.7d, 0);
            level.sendParticles(ParticleTypes.DAMAGE_INDICATOR,
                    center.x, center.y, center.z, 6, 0.6d, 0.3d, 0.6d, 0.1d);
            level.playSound(null, boss.getX(), boss.getY(), boss.getZ(),
                    SoundEvents.PLAYER_ATTACK_SWEEP, SoundSource.HOSTILE, 1.8f, 0.5f);
            // The search radius of 5 is one block wider than the cone's reach. inCone then trims
            // the candidates to the 4-block cone with a 65-degree half angle around forward.
            for (LivingEntity victim : FotifoTargets.victims(boss, level, RANGE + 1.0d)) {
                if (!FotifoTargets.inCone(boss, forward, victim, RANGE, HALF_ANGLE, 2.5d)) continue;
                if (!FotifoTargets.canSee(boss, victim)) continue;
                // Only a result of HIT goes on to knockback and fear, and any other result skips
                // the victim.
                if (FotifoDamage.hit(boss, victim, DAMAGE_MULTIPLIER) != FotifoDamage.Result.HIT) continue;
                FotifoTargets.launchAlong(victim, forward, 0.6d, 0.25d);
                FearEffect.apply(victim, FEAR_TICKS);
            }
        }
        return t >= END_TICK;
    }
}
