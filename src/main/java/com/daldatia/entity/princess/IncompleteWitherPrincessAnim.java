package com.daldatia.entity.princess;

/**
 * All 12 animations of the Incomplete Wither Princess boss.
 *
 * <p>The ordinal is the id looked up by {@link #byId}, so new entries are appended,
 * never inserted.
 */
public enum IncompleteWitherPrincessAnim {
    //                  anim_name           ticks  loop
    IDLE               ("idle",             80,    Loop.LOOP),
    /**
     * Position is the id: INTRO is 1 and DEATH is 11.
     */
    INTRO              ("intro",            108,   Loop.ONCE),
    WALK               ("walk",             32,    Loop.LOOP),
    WHIP_LASH          ("whip_lash",        38,    Loop.ONCE),
    CLAW               ("claw",             34,    Loop.ONCE),
    VOMIT              ("vomit",            76,    Loop.ONCE),
    DEFEND             ("defend",           80,    Loop.ONCE),
    PHASE2_TRANSITION  ("phase2_transition",116,   Loop.ONCE),
    ULT_CAST           ("ult_cast",         24,    Loop.HOLD),
    ULT_SUCCESS        ("ult_success",      100,   Loop.ONCE),
    ULT_FAIL           ("ult_fail",         92,    Loop.ONCE),
    DEATH              ("death",            128,   Loop.HOLD);

    /** Cached so {@link #byId} does not copy {@code values()} on every call. */
    private static final IncompleteWitherPrincessAnim[] VALUES = values();

    /** Animation name as used by the model files. */
    private final String animName;
    /** Clip length in ticks. */
    private final int ticks;
    private final Loop loop;

    IncompleteWitherPrincessAnim(String animName, int ticks, Loop loop) {
        this.animName = animName;
        this.ticks = ticks;
        this.loop = loop;
    }

    /**
     * Each animation enum declares its own Loop, so this type and WitherPrincessAnim.Loop are
     * distinct and cannot be assigned to each other.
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
    public static IncompleteWitherPrincessAnim byId(int id) {
        // Twelve entries make 0 to 11 valid; negative ids and ids from a longer roster return
        // null.
        return id >= 0 && id < VALUES.length ? VALUES[id] : null;
    }
}
