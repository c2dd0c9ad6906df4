/*
 * Chooses and performs a ranged fan shot. weight offers it for mid-range targets, and step keeps
 * Fotifo facing the target during the wind-up. On THROW_TICK, step spawns one feather projectile
 * per FAN_ANGLES entry, all from a single aim computation. Fotifo stays put throughout, and the
 * attack finishes at the animation length.
 */
package com.daldatia.entity.fotifo.attack;

import com.daldatia.entity.FotifoEntity;
import com.daldatia.entity.FotifoProjectileEntity;
import com.daldatia.entity.fotifo.FotifoAnim;
import com.daldatia.entity.fotifo.FotifoAttack;
import com.daldatia.entity.fotifo.FotifoTargets;

import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.phys.Vec3;

/**
 * Ranged attack for a target at a distance: a three-feather fan aimed at the
 * target.
 */
public class FeatherThrowAttack extends FotifoAttack {
    public static final float[] FAN_ANGLES = {-18.0F, 0.0F, 18.0F};
    public static final double SPEED = 1.5;
    public static final double RANGE = 42.0;
    public static final float DAMAGE_MULTIPLIER = 0.8F;
    public static final int THROW_TICK = 15;
    public static final int END_TICK = FotifoAnim.FEATHER_THROW.ticks();

    public static float weight(FotifoEntity boss, LivingEntity target) {
        double gap = FotifoTargets.horizontalGap(boss, target);
        // A gap of 4 to 30 blocks inclusive gives weight 5; anything nearer or farther gives 0.
        return gap >= 4.0 && gap <= 30.0 ? 5.0F : 0.0F;
    }

    @Override
    protected void onStart() {
        play(FotifoAnim.FEATHER_THROW);
        level.playSound(null, boss.getX(), boss.getY(), boss.getZ(),
                SoundEvents.PHANTOM_FLAP, SoundSource.HOSTILE, 1.5F, 1.2F);
    }

    @Override
    protected boolean step() {
        boss.getNavigation().stop();

        int t = tick();
        if (t < THROW_TICK) boss.faceToward(target.position());
        if (t == THROW_TICK) {
            Vec3 origin = boss.position().add(0.0, 1.6, 0.0);
            Vec3 aim = target.position().add(0.0, target.getBbHeight() * 0.55, 0.0).subtract(origin);
            double yaw = Math.atan2(aim.z, aim.x);
            double horiz = Math.sqrt(aim.x * aim.x + aim.z * aim.z);
            // The slope is rise over horizontal run, so rotating only the yaw below keeps every
            // feather at the same vertical aim. A target almost straight above or below falls back
            // to a flat slope of 0, which avoids dividing by zero.
            double pitchSlope = horiz < 0.001 ? 0.0 : aim.y / horiz;

            for (float angle : FAN_ANGLES) {
                double a = yaw + Math.toRadians(angle);
                Vec3 dir = new Vec3(Math.cos(a), pitchSlope, Math.sin(a)).normalize();
                // Each feather is spawned 0.6 blocks out along its direction. The lifetime
                // argument is ceil(42 / 1.5) = 28, the number of ticks needed at SPEED to cover
                // RANGE.
                FotifoProjectileEntity.spawnFeather(level, boss, origin.add(dir.scale(0.6)),
                        dir.scale(SPEED), (int) Math.ceil(RANGE / SPEED), DAMAGE_MULTIPLIER);
            }

            level.playSound(null, boss.getX(), boss.getY(), boss.getZ(),
                    SoundEvents.ARROW_SHOOT, SoundSource.HOSTILE, 1.5F, 1.6F);
        }
        return t >= END_TICK;
    }
}
