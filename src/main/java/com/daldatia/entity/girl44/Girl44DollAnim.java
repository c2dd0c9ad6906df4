/*
 * Fixed table of the doll's animation clips, each with a name, a length in ticks and a loop mode.
 * `byId` turns an ordinal back into a constant.
 */
package com.daldatia.entity.girl44;

/**
 * 44 인형의 애니메이션 클립 — 등장/대기/걷기/공격/사망.
 */
public enum Girl44DollAnim {

    IDLE("idle", 60, Loop.LOOP),
    RISE("rise", 52, Loop.ONCE),
    WALK("walk", 28, Loop.LOOP),
    ATTACK("attack", 20, Loop.ONCE),
    /** 재생 후 마지막 프레임에 홀드된다. */
    DEATH("death", 32, Loop.HOLD);

    public enum Loop {LOOP, ONCE, HOLD}

    /**
     * Cached because `values()` copies the array on every call.
     */
    private static final Girl44DollAnim[] VALUES = values();

    private final String animName;
    private final int ticks;
    private final Loop loop;

    Girl44DollAnim(String animName, int ticks, Loop loop) {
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
    public static Girl44DollAnim byId(int id) {
        // Valid ids are 0 to 4, in declaration order; byId(5) returns null, so ids depend on the
        // order of the constants.
        return id >= 0 && id < VALUES.length ? VALUES[id] : null;
    }
}
