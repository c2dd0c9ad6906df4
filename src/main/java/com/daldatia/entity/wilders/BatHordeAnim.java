/*
 * Lists the bat horde's animations, each with a clip name, a length in ticks and a loop mode; byId
 * turns a numeric id back into its constant.
 */
package com.daldatia.entity.wilders;

public enum BatHordeAnim {
    IDLE("idle", 20, Loop.LOOP),
    FLY("fly", 14, Loop.LOOP),
    HEAL_CAST("heal_cast", 52, Loop.ONCE);

    public enum Loop { LOOP, ONCE, HOLD }

    /**
     * Cached once because values() returns a new array on each call.
     */
    private static final BatHordeAnim[] VALUES = values();

    private final String animName;
    private final int ticks;
    private final Loop loop;

    BatHordeAnim(String animName, int ticks, Loop loop) {
        this.animName = animName;
        this.ticks = ticks;
        this.loop = loop;
    }

    public String animName() { return animName; }
    public int ticks() { return ticks; }
    public Loop loop() { return loop; }
    /**
     * Ids are ordinals, so reordering the constants changes what each id means; out-of-range ids
     * give null.
     */
    public static BatHordeAnim byId(int id) { return id >= 0 && id < VALUES.length ? VALUES[id] : null; }
}
