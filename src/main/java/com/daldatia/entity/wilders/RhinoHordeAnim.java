/*
 * Holds the three Rhinoceros Horde clips (name, ticks, loop mode), where each id is an ordinal.
 */
package com.daldatia.entity.wilders;

public enum RhinoHordeAnim {
    IDLE("idle", 60, Loop.LOOP),
    WALK("walk", 32, Loop.LOOP),
    HAMMER_SLAM("hammer_slam", 40, Loop.ONCE);

    public enum Loop { LOOP, ONCE, HOLD }

    private static final RhinoHordeAnim[] VALUES = values();

    private final String animName;
    private final int ticks;
    private final Loop loop;

    RhinoHordeAnim(String animName, int ticks, Loop loop) {
        this.animName = animName;
        this.ticks = ticks;
        this.loop = loop;
    }

    public String animName() { return animName; }
    public int ticks() { return ticks; }
    public Loop loop() { return loop; }

    /**
     * byId(2) is HAMMER_SLAM; 3 or a negative id gives null.
     */
    public static RhinoHordeAnim byId(int id) {
        return id >= 0 && id < VALUES.length ? VALUES[id] : null;
    }
}
