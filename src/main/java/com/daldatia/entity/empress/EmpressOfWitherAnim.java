/*
 * Lists the Empress's animations in a fixed order, which serves as each one's numeric id.
 */
package com.daldatia.entity.empress;

/** Empress animations with their name, length in ticks and loop mode; byId looks one up by ordinal. */
public enum EmpressOfWitherAnim {
    /**
     * The ids come from declaration order, so adding or reordering entries changes the id of every
     * entry after it.
     */
    IDLE("idle", 80, Loop.LOOP),
    INTRO("intro", 240, Loop.HOLD),
    WALK("walk", 40, Loop.LOOP),
    SWING("swing", 26, Loop.ONCE),
    SWING_DOUBLE("swing_double", 37, Loop.ONCE),
    SWING_TRIPLE("swing_triple", 55, Loop.ONCE),
    THRUST("thrust", 32, Loop.ONCE),
    CLAW("claw", 34, Loop.ONCE),
    GUNGNIR_THROW("gungnir_throw", 32, Loop.HOLD),
    GUNGNIR_RECALL("gungnir_recall", 30, Loop.ONCE),
    GUARD("guard", 10, Loop.HOLD),
    GUARD_COUNTER("guard_counter", 31, Loop.ONCE),
    BACKSTEP("backstep", 20, Loop.ONCE),
    GRAB_ATTEMPT("grab_attempt", 18, Loop.HOLD),
    GRAB_SUCCESS("grab_success", 55, Loop.ONCE),
    GRAB_MISS("grab_miss", 34, Loop.ONCE),
    DIVE_CHARGE("dive_charge", 49, Loop.ONCE),
    DIVE_CHARGE_DOUBLE("dive_charge_double", 74, Loop.ONCE),
    LEAP_COMBO("leap_combo", 82, Loop.ONCE),
    PHASE2_TRANSITION("phase2_transition", 120, Loop.HOLD),
    SPIN_PULL("spin_pull", 84, Loop.ONCE),
    ULTIMATE("ultimate", 200, Loop.ONCE),
    DEATH("death", 170, Loop.HOLD);

    public enum Loop { LOOP, ONCE, HOLD }

    /**
     * Cached because values() returns a new copy on every call.
     */
    private static final EmpressOfWitherAnim[] VALUES = values();

    private final String animName;
    private final int ticks;
    private final Loop loop;

    EmpressOfWitherAnim(String animName, int ticks, Loop loop) {
        this.animName = animName;
        this.ticks = ticks;
        this.loop = loop;
    }

    public String animName() { return animName; }
    public int ticks() { return ticks; }
    public Loop loop() { return loop; }

    public static EmpressOfWitherAnim byId(int id) {
        // Any id outside 0…22 gives null, so callers must handle a missing animation.
        return id >= 0 && id < VALUES.length ? VALUES[id] : null;
    }
}
