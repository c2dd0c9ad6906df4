package com.daldatia.entity.boss.black.attack;

import java.util.function.Supplier;

/**
 * 16 атак Black с диапазоном фаз.
 * <p>
 * {@code ordinal()} служит id анимации атаки ({@link BlackAttackController#typeId()}), поэтому
 * порядок не менять, новые атаки - в конец.
 */
public enum BlackAttackType {
    /**
     * Arguments are minPhase and maxPhase, both inclusive.
     */
    PUNCH(1, 1, PunchAttack::new),
    CHARGE_PUNCH(1, 1, ChargePunchAttack::new),
    SPEAR_THROW(1, 2, SpearThrowAttack::new),
    SPEAR_SLAM(1, 3, SpearSlamAttack::new),
    /**
     * GUARD and LABJECT_GUARD share GuardAttack, differing by its flag. SPEAR_THROW_HEAD reuses
     * SpearThrowAttack with true.
     */
    GUARD(1, 1, () -> new GuardAttack(false)),

    SLASH(2, 2, SlashAttack::new),
    LABJECT_GUARD(2, 2, () -> new GuardAttack(true)),
    SLASH_HORIZONTAL(2, 2, SlashHorizontalAttack::new),
    SLASH_VERTICAL(2, 2, SlashVerticalAttack::new),
    SPEAR_RAIN(2, 3, SpearRainAttack::new),

    SPEAR_THROW_HEAD(3, 4, () -> new SpearThrowAttack(true)),
    CORRUPT_COMBO(3, 3, CorruptComboAttack::new),
    CORRUPT_SLIME(3, 3, CorruptSlimeAttack::new),
    SONIC_BOOM(3, 3, SonicBoomAttack::new),
    CORRUPT_SLAM(3, 3, CorruptSlamAttack::new),

    SLOW_SLASH(4, 4, SlowSlashAttack::new);

    // Id анимаций вне обычных атак, идут после id атак.
    /** Контратака. */
    public static final int COUNTER_ANIM = 20;
    /** Контратака под щитом лабджекта. */
    public static final int LABJECT_COUNTER_ANIM = 21;
    /** Переход между фазами. */
    public static final int TRANSITION_ANIM = 22;
    /** Поимка. */
    public static final int CATCH_ANIM = 23;
    /** Сопротивление. */
    public static final int RESIST_ANIM = 24;
    /** Подъём Black из сна. */
    public static final int RISE_ANIM = 25;

    private final int minPhase;
    private final int maxPhase;
    private final Supplier<BlackAttack> factory;

    BlackAttackType(int minPhase, int maxPhase, Supplier<BlackAttack> factory) {
        this.minPhase = minPhase;
        this.maxPhase = maxPhase;
        this.factory = factory;
    }

    public boolean usableIn(int phase) {
        return phase >= minPhase && phase <= maxPhase;
    }

    public BlackAttack create() {
        // Returns a new instance on each call, since an attack carries per-run state such as t and
        // target.
        return factory.get();
    }
}
