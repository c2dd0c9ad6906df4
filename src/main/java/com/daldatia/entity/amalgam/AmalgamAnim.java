package com.daldatia.entity.amalgam;

/**
 * The Amalgam's clips: name in amalgam_animations.json, length in ticks and loop mode. A skill
 * ends when its clip's ticks have run out (AmalgamEntity.tickSkill), so each length covers the
 * skill's last event: the punch lands at 14, the volley fires at 18, the blast goes off at 37,
 * the slime glob lands at 40 (thrown at 22, 18 ticks of flight), and the body stays through the
 * death shake (40) and blast (52) until DEATH ends.
 */
public enum AmalgamAnim {

    /**
     * The ordinal is the synced id read back by byId, so constants are only ever appended.
     */
    IDLE("idle", 80, Loop.LOOP),
    WALK("walk", 40, Loop.LOOP),
    LIMP_SWING("limp_swing", 28, Loop.ONCE),
    RIB_VOLLEY("rib_volley", 32, Loop.ONCE),
    EXPLOSION("explosion", 48, Loop.ONCE),
    SLIME_ARM("slime_arm", 40, Loop.ONCE),
    DEATH("death", 64, Loop.HOLD);

    public enum Loop { LOOP, ONCE, HOLD }

    private static final AmalgamAnim[] VALUES = values();

    private final String animName;
    private final int ticks;
    private final Loop loop;

    AmalgamAnim(String animName, int ticks, Loop loop) {
        this.animName = animName;
        this.ticks = ticks;
        this.loop = loop;
    }

    public String animName() { return animName; }
    public int ticks() { return ticks; }
    public Loop loop() { return loop; }

    /** -1 (no clip) and any other id out of range give null. */
    public static AmalgamAnim byId(int id) {
        return id >= 0 && id < VALUES.length ? VALUES[id] : null;
    }
}
