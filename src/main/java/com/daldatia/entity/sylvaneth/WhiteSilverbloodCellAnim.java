/*
 * Lists one entity's animation clips, each with a name, a length in ticks and a Loop mode, and
 * maps a numeric id back to a clip.
 */
package com.daldatia.entity.sylvaneth;

public enum WhiteSilverbloodCellAnim {
    IDLE("idle", 80, Loop.LOOP),
    MOVE("move", 40, Loop.LOOP),
    ATTACK("attack", 20, Loop.ONCE),
    HURT("hurt", 8, Loop.ONCE),
    DEATH("death", 32, Loop.HOLD);

    public enum Loop { LOOP, ONCE, HOLD }

    /**
     * Cached once, because values() returns a new array copy on every call.
     */
    private static final WhiteSilverbloodCellAnim[] VALUES = values();
    private final String animName;
    private final int ticks;
    private final Loop loop;

    WhiteSilverbloodCellAnim(String animName, int ticks, Loop loop) {
        this.animName = animName;
        this.ticks = ticks;
        this.loop = loop;
    }

    public String animName() { return animName; }

    public int ticks() { return ticks; }

    public Loop loop() { return loop; }

    public static WhiteSilverbloodCellAnim byId(int id) {
        // Returns null for an out-of-range id rather than a default clip.
        return id < 0 || id >= VALUES.length ? null : VALUES[id];
    }
}
