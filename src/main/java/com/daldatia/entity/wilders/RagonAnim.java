/*
 * Lists RAGON's animation clips with clip name, length in ticks and loop mode, and maps numeric
 * ids back to constants. An id is a constant's ordinal, so the declaration order fixes each id.
 */
package com.daldatia.entity.wilders;

/**
 * Animazioni di RAGON: nome del clip, durata in tick e modalita' di ciclo.
 */
public enum RagonAnim {
    //                  animName,           ticks,Loop
    IDLE("idle",                 60,  Loop.LOOP),
    WALK("walk",                 22,  Loop.LOOP),
    MEDITATE("meditate",            80,  Loop.LOOP),
    MEDITATE_RISE("meditate_rise",      76,  Loop.ONCE),
    BLADE_SLASH("blade_slash",        28,  Loop.ONCE),
    GUN_SHOT("gun_shot",           30,  Loop.ONCE),
    GROUND_SMASH("ground_smash",        38,  Loop.ONCE),
    DIVE_STOMP("dive_stomp",          48,  Loop.ONCE),
    SHOULDER_CHARGE("shoulder_charge",   36,  Loop.ONCE),
    POWER_PUNCH("power_punch",         26,  Loop.ONCE),
    RING_SLASH("ring_slash",          60,  Loop.ONCE),
    ARMOR_FLAME("armor_flame",         56,  Loop.ONCE),
    PHASE2_TRANSITION("phase2_transition",96, Loop.HOLD),
    ULTIMATE("ultimate",           136, Loop.ONCE),
    DEATH("death",               160, Loop.HOLD);

    /**
     * Loop modes stored with each clip and returned by loop().
     */
    public enum Loop { LOOP, ONCE, HOLD }

    /**
     * Cached once, since values() returns a new array on every call.
     */
    private static final RagonAnim[] VALUES = values();

    private final String animName;
    private final int ticks;
    private final Loop loop;

    RagonAnim(String animName, int ticks, Loop loop) {
        this.animName = animName;
        this.ticks = ticks;
        this.loop = loop;
    }

    public String animName() { return animName; }
    public int ticks() { return ticks; }
    public Loop loop() { return loop; }

    /** Id fuori intervallo -> null. */
    public static RagonAnim byId(int id) {
        // With 15 constants, byId(0) is IDLE, byId(14) is DEATH, and 15 or any negative id gives
        // null.
        return id >= 0 && id < VALUES.length ? VALUES[id] : null;
    }
}
