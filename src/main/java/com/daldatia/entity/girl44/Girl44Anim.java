/*
 * Fixed table of the animation clips for 44, each with a name, a length in ticks and a loop mode.
 * `byId` turns an ordinal back into a constant.
 */
package com.daldatia.entity.girl44;

/**
 * 44 의 애니메이션 클립 — 클립 이름, 길이(틱), 재생 방식.
 */
public enum Girl44Anim {

    IDLE("idle", 48, Loop.LOOP),
    WALK("walk", 20, Loop.LOOP),
    LONELY_PLAY("lonely_play", 96, Loop.LOOP),
    NOTICE("notice", 78, Loop.ONCE),
    DOLL_SWING("doll_swing", 32, Loop.ONCE),
    DOLL_THROW("doll_throw", 40, Loop.ONCE),
    RPS_SCISSORS("rps_scissors", 64, Loop.ONCE),
    RPS_ROCK("rps_rock", 52, Loop.ONCE),
    RPS_PAPER("rps_paper", 60, Loop.ONCE),
    DOLL_GUARD("doll_guard", 48, Loop.ONCE),
    PHASE2_CURL("phase2_curl", 36, Loop.ONCE),
    CURL_IDLE("curl_idle", 60, Loop.LOOP),
    DEFENSE_FAIL("defense_fail", 88, Loop.ONCE),
    DEFENSE_SUCCESS("defense_success", 92, Loop.ONCE),
    ULT_VANISH("ult_vanish", 40, Loop.ONCE),
    ULT_DASH("ult_dash", 64, Loop.ONCE),
    BOSS_END("boss_end", 124, Loop.ONCE);

    /**
     * None of this enum's clips uses `HOLD`.
     */
    public enum Loop {LOOP, ONCE, HOLD}

    /**
     * `values()` builds a new array on every call, so it is cached once for `byId`.
     */
    private static final Girl44Anim[] VALUES = values();

    private final String animName;
    private final int ticks;
    private final Loop loop;

    Girl44Anim(String animName, int ticks, Loop loop) {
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

    /** ordinal 로 enum 을 복원한다 — 범위 밖이면 null. */
    public static Girl44Anim byId(int id) {
        // Ids are ordinals, so reordering or inserting constants changes what every id means. With
        // 17 constants, byId(16) is BOSS_END and byId(17) or byId(-1) is null.
        return id >= 0 && id < VALUES.length ? VALUES[id] : null;
    }
}
