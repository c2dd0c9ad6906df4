/*
 * Lists each animation as a name, a length in ticks and a Loop mode, and turns numeric ids back
 * into constants through byId. The ids are ordinals, so the order of the constants defines the id
 * mapping.
 */
package com.daldatia.entity.reaper;

/**
 * Every animation the Joyful Reaper can play, with its length in ticks and its
 * loop behaviour.
 */
public enum ReaperAnim {
    SLEEP("sleep", 160, Loop.LOOP),
    WAKE_UP("wake_up", 108, Loop.HOLD),
    IDLE("idle", 60, Loop.LOOP),
    WALK("walk", 20, Loop.LOOP),
    ATTACK("attack", 31, Loop.ONCE),
    SUMMON("summon", 52, Loop.ONCE),
    FAKE_CRY("fake_cry", 48, Loop.LOOP),
    FAKE_CRY_SCARE("fake_cry_scare", 34, Loop.ONCE),
    FART_SLAM("fart_slam", 68, Loop.ONCE),
    HAMMER_SLAM("hammer_slam", 50, Loop.ONCE),
    PHASE2_TRANSITION("phase2_transition", 88, Loop.ONCE),
    LASER_DANCE("laser_dance", 200, Loop.ONCE),
    FRENZY_SLASH("frenzy_slash", 24, Loop.LOOP),
    FRENZY_EXHAUSTED("frenzy_exhausted", 60, Loop.ONCE),
    DEATH("death", 132, Loop.HOLD);

    /**
     * Cached once because values() builds a new array on every call.
     */
    private static final ReaperAnim[] VALUES = values();

    public enum Loop {
        LOOP, ONCE, HOLD
    }

    private final String animName;
    private final int ticks;
    private final Loop loop;

    ReaperAnim(String animName, int ticks, Loop loop) {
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
     * Returns null for negative or too-large ids, so callers must handle a missing animation. For
     * example, 15 is out of range because there are fifteen constants here.
     */
    public static ReaperAnim byId(int id) {
        return id >= 0 && id < VALUES.length ? VALUES[id] : null;
    }
}
