/*
 * Lists Luna's animations, each with an animation name, a length in ticks and a loop mode (loop,
 * play once, or hold). byId maps a numeric id to a constant by declaration position and returns
 * null for ids outside the range. Reordering or inserting constants therefore changes which
 * animation an id selects.
 */
package com.daldatia.entity.boss.luna;

public enum LunaAnim {
    IDLE("idle", 60, Loop.LOOP),
    ATTACK("attack", 28, Loop.ONCE),
    SWORD_RAISE("sword_raise", 32, Loop.HOLD),
    SWORD_SLASH("sword_slash", 30, Loop.ONCE),
    SWORD_RAISE_MOVE("sword_raise_move", 24, Loop.LOOP),
    AXE_TELEPORT_SLAM("axe_teleport_slam", 48, Loop.ONCE),
    CROSSBOW_DOUBLE_SHOT("crossbow_double_shot", 72, Loop.ONCE),
    LASER_STRIKE("laser_strike", 44, Loop.ONCE),
    LIGHT_DASH("light_dash", 70, Loop.ONCE),
    LIGHT_FIELD("light_field", 52, Loop.ONCE),
    TRIDENT_TRIPLE_THROW("trident_triple_throw", 66, Loop.ONCE),
    MACE_TELEPORT_SLAM("mace_teleport_slam", 57, Loop.ONCE),
    METEOR_TRIPLE("meteor_triple", 76, Loop.ONCE),
    ULTIMATE_COMBO("ultimate_combo", 266, Loop.ONCE),
    DEATH("death", 10, Loop.HOLD);

    public enum Loop {
        LOOP,
        ONCE,
        HOLD
    }

    /**
     * Cached once, so byId does not copy the array that values() creates on each call.
     */
    private static final LunaAnim[] VALUES = values();

    private final String animName;
    private final int ticks;
    private final Loop loop;

    LunaAnim(String animName, int ticks, Loop loop) {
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

    public static LunaAnim byId(int id) {
        return id >= 0 && id < VALUES.length ? VALUES[id] : null;
    }
}
