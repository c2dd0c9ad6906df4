/*
 * Charges an orb in front of the boss for PREPARE ticks, fires on tick PREPARE, then recovers
 * until END. The hand point is 1.7 up and 0.8 toward the target. With two or more players, a
 * second orb goes to the first player in the list who is not the target.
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
 * Moon orb — charges an orb in her hand and fires it at the target.
 * With more than one player a second orb goes to another player.
 */
public class MoonOrbAttack extends LunaAttack {
    /**
     * The charge lasts ticks 0–17, and tick 18 is the single firing tick.
     */
    private static final int PREPARE = 18;
    private static final int END = 40;

    @Override
    protected void onStart() {
        play(LunaAnim.ATTACK, PREPARE, 14, 32, 28);
    }

    @Override
    protected boolean step() {
        faceTarget();
        boss.getNavigation().stop();
        // Recomputed every tick so the charge point follows the boss as she turns.
        Vec3 hand = boss.position().add(0, 1.7, 0).add(horizontalDirTo(target.position()).scale(0.8));
        if (t < PREPARE) {
            setState(LunaAttackState.PREPARE);
            // Charge particles spiralling inward.
            if (t == 0) {
                level.playSound(null, boss.getX(), boss.getY(), boss.getZ(), SoundEvents.BEACON_POWER_SELECT, SoundSource.HOSTILE, 2F, 1.5F);
            }
            // The spiral radius shrinks from 1 at t = 0 to about 0.06 at t = 17, so the particles
            // close in on the hand.
            double r = 1.0 - t / (double) PREPARE;
            for (int i = 0; i < 3; i++) {
                // The three particles are offset by 2.1 radians, about a third of a turn apart.
                double a = t * 0.6 + i * 2.1;
                level.sendParticles(ParticleTypes.END_ROD, hand.x + Math.cos(a) * r,
                        hand.y + Math.sin(a * 1.3) * r * 0.6, hand.z + Math.sin(a) * r, 1, 0, 0, 0, 0);
            }
        } else if (t == PREPARE) {
            setState(LunaAttackState.EXECUTE);
            level.playSound(null, boss.getX(), boss.getY(), boss.getZ(),
                    SoundEvents.ILLUSIONER_CAST_SPELL, SoundSource.HOSTILE, 2F, 1.2F);
            // This is 1 with a single player, so only the target's orb is fired.
            int shots = Math.min(2, players.size());
            LivingEntity second = null;
            // Keeps the first player that is not the target; later matches are ignored.
            for (LivingEntity p : players) {
                if (p != target && second == null) {
                    second = p;
                }
            }
            fx.spawnOrb(hand, target.getUUID(), 0.20, 220, 10f, 3.5);
            if (shots > 1 && second != null) {
                // Same speed, lifetime and damage arguments as the first orb, spawned 0.3 higher.
                fx.spawnOrb(hand.add(0, 0.3, 0), second.getUUID(), 0.20, 220, 10f, 3.5);
            }
        } else {
            setState(LunaAttackState.RECOVERY);
        }
        // Ticks 19 to 40 are recovery.
        return t >= END;
    }
}
