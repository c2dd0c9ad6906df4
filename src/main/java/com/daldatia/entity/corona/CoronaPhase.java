package com.daldatia.entity.corona;

import net.minecraft.util.Mth;

/** Boss phases driven by health thresholds. */
public enum CoronaPhase {
    /** Health above PHASE_2_HEALTH. */
    PHASE_1(0),
    /** Health at or below PHASE_2_HEALTH. */
    PHASE_2(1);

    /** Health at which Corona enters phase 2. */
    public static final float PHASE_2_HEALTH = 175.0F;

    private final int id;

    CoronaPhase(int id) {
        this.id = id;
    }

    public int getId() {
        return id;
    }

    public static CoronaPhase byId(int id) {
        CoronaPhase[] values = values();
        // Out-of-range ids clamp to the nearest phase instead of throwing: -1 gives PHASE_1, 5
        // gives PHASE_2.
        return values[Mth.clamp(id, 0, values.length - 1)];
    }

    public static CoronaPhase fromHealth(float health) {
        // Exactly 175 health already counts as phase 2.
        return health > PHASE_2_HEALTH ? PHASE_1 : PHASE_2;
    }
}
