/*
 * A melee slash. Before TELEGRAPH_AT the boss walks toward the target while it is more than 3
 * blocks away. At TELEGRAPH_AT it locks a horizontal direction and shows a cone warning, and at
 * SWING_AT it damages each player inside that cone. It then stays in RECOVERY until END. Animation
 * switches run in their own if chain ahead of the phase logic.
 */
package com.daldatia.entity.boss.luna.attack;

import com.daldatia.entity.boss.luna.LunaAnim;
import com.daldatia.entity.boss.luna.LunaAttackState;
import com.daldatia.entity.boss.luna.LunaHits;

import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.phys.Vec3;

/**
 * Espadazo de cerca: se acerca al objetivo, fija la dirección con un aviso
 * en cono y corta a todo el que quede dentro de él.
 */
public class SwordAttack extends LunaAttack {

    private static final int TELEGRAPH_AT = 22;
    private static final int SWING_AT = 38;
    private static final int END = 60;
    private static final double RANGE = 5.0;
    /**
     * In radians this is about 54°, so the cone is about 109° wide and 5 blocks deep.
     */
    private static final double HALF_ANGLE = 0.95;

    /**
     * A default only; step replaces it at TELEGRAPH_AT before any facing or damage uses it.
     */
    private Vec3 lockedDir = new Vec3(0, 0, 1);

    @Override
    protected void onStart() {
        play(LunaAnim.SWORD_RAISE, 12, 16);
    }

    @Override
    protected boolean step() {
        // At t 12 the moving raise variant plays only if the target is still beyond 3 blocks. The
        // slash animation starts two steps before SWING_AT.
        if (t == 12 && distanceToTarget() > 3.0) {
            play(LunaAnim.SWORD_RAISE_MOVE);
        } else if (t == TELEGRAPH_AT) {
            playFrom(LunaAnim.SWORD_RAISE, 32);
        } else if (t == SWING_AT - 2) {
            play(LunaAnim.SWORD_SLASH, 2, 6);
        }

        if (t < TELEGRAPH_AT) {
            // Prepara sin quedarse quieto: se acerca al objetivo.
            setState(LunaAttackState.PREPARE);
            faceTarget();
            if (distanceToTarget() > 3.0) {
                boss.getNavigation().moveTo(target, 1.6);
            } else {
                boss.getNavigation().stop();
            }
            if (t % 3 == 0) {
                Vec3 hand = boss.position().add(0, 1.5, 0).add(horizontalDirTo(target.position()).scale(0.7));
                level.sendParticles(ParticleTypes.END_ROD, hand.x, hand.y, hand.z, 2, 0.15, 0.4, 0.15, 0.01);
            }
        } else if (t < SWING_AT) {
            setState(LunaAttackState.PREPARE);
            boss.getNavigation().stop();
            if (t == TELEGRAPH_AT) {
                lockedDir = horizontalDirTo(target.position());
                // The warning lasts 38 - 22 = 16 steps and ends as the swing lands. Facing stays
                // on lockedDir, so a moving target cannot turn the slash.
                fx.marker(2, boss.position(), lockedDir.scale(RANGE), (float) HALF_ANGLE, SWING_AT - TELEGRAPH_AT);
                level.playSound(null, boss.getX(), boss.getY(), boss.getZ(), SoundEvents.AMETHYST_BLOCK_RESONATE, SoundSource.HOSTILE, 2.0F, 0.6F);
            }
            boss.faceToward(boss.position().add(lockedDir));
        } else if (t == SWING_AT) {
            setState(LunaAttackState.EXECUTE);
            boss.faceToward(boss.position().add(lockedDir));
            level.playSound(null, boss.getX(), boss.getY(), boss.getZ(), SoundEvents.PLAYER_ATTACK_SWEEP, SoundSource.HOSTILE, 2.0F, 0.7F);
            // Nine effect points sweep from -HALF_ANGLE to +HALF_ANGLE about 0.24 rad apart, 3.5
            // blocks out and 1.2 blocks up.
            for (int i = -4; i <= 4; i++) {
                Vec3 d = lockedDir.yRot((float) (-i * HALF_ANGLE / 4));
                Vec3 p = boss.position().add(0, 1.2, 0).add(d.scale(RANGE * 0.7));
                level.sendParticles(ParticleTypes.SWEEP_ATTACK, p.x, p.y, p.z, 1, 0, 0, 0, 0);
                level.sendParticles(ParticleTypes.END_ROD, p.x, p.y, p.z, 4, 0.2, 0.2, 0.2, 0.05);
            }
            float damage = (float) boss.getAttackDamage();
            // Damage happens on this one step only, so no hit set is needed to stop repeats.
            for (LivingEntity p : LunaHits.inCone(players, boss.position(), lockedDir, RANGE, HALF_ANGLE)) {
                LunaHits.hurt(level, boss, p, damage, boss.position(), 1.4);
            }
        } else {
            setState(LunaAttackState.RECOVERY);
        }

        return t >= END;
    }
}
