/*
 * Lists the boss's spoken lines, each tied to a lowercase key that translationKey turns into a
 * message key.
 */
package com.daldatia.entity.boss.luna;

public enum LunaLine {
    SUMMON("summon"),
    PHASE1_START("phase1_start"),
    HP_250("hp_250"),
    HP_200("hp_200"),
    BULLET2_END("bullet2_end"),
    HP_150("hp_150"),
    HP_100("hp_100"),
    BULLET4_END("bullet4_end"),
    HP_50("hp_50"),
    DEATH_1("death_1"),
    DEATH_2("death_2"),
    DEATH_3("death_3"),
    DEATH_4("death_4");

    /**
     * Suffix used by translationKey; each matches its constant's name in lowercase.
     */
    private final String key;
    LunaLine(String key) { this.key = key; }

    /**
     * Builds "message.daldatia.luna.line_" plus the key, e.g. HP_250 gives
     * message.daldatia.luna.line_hp_250.
     */
    public String translationKey() {
        return "message.daldatia.luna.line_" + key;
    }
}
