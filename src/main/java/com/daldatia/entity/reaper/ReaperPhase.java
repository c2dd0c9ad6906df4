/*
 * Maps boss health to one of two phases, where health above 150 is PHASE_1 and 150 or less is
 * PHASE_2; byId clamps ids, so 5 gives PHASE_2 and -1 gives PHASE_1.
 */
package com.daldatia.entity.reaper;

import net.minecraft.util.Mth;

public enum ReaperPhase {
    PHASE_1(0),
    PHASE_2(1);

    public static final float PHASE_2_HEALTH = 150.0f;

    private final int id;

    ReaperPhase(int id) {
        this.id = id;
    }

    public int getId() {
        return id;
    }

    public static ReaperPhase byId(int id) {
        ReaperPhase[] values = values();
        return values[Mth.clamp(id, 0, values.length - 1)];
    }

    public static ReaperPhase fromHealth(float health) {
        return health > PHASE_2_HEALTH ? PHASE_1 : PHASE_2;
    }
}
