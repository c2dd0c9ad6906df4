package com.daldatia.entity.ivel;

import net.minecraft.util.Mth;

/**
 * Boss lifecycle states, looked up by ordinal.
 */
public enum IvelState {
    WAIT,
    BATTLE,
    DEATH;

    private static final IvelState[] VALUES = values();

    public static IvelState byId(int id) {
        // Out-of-range ids clamp to an end, e.g. -1 gives WAIT and 7 gives DEATH.
        return VALUES[Mth.clamp(id, 0, VALUES.length - 1)];
    }
}
