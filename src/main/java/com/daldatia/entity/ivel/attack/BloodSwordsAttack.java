package com.daldatia.entity.ivel.attack;

import com.daldatia.entity.BloodSwordEntity;
import com.daldatia.entity.ivel.IvelAnim;
import com.daldatia.entity.ivel.IvelAttack;
import com.daldatia.entity.ivel.IvelFx;

import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;

/**
 * Blood Swords — Ivél summons a ring of blades. The blades themselves are
 * handled by {@link BloodSwordEntity}; this attack only plays the summon and
 * lets the volley spawn at its tick.
 *
 * The player gets the whole ~1-second summon to move.
 */
public class BloodSwordsAttack extends IvelAttack {

    public static final int SUMMON_TICK = 20;

    @Override
    protected void onStart() {
        play(IvelAnim.SUMMON_SWORDS);
        level.playSound(null, boss.blockPosition(), SoundEvents.AMETHYST_BLOCK_RESONATE,
                SoundSource.HOSTILE, 1.5f, 0.8f);
    }

    @Override
    protected boolean step() {
        boss.getNavigation().stop();
        int t = tick();
        // The boss turns to the target only during the summon; from SUMMON_TICK on its facing is
        // left alone.
        if (t < SUMMON_TICK) {
            boss.faceToward(target.position());
            if (t % 3 == 0) {
                // The particle height rises 0.03 per tick, from 1.6 at tick 0 to 2.17 at tick 19.
                level.sendParticles(IvelFx.BLOOD, boss.getX(), boss.getY() + 1.6 + t * 0.03,
                        boss.getZ(), 6, 1.0, 0.4, 1.0, 0);
            }
        }
        if (t == SUMMON_TICK) {
            // Runs only on the single tick t == SUMMON_TICK, so one volley is spawned.
            BloodSwordEntity.spawnAround(boss, level);
            level.playSound(null, boss.blockPosition(), SoundEvents.SCULK_CATALYST_BLOOM,
                    SoundSource.HOSTILE, 1.5f, 1.3f);
        }
        return t >= IvelAnim.SUMMON_SWORDS.ticks();
    }
}
