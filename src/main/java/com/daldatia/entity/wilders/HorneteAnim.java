package com.daldatia.entity.wilders;

/** Animation states for the Hornete boss. */
public enum HorneteAnim {

    /**
     * byId maps ids to ordinals. Append new states so existing ids keep their meaning.
     */
    IDLE("idle", 60, Loop.LOOP),
    WALK("walk", 20, Loop.LOOP),
    STING_SHOT("sting_shot", 31, Loop.ONCE),
    GAUNTLET_PUNCH("gauntlet_punch", 22, Loop.ONCE),
    AIM_DASH("aim_dash", 30, Loop.ONCE),
    VENOM_SPRAY("venom_spray", 40, Loop.ONCE),
    CHARGED_DASH("charged_dash", 62, Loop.ONCE),
    /** Holds its last frame once played. */
    DEATH("death", 44, Loop.HOLD);

    public enum Loop { LOOP, ONCE, HOLD }

    private final String animName;
    private final int ticks;
    private final Loop loop;

    HorneteAnim(String animName, int ticks, Loop loop) {
        this.animName = animName;
        this.ticks = ticks;
        this.loop = loop;
    }

    public String animName() { return animName; }

    public int ticks() { return ticks; }

    public Loop loop() { return loop; }

    /** Returns the animation with the given ordinal, or null when out of range. */
    public static HorneteAnim byId(int id) {
        // Returns null for out-of-range ids, so callers must handle a missing animation.
        return id >= 0 && id < values().length ? values()[id] : null;
    }
}
