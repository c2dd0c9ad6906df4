/*
 * Picks and runs a backward area attack: weight scans nearby victims with isBehind and canSee,
 * then onStart fixes a backward direction from Fotifo's current yaw that step reuses on every
 * tick. step holds Fotifo in place, sends a few charge-up slime puffs, and on BLAST_TICK fires the
 * cloud spray and launches and stuns each victim inside the rear cone. No damage is dealt. The
 * attack reports finished once the tick count reaches the FART_BLAST animation length.
 */
package com.daldatia.entity.fotifo.attack;

import com.daldatia.effect.StunEffect;
import com.daldatia.entity.FotifoEntity;
import com.daldatia.entity.fotifo.FotifoAnim;
import com.daldatia.entity.fotifo.FotifoAttack;
import com.daldatia.entity.fotifo.FotifoTargets;

import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.phys.Vec3;

/**
 * Rear blast, chosen when something visible stands behind Fotifo: a cone of air
 * fired backwards that launches and stuns every victim caught in it.
 */
public class FartBlastAttack extends FotifoAttack {
    public static final double REAR_TRIGGER_RANGE = 8.0;
    /**
     * Measured from the facing direction: 120 degrees means an entity counts as behind when it
     * lies within 60 degrees of straight back, which matches REAR_HALF_ANGLE.
     */
    public static final double REAR_MIN_ANGLE = 120.0;
    public static final double RANGE = 9.0;
    public static final double REAR_HALF_ANGLE = 60.0;
    public static final double KNOCKBACK = 2.6;
    public static final double KNOCKBACK_UP = 0.7;
    public static final int STUN_TICKS = 50;
    public static final int BLAST_TICK = 14;
    public static final int END_TICK = FotifoAnim.FART_BLAST.ticks();

    /**
     * Compares the horizontal offset with Fotifo's facing. Dividing the dot product by dist turns
     * it into a cosine, which must be at most cos(120°) = -0.5. An entity directly behind gives -1
     * and passes; one straight to the side gives 0 and fails. Entities within 0.3 blocks are
     * rejected, which also keeps dist away from zero.
     */
    public static boolean isBehind(FotifoEntity boss, LivingEntity entity) {
        double dx = entity.getX() - boss.getX();
        double dz = entity.getZ() - boss.getZ();
        double dist = Math.sqrt(dx * dx + dz * dz);
        if (dist < 0.3) return false;
        Vec3 facing = FotifoTargets.horizontal(boss.getYRot());
        double dot = (dx * facing.x + dz * facing.z) / dist;
        return dot <= Math.cos(Math.toRadians(REAR_MIN_ANGLE));
    }

    public static float weight(FotifoEntity boss, LivingEntity target) {
        // Returns 0 when the level is not a server level. Otherwise it returns 30 as soon as any
        // victim within REAR_TRIGGER_RANGE is both behind and visible, far above the 4 or 5 the
        // other attacks here return.
        if (!(boss.level() instanceof ServerLevel level)) return 0.0F;
        for (LivingEntity v : FotifoTargets.victims(boss, level, REAR_TRIGGER_RANGE)) {
            if (isBehind(boss, v) && FotifoTargets.canSee(boss, v)) return 30.0F;
        }
        return 0.0F;
    }

    private Vec3 backward = Vec3.ZERO;

    @Override
    protected void onStart() {
        play(FotifoAnim.FART_BLAST);
        // Captured once, so the blast keeps the direction Fotifo faced at the start even if it
        // turns during the wind-up.
        backward = FotifoTargets.horizontal(boss.getYRot() + 180.0F);
        level.playSound(null, boss.getX(), boss.getY(), boss.getZ(),
                SoundEvents.SLIME_SQUISH, SoundSource.HOSTILE, 1.8F, 0.4F);
    }

    @Override
    protected boolean step() {
        boss.getNavigation().stop();

        int t = tick();
        // Charge-up puffs fall on ticks 8, 10 and 12 only.
        if (t > 6 && t < BLAST_TICK && t % 2 == 0) {
            level.sendParticles(ParticleTypes.ITEM_SLIME,
                    boss.getX() + backward.x * 0.8, boss.getY() + 0.8, boss.getZ() + backward.z * 0.8,
                    3, 0.15, 0.15, 0.15, 0.02);
        }

        if (t == BLAST_TICK) {
            Vec3 origin = boss.position().add(backward.scale(0.8)).add(0.0, 0.8, 0.0);
            level.playSound(null, origin.x, origin.y, origin.z, SoundEvents.ENDER_DRAGON_FLAP,
                    SoundSource.HOSTILE, 3.0F, 0.6F);
            level.playSound(null, origin.x, origin.y, origin.z, SoundEvents.PLAYER_ATTACK_KNOCKBACK,
                    SoundSource.HOSTILE, 1.5F, 1.8F);
            for (int i = 0; i < 14; i++) {
                double spread = (boss.getRandom().nextDouble() - 0.5) * 1.2;
                Vec3 side = new Vec3(-backward.z, 0.0, backward.x);
                // Each puff drifts backward with a random sideways skew of up to ±0.6 and a speed
                // factor of 0.6 to 1.4. With a count of 0, sendParticles treats the offset
                // arguments as the velocity.
                Vec3 v = backward.add(side.scale(spread)).scale(0.6 + boss.getRandom().nextDouble() * 0.8);
                level.sendParticles(ParticleTypes.CLOUD, origin.x, origin.y, origin.z, 0, v.x, 0.05, v.z, 1.0);
                level.sendParticles(ParticleTypes.SNEEZE, origin.x, origin.y, origin.z, 0, v.x, 0.05, v.z, 0.8);
            }
            for (LivingEntity v : FotifoTargets.victims(boss, level, 10.0)) {
                if (FotifoTargets.inCone(boss, backward, v, RANGE, REAR_HALF_ANGLE, 3.0)
                        && FotifoTargets.canSee(boss, v)) {
                    FotifoTargets.launchAlong(v, backward, KNOCKBACK, KNOCKBACK_UP);
                    StunEffect.apply(v, STUN_TICKS);
                }
            }
        }

        return t >= END_TICK;
    }
}
