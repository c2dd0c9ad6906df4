package com.daldatia.entity.blanche;

import com.daldatia.entity.BlancheEntity;

import net.minecraft.world.entity.LivingEntity;

/**
 * Базовый класс удара: жизненный цикл onStart → onTick → onStop.
 * {@link #play} задаёт анимацию и ключевые точки (тик, время анимации),
 * а {@link #animTime()} превращает их в непрерывное время анимации.
 */
public abstract class BlancheAttack {
    public static final int STAGE_NONE = 0;
    public static final int STAGE_WINDUP = 1;
    public static final int STAGE_HOLD = 2;
    public static final int STAGE_RELEASE = 3;
    public static final int STAGE_RECOVER = 4;

    protected final BlancheEntity boss;
    private final BlancheAttackType type;
    private int startTick;
    private BlancheAnim anim;

    protected BlancheAttack(BlancheEntity boss, BlancheAttackType type) {
        this.boss = boss;
        this.type = type;
    }

    public final BlancheAttackType getType() {
        return type;
    }

    /** Тики с начала удара. */
    protected final int elapsed() {
        // Counts from startTick, which start sets on every launch.
        return boss.tickCount - startTick;
    }

    /** Можно ли начать удар прямо сейчас. */
    public abstract boolean canStart(LivingEntity target);

    /**
     * Множитель веса при случайном выборе удара; {@link #getUrgency} от 1.0
     * и выше выбирает удар вне очереди.
     */
    public float getWeightMultiplier(LivingEntity target, int playerCount) {
        return 1.0F;
    }

    public float getUrgency(LivingEntity target) {
        return 0.0F;
    }

    protected void onStart(LivingEntity target) {
    }

    /** @return {@code true}, когда удар завершён и должен освободить слот. */
    protected abstract boolean onTick(LivingEntity target);

    protected void onStop(boolean interrupted) {
    }

    /** Пары ключевых точек: тик удара и соответствующее ему время анимации. */
    private float[] anchors = {0, 0};

    /**
     * Проигрывает {@code anim} с нуля; {@code pairs} — пары
     * (смещение в тиках от текущего момента, время анимации).
     */
    protected final void play(BlancheAnim anim, int... pairs) {
        this.anim = anim;
        setAnchors(0F, pairs);
    }

    /**
     * The first pair is the current tick at startAnim. Later ticks are offsets from now. pairs
     * must have an even length, or pairs[i + 1] goes out of bounds.
     */
    private void setAnchors(float startAnim, int... pairs) {
        float[] points = new float[2 + pairs.length];
        points[0] = elapsed();
        points[1] = startAnim;
        for (int i = 0; i < pairs.length; i += 2) {
            points[2 + i] = elapsed() + pairs[i];
            points[2 + i + 1] = pairs[i + 1];
        }
        anchors = points;
    }

    /**
     * Задаёт новые ключевые точки от текущего времени анимации
     * (см. {@link #animTime()}), поэтому анимация остаётся непрерывной.
     */
    protected final void warp(int... pairs) {
        setAnchors(animTime(), pairs);
    }

    public final BlancheAnim anim() {
        return anim;
    }

    /**
     * Текущее время анимации: линейная интерполяция между ключевыми
     * точками, после последней — продолжается с шагом 1 за тик.
     */
    public final float animTime() {
        float[] points = anchors;
        float t = elapsed();
        // Before the first keyframe, the animation holds at the first time.
        if (t <= points[0]) {
            return points[1];
        }
        for (int i = 2; i < points.length; i += 2) {
            if (t <= points[i]) {
                // The max guards against two keyframes on the same tick. For (24, 40) to (160,
                // 160), tick 92 gives 40 + 68/136 × 120 = 100.
                float r = (t - points[i - 2]) / Math.max(1F, points[i] - points[i - 2]);
                return points[i - 1] + r * (points[i + 1] - points[i - 1]);
            }
        }
        // After the last keyframe, the animation runs at 1 per tick. With a last keyframe of (160,
        // 160), tick 180 gives 180.
        return points[points.length - 1] + (t - points[points.length - 2]);
    }

    protected final void setStage(int stage) {
        boss.setAttackStage(stage);
    }

    /**
     * anim is cleared so a reused instance shows no clip until onStart calls play.
     */
    final void start(LivingEntity target) {
        startTick = boss.tickCount;
        anim = null;
        onStart(target);
    }

    final boolean tick(LivingEntity target) {
        return onTick(target);
    }

    final void stop(boolean interrupted) {
        onStop(interrupted);
    }
}
