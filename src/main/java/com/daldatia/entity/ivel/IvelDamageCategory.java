package com.daldatia.entity.ivel;

import net.minecraft.network.chat.Component;

/**
 * Категория урона для боя Айвела.
 *
 * <p>Каждая категория сопоставляется с DamageType в {@link IvelDamageClassifier}.
 * Порядковый номер удобен для хранения в int.
 */
public enum IvelDamageCategory {
    /** Нет категории. */
    NONE("none", 0xAAAAAA),
    /** Урон ближнего боя. */
    MELEE("melee", 0xFF4040),
    /** Урон дальнего боя. */
    RANGED("ranged", 0x50E060),
    /** Урон взрыва. */
    EXPLOSION("explosion", 0xFFA030),
    /** Урон магии. */
    MAGIC("magic", 0xB060FF);

    /**
     * The key goes into the translation key and is what byKey matches, so renaming it changes
     * both.
     */
    private final String key;
    private final int color;

    IvelDamageCategory(String key, int color) {
        this.key = key;
        this.color = color;
    }

    public String key() {
        return key;
    }

    /** Цвет для UI (RGB). */
    public int color() {
        return color;
    }

    /** Локализованное имя категории. */
    public Component displayName() {
        return Component.translatable("message.daldatia.ivel.category." + key);
    }

    /** ordinal → категория. Значения вне диапазона → {@code NONE}. */
    public static IvelDamageCategory byId(int id) {
        // Ids are ordinals, so reordering or inserting constants changes what stored ints decode
        // to. Example: byId(-1) and byId(7) both give NONE.
        IvelDamageCategory[] values = values();
        return id >= 0 && id < values.length ? values[id] : NONE;
    }

    /** Поиск по ключу без учёта регистра. Неизвестно → {@code null}. */
    public static IvelDamageCategory byKey(String key) {
        for (IvelDamageCategory c : values()) {
            // Matching is case-insensitive, so "MELEE" finds MELEE. A null key matches nothing and
            // yields null.
            if (c.key.equalsIgnoreCase(key)) {
                return c;
            }
        }
        return null;
    }
}
