/*
 * Lists the boss-wide action states, with byId reading an id back into a state.
 */
package com.daldatia.entity.corona;

import net.minecraft.util.Mth;

/** The boss-wide action states; {@link #byId} clamps out-of-range ids. */
public enum CoronaAttackState {
    IDLE,
    CHASE,
    ATTACK_PREPARE,
    ATTACK_ACTIVE,
    ATTACK_RECOVERY,
    EATING,
    CHOKED,
    PHASE_TRANSITION,
    BUTCHER_GRAB,
    BUTCHER_SLASH,
    BUTCHER_FINISH,
    DEATH;

    public static CoronaAttackState byId(int id) {
        CoronaAttackState[] values = values();
        // Clamping means -1 gives IDLE and 99 gives DEATH instead of throwing.
        return values[Mth.clamp(id, 0, values.length - 1)];
    }
}
