/*
 * Animation clips for Knightio, each with a name, a length in ticks and a loop mode; byId maps an
 * int id back to a clip.
 */
package com.daldatia.entity.wilders;

/**
 * Knightio animation ids. Ids are the ordinals, so the order matters.
 */
public enum KnightioAnim {
    // --- movement / idle ---
    IDLE("idle", 60, Loop.LOOP),
    WALK("walk", 24, Loop.LOOP),
    FLY("fly", 16, Loop.LOOP),

    // --- combat clips ---
    LANCE_THRUST("lance_thrust", 26, Loop.ONCE),
    LANCE_SWEEP("lance_sweep", 30, Loop.ONCE),
    LANCE_CHARGE("lance_charge", 38, Loop.ONCE),
    DIVE_SLAM("dive_slam", 48, Loop.ONCE),
    SPIN_CLEAVE("spin_cleave", 68, Loop.ONCE),

    DEATH("death", 46, Loop.HOLD);

    /**
     * values() returns a new array each call, so it is cached once for byId.
     */
    private static final KnightioAnim[] VALUES = values();

    /**
     * LOOP repeats, ONCE plays a single time, and HOLD is used only by DEATH.
     */
    public enum Loop { LOOP, ONCE, HOLD }

    private final String animName;
    private final int ticks;
    private final Loop loop;

    KnightioAnim(String animName, int ticks, Loop loop) {
        this.animName = animName;
        this.ticks = ticks;
        this.loop = loop;
    }

    public String animName() {
        return animName;
    }

    public int ticks() {
        return ticks;
    }

    public Loop loop() {
        return loop;
    }

    /**
     * Any id outside 0 to 8, such as -1 or 9, gives null rather than an exception.
     */
    public static KnightioAnim byId(int id) {
        return id >= 0 && id < VALUES.length ? VALUES[id] : null;
    }
}
