package com.daldatia.entity.corona;

import com.daldatia.entity.CoronaEntity;

import net.minecraft.world.entity.LivingEntity;

/**
 * One Corona attack. Implementations own their gameplay timing (ticks since
 * {@link #start}) and choose which animation to drive.
 */
public abstract class CoronaAttack {
    protected final CoronaEntity boss;
    private final CoronaAttackType type;
    private int startTick;

    /** Animation currently driven for this attack, or null. */
    private CoronaAnim anim;

    protected CoronaAttack(CoronaEntity boss, CoronaAttackType type) {
        this.boss = boss;
        this.type = type;
    }

    public final CoronaAttackType getType() {
        return type;
    }

    // --- selection policy (context-dependent, lives with the attack) ---

    public abstract boolean canStart(LivingEntity target, CoronaAttackContext context);

    public float getWeightMultiplier(LivingEntity target, CoronaAttackContext context) {
        return 1.0f;
    }

    // --- lifecycle ---

    protected void onStart(LivingEntity target) {
    }

    /** Called when the boss takes damage mid-attack; most attacks ignore this. */
    public void onBossHurt() {
    }

    /** @return true to finish the attack this tick. */
    protected abstract boolean onTick(LivingEntity target);

    protected void onStop(boolean interrupted) {
    }

    // --- helpers for subclasses ---

    /** Ticks since this attack started. */
    protected final int elapsed() {
        return boss.tickCount - startTick;
    }

    /**
     * Animation clock anchors, as (elapsed tick, clock value) pairs. Without
     * anchors set by {@link #play}/{@link #warp} the clock advances one unit
     * per elapsed tick.
     */
    private float[] anchors = {0, 0};

    /** Drives a fresh animation with an anchor timeline (see {@link #warp}). */
    protected final void play(CoronaAnim anim, int... timeline) {
        this.anim = anim;
        setAnchors(0, timeline);
    }

    /**
     * Sets the clock timeline: pairs of (ticks from now, clock value), linear
     * between anchors and starting from {@code base} now. Past the last
     * anchor the clock advances one unit per tick.
     */
    private void setAnchors(float base, int[] timeline) {
        // Layout is [now, base] followed by one (tick, value) pair per timeline pair. The timeline
        // must hold whole pairs, because an odd length reads past its end.
        float[] a = new float[timeline.length + 2];
        a[0] = elapsed();
        a[1] = base;
        for (int i = 0; i < timeline.length; i += 2) {
            // Offsets count from the current tick, not from the attack start, and should increase
            // pair by pair.
            a[i + 2] = elapsed() + timeline[i];
            a[i + 3] = timeline[i + 1];
        }
        anchors = a;
    }

    /** Re-maps the animation clock from here on, continuous with its value now. */
    protected final void warp(int... timeline) {
        // The current clock value becomes the base, so the animation continues without a jump when
        // remapped.
        setAnchors(animTime(), timeline);
    }

    /** Stops driving an animation. */
    protected final void stopAnim() {
        anim = null;
    }

    /** @return the animation to drive, or null. */
    public final CoronaAnim anim() {
        return anim;
    }

    /** Animation clock — see {@link #setAnchors}. */
    public final float animTime() {
        float[] a = anchors;
        float e = elapsed();
        if (e <= a[0]) {
            return a[1];
        }
        for (int i = 2; i < a.length; i += 2) {
            if (e <= a[i]) {
                // Math.max(1, ...) keeps two anchors on the same tick from dividing by zero.
                // Example: anchors (0,0) and (10,20) give 10 at elapsed 5.
                float t = (e - a[i - 2]) / Math.max(1, a[i] - a[i - 2]);
                return a[i - 1] + t * (a[i + 1] - a[i - 1]);
            }
        }
        // Past the last anchor the clock runs one unit per tick from the final pair, so a last
        // anchor of (10,20) gives 25 at elapsed 15.
        int last = a.length;
        return a[last - 1] + (e - a[last - 2]);
    }

    /** Switches the boss to another action state. */
    protected final void setState(CoronaAttackState state) {
        boss.setAttackState(state);
    }

    final void start(LivingEntity target) {
        // The start tick is set before onStart, so a play() call there anchors at elapsed 0. The
        // previous run's animation is also cleared so it is not reported.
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
