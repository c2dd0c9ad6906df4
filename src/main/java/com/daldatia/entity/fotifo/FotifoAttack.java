package com.daldatia.entity.fotifo;

import com.daldatia.entity.FotifoEntity;

import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.LivingEntity;

/**
 * One Fotifo move. Attacks are tiny tick-driven state machines: {@link #onStart} once, then
 * {@link #step} every tick until it returns {@code true}.
 *
 * - If {@link #keepsGoingWithoutTarget} is false, a vanished target aborts the attack.
 * - {@link #onBossHurt} defaults to not cancelling anything.
 */
public abstract class FotifoAttack {

    protected FotifoEntity boss;
    protected ServerLevel level;
    protected LivingEntity target;

    private int tick;
    private FotifoAnim anim;
    /** Tick at which {@link #anim} started. */
    private int animBase;

    /**
     * Called once per instance. tick restarts at 0, and onStart runs with boss, level and target
     * already set.
     */
    final void init(FotifoEntity boss, ServerLevel level, LivingEntity target) {
        this.boss = boss;
        this.level = level;
        this.target = target;
        this.tick = 0;
        onStart();
    }

    /** Runs once when the attack begins, before the first step. */
    protected void onStart() {}

    /** The attack's body. @return true when finished. */
    protected abstract boolean step();

    /** Runs once when the attack ends for any reason. */
    protected void cleanup() {}

    /** Let {@link #step} run even when {@link FotifoEntity#isValidTarget} goes false. */
    protected boolean keepsGoingWithoutTarget() {
        return false;
    }

    /**
     * The boss was hurt during this attack. Return {@code true} if you CANCELLED the incoming damage.
     */
    public boolean onBossHurt(DamageSource source, float amount) {
        return false;
    }

    final boolean run() {
        // Incremented before step, so the first step sees 1.
        tick++;
        return step();
    }

    /** Ticks since {@link #onStart}, starting at 1 on the first {@link #step}. */
    protected final int tick() {
        return tick;
    }

    /** The animation the boss is playing for this attack, or null. */
    public final FotifoAnim anim() {
        return anim;
    }

    /**
     * Ticks since the current animation of this attack started.
     */
    public final float animTime() {
        // For example, play at tick 5 and read at tick 12 gives 7. Before any play, animBase is 0,
        // so this equals tick.
        return tick - animBase;
    }

    protected final void play(FotifoAnim anim) {
        this.anim = anim;
        // A play from onStart sets the base to 0, so the first step reports 1.
        this.animBase = tick;
    }

    /** Clears the animation. */
    protected final void clearAnim() {
        // animBase is left as is. anim() now returns null.
        this.anim = null;
    }
}
