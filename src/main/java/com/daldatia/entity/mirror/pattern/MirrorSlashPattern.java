/*
 * Locks a horizontal direction toward the target at start, then for WINDUP ticks draws a line of
 * end-rod particles along it that grows to full reach. On the single tick where the inherited
 * ticks counter equals WINDUP, it plays the sweep, fans nine sweep particles across the cone and
 * damages each valid living entity within reach, within 3 blocks vertically, inside 55° of the
 * locked direction and with a clear line from the mirror's center. It then waits out RECOVER ticks
 * before reporting done, so one slash ends when ticks reaches 26.
 */
package com.daldatia.entity.mirror.pattern;

import com.daldatia.config.DecayConfig;
import com.daldatia.entity.mirror.MirrorCombat;
import com.daldatia.entity.mirror.MirrorOfRancorEntity;

import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;

/**
 * THE SLASH. The mirror strikes one arc in front of it. The telegraph is a
 * line of embers growing toward the target; at the strike an arc of
 * {@code SWEEP_ATTACK} visuals marks the 110° cone and damage lands on
 * targets in it with a clear line of sight.
 *
 * <p>The direction is fixed when the pattern starts, so a target who leaves
 * the cone during wind-up escapes.
 */
public class MirrorSlashPattern extends MirrorPattern {

    private static final int WINDUP = 14;
    private static final int RECOVER = 12;
    /**
     * 55° on each side gives the 110° cone; kept in radians because it is compared against
     * Math.acos.
     */
    private static final double HALF_ANGLE = Math.toRadians(55);

    private Vec3 dir = new Vec3(0, 0, 1);

    @Override
    public boolean canStart(MirrorOfRancorEntity boss, LivingEntity target) {
        if (target == null) return false;
        double reach = DecayConfig.MIRROR_SLASH_REACH.get();
        double dx = target.getX() - boss.getX();
        double dz = target.getZ() - boss.getZ();
        // The reach - 0.5 margin refuses borderline targets: with reach 4, a target 3.6 blocks
        // away horizontally does not start the slash.
        if (Math.hypot(dx, dz) > reach - 0.5) return false;
        // Measures the target's feet against the mirror's mid-height, matching the 3-block
        // vertical limit the strike uses.
        return Math.abs(target.getY() - (boss.getY() + boss.getBbHeight() * 0.5)) <= 3.0;
    }

    @Override
    public int cooldownTicks() { return 40; }

    @Override
    public void start(MirrorOfRancorEntity boss, ServerLevel level, LivingEntity target) {
        super.start(boss, level, target);
        Vec3 flat = new Vec3(target.getX() - boss.getX(), 0, target.getZ() - boss.getZ());
        // A target almost straight above or below gives a near-zero flat vector that cannot be
        // normalized, so the direction falls back to +Z.
        dir = flat.lengthSqr() < 1.0e-4 ? new Vec3(0, 0, 1) : flat.normalize();
        level.playSound(null, boss.getX(), boss.getY(), boss.getZ(),
                SoundEvents.AMETHYST_CLUSTER_PLACE, SoundSource.HOSTILE, 2.0F, 0.6F);
    }

    private Vec3 center(MirrorOfRancorEntity boss) {
        return boss.position().add(0, boss.getBbHeight() * 0.5, 0);
    }

    @Override
    protected boolean tickPattern(MirrorOfRancorEntity boss, ServerLevel level, LivingEntity target) {
        double reach = DecayConfig.MIRROR_SLASH_REACH.get();
        Vec3 c = center(boss);

        if (ticks < WINDUP) {
            // Telegraph: an ember blade growing toward full reach.
            double len = reach * (ticks + 1) / (double) WINDUP;
            for (double d = 0.6; d <= len; d += 0.5) {
                Vec3 p = c.add(dir.scale(d));
                level.sendParticles(ParticleTypes.END_ROD, p.x, p.y, p.z, 1,
                        0.02, 0.02, 0.02, 0);
            }
            return false;
        }

        // Equality makes the damage and visuals happen once; recovery ticks fall through to the
        // final check.
        if (ticks == WINDUP) {
            level.playSound(null, boss.getX(), boss.getY(), boss.getZ(),
                    SoundEvents.PLAYER_ATTACK_SWEEP, SoundSource.HOSTILE, 2.0F, 0.5F);
            // Visual: a fan of sweeps across the cone.
            for (int i = -4; i <= 4; i++) {
                // i from -4 to 4 spreads the sweeps from -55° to +55° in 13.75° steps, rotating
                // dir about the vertical axis.
                double a = HALF_ANGLE * i / 4.0;
                Vec3 d = new Vec3(
                        dir.x * Math.cos(a) - dir.z * Math.sin(a),
                        0,
                        dir.x * Math.sin(a) + dir.z * Math.cos(a));
                Vec3 p = c.add(d.scale(reach * 0.9));
                level.sendParticles(ParticleTypes.SWEEP_ATTACK, p.x, p.y, p.z, 1, 0, 0, 0, 0);
            }

            double base = boss.getAttributeValue(Attributes.ATTACK_DAMAGE);
            AABB box = new AABB(c, c).inflate(reach + 1.0, 3.0, reach + 1.0);
            for (LivingEntity e : level.getEntitiesOfClass(LivingEntity.class, box,
                    le -> MirrorCombat.isValidTarget(boss, le))) {
                Vec3 to = new Vec3(e.getX() - c.x, 0, e.getZ() - c.z);
                double dist = to.length();
                // Adding half the entity's width lets a wide body whose edge crosses the reach
                // still be hit.
                if (dist > reach + e.getBbWidth() * 0.5) continue;
                if (Math.abs(e.getBoundingBox().getCenter().y - c.y) > 3.0) continue;
                // An entity almost at the center skips the angle test, because normalizing a tiny
                // vector gives no usable direction, so it is always hit.
                if (dist > 1.0e-3 && Math.acos(Math.max(-1.0,
                        Math.min(1.0, to.normalize().dot(dir)))) > HALF_ANGLE) continue;
                if (!MirrorCombat.clearLine(level, c, e.getBoundingBox().getCenter())) continue;
                MirrorCombat.hit(boss, e, base,
                        DecayConfig.MIRROR_SLASH_DAMAGE_SCALE.get().floatValue(),
                        DecayConfig.MIRROR_SLASH_KNOCKBACK.get(), 0.35);
            }
        }

        return ticks >= WINDUP + RECOVER;
    }
}
