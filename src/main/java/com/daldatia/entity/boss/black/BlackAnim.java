/*
 * Lists every animation Black can play, grouped by fight phase, each with its name, length in
 * ticks and play mode. byId turns a saved or sent ordinal back into an entry, so adding, removing
 * or reordering entries changes what existing ids resolve to. The phase helpers pick the variant
 * for a phase number. Any phase without its own case falls back to an earlier phase's variant.
 */
package com.daldatia.entity.boss.black;

/**
 * The fixed set of Black animations. Each entry carries its animation name,
 * its length in ticks and how it plays out. Declaration order is the id used
 * by {@link #byId(int)}.
 */
public enum BlackAnim {
    // ------------------------------------------------------------- Phase I
    IDLE("idle", 60, Loop.LOOP),
    WALK("walk", 20, Loop.LOOP),
    ATTACK("attack", 14, Loop.ONCE),
    CHARGE_ATTACK("charge_attack", 42, Loop.ONCE),
    SPELL_CAST("spell_cast", 56, Loop.ONCE),
    SPEAR_SLAM("spear_slam", 42, Loop.ONCE),
    GUARD("guard", 6, Loop.HOLD),
    PHASE2_TRANSITION("phase2_transition", 88, Loop.HOLD),

    // ------------------------------------------------------------ Phase II
    IDLE_PHASE2("idle_phase2", 40, Loop.LOOP),
    WALK_PHASE2("walk_phase2", 20, Loop.LOOP),
    ATTACK_PHASE2("attack_phase2", 18, Loop.ONCE),
    GUARD_PHASE2("guard_phase2", 5, Loop.HOLD),
    COUNTER_PHASE2("counter_phase2", 26, Loop.ONCE),
    LEAP_SLASH_PHASE2("leap_slash_phase2", 52, Loop.ONCE),
    LEAP_SLAM_PHASE2("leap_slam_phase2", 48, Loop.ONCE),
    SPELL_CAST_PHASE2("spell_cast_phase2", 56, Loop.ONCE),
    SPEAR_SLAM_PHASE2("spear_slam_phase2", 42, Loop.ONCE),
    SPEAR_THROW_PHASE2("spear_throw_phase2", 44, Loop.ONCE),

    // ----------------------------------------------------------- Phase III
    PHASE3_TRANSITION("phase3_transition", 200, Loop.HOLD),
    IDLE_PHASE3("idle_phase3", 60, Loop.LOOP),
    WALK_PHASE3("walk_phase3", 28, Loop.LOOP),
    ATTACK_PHASE3("attack_phase3", 38, Loop.ONCE),
    VOMIT_PHASE3("vomit_phase3", 72, Loop.ONCE),
    SONIC_BOOM_PHASE3("sonic_boom_phase3", 60, Loop.ONCE),
    SPELL_CAST_PHASE3("spell_cast_phase3", 56, Loop.ONCE),
    SPEAR_SLAM_PHASE3("spear_slam_phase3", 42, Loop.ONCE),
    SPEAR_THROW_PHASE3("spear_throw_phase3", 44, Loop.ONCE),
    TELEPORT_SLAM_PHASE3("teleport_slam_phase3", 68, Loop.ONCE),

    // ------------------------------------------------------------- Phase IV
    PHASE4_TRANSITION("phase4_transition", 184, Loop.HOLD),
    IDLE_PHASE4("idle_phase4", 50, Loop.LOOP),
    WALK_PHASE4("walk_phase4", 22, Loop.LOOP),
    ATTACK_PHASE4("attack_phase4", 15, Loop.ONCE),
    SPELL_CAST_PHASE4("spell_cast_phase4", 56, Loop.ONCE),
    DEATH("death", 160, Loop.HOLD);

    /** How an animation plays out. */
    public enum Loop { LOOP, ONCE, HOLD }

    private final String animName;
    private final int ticks;
    private final Loop loop;

    BlackAnim(String animName, int ticks, Loop loop) {
        this.animName = animName;
        this.ticks = ticks;
        this.loop = loop;
    }

    public String animName() {
        return animName;
    }

    /** Length of the animation in ticks. */
    public int ticks() {
        return ticks;
    }

    public Loop loop() {
        return loop;
    }

    /**
     * values() builds a new array on every call, so it is cached once here for byId to index.
     */
    private static final BlackAnim[] VALUES = values();

    /** Resolves an id (ordinal) back to an animation (null if out of range). */
    public static BlackAnim byId(int id) {
        // There are 34 entries, so valid ids run from 0 (IDLE) to 33 (DEATH); for example, -1 or
        // 34 gives null, which callers must handle.
        return id >= 0 && id < VALUES.length ? VALUES[id] : null;
    }

    // ---------------------------------------------- phase derivation helpers

    public static BlackAnim idle(int phase) {
        return switch (phase) {
            case 2 -> IDLE_PHASE2;
            case 3 -> IDLE_PHASE3;
            case 4 -> IDLE_PHASE4;
            default -> IDLE;
        };
    }

    public static BlackAnim walk(int phase) {
        return switch (phase) {
            case 2 -> WALK_PHASE2;
            case 3 -> WALK_PHASE3;
            case 4 -> WALK_PHASE4;
            default -> WALK;
        };
    }

    public static BlackAnim attack(int phase) {
        return switch (phase) {
            case 2 -> ATTACK_PHASE2;
            case 3 -> ATTACK_PHASE3;
            case 4 -> ATTACK_PHASE4;
            default -> ATTACK;
        };
    }

    public static BlackAnim spellCast(int phase) {
        return switch (phase) {
            case 2 -> SPELL_CAST_PHASE2;
            case 3 -> SPELL_CAST_PHASE3;
            case 4 -> SPELL_CAST_PHASE4;
            default -> SPELL_CAST;
        };
    }

    public static BlackAnim spearSlam(int phase) {
        // Only phases 2 and 3 have their own slam, so phase 4 falls through to the Phase I
        // SPEAR_SLAM.
        return switch (phase) {
            case 2 -> SPEAR_SLAM_PHASE2;
            case 3 -> SPEAR_SLAM_PHASE3;
            default -> SPEAR_SLAM;
        };
    }

    /** Phases below III use the Phase II throw. */
    public static BlackAnim spearThrow(int phase) {
        // Phase 4 has no throw of its own and reuses the Phase III throw.
        return phase >= 3 ? SPEAR_THROW_PHASE3 : SPEAR_THROW_PHASE2;
    }

    public static BlackAnim guard(int phase) {
        // Phases 3 and 4 reuse the Phase II guard, and phase 1 or lower gets GUARD.
        return phase >= 2 ? GUARD_PHASE2 : GUARD;
    }
}
