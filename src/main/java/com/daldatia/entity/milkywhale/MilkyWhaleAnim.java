package com.daldatia.entity.milkywhale;

/**
 * Animations de la Baleine Laiteuse — une par compétence / cinématique.
 *
 * L'id stocké en {@link net.minecraft.network.syncher.EntityDataAccessor} correspond à
 * {@link #ordinal()} : l'animation est résolue par index.
 */
public enum MilkyWhaleAnim {

    /**
     * Ordinals are the ids synced to the client. Append new entries at the end, since inserting or
     * reordering shifts every id and desyncs the client and server.
     */
    IDLE("idle", 80, Loop.LOOP),
    SWIM("swim", 40, Loop.LOOP),
    BLINK_DASH("blink_dash", 144, Loop.ONCE),
    SONIC_WAVE("sonic_wave", 144, Loop.ONCE),
    TAIL_SWEEP("tail_sweep", 120, Loop.ONCE),
    BLINK_TAILUP("blink_tailup", 128, Loop.ONCE),
    BLINK_TAILSLAM("blink_tailslam", 136, Loop.ONCE),
    BREACH("breach", 232, Loop.ONCE),
    METEOR_HOWL("meteor_howl", 218, Loop.ONCE),
    RADIANT_RUSH("radiant_rush", 187, Loop.ONCE),
    SWALLOW_SPOUT("swallow_spout", 192, Loop.ONCE),
    MAW_DIVE("maw_dive", 92, Loop.ONCE),
    MAW_SWALLOW("maw_swallow", 152, Loop.ONCE),
    SONIC_PULSE("sonic_pulse", 212, Loop.ONCE),
    ULTIMATE("ultimate", 298, Loop.ONCE),
    DEATH("death", 168, Loop.ONCE);

    public enum Loop {
        LOOP,
        ONCE,
        HOLD
    }

    /**
     * Cached so that byId does not copy the array on every call.
     */
    private static final MilkyWhaleAnim[] VALUES = values();

    private final String animName;
    private final int ticks;
    private final Loop loop;

    MilkyWhaleAnim(String animName, int ticks, Loop loop) {
        this.animName = animName;
        this.ticks = ticks;
        this.loop = loop;
    }

    /** Nom de l'animation. */
    public String animName() {
        return animName;
    }

    /** Durée en ticks. */
    public int ticks() {
        return ticks;
    }

    public Loop loop() {
        return loop;
    }

    /** {@code null} hors bornes (-1 = aucune animation). */
    public static MilkyWhaleAnim byId(int id) {
        // Example: -1 or 16 both give null.
        return id >= 0 && id < VALUES.length ? VALUES[id] : null;
    }
}
