package com.daldatia.entity.mirror.pattern;

import com.daldatia.entity.mirror.MirrorOfRancorEntity;

import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.LivingEntity;

/**
 * Один боевой приём Зеркала. Приём запускается через {@link #start}, затем
 * каждый тик продвигается через {@link #advance}, пока не сообщит о завершении;
 * если его обрывают раньше, вызывается {@link #cancel}.
 */
public abstract class MirrorPattern {

    /**
     * Counts finished advance calls. The first tickPattern after start sees 0.
     */
    protected int ticks;
    private int cooldownLeft;

    /** Допустимо ли выбирать этот приём в текущей ситуации. */
    public abstract boolean canStart(MirrorOfRancorEntity boss, LivingEntity target);

    public boolean controlsMovement() { return false; }

    /** Длительность отката — в вызовах {@link #tickCooldown}. */
    public abstract int cooldownTicks();

    public void start(MirrorOfRancorEntity boss, ServerLevel level, LivingEntity target) {
        ticks = 0;
    }

    public final boolean advance(MirrorOfRancorEntity boss, ServerLevel level, LivingEntity target) {
        boolean done = tickPattern(boss, level, target);
        // Incremented after tickPattern, so a pattern sees 0, 1, 2, … on consecutive ticks.
        ticks++;
        return done;
    }

    /** Per-tick движок приёма. True — приём закончен. */
    protected abstract boolean tickPattern(MirrorOfRancorEntity boss, ServerLevel level, LivingEntity target);

    /**
     * Вызывается, когда приём обрывают, не доиграв.
     * Здесь убирают всё, что приём успел оставить в мире.
     */
    public void cancel(MirrorOfRancorEntity boss, ServerLevel level) {}

    /** Запускает откат приёма. */
    public final void beginCooldown() { cooldownLeft = cooldownTicks(); }
    /**
     * Never drops below 0. Before the first beginCooldown the pattern is already ready.
     */
    public final void tickCooldown() { if (cooldownLeft > 0) cooldownLeft--; }
    public final boolean isReady() { return cooldownLeft <= 0; }
}
