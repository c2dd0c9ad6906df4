package com.daldatia.entity.wilders;

/**
 * Chief Tachion's animation set: clip name, length in ticks and loop
 * mode. Non-looping clips are played by raw id
 * ({@link WildersChief#playAnimId}).
 */
public enum TachionAnim {
    IDLE("idle", 40, Loop.LOOP),
    WALK("walk", 16, Loop.LOOP),
    RUN("run", 9, Loop.LOOP),
    CLAW_SLASH("claw_slash", 29, Loop.ONCE),
    FLYING_KICK("flying_kick", 28, Loop.ONCE),
    LEAP_SLAM("leap_slam", 40, Loop.ONCE),
    FLURRY_FINISH("flurry_finish", 72, Loop.ONCE),
    DEATH("death", 44, Loop.HOLD);

    public enum Loop { LOOP, ONCE, HOLD }

    /**
     * values() copies the array on each call, so it is cached once.
     */
    private static final TachionAnim[] VALUES = values();

    private final String animName;
    private final int ticks;
    private final Loop loop;

    TachionAnim(String animName, int ticks, Loop loop) {
        this.animName = animName;
        this.ticks = ticks;
        this.loop = loop;
    }

    public String animName() { return animName; }
    public int ticks() { return ticks; }
    public Loop loop() { return loop; }

    /** Returns the clip for the given ordinal, or null if out of range. */
    public static TachionAnim byId(int id) {
        // Ordinals double as clip ids, so reordering constants changes which clip an id plays.
        return id >= 0 && id < VALUES.length ? VALUES[id] : null;
    }
}
