/*
 * Runs the basic point-blank claw rake, which deals no fear. onStart plays the animation and sets
 * a first facing. step turns toward the target until the aim locks, then on one hit tick it
 * damages and knocks back each visible entity in a narrow forward cone. The forward vector set by
 * these two methods aims both the cone and the knockback, and the attack ends at the animation's
 * length.
 */
package com.daldatia.entity.fotifo.attack;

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
 * the basic attack: a quick raking swipe of the claws at point-range, with no
 * fear
 */
public class TalonRakeAttack extends FotifoAttack {

    public static final double RANGE = 3.4d;
    /** half angle of the forward cone the claws rake through */
    public static final double HALF_ANGLE = 50.0d;
    public static final float DAMAGE_MULTIPLIER = 1.1f;
    public static final int AIM_LOCK_TICK = 12;
    public static final int HIT_TICK = 14;

    public static final int END_TICK = FotifoAnim.TALON_RAKE.ticks();

    private Vec3 forward = Vec3.ZERO;

    /** the bread and butter melee: strong whenever someone is in point-blank reach */
    public static float weight(FotifoEntity boss, LivingEntity target) {
        double gap = FotifoTargets.horizontalGap(boss, target);
        // The weight is 6 only within 3 blocks, which is 0.4 inside the 3.4-block reach.
        return gap <= 3.0d ? 6.0f : 0f;
    }

    @Override
    protected void onStart() {
        play(FotifoAnim.TALON_RAKE);
        boss.faceToward(target.position());
        forward = FotifoTargets.horizontal(boss.getYRot());
        level.playSound(null, boss.getX(), boss.getY(), boss.getZ(),
                SoundEvents.PHANTOM_BITE, SoundSource.HOSTILE, 1.5f, 0.8f);
    }

    @Override
    protected boolean step() {
        boss.getNavigation().stop();
        int t = tick();

        // The aim locks at tick 12 and the hit comes at tick 14, so the facing is frozen for ticks
        // 12 and 13. A target that moves sideways in that window can leave the 50-degree
        // half-angle cone.
        if (t < AIM_LOCK_TICK) {
            boss.faceToward(target.position());
            forward = FotifoTargets.horizontal(boss.getYRot());
        }
        if (t == HIT_TICK) {
            Vec3 center = boss.position().add(forward.scale(1.6d)).add(0, 1.0d, 0);
            level.sendParticles(ParticleTypes.SWEEP_ATTACK,
                    center.x, center.y, center.z, 3, 0.5d, 0.2d, 0.5d, 0);
            level.playSound(null, boss.getX(), boss.getY(), boss.getZ(),
                    SoundEvents.PLAYER_ATTACK_SWEEP, SoundSource.HOSTILE, 1.6f, 0.7f);
            // Candidates come from a 4.4-block search, one block past the reach, and inCone cuts
            // them down to the 3.4-block cone.
            for (LivingEntity victim : FotifoTargets.victims(boss, level, RANGE + 1.0d)) {
                if (!FotifoTargets.inCone(boss, forward, victim, RANGE, HALF_ANGLE, 2.5d)) continue;
                // a rake needs a line to get its claws through; a wall spares the victim
                if (!FotifoTargets.canSee(boss, victim)) continue;
                // Any result other than HIT skips the knockback for that victim.
                if (FotifoDamage.hit(boss, victim, DAMAGE_MULTIPLIER)
                        != FotifoDamage.Result.HIT) {
                    continue;
                }
                FotifoTargets.launchAlong(victim, forward, 0.5d, 0.25d);
            }
        }
        return t >= END_TICK;
    }
}
