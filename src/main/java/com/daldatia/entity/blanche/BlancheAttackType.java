/*
 * Each type carries its tuning: the earliest phase it may be chosen in, its base weight for random
 * selection, and its cooldown in ticks applied when it ends. getId and byId convert between types
 * and lowercase string ids.
 */
package com.daldatia.entity.blanche;

import java.util.Locale;

/**
 * Типы ударов Бланш: минимальная фаза, вес выбора и перезарядка в тиках.
 */
public enum BlancheAttackType {
    METEOR_SHOWER(BlanchePhase.PHASE_1, 10.0F, 160),
    NEBULA_BEAM(BlanchePhase.PHASE_1, 10.0F, 140),
    REPEL(BlanchePhase.PHASE_1, 6.0F, 220),
    DASH(BlanchePhase.PHASE_1, 8.0F, 200),
    /**
     * 600 ticks is 30 seconds at the standard 20 ticks per second.
     */
    BLACK_HOLE(BlanchePhase.PHASE_2, 7.0F, 600),
    RING_OF_STARS(BlanchePhase.PHASE_2, 6.0F, 900);

    private final BlanchePhase minPhase;
    private final float weight;
    private final int cooldownTicks;

    BlancheAttackType(BlanchePhase minPhase, float weight, int cooldownTicks) {
        this.minPhase = minPhase;
        this.weight = weight;
        this.cooldownTicks = cooldownTicks;
    }

    public BlanchePhase getMinPhase() {
        return minPhase;
    }

    public float getWeight() {
        return weight;
    }

    public int getCooldownTicks() {
        return cooldownTicks;
    }

    public String getId() {
        // Locale.ROOT keeps the lowercase id the same on every system locale.
        return name().toLowerCase(Locale.ROOT);
    }

    public static BlancheAttackType byId(String id) {
        // A linear search over all types; an unknown id, or null, gives null.
        for (BlancheAttackType type : values()) {
            if (type.getId().equals(id)) {
                return type;
            }
        }
        return null;
    }
}
