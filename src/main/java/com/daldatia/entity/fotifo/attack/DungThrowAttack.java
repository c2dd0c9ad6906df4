/*
 * Runs the dung throw as a fixed timeline in step: a sound and particles at DROP_TICK, a sound at
 * CATCH_TICK, and the projectile launch at THROW_TICK. Each event fires on the single step whose
 * tick equals its constant. He faces the target on every step before the throw, so the launch uses
 * the facing reached on the previous step. The attack reports done once the tick reaches END_TICK.
 */
package com.daldatia.entity.fotifo.attack;

import com.daldatia.entity.FotifoEntity;
import com.daldatia.entity.FotifoProjectileEntity;
import com.daldatia.entity.fotifo.FotifoAnim;
import com.daldatia.entity.fotifo.FotifoAttack;
import com.daldatia.entity.fotifo.FotifoTargets;

import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.phys.Vec3;

/**
 * The dung throw: he produces a lump of dung, picks it up and lobs a single
 * projectile at the target.
 */
public class DungThrowAttack extends FotifoAttack {
    /** Tick the dung drops out behind him. */
    public static final int DROP_TICK = 21;
    /** Tick he picks it up. */
    public static final int CATCH_TICK = 27;
    /** Tick it flies. */
    public static final int THROW_TICK = 42;
    /** End of the clip. */
    public static final int END_TICK = FotifoAnim.DUNG_THROW.ticks();
    /** Throw speed (blocks/tick). */
    public static final double SPEED = 0.95;
    /** Direct-hit multiplier. */
    public static final float HIT_DAMAGE_MULTIPLIER = 0.6F;

    /**
     * Zero inside a 5-block gap or beyond 24, and 4.0 in between; a 3-block gap gives 0, a
     * 12-block gap gives 4.
     */
    public static float weight(FotifoEntity boss, LivingEntity target) {
        double gap = FotifoTargets.horizontalGap(boss, target);
        return gap >= 5.0 && gap <= 24.0 ? 4.0F : 0.0F;
    }

    @Override
    protected void onStart() {
        play(FotifoAnim.DUNG_THROW);
    }

    @Override
    protected boolean step() {
        boss.getNavigation().stop();
        int t = tick();
        if (t < THROW_TICK) {
            boss.faceToward(target.position());
        }
        // Recomputed every step but used only for the drop particles, placed 0.8 blocks behind him
        // and 0.7 up.
        Vec3 behind = FotifoTargets.horizontal(boss.getYRot() + 180.0F);
        if (t == DROP_TICK) {
            level.playSound(null, boss.getX(), boss.getY(), boss.getZ(), SoundEvents.SLIME_SQUISH,
                    SoundSource.HOSTILE, 1.6F, 0.6F);
            level.sendParticles(ParticleTypes.SQUID_INK,
                    boss.getX() + behind.x * 0.8, boss.getY() + 0.7, boss.getZ() + behind.z * 0.8,
                    6, 0.1, 0.1, 0.1, 0.02);
        }
        if (t == CATCH_TICK) {
            level.playSound(null, boss.getX(), boss.getY(), boss.getZ(), SoundEvents.SLIME_ATTACK,
                    SoundSource.HOSTILE, 1.4F, 0.8F);
        }
        if (t == THROW_TICK) {
            // Launched from 0.9 blocks ahead along his current facing and one block up.
            Vec3 origin = boss.position().add(FotifoTargets.horizontal(boss.getYRot()).scale(0.9))
                    .add(0.0, 1.0, 0.0);
            // Aimed at 30% of the target's height above its feet, e.g. 0.54 blocks up on a
            // 1.8-tall body.
            Vec3 goal = target.position().add(0.0, target.getBbHeight() * 0.3, 0.0);
            FotifoProjectileEntity.spawnDung(level, boss, origin, goal, SPEED, HIT_DAMAGE_MULTIPLIER);
            level.playSound(null, boss.getX(), boss.getY(), boss.getZ(), SoundEvents.SNOWBALL_THROW,
                    SoundSource.HOSTILE, 1.6F, 0.5F);
        }
        return t >= END_TICK;
    }
}
