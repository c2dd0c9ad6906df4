package com.daldatia.combat;

import com.daldatia.entity.boss.mechanical.MechanicalBossEntity;

import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.LivingEntity;

/**
 * Способность механического босса: идентификатор, вес выбора и перезарядка.
 * Атака запускается через {@link #start}, затем {@link #tick} вызывается до
 * {@code true}, после чего {@link #stop}.
 */
public abstract class MechAttack<B extends MechanicalBossEntity> {

    protected final B boss;

    private final String id;
    private final float weight;
    private final int cooldownTicks;

    /** Тик старта текущего запуска (для прогресса фазы). */
    private int startTick;

    /**
     * weight and cooldown are fixed per instance; per-pick bias comes from getWeightMultiplier.
     */
    protected MechAttack(B boss, String id, float weight, int cooldownTicks) {
        this.boss = boss;
        this.id = id;
        this.weight = weight;
        this.cooldownTicks = cooldownTicks;
    }

    public final String getId() { return id; }
    public final float getWeight() { return weight; }
    public final int getCooldownTicks() { return cooldownTicks; }

    /** Может ли атака стартовать сейчас. */
    public abstract boolean canStart(LivingEntity target, MechContext ctx);

    /** Множитель веса на момент выбора. Базовый 1.0 — без смещения. */
    public float getWeightMultiplier(LivingEntity target, MechContext ctx) {
        return 1.0f;
    }

    // ------------------------------------------------------------------
    // Цикл выполнения
    // ------------------------------------------------------------------

    /** Вызывается при запуске атаки. */
    protected void onStart(LivingEntity target) {}

    /** Каждый тик, пока атака держит управление. {@code true} — атака завершена. */
    protected abstract boolean onTick(LivingEntity target);

    /** Вызывается при остановке; {@code interrupted} — атака прервана. */
    protected void onStop(boolean interrupted) {}

    /** Реакция на получение боссом урона. */
    public void onBossHurt(DamageSource source) {}

    /** Тиков, прошедших с последнего {@link #start} — для кадров прогресса. */
    protected final int elapsed() {
        // Before the first start, startTick is 0, so this returns the boss's full age.
        return boss.tickCount - startTick;
    }

    /** Прямое назначение {@link MechState} боссу. */
    protected final void setState(MechState state) {
        boss.setMechState(state);
    }

    /**
     * start, tick and stop are final and package-private, so only combat code drives the cycle.
     * startTick is set before onStart so elapsed() is 0 inside it.
     */
    final void start(LivingEntity target) {
        startTick = boss.tickCount;
        onStart(target);
    }

    /**
     * Subclasses supply behaviour through onTick; true ends the attack and is followed by stop.
     */
    final boolean tick(LivingEntity target) {
        return onTick(target);
    }

    final void stop(boolean interrupted) {
        onStop(interrupted);
    }
}
