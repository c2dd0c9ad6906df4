/*
 * Runs the Annihilator's fireball attack on a fixed timeline counted by elapsed ticks. It may
 * start only when the target is 8 to 64 blocks away, and it is weighted toward farther targets.
 * onStart enters the prepare state and plays the charge sound. onTick then keeps the boss
 * hovering, turns it toward the target and shows flames until tick 24, fires at tick 24, switches
 * to recovery at tick 36 and finishes at tick 50.
 */
package com.daldatia.entity.boss.mechanical.annihilator;

import com.daldatia.combat.MechAttack;
import com.daldatia.combat.MechContext;
import com.daldatia.combat.MechState;
import com.daldatia.combat.MechTargeting;
import com.daldatia.registry.ModSounds;

import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.phys.Vec3;

/**
 * The Annihilator's fireball: a charge-up at the snout, then a fireball aimed
 * ahead of the target. At or below {@link AnnihilatorEntity#LASER_HEALTH} the
 * fireballs come in a fan of three.
 */
final class AnnihilatorFireballAttack extends MechAttack<AnnihilatorEntity> {

    private static final int FIRE_TICK = 24;
    private static final int END_TICK = 50;

    /**
     * Used both as the launch speed and to estimate flight time for the lead.
     */
    private static final double SPEED = 1.1;

    AnnihilatorFireballAttack(AnnihilatorEntity boss) {
        super(boss, "fireball", 4.0f, 60);
    }

    @Override
    public boolean canStart(LivingEntity target, MechContext ctx) {
        return ctx.distance() >= 8.0 && ctx.distance() <= 64.0;
    }

    @Override
    public float getWeightMultiplier(LivingEntity target, MechContext ctx) {
        // Targets 16 or more blocks away raise this attack's weight, and closer ones lower it.
        return ctx.distance() >= 16.0 ? 1.3f : 0.8f;
    }

    @Override
    protected void onStart(LivingEntity target) {
        setState(MechState.ATTACK_PREPARE);
        boss.playSound(ModSounds.MECHANICAL_LASER_CHARGE.get(), 3.0f, 0.6f);
    }

    @Override
    protected boolean onTick(LivingEntity target) {
        int e = elapsed();
        boss.hover();
        // Turning at up to 10 degrees per tick during the wind-up settles the facing, so mouthPos
        // is at the snout tip when the shot fires.
        if (e < FIRE_TICK) {
            boss.faceYaw(MechTargeting.yawTo(boss.position(), target.position()), 10.0f);
            if (e % 4 == 0 && boss.level() instanceof ServerLevel level) {
                Vec3 mouth = boss.mouthPos();
                level.sendParticles(ParticleTypes.FLAME, mouth.x, mouth.y, mouth.z,
                        4, 0.3, 0.3, 0.3, 0.03);
            }
            return false;
        }
        if (e == FIRE_TICK) {
            setState(MechState.ATTACK_ACTIVE);
            Vec3 mouth = boss.mouthPos();
            // Lead the target by part of the flight time at the fireball's fixed speed.
            Vec3 aim = target.position().add(0.0, target.getBbHeight() * 0.5, 0.0)
                    .add(target.getDeltaMovement().scale(
                            Math.min(12.0, (mouth.distanceTo(target.position()) / SPEED) * 0.6)));
            // With the mouth 22 blocks away, the lead is 22 / 1.1 × 0.6 = 12 ticks of target
            // velocity; farther shots stay capped at 12.
            Vec3 direction = aim.subtract(mouth).normalize();
            float damage = (float) boss.getAttributeValue(Attributes.ATTACK_DAMAGE);
            boolean fan = boss.getHealth() <= AnnihilatorEntity.LASER_HEALTH;
            // Without the fan only i = 0 runs. With the fan, i = -1, 0 and 1 turn the aim about
            // the vertical axis by 11 degrees each, keeping its vertical part.
            for (int i = fan ? -1 : 0; i <= (fan ? 1 : 0); i++) {
                double rad = Math.toRadians(11.0 * i);
                Vec3 rotated = new Vec3(
                        direction.x * Math.cos(rad) - direction.z * Math.sin(rad),
                        direction.y,
                        direction.x * Math.sin(rad) + direction.z * Math.cos(rad));
                MechProjectile.fireball(boss, mouth, rotated, SPEED, damage);
            }
            boss.playSound(ModSounds.MECHANICAL_FIREBALL.get(), 3.0f, 0.9f);
        }
        if (e == 36) setState(MechState.ATTACK_RECOVERY);
        // Returning true at tick 50 ends the attack.
        return e >= END_TICK;
    }
}
