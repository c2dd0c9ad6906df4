/*
 * Lists the heart's three clips in the order open, open_idle, close, each with a name, a tick
 * length and a loop mode; byId turns an ordinal into its constant and returns null outside 0–2.
 */
package com.daldatia.entity.milkywhale;

public enum StarSeaHeartAnim {
    OPEN("open", 28, Loop.HOLD),
    OPEN_IDLE("open_idle", 160, Loop.LOOP),
    CLOSE("close", 22, Loop.ONCE);

    public enum Loop { LOOP, ONCE, HOLD }
    private static final StarSeaHeartAnim[] VALUES = values();

    private final String animName; private final int ticks; private final Loop loop;
    StarSeaHeartAnim(final String n, final int t, final Loop l) { animName = n; ticks = t; loop = l; }
    public String animName() { return animName; }
    public int ticks() { return ticks; }
    public Loop loop() { return loop; }
    public static StarSeaHeartAnim byId(final int id) { return id >= 0 && id < VALUES.length ? VALUES[id] : null; }
}
