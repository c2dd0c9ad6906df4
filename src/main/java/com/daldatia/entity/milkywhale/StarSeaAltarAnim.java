/*
 * Lists the altar's two animation clips, each with a clip name, a length in ticks and a loop mode;
 * byId maps an ordinal back to its constant and returns null outside 0–1.
 */
package com.daldatia.entity.milkywhale;

public enum StarSeaAltarAnim {
    IDLE("idle", 240, Loop.LOOP),
    ACTIVE("active", 80, Loop.ONCE);

    public enum Loop { LOOP, ONCE, HOLD }
    private static final StarSeaAltarAnim[] VALUES = values();

    private final String animName; private final int ticks; private final Loop loop;
    StarSeaAltarAnim(final String n, final int t, final Loop l) { animName = n; ticks = t; loop = l; }
    public String animName() { return animName; } public int ticks() { return ticks; } public Loop loop() { return loop; }
    public static StarSeaAltarAnim byId(final int id) { return id >= 0 && id < VALUES.length ? VALUES[id] : null; }
}
