package com.daldatia.entity;

/**
 * An attacker returning true for the damaged DaldaTiaEntity is never recorded as its aggressor.
 */
public interface DecayMinion {
    /**
     * Vai šī būtne ir dotā DaldaTiaEntity kalps.
     */
    boolean isMinionOf(DaldaTiaEntity decay);

    /**
     * Izsaukts, kad boss likvidē šo kalpu.
     */
    void executeByBoss();
}
