/*
 * Combat states of a mechanical boss; byId returns IDLE for any id outside the ordinal range.
 */
package com.daldatia.combat;

/** Combat state of a mechanical boss. */
public enum MechState {
    SPAWNING,
    IDLE,
    TARGETING,
    ATTACK_PREPARE,
    ATTACK_ACTIVE,
    ATTACK_RECOVERY,
    DEATH;

    private static final MechState[] VALUES = values();

    public static MechState byId(int id) {
        return id >= 0 && id < VALUES.length ? VALUES[id] : IDLE;
    }
}
