package com.daldatia.combat;

/** Everything a movement/attack predicate needs to know, computed once per tick. */
public record MechContext(
        double distance,
        int playerCount,
        float health,
        float healthFraction,
        boolean targetFleeing,
        boolean partnerAlive,
        boolean outsideArena) {
}
