/*
 * Maps each attack type to a constructor taking the boss, filled in a static block. createAll
 * builds a fresh set of attacks from it for each BlancheAttackManager, and isImplemented reports
 * whether a type has a factory.
 */
package com.daldatia.entity.blanche;

import com.daldatia.entity.BlancheEntity;

import java.util.EnumMap;
import java.util.Map;
import java.util.function.Function;

/** Фабрики ударов, по которым диспетчер создаёт их при конструировании. */
public final class BlancheAttackRegistry {
    /**
     * An EnumMap, so createAll visits types in declaration order, which sets the manager's
     * iteration and tie-break order.
     */
    private static final Map<BlancheAttackType, Function<BlancheEntity, BlancheAttack>> FACTORIES =
            new EnumMap<>(BlancheAttackType.class);

    static {
        register(BlancheAttackType.METEOR_SHOWER, MeteorShowerAttack::new);
        register(BlancheAttackType.NEBULA_BEAM, NebulaBeamAttack::new);
        register(BlancheAttackType.REPEL, RepelAttack::new);
        register(BlancheAttackType.DASH, DashAttack::new);
        register(BlancheAttackType.BLACK_HOLE, BlackHoleAttack::new);
        register(BlancheAttackType.RING_OF_STARS, RingOfStarsAttack::new);
    }

    private BlancheAttackRegistry() {
    }

    public static void register(BlancheAttackType type, Function<BlancheEntity, BlancheAttack> factory) {
        // Registering a type again replaces its earlier factory.
        FACTORIES.put(type, factory);
    }

    public static boolean isImplemented(BlancheAttackType type) {
        return FACTORIES.containsKey(type);
    }

    public static Map<BlancheAttackType, BlancheAttack> createAll(BlancheEntity boss) {
        Map<BlancheAttackType, BlancheAttack> attacks = new EnumMap<>(BlancheAttackType.class);
        // Each call builds new instances, so no two bosses share attack state.
        FACTORIES.forEach((type, factory) -> attacks.put(type, factory.apply(boss)));
        return attacks;
    }
}
