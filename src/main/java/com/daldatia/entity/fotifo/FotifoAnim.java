/*
 * Lists the Fotifo boss's animation clips, pairing each constant with a clip name, a length in
 * ticks and a Loop mode, and maps numeric ids back to constants. An id is the constant's ordinal,
 * looked up in a cached values() array, so moving a constant changes which clip an id names.
 */
package com.daldatia.entity.fotifo;

/**
 * Every Fotifo animation, with its clip name, length in ticks and loop mode.
 */
public enum FotifoAnim {

    IDLE("idle", 16, Loop.LOOP),
    WAIT_SIT("wait_sit", 40, Loop.LOOP),
    TAKEOFF("takeoff", 60, Loop.ONCE),
    TALON_RAKE("talon_rake", 28, Loop.ONCE),
    DUNG_THROW("dung_throw", 60, Loop.ONCE),
    FART_BLAST("fart_blast", 38, Loop.ONCE),
    FEATHER_THROW("feather_throw", 34, Loop.ONCE),
    COUNTER_GUARD("counter_guard", 32, Loop.LOOP),
    COUNTER_STRIKE("counter_strike", 30, Loop.ONCE),
    HEADBUTT_DASH("headbutt_dash", 26, Loop.HOLD),
    HEADBUTT_CRASH("headbutt_crash", 92, Loop.ONCE),
    GRAB_DASH("grab_dash", 22, Loop.HOLD),
    GRAB_SUCCESS("grab_success", 54, Loop.ONCE),
    GRAB_MISS("grab_miss", 40, Loop.ONCE),

    // Phase 2
    PHASE2_TRANSITION("phase2_transition", 320, Loop.HOLD),
    IDLE_PHASE2("idle_phase2", 48, Loop.LOOP),
    ATTACK_PHASE2("attack_phase2", 34, Loop.ONCE),
    HEAD_SCREAM_PHASE2("head_scream_phase2", 88, Loop.ONCE),
    CRASH_SHOCKWAVE_PHASE2("crash_shockwave_phase2", 72, Loop.ONCE),
    DASH_PHASE2("dash_phase2", 26, Loop.HOLD),
    DASH_CRASH_PHASE2("dash_crash_phase2", 92, Loop.ONCE),
    BLOOD_SPRAY_PHASE2("blood_spray_phase2", 64, Loop.ONCE),
    ULTIMATE_PHASE2("ultimate_phase2", 140, Loop.ONCE),
    DEATH_PHASE2("death_phase2", 128, Loop.HOLD);

    public enum Loop {
        LOOP,   // wraps around for as long as the pose is applied
        ONCE,   // plays once
        HOLD    // plays once and holds its end pose
    }

    private final String animName;
    private final int ticks;
    private final Loop loop;

    FotifoAnim(String animName, int ticks, Loop loop) {
        this.animName = animName;
        this.ticks = ticks;
        this.loop = loop;
    }

    public String animName() { return animName; }
    public int ticks() { return ticks; }
    public Loop loop() { return loop; }

    /** Null for an unknown id. */
    public static FotifoAnim byId(int id) {
        // The bounds check turns ids outside 0 to 23, the ordinals of the 24 constants, into null
        // instead of an ArrayIndexOutOfBoundsException.
        return id >= 0 && id < VALUES.length ? VALUES[id] : null;
    }

    /**
     * Cached because values() returns a new array on every call; enum constants are created before
     * this static field, so the array holds all of them.
     */
    private static final FotifoAnim[] VALUES = values();
}
