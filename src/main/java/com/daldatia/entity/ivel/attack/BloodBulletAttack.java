package com.daldatia.entity.ivel.attack;

import com.daldatia.entity.IvelProjectileEntity;
import com.daldatia.entity.ivel.IvelAnim;
import com.daldatia.entity.ivel.IvelAttack;

import net.minecraft.core.particles.DustParticleOptions;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.phys.Vec3;

import org.joml.Vector3f;

/**
 * Blood Bullet — a single dense blood round.
 *
 * <p>Ivel plants his feet and gathers blood at his hand while tracking the
 * target. On tick {@code 12} he fires one projectile at a fixed aim point,
 * led along the target's horizontal velocity.</p>
 */
public class BloodBulletAttack extends IvelAttack {

    /** The tick the round is released, keyed to the animation. */
    public static final int FIRE_TICK = 12;

    /** Fraction of the round's flight time by which the shot leads the target. */
    public static final double LEAD = 0.6;

    private Vec3 lastTargetPos;
    private Vec3 targetVelocity = Vec3.ZERO;

    @Override
    protected void onStart() {
        play(IvelAnim.ATTACK);
        lastTargetPos = target.position();
        level.playSound(null, boss.blockPosition(),
                SoundEvents.AMETHYST_BLOCK_RESONATE, SoundSource.HOSTILE, 1.0F, 1.5F);
    }

    @Override
    protected boolean step() {
        // Ranged — plant the feet and track the target.
        boss.getNavigation().stop();
        int t = tick();
        if (t < FIRE_TICK) {
            // Face the target while aiming.
            boss.faceToward(target.position());
            // Track the target's velocity (EMA) so release can lead them.
            Vec3 now = target.position();
            // Half-weight average of per-tick displacement, in blocks per tick. From zero, a
            // steady 0.2 per tick reads 0.1, 0.15, 0.175.
            targetVelocity = targetVelocity.scale(0.5).add(now.subtract(lastTargetPos).scale(0.5));
            lastTargetPos = now;
            // Gather blood at the hand while aiming.
            Vec3 hand = hand();
            level.sendParticles(BLOOD, hand.x, hand.y, hand.z, 2, 0.12, 0.12, 0.12, 0.0);
        }
        if (t == FIRE_TICK) {
            Vec3 origin = hand();
            // Aim at the target's body, led along its horizontal velocity.
            Vec3 center = target.position().add(0, target.getBbHeight() * 0.55, 0);
            // Flight time in ticks at 1.1 blocks per tick, the speed used below; 11 blocks gives
            // 10 ticks.
            double flight = origin.distanceTo(center) / IvelProjectileEntity.BLOOD_SPEED;
            // Only horizontal motion is led. At 10 ticks and 0.2 per tick, the aim moves 1.2
            // blocks ahead.
            Vec3 aim = center.add(targetVelocity.multiply(1, 0, 1).scale(flight * LEAD));
            Vec3 dir = aim.subtract(origin).normalize();
            IvelProjectileEntity.spawn(level, boss, IvelProjectileEntity.Kind.BLOOD,
                    origin.add(dir.scale(0.4)), dir.scale(IvelProjectileEntity.BLOOD_SPEED));
            level.playSound(null, boss.blockPosition(),
                    SoundEvents.ARROW_SHOOT, SoundSource.HOSTILE, 1.2F, 0.6F);
        }
        return t >= IvelAnim.ATTACK.ticks();
    }

    private Vec3 hand() {
        // Uses body yaw with zero pitch, so the hand point stays level with the body facing.
        Vec3 look = Vec3.directionFromRotation(0, boss.yBodyRot);
        return boss.position().add(0, 1.35, 0).add(look.scale(0.6));
    }

    private static final DustParticleOptions BLOOD =
            new DustParticleOptions(new Vector3f(0.8F, 0.03F, 0.06F), 1.0F);
}
