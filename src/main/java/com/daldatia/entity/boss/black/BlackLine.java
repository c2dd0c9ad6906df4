package com.daldatia.entity.boss.black;

import java.util.Locale;

/** Ключи перевода {@code message.daldatia.black.line_<name>} для каждой реплики Black. */
public enum BlackLine {
    // Призыв
    SUMMON_1,
    SUMMON_2,
    SUMMON_3,
    SUMMON_4,
    SUMMON_5,
    SUMMON_6,
    SUMMON_7,
    // Вторая фаза
    PHASE2_1,
    PHASE2_2,
    PHASE2_3,
    PHASE2_4,
    // Третья фаза
    PHASE3_1,
    PHASE3_2,
    PHASE3_3,
    PHASE3_4,
    // Четвёртая фаза
    PHASE4_1,
    PHASE4_2,
    PHASE4_3,
    PHASE4_4,
    // Финал
    FINAL_1,
    FINAL_2,
    FINAL_3;

    /** Ключ перевода реплики. Пример: {@code message.daldatia.black.line_summon_1}. */
    public String translationKey() {
        return "message.daldatia.black.line_" + name().toLowerCase(Locale.ROOT);
    }
}
