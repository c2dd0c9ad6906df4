package com.daldatia.entity.mirror;

/**
 * Mirror of Rancor cocoon animations, each keyed to its clip name and length in ticks.
 */
public enum MirrorCocoonAnim {

    /** Default hang loop. */
    IDLE("idle", 80, Loop.LOOP),
    /** Burst open, held on its last frame. */
    DEATH("death", 20, Loop.HOLD);

    /**
     * Cached so byId does not clone the values array on every call.
     */
    private static final MirrorCocoonAnim[] VALUES = values();

    private final String animName;

    private final int ticks;

    private final Loop loop;

    /** LOOP = repeats; ONCE = plays once; HOLD = plays once and holds. */
    public enum Loop { LOOP, ONCE, HOLD }

    MirrorCocoonAnim(String animName, int ticks, Loop loop) {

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

    public static MirrorCocoonAnim byId(int id) {

        // Ordinal lookup; an out-of-range id gives null, not a fallback.
        return id >= 0 && id < VALUES.length ? VALUES[id] : null;
    }
}
