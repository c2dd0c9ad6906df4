/*
 * Captain states, with byId turning a stored ordinal back into a state.
 */
package com.daldatia.entity.guardcaptain;

/** Состояние капитана. */
public enum GuardCaptainState {
    PEACEFUL,
    BATTLE,
    DYING;

    private static final GuardCaptainState[] VALUES = values();

    public static GuardCaptainState byId(int id) {
        // Ids out of range, negative included, give PEACEFUL.
        return id >= 0 && id < VALUES.length ? VALUES[id] : PEACEFUL;
    }
}
