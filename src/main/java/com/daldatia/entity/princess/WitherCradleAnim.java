package com.daldatia.entity.princess;

/**
 * The cradle model's animation roster. The ordinal is the id looked up by
 * {@link #byId}.
 */
public enum WitherCradleAnim {
    //                  anim_name  ticks   loop
    IDLE              ("idle",      80,     Loop.LOOP),
    /**
     * Clip length 20 ticks, then holds its last frame.
     */
    DEATH             ("death",     20,     Loop.HOLD);

    /** Cached so {@link #byId} does not copy {@code values()} on every call. */
    private static final WitherCradleAnim[] VALUES = values();

    /** Animation name as used by the model files. */
    private final String animName;
    /** Clip length in ticks. */
    private final int ticks;
    private final Loop loop;

    WitherCradleAnim(String animName, int ticks, Loop loop) {
        this.animName = animName;
        this.ticks = ticks;
        this.loop = loop;
    }

    /**
     * A Loop type separate from the other animation enums' Loop types.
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
    public static WitherCradleAnim byId(int id) {
        // Only 0 and 1 are valid ids.
        return id >= 0 && id < VALUES.length ? VALUES[id] : null;
    }
}
