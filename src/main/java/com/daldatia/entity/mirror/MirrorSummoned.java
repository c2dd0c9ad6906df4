package com.daldatia.entity.mirror;

import java.util.UUID;

/** Common lifecycle of Mirror-born creatures across entity categories. */
public interface MirrorSummoned {
    /** Binds the creature to its Mirror and its target. */
    void bindToMirror(UUID mirrorId, UUID targetId);
    /** Whether this creature is serving a Mirror. */
    boolean isMirrorMinion();
    /** Whether this creature has finished its task. */
    boolean isMinionDone();
    /** Whether the creature is intentionally staying on after its task. */
    default boolean isMinionLingering() { return false; }
    /** Dismisses this creature. */
    void dismissMinion();
}
