package com.daldatia.entity.ivel;

import com.daldatia.entity.IvelEntity;

import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.LivingEntity;
import net.neoforged.bus.api.EventPriority;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.event.entity.living.LivingShieldBlockEvent;

/**
 * Отслеживание того, что реально пробило защиту цели.
 *
 * <p>Обёртываем {@code target.hurt(...)} и слушаем то, что на него реагирует:
 * {@code LivingShieldBlockEvent} (щит / блок-параметр) и результат hurt
 * (неуязвимость, иммунитет к типу, i-frames). Сработавшее событие защиты =
 * удар не наложил метку; hurt == true без блока = попадание.
 */
@EventBusSubscriber(modid = "daldatia")
public final class IvelDamage {
    private IvelDamage() {
    }

    public enum Result {
        /** Цель получила урон. */
        HIT,
        /** Удар заблокирован щитом/параметром — метка не ставится. */
        BLOCKED,
        /** Удар не прошёл (неуязвимость, иммунитет к типу и т.п.). */
        NONE
    }

    /**
     * The probe lives only while hurt() runs. The shield event fires inside hurt() on the same
     * thread, so the handler can tell which hit() call it belongs to.
     */
    private static final ThreadLocal<Probe> PROBE = new ThreadLocal<>();

    private static final class Probe {
        final LivingEntity target;
        boolean blocked;

        Probe(LivingEntity target) {
            this.target = target;
        }
    }

    /** Наносит урон и возвращает результат, не ставя метку. */
    public static Result hit(LivingEntity target, DamageSource source, float amount) {
        // On the client or for a dead target nothing is applied and no probe is installed.
        if (target.level().isClientSide || !target.isAlive()) {
            return Result.NONE;
        }
        Probe probe = new Probe(target);
        // Remembering the outer probe lets a hit() started from inside another entity's hurt()
        // restore it afterwards instead of wiping it.
        Probe prev = PROBE.get();
        PROBE.set(probe);
        boolean hurt;
        try {
            hurt = target.hurt(source, amount);
        } finally {
            // With no outer probe the entry is removed rather than left on the thread.
            if (prev == null) {
                PROBE.remove();
            } else {
                PROBE.set(prev);
            }
        }
        // A block wins over hurt()'s return value, so the hit is reported BLOCKED even if hurt()
        // returned true.
        if (probe.blocked) {
            return Result.BLOCKED;
        }
        return hurt ? Result.HIT : Result.NONE;
    }

    /** {@link #hit} + ставит метку, если цель может быть помечена. */
    public static Result hitMark(LivingEntity target, DamageSource source, float amount) {
        Result result = hit(target, source, amount);
        if (result == Result.HIT && IvelMarks.canMark(target)) {
            IvelMarks.addMark(target);
        }
        return result;
    }

    /**
     * Снаряд Айвела попал в цель: наносит урон цели — базовый урон снаряда
     * + 5% её максимального HP.
     */
    public static Result bulletHit(IvelEntity ivel, LivingEntity target, float baseDamage) {
        // Example: baseDamage 6 against 200 max HP gives 6 + 10 = 16.
        float dmg = baseDamage + (float) (target.getMaxHealth() * 0.05d);
        return hit(target, ivel.damageSources().mobAttack(ivel), dmg);
    }

    // ----- обнаружение блока/защиты (во время активной пробы) -----

    @SubscribeEvent(priority = EventPriority.LOWEST)
    public static void onShieldBlock(LivingShieldBlockEvent event) {
        Probe probe = PROBE.get();
        // The identity check ignores shield events for other entities hurt during the same call.
        // Running at LOWEST priority means isCanceled() reflects every other listener.
        if (probe != null && probe.target == event.getEntity() && event.getBlocked() && !event.isCanceled()) {
            probe.blocked = true;
        }
    }

}
