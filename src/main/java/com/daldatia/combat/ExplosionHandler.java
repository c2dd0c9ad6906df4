/*
 * Server-side explosion helpers. visual sends flash, burst, smoke and spark particles plus a
 * sound, all scaled by radius. blast damages, ignites and pushes living targets around a point on
 * behalf of a mechanical boss. The two methods are independent, so a caller that wants both
 * effects calls both.
 */
package com.daldatia.combat;

import com.daldatia.entity.boss.mechanical.MechanicalBossEntity;
import com.daldatia.registry.ModSounds;

import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;

/** Серверные взрывы — радиальный урон + отбрасывание + визуал. */
public final class ExplosionHandler {

    private ExplosionHandler() {}

    /** Визуал/звук взрыва (по клиентам). Размер влияет на вспышку, частицы и звук. */
    public static void visual(ServerLevel level, Vec3 pos, float radius) {
        // FLASH — яркая вспышка света.
        level.sendParticles(ParticleTypes.FLASH, pos.x, pos.y, pos.z, 1, 0, 0, 0, 0);
        // At radius 3 or more, a single large emitter replaces the scattered small bursts. Below
        // that, the count is round(radius * 2) with a minimum of one, so radius 1.2 gives 2 and
        // radius 0.2 still gives 1.
        if (radius >= 3.0f) {
            level.sendParticles(ParticleTypes.EXPLOSION_EMITTER, pos.x, pos.y, pos.z, 1, 0, 0, 0, 0);
        } else {
            level.sendParticles(ParticleTypes.EXPLOSION, pos.x, pos.y, pos.z,
                    Math.max(1, Math.round(radius * 2)), radius * 0.3, radius * 0.2, radius * 0.3, 0);
        }
        // Дым и искры — после вспышки.
        level.sendParticles(ParticleTypes.LARGE_SMOKE, pos.x, pos.y, pos.z,
                Math.round(4 + radius * 3), radius * 0.4, radius * 0.3, radius * 0.4, 0.03);
        // Radius 2 gives 10 smoke and 16 spark particles. The sound that follows plays at volume
        // min(4, 0.8 + 1.0) = 1.8 and pitch 1.3 - 0.2 = 1.1. Volume reaches its cap at radius 6.4,
        // and pitch reaches its floor of 0.8 at radius 5.
        level.sendParticles(ParticleTypes.ELECTRIC_SPARK, pos.x, pos.y, pos.z,
                Math.round(8 + radius * 4), radius * 0.5, radius * 0.4, radius * 0.5, 0.25);
        // Громкость растёт с размером, питч понижается.
        level.playSound(null, pos.x, pos.y, pos.z,
                ModSounds.MECHANICAL_EXPLOSION.get(),
                SoundSource.HOSTILE, Math.min(4.0f, 0.8f + radius * 0.5f),
                1.3f - Math.min(0.5f, radius * 0.1f));
    }

    /** Нанести радиальный урон/поджог/отброс всем целям в радиусе. Возвращает число поражённых. */
    public static int blast(ServerLevel level, MechanicalBossEntity owner, Vec3 pos,
                            double radius, float damage, double knockback, float ignite) {
        // Every hit is credited to the boss as a mob attack.
        DamageSource src = owner.damageSources().mobAttack(owner);
        int hits = 0;
        // The cube only narrows the entity query; the actual reach test is the horizontal circle
        // below.
        AABB box = new AABB(pos, pos).inflate(radius, radius, radius);
        for (LivingEntity e : level.getEntitiesOfClass(LivingEntity.class, box,
                p -> MechTargeting.isMechVictim(owner, p))) {
            double dx = e.getX() - pos.x;
            double dz = e.getZ() - pos.z;
            // Distance is horizontal only, so a target at dx 3, dz 4 is 5 away and is skipped when
            // radius is 4, even though it lies inside the cube.
            double dist = Math.sqrt(dx * dx + dz * dz);
            if (dist > radius) continue;
            // Учитываем вертикаль: цели дальше радиуса по высоте не задеваются.
            if (Math.abs(e.getY() + e.getBbHeight() * 0.5 - pos.y) > radius + 1.0) {
                continue;
            }
            // hurt returns false when the damage is not applied; such a target is not counted,
            // ignited or pushed.
            if (e.hurt(src, damage)) {
                hits++;
                if (ignite > 0) e.igniteForSeconds(ignite);
                if (knockback > 0) {
                    // Clamping at 0.01 avoids dividing by zero for a target directly above the
                    // centre; there dx and dz are zero, so it only gets the upward push. With dx
                    // 3, dz 4 and knockback 1, the added motion is 0.6, 0.45, 0.8.
                    double ang = Math.max(0.01, Math.sqrt(dx * dx + dz * dz));
                    e.setDeltaMovement(e.getDeltaMovement()
                            .add(dx / ang * knockback, 0.35 + knockback * 0.1, dz / ang * knockback));
                    // Flags the entity so the server sends its changed motion to the client.
                    e.hurtMarked = true;
                }
            }
        }
        return hits;
    }
}
