package com.daldatia.entity.wilders;

/** Animation states for the horde hornet. */
public enum HornetHordeAnim {

    /**
     * byId looks states up by ordinal, so add new ones at the end. Moving one shifts the ids of
     * those after it.
     */
    IDLE("idle", 60, Loop.LOOP),
    WALK("walk", 20, Loop.LOOP),
    STING_SHOT("sting_shot", 27, Loop.ONCE);

    public enum Loop { LOOP, ONCE, HOLD }

    private final String animName;
    private final int ticks;
    private final Loop loop;

    HornetHordeAnim(String animName, int ticks, Loop loop) {
        this.animName = animName;
        this.ticks = ticks;
        this.loop = loop;
    }

    public String animName() { return animName; }

    public int ticks() { return ticks; }

    public Loop loop() { return loop; }

    /** Returns the animation with the given ordinal, or null when out of range. */
    public static HornetHordeAnim byId(int id) {
        return id >= 0 && id < values().length ? values()[id] : null;
    }
}
