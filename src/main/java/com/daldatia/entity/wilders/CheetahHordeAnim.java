/*
 * Lists a mob's animations with their clip name, length in ticks and loop mode; byId maps an
 * ordinal back to its constant.
 */
package com.daldatia.entity.wilders;

public enum CheetahHordeAnim {
    IDLE("idle", 40, Loop.LOOP),
    WALK("walk", 16, Loop.LOOP),
    RUN("run", 9, Loop.LOOP),
    POUNCE_CLAW("pounce_claw", 34, Loop.ONCE);

    public enum Loop { LOOP, ONCE, HOLD }
    private static final CheetahHordeAnim[] VALUES = values();

    private final String animName;
    private final int ticks;
    private final Loop loop;
    CheetahHordeAnim(String animName, int ticks, Loop loop) { this.animName = animName; this.ticks = ticks; this.loop = loop; }
    public String animName() { return animName; }
    public int ticks() { return ticks; }
    public Loop loop() { return loop; }
    /**
     * Out-of-range ids, negatives included, give null instead of throwing.
     */
    public static CheetahHordeAnim byId(int id) { return id >= 0 && id < VALUES.length ? VALUES[id] : null; }
}
