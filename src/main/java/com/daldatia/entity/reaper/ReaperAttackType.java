/*
 * Gives each attack the earliest phase it can be picked in, a base weight and a cooldown in ticks,
 * and converts between constants, lowercase ids and ordinals. ReaperAttackManager compares
 * minPhase by ordinal, scales the weight by multipliers, and starts the cooldown when an attack
 * ends.
 */
package com.daldatia.entity.reaper;

import java.util.Locale;

/**
 * Every attack the Joyful Reaper authors, with its minimum phase, weighting,
 * and cooldown. An attack is "implemented" once {@link ReaperAttackRegistry}
 * has a factory registered for it (see {@link ReaperAttackRegistry#isImplemented}).
 */
public enum ReaperAttackType {
    SCYTHE_SLASH(ReaperPhase.PHASE_1, 9.0f, 60),
    WORK_TIME(ReaperPhase.PHASE_1, 7.0f, 360),
    FAKE_CRY(ReaperPhase.PHASE_1, 5.0f, 600),
    FART_JUMP(ReaperPhase.PHASE_1, 6.0f, 360),
    BONK(ReaperPhase.PHASE_1, 7.0f, 240),
    SKELETON_WORK(ReaperPhase.PHASE_2, 7.0f, 420),
    DISCO_TIME(ReaperPhase.PHASE_2, 7.0f, 700),
    TRANSCENDENT_REAPER_RAMPAGE(ReaperPhase.PHASE_2, 5.0f, 1000);

    private final ReaperPhase minPhase;
    /**
     * The weight is relative, not a probability. If SCYTHE_SLASH (9) and BONK (7) are the only
     * candidates, SCYTHE_SLASH gets 9/16 before multipliers.
     */
    private final float weight;
    private final int cooldownTicks;

    ReaperAttackType(ReaperPhase minPhase, float weight, int cooldownTicks) {
        this.minPhase = minPhase;
        this.weight = weight;
        this.cooldownTicks = cooldownTicks;
    }

    public ReaperPhase getMinPhase() {
        return minPhase;
    }

    public float getWeight() {
        return weight;
    }

    public int getCooldownTicks() {
        return cooldownTicks;
    }

    public String getId() {
        return name().toLowerCase(Locale.ROOT);
    }

    /**
     * Matches exactly against getId, so transcendent_reaper_rampage resolves and any other casing
     * returns null.
     */
    public static ReaperAttackType byId(String id) {
        for (ReaperAttackType value : values()) {
            if (value.getId().equals(id)) return value;
        }
        return null;
    }

    public static ReaperAttackType byOrdinal(int ordinal) {
        return ordinal >= 0 && ordinal < values().length ? values()[ordinal] : null;
    }
}
