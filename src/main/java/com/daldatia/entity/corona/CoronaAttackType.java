package com.daldatia.entity.corona;

import java.util.Locale;

/**
 * Corona attack roster with its technical parameters. Weights are base
 * weights before the per-attack and recency modifiers applied by
 * {@link CoronaAttackManager}.
 *
 * <p>Only the attacks registered in {@link CoronaAttackRegistry} may ever be
 * selected.
 */
public enum CoronaAttackType {
    /**
     * Arguments are minimum phase, base weight, and cooldown ticks applied when the attack ends,
     * whether interrupted or not.
     */
    SLASH(CoronaPhase.PHASE_1, 8.0f, 60),
    FRYING_PAN_SLAM(CoronaPhase.PHASE_1, 8.0f, 120),
    FLAMBE(CoronaPhase.PHASE_1, 6.0f, 200),
    SCORCHER(CoronaPhase.PHASE_1, 7.0f, 260),
    DELICIOUS_MEAL(CoronaPhase.PHASE_1, 5.0f, 900),
    IGNITE(CoronaPhase.PHASE_2, 7.0f, 300),
    BUTCHER(CoronaPhase.PHASE_2, 5.0f, 1200);

    private final CoronaPhase minPhase;
    private final float weight;
    private final int cooldownTicks;

    CoronaAttackType(CoronaPhase minPhase, float weight, int cooldownTicks) {
        this.minPhase = minPhase;
        this.weight = weight;
        this.cooldownTicks = cooldownTicks;
    }

    public CoronaPhase getMinPhase() {
        return minPhase;
    }

    public float getWeight() {
        return weight;
    }

    public int getCooldownTicks() {
        return cooldownTicks;
    }

    /** The enum name in lower case. */
    public String getId() {
        return name().toLowerCase(Locale.ROOT);
    }

    /**
     * Linear scan against getId(); an unknown or null id returns null.
     */
    public static CoronaAttackType byId(String id) {
        for (CoronaAttackType type : values()) {
            if (type.getId().equals(id)) {
                return type;
            }
        }
        return null;
    }
}
