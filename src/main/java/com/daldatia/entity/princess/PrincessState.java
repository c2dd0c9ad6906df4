package com.daldatia.entity.princess;

/** Server-side phase of the encounter. */
public enum PrincessState {
    /** Waiting for the intro. */
    WAITING,
    /** Intro animation playing. */
    INTRO,
    /** First combat phase. */
    PHASE1,
    /** Transition between the two phases. */
    TRANSITION,
    /** Second combat phase. */
    PHASE2,
    /** Death clip playing. */
    DYING;

    private static final PrincessState[] VALUES = values();

    /**
     * An unknown id falls back to WAITING instead of null, unlike the animation enums' byId.
     */
    public static PrincessState byId(int id) {
        return id >= 0 && id < VALUES.length ? VALUES[id] : WAITING;
    }
}
