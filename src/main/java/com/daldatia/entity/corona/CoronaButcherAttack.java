/*
 * Runs one boss attack as a tick-driven phase machine. onStart aims a flat lane at the target,
 * prepare keeps re-aiming it until the lane locks, and then a fixed-speed dash starts. The dash
 * either catches a living entity in a box just ahead of the boss or ends in a long miss recovery.
 * A catch pins the victim at a ground point, stuns it and runs cleaver hits keyed to ticks since
 * the grab began, ending in a heavier hit and a throw. grabbedId and pinPos carry the grab between
 * ticks, and release, reached from both grabTick and onStop, clears them and lifts the stun.
 */
package com.daldatia.entity.corona;

import com.daldatia.effect.StunEffect;
import com.daldatia.entity.BossMobTargeting;
import com.daldatia.entity.CoronaEntity;
import com.daldatia.registry.ModSounds;

import java.util.UUID;

import net.minecraft.core.particles.BlockParticleOption;
import net.minecraft.core.particles.ParticleOptions;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;

/**
 * Corona's butcher attack: telegraph lane → committed dash → grab →
 * cleaver swings → strong finisher.
 *
 * It looks like a charge, but it is really a grab.
 *
 * The victim is released in onStop, so it can never stay pinned.
 */
public class CoronaButcherAttack extends CoronaAttack {
    private static final double MIN_DISTANCE = 5.0;
    private static final double MAX_DISTANCE = 18.0;
    private static final int PREPARE_TICKS = 26;       // 1.3 s telegraph
    /**
     * With 26 prepare ticks this locks the lane at inPhase 14, so the last 12 ticks of the
     * telegraph point along a fixed line.
     */
    private static final int LOCK_BEFORE_END_TICKS = 12; // lane locks this long before the dash
    private static final double DASH_SPEED = 0.95;
    private static final double MIN_DASH_LENGTH = 8.0;
    private static final double MAX_DASH_LENGTH = 18.0;
    private static final double OVERSHOOT = 4.0;       // dash past the target's position
    /**
     * At 0.95 per tick, 24 ticks allow about 22.8 blocks of unobstructed travel, more than
     * MAX_DASH_LENGTH, so on open ground the length check usually ends the dash first.
     */
    private static final int MAX_DASH_TICKS = 24;
    private static final int MIN_TICKS_BEFORE_BLOCKED = 3;
    private static final double CLIFF_DROP = 2.5;
    private static final double GRAB_INFLATE = 0.6;
    private static final double JUMP_AVOID_HEIGHT = 1.0;

    private static final int PIN_STUN_TICKS = 90;      // outlives the whole grab
    private static final int MAX_PIN_TICKS = 80;
    private static final double ESCAPE_DISTANCE = 4.0;
    private static final double RESNAP_DISTANCE = 0.3;

    // relative to the start of BUTCHER_GRAB
    private static final int SLASH_STATE_START = 2;
    /**
     * Four swings at 0.58x plus the finisher at 1.83x come to 4.15 times the boss's attack damage
     * before armour, if the victim stays pinned to the end.
     */
    private static final int[] SLASH_TICKS = {8, 15, 21, 26};
    private static final int FINISH_STATE_START = 28;
    private static final int FINAL_HIT_TICK = 36;
    private static final int RELEASE_TICK = 38;
    private static final float SLASH_DAMAGE_MULTIPLIER = 0.58F;
    private static final float FINAL_DAMAGE_MULTIPLIER = 1.83F;
    private static final double FINAL_KNOCKBACK = 1.2;
    private static final int END_RECOVERY_TICKS = 10;
    private static final int MISS_RECOVERY_TICKS = 46;

    /**
     * onTick switches on these values; any value not matched by a case, in practice PHASE_MISS,
     * falls to the default branch.
     */
    private static final int PHASE_PREPARE = 0;
    private static final int PHASE_DASH = 1;
    private static final int PHASE_GRAB = 2;
    private static final int PHASE_END = 3;
    private static final int PHASE_MISS = 4;

    /**
     * phaseStart holds elapsed() at the moment enter was called, so inPhase in onTick and t in
     * grabTick both count from 0 within the current phase.
     */
    private int phase;
    private int phaseStart;
    private Vec3 direction = new Vec3(0, 0, 1);
    private double dashLength;
    private boolean locked;
    private Vec3 startPos = Vec3.ZERO;

    /**
     * Kept as a UUID and resolved through the level on every tick, so a victim no longer in that
     * level comes back as null and ends the grab.
     */
    private UUID grabbedId;
    private Vec3 pinPos = Vec3.ZERO;

    public CoronaButcherAttack(CoronaEntity boss) {
        super(boss, CoronaAttackType.BUTCHER);
    }

    @Override
    public boolean canStart(LivingEntity target, CoronaAttackContext context) {
        // The boss must stand on the ground, see the target, and be 5 to 18 blocks from it
        // inclusive.
        return boss.onGround()
                && context.distance() >= MIN_DISTANCE && context.distance() <= MAX_DISTANCE
                && boss.hasLineOfSight(target);
    }

    @Override
    public float getWeightMultiplier(LivingEntity target, CoronaAttackContext context) {
        double d = context.distance();
        // Worked case: at 8 blocks, health at 40%, two players and a target that is not fleeing,
        // the weight is 1.6 * 1.2 * 1.15 = 2.208.
        float distance = d <= 10 ? 1.6F : (d <= 14 ? 1.0F : 0.7F);
        return distance * (context.healthFraction() <= 0.5F ? 1.2F : 1.0F)
                * (context.playerCount() >= 2 ? 1.15F : 1.0F)
                * (context.targetFleeing() ? 0.7F : 1.0F);
    }

    @Override
    protected void onStart(LivingEntity target) {
        // Clears per-run state so no lock or victim from an earlier run of this object carries
        // over before the new lane is aimed.
        locked = false;
        grabbedId = null;
        direction = flatToward(target);
        dashLength = lengthFor(target);
        boss.getNavigation().stop();
        play(CoronaAnim.GRAB_DASH, PREPARE_TICKS, 12);
        enter(PHASE_PREPARE, CoronaAttackState.ATTACK_PREPARE);
        // Opening cue: sound plus an action-bar warning to nearby players.
        boss.playSound(ModSounds.CORONA_BUTCHER.get(), 3.0F, 1.0F);
        for (Player nearby : CoronaTargeting.nearbyPlayers(boss, 48.0, 16)) {
            nearby.displayClientMessage(Component.translatable("message.daldatia.corona_butcher"), true);
        }
    }

    @Override
    protected void onStop(boolean interrupted) {
        // Runs before the other resets, so a victim still pinned when the attack stops, for any
        // reason, gets its stun released.
        release(); // never pin a player past the end of the attack
        boss.setButcherTarget(null);
        boss.setKnockbackImmune(false);
        boss.setMissVulnerable(false);
        // Zeroing only horizontal motion stops a cut-off dash from sliding on, while gravity keeps
        // acting through the kept y component.
        if (phase == PHASE_DASH || interrupted) {
            Vec3 motion = boss.getDeltaMovement();
            boss.setDeltaMovement(0, motion.y, 0);
        }
    }

    private void enter(int newPhase, CoronaAttackState state) {
        phase = newPhase;
        // Taking elapsed() here restarts the phase-relative tick count at 0.
        phaseStart = elapsed();
        setState(state);
    }

    private Vec3 flatToward(LivingEntity target) {
        // Only x and z differ, so the lane stays level even when the target stands higher or
        // lower.
        Vec3 v = new Vec3(target.getX() - boss.getX(), 0, target.getZ() - boss.getZ());
        if (v.lengthSqr() < 0.0001) {
            // If the target is within 0.01 blocks horizontally, the boss's flattened look
            // direction is used, and plain +Z is used if that is degenerate too, for example when
            // looking straight up.
            v = boss.getLookAngle().multiply(1, 0, 1);
        }
        return v.lengthSqr() < 0.0001 ? new Vec3(0, 0, 1) : v.normalize();
    }

    private double lengthFor(LivingEntity target) {
        // Distance plus OVERSHOOT, clamped to 8..18: a target 2 blocks away gives 8, one 6 away
        // gives 10, and one 16 away gives 18 rather than 20.
        return Math.max(MIN_DASH_LENGTH, Math.min(MAX_DASH_LENGTH,
                boss.distanceTo(target) + OVERSHOOT));
    }

    private void lookAlong() {
        // Aims the head at a point 10 blocks along the lane at eye height, so the boss faces the
        // dash direction rather than the target.
        boss.getLookControl().setLookAt(
                boss.getX() + direction.x * 10, boss.getEyeY(), boss.getZ() + direction.z * 10);
    }

    @Override
    protected boolean onTick(LivingEntity target) {
        int inPhase = elapsed() - phaseStart;
        // Off the server nothing is simulated and true is returned at once; on the server true
        // comes only after END or MISS recovery has run out.
        if (!(boss.level() instanceof ServerLevel level)) {
            return true;
        }
        switch (phase) {
            case PHASE_PREPARE -> prepare(level, target, inPhase);
            case PHASE_DASH -> dash(level, inPhase);
            case PHASE_GRAB -> {
                if (grabTick(level)) {
                    enter(PHASE_END, CoronaAttackState.ATTACK_RECOVERY);
                }
            }
            case PHASE_END -> {
                boss.getNavigation().stop();
                if (inPhase >= END_RECOVERY_TICKS) {
                    return true;
                }
            }
            default -> {
                // Whiffed grab: she stands exposed briefly.
                Vec3 motion = boss.getDeltaMovement();
                // Horizontal drift decays by 20% per tick, so the 0.35 left by miss falls to 0.28,
                // then 0.224, and so on.
                boss.setDeltaMovement(motion.x * 0.8, motion.y, motion.z * 0.8);
                // The miss waits 46 ticks, against 10 for a completed grab, which keeps the boss
                // exposed longer after a whiff.
                if (inPhase >= MISS_RECOVERY_TICKS) {
                    return true;
                }
            }
        }
        return false;
    }

    /** Wind-up: follow the target until the lane locks, then dash. */
    private void prepare(ServerLevel level, LivingEntity target, int inPhase) {
        boss.getNavigation().stop();
        if (!locked) {
            // Until locked, the lane keeps following the target.
            direction = flatToward(target);
            dashLength = lengthFor(target);
            if (inPhase >= PREPARE_TICKS - LOCK_BEFORE_END_TICKS) {
                // Lane locked; direction no longer follows the target.
                locked = true;
                boss.playSound(ModSounds.CORONA_BUTCHER.get(), 2.5F, 1.5F);
            }
        }
        lookAlong();
        // Lane markers appear on inPhase 6, 9 and 12 as CRIT, then from 15 on as FLAME once the
        // lane is locked.
        if (inPhase >= 4 && inPhase % 3 == 0) {
            ParticleOptions line = locked ? ParticleTypes.FLAME : ParticleTypes.CRIT;
            // One marker per 2 blocks up to dashLength at ground height, so a 10-block lane shows
            // markers at 2, 4, 6, 8 and 10.
            for (double d = 2.0; d <= dashLength; d += 2.0) {
                double x = boss.getX() + direction.x * d;
                double z = boss.getZ() + direction.z * d;
                level.sendParticles(line, x,
                        CoronaTargeting.groundY(level, x, boss.getY(), z, boss.getY()) + 0.15, z,
                        1, 0.0, 0.0, 0.0, 0.0);
            }
        }
        if (inPhase % 4 == 0) {
            level.sendParticles(ParticleTypes.CRIT, boss.getX(), boss.getY() + 2.0,
                    boss.getZ(), 3, 0.3, 0.2, 0.3, 0.1);
        }
        if (inPhase >= PREPARE_TICKS) {
            // startPos records where the dash begins; dash measures its travelled distance from
            // here.
            startPos = boss.position();
            // Knockback immunity lasts only through the dash; miss and onStop both clear it.
            boss.setKnockbackImmune(true);
            enter(PHASE_DASH, CoronaAttackState.ATTACK_ACTIVE);
        }
    }

    /** The committed dash: full horizontal commitment, no damage. */
    private void dash(ServerLevel level, int inPhase) {
        lookAlong();
        Vec3 motion = boss.getDeltaMovement();
        // Horizontal velocity is set afresh every tick rather than added, so the speed stays
        // constant and the vertical motion is kept.
        boss.setDeltaMovement(direction.x * DASH_SPEED, motion.y, direction.z * DASH_SPEED);

        level.sendParticles(ParticleTypes.CRIT, boss.getX(), boss.getY() + 0.8,
                boss.getZ(), 3, 0.3, 0.4, 0.3, 0.05);
        level.sendParticles(ParticleTypes.FLAME, boss.getX(), boss.getY() + 0.3,
                boss.getZ(), 2, 0.2, 0.1, 0.2, 0.01);

        // The catch test runs before any end condition, so a target touched on the last possible
        // tick is still grabbed.
        LivingEntity caught = findGrabTarget(level);
        if (caught != null) {
            beginGrab(level, caught);
            return;
        }
        double travelled = Math.sqrt(Math.pow(boss.getX() - startPos.x, 2)
                + Math.pow(boss.getZ() - startPos.z, 2));
        // A wall bump counts only from the third dash tick onward.
        boolean wallHit = inPhase >= MIN_TICKS_BEFORE_BLOCKED && boss.horizontalCollision;
        if (wallHit || travelled >= dashLength || inPhase >= MAX_DASH_TICKS
                || cliffAhead(level)) {
            miss();
        }
    }

    private LivingEntity findGrabTarget(ServerLevel level) {
        // The box is the boss's own box widened by 0.6 horizontally and shifted half a block ahead
        // along the lane, so it catches what the boss is about to run into.
        AABB lane = boss.getBoundingBox().inflate(GRAB_INFLATE, 0, GRAB_INFLATE)
                .move(direction.x * 0.5, 0, direction.z * 0.5);
        for (LivingEntity entity : BossMobTargeting.playersAndMobs(level, boss, 48.0)) {
            if (!CoronaEntity.isValidTarget(entity) || !lane.intersects(entity.getBoundingBox())) {
                continue;
            }
            // Flying / jumping targets stay clear.
            if (entity.getY() - boss.getY() >= JUMP_AVOID_HEIGHT) {
                continue;
            }
            // Returns the first match in iteration order, so only one entity can be grabbed even
            // when several stand in the lane.
            return entity;
        }
        return null;
    }

    private boolean cliffAhead(ServerLevel level) {
        double x = boss.getX() + direction.x * 2.5;
        double z = boss.getZ() + direction.z * 2.5;
        // Probes the ground 2.5 blocks ahead; if it lies more than 2.5 blocks below the boss's
        // feet, the dash ends as a miss instead of running off the edge.
        return CoronaTargeting.groundY(level, x, boss.getY(), z, boss.getY() - 10.0)
                < boss.getY() - CLIFF_DROP;
    }

    private void miss() {
        boss.setKnockbackImmune(false);
        boss.setMissVulnerable(true);
        // Leaves a 0.35 forward drift, which the miss branch of onTick then damps.
        boss.setDeltaMovement(direction.x * 0.35, boss.getDeltaMovement().y, direction.z * 0.35);
        play(CoronaAnim.GRAB_MISS);
        enter(PHASE_MISS, CoronaAttackState.ATTACK_RECOVERY);
    }

    private void beginGrab(ServerLevel level, LivingEntity entity) {
        grabbedId = entity.getUUID();
        double groundY = entity.onGround()
                ? entity.getY()
                : Math.max(entity.getY() - 1.5, CoronaTargeting.groundY(
                level, entity.getX(), entity.getY(), entity.getZ(), entity.getY()));
        pinPos = new Vec3(entity.getX(), groundY, entity.getZ());

        boss.setButcherTarget(grabbedId);
        boss.setDeltaMovement(0, boss.getDeltaMovement().y, 0);
        boss.getNavigation().stop();
        // The stun is applied once here and removed by release, not left to expire.
        StunEffect.apply(entity, PIN_STUN_TICKS);
        level.sendParticles(ParticleTypes.CRIT, entity.getX(), entity.getY() + 1.0,
                entity.getZ(), 12, 0.4, 0.5, 0.4, 0.15);
        boss.playSound(ModSounds.CORONA_GRAB.get(), 2.5F, 0.9F);
        play(CoronaAnim.GRAB_HIT);
        enter(PHASE_GRAB, CoronaAttackState.BUTCHER_GRAB);
    }

    /** Holds the grab; returns true when it is over. */
    private boolean grabTick(ServerLevel level) {
        int t = elapsed() - phaseStart;
        Entity entity = grabbedId == null ? null : level.getEntity(grabbedId);
        LivingEntity grabbed = entity instanceof LivingEntity living ? living : null;
        // Any of these ends the grab early: the entity is gone, no longer a valid target, in
        // another level, more than 4 blocks from the pin, or past MAX_PIN_TICKS.
        boolean lost = grabbed == null || !CoronaEntity.isValidTarget(grabbed)
                || grabbed.level() != level
                || grabbed.position().distanceTo(pinPos) > ESCAPE_DISTANCE
                || t > MAX_PIN_TICKS;
        if (lost) {
            release();
            return true;
        }

        boss.getNavigation().stop();
        boss.setDeltaMovement(0, boss.getDeltaMovement().y, 0);
        boss.getLookControl().setLookAt(grabbed, 60.0F, 60.0F);
        // The victim is snapped back to the pin before this tick's hit, so each swing lands on the
        // pinned position.
        holdInPlace(grabbed);

        // Timeline from the grab: slash state at 2, swings at 8, 15, 21 and 26, finish state at
        // 28, heavy hit at 36, release at 38.
        if (t == SLASH_STATE_START) {
            setState(CoronaAttackState.BUTCHER_SLASH);
        }
        for (int slashTick : SLASH_TICKS) {
            if (t == slashTick) {
                cleaverHit(level, grabbed, SLASH_DAMAGE_MULTIPLIER, false);
            }
        }
        if (t == FINISH_STATE_START) {
            setState(CoronaAttackState.BUTCHER_FINISH);
        }
        if (t == FINAL_HIT_TICK) {
            cleaverHit(level, grabbed, FINAL_DAMAGE_MULTIPLIER, true);
        }
        if (t >= RELEASE_TICK) {
            // The stun is lifted before the throw so the victim can be moved by it.
            release();
            if (grabbed.isAlive()) {
                // The finisher throws the player clear.
                Vec3 away = new Vec3(grabbed.getX() - boss.getX(), 0,
                        grabbed.getZ() - boss.getZ());
                if (away.lengthSqr() < 0.0001) {
                    away = direction;
                } else {
                    away = away.normalize();
                }
                // Vanilla knockback pushes opposite to the given vector, so passing the negated
                // away vector throws the victim away from the boss.
                grabbed.knockback(FINAL_KNOCKBACK, -away.x, -away.z);
                grabbed.setDeltaMovement(grabbed.getDeltaMovement().add(0, 0.4, 0));
                // Marks the velocity change so the server sends it to the client.
                grabbed.hurtMarked = true;
            }
            return true;
        }
        return false;
    }

    private void cleaverHit(ServerLevel level, LivingEntity grabbed, float multiplier, boolean finisher) {
        // A reset i-frame window, or every swing of the chain after the first
        // is silently eaten.
        grabbed.invulnerableTime = 0;
        // Damage is the boss's attack damage times the multiplier, taken as a mob attack from the
        // boss.
        grabbed.hurt(level.damageSources().mobAttack(boss), boss.getAttackDamage() * multiplier);
        if (!finisher) {
            // Grapple swings must not fling the grabbed player away from the
            // pin.
            cancelKnockback(grabbed);
        }
        level.sendParticles(ParticleTypes.SWEEP_ATTACK, grabbed.getX(), grabbed.getY() + 1.2,
                grabbed.getZ(), 1, 0.0, 0.0, 0.0, 0.0);
        level.sendParticles(new BlockParticleOption(ParticleTypes.BLOCK, Blocks.REDSTONE_BLOCK.defaultBlockState()),
                grabbed.getX(), grabbed.getY() + 1.1, grabbed.getZ(),
                finisher ? 20 : 8, 0.3, 0.4, 0.3, 0.1);
        boss.playSound(finisher ? ModSounds.CORONA_CLEAVER_HEAVY.get()
                        : ModSounds.CORONA_CLEAVER.get(),
                finisher ? 2.5F : 1.8F, finisher ? 0.8F : 1.0F);
    }

    private void cancelKnockback(LivingEntity entity) {
        // Clears horizontal motion and any upward motion but keeps downward motion, so the victim
        // neither drifts off the pin nor hangs in the air.
        entity.setDeltaMovement(0, Math.min(entity.getDeltaMovement().y, 0.0), 0);
        entity.hurtMarked = true;
    }

    private void holdInPlace(LivingEntity entity) {
        // Within 0.3 blocks nothing is moved, which avoids teleporting the victim every tick.
        if (entity.position().distanceTo(pinPos) > RESNAP_DISTANCE) {
            // Players move through their connection's teleport so the client gets the new
            // position; other entities are placed directly.
            if (entity instanceof ServerPlayer player) {
                player.connection.teleport(pinPos.x, pinPos.y, pinPos.z,
                        player.getYRot(), player.getXRot());
            } else {
                entity.setPos(pinPos.x, pinPos.y, pinPos.z);
            }
            cancelKnockback(entity);
        }
    }

    private void release() {
        // Calling this again is harmless: once grabbedId is null, only the butcher target is
        // cleared.
        if (grabbedId != null && boss.level() instanceof ServerLevel level) {
            Entity entity = level.getEntity(grabbedId);
            if (entity instanceof LivingEntity living) {
                StunEffect.release(living);
            }
        }
        grabbedId = null;
        boss.setButcherTarget(null);
    }
}
