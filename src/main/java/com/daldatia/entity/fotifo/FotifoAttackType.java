/*
 * Lists every attack the manager can choose, binding each to its phase, a factory, a cooldown in
 * ticks and a weight function. FotifoAttackManager.pick skips types whose phase differs from the
 * boss's, the type that ran last, and types still cooling down, then rolls among the positive
 * weights. begin calls create for a new attack object, and finish stores the game time plus
 * cooldownTicks as that type's next ready tick.
 */
package com.daldatia.entity.fotifo;

import com.daldatia.entity.FotifoEntity;
import com.daldatia.entity.fotifo.attack.BloodSprayAttack;
import com.daldatia.entity.fotifo.attack.CounterAttack;
import com.daldatia.entity.fotifo.attack.DungThrowAttack;
import com.daldatia.entity.fotifo.attack.FallShockwaveAttack;
import com.daldatia.entity.fotifo.attack.FartBlastAttack;
import com.daldatia.entity.fotifo.attack.FeatherThrowAttack;
import com.daldatia.entity.fotifo.attack.GrabAttack;
import com.daldatia.entity.fotifo.attack.HeadbuttAttack;
import com.daldatia.entity.fotifo.attack.HeartPullAttack;
import com.daldatia.entity.fotifo.attack.Phase2DashAttack;
import com.daldatia.entity.fotifo.attack.Phase2RakeAttack;
import com.daldatia.entity.fotifo.attack.ScreamAttack;
import com.daldatia.entity.fotifo.attack.TalonRakeAttack;

import java.util.function.Supplier;

import net.minecraft.world.entity.LivingEntity;

/**
 * The manager's roster.
 *
 * To add an attack:
 *   1. create {@code fotifo/attack/<Name>Attack.java} extending {@link FotifoAttack};
 *   2. add one row below with its weight expression and cooldown.
 */
public enum FotifoAttackType {

    // ---- Phase 1 -----------------------------------------------------------------------
    TALON_RAKE(FotifoPhase.PHASE_1, TalonRakeAttack::new, 40, TalonRakeAttack::weight),
    DUNG_THROW(FotifoPhase.PHASE_1, DungThrowAttack::new, 160, DungThrowAttack::weight),
    FART_BLAST(FotifoPhase.PHASE_1, FartBlastAttack::new, 120, FartBlastAttack::weight),
    FEATHER_THROW(FotifoPhase.PHASE_1, FeatherThrowAttack::new, 100, FeatherThrowAttack::weight),
    COUNTER(FotifoPhase.PHASE_1, CounterAttack::new, 260, CounterAttack::weight),
    HEADBUTT(FotifoPhase.PHASE_1, HeadbuttAttack::new, 180, HeadbuttAttack::weight),
    GRAB(FotifoPhase.PHASE_1, GrabAttack::new, 220, GrabAttack::weight),

    // ---- Phase 2 -----------------------------------------------------------------------
    P2_RAKE(FotifoPhase.PHASE_2, Phase2RakeAttack::new, 30, Phase2RakeAttack::weight),
    P2_SCREAM(FotifoPhase.PHASE_2, ScreamAttack::new, 240, ScreamAttack::weight),
    P2_FALL(FotifoPhase.PHASE_2, FallShockwaveAttack::new, 200, FallShockwaveAttack::weight),
    P2_DASH(FotifoPhase.PHASE_2, Phase2DashAttack::new, 160, Phase2DashAttack::weight),
    P2_BLOOD_SPRAY(FotifoPhase.PHASE_2, BloodSprayAttack::new, 140, BloodSprayAttack::weight),
    /**
     * The longest cooldown here: finish sets the ready tick to game time plus 900, so a heart pull
     * ending at tick 1000 cannot be picked before tick 1900.
     */
    P2_HEART_PULL(FotifoPhase.PHASE_2, HeartPullAttack::new, 900, HeartPullAttack::weight);

    private final FotifoPhase phase;
    /**
     * Called once per create, so each run gets a new attack object whose tick, animation and
     * target start fresh from init.
     */
    private final Supplier<? extends FotifoAttack> factory;
    private final int cooldownTicks;
    private final Weight weight;

    FotifoAttackType(FotifoPhase phase, Supplier<? extends FotifoAttack> factory,
                     int cooldownTicks, Weight weight) {
        this.phase = phase;
        this.factory = factory;
        this.cooldownTicks = cooldownTicks;
        this.weight = weight;
    }

    public FotifoPhase phase() { return phase; }
    public int cooldownTicks() { return cooldownTicks; }

    /** Weight for the current boss/target state. 0 or less = never picked. */
    public float weight(FotifoEntity boss, LivingEntity target) {
        return weight.of(boss, target);
    }

    public FotifoAttack create() {
        return factory.get();
    }

    /**
     * How to weigh an attack for the current situation.
     */
    @FunctionalInterface
    public interface Weight {
        float of(FotifoEntity boss, LivingEntity target);
    }
}
