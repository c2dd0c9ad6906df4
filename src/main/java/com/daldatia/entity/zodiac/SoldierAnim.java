package com.daldatia.entity.zodiac;

/**
 * The five soldier body animations, indexed by ordinal through {@link #byId}.
 * {@link #ATTACK} resolves the per-class strike clip
 * ({@link ZodiacType#attackAnim}).
 */
public enum SoldierAnim {
    IDLE("idle", true),
    WALK("walk", true),
    SPAWN("spawn", false),
    /**
     * ATTACK has no fixed clip name. Use animName(ZodiacType) to get the class's strike clip,
     * because reading the field directly gives null.
     */
    ATTACK(null, false),
    DEATH("death", false);

    private static final SoldierAnim[] VALUES = values();

    public final String animName;
    public final boolean loop;

    SoldierAnim(String animName, boolean loop) {
        this.animName = animName;
        this.loop = loop;
    }

    /** Resolves the clip name — the attack strike varies by zodiac class. */
    public String animName(ZodiacType type) {
        return this == ATTACK ? type.attackAnim : animName;
    }

    public static SoldierAnim byId(int id) {
        // Ids are ordinals. Any out-of-range id, including a negative one, falls back to IDLE
        // instead of throwing.
        return id >= 0 && id < VALUES.length ? VALUES[id] : IDLE;
    }
}
