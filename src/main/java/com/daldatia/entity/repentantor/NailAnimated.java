package com.daldatia.entity.repentantor;

/**
 * Common contract for entities that play the nail animations (fall / idle /
 * sink), driven by a numeric state.
 */
public interface NailAnimated {

    /**
     * These values follow the declaration order of the *Anim enums, so byId(nailAnim()) resolves
     * the matching constant.
     */
    int FALL = 0;
    int IDLE = 1;
    int SINK = 2;

    /** Current animation state: {@link #FALL}, {@link #IDLE} or {@link #SINK}. */
    int nailAnim();

    /** Ticks elapsed in the current animation, including the partial tick. */
    float nailAnimTime(float partialTick);
}
