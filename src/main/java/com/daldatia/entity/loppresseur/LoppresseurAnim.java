package com.daldatia.entity.loppresseur;

/**
 * Noms + durée (ticks) des animations du Loppresseur — l'ordre de l'enum ==
 * l'id synchronisé.
 */
public enum LoppresseurAnim {
    /**
     * Durations are at speed 1. The entity ends DESCENT and INTRO when stateTicks reaches
     * DESCENT.ticks() and INTRO.ticks(), so editing 88 or 175 also moves those state changes.
     */
    INTRO       ("intro",        175, Loop.ONCE),
    DESCENT     ("descent",       88, Loop.ONCE),
    WAITING     ("waiting",       80, Loop.LOOP),
    IDLE        ("idle",          72, Loop.LOOP),
    WALK        ("walk",          24, Loop.LOOP),
    RUN         ("run",           14, Loop.LOOP),
    DASH        ("dash",           9, Loop.LOOP),
    ATTACK      ("attack",         5, Loop.ONCE),
    JUMP        ("jump",          26, Loop.ONCE),
    SPIN_SLASH  ("spin_slash",    27, Loop.ONCE),
    UPPER_SLASH ("upper_slash",   19, Loop.ONCE),
    AIR_SLASH   ("air_slash",      5, Loop.LOOP),
    CHARGE      ("charge",        10, Loop.ONCE),
    CHARGE_MISS ("charge_miss",   15, Loop.ONCE),
    DASH_SLASH  ("dash_slash",    15, Loop.ONCE),
    GREAT_CLEAVE("great_cleave",  69, Loop.ONCE),
    ULTIMATE    ("ultimate",      70, Loop.ONCE),
    /**
     * HOLD stays on the last frame. The 90 ticks here equal the deathTime at which tickDeath hands
     * out rewards.
     */
    DEATH       ("death",         90, Loop.HOLD);

    /**
     * Comment se termine l'anim :
     *  - LOOP : se répète.
     *  - ONCE : joue une fois.
     *  - HOLD : joue une fois et reste sur sa dernière frame.
     */
    public enum Loop { LOOP, ONCE, HOLD }

    /**
     * Cached once because values() builds a new array on every call, and byId runs on each lookup.
     */
    private static final LoppresseurAnim[] VALUES = values();

    private final String animName;
    private final int ticks;
    private final Loop loop;

    LoppresseurAnim(String animName, int ticks, Loop loop) {
        this.animName = animName;
        this.ticks = ticks;
        this.loop = loop;
    }

    public String animName() { return animName; }
    /** Durée de l'animation en ticks. */
    public int ticks() { return ticks; }
    public Loop loop() { return loop; }

    /**
     * Returns null for any out-of-range id, including the -1 that means no animation, so callers
     * must handle null.
     */
    public static LoppresseurAnim byId(int id) {
        return (id < 0 || id >= VALUES.length) ? null : VALUES[id];
    }
}
