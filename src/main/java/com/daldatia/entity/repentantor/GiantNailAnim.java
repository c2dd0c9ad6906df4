/*
 * Lists the giant nail's animations with clip name, length in ticks and loop mode; GiantNailEntity
 * reads the FALL and SINK lengths as its phase timers.
 */
package com.daldatia.entity.repentantor;

/**
 * Single source of truth for the giant nail's three animations and their lengths.
 */
public enum GiantNailAnim {
    FALL("fall", 24, Loop.ONCE),
    IDLE("idle", 40, Loop.LOOP),
    SINK("sink", 36, Loop.HOLD);

    public enum Loop { LOOP, ONCE, HOLD }

    private static final GiantNailAnim[] VALUES = values();
    private final String animName;
    private final int ticks;
    private final Loop loop;

    GiantNailAnim(String animName, int ticks, Loop loop) {
        this.animName = animName;
        this.ticks = ticks;
        this.loop = loop;
    }

    public String animName() { return animName; }
    public int ticks() { return ticks; }
    public Loop loop() { return loop; }

    /**
     * Maps an id to a constant by declaration order, so 0, 1 and 2 give FALL, IDLE and SINK, the
     * same numbers NailAnimated uses; any other id returns null.
     */
    public static GiantNailAnim byId(int id) {
        return id >= 0 && id < VALUES.length ? VALUES[id] : null;
    }
}
