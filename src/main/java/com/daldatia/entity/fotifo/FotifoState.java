package com.daldatia.entity.fotifo;

import net.minecraft.util.Mth;

/** Discrete bodily states of the boss. */
public enum FotifoState {
    WAIT,
    STAND_UP,
    CHASE,
    TRANSITION,
    ATTACK,
    DEATH;

    private static final FotifoState[] VALUES = values();

    /** Looks up a state by ordinal, clamping out-of-range ids. */
    public static FotifoState byId(int id) {
        // Negative ids decode to WAIT and ids past the end decode to DEATH. Reordering the
        // constants changes what existing ids mean.
        return VALUES[Mth.clamp(id, 0, VALUES.length - 1)];
    }
}
