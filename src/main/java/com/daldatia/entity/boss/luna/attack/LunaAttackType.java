/*
 * Lists every attack type with the lowest phase number at which the controller may pick it, a
 * special flag that keeps it out of the weighted random pick, and a constructor reference. create
 * calls that constructor reference, which is a plain constructor, so each call returns a new
 * attack instance.
 */
package com.daldatia.entity.boss.luna.attack;

import java.util.function.Supplier;

/** Every attack Luna can do, the phase that unlocks it, and how to build it. */
public enum LunaAttackType {
    MOON_ORB(1, false, MoonOrbAttack::new),
    SWORD(1, false, SwordAttack::new),
    CROSSBOW(1, false, CrossbowAttack::new),
    AXE(1, false, AxeAttack::new),
    MOONLIGHT_LASER(1, false, MoonlightLaserAttack::new),
    TRIPLE_DASH(1, false, TripleDashAttack::new),
    LIGHT_PANELS(3, false, LightPanelsAttack::new),
    SPLIT_ORB(3, false, SplitOrbAttack::new),
    TRIDENT(3, false, TridentAttack::new),
    MACE(3, false, MaceAttack::new),
    ASTEROID(5, false, AsteroidAttack::new),
    /**
     * The only special type, so only the controller's dance counter starts it.
     */
    MOON_DANCE(5, true, MoonDanceAttack::new);

    private final int minPhase;
    private final boolean special;
    private final Supplier<LunaAttack> factory;

    LunaAttackType(int minPhase, boolean special, Supplier<LunaAttack> factory) {
        this.minPhase = minPhase;
        this.special = special;
        this.factory = factory;
    }

    public int minPhase() {
        return minPhase;
    }

    public boolean isSpecial() {
        return special;
    }

    /**
     * Returns a fresh instance each time, so no tick counter or state carries over between runs.
     */
    public LunaAttack create() {
        return factory.get();
    }
}
