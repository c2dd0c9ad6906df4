package com.daldatia.entity.qilin;

/** Qilin boss lifecycle. */
public enum QilinState {
    DORMANT,
    INTRO,
    WAVES,
    PHASE2,
    PHASE3,
    DYING;

    private static final QilinState[] VALUES = values();

    /**
     * Out-of-range ids fall back to DORMANT, so an unknown id reads as out of battle.
     */
    public static QilinState byId(int id) {
        return id >= 0 && id < VALUES.length ? VALUES[id] : DORMANT;
    }

    /** True in every state except {@link #DORMANT}. */
    public boolean inBattle() {
        return this != DORMANT;
    }
}
