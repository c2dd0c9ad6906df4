package com.daldatia.entity.zodiac;

/**
 * Lifecycle stage of a zodiac soldier, indexed by ordinal through
 * {@link #byId}; unknown ids fall back to {@link #ACTIVE}.
 */
public enum SoldierState {
    /** Spawn animation playing. */
    SPAWNING,
    /** Idle or walking. */
    ACTIVE,
    /** Mid attack-animation. */
    ATTACKING,
    /** Walking away to despawn. */
    RETREATING,
    /** Despawned. */
    RETREATED,
    /** Death animation playing. */
    DYING;

    /**
     * Stored ids are ordinals, so reordering or inserting constants changes what already-stored
     * ids mean.
     */
    private static final SoldierState[] VALUES = values();

    public static SoldierState byId(int id) {
        // Out-of-range ids, negatives included, resolve to ACTIVE.
        return id >= 0 && id < VALUES.length ? VALUES[id] : ACTIVE;
    }
}
