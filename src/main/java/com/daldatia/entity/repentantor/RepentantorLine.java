package com.daldatia.entity.repentantor;

import java.util.Locale;

/**
 * Все реплики вестника. Текст берётся из lang по {@code message.daldatia.repentantor.line.<key>}.
 */
public enum RepentantorLine {

    SUMMON,
    HIGH_JUMP,
    ALLY,
    GOLDEN_APPLE,
    TOTEM,
    RANGED,
    VOID,
    DEATH_1,
    DEATH_2,
    DEATH_3,
    DEATH_4;

    /**
     * The key comes from the constant name, so renaming a constant changes its lang key. DEATH_1
     * gives "...line.death_1". Locale.ROOT keeps lowercasing independent of the server locale.
     */
    public String translationKey() {
        return "message.daldatia.repentantor.line." + name().toLowerCase(Locale.ROOT);
    }
}
