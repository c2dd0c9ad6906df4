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
 * Explosive Bullet — one long-range explosive projectile.
 *
 * Ivél charges it in front of him, the glow growing with every tick of charge;
 * at full charge the ATTACK animation plays and the shot is released.
 * While charging he tracks the player's smoothed velocity, and at release the
 * shot is offset along that drift on the ground plane.
 */
public class ExplosiveBulletAttack extends IvelAttack {

    public static final int CHARGE_TICKS = 24;          // at charge end: the ATTACK animation fires

    public static final int FIRE_AFTER_ANIM = 12;       // the throw, relative to the animation
    private static final DustParticleOptions EMBER =
            new DustParticleOptions(new Vector3f(1.0f, 0.45f, 0.1f), 1.5f);

    private Vec3 lastTargetPos;
    private Vec3 targetVelocity = Vec3.ZERO;            // blocks/tick, smoothed

    @Override
    protected void onStart() {
        lastTargetPos = target.position();
        level.playSound(null, boss.blockPosition(), SoundEvents.BLAZE_SHOOT,
                SoundSource.HOSTILE, 1.4f, 0.6f);
    }

    @Override
    protected boolean step() {
        boss.getNavigation().stop();
        int t = tick();

        // Track the player until the release — only his position drift is predicted.
        Vec3 now = target.position();
        // Integer maths: tracking runs while t < 36, stopping on the release tick (24 + 12).
        if (t < CHARGE_TICKS * 3 / 2) {
            boss.faceToward(now);
            Vec3 instant = now.subtract(lastTargetPos);
            // Exponential smoothing, half old and half new. lastTargetPos is seeded in onStart, so
            // the first sample is the movement since the start.
            targetVelocity = targetVelocity.scale(0.5).add(instant.scale(0.5));
            lastTargetPos = now;
        }

        // The charge telegraph: embers grow and the fire sound rises in pitch.
        if (t <= CHARGE_TICKS) {
            // Ember count grows from 2 to 8 and the spread from 0.15 to 0.5 over ticks 0–24.
            double grow = t / (double) CHARGE_TICKS;          // 0 → 1 over the charge
            Vec3 c = front();
            int count = 2 + (int) (grow * 6);
            level.sendParticles(EMBER, c.x, c.y, c.z, count,
                    0.15 + grow * 0.35, 0.15 + grow * 0.35, 0.15 + grow * 0.35, 0);
            // The fire sound plays at ticks 0, 8, 16 and 24, its pitch rising from 0.8 to 1.4.
            if (t % 8 == 0) {
                level.playSound(null, boss.blockPosition(), SoundEvents.FIRE_AMBIENT,
                        SoundSource.HOSTILE, 1.2f, 0.8f + (float) grow * 0.6f);
            }
        }

        // The throw: the animation starts at charge end, the shot leaves
        // FIRE_AFTER_ANIM ticks later.
        if (t == CHARGE_TICKS) {
            play(IvelAnim.ATTACK);
        }
        if (t == CHARGE_TICKS + FIRE_AFTER_ANIM) {
            Vec3 origin = front();
            // Aim at chest height rather than the feet.
            Vec3 center = now.add(0, target.getBbHeight() * 0.55, 0);
            // Flight ticks at the launch speed of 0.45 blocks/tick: 18 blocks is 40 ticks.
            double flight = origin.distanceTo(center) / 0.45;
            // The lead uses at most 40 ticks, halved. A target drifting 0.2 blocks/tick at 18
            // blocks is led by 4 blocks; the lead is horizontal only.
            Vec3 aim = center.add(targetVelocity.multiply(1, 0, 1)
                    .scale(Math.min(flight, 40.0) * 0.5));   // ~half-step lead on the ground plane
            Vec3 dir = aim.subtract(origin).normalize();
            IvelProjectileEntity.spawn(level, boss, IvelProjectileEntity.Kind.EXPLOSIVE,
                    origin.add(dir.scale(0.4)), dir.scale(0.45));
            level.playSound(null, boss.blockPosition(), SoundEvents.FIRECHARGE_USE,
                    SoundSource.HOSTILE, 1.5f, 0.6f);
        }

        return t >= CHARGE_TICKS + IvelAnim.ATTACK.ticks();
    }

    private Vec3 front() {
        // Pitch 0, so the muzzle is level: 0.9 ahead of the body and 1.45 up.
        Vec3 look = Vec3.directionFromRotation(0, boss.yBodyRot);
        return boss.position().add(0, 1.45, 0).add(look.scale(0.9));
    }
}
