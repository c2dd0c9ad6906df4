/*
 * Fires two horizontal light orbs, the first at the target and the second at another player when
 * there is one. step shows a shrinking charge effect before FIRST_AT and fires exactly on FIRST_AT
 * and on SECOND_AT. After SECOND_AT it stays in RECOVERY until END = 78.
 */
package com.daldatia.entity.boss.luna.attack;

import com.daldatia.entity.boss.luna.LunaAnim;
import com.daldatia.entity.boss.luna.LunaAttackState;

import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.phys.Vec3;

/**
 * Doble orbe de luz: el primero va al objetivo y el segundo, si hay más
 * jugadores, a otro de ellos.
 */
public class SplitOrbAttack extends LunaAttack {

    private static final int FIRST_AT = 22;
    private static final int SECOND_AT = 46;
    private static final int END = SECOND_AT + 32;
    private static final double SPEED = 0.28;

    @Override
    protected void onStart() {
        play(LunaAnim.ATTACK, FIRST_AT, 14, 36, 28);
    }

    @Override
    protected boolean step() {
        boss.getNavigation().stop();
        // Restarts the attack animation ten steps before the second shot.
        if (t == 36) play(LunaAnim.ATTACK, 10, 14, 24, 28);
        Vec3 hand = boss.position().add(0, 1.7, 0);

        if (t < FIRST_AT) {
            setState(LunaAttackState.PREPARE);
            faceTarget();
            if (t == 0) {
                level.playSound(null, boss.getX(), boss.getY(), boss.getZ(), SoundEvents.BEACON_POWER_SELECT, SoundSource.HOSTILE, 2.0F, 1.7F);
            }
            // The radius shrinks linearly from 1.2 to 0 by FIRST_AT, so it is 0.6 at t 11, while
            // four particles 90° apart turn 0.5 rad per step.
            double r = 1.2 * (1.0 - t / (double) FIRST_AT);
            for (int i = 0; i < 4; i++) {
                double a = t * 0.5 + i * Math.PI / 2;
                level.sendParticles(ParticleTypes.END_ROD, hand.x + Math.cos(a) * r, hand.y + 0.5, hand.z + Math.sin(a) * r, 1, 0, 0, 0, 0);
            }
        } else if (t == FIRST_AT || t == SECOND_AT) {
            setState(LunaAttackState.EXECUTE);
            LivingEntity victim = target;
            if (t == SECOND_AT && players.size() > 1) {
                // The last listed player other than target wins; if no player differs, victim
                // stays target.
                for (LivingEntity p : players) {
                    if (p != target) victim = p;
                }
            }
            Vec3 origin = boss.position().add(0, 1.3, 0);
            Vec3 aim = victim.position().add(0, 1.0, 0).subtract(origin);
            Vec3 flat = new Vec3(aim.x, 0, aim.z);
            // If the victim is within 0.01 blocks horizontally, the near-zero aim is not
            // normalized and the direction falls back to +Z.
            Vec3 dir = flat.lengthSqr() < 1.0E-4 ? new Vec3(0, 0, 1) : flat.normalize();
            boss.faceToward(victim.position());
            level.playSound(null, boss.getX(), boss.getY(), boss.getZ(), SoundEvents.ILLUSIONER_CAST_SPELL, SoundSource.HOSTILE, 2.0F, 1.0F);
            fx.spawnSplitOrb(origin, dir.scale(SPEED), 130, 8.0F);
        } else if (t > SECOND_AT) {
            setState(LunaAttackState.RECOVERY);
        }

        return t >= END;
    }
}
