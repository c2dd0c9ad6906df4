/*
 * Server-side laser support for mechanical bosses. trace finds where a beam stops against blocks,
 * hitPlayers damages living targets touching that segment, and drawBeam, drawLine and impactSparks
 * send the matching particles. Passing the end point returned by trace to both hitPlayers and the
 * drawing methods makes the beam's damage and visuals stop at the same block. The dust presets are
 * shared colours and sizes for those drawing calls.
 */
package com.daldatia.combat;

import com.daldatia.entity.boss.mechanical.MechanicalBossEntity;

import net.minecraft.core.particles.DustParticleOptions;
import net.minecraft.core.particles.ParticleOptions;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.level.ClipContext;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.HitResult;
import net.minecraft.world.phys.Vec3;

import org.joml.Vector3f;

/**
 * Визуал и попадание лазерных лучей механических боссов. Луч трассируется
 * до первого блока, частицы ложатся с постоянным шагом.
 */
public final class LaserHandler {

    /** Красный луч. */
    public static final DustParticleOptions BEAM_RED =
            new DustParticleOptions(new Vector3f(1.0f, 0.15f, 0.10f), 2.4f);
    /** Оранжевый луч. */
    public static final DustParticleOptions BEAM_ORANGE =
            new DustParticleOptions(new Vector3f(1.0f, 0.55f, 0.10f), 2.4f);
    /** Зелёный луч. */
    public static final DustParticleOptions BEAM_GREEN =
            new DustParticleOptions(new Vector3f(0.30f, 1.0f, 0.20f), 2.4f);
    /** Голубой луч. */
    public static final DustParticleOptions BEAM_CYAN =
            new DustParticleOptions(new Vector3f(0.20f, 0.9f, 1.0f), 2.4f);
    /** Тонкая красная линия наведения. */
    public static final DustParticleOptions AIM_LINE =
            new DustParticleOptions(new Vector3f(1.0f, 0.20f, 0.15f), 0.8f);
    /** Частицы предупреждающего кольца. */
    public static final DustParticleOptions WARNING_RING =
            new DustParticleOptions(new Vector3f(1.0f, 0.35f, 0.10f), 1.1f);

    private LaserHandler() {}

    /** Трассировка луча до первого блока — возвращает конечную точку луча. */
    public static Vec3 trace(Level level, Entity source, Vec3 from, Vec3 dir, double range) {
        // range is in blocks only when dir is a unit vector; a longer dir reaches proportionally
        // further.
        Vec3 to = from.add(dir.scale(range));
        // Only block collision shapes stop the beam. Fluids are ignored, and the source entity is
        // passed as the clip context's entity.
        BlockHitResult hit = level.clip(new ClipContext(
                from, to, ClipContext.Block.COLLIDER, ClipContext.Fluid.NONE, source));
        // When no block is hit, the beam runs its full length.
        return hit.getType() == HitResult.Type.MISS ? to : hit.getLocation();
    }

    /** Урон/поджог/отброс всем целям вдоль луча. Возвращает число поражённых. */
    public static int hitPlayers(ServerLevel level, MechanicalBossEntity owner,
                                 Vec3 from, Vec3 to, double width, float damage,
                                 double knockback, float ignite) {
        // Widening by width + 1 keeps in the query those targets whose widened body reaches the
        // beam from outside the plain segment box.
        AABB box = new AABB(from, to).inflate(width + 1.0);
        Vec3 dir = to.subtract(from);
        double len = dir.length();
        // This divides by the full 3D length, so a sloped beam pushes less sideways: dir 3, 4, 0
        // has length 5 and yields 0.6, 0, 0. A near-zero beam gives a zero vector, leaving only
        // the upward push.
        Vec3 unit = len > 1e-4 ? new Vec3(dir.x / len, 0, dir.z / len) : Vec3.ZERO;
        DamageSource src = owner.damageSources().mobAttack(owner);
        int hits = 0;
        for (LivingEntity e : level.getEntitiesOfClass(LivingEntity.class, box,
                p -> MechTargeting.isMechVictim(owner, p))) {
            AABB body = e.getBoundingBox().inflate(width);
            // A target counts when the beam starts inside its widened box or the segment crosses
            // that box; the first test catches point-blank shots.
            if (!body.contains(from) && body.clip(from, to).isEmpty()) continue;
            // Targets whose hurt call returns false are not counted, ignited or pushed.
            if (e.hurt(src, damage)) {
                hits++;
                if (ignite > 0) e.igniteForSeconds(ignite);
                if (knockback > 0) {
                    // Отбрасываем вдоль горизонтального направления луча,
                    // а не радиально от босса.
                    e.setDeltaMovement(e.getDeltaMovement()
                            .add(unit.x * knockback, 0.20 + knockback * 0.15,
                                    unit.z * knockback));
                    // Flags the entity so the server sends its changed motion to the client.
                    e.hurtMarked = true;
                }
            }
        }
        return hits;
    }

    /** Прорисовать луч частицами от from до to с заданным шагом. */
    public static void drawBeam(ServerLevel level, Vec3 from, Vec3 to,
                                ParticleOptions particle, double step) {
        Vec3 delta = to.subtract(from);
        double len = delta.length();
        // Beams shorter than 0.001 draw nothing, which also keeps the division on the next line
        // away from zero.
        if (len < 1e-3) return;
        Vec3 unit = delta.scale(1.0 / len);
        // step must be positive, or the loop never ends. Points fall at 0, step, 2·step and so on
        // up to len, so len 5 with step 0.5 sends 11 particles.
        for (double t = 0; t <= len; t += step) {
            Vec3 p = from.add(unit.scale(t));
            level.sendParticles(particle, p.x, p.y, p.z, 1, 0.05, 0.05, 0.05, 0);
        }
    }

    /** Линия наведения. */
    public static void drawLine(ServerLevel level, Vec3 from, Vec3 to, double step) {
        // Uses the same stepping as drawBeam, but with the thinner AIM_LINE dust.
        drawBeam(level, from, to, AIM_LINE, step);
    }

    /** Искры и пламя в точке попадания. */
    public static void impactSparks(ServerLevel level, Vec3 at) {
        // Sends six spread sparks and three flames at the impact point.
        level.sendParticles(ParticleTypes.ELECTRIC_SPARK, at.x, at.y, at.z,
                6, 0.3, 0.3, 0.3, 0.2);
        level.sendParticles(ParticleTypes.FLAME, at.x, at.y, at.z, 3, 0.2, 0.2, 0.2, 0.05);
    }
}
