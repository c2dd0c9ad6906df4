/*
 * Orders the boss fight's phases. Invulnerable bullet phases with fixed tick lengths alternate
 * with open phases that have no set duration. Each phase carries an hpFloor value. next() steps
 * forward, and byId clamps an integer into range.
 */
package com.daldatia.entity.boss.luna;

public enum LunaPhase {
    BULLET_0(true, 300, 300),
    PHASE_1(false, 0, 200),
    BULLET_2(true, 300, 200),
    PHASE_3(false, 0, 100),
    BULLET_4(true, 400, 100),
    PHASE_5(false, 0, 1);

    private final boolean invulnerable;
    private final int durationTicks;
    private final float hpFloor;

    LunaPhase(boolean invulnerable, int durationTicks, float hpFloor) {
        this.invulnerable = invulnerable;
        this.durationTicks = durationTicks;
        this.hpFloor = hpFloor;
    }

    public boolean isInvulnerable() { return invulnerable; }
    public int durationTicks() { return durationTicks; }
    public float hpFloor() { return hpFloor; }
    /**
     * The number is the ordinal, so reordering constants changes both number() and byId results.
     */
    public int number() { return ordinal(); }
    public boolean isLast() { return this == PHASE_5; }

    public LunaPhase next() {
        LunaPhase[] all = values();
        // Clamped, so PHASE_5.next() returns PHASE_5.
        return all[Math.min(ordinal() + 1, all.length - 1)];
    }

    public static LunaPhase byId(int id) {
        LunaPhase[] all = values();
        // Out-of-range ids clamp: byId(-3) gives BULLET_0 and byId(9) gives PHASE_5.
        return all[Math.max(0, Math.min(id, all.length - 1))];
    }
}
