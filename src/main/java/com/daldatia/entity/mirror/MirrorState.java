package com.daldatia.entity.mirror;

/** Boss phase. */
public enum MirrorState {
    DORMANT,
    INTRO,
    PHASE1,
    TRANSITION2, // immune
    PHASE2,
    TRANSITION3, // immune
    PHASE3,
    DYING;       // immune

    /**
     * values() returns a fresh copy on every call, so the array is cached once and only read here.
     */
    private static final MirrorState[] VALUES = values();

    public static MirrorState byId(int id) {
        // Any id outside 0 to 7 maps to DORMANT rather than throwing. Reordering the constants
        // changes which state an id means.
        return id >= 0 && id < VALUES.length ? VALUES[id] : DORMANT;
    }

    /** Whether the fight has started. */
    public boolean inBattle() {
        return this != DORMANT;
    }

    /**
     * Only the three fight phases take damage. DORMANT, INTRO, both transitions and DYING are all
     * immune.
     */
    public boolean vulnerable() {
        return this == PHASE1 || this == PHASE2 || this == PHASE3;
    }

    /** Butterfly body — from TRANSITION2 onward. */
    public boolean isButterfly() {
        // Relies on declaration order: every constant from TRANSITION2 on counts, so inserting a
        // constant changes this result.
        return ordinal() >= TRANSITION2.ordinal() && this != DORMANT;
    }

    /**
     * The state to resume at after a world reload; intro and transition states
     * resume at the phase they lead into, and dying resumes at the last phase.
     */
    public MirrorState afterLoad() {
        return switch (this) {
            case INTRO -> PHASE1;
            case TRANSITION2 -> PHASE2;
            case TRANSITION3, DYING -> PHASE3;
            default -> this;
        };
    }

    /** Music section to loop from this phase, or 0 if none. */
    public int musicPhase() {
        return switch (this) {
            case INTRO, PHASE1 -> 1;
            case TRANSITION2, PHASE2 -> 2;
            case TRANSITION3, PHASE3 -> 3;
            default -> 0;
        };
    }
}
