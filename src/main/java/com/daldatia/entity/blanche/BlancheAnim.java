/*
 * Each constant pairs a clip name with a length in ticks and a repeat mode, and byId maps an
 * ordinal back to its constant. BlancheAttack.play stores the constant, and the attack manager
 * exposes it together with the interpolated animation time.
 */
package com.daldatia.entity.blanche;

/**
 * Каталог анимаций Бланш: имя клипа, длительность в тиках и режим повтора.
 */
public enum BlancheAnim {
    IDLE_DORMANT("idle_dormant", 40, Loop.LOOP),
    AWAKEN("awaken", 72, Loop.HOLD),
    IDLE("idle", 60, Loop.LOOP),
    METEOR_CAST("meteor_cast", 48, Loop.ONCE),
    NEBULA_BEAM("nebula_beam", 60, Loop.ONCE),
    STAR_REPEL("star_repel", 28, Loop.ONCE),
    STAR_DASH("star_dash", 44, Loop.ONCE),
    PHASE2_TRANSITION("phase2_transition", 64, Loop.ONCE),
    /**
     * 200 ticks long; BlackHoleAttack keys its animation time to this clip.
     */
    BLACK_HOLE("black_hole", 200, Loop.ONCE),
    STAR_RINGS("star_rings", 240, Loop.ONCE),
    DEATH("death", 100, Loop.HOLD);

    /** Как повторяется клип. */
    public enum Loop {
        LOOP, ONCE, HOLD
    }

    /**
     * Cached once so byId does not copy values() on every call.
     */
    private static final BlancheAnim[] VALUES = values();

    private final String animName;
    private final int ticks;
    private final Loop loop;

    BlancheAnim(String animName, int ticks, Loop loop) {
        this.animName = animName;
        this.ticks = ticks;
        this.loop = loop;
    }

    public String animName() {
        return animName;
    }

    public int ticks() {
        return ticks;
    }

    public Loop loop() {
        return loop;
    }

    public static BlancheAnim byId(int id) {
        // Indexes by ordinal, so reordering the constants changes which id maps to which clip; ids
        // out of range give null.
        return id >= 0 && id < VALUES.length ? VALUES[id] : null;
    }
}
