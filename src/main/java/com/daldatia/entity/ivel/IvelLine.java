package com.daldatia.entity.ivel;

/**
 * Фазовая реплика Айвела: ключ перевода {@code message.daldatia.ivel.<key>}
 * и порог HP.
 */
public enum IvelLine {
    /**
     * Ordinals are bit indices in IvelDialogue's spoken mask, so new lines must go at the end. A
     * threshold of 0 means no HP trigger.
     */
    START("line_start", 0),
    HP_600("line_hp_600", 600),
    HP_500("line_hp_500", 500),
    HP_400("line_hp_400", 400),
    HP_300("line_hp_300", 300),
    HP_200("line_hp_200", 200),
    HP_100("line_hp_100", 100);

    private final String key;
    private final int threshold;

    IvelLine(String key, int threshold) {
        this.key = key;
        this.threshold = threshold;
    }

    /** {@code message.daldatia.ivel.<key>}. */
    public String translationKey() {
        return "message.daldatia.ivel." + key;
    }

    /** Порог HP для реплики; {@code 0} для реплики без порога. */
    public int threshold() {
        return threshold;
    }
}
