/*
 * Lists the Corona model's animations, each with a clip name, a length in ticks and a loop mode.
 * byId maps an ordinal back to its constant, so the declaration order fixes each animation's id.
 */
package com.daldatia.entity.corona;

/**
 * The Corona model's animations with their tick lengths and loop modes. The
 * ordinal doubles as the id resolved by {@link #byId}.
 */
public enum CoronaAnim {
    IDLE("idle", 20, Loop.LOOP),
    IDLE_COMBAT("idle_combat", 40, Loop.LOOP),
    WALK("walk", 14, Loop.LOOP),
    ATTACK("attack", 16, Loop.ONCE),
    PAN_SMASH("pan_smash", 32, Loop.ONCE),
    FIRE_PAN_SMASH("fire_pan_smash", 58, Loop.ONCE),
    FIRE_DASH_START("fire_dash_start", 8, Loop.HOLD),
    FIRE_DASH("fire_dash", 10, Loop.LOOP),
    FIRE_DASH_END("fire_dash_end", 8, Loop.ONCE),
    EAT("eat", 52, Loop.ONCE),
    EAT_CHOKE("eat_choke", 38, Loop.ONCE),
    PHASE2_TRANSITION("phase2_transition", 92, Loop.HOLD),
    FIRE_STOMP("fire_stomp", 40, Loop.ONCE),
    GRAB_DASH("grab_dash", 12, Loop.HOLD),
    GRAB_HIT("grab_hit", 48, Loop.ONCE),
    GRAB_MISS("grab_miss", 52, Loop.ONCE),
    DEATH("death", 120, Loop.HOLD);

    public enum Loop {
        LOOP, ONCE, HOLD
    }

    private final String animName;
    private final int ticks;
    private final Loop loop;

    CoronaAnim(String animName, int ticks, Loop loop) {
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
     * Cached because values() builds a new array on each call. Reordering or inserting constants
     * shifts every id after that point.
     */
    private static final CoronaAnim[] VALUES = values();

    public static CoronaAnim byId(int id) {
        // Out-of-range ids give null rather than throwing. For example, the 17 constants take ids
        // 0 to 16, so id 17 or -1 yields null.
        return id < 0 || id >= VALUES.length ? null : VALUES[id];
    }
}
