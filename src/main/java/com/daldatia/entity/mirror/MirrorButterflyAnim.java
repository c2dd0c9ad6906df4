package com.daldatia.entity.mirror;

/**
 * Mirror of Rancor butterfly-form body animations, each keyed to its clip name and length in ticks.
 */
public enum MirrorButterflyAnim {

    /** Idle hover loop. */
    IDLE("idle", 16, Loop.LOOP),

    /** One-shot transition into phase 2. */
    PHASE2_TRANSITION("phase2_transition", 84, Loop.ONCE),
    /** One-shot mirror build sequence. */
    MIRROR_BUILD("mirror_build", 92, Loop.ONCE),
    /** One-shot transition into phase 3. */
    PHASE3_TRANSITION("phase3_transition", 68, Loop.ONCE),
    /** Phase-3 idle loop. */
    IDLE_PHASE3("idle_phase3", 16, Loop.LOOP),
    /** Phase-3 mirror build sequence. */
    MIRROR_BUILD_PHASE3("mirror_build_phase3", 92, Loop.ONCE),
    /** Phase-3 ultimate. */
    ULTIMATE("ultimate", 112, Loop.ONCE),
    /** Death, held on its last frame. */
    DEATH("death", 108, Loop.HOLD);

    /**
     * Cached so byId does not clone the values array on every call.
     */
    private static final MirrorButterflyAnim[] VALUES = values();

    private final String animName;

    private final int ticks;

    private final Loop loop;

    /** LOOP = repeats; ONCE = plays once; HOLD = plays once and holds. */
    public enum Loop { LOOP, ONCE, HOLD }

    MirrorButterflyAnim(String animName, int ticks, Loop loop) {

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

    public static MirrorButterflyAnim byId(int id) {

        // Ids are ordinals, so reordering the constants changes which clip a synced id means. -1
        // or an out-of-range id gives null.
        return id >= 0 && id < VALUES.length ? VALUES[id] : null;
    }
}
