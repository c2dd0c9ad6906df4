package com.daldatia.entity.ivel.attack;

import com.daldatia.effect.StunEffect;
import com.daldatia.entity.ivel.IvelAttack;
import com.daldatia.entity.ivel.IvelDamage;

import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.phys.Vec3;

/**
 * Base for Ivel's close-range attacks: the boss first walks up to the target,
 * then the attack itself begins and is timed from that moment.
 */
abstract class IvelMeleeAttack extends IvelAttack {
    private boolean begun;
    private int approachTicks;
    private int startTick;

    /**
     * Для наследников. Пока босс сближается, возвращает {@code true}; как только
     * цель в досягаемости, вызывает {@link #onBegin()} и возвращает {@code false}.
     *
     * @param within на таком расстоянии считаем, что удар уже можно делать
     * @param maxTicks если долго не получается сократить расстояние — все равно начинаем,
     *                 чтобы босс не застрял на полпути.
     */
    protected final boolean approaching(double within, int maxTicks) {
        // Once the attack has begun, onBegin is never called again and the approach stays over.
        if (begun) {
            return false;
        }
        // The counter is incremented before the check, so with maxTicks 40 the attack begins on
        // the 41st call at the latest.
        approachTicks++;
        double dist = boss.distanceTo(target);
        if (dist <= within || approachTicks > maxTicks) {
            begun = true;
            // t() counts from here, so it reads 0 on the begin tick. Before that it returns the
            // raw tick.
            startTick = tick();
            boss.getNavigation().stop();
            onBegin();
            return false;
        }
        boss.getNavigation().moveTo(target, 1.4);
        boss.faceToward(target.position());
        return true;
    }

    /** Called once when the attack itself starts. */
    protected void onBegin() {
    }

    /** Ticks passed since the attack began. */
    protected final int t() {
        return tick() - startTick;
    }

    /** Deals base damage plus 5% of the victim's max health; returns whether it hit. */
    protected final boolean strike(LivingEntity victim, float base) {
        // This is cleared so strikes in quick succession are not blocked by hurt immunity.
        victim.invulnerableTime = 0;
        // A base of 14 on a victim with 40 max health gives 14 + 2 = 16.
        float amount = base + (float) (victim.getMaxHealth() * 0.05);
        return IvelDamage.hit(victim, boss.damageSources().mobAttack(boss), amount)
                == IvelDamage.Result.HIT;
    }

    /** Stuns the victim only if it is a player standing on the ground. */
    protected final void stunIfGrounded(LivingEntity victim, int ticks) {
        if (victim instanceof Player && victim.onGround()) {
            StunEffect.apply(victim, ticks);
        }
    }

    /** Ivel's current position. */
    protected final Vec3 bossPos() {
        return boss.position();
    }
}
