/*
 * Makes the boss hop away or sidestep when a projectile's path passes near it or the target is
 * within 3.5 blocks, and from the second phase it may follow the hop with a three-thorn fan.
 * canStart requires the boss to be on the ground, a threat or a close target, and at least one
 * candidate direction with a clear landing. onStart picks the direction again, rolls the chain and
 * adds a small upward push. onTick then runs a four-state machine (step, aim, fire, recover),
 * timed from stateStart, and returns true when recovery ends.
 */
package com.daldatia.entity.attack;

import com.daldatia.entity.DecayMinion;
import com.daldatia.entity.DaldaTiaEntity;
import com.daldatia.entity.animation.DecayAnim;
import com.daldatia.entity.projectile.DecayThornProjectile;
import com.daldatia.registry.ModParticles;
import com.daldatia.registry.ModSounds;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.core.BlockPos;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.projectile.Projectile;
import net.minecraft.world.phys.Vec3;

/**
 * Decay stepping back out of danger.
 *
 * <p>The boss can choose it only when a hostile projectile is heading at it
 * or when the target has come too close.</p>
 *
 * <p>From the second phase on it may roll a chain: Decay moves first, then
 * fires a separate thorn fan and recovers.</p>
 */
public class BackstepAttack extends DecayAttack {
    /**
     * Stage value used while stepping; the later states switch to stages 1 to 3 through enter.
     */
    public static final int STAGE_BACKSTEP = 6;

    private static final double TOO_CLOSE_DISTANCE = 3.5D;
    private static final double THREAT_SCAN_RADIUS = 14.0D;
    /**
     * Speed is in blocks per tick, so projectiles that are barely moving are never treated as
     * threats.
     */
    private static final double THREAT_MIN_SPEED = 0.30D;
    private static final double THREAT_HIT_RADIUS = 2.2D;
    private static final double STEP_SPEED = 0.90D;
    private static final int STEP_TICKS = 8;
    /**
     * 0.9 * (8 + 1) = 8.1 blocks, one tick beyond the eight ticks of forced horizontal motion.
     */
    private static final double PATH_CHECK_DISTANCE = STEP_SPEED * (STEP_TICKS + 1);
    private static final float CHAIN_CHANCE = 0.50F;

    private static final int AIM_TICKS = 8;
    private static final int FIRE_TICKS = 4;
    private static final double FAN_HALF_ANGLE_DEGREES = 18.0D;
    private static final float THORN_SPEED = 1.50F;
    private static final float THORN_DAMAGE = 7.0F;
    private static final float THORN_DECAY_CHANCE = 0.50F;

    private static final int RECOVER_TICKS = 8;
    private static final int CHAIN_RECOVER_TICKS = 14;

    private static final int STATE_STEP = 0;
    private static final int STATE_AIM = 1;
    private static final int STATE_FIRE = 2;
    private static final int STATE_RECOVER = 3;

    /**
     * State, timer, chain flag and direction are all set in onStart and only read or advanced by
     * onTick and enter.
     */
    private int state;
    private int stateStart;
    private boolean chain;
    private Vec3 stepDirection = Vec3.ZERO;

    public BackstepAttack(DaldaTiaEntity boss) {
        super(boss, DecayAttackType.BACKSTEP);
    }

    @Override
    public boolean canStart(LivingEntity target) {
        if (!boss.onGround()) return false;

        Projectile threat = findIncomingProjectile();
        boolean tooClose = boss.distanceTo(target) <= TOO_CLOSE_DISTANCE;
        if (!tooClose && threat == null) return false;

        // The direction is computed here only to prove a clear landing exists; onStart computes it
        // again, so its random side choice may differ.
        return chooseDirection(target, threat) != null;
    }

    @Override
    public float getWeightMultiplier(LivingEntity target) {
        // An incoming projectile doubles the weight, from 1.5 to 3.0.
        return findIncomingProjectile() != null ? 3.0F : 1.5F;
    }

    private Projectile findIncomingProjectile() {
        List<Projectile> projectiles = boss.level().getEntitiesOfClass(
                Projectile.class,
                boss.getBoundingBox().inflate(THREAT_SCAN_RADIUS),
                this::isThreat
        );

        Projectile closest = null;
        double best = Double.MAX_VALUE;
        // Keeps the nearest threat by squared distance; the result is null when none passes
        // isThreat.
        for (Projectile projectile : projectiles) {
            double d = projectile.distanceToSqr(boss);
            if (d < best) {
                best = d;
                closest = projectile;
            }
        }
        return closest;
    }

    private boolean isThreat(Projectile projectile) {
        if (projectile.isRemoved()) return false;

        Entity owner = projectile.getOwner();
        // A projectile with no owner is not excluded by this check.
        if (owner == boss || owner instanceof DecayMinion) return false;

        Vec3 velocity = projectile.getDeltaMovement();
        double speed = velocity.length();
        if (speed < THREAT_MIN_SPEED) return false;

        Vec3 toBoss = boss.getBoundingBox().getCenter().subtract(projectile.position());
        // Projects the boss offset onto the unit velocity; a positive value means the projectile
        // is still approaching and has not passed the boss.
        double along = toBoss.dot(velocity) / speed;
        if (along <= 0.0D || along > THREAT_SCAN_RADIUS) return false;

        // Squared closest-approach distance by Pythagoras, e.g. velocity (0,0,1) and offset
        // (1,0,5) give along 5 and 26 - 25 = 1, within 2.2 squared = 4.84, so it counts as a
        // threat.
        double perpendicularSqr = toBoss.lengthSqr() - along * along;
        return perpendicularSqr <= THREAT_HIT_RADIUS * THREAT_HIT_RADIUS;
    }

    private Vec3 chooseDirection(LivingEntity target, Projectile threat) {
        Vec3 away = new Vec3(boss.getX() - target.getX(), 0.0D, boss.getZ() - target.getZ());
        // If the target stands almost exactly above or below the boss, the horizontal offset
        // vanishes, so the reversed look direction is used instead.
        away = away.lengthSqr() < 0.0001D ? boss.getLookAngle().multiply(-1.0D, 0.0D, -1.0D) : away;
        away = away.normalize();

        List<Vec3> candidates = new ArrayList<>();
        if (threat != null) {
            Vec3 velocity = threat.getDeltaMovement();
            // Rotates the projectile velocity 90 degrees in the horizontal plane, giving the
            // sidestep axis.
            Vec3 lateral = new Vec3(-velocity.z, 0.0D, velocity.x);
            if (lateral.lengthSqr() > 0.0001D) {
                lateral = lateral.normalize();
                boolean flip = boss.getRandom().nextBoolean();
                Vec3 first = flip ? lateral.scale(-1.0D) : lateral;
                // Mixing 0.8 sideways with 0.6 away aims about 53 degrees off the straight
                // retreat; the coin flip decides which side is tried first.
                candidates.add(first.scale(0.8D).add(away.scale(0.6D)).normalize());
                candidates.add(first.scale(-0.8D).add(away.scale(0.6D)).normalize());
            }
        }

        // Candidates are tried in list order, so sidesteps win over straight retreat, then retreat
        // rotated 40 degrees either way.
        candidates.add(away);
        candidates.add(away.yRot((float) Math.toRadians(40.0D)));
        candidates.add(away.yRot((float) Math.toRadians(-40.0D)));

        for (Vec3 candidate : candidates) {
            if (isPathClear(candidate)) return candidate;
        }
        return null;
    }

    private boolean isPathClear(Vec3 dir) {
        // The whole bounding box must fit at the landing spot, as far out as the forced step travels.
        if (!boss.level().noCollision(boss, boss.getBoundingBox().move(dir.scale(PATH_CHECK_DISTANCE)))) {
            return false;
        }

        double x = boss.getX() + dir.x * PATH_CHECK_DISTANCE;
        double z = boss.getZ() + dir.z * PATH_CHECK_DISTANCE;
        // Ground must exist one to three blocks below the landing column; otherwise the direction
        // is rejected so the boss does not step off a drop.
        for (int dy = 1; dy <= 3; dy++) {
            BlockPos pos = BlockPos.containing(x, boss.getY() - dy, z);
            if (!boss.level().getBlockState(pos).getCollisionShape(boss.level(), pos).isEmpty()) {
                return true;
            }
        }
        return false;
    }

    @Override
    protected void onStart(LivingEntity target) {
        Vec3 dir = chooseDirection(target, findIncomingProjectile());
        if (dir == null) {
            // Fallback when no candidate is clear, for example after the world changed since
            // canStart.
            dir = boss.getLookAngle().multiply(-1.0D, 0.0D, -1.0D).normalize();
        }

        stepDirection = dir;
        // Phase ordinal 0 never chains; later phases chain half the time.
        chain = boss.getPhase().ordinal() >= 1 && boss.getRandom().nextFloat() < CHAIN_CHANCE;
        state = STATE_STEP;
        stateStart = elapsed();

        boss.getNavigation().stop();
        setStage(STAGE_BACKSTEP);

        if (chain) {
            play(DecayAnim.BACKSTEP_THORN, 8.0F, 12.0F, 16.0F, 20.6F);
        } else {
            play(DecayAnim.BACKSTEP, 8.0F, 12.0F);
        }

        // An upward push of 0.28 lifts the boss for the hop; hasImpulse marks the changed velocity
        // for syncing.
        boss.setDeltaMovement(boss.getDeltaMovement().add(0.0D, 0.28D, 0.0D));
        boss.hasImpulse = true;
        boss.playSound(SoundEvents.PLAYER_ATTACK_KNOCKBACK, 1.5F, 0.5F);
    }

    @Override
    protected boolean onTick(LivingEntity target) {
        int now = elapsed();
        int inState = now - stateStart;

        switch (state) {
            case STATE_STEP -> {
                boss.getLookControl().setLookAt(target, 60.0F, 60.0F);
                Vec3 motion = boss.getDeltaMovement();
                // Horizontal speed is forced every tick while vertical motion is kept, so the hop
                // still rises and falls under gravity.
                boss.setDeltaMovement(stepDirection.x * STEP_SPEED, motion.y, stepDirection.z * STEP_SPEED);

                if (boss.level() instanceof ServerLevel level) {
                    level.sendParticles(ParticleTypes.POOF, boss.getX(), boss.getY() + 0.1D, boss.getZ(),
                            3, 0.4D, 0.05D, 0.4D, 0.02D);
                    level.sendParticles(ModParticles.DECAY_SPORE.get(), boss.getX(), boss.getY() + 0.5D, boss.getZ(),
                            2, 0.4D, 0.3D, 0.4D, 0.01D);
                }

                // Unchained the move lasts about 8 + 8 = 16 ticks; chained it lasts about 8 + 8 +
                // 4 + 14 = 34 ticks.
                if (inState >= STEP_TICKS) {
                    if (chain) enter(STATE_AIM, 1);
                    else enter(STATE_RECOVER, 3);
                }
            }

            case STATE_AIM -> {
                boss.getLookControl().setLookAt(target, 60.0F, 60.0F);
                if (inState >= AIM_TICKS) {
                    // The fan is fired once, on the tick aiming ends, before the state changes so
                    // it cannot repeat.
                    fireFan(target);
                    enter(STATE_FIRE, 2);
                }
            }

            case STATE_FIRE -> {
                if (inState >= FIRE_TICKS) enter(STATE_RECOVER, 3);
            }

            case STATE_RECOVER -> {
                int recover = chain ? CHAIN_RECOVER_TICKS : RECOVER_TICKS;
                // Returning true ends the attack; every other path returns false.
                if (inState >= recover) return true;
            }
        }

        return false;
    }

    /**
     * Restarts the state timer so inState counts from zero in the new state.
     */
    private void enter(int newState, int stage) {
        state = newState;
        stateStart = elapsed();
        setStage(stage);
    }

    private void fireFan(LivingEntity target) {
        Vec3 aimPoint = target.getBoundingBox().getCenter();
        Vec3 flat = new Vec3(aimPoint.x - boss.getX(), 0.0D, aimPoint.z - boss.getZ());
        // If the target is straight above the boss, there is no horizontal offset and thorns spawn
        // above the boss itself.
        flat = flat.lengthSqr() < 0.0001D ? Vec3.ZERO : flat.normalize();

        Vec3 origin = new Vec3(
                boss.getX() + flat.x * 1.5D,
                boss.getY() + boss.getBbHeight() * 0.7D,
                boss.getZ() + flat.z * 1.5D
        );

        Vec3 center = aimPoint.subtract(origin).normalize();
        // Decay strength grows with phase, starting at 0 in the first phase.
        int decayAmplifier = boss.getPhase().ordinal();
        float angle = (float) Math.toRadians(FAN_HALF_ANGLE_DEGREES);

        // A center thorn plus two at 18 degrees either side spreads the fan over 36 degrees.
        DecayThornProjectile.shoot(boss, origin, center, THORN_SPEED, THORN_DAMAGE, decayAmplifier, THORN_DECAY_CHANCE);
        DecayThornProjectile.shoot(boss, origin, center.yRot(angle), THORN_SPEED, THORN_DAMAGE, decayAmplifier, THORN_DECAY_CHANCE);
        DecayThornProjectile.shoot(boss, origin, center.yRot(-angle), THORN_SPEED, THORN_DAMAGE, decayAmplifier, THORN_DECAY_CHANCE);

        boss.playSound(ModSounds.DECAY_ROAR.get(), 1.5F, 1.8F);
    }
}
