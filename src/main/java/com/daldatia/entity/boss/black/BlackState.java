package com.daldatia.entity.boss.black;

/**
 * The ordinal is the id read back by byId, so reordering constants changes what stored ids mean.
 */
public enum BlackState {

    /** Спит. Неуязвим. */
    SLEEPING,
    /** Пробуждение. Неуязвим. */
    AWAKENING,
    /** Первая фаза ({@link #combatPhase() 1}). */
    PHASE_1,
    /** Переход ко второй фазе. Неуязвим. */
    PHASE_1_TRANSITION,
    /** Вторая фаза ({@link #combatPhase() 2}). */
    PHASE_2,
    /** Переход к третьей фазе. Неуязвим. */
    PHASE_2_TRANSITION,
    /** Третья фаза ({@link #combatPhase() 3}). */
    PHASE_3,
    /** Переход к четвёртой фазе. Неуязвим. */
    PHASE_3_TRANSITION,
    /** Четвёртая, последняя фаза ({@link #combatPhase() 4}). */
    PHASE_4,
    /** Побеждён. Неуязвим. */
    DEFEATED,
    /** Исчезновение. Неуязвим. */
    DESPAWN;

    /**
     * Cached once so byId does not copy the values array on every call.
     */
    private static final BlackState[] ALL = values();

    public static BlackState byId(int id) {
        // An out-of-range id falls back to AWAKENING, which is invulnerable.
        return id >= 0 && id < ALL.length ? ALL[id] : AWAKENING;
    }

    /** Фаза боя: 0 - вне боевых фаз, 1-4 в боевых фазах. */
    public int combatPhase() {
        return switch (this) {
            case PHASE_1 -> 1;
            case PHASE_2 -> 2;
            case PHASE_3 -> 3;
            case PHASE_4 -> 4;
            default -> 0;
        };
    }

    /**
     * Номер музыки босса: 0 вне боя, 1-4 по фазам.
     * Переходы уже играют музыку следующей фазы.
     */
    public int musicPhase() {
        return switch (this) {
            case PHASE_1 -> 1;
            case PHASE_1_TRANSITION, PHASE_2 -> 2;
            case PHASE_2_TRANSITION, PHASE_3 -> 3;
            case PHASE_3_TRANSITION, PHASE_4 -> 4;
            default -> 0;
        };
    }

    public boolean isTransition() {
        return this == PHASE_1_TRANSITION || this == PHASE_2_TRANSITION || this == PHASE_3_TRANSITION;
    }

    public boolean isInvulnerable() {
        // Only the four combat phases PHASE_1..PHASE_4 can take damage.
        return this == SLEEPING || this == AWAKENING || isTransition() || this == DEFEATED || this == DESPAWN;
    }
}
