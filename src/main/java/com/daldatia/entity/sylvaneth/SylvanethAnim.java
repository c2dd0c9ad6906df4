package com.daldatia.entity.sylvaneth;

/**
 * The animations of the Silverblood boss, each with its clip name, length in
 * ticks and loop behaviour.
 */
public enum SylvanethAnim {

    /**
     * byId looks entries up by ordinal, so reordering or inserting entries changes which id maps
     * to which animation. Lengths are in ticks: SKY_THROW is 132 ticks, or 6.6 s at 20 ticks per
     * second.
     */
    IDLE("idle", 60, Loop.LOOP),
    WALK("walk", 24, Loop.LOOP),
    SPEAR_ABSORB("spear_absorb", 40, Loop.ONCE),
    SPEAR_SWING("spear_swing", 27, Loop.ONCE),
    SPEAR_SWING_DOUBLE("spear_swing_double", 37, Loop.ONCE),
    SPEAR_SWING_TRIPLE("spear_swing_triple", 54, Loop.ONCE),
    ROAR_PUSH("roar_push", 46, Loop.ONCE),
    ROAR_PLANT("roar_plant", 48, Loop.ONCE),
    STORM_CALL("storm_call", 66, Loop.ONCE),
    SKY_THROW("sky_throw", 132, Loop.ONCE),

    /** Held guard pose. */
    GUARD("guard", 10, Loop.HOLD),
    GUARD_COUNTER("guard_counter", 28, Loop.ONCE),
    SPEAR_THROW("spear_throw", 52, Loop.ONCE),
    /** Held transformation pose. */
    TRANSFORM("transform", 34, Loop.HOLD),
    /** Dormant pose. */
    SLEEP("sleep", 80, Loop.LOOP),
    /** Wake-up played once. */
    WAKE("wake", 100, Loop.ONCE);

    public enum Loop {
        /** Cycles until replaced. */
        LOOP,
        /** Plays a single time. */
        ONCE,
        /** End pose is held. */
        HOLD
    }

    /**
     * Cached so byId does not copy the array on each call.
     */
    private static final SylvanethAnim[] VALUES = values();
    private final String animName;
    private final int ticks;
    private final Loop loop;

    SylvanethAnim(String animName, int ticks, Loop loop) {
        this.animName = animName;
        this.ticks = ticks;
        this.loop = loop;
    }

    public String animName() { return animName; }
    public int ticks() { return ticks; }
    public Loop loop() { return loop; }

    /**
     * Returns null for out-of-range ids, so callers must handle null.
     */
    public static SylvanethAnim byId(int id) {
        return id >= 0 && id < VALUES.length ? VALUES[id] : null;
    }
}
