/*
 * Single path for Qilin damage: isValidTarget filters, damageFor adds a share of the target's max
 * health to a base, and hit applies both. Hit optionally clears iFrames first and then pushes the
 * target horizontally away from the attacker.
 */
package com.daldatia.entity.qilin;

import com.daldatia.config.DecayConfig;
import com.daldatia.entity.zodiac.ZodiacSoldierEntity;

import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.phys.Vec3;

/**
 * 麒麟伤害统一出口（判定 + 伤害 + 击退）。
 * 需要时 {@link #hit} 置 {@code invulnerableTime=0} 以便连续命中。
 */
public final class QilinCombat {

    private QilinCombat() {}

    /** 只有存活、非创造、非旁观的玩家才是有效目标。 */
    public static boolean isValidTarget(LivingEntity attacker, LivingEntity target) {
        if (target == null || target == attacker || !target.isAlive()) return false;
        // Other Qilins and zodiac soldiers are never targets, so allies are not hit.
        if (target instanceof QilinEntity || target instanceof ZodiacSoldierEntity) return false;
        if (target instanceof Player p) return !p.isCreative() && !p.isSpectator();
        // Any non-player living entity is rejected.
        return false;
    }

    /** 伤害 = 基础伤害 + 目标最大生命 × 麒麟目标血量系数。 */
    public static float damageFor(double base, LivingEntity target) {
        // e.g. base 10, max health 20 and ratio 0.25 give 15.
        return (float) (base + target.getMaxHealth() * DecayConfig.QILIN_TARGET_MAX_HEALTH_RATIO.get());
    }

    public static boolean hit(LivingEntity attacker, LivingEntity target, double base, double knockback, double lift) {
        // Short form: scale 1 and iFrames left intact.
        return hit(attacker, target, base, 1.0f, knockback, lift, false);
    }

    /** 完整签名：base = 基础伤害；scale = 招式缩放；resetIFrames = 是否清零 iFrame */
    public static boolean hit(LivingEntity attacker, LivingEntity target,
                              double base, float scale,
                              double knockback, double lift, boolean resetIFrames) {
        if (!isValidTarget(attacker, target)) return false;
        // Cleared before hurt so a recent hit's invulnerability cannot swallow this one.
        if (resetIFrames) target.invulnerableTime = 0;
        DamageSource src = attacker.damageSources().mobAttack(attacker);
        boolean ok = target.hurt(src, damageFor(base, target) * scale);
        // The push applies only when hurt succeeded and knockback or lift is positive.
        if (ok && (knockback > 0 || lift > 0)) {
            Vec3 away = target.position().subtract(attacker.position()).multiply(1, 0, 1);
            // If the two stand at the same X/Z, the attacker's facing yaw is used instead of
            // normalizing a near-zero vector.
            away = away.lengthSqr() < 1.0e-4 ? Vec3.directionFromRotation(0, attacker.getYRot()) : away.normalize();
            target.setDeltaMovement(target.getDeltaMovement().add(away.x * knockback, lift, away.z * knockback));
            target.hurtMarked = true;
            if (target instanceof ServerPlayer) target.hasImpulse = true;
        }
        return ok;
    }
}
