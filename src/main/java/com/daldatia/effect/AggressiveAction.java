package com.daldatia.effect;

/** 반동 데미지 공식에 넘기는 행동 종류. */
public enum AggressiveAction {
    /**
     * Each constant picks its own multiplier in DecayRecoil.computeRecoil, and a new one needs a
     * case there.
     */
    MELEE,
    PROJECTILE,
    OTHER
}
