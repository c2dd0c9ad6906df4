/*
 * Fires two volleys of three shots, fanned 16 degrees apart, at ticks 22 and 40. Twelve ticks
 * before each volley it locks the aim on the target, places three markers along the fan and plays
 * a cue. At the volley tick it spawns the shots along that locked aim, so the shots follow the
 * warned lines even if the boss turns.
 */
package com.daldatia.entity.boss.luna.attack;

import com.daldatia.entity.boss.luna.LunaAnim;
import com.daldatia.entity.boss.luna.LunaAttackState;

import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.phys.Vec3;

public class CrossbowAttack extends LunaAttack {
    private static final int[] FIRE_AT = {22, 40};
    private static final int END = 62;
    private static final double SPREAD = Math.toRadians(16.0);
    private static final double SPEED = 0.85;

    /**
     * The direction locked at the last warning tick, reused when that volley fires.
     */
    private Vec3 aim = new Vec3(0, 0, 1);

    @Override
    protected void onStart() {
        // Keyframes put animation times 31, 52 and 66 at offsets 22, 40 and 62 from the next tick.
        play(LunaAnim.CROSSBOW_DOUBLE_SHOT, FIRE_AT[0], 31f, FIRE_AT[1], 52f, 62f, 66f);
    }

    @Override
    protected boolean step() {
        boss.getNavigation().stop();
        Vec3 muzzle = boss.position().add(0, 1.5, 0);
        for (int shot = 0; shot < FIRE_AT.length; shot++) {
            int at = FIRE_AT[shot];
            if (t == at - 12) {
                // Aims at 60% of the target's height from a muzzle 1.5 above the boss's feet; the
                // markers use only the horizontal part.
                aim = target.position().add(0, target.getBbHeight() * 0.6, 0).subtract(muzzle).normalize();
                for (int i = -1; i <= 1; i++) {
                    // i = -1, 0 and 1 rotate the aim about the vertical axis by -16, 0 and +16
                    // degrees.
                    Vec3 d = aim.yRot((float) (i * SPREAD));
                    fx.marker(1, new Vec3(boss.getX(), boss.getY(), boss.getZ()),
                            new Vec3(d.x * 20, 0, d.z * 20), 0.7f, 12);
                }
                level.playSound(null, boss.getX(), boss.getY(), boss.getZ(),
                        SoundEvents.AMETHYST_BLOCK_RESONATE, SoundSource.HOSTILE, 2.0f, 0.8f);
            }
            if (t == at) {
                setState(LunaAttackState.EXECUTE);
                level.playSound(null, boss.getX(), boss.getY(), boss.getZ(),
                        SoundEvents.CROSSBOW_SHOOT, SoundSource.HOSTILE, 2.0f, 1.1f);
                for (int i = -1; i <= 1; i++) {
                    Vec3 d = aim.yRot((float) (i * SPREAD));
                    fx.spawn(muzzle, d.scale(SPEED), 30, 0.3f, 8.0f, 1);
                }
                level.sendParticles(ParticleTypes.FLASH, muzzle.x, muzzle.y, muzzle.z, 1, 0, 0, 0, 0);
            }
        }
        // State is PREPARE before 22 and stays EXECUTE from the first shot through 40, because
        // nothing resets it in between. After 40 it is RECOVERY. Facing pauses for ticks 29 to 40,
        // around the second lock.
        if (t < FIRE_AT[0]) {
            setState(LunaAttackState.PREPARE);
            faceTarget();
        } else if (t > FIRE_AT[1]) {
            setState(LunaAttackState.RECOVERY);
        } else if (t > FIRE_AT[0] && t <= FIRE_AT[1] - 12) {
            faceTarget();
        }
        return t >= END;
    }
}
