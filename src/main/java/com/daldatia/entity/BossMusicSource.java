package com.daldatia.entity;

/**
 * Boss ar savu mūziku.
 */
public interface BossMusicSource {

    /** Komatiem atdalīts to spēlētāju UUID saraksts, kam skan mūzika. */
    String getMusicPlayers();
}
