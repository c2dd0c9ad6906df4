package com.daldatia.entity.reaper;

import com.daldatia.entity.JoyfulReaperEntity;

import java.util.EnumMap;
import java.util.Map;
import java.util.function.Function;

/**
 * Maps every {@link ReaperAttackType} to a {@link ReaperAttack} factory and
 * instantiates each against one boss.
 *
 * <p>The registry is the only place attack classes are listed — the manager owns
 * the created instances directly and never builds its own executor map. Adding an
 * attack means writing its class and adding one {@link #register} line.
 */
public final class ReaperAttackRegistry {
    /**
     * EnumMap iterates in ordinal order, so created attacks and the manager's pick loop follow
     * enum declaration order, not registration order.
     */
    private static final Map<ReaperAttackType, Function<JoyfulReaperEntity, ReaperAttack>> FACTORIES =
            new EnumMap<>(ReaperAttackType.class);

    static {
        register(ReaperAttackType.SCYTHE_SLASH, ReaperScytheSlashAttack::new);
        register(ReaperAttackType.WORK_TIME, ReaperWorkTimeAttack::new);
        register(ReaperAttackType.FAKE_CRY, ReaperFakeCryAttack::new);
        register(ReaperAttackType.FART_JUMP, ReaperFartJumpAttack::new);
        register(ReaperAttackType.BONK, ReaperBonkAttack::new);
        register(ReaperAttackType.SKELETON_WORK, ReaperSkeletonWorkAttack::new);
        register(ReaperAttackType.DISCO_TIME, ReaperDiscoTimeAttack::new);
        register(ReaperAttackType.TRANSCENDENT_REAPER_RAMPAGE, ReaperRampageAttack::new);
    }

    private ReaperAttackRegistry() {}

    /**
     * Registering a type again replaces its factory. Bosses already created keep their old
     * instances.
     */
    public static void register(ReaperAttackType type, Function<JoyfulReaperEntity, ReaperAttack> factory) {
        FACTORIES.put(type, factory);
    }

    public static boolean isImplemented(ReaperAttackType type) {
        return FACTORIES.containsKey(type);
    }

    /** One instance of every registered attack, keyed by type. */
    public static Map<ReaperAttackType, ReaperAttack> createAll(JoyfulReaperEntity boss) {
        Map<ReaperAttackType, ReaperAttack> attacks = new EnumMap<>(ReaperAttackType.class);
        // With constructor factories every call builds fresh instances, so bosses do not share
        // attack state.
        FACTORIES.forEach((type, factory) -> attacks.put(type, factory.apply(boss)));
        return attacks;
    }
}
