package com.daldatia.entity.blanche;

import net.minecraft.util.Mth;

/**
 * Special-moveset tiers, derived from health.
 *
 * <ul>
 *   <li>{@link #PHASE_1} — above 150 HP.</li>
 *   <li>{@link #PHASE_2} — at or below 150 HP.</li>
 * </ul>
 */
public enum BlanchePhase {
    PHASE_1(0),
    PHASE_2(1);

    /** Health at or below which Blanche is in Phase 2. */
    public static final float PHASE_2_HEALTH = 150.0F;

    private final int id;

    BlanchePhase(int id) {
        this.id = id;
    }

    public int getId() {
        return id;
    }

    public static BlanchePhase byId(int id) {
        BlanchePhase[] values = values();
        // Out-of-range ids clamp instead of throwing: -1 gives PHASE_1 and 5 gives PHASE_2.
        return values[Mth.clamp(id, 0, values.length - 1)];
    }

    public static BlanchePhase fromHealth(float health) {
        // Exactly 150 HP already counts as Phase 2.
        return health > PHASE_2_HEALTH ? PHASE_1 : PHASE_2;
    }
}
