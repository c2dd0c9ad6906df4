package com.daldatia.entity.boss.black;

import com.daldatia.effect.StunEffect;

import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.phys.Vec3;

/** Как именно Black наносит удар: урон по игроку + отбрасывание. */
public final class BlackHits {

    /** +0.05 урона за каждое очко макс. HP игрока. */
    public static final double EXTRA_DAMAGE_PER_MAX_HEALTH = 0.05D;

    private BlackHits() {
    }

    /**
     * The boss is both the direct and the causing entity of the indirect-magic source.
     */
    public static DamageSource source(ServerLevel level, BlackEntity boss) {
        return level.damageSources().indirectMagic(boss, boss);
    }

    /**
     * Базовый АТК помножен на {@code multiplier} + надбавка по макс. HP игрока.
     * Пример: АТК 10, multiplier 1,5, игрок со 100 макс. HP = 10*1,5 + 100*0,05 = 20.
     */
    public static float damageFor(BlackEntity boss, LivingEntity player, float multiplier) {
        return (float) (boss.getAttackDamage() * multiplier + player.getMaxHealth() * EXTRA_DAMAGE_PER_MAX_HEALTH);
    }

    /** {@code true}, если удар прошёл. Отбрасывает игрока от точки {@code from}. */
    public static boolean hurt(ServerLevel level, BlackEntity boss, LivingEntity player,
                               float multiplier, Vec3 from, double knockback) {
        // Knockback applies only when hurt() returned true, so rejected hits never push.
        boolean hurt = player.hurt(source(level, boss), damageFor(boss, player, multiplier));
        if (hurt && knockback > 0) {
            Vec3 away = new Vec3(player.getX() - from.x, 0, player.getZ() - from.z);
            // If the player stands within 0.01 blocks of `from` horizontally, there is no
            // direction, so only the vertical lift applies.
            away = away.lengthSqr() < 1.0E-4D ? Vec3.ZERO : away.normalize();
            // Lift is a fixed 0.35 whatever the knockback. hurtMarked makes the server send the
            // new velocity to the client.
            player.setDeltaMovement(away.x * knockback, 0.35D, away.z * knockback);
            player.hurtMarked = true;
        }
        return hurt;
    }

    /** Удар с оглушением: при попадании жертва оглушается ({@link StunEffect}). */
    public static boolean hurtAndStun(ServerLevel level, BlackEntity boss, LivingEntity player,
                                      float multiplier, Vec3 from, double knockback, int stunTicks) {
        // The stun is applied only when the hit lands.
        boolean hurt = hurt(level, boss, player, multiplier, from, knockback);
        if (hurt) {
            StunEffect.apply(player, stunTicks);
        }
        return hurt;
    }
}
