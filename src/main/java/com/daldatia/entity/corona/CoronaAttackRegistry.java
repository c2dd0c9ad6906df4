package com.daldatia.entity.corona;

import com.daldatia.entity.CoronaEntity;

import java.util.EnumMap;
import java.util.Map;
import java.util.function.Function;

/**
 * Factory registry for Corona's implemented attacks. The manager creates one
 * instance per registered attack and selects only among those.
 */
public final class CoronaAttackRegistry {
    /**
     * EnumMap iterates in enum declaration order, so the created attacks and the eligible list
     * follow CoronaAttackType order, not registration order.
     */
    private static final Map<CoronaAttackType, Function<CoronaEntity, CoronaAttack>> FACTORIES =
            new EnumMap<>(CoronaAttackType.class);

    static {
        register(CoronaAttackType.SLASH, CoronaSlashAttack::new);
        register(CoronaAttackType.FRYING_PAN_SLAM, CoronaPanSlamAttack::new);
        register(CoronaAttackType.FLAMBE, CoronaFlambeAttack::new);
        register(CoronaAttackType.SCORCHER, CoronaScorcherAttack::new);
        register(CoronaAttackType.DELICIOUS_MEAL, CoronaDeliciousMealAttack::new);
        register(CoronaAttackType.IGNITE, CoronaIgniteAttack::new);
        register(CoronaAttackType.BUTCHER, CoronaButcherAttack::new);
    }

    private CoronaAttackRegistry() {
    }

    /** Registers a factory (an attack only becomes selectable once registered). */
    public static void register(CoronaAttackType type, Function<CoronaEntity, CoronaAttack> factory) {
        // Registering a type again replaces its factory. Only managers built afterwards see the
        // change, because createAll runs in the manager's constructor.
        FACTORIES.put(type, factory);
    }

    public static boolean isImplemented(CoronaAttackType type) {
        return FACTORIES.containsKey(type);
    }

    /** One fresh instance per implemented attack for one boss. */
    public static Map<CoronaAttackType, CoronaAttack> createAll(CoronaEntity boss) {
        Map<CoronaAttackType, CoronaAttack> result = new EnumMap<>(CoronaAttackType.class);
        // Each boss gets its own instances, because an attack keeps per-run state such as its
        // start tick and clock anchors.
        FACTORIES.forEach((type, factory) -> result.put(type, factory.apply(boss)));
        return result;
    }
}
