/*
 * Lists RINO's seven animation clips with name, length in ticks and loop mode. An id is a
 * constant's ordinal, so reordering the constants changes which clip each id names.
 */
package com.daldatia.entity.wilders;

/**
 * Animazioni di RINO.
 */
public enum RinoAnim {
    //                  animName,         ticks,Loop
    IDLE("idle",            60,  Loop.LOOP),
    WALK("walk",                 36,  Loop.LOOP),
    HAMMER_SWING("hammer_swing",      32,  Loop.ONCE),
    SHOULDER_CHARGE("shoulder_charge",   36,  Loop.ONCE),
    HAMMER_SLAM("hammer_slam",        42,  Loop.ONCE),
    BEAST_RUSH("beast_rush",         72,  Loop.ONCE),
    DEATH("death",             60,  Loop.HOLD);

    public enum Loop { LOOP, ONCE, HOLD }

    private static final RinoAnim[] VALUES = values();

    private final String animName;
    private final int ticks;
    private final Loop loop;

    RinoAnim(String animName, int ticks, Loop loop) {
        this.animName = animName;
        this.ticks = ticks;
        this.loop = loop;
    }

    public String animName() { return animName; }
    public int ticks() { return ticks; }
    public Loop loop() { return loop; }

    /**
     * byId(0) is IDLE and byId(6) is DEATH; 7 or any negative id gives null.
     */
    public static RinoAnim byId(int id) {
        return id >= 0 && id < VALUES.length ? VALUES[id] : null;
    }
}
