package com.daldatia.entity.princess;

/**
 * The princess model's animation roster. The ordinal is the id looked up by
 * {@link #byId}.
 */
public enum WitherPrincessAnim {
    //                  anim_name        ticks   loop
    IDLE               ("idle",          60,     Loop.LOOP),
    WALK               ("walk",          20,     Loop.LOOP),
    BUFF               ("buff",          48,     Loop.ONCE),
    /**
     * Clip length 48 ticks, then holds its last frame.
     */
    ECLOSE_READY       ("eclose_ready",  48,     Loop.HOLD);

    /** Cached so {@link #byId} does not copy {@code values()} on every call. */
    private static final WitherPrincessAnim[] VALUES = values();

    /** Animation name as used by the model files. */
    private final String animName;
    /** Clip length in ticks. */
    private final int ticks;
    private final Loop loop;

    WitherPrincessAnim(String animName, int ticks, Loop loop) {
        this.animName = animName;
        this.ticks = ticks;
        this.loop = loop;
    }

    /**
     * Separate from the other animation enums' Loop types.
     */
    public enum Loop {
        /** Plays forever. */
        LOOP,
        /** Plays once. */
        ONCE,
        /** Holds the last frame. */
        HOLD
    }

    public String animName() { return animName; }

    public int ticks() { return ticks; }

    public Loop loop() { return loop; }

    /** Null for an id outside this enum, so the caller can fall back instead of throwing. */
    public static WitherPrincessAnim byId(int id) {
        // Valid ids are 0 to 3; anything else returns null.
        return id >= 0 && id < VALUES.length ? VALUES[id] : null;
    }
}
