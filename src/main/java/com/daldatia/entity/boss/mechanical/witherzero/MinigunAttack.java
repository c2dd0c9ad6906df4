/*
 * Runs sustained fire from the minigun head: 14 windup ticks of sparks, 60 fire ticks, then 14
 * recovery ticks, so the attack finishes at elapsed 88. Each server tick it feeds WitherAim, turns
 * toward the target and hovers. Each shot aims at WitherAim's predicted point for the bullet
 * speed, jitters the direction and launches a MechProjectile bullet. The state moves from prepare
 * to active at the first fire tick and to recovery at fire tick 60.
 */
package com.daldatia.entity.boss.mechanical.witherzero;

import com.daldatia.combat.MechAttack;
import com.daldatia.combat.MechContext;
import com.daldatia.combat.MechState;
import com.daldatia.combat.MechTargeting;
import com.daldatia.entity.boss.mechanical.annihilator.MechProjectile;
import com.daldatia.registry.ModSounds;

import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.phys.Vec3;

/** MINIGUN — sustained predictive fire from the minigun head. */
final class MinigunAttack extends MechAttack<WitherZeroEntity> {
    private static final int WINDUP = 14;
    private static final int FIRE_TICKS = 60;
    private static final int RECOVERY = 14;
    /**
     * The same speed goes to aim.predicted, so the lead matches the bullets' actual flight time.
     */
    private static final double SPEED = 1.7;
    /** Per-shot spread. */
    private static final double SPREAD = Math.tan(Math.toRadians(2.5));

    private final WitherAim aim = new WitherAim();

    MinigunAttack(WitherZeroEntity boss) {
        super(boss, "minigun", 3.0F, 200);
    }

    @Override
    public boolean canStart(LivingEntity target, MechContext context) {
        return context.distance() >= 6.0 && context.distance() <= 45.0;
    }

    @Override
    public float getWeightMultiplier(LivingEntity target, MechContext context) {
        // The long-range poke: favoured at mid range, weaker outside it.
        return context.distance() >= 10.0 && context.distance() <= 30.0 ? 1.3F : 0.8F;
    }

    @Override
    protected void onStart(LivingEntity target) {
        setState(MechState.ATTACK_PREPARE);
        aim.reset();
        boss.playSound(ModSounds.MECHANICAL_LASER_CHARGE.get(), 2.0F, 1.6F);
    }

    @Override
    protected boolean onTick(LivingEntity target) {
        if (!(boss.level() instanceof ServerLevel level)) return true;
        int e = elapsed();
        aim.update(target);
        Vec3 muzzle = boss.muzzle(WitherZeroEntity.Head.MINIGUN);
        boss.faceYaw(MechTargeting.yawTo(boss.position(), target.position()), 8.0F);
        // Holds position while firing.
        boss.hover();

        if (e < WINDUP) {
            if (e % 3 == 0) {
                level.sendParticles(ParticleTypes.ELECTRIC_SPARK, muzzle.x, muzzle.y, muzzle.z, 3, 0.15, 0.15, 0.15, 0.1);
            }
            return false;
        }

        // fireTick counts from the end of the windup: elapsed 14 is fireTick 0.
        int fireTick = e - WINDUP;
        if (fireTick < FIRE_TICKS) {
            if (fireTick == 0) setState(MechState.ATTACK_ACTIVE);

            // Fires every tick in phase 2, every other tick otherwise.
            if (boss.isPhase2() || fireTick % 2 == 0) {
                // Over the 60 fire ticks this gives 60 shots in phase 2 and 30 otherwise (fireTick
                // 0, 2, …, 58).
                Vec3 dir = aim.predicted(target, muzzle, SPEED).subtract(muzzle);
                if (dir.lengthSqr() > 0.0001) {
                    // Each axis gets a uniform offset in [-SPREAD, SPREAD], about ±0.044, added to
                    // the unit direction and renormalised. That tilts each bullet by up to roughly
                    // 2.5 degrees per axis.
                    dir = dir.normalize().add(
                            (boss.getRandom().nextDouble() - 0.5) * 2.0 * SPREAD,
                            (boss.getRandom().nextDouble() - 0.5) * 2.0 * SPREAD,
                            (boss.getRandom().nextDouble() - 0.5) * 2.0 * SPREAD).normalize();
                    // Each bullet deals 22% of attack damage; for example, 20 attack damage gives
                    // 4.4 per bullet.
                    float damage = (float) (boss.getAttributeValue(Attributes.ATTACK_DAMAGE) * 0.22);
                    MechProjectile.bullet(
                            boss, muzzle, dir, SPEED, damage);
                }
            }

            // The sound and flame run on every fourth fire tick, 15 times per burst in either
            // phase, separate from the shot rate.
            if (fireTick % 4 == 0) {
                boss.playSound(ModSounds.MECHANICAL_MINIGUN.get(), 1.2F, 1.5F);
                level.sendParticles(ParticleTypes.FLAME, muzzle.x, muzzle.y, muzzle.z, 1, 0.05, 0.05, 0.05, 0.01);
            }
            return false;
        }
        // fireTick 60 falls at elapsed 74, so recovery is set once. The attack returns done when
        // fireTick reaches 74, which is elapsed 88.
        if (fireTick == FIRE_TICKS) setState(MechState.ATTACK_RECOVERY);
        return fireTick >= FIRE_TICKS + RECOVERY;
    }

    @Override
    protected void onStop(boolean interrupted) {
        aim.reset();
    }
}
