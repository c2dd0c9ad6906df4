package com.daldatia.entity.attack;

import com.daldatia.entity.phase.DecayPhase;

import java.util.Locale;

/**
 * Stable ids of the boss's full move list. Each move carries the first phase it is
 * available in (lower-phase moves stay available in later phases), a static base weight
 * for the weighted pick, and a cooldown in ticks. The pick rolls by
 * weight × {@link DecayAttack#getWeightMultiplier} (multiplier 0 skips the move).
 */
public enum DecayAttackType {
    /**
     * The arguments are min phase, base weight and cooldown ticks. In phase 1 the base weights sum
     * to 51, so SLASH starts at about 10/51 ≈ 20% before multipliers and cooldowns apply.
     */
    BASIC_STRIKE(DecayPhase.PHASE_1, 4.0f, 25),
    SLASH(DecayPhase.PHASE_1, 10.0f, 40),
    SLAM(DecayPhase.PHASE_1, 8.0f, 100),
    CLAW(DecayPhase.PHASE_1, 8.0f, 60),
    DECAY_THORN(DecayPhase.PHASE_1, 7.0f, 80),
    PARRY(DecayPhase.PHASE_1, 5.0f, 200),
    BACKSTEP(DecayPhase.PHASE_1, 4.0f, 80),
    GRAB(DecayPhase.PHASE_1, 5.0f, 240),
    PRIESTS(DecayPhase.PHASE_2, 3.0f, 600),
    GIANT_DECAY_THORN(DecayPhase.PHASE_2, 6.0f, 200),
    THORN_VOLLEY(DecayPhase.PHASE_2, 5.0f, 260),
    CHARGE(DecayPhase.PHASE_2, 7.0f, 160),
    THORN_DANCE(DecayPhase.PHASE_2, 5.0f, 300),
    DECAY_COMBO(DecayPhase.PHASE_2, 6.0f, 220),
    FRENZY(DecayPhase.PHASE_3, 9.0f, 180),
    /**
     * Besides the low-weight roll, this move also runs through the boss's Apocalypse queue, which
     * bypasses the weighted pick.
     */
    APOCALYPSE(DecayPhase.PHASE_3, 2.0f, 1200);

    private final DecayPhase minPhase;
    private final float weight;
    private final int cooldownTicks;

    DecayAttackType(DecayPhase minPhase, float weight, int cooldownTicks) {
        this.minPhase = minPhase;
        this.weight = weight;
        this.cooldownTicks = cooldownTicks;
    }

    public DecayPhase getMinPhase() {
        return minPhase;
    }

    public float getWeight() {
        return weight;
    }

    public int getCooldownTicks() {
        return cooldownTicks;
    }

    /** Human-facing id, e.g. {@code "decay_thorn"}. */
    public String getId() {
        // Derived from the constant name, so renaming a constant changes its id.
        return name().toLowerCase(Locale.ROOT);
    }

    /** Inverse lookup of {@link #getId()}; null when no attack has that id. */
    public static DecayAttackType byId(String id) {
        // The match is case-sensitive, so "DECAY_THORN" returns null. A null id also returns null.
        for (DecayAttackType type : values()) {
            if (type.getId().equals(id)) return type;
        }
        return null;
    }
}
