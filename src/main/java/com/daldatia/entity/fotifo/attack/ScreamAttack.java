/*
 * Runs a scream that faces the target through a wind-up and then frightens, without damage, each
 * visible entity within 14 blocks. step splits on the tick. Before tick 30 it keeps turning, plays
 * a warning sound at tick 4 and draws a swelling particle ring every fourth tick. On tick 30 alone
 * it sounds the scream and applies fear, and later ticks only wait until the animation's length
 * ends the attack.
 */
package com.daldatia.entity.fotifo.attack;

import com.daldatia.effect.FearEffect;
import com.daldatia.entity.FotifoEntity;
import com.daldatia.entity.fotifo.FotifoAnim;
import com.daldatia.entity.fotifo.FotifoAttack;
import com.daldatia.entity.fotifo.FotifoTargets;

import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.entity.LivingEntity;

/**
 * the long scream: after a charging wind-up, a booming burst of terror in a
 * wide radius that stacks fear on everyone the boss can see in it
 */
public class ScreamAttack extends FotifoAttack {

    /** tick at which the wind-up warning starts */
    public static final int WARNING_START_TICK = 4;
    public static final int SCREAM_TICK = 30;
    public static final double RANGE = 14.0d;
    public static final int FEAR_TICKS = 200;
    public static final int FEAR_STACKS = 2;
    public static final boolean REQUIRES_LINE_OF_SIGHT = true;

    public static final int END_TICK = FotifoAnim.HEAD_SCREAM_PHASE2.ticks();

    /** favoured when the target is within 12 blocks */
    public static float weight(FotifoEntity boss, LivingEntity target) {
        double gap = FotifoTargets.horizontalGap(boss, target);
        // The weight is 4 within 12 blocks, two blocks inside the 14-block range, and 0 beyond
        // that.
        return gap <= 12.0d ? 4.0f : 0f;
    }

    @Override
    protected void onStart() {
        play(FotifoAnim.HEAD_SCREAM_PHASE2);
        boss.faceToward(target.position());
    }

    @Override
    protected boolean step() {
        boss.getNavigation().stop();
        int t = tick();
        double x = boss.getX(), y = boss.getY(), z = boss.getZ();

        if (t < SCREAM_TICK) {
            boss.faceToward(target.position());

            if (t == WARNING_START_TICK) {
                level.playSound(null, x, y, z, SoundEvents.PHANTOM_AMBIENT,
                        SoundSource.HOSTILE, 1.0f, 0.6f);
            }
            // the charge: a ring of witch particles around the boss swelling
            // out to the scream's range as it builds toward the climax
            if (t >= WARNING_START_TICK && (t - WARNING_START_TICK) % 4 == 0) {
                // The ring radius grows linearly from 0 at tick 4. Rings are drawn at ticks 4, 8
                // and so on up to 28, so the last one sits at 14 × 24 / 26 ≈ 12.9 blocks and never
                // quite reaches the full range.
                double swell = RANGE * (t - WARNING_START_TICK)
                        / (SCREAM_TICK - WARNING_START_TICK);
                for (int i = 0; i < 24; i++) {
                    double a = 2.0d * Math.PI * i / 24.0d;
                    level.sendParticles(ParticleTypes.WITCH,
                            x + Math.cos(a) * swell, y + 0.2d,
                            z + Math.sin(a) * swell, 1, 0, 0, 0, 0);
                }
            }
        } else if (t == SCREAM_TICK) {
            double radius = RANGE;
            level.playSound(null, x, y, z, SoundEvents.ENDER_DRAGON_GROWL,
                    SoundSource.HOSTILE, 4.0f, 1.6f);
            level.playSound(null, x, y, z, SoundEvents.PHANTOM_DEATH,
                    SoundSource.HOSTILE, 3.0f, 0.6f);
            level.sendParticles(ParticleTypes.SONIC_BOOM, x, y + 2.3d, z, 1, 0, 0, 0, 0);
            // victims gathers candidates around the boss. The checks below add a horizontal gap of
            // at most 14 blocks and a vertical gap of at most 6 blocks from the boss's Y.
            for (LivingEntity victim : FotifoTargets.victims(boss, level, radius)) {
                if (FotifoTargets.horizontalGap(boss, victim) > radius) continue;
                if (Math.abs(victim.getY() - y) > 6.0d) continue;
                if (REQUIRES_LINE_OF_SIGHT && !FotifoTargets.canSee(boss, victim)) continue;
                // Fear is applied FEAR_STACKS times, so twice here, with 200 ticks each time. How
                // repeated calls combine is left to FearEffect.apply.
                for (int i = 0; i < FEAR_STACKS; i++) {
                    FearEffect.apply(victim, FEAR_TICKS);
                }
                // Soul particles mark each entity that received fear.
                level.sendParticles(ParticleTypes.SOUL, victim.getX(), victim.getY() + 1.0d,
                        victim.getZ(), 8, 0.3d, 0.5d, 0.3d, 0.02d);
            }
        }
        return t >= END_TICK;
    }
}
