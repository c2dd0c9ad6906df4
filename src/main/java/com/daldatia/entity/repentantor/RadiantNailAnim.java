/*
 * Lists the radiant nail's animations with clip name, tick length and loop mode; RadiantNailEntity
 * reads the SINK length to time its discard.
 */
package com.daldatia.entity.repentantor;

/** Single source of truth for the radiant nail's three animations and their lengths. */
public enum RadiantNailAnim {
    FALL("fall", 24, Loop.ONCE),
    IDLE("idle", 40, Loop.LOOP),
    SINK("sink", 36, Loop.HOLD);

    public enum Loop { LOOP, ONCE, HOLD }

    private static final RadiantNailAnim[] VALUES = values();
    private final String animName;
    private final int ticks;
    private final Loop loop;

    RadiantNailAnim(String animName, int ticks, Loop loop) {
        this.animName = animName;
        this.ticks = ticks;
        this.loop = loop;
    }

    public String animName() { return animName; }
    public int ticks() { return ticks; }
    public Loop loop() { return loop; }

    /**
     * Declaration order maps ids 0 to 2 onto FALL, IDLE and SINK, matching the NailAnimated
     * numbers; out-of-range ids return null.
     */
    public static RadiantNailAnim byId(int id) {
        return id >= 0 && id < VALUES.length ? VALUES[id] : null;
    }
}
