/*
 * Lists the Qilin's actions, each with an animation name, a length in ticks and a play mode, and
 * maps integer ids back to constants by ordinal.
 */
package com.daldatia.entity.qilin;

/**
 * 麒麟动作状态：动画名、时长（tick）与播放方式。
 */
public enum QilinAnim {
    IDLE("idle", 80, Loop.LOOP),
    MEDITATE("meditate", 120, Loop.LOOP),
    BATTLE_START("battle_start", 116, Loop.HOLD),
    SUMMON_SOLDIERS("summon_soldiers", 70, Loop.ONCE),
    SLASH("slash", 25, Loop.ONCE),
    SLASH_DOUBLE("slash_double", 35, Loop.ONCE),
    SLASH_TRIPLE("slash_triple", 52, Loop.ONCE),
    LEAP_SMASH("leap_smash", 54, Loop.ONCE),
    BUTT_POUND("butt_pound", 58, Loop.ONCE),
    GUARD("guard", 9, Loop.HOLD),
    GUARD_COUNTER("guard_counter", 37, Loop.ONCE),
    FLURRY("flurry", 64, Loop.ONCE),
    GRAB_DASH("grab_dash", 12, Loop.HOLD),
    GRAB_SUCCESS("grab_success", 48, Loop.ONCE),
    GRAB_MISS("grab_miss", 30, Loop.ONCE),
    PHASE2_TRANSITION("phase2_transition", 68, Loop.ONCE),
    GHOST_GLAIVE("ghost_glaive", 48, Loop.ONCE),
    GREAT_CLEAVE("great_cleave", 68, Loop.ONCE),
    DEATH("death", 72, Loop.HOLD),
    WALK("walk", 24, Loop.LOOP);

    /**
     * Play mode read by callers; the enum itself gives the three values no behaviour.
     */
    public enum Loop { LOOP, ONCE, HOLD }

    /**
     * byId indexes by ordinal, so reordering or inserting constants changes what each id means.
     */
    private static final QilinAnim[] VALUES = values();
    private final String animName;
    private final int ticks;
    private final Loop loop;

    QilinAnim(String animName, int ticks, Loop loop) {
        this.animName = animName;
        this.ticks = ticks;
        this.loop = loop;
    }

    public String animName() { return animName; }
    public int ticks() { return ticks; }
    public Loop loop() { return loop; }

    public static QilinAnim byId(int id) {
        // Negative or too-large ids return null rather than throwing; callers must handle null.
        return id >= 0 && id < VALUES.length ? VALUES[id] : null;
    }
}
