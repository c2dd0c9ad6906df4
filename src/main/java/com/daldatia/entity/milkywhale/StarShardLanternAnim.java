package com.daldatia.entity.milkywhale;

/**
 * The star-shard lantern has a single clip, the looping idle. The ordinal is the id handed to
 * the animator, and animName is the clip's key in star_shard_lantern_animations.json.
 */
public enum StarShardLanternAnim {
    IDLE("idle");

    private final String animName;
    StarShardLanternAnim(final String n) { animName = n; }
    public String animName() { return animName; }
}
