/*
 * Lists the shadow's animations with a name, a length in ticks and a loop mode. byId maps an
 * ordinal to its constant and gives null outside the range.
 */
package com.daldatia.entity.girl44;

/** Animations played by the Girl44 shadow. */
public enum Girl44ShadowAnim {
    ATTACK("attack", 16, Loop.ONCE);

    public enum Loop {
        LOOP,
        ONCE,
        HOLD
    }

    private static final Girl44ShadowAnim[] VALUES = values();

    private final String animName;
    private final int ticks;
    private final Loop loop;

    Girl44ShadowAnim(String animName, int ticks, Loop loop) {
        this.animName = animName;
        this.ticks = ticks;
        this.loop = loop;
    }

    public String animName() {
        return animName;
    }

    public int ticks() {
        return ticks;
    }

    public Loop loop() {
        return loop;
    }

    public static Girl44ShadowAnim byId(int id) {
        // With one constant, only id 0 yields ATTACK; any other id, negative ones included, gives
        // null.
        return id >= 0 && id < VALUES.length ? VALUES[id] : null;
    }
}
