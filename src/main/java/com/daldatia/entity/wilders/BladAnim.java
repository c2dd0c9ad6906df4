/*
 * Lists Blad's animations, each pairing a clip name with a tick length and a loop mode, and lets
 * byId map an ordinal id back to its constant.
 */
package com.daldatia.entity.wilders;

public enum BladAnim {
    IDLE("idle", 20, Loop.LOOP),
    FLY("fly", 14, Loop.LOOP),
    SCYTHE_SLASH("scythe_slash", 30, Loop.ONCE),
    SCYTHE_WAVE("scythe_wave", 34, Loop.ONCE),
    BLOOD_BITE("blood_bite", 44, Loop.ONCE),
    CRESCENT_RING("crescent_ring", 66, Loop.ONCE),
    /**
     * DEATH is the only HOLD entry, unlike the ONCE attacks and the looping idle and fly clips.
     */
    DEATH("death", 50, Loop.HOLD);

    public enum Loop { LOOP, ONCE, HOLD }

    private static final BladAnim[] VALUES = values();

    private final String animName;
    private final int ticks;
    private final Loop loop;

    BladAnim(String animName, int ticks, Loop loop) {
        this.animName = animName;
        this.ticks = ticks;
        this.loop = loop;
    }

    public String animName() { return animName; }
    public int ticks() { return ticks; }
    public Loop loop() { return loop; }
    /**
     * Returns null for negative ids or ids past the last constant, so callers must handle a
     * missing animation.
     */
    public static BladAnim byId(int id) { return id >= 0 && id < VALUES.length ? VALUES[id] : null; }
}
