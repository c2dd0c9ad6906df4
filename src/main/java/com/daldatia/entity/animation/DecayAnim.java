package com.daldatia.entity.animation;

/**
 * The boss's animations, looked up by ordinal through {@link #byId(int)}.
 */
public enum DecayAnim {
    /**
     * byId maps an id to the constant at that ordinal, so adding a constant anywhere but the end,
     * or reordering, changes the id of every constant after it.
     */
    THRONE_IDLE("throne_idle", 80, Loop.LOOP, false),
    THRONE_RISE("throne_rise", 60, Loop.HOLD, false),
    IDLE("idle", 60, Loop.LOOP, false),
    LEAP_SLAM("leap_slam", 36, Loop.ONCE, true),
    ATTACK_1("attack_1", 26, Loop.ONCE, false),
    ATTACK_2("attack_2", 26, Loop.ONCE, false),
    ATTACK_3("attack_3", 34, Loop.ONCE, false),
    CLAW_SWIPE("claw_swipe", 28, Loop.ONCE, false),
    THORN_SHOT("thorn_shot", 32, Loop.ONCE, false),
    COUNTER_GUARD("counter_guard", 48, Loop.LOOP, false),
    COUNTER_STRIKE("counter_strike", 28, Loop.ONCE, false),
    BACKSTEP("backstep", 20, Loop.ONCE, false),
    BACKSTEP_THORN("backstep_thorn", 38, Loop.ONCE, false),
    GRAB_DASH("grab_dash", 18, Loop.HOLD, false),
    GRAB_SUCCESS("grab_success", 56, Loop.ONCE, true),
    GRAB_FAIL("grab_fail", 32, Loop.ONCE, false),
    PHASE2_TRANSITION("phase2_transition", 68, Loop.ONCE, false),
    SUMMON("summon", 56, Loop.ONCE, false),
    LEAP_BIG_THORN("leap_big_thorn", 48, Loop.ONCE, true),
    THORN_RAIN("thorn_rain", 52, Loop.ONCE, false),
    CLAW_DASH("claw_dash", 12, Loop.LOOP, false),
    CLAW_DASH_UPPERCUT("claw_dash_uppercut", 26, Loop.ONCE, false),
    THORN_BURST("thorn_burst", 64, Loop.ONCE, false),
    LEAP_THORN_SLAM("leap_thorn_slam", 58, Loop.ONCE, true),
    PHASE3_TRANSITION("phase3_transition", 112, Loop.ONCE, false),
    RAMPAGE("rampage", 70, Loop.ONCE, true),
    ULTIMATE("ultimate", 185, Loop.ONCE, false),
    DEATH("death", 124, Loop.HOLD, false);

    /** How a clip behaves once it reaches its end. */
    public enum Loop {
        /** Loops while active. */
        LOOP,
        /** Plays once. */
        ONCE,
        /** Plays once and then holds its last frame. */
        HOLD
    }

    /**
     * values() returns a fresh array on every call; caching it once keeps byId from allocating per
     * lookup.
     */
    private static final DecayAnim[] VALUES = values();

    private final String animName;
    private final int ticks;
    private final Loop loop;
    private final boolean serverLift;

    DecayAnim(String animName, int ticks, Loop loop, boolean serverLift) {
        this.animName = animName;
        this.ticks = ticks;
        this.loop = loop;
        this.serverLift = serverLift;
    }

    /** The name of the clip this animation plays. */
    public String animName() {
        return animName;
    }

    /** Clip length in ticks. */
    public int ticks() {
        return ticks;
    }

    public Loop loop() {
        return loop;
    }

    /**
     * True for the clips whose lift off the ground is applied by the server.
     */
    public boolean serverLift() {
        return serverLift;
    }

    /**
     * Ids outside 0 to VALUES.length - 1, negatives included, give null rather than an exception,
     * so callers must check the result.
     */
    public static DecayAnim byId(int id) {
        return id >= 0 && id < VALUES.length ? VALUES[id] : null;
    }
}
