/*
 * Lists Tigur's animations, each with a clip name, a length in ticks and a loop mode, and maps
 * integer ids back to constants by ordinal.
 */
package com.daldatia.entity.wilders;

public enum TigurAnim {

    IDLE("idle", 60, Loop.LOOP),
    WALK("walk", 20, Loop.LOOP),
    DUAL_AXE_COMBO("dual_axe_combo", 40, Loop.ONCE),
    AXE_THROW("axe_throw", 38, Loop.ONCE),
    AXE_CHARGE("axe_charge", 32, Loop.ONCE),
    CHARGED_CLEAVE("charged_cleave", 64, Loop.ONCE),
    /**
     * DEATH is the only constant here that uses HOLD.
     */
    DEATH("death", 44, Loop.HOLD);

    public enum Loop { LOOP, ONCE, HOLD }

    private static final TigurAnim[] VALUES = values();

    private final String animName;
    private final int ticks;
    private final Loop loop;

    TigurAnim(String animName, int ticks, Loop loop) {
        this.animName = animName;
        this.ticks = ticks;
        this.loop = loop;
    }

    public String animName() { return animName; }
    public int ticks() { return ticks; }
    public Loop loop() { return loop; }

    /**
     * Ids are ordinals, so reordering the constants changes what each id means; ids outside 0 to 6
     * return null.
     */
    public static TigurAnim byId(int id) {
        return id >= 0 && id < VALUES.length ? VALUES[id] : null;
    }
}
