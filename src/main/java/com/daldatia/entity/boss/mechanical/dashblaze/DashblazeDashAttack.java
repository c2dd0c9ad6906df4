/*
 * Runs the boss's forward charge as a sequence of ticks. First comes a 20-tick telegraph that aims
 * along the ground and draws a laser preview. Then a 16-tick dash sets the boss's velocity every
 * tick and damages players it touches. A pause follows until tick 56. The heading, the set of
 * players already hit and the crash flag are per-use state shared by onStart, onTick and onStop.
 * DashblazeEntity builds one instance and reuses it, so onStart resets them. Running into a wall
 * ends the dash early and moves the mech state into recovery.
 */
package com.daldatia.entity.boss.mechanical.dashblaze;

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
import net.minecraft.sounds.SoundEvent;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.phys.Vec3;

/**
 * Forward dash: a telegraphed laser line, then a burst of forward motion.
 * Players in the dash lane take damage and knockback; hitting a wall stops
 * the charge with a visual explosion.
 */
final class DashblazeDashAttack extends MechAttack<DashblazeEntity> {

    private static final int TELEGRAPH_TICKS = 20;
    private static final int DASH_TICKS = 16;
    /**
     * 56 ticks in all: 20 of telegraph, 16 of dash and 20 of recovery.
     */
    private static final int END_TICK = TELEGRAPH_TICKS + DASH_TICKS + 20;
    private static final double SPEED = 1.5;
    private static final double PATH_LENGTH = 24.0;

    /**
     * Unit heading along the ground. The Vec3.ZERO constant is compared by reference as the "no
     * heading" marker, so clearing it must assign that constant, not a new zero vector.
     */
    private Vec3 direction = Vec3.ZERO;
    /**
     * UUIDs already damaged during this dash, so each entity is hit at most once even if it stays
     * inside the box for several ticks.
     */
    private final Set<UUID> hit = new HashSet<>();
    private boolean crashed;

    DashblazeDashAttack(DashblazeEntity boss) {
        super(boss, "dash", 3.0f, 160);
    }

    @Override
    public boolean canStart(LivingEntity target, MechContext ctx) {
        // Offered only between 6 and 30 blocks, both ends included.
        return ctx.distance() >= 6.0 && ctx.distance() <= 30.0;
    }

    @Override
    public float getWeightMultiplier(LivingEntity target, MechContext ctx) {
        // Favoured at range or against fleeing players, closing the gap.
        float weight = ctx.distance() >= 12.0 ? 1.4f : 1.0f;
        // At 15 blocks against a fleeing target the weight is 1.4 × 1.3 = 1.82.
        return ctx.targetFleeing() ? weight * 1.3f : weight;
    }

    @Override
    protected void onStart(LivingEntity target) {
        setState(MechState.ATTACK_PREPARE);
        boss.getNavigation().stop();
        boss.playSound(ModSounds.MECHANICAL_LASER_WARN.get(), 2.0f, 0.8f);
        direction = Vec3.ZERO;
        hit.clear();
        crashed = false;
    }

    private Vec3 chestPos() {
        return boss.position().add(0.0, 0.9, 0.0);
    }

    @Override
    protected boolean onTick(LivingEntity target) {
        int e = elapsed();
        // Returning true ends the attack, as the final return shows, so a tick on a non-server
        // level stops it here.
        if (!(boss.level() instanceof ServerLevel level)) {
            return true;
        }

        if (e < TELEGRAPH_TICKS) {
            boss.getNavigation().stop();
            boss.setDeltaMovement(0.0, boss.getDeltaMovement().y, 0.0);
            // Track the target until shortly before the dash, then keep the locked direction.
            if (e < TELEGRAPH_TICKS - 6 || direction == Vec3.ZERO) {
                // Aim is recomputed on ticks 0 to 13. From tick 14 the heading stays fixed unless
                // none has been found yet, so the last preview lines match the charge.
                Vec3 to = target.position().subtract(boss.position());
                Vec3 flat = new Vec3(to.x, 0.0, to.z);
                // A target almost straight above or below leaves a flat vector too short to
                // normalize, so ZERO is kept.
                direction = flat.lengthSqr() > 1.0e-4 ? flat.normalize() : Vec3.ZERO;
                if (direction != Vec3.ZERO) {
                    MechTargeting.setBodyYaw(boss, MechTargeting.yawTo(boss.position(), target.position()));
                }
            }
            // The preview is redrawn every second tick, from the chest point to the end point that
            // LaserHandler.trace returns.
            if (e % 2 == 0 && direction != Vec3.ZERO) {
                Vec3 start = chestPos();
                Vec3 end = LaserHandler.trace(level, boss, start, direction, PATH_LENGTH);
                LaserHandler.drawLine(level, start, end, 1.5);
            }
            return false;
        }

        if (direction == Vec3.ZERO) {
            return true; // No usable dash direction was found during the telegraph.
        }
        // dashTick is 0 at e = 20 and reaches DASH_TICKS (16) at e = 36.
        int dashTick = e - TELEGRAPH_TICKS;
        if (e == TELEGRAPH_TICKS) {
            setState(MechState.ATTACK_ACTIVE);
            boss.playSound(ModSounds.MECHANICAL_DASH.get(), 2.5f, 1.2f);
        }

        // Once crashed, motion and damage stop even though dashTick is still below 16.
        if (dashTick < DASH_TICKS && !crashed) {
            // Drive horizontal motion directly; keep any downward velocity.
            boss.setDeltaMovement(direction.x * SPEED,
                    Math.min(boss.getDeltaMovement().y, 0.0),
                    direction.z * SPEED);
            // hurtMarked makes the server send the new velocity to clients.
            boss.hurtMarked = true;
            level.sendParticles(ParticleTypes.FLAME, boss.getX(), boss.getY() + 0.3, boss.getZ(),
                    4, 0.3, 0.1, 0.3, 0.02);

            DamageSource source = boss.damageSources().mobAttack(boss);
            // With an attack damage of 10, each hit deals 12.
            float damage = (float) (boss.getAttributeValue(Attributes.ATTACK_DAMAGE) * 1.2);
            for (LivingEntity player : level.getEntitiesOfClass(LivingEntity.class,
                    boss.getBoundingBox().inflate(0.6, 0.2, 0.6),
                    cand -> MechTargeting.isMechVictim(boss, cand))) {
                // hit.add runs first, so a player whose hurt call fails is still recorded and is
                // not tried again this dash.
                if (hit.add(player.getUUID()) && player.hurt(source, damage)) {
                    player.setDeltaMovement(player.getDeltaMovement()
                            .add(direction.x * SPEED, 0.45, direction.z * SPEED));
                    player.hurtMarked = true;
                }
            }

            // Collisions on dashTick 0 and 1 are ignored, so starting next to a wall does not
            // cancel the charge at once.
            if (boss.horizontalCollision && dashTick >= 2) {
                // Hit a wall: stop the charge with a visual explosion.
                crashed = true;
                ExplosionHandler.visual(level, chestPos().add(direction.scale(0.8)), 1.2f);
            }
        } else if (dashTick == DASH_TICKS || (crashed && dashTick > 0
                && boss.getMechState() == MechState.ATTACK_ACTIVE)) {
            // Recovery starts either when all 16 dash ticks are spent or on the tick after a
            // crash. The ATTACK_ACTIVE check lets the crash branch run only once, because the
            // state changes here.
            setState(MechState.ATTACK_RECOVERY);
            boss.setDeltaMovement(0.0, boss.getDeltaMovement().y, 0.0);
        }
        // After a crash the attack still runs until tick 56; only the motion and the damage stop.
        return e >= END_TICK;
    }

    @Override
    protected void onStop(boolean interrupted) {
        // Clears motion along the ground so a dash that ends early does not keep sliding at dash
        // speed.
        boss.setDeltaMovement(0.0, boss.getDeltaMovement().y, 0.0);
        hit.clear();
    }
}
