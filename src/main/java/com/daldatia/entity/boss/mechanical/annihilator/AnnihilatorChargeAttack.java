/*
 * Runs the Annihilator's charge as a per-tick attack: onStart resets per-use state, then onTick
 * steps through preparation, dash and recovery by elapsed ticks, returning true when the attack is
 * finished. Until LOCK_TICK the dash line is re-aimed every tick at the target's predicted
 * position, and after that it is frozen. The dash moves SPEED blocks per tick until a collision,
 * the path length or the tick cap ends it. If a player hurts the boss mid-dash, onBossHurt sets
 * cancelled, and from then on onTick hands off to tickStagger.
 */
package com.daldatia.entity.boss.mechanical.annihilator;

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
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.phys.Vec3;

/**
 * Charge.
 *
 * <p>Lock onto the target's predicted position and dash in a straight line.
 * Victims hit during the dash take damage and knockback. Hitting a wall ends
 * the dash; a player hurting the boss during the dash staggers it.
 *
 * <p>During preparation the telegraph draws the current dash line.
 */
final class AnnihilatorChargeAttack extends MechAttack<AnnihilatorEntity> {

    /**
     * Aim is recomputed only before tick 18. During ticks 18–24 the boss just hovers, so the dash
     * at tick 25 follows the last direction computed.
     */
    private static final int LOCK_TICK = 18;        // redirect allowed until now
    private static final int DASH_START = 25;       // 1.25 s prep
    /**
     * At 2 blocks per tick, 22 dash ticks (dash 0 through 21) cap the run at 44 blocks, whatever
     * pathLength says.
     */
    private static final int MAX_DASH_TICKS = 22;
    private static final double SPEED = 2.0;        // blocks/tick
    private static final int RECOVERY_TICKS = 20;
    private static final int STAGGER_TICKS = 30;

    private Vec3 direction = Vec3.ZERO;
    /**
     * Set to the distance to the predicted point plus 10, so the dash overshoots. A target 20
     * blocks away gives 30 blocks, which is reached after 15 dash ticks.
     */
    private double pathLength;
    private double travelled;
    private final Set<UUID> hit = new HashSet<>();
    private boolean cancelled;
    /**
     * Both stay -1 until set. A dashEndedAt of 0 or more means the dash is over and recovery is
     * counting down.
     */
    private int dashEndedAt = -1;
    private int cancelledAt = -1;

    AnnihilatorChargeAttack(AnnihilatorEntity boss) {
        super(boss, "charge",
                3.0f,
                220);
    }

    @Override
    public boolean canStart(LivingEntity target, MechContext context) {
        return context.distance() >= 10 && context.distance() <= 55;
    }

    /** Favoured at longer range. */
    @Override
    public float getWeightMultiplier(LivingEntity target, MechContext context) {
        return context.distance() >= 18 ? 1.2f : 0.9f;
    }

    @Override
    protected void onStart(LivingEntity target) {
        setState(MechState.ATTACK_PREPARE);
        direction = Vec3.ZERO;
        travelled = 0;
        hit.clear();
        cancelled = false;
        dashEndedAt = -1;
        cancelledAt = -1;
        boss.playSound(ModSounds.MECHANICAL_CHARGE.get(), 3.0f, 0.8f);
    }

    @Override
    public void onBossHurt(DamageSource source) {
        int e = elapsed();
        // A stagger needs a player as the damage source and must land after the dash has begun but
        // before it ended. The cancelled check keeps the first hit's tick.
        if (!cancelled && e >= DASH_START && dashEndedAt < 0 && source.getEntity() instanceof Player) {
            cancelled = true;
            cancelledAt = e;
        }
    }

    @Override
    protected boolean onTick(LivingEntity target) {
        int e = elapsed();
        if (!(boss.level() instanceof ServerLevel level)) return true;
        Vec3 center = boss.position().add(0, boss.getBbHeight() * 0.5, 0);

        if (cancelled) {
            return tickStagger(level, e);
        }

        if (e < DASH_START) {
            // Preparation: brace, ignite, lock onto the player.
            if (e < LOCK_TICK) {
                // The lead is ten ticks of the target's velocity, clamped to 8 blocks, added to
                // the target's mid-body point.
                Vec3 predicted = target.position()
                        .add(0, target.getBbHeight() * 0.5, 0)
                        .add(clampLength(target.getDeltaMovement().scale(10), 8));
                Vec3 to = predicted.subtract(center);
                // Guards normalizing a near-zero vector. If direction is still zero at DASH_START,
                // the check below ends the attack without dashing.
                direction = to.lengthSqr() > 1.0E-4 ? to.normalize() : Vec3.ZERO;
                pathLength = to.length() + 10;
                boss.setDeltaMovement(boss.getDeltaMovement().scale(0.8)
                        .add(direction.scale(-0.04))); // crouch back
                boss.faceYaw(MechTargeting.yawTo(boss.position(), predicted), 12f);
            } else {
                boss.hover();
            }
            // Telegraph: draw the projected danger zone.
            if (e % 3 == 0 && direction != Vec3.ZERO) {
                Vec3 mouth = boss.mouthPos();
                // The telegraph traces at most 60 blocks, even though pathLength can be longer.
                Vec3 end = LaserHandler.trace(
                        level, boss, mouth, direction, Math.min(pathLength, 60));
                LaserHandler.drawLine(level, mouth, end, 2.0);
            }
            return false;
        }

        if (direction == Vec3.ZERO) {
            return true;
        }

        int dash = e - DASH_START;

        if (dashEndedAt < 0) {
            if (dash == 0) {
                setState(MechState.ATTACK_ACTIVE);
                boss.playSound(ModSounds.MECHANICAL_DASH.get(), 3.0f, 0.7f);
            }

            boss.setDeltaMovement(direction.scale(SPEED));
            // yawTo from the origin toward direction gives the heading, and the 90-degree step
            // lets the facing snap to it within a tick.
            boss.faceYaw(MechTargeting.yawTo(Vec3.ZERO, direction), 90f);
            travelled += SPEED;

            level.sendParticles(ParticleTypes.FLAME, boss.getX(), boss.getY() + 1.0, boss.getZ(),
                    6, 1.0, 0.4, 1.0, 0.03);

            // Hit victims on the dash line, each at most once.
            DamageSource ds = boss.damageSources().mobAttack(boss);
            float dmg = (float) (boss.getAttributeValue(Attributes.ATTACK_DAMAGE) * 1.3);
            for (LivingEntity v : level.getEntitiesOfClass(LivingEntity.class,
                    boss.getBoundingBox().inflate(1.2, 0.8, 1.2),
                    c -> MechTargeting.isMechVictim(boss, c))) {
                // The UUID is recorded before hurt is called, so a victim whose hurt fails is
                // still skipped for the rest of this charge. Knockback applies only when hurt
                // succeeds.
                if (hit.add(v.getUUID()) && v.hurt(ds, dmg)) {
                    v.setDeltaMovement(v.getDeltaMovement()
                            .add(direction.x * 2.0, 0.5, direction.z * 2.0));
                    v.hurtMarked = true;
                }
            }

            boolean crashed = boss.horizontalCollision || boss.verticalCollision;
            // The third test fires at dash 21, the 22nd tick of movement.
            if (crashed || travelled >= pathLength || dash >= MAX_DASH_TICKS - 1) {
                dashEndedAt = e;
                setState(MechState.ATTACK_RECOVERY);
                if (crashed) {
                    ExplosionHandler.visual(level,
                            center.add(direction.scale(2.0)), 1.8f);
                }
            }
            return false;
        }

        // Recovery.
        boss.setDeltaMovement(boss.getDeltaMovement().scale(0.8));
        // With no cancellation, the attack finishes 20 ticks after the tick the dash ended.
        return e >= dashEndedAt + RECOVERY_TICKS;
    }

    private boolean tickStagger(ServerLevel level, int e) {
        if (e == cancelledAt) {
            setState(MechState.ATTACK_RECOVERY);
            ExplosionHandler.visual(
                    level, boss.position().add(0, boss.getBbHeight() * 0.5, 0), 1.5f);
            boss.playSound(ModSounds.MECHANICAL_HURT.get(), 3.0f, 0.6f);
        }
        boss.setDeltaMovement(boss.getDeltaMovement().scale(0.5).add(0, -0.03, 0));
        if (e % 3 == 0) {
            level.sendParticles(ParticleTypes.ELECTRIC_SPARK, boss.getX(),
                    boss.getY() + 1.4, boss.getZ(), 6, 1.2, 0.5, 1.2, 0.2);
        }
        // Finishes 30 ticks after the cancelling hit. Until then velocity halves each tick and
        // sinks slightly.
        return e >= cancelledAt + STAGGER_TICKS;
    }

    private static Vec3 clampLength(Vec3 v, double max) {
        double len = v.length();
        // A length of 10 with max 8 is scaled by 0.8, to length 8. Shorter vectors pass through
        // unchanged.
        return len > max ? v.scale(max / len) : v;
    }

    @Override
    protected void onStop(boolean interrupted) {
        // Keeps 30% of the current velocity, so a stopped or interrupted dash does not carry the
        // boss at full speed. Clearing hit means victims can be struck again on the next charge.
        boss.setDeltaMovement(boss.getDeltaMovement().scale(0.3));
        hit.clear();
    }
}
