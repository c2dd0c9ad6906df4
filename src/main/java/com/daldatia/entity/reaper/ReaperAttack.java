package com.daldatia.entity.reaper;

import com.daldatia.entity.JoyfulReaperEntity;

import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.LivingEntity;

/**
 * Base class for one executable Reaper attack. {@link ReaperAttackRegistry}
 * creates one instance per attack type for each boss, and
 * {@link ReaperAttackManager} reuses it, driving {@code start} / {@code tick} /
 * {@code stop} from its tick loop. {@link #elapsed()} counts ticks since the
 * attack started.
 */
public abstract class ReaperAttack {
    protected final JoyfulReaperEntity boss;
    private final ReaperAttackType type;
    private int startTick;
    private ReaperAnim anim;

    protected ReaperAttack(JoyfulReaperEntity boss, ReaperAttackType type) {
        this.boss = boss;
        this.type = type;
    }

    public final ReaperAttackType getType() {
        return type;
    }

    /** Condition gate only; cooldown, phase filtering and recency are the manager's job. */
    public abstract boolean canStart(LivingEntity target, ReaperAttackContext context);

    /** Attack-specific positive weight. Recency and conditions are applied by the manager. */
    public float getWeightMultiplier(LivingEntity target, ReaperAttackContext context) {
        return 1.0f;
    }

    /** Runs once when the attack becomes active. */
    protected void onStart(LivingEntity target) {}

    /** Boss has taken damage while this attack is active. */
    public void onBossHurt(DamageSource source) {}

    /** One server tick. Return {@code true} when the attack has finished. */
    protected abstract boolean onTick(LivingEntity target);

    /** Runs once when the attack finishes or is interrupted. */
    protected void onStop(boolean interrupted) {}

    protected final int elapsed() {
        return boss.tickCount - startTick;
    }

    protected final void setState(ReaperState state) {
        boss.setState(state);
    }

    /**
     * Keyframes mapping elapsed ticks to animation time, stored as
     * (tick, animation time) pairs; rebuilt by {@link #play} and {@link #warp}.
     */
    private float[] anchors = {0f, 0f};

    /**
     * Plays {@code anim} from time 0. Each (ticks, animation time) pair adds a
     * keyframe reached that many ticks from now; time is interpolated linearly
     * between keyframes and advances one per tick after the last.
     */
    protected final void play(ReaperAnim anim, int... pairs) {
        this.anim = anim;
        setAnchors(0f, pairs);
    }

    private void setAnchors(float startAnim, int... pairs) {
        // Layout is [tick, time, tick, time, ...], with the first pair being now and startAnim.
        // pairs must hold whole (ticks, time) pairs; an odd count throws.
        float[] a = new float[pairs.length + 2];
        a[0] = elapsed();
        a[1] = startAnim;
        for (int i = 0; i < pairs.length; i += 2) {
            // Each keyframe's ticks count from now, not from the previous keyframe.
            a[i + 2] = elapsed() + pairs[i];
            a[i + 3] = pairs[i + 1];
        }
        anchors = a;
    }

    /** Rebuilds the keyframes from the current animation time, seamlessly. */
    protected final void warp(int... pairs) {
        // Starting from the current animTime() makes the first keyframe the pose already showing,
        // so the animation does not jump.
        setAnchors(animTime(), pairs);
    }

    /** Clears this attack's animation. */
    protected final void clearAnim() {
        anim = null;
    }

    public final ReaperAnim anim() {
        return anim;
    }

    public final float animTime() {
        float[] a = anchors;
        float t = elapsed();
        if (t <= a[0]) return a[1];
        for (int i = 2; i < a.length; i += 2) {
            if (t <= a[i]) {
                // Math.max avoids dividing by zero when two keyframes share a tick. Example:
                // keyframes (0, 0) and (20, 10) give time 5 at elapsed tick 10.
                float k = (t - a[i - 2]) / Math.max(1f, a[i] - a[i - 2]);
                return a[i - 1] + k * (a[i + 1] - a[i - 1]);
            }
        }
        // Past the last keyframe time runs one per tick, e.g. a last keyframe of (20, 10) gives 15
        // at elapsed tick 25.
        return a[a.length - 1] + (t - a[a.length - 2]);
    }

    final void start(LivingEntity target) {
        // Reset before onStart so elapsed() is 0 inside it and any play() there keys from this
        // tick.
        startTick = boss.tickCount;
        anim = null;
        onStart(target);
    }

    final boolean tick(LivingEntity target) {
        return onTick(target);
    }

    final void stop(boolean interrupted) {
        onStop(interrupted);
    }
}
