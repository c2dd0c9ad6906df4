/*
 * Lists the tiger horde's animations, each with a clip name, a length in ticks and a loop mode;
 * byId turns an integer id back into the constant with that ordinal and returns null when the id
 * is out of range.
 */
package com.daldatia.entity.wilders;

public enum TigerHordeAnim {

    IDLE("idle", 60, Loop.LOOP),
    WALK("walk", 20, Loop.LOOP),
    CLAW_SWIPE("claw_swipe", 29, Loop.ONCE);

    public enum Loop { LOOP, ONCE, HOLD }

    /**
     * Cached once because values() builds a new array on every call.
     */
    private static final TigerHordeAnim[] VALUES = values();

    private final String animName;
    private final int ticks;
    private final Loop loop;

    TigerHordeAnim(String animName, int ticks, Loop loop) {
        this.animName = animName;
        this.ticks = ticks;
        this.loop = loop;
    }

    public String animName() { return animName; }
    public int ticks() { return ticks; }
    public Loop loop() { return loop; }

    public static TigerHordeAnim byId(int id) {
        return id >= 0 && id < VALUES.length ? VALUES[id] : null;
    }
}
