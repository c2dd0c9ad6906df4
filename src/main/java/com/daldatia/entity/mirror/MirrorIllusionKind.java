package com.daldatia.entity.mirror;

/**
 * Which body a Mirror of Rancor illusion poses as. Unknown ids fall back to ECHO.
 */
public enum MirrorIllusionKind {

    /**
     * Ordinals are the synced ids, so append new kinds at the end; reordering changes what
     * existing ids show.
     */
    ECHO, GUARD_CAPTAIN, BLANCHE, CORONA, REAPER, LIONHEART, BLASTRAY, DASHBLAZE,
    ANNIHILATOR, WITHER_ZERO, LUNA, DECAY, FOTIFO, QILIN, IVEL;

    private static final MirrorIllusionKind[] VALUES = values();

    public static MirrorIllusionKind byId(int id) {

        // Any out-of-range id shows as ECHO.
        return id >= 0 && id < VALUES.length ? VALUES[id] : ECHO;
    }
}
