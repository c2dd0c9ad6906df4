/*
 * Maps each attack type to a factory that builds that attack for a given boss. The static block
 * fills the map once at class load; createAll then runs every factory to give each boss its own
 * set of instances, and isImplemented reports whether a type has a factory at all.
 */
package com.daldatia.entity.attack;

import com.daldatia.entity.DaldaTiaEntity;

import java.util.EnumMap;
import java.util.Map;
import java.util.function.Function;

/**
 * Registry of the boss's implemented attacks: a plain type→factory map.
 * createAll(boss) hands the manager one instance per implemented attack, in the
 * enum's declaration order (= weighted-pick iteration order).
 */
public final class DecayAttackRegistry {

    /**
     * Because this is an EnumMap, iteration follows the enum's declaration order rather than the
     * order of the register calls below, and that order carries through to createAll's result.
     */
    private static final Map<DecayAttackType, Function<DaldaTiaEntity, DecayAttack>> FACTORIES =
            new EnumMap<>(DecayAttackType.class);

    static {
        register(DecayAttackType.BASIC_STRIKE, BasicStrikeAttack::new);
        register(DecayAttackType.SLASH, SlashAttack::new);
        register(DecayAttackType.SLAM, SlamAttack::new);
        register(DecayAttackType.CLAW, ClawAttack::new);
        register(DecayAttackType.DECAY_THORN, DecayThornAttack::new);
        register(DecayAttackType.PARRY, ParryAttack::new);
        register(DecayAttackType.BACKSTEP, BackstepAttack::new);
        register(DecayAttackType.GRAB, GrabAttack::new);
        register(DecayAttackType.PRIESTS, PriestsAttack::new);
        register(DecayAttackType.GIANT_DECAY_THORN, GiantDecayThornAttack::new);
        register(DecayAttackType.THORN_VOLLEY, ThornVolleyAttack::new);
        register(DecayAttackType.CHARGE, ChargeAttack::new);
        register(DecayAttackType.THORN_DANCE, ThornDanceAttack::new);
        register(DecayAttackType.DECAY_COMBO, DecayComboAttack::new);
        register(DecayAttackType.FRENZY, FrenzyAttack::new);
        register(DecayAttackType.APOCALYPSE, ApocalypseAttack::new);
    }

    private DecayAttackRegistry() {}

    /**
     * Registering the same type again replaces its earlier factory. A type with no factory is
     * absent from createAll's map, so the manager can never pick it.
     */
    public static void register(DecayAttackType type, Function<DaldaTiaEntity, DecayAttack> factory) {
        FACTORIES.put(type, factory);
    }

    public static boolean isImplemented(DecayAttackType type) {
        return FACTORIES.containsKey(type);
    }

    /** One fresh instance per implemented attack, bound to this boss. */
    public static Map<DecayAttackType, DecayAttack> createAll(DaldaTiaEntity boss) {
        Map<DecayAttackType, DecayAttack> attacks = new EnumMap<>(DecayAttackType.class);
        // Every call runs each factory afresh, so two bosses never share attack instances or their
        // per-attack state.
        FACTORIES.forEach((type, factory) -> attacks.put(type, factory.apply(boss)));
        return attacks;
    }
}
