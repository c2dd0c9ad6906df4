package com.daldatia.entity.fotifo;

import net.minecraft.util.Mth;

/**
 * The boss's phases, by id. Out-of-range ids clamp to the nearest phase.
 */
public enum FotifoPhase {
    PHASE_1(0),
    PHASE_2(1);

    private final int id;

    FotifoPhase(int id) {
        this.id = id;
    }

    public int getId() {
        return id;
    }

    public static FotifoPhase byId(int id) {
        FotifoPhase[] values = values();
        // -3 gives PHASE_1 and 7 gives PHASE_2.
        return values[Mth.clamp(id, 0, values.length - 1)];
    }
}
