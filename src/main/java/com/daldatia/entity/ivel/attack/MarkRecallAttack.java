package com.daldatia.entity.ivel.attack;

import com.daldatia.entity.ivel.IvelAnim;
import com.daldatia.entity.ivel.IvelAttack;
import com.daldatia.entity.ivel.IvelMarks;

import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;

/**
 * Mark recall: Ivel warns everything marked within range and then recalls all
 * marks; the attack ends early when nothing is marked.
 */
public class MarkRecallAttack extends IvelAttack {
    public static final double RADIUS = 40.0;
    public static final int WARN_TICK = 2;
    public static final int RECALL_TICK = 18;

    private boolean any;

    @Override
    protected void onStart() {
        play(IvelAnim.MARK_COLLECT);
    }

    @Override
    protected boolean step() {
        boss.getNavigation().stop();
        int t = tick();
        // Face the target until the recall.
        if (t < RECALL_TICK) {
            boss.faceToward(target.position());
        }
        // Marks are counted once, at tick 2, and the sound plays even when none are found.
        if (t == WARN_TICK) {
            any = IvelMarks.warnMarked(boss, RADIUS) > 0;
            level.playSound(null, boss.blockPosition(), SoundEvents.SCULK_CATALYST_BLOOM,
                    SoundSource.HOSTILE, 1.5F, 0.6F);
            if (!any) {
                // When nothing is marked, ending here skips the recall at tick 18.
                return true;
            }
        }
        if (t == RECALL_TICK) {
            // The recall uses the same radius, so every mark in range at tick 18 is recalled,
            // whether or not it was counted at tick 2.
            IvelMarks.recallAll(boss, RADIUS);
        }
        return t >= IvelAnim.MARK_COLLECT.ticks();
    }
}
