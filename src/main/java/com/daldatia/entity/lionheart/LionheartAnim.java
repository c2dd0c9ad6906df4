/*
 * Lists the Lionheart animations, each with its clip name, length in ticks and play mode. The
 * constructor builds the matching GeckoLib RawAnimation once from "animation.lionheart." plus the
 * name. byId maps an ordinal back to a value, and byName finds a value by its clip name.
 */
package com.daldatia.entity.lionheart;

import software.bernie.geckolib.animation.RawAnimation;

/** All Lionheart animations with their clip lengths in ticks. */
public enum LionheartAnim {
    WAIT_HIDDEN("wait_hidden", 20, Mode.LOOP),
    START_LAUGH("start_laugh", 96, Mode.ONCE),
    IDLE("idle", 64, Mode.LOOP),
    VOLLEY("volley", 38, Mode.ONCE),
    GATE_OPEN("gate_open", 56, Mode.ONCE),
    OIL_FIRE("oil_fire", 74, Mode.ONCE),
    PULL_IN("pull_in", 204, Mode.ONCE),
    PHASE2_TRANSITION("phase2_transition", 108, Mode.ONCE),
    ARROW_RAIN("arrow_rain", 272, Mode.ONCE),
    DEATH("death", 180, Mode.HOLD);

    public enum Mode { LOOP, ONCE, HOLD }

    public final String name;
    public final int ticks;
    public final Mode mode;
    private final RawAnimation raw;

    LionheartAnim(String name, int ticks, Mode mode) {
        this.name = name;
        this.ticks = ticks;
        this.mode = mode;
        String full = "animation.lionheart." + name;
        // LOOP repeats the clip, ONCE plays it a single time, and HOLD stops on its last frame.
        this.raw = switch (mode) {
            case LOOP -> RawAnimation.begin().thenLoop(full);
            case ONCE -> RawAnimation.begin().thenPlay(full);
            case HOLD -> RawAnimation.begin().thenPlayAndHold(full);
        };
    }

    public RawAnimation raw() {
        return raw;
    }

    /**
     * Only ONCE clips count as timed; looping and held clips have no natural end.
     */
    public boolean isTimed() {
        return mode == Mode.ONCE;
    }

    public static LionheartAnim byId(int id) {
        LionheartAnim[] all = values();
        // Out-of-range ids fall back to IDLE instead of throwing.
        return id >= 0 && id < all.length ? all[id] : IDLE;
    }

    public static LionheartAnim byName(String name) {
        for (LionheartAnim a : values()) {
            if (a.name.equals(name)) {
                return a;
            }
        }
        // Returns null when no name matches, so callers must check the result.
        return null;
    }
}
