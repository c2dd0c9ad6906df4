/*
 * Two fight phases with numeric ids; byId maps 2 and above to PHASE_2, anything else to PHASE_1.
 */
package com.daldatia.entity.ivel;

/** Фазы боя с Ивель. */
public enum IvelPhase {
    PHASE_1(1),
    PHASE_2(2);

    private final int id;

    IvelPhase(final int id) {
        this.id = id;
    }

    public int getId() {
        return id;
    }

    public static IvelPhase byId(final int id) {
        return id >= 2 ? PHASE_2 : PHASE_1;
    }
}
