/*
 * Lists the boss's three combat phases and its dead state, each with a fixed numeric id, and picks
 * a combat phase from health.
 */
package com.daldatia.entity.phase;

import net.minecraft.util.Mth;

/** The combat phases of The Decay, plus its dead state. */
public enum DecayPhase {
    PHASE_1(0),
    PHASE_2(1),
    PHASE_3(2),
    DEAD(3);

    public static final float PHASE_2_START_HEALTH = 300.0F;
    public static final float PHASE_3_HEAL_RATIO = 0.5F;

    private final int id;

    DecayPhase(int id) {
        this.id = id;
    }

    public int getId() {
        return id;
    }

    public static DecayPhase byId(int id) {
        DecayPhase[] values = values();
        // Out-of-range ids are clamped, so -1 gives PHASE_1 and 9 gives DEAD.
        return values[Mth.clamp(id, 0, values.length - 1)];
    }

    public static DecayPhase fromHealth(float health, boolean phase3Triggered) {
        if (phase3Triggered) {
            return PHASE_3;
        }
        // Exactly 300 health counts as PHASE_2, and DEAD is never returned here.
        return health > PHASE_2_START_HEALTH ? PHASE_1 : PHASE_2;
    }
}
