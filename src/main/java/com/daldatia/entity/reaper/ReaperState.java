package com.daldatia.entity.reaper;

import net.minecraft.util.Mth;

/**
 * State of the Joyful Reaper.
 *
 * States are looked up by ordinal in {@link #byId(int)}, so their order is significant.
 */
public enum ReaperState {
    NAP,
    WAKING,
    AWAKE,
    CHASE,
    ATTACK_PREPARE,
    ATTACK_ACTIVE,
    ATTACK_RECOVERY,
    FAKE_CRY,
    SURPRISE,
    AIRBORNE,
    SLAMMING,
    PHASE_SPIN,
    PHASE_DIZZY,
    DANCING,
    RAMPAGE_DASH,
    RAMPAGE_COMBO,
    RAMPAGE_FINISH,
    EXHAUSTED,
    DEATH_CRY,
    DEATH_ANNOYED,
    DEATH_THROW,
    DEATH_VANISH;

    public static ReaperState byId(int id) {
        ReaperState[] values = values();
        // Out-of-range ids are clamped rather than rejected: a negative id gives NAP, and any id
        // past the end gives DEATH_VANISH.
        return values[Mth.clamp(id, 0, values.length - 1)];
    }
}
