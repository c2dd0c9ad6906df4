package com.daldatia.entity.corona;

/** Read-only combat facts the selection policies of attacks may look at. */
public record CoronaAttackContext(double distance, int playerCount, float healthFraction,
        CoronaPhase phase, boolean targetFleeing, int fireZones) {
}
