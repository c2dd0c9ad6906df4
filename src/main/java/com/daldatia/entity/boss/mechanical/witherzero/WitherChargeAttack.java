package com.daldatia.entity.boss.mechanical.witherzero;

import com.daldatia.combat.ExplosionHandler;
import com.daldatia.combat.LaserHandler;
import com.daldatia.combat.MechAttack;
import com.daldatia.combat.MechContext;
import com.daldatia.combat.MechState;
import com.daldatia.combat.MechTargeting;
import com.daldatia.registry.ModSounds;

import java.util.HashSet;
import java.util.Set;
import java.util.UUID;

import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.phys.Vec3;

/**
 * WITHER CHARGE — available once health drops to 200.
 *
 * The boss first moves to a point 20 blocks from the target while locking a predicted
 * heading (vertical lead capped), telegraphs the path with a laser line, and then dashes
 * along it at a fixed speed. The dash rams every victim once, leaves residue patches
 * behind, and ends on a collision, after covering the locked path, or after a set time.
 */
final class WitherChargeAttack extends MechAttack<WitherZeroEntity> {
    /**
     * Aims on ticks 0–29, holds on 30–33, dashes from 34.
     */
    private static final int LOCK = 30;           // stop re-aiming the charge
    private static final int DASH_START = 34;
    /**
     * At most 20 dash ticks × 1.8 = 36 blocks.
     */
    private static final int MAX_DASH = 20;
    private static final int RECOVERY = 25;
    private static final double SPEED = 1.8;
    private static final double START_DISTANCE = 20.0;
    private static final int MAX_RESIDUES = 8;

    private final WitherAim aim = new WitherAim();
    /**
     * Victims rammed this charge, by UUID, so each is hit at most once.
     */
    private final Set<UUID> hit = new HashSet<>();
    private Vec3 direction = Vec3.ZERO;
    private double pathLength;
    private double travelled;
    private int residues;
    /**
     * -1 means the dash has not ended yet.
     */
    private int dashEndedAt;

    WitherChargeAttack(WitherZeroEntity boss) {
        super(boss, "charge", 3.0F, 300);
    }

    @Override
    public boolean canStart(LivingEntity target, MechContext context) {
        return context.health() <= 200.0F
                && context.distance() >= 8.0
                && context.distance() <= 45.0;
    }

    @Override
    protected void onStart(LivingEntity target) {
        setState(MechState.ATTACK_PREPARE);
        aim.reset();
        hit.clear();
        direction = Vec3.ZERO;
        travelled = 0.0;
        residues = 0;
        dashEndedAt = -1;
        boss.playSound(ModSounds.MECHANICAL_CHARGE.get(), 3.0F, 0.7F);
    }

    @Override
    protected boolean onTick(LivingEntity target) {
        if (!(boss.level() instanceof ServerLevel level)) return true;
        int e = elapsed();
        aim.update(target);
        // Mid-body point used both for aiming and as the telegraph origin.
        Vec3 center = boss.position().add(0.0, boss.getBbHeight() * 0.5, 0.0);

        if (e < DASH_START) {
            if (e < LOCK) {
                boss.faceYaw(MechTargeting.yawTo(boss.position(), target.position()), 12.0F);

                // Hang 20 blocks from the target on the side the boss is already on,
                // clamped to the allowed altitude.
                Vec3 rel = boss.position().subtract(target.position());
                // The 0.01 floor prevents division by zero when the boss is directly above or
                // below the target.
                double len = Math.max(0.01, Math.sqrt(rel.x * rel.x + rel.z * rel.z));
                Vec3 goal = new Vec3(
                        target.getX() + rel.x / len * START_DISTANCE,
                        target.getY() + 0.5,
                        target.getZ() + rel.z / len * START_DISTANCE);
                boss.steer(boss.clampAltitude(goal, 1.0), 0.5);

                // Re-aim every tick until the lock; vertical lead is capped to ±20% of
                // the distance. The path runs 8 blocks past the aim point.
                Vec3 to = aim.predicted(target, center, SPEED).subtract(center);
                // Example: for a 20-block aim vector, the vertical component is clamped to ±4.
                to = new Vec3(to.x, Math.max(-0.2 * to.length(), Math.min(0.2 * to.length(), to.y)), to.z);
                // Vec3.ZERO itself is assigned so that the identity checks below detect "no
                // heading".
                direction = to.lengthSqr() > 0.0001 ? to.normalize() : Vec3.ZERO;
                // pathLength is frozen at the last pre-lock tick along with the direction.
                pathLength = to.length() + 8.0;
            } else {
                // Hold still between the lock and the dash.
                boss.hover();
            }
            // Telegraph the locked path.
            if (e % 3 == 0 && direction != Vec3.ZERO) {
                LaserHandler.drawLine(level, center,
                        LaserHandler.trace(level, boss, center, direction, Math.min(pathLength, 50.0)), 2.0);
            }
            return false;
        }

        // Also returns when the lock never found a heading, before any dash state is set.
        if (direction == Vec3.ZERO) return true; // no usable heading — abort

        int dashTick = e - DASH_START;
        if (dashEndedAt < 0) {
            if (dashTick == 0) {
                setState(MechState.ATTACK_ACTIVE);
                boss.playSound(ModSounds.MECHANICAL_DASH.get(), 3.0F, 0.8F);
            }
            // Velocity is reset every tick; travelled assumes a full SPEED step, not the distance
            // actually moved.
            boss.setDeltaMovement(direction.scale(SPEED));
            boss.faceYaw(MechTargeting.yawTo(Vec3.ZERO, direction), 90.0F);
            travelled += SPEED;
            level.sendParticles(ParticleTypes.SQUID_INK, boss.getX(), boss.getY() + 1.2, boss.getZ(), 6, 1.0, 0.5,
                    1.0, 0.02);

            // Residue streak so the charge leaves a temporary field.
            if (dashTick % 4 == 0 && residues < MAX_RESIDUES) {
                double y = MechTargeting.groundY(level, boss.getX(), boss.getY(), boss.getZ(), boss.getY());
                boss.addResidue(new Vec3(boss.getX(), y, boss.getZ()), 2.2, 100, 0);
                residues++;
            }

            // Body-check every victim it plows into, once per charge.
            DamageSource source = boss.damageSources().mobAttack(boss);
            float damage = (float) (boss.getAttributeValue(Attributes.ATTACK_DAMAGE) * 1.2);
            for (LivingEntity player : level.getEntitiesOfClass(LivingEntity.class,
                    boss.getBoundingBox().inflate(1.0, 0.6, 1.0),
                    cand -> MechTargeting.isMechVictim(boss, cand))) {
                // The UUID is recorded even when hurt fails, so that victim is skipped for the
                // rest of the charge. Knockback only follows damage that landed.
                if (hit.add(player.getUUID()) && player.hurt(source, damage)) {
                    player.setDeltaMovement(player.getDeltaMovement().add(direction.x * 1.5, 0.4, direction.z * 1.5));
                    // Forces the new velocity to be sent to the client.
                    player.hurtMarked = true;
                }
            }

            boolean crashed = boss.horizontalCollision || boss.verticalCollision;
            // MAX_DASH - 1 ends it on dashTick 19, i.e. after 20 dash ticks.
            if (crashed || travelled >= pathLength || dashTick >= MAX_DASH - 1) {
                dashEndedAt = e;
                setState(MechState.ATTACK_RECOVERY);
                if (crashed) {
                    ExplosionHandler.visual(level, center.add(direction.scale(2.0)), 1.6F);
                }
            }
            return false;
        }
        // Speed decays by 20% per tick; the attack ends 25 ticks after the dash stopped.
        boss.setDeltaMovement(boss.getDeltaMovement().scale(0.8));
        return e >= dashEndedAt + RECOVERY;
    }

    @Override
    protected void onStop(boolean interrupted) {
        // Also runs on interruption, so a cut-off dash does not carry full speed onward.
        boss.setDeltaMovement(boss.getDeltaMovement().scale(0.3)); // bleed off dash speed
        hit.clear();
        aim.reset();
    }
}
