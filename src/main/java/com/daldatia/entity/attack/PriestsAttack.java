/*
 * Runs a two-state summon. onStart stops navigation, starts the timed summon animation and roars.
 * Each windup tick keeps the boss still and facing the target, and the glyph ring is drawn on
 * every third tick. When the windup completes, the priests spawn and the move switches to a
 * recovery timer that returns true when it expires.
 */
package com.daldatia.entity.attack;

import com.daldatia.entity.PriestEntity;
import com.daldatia.entity.DaldaTiaEntity;
import com.daldatia.entity.animation.DecayAnim;
import com.daldatia.entity.phase.DecayPhase;
import com.daldatia.registry.ModParticles;
import com.daldatia.registry.ModSounds;

import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.LivingEntity;

/**
 * Call the priests: in Phase 2 the boss channels briefly, with a glyph ring
 * spreading at its feet, then two priests are spawned. Only available while
 * fewer than four priests are present.
 */
public class PriestsAttack extends DecayAttack {

    private static final int WINDUP_TICKS = 24;
    private static final int SUMMON_COUNT = 2;
    private static final int RECOVER_TICKS = 32;

    private static final int STATE_WINDUP = 0;
    private static final int STATE_RECOVER = 1;

    private int state;
    private int stateStart;

    public PriestsAttack(DaldaTiaEntity boss) {
        super(boss, DecayAttackType.PRIESTS);
    }

    @Override
    public boolean canStart(LivingEntity target) {
        // The priest count is checked only before starting. With three priests present the summon
        // still goes ahead, leaving five.
        return boss.getPhase() == DecayPhase.PHASE_2
                && boss.countPriests() < 4;
    }

    @Override
    protected void onStart(LivingEntity target) {
        state = STATE_WINDUP;
        stateStart = elapsed();
        boss.getNavigation().stop();
        setStage(1);
        play(DecayAnim.SUMMON, WINDUP_TICKS, WINDUP_TICKS);
        boss.playSound(ModSounds.DECAY_ROAR.get(), 2.0f, 0.8f);
    }

    @Override
    protected boolean onTick(LivingEntity target) {
        int inState = elapsed() - stateStart;
        if (state == STATE_WINDUP) {
            boss.getNavigation().stop();
            boss.getLookControl().setLookAt(target, 30f, 30f);
            // The ring's size and rotation come from inState, so it grows and turns across the
            // channel.
            if (inState % 3 == 0) glyph(inState);

            if (inState >= WINDUP_TICKS) {
                // The spawn runs once, because the state changes to recovery in the same step.
                PriestEntity.spawnFor(boss, SUMMON_COUNT);
                state = STATE_RECOVER;
                stateStart = elapsed();
                setStage(2);
            }
        } else if (inState >= RECOVER_TICKS) {
            return true;
        }
        return false;
    }

    /** The glyph ring at the boss's feet, widening as the channel builds. */
    private void glyph(int t) {
        if (!(boss.level() instanceof ServerLevel sl)) return;
        // The radius starts at 1.0 and grows by 0.15 per tick, so at tick 24 it is 1.0 + 24 × 0.15
        // = 4.6.
        double radius = 1.0 + t * 0.15;
        for (int i = 0; i < 24; i++) {
            // Places 24 points at 15° steps, offset by t × 0.1 radians so the ring turns as it
            // widens.
            double ang = i * (Math.PI / 12) + t * 0.1;
            sl.sendParticles(ModParticles.DECAY_SPORE.get(),
                    boss.getX() + Math.cos(ang) * radius, boss.getY() + 0.1,
                    boss.getZ() + Math.sin(ang) * radius, 1, 0, 0, 0, 0);
        }
    }
}
