/*
 * Lists the Repentantor's eight animations, each with its clip name, length in ticks and loop
 * mode; IDLE and WALK are marked LOOP and the rest ONCE.
 */
package com.daldatia.entity.repentantor;

/**
 * Single source of truth for the Repentantor's animations and their lengths in ticks.
 */
public enum RepentantorAnim {
    IDLE         ("idle",          80, Loop.LOOP),
    WALK         ("walk",          32, Loop.LOOP),
    SUMMON       ("summon",        104, Loop.ONCE),
    CROSS_SWING  ("cross_swing",   34, Loop.ONCE),
    CROSS_SLAM   ("cross_slam",    40, Loop.ONCE),
    LIGHT_NAILS  ("light_nails",   40, Loop.ONCE),
    CROSS_HEAVEN ("cross_heaven", 174, Loop.ONCE),
    DESPAWN      ("despawn",       68, Loop.ONCE);

    public enum Loop { LOOP, ONCE, HOLD }

    /**
     * Cached so byId doesn't allocate a fresh array on each lookup, as values() does.
     */
    private static final RepentantorAnim[] VALUES = values();

    private final String animName;
    private final int ticks;
    private final Loop loop;

    RepentantorAnim(String animName, int ticks, Loop loop) {
        this.animName = animName;
        this.ticks = ticks;
        this.loop = loop;
    }

    public String animName() { return animName; }
    public int ticks() { return ticks; }
    public Loop loop() { return loop; }

    /**
     * Resolves an id by declaration order, e.g. 0 is IDLE, 2 is SUMMON and 7 is DESPAWN; a
     * negative id or one of 8 or more returns null.
     */
    public static RepentantorAnim byId(int id) {
        return id >= 0 && id < VALUES.length ? VALUES[id] : null;
    }
}
