package com.daldatia.entity.guardcaptain;

/**
 * Enum of guard-captain animations with their names, lengths in ticks and
 * loop modes. {@link #byId(int)} looks animations up by ordinal.
 */
public enum GuardCaptainAnim {
    IDLE("idle", 60, Loop.LOOP),
    WALK("walk", 20, Loop.LOOP),
    SLASH("slash", 20, Loop.ONCE),
    GUARD("guard", 96, Loop.ONCE),
    ROLL("roll", 25, Loop.ONCE),
    CHARGE("charge", 10, Loop.LOOP),
    DEATH("death", 44, Loop.HOLD);

    public enum Loop { LOOP, ONCE, HOLD }

    private final String animName;
    private final int ticks;
    private final Loop loop;

    GuardCaptainAnim(String animName, int ticks, Loop loop) {
        this.animName = animName;
        this.ticks = ticks;
        this.loop = loop;
    }

    public String animName() { return animName; }
    public int ticks() { return ticks; }
    public Loop loop() { return loop; }

    /**
     * Ids are ordinals, so reordering or inserting constants changes every id after that point.
     */
    private static final GuardCaptainAnim[] VALUES = values();
    public static GuardCaptainAnim byId(int id) {
        // Out-of-range ids return null instead of throwing, so callers must handle null.
        return id >= 0 && id < VALUES.length ? VALUES[id] : null;
    }
}
