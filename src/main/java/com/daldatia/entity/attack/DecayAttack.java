package com.daldatia.entity.attack;

import com.daldatia.entity.DaldaTiaEntity;
import com.daldatia.entity.animation.DecayAnim;

import net.minecraft.world.entity.LivingEntity;
import net.neoforged.neoforge.event.entity.living.LivingIncomingDamageEvent;

/**
 * One move in the boss' repertoire.
 *
 * <p>An attack owns a whole <em>sequence</em>: its telegraph, the damage frames,
 * and its recovery. {@link #tick} returns {@code true} once the sequence is
 * finished.</p>
 *
 * <p>Everything is driven off {@link #elapsed()}, the boss' own tick count since
 * the attack began.</p>
 */
public abstract class DecayAttack {

    /**
     * Subclasses add their own stages numbered above 3.
     */
    public static final int STAGE_NONE = 0;
    public static final int STAGE_WINDUP = 1;
    public static final int STAGE_STRIKE = 2;
    public static final int STAGE_RECOVER = 3;

    protected final DaldaTiaEntity boss;
    private final DecayAttackType type;
    private int startTick;

    /** The animation being played, or {@code null} when none is set. */
    private DecayAnim anim;

    /** Pairs of (elapsed tick, animation tick) that {@link #animTime()} interpolates between. */
    private float[] anchors = {0, 0};

    protected DecayAttack(DaldaTiaEntity boss, DecayAttackType type) {
        this.boss = boss;
        this.type = type;
    }

    public final DecayAttackType getType() {
        return type;
    }

    /** Can this move start against the target right now? Range, line of sight, whatever it needs. */
    public abstract boolean canStart(LivingEntity target);

    /** Relative chance this move gets picked, as a multiple of the baseline weight. */
    public float getWeightMultiplier(LivingEntity target) {
        return 1f;
    }

    /** Called once, just after the attack becomes current. Reset per-use state here. */
    protected void onStart(LivingEntity target) {
    }

    /** Called every tick while this attack is current. Return {@code true} when the sequence is finished. */
    protected abstract boolean onTick(LivingEntity target);

    protected void onStop(boolean interrupted) {
    }

    /** Hook for damage landing on the boss while this attack runs. Does nothing by default. */
    public void onBossIncomingDamage(LivingIncomingDamageEvent event) {
    }

    /** Ticks this sequence has been running. */
    protected final int elapsed() {
        // This is 0 during onStart, because start() sets startTick first.
        return boss.tickCount - startTick;
    }

    protected final void setStage(int stage) {
        boss.setAttackStage(stage);
    }

    /**
     * Drive the boss with a bone animation.
     *
     * <p>{@code pairs} is a run of {@code elapsedTicks, animTick} anchors, with the
     * elapsed ticks counted from now, mapping this sequence's own clock onto the
     * animation's. Between anchors the animation time is interpolated linearly.</p>
     */
    protected final void play(DecayAnim anim, float... pairs) {
        playFrom(anim, 0f, pairs);
    }

    /** Like {@link #play}, but starting from {@code startAnim} instead of 0. */
    protected final void playFrom(DecayAnim anim, float startAnim, float... pairs) {
        this.anim = anim;
        setAnchors(startAnim, pairs);
    }

    /**
     * Re-time the animation from its current position, so it continues without
     * jumping. {@code pairs} is {@code elapsedTicks, animTicks}, as in {@link #play}.
     */
    protected final void warp(float... pairs) {
        setAnchors(animTime(), pairs);
    }

    /** Hold the animation at {@code animTick}. */
    protected final void holdAt(float animTick) {
        // A second anchor 100,000 ticks away with the same value freezes the pose for that long.
        // Past it, the animation runs on at normal speed.
        setAnchors(animTick, 100_000f, animTick);
    }

    private void setAnchors(float startAnim, float... pairs) {
        // The current elapsed tick and startAnim are always placed first, and pair offsets are
        // added to now. A trailing unpaired value is ignored.
        float[] next = new float[pairs.length + 2];
        float e = elapsed();
        next[0] = e; next[1] = startAnim;
        for (int i = 0; i + 1 < pairs.length; i += 2) {
            next[i + 2] = e + pairs[i];
            next[i + 3] = pairs[i + 1];
        }
        anchors = next;
    }

    /** Stop the animation; the stage-based pose takes over. */
    protected final void clearAnim() {
        anim = null;
    }

    /** The animation for the model, or {@code null} when none is playing. */
    public final DecayAnim anim() {
        if (anim == null) return null;
        // A one-shot animation that has played out is no longer reported.
        if (anim.loop() == DecayAnim.Loop.ONCE && animTime() > anim.ticks() + 2f) return null;
        return anim;
    }

    /** Current position in the animation, in animation ticks. */
    public final float animTime() {
        float[] a = anchors;
        float e = elapsed();
        // Before the first anchor the time holds at that anchor's value.
        if (e <= a[0]) return a[1];
        for (int i = 2; i < a.length; i += 2)
            if (e <= a[i]) {
                // The divisor is at least 1, so two anchors on the same elapsed tick do not divide
                // by zero. Example: anchors {0,0, 14,9} give 4.5 at e = 7 and 9 + 6 = 15 at e =
                // 20.
                float t = (e - a[i - 2]) / Math.max(1f, a[i] - a[i - 2]);
                return a[i - 1] + (a[i + 1] - a[i - 1]) * t;
            }
        // Past the last anchor the animation runs on at normal speed.
        return a[a.length - 1] + (e - a[a.length - 2]);
    }

    final void start(LivingEntity target) {
        this.startTick = boss.tickCount;
        // The clock and animation are reset before onStart, so any play() call made there starts
        // from a clean timeline.
        this.anim = null;
        this.anchors = new float[] {0, 0};
        onStart(target);
    }

    final boolean tick(LivingEntity target) {
        return onTick(target);
    }

    final void stop(boolean interrupted) {
        onStop(interrupted);
    }
}
