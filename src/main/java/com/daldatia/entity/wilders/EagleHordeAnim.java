package com.daldatia.entity.wilders;

/** Animation states for the horde eagle. */
public enum EagleHordeAnim {

    /**
     * Ordinals double as ids for byId. Append new states, because reordering changes which
     * animation an id maps to.
     */
    IDLE("idle", 60, Loop.LOOP),
    WALK("walk", 16, Loop.LOOP),
    DIVE_LANCE("dive_lance", 46, Loop.ONCE);

    public enum Loop { LOOP, ONCE, HOLD }

    private final String animName;
    private final int ticks;
    private final Loop loop;

    EagleHordeAnim(String animName, int ticks, Loop loop) {
        this.animName = animName;
        this.ticks = ticks;
        this.loop = loop;
    }

    public String animName() { return animName; }

    public int ticks() { return ticks; }

    public Loop loop() { return loop; }

    /** Returns the animation with the given ordinal, or null when out of range. */
    public static EagleHordeAnim byId(int id) {
        return id >= 0 && id < values().length ? values()[id] : null;
    }
}
