/*
 * Holds each boss animation clip's name, length in ticks and loop mode. byId turns a numeric id
 * back into a clip by ordinal. The order of the constants therefore fixes every id.
 */
package com.daldatia.entity.ivel;

/** Attack clip metadata: name, length in ticks and loop mode. */
public enum IvelAnim
{
    IDLE("idle", 80, Loop.LOOP),
    WALK("walk", 20, Loop.LOOP),
    ATTACK("attack", 27, Loop.ONCE),
    MARK_COLLECT("mark_collect", 48, Loop.ONCE),

    SUMMON_SWORDS("summon_swords", 46, Loop.ONCE),
    BLOOD_HAMMER("blood_hammer", 64, Loop.ONCE),
    KATANA_DANCE("katana_dance", 112, Loop.ONCE),
    ZETSUEN("zetsuen", 168, Loop.ONCE),

    SPLASH_BLOOD("splash_blood", 46, Loop.ONCE),
    DEMONSTRATION("demonstration", 56, Loop.ONCE),
    BLOOD_RAY("blood_ray", 52, Loop.ONCE),
    BLOOD_FEAST("blood_feast", 84, Loop.ONCE),

    EXPLOSION_HARMONY("explosion_harmony", 108, Loop.ONCE),
    ART_DEMONSTRATION("art_demonstration", 96, Loop.ONCE),
    WAVE_STOMP("wave_stomp", 74, Loop.ONCE),
    SONIC_BOOM_SPIN("sonic_boom_spin", 120, Loop.ONCE),

    ART_MASTERY("art_mastery", 116, Loop.ONCE),
    SHADOW_DIVE("shadow_dive", 76, Loop.ONCE),
    KILL_NEEDLE("kill_needle", 72, Loop.ONCE),
    BLACK_HOLE("black_hole", 180, Loop.ONCE),

    DEATH("death", 120, Loop.HOLD);

    public enum Loop
    {
        LOOP, ONCE, HOLD
    }

    /**
     * Cached once because values() returns a new array copy on each call. Inserting or reordering
     * constants shifts the id of every clip after the change.
     */
    private static final IvelAnim[] VALUES = values();

    private final String animName;
    private final int ticks;
    private final Loop loop;

    IvelAnim(String animName, int ticks, Loop loop)
    {
        this.animName = animName;
        this.ticks = ticks;
        this.loop = loop;
    }

    public String animName()
    {
        return animName;
    }

    public int ticks()
    {
        return ticks;
    }

    public Loop loop()
    {
        return loop;
    }

    /**
     * The id is the ordinal. For example, byId(3) gives MARK_COLLECT and byId(20) gives DEATH. Any
     * negative id, or one of 21 or more, returns null, so callers must handle a missing clip.
     */
    public static IvelAnim byId(int id)
    {
        return id >= 0 && id < VALUES.length ? VALUES[id] : null;
    }
}
