/*
 * Runs a close-range grab as a state machine: after a windup, tryGrab checks reach, height and a
 * forward cone; a miss leads to a whiff recovery, while a hit stores the victim. The victim is
 * then pinned in front of the boss through hold, impale windup, impale pause and leap, and thrown
 * forward and down at the leap apex. After the throw the attack waits for the victim to land,
 * slams it for damage and stun, and ends when both are down or a cap runs out. Every holding state
 * checks victimValid first and falls to the end state when the victim is gone.
 */
package com.daldatia.entity.attack;

import com.daldatia.effect.DecayEffect;
import com.daldatia.effect.StunEffect;
import com.daldatia.entity.BossMobTargeting;
import com.daldatia.entity.DaldaTiaEntity;
import com.daldatia.entity.animation.DecayAnim;
import com.daldatia.registry.ModParticles;
import com.daldatia.registry.ModSounds;

import net.minecraft.core.BlockPos;
import net.minecraft.core.particles.BlockParticleOption;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;

public class GrabAttack extends DecayAttack {

    public static final int STAGE_HOLD = 6;
    public static final int STAGE_IMPALE_WINDUP = 7;
    public static final int STAGE_IMPALE_STRIKE = 8;
    public static final int STAGE_LEAP = 9;
    public static final int STAGE_THROW = 10;

    private static final double MIN_RANGE = 2.5;
    private static final double MAX_RANGE = 8.0;
    private static final double GRAB_REACH = 6.5;
    /**
     * About 0.819; a target more than 35 degrees off the boss's horizontal facing cannot be
     * grabbed.
     */
    private static final double GRAB_MIN_COS = Math.cos(Math.toRadians(35.0));
    private static final int WINDUP_TICKS = 16;
    private static final int WHIFF_RECOVER_TICKS = 30;

    private static final float EXPECTED_LEAP_TICKS = 11f;

    private static final int AFTER_THROW_MIN_TICKS = 26;

    private static final int HOLD_TICKS = 10;
    private static final int IMPALE_WINDUP_TICKS = 8;
    private static final int IMPALE_PAUSE_TICKS = 6;
    private static final float IMPALE_DAMAGE = 10.0f;
    private static final int IMPALE_DECAY_DURATION_TICKS = 200;

    private static final double LEAP_UP_SPEED = 1.05;

    private static final double LEAP_FORWARD_SPEED = 0.20;
    private static final int LEAP_MIN_TICKS = 6;
    private static final int LEAP_MAX_TICKS = 30;

    private static final double THROW_HORIZONTAL_SPEED = 1.4;
    private static final double THROW_DOWN_SPEED = -0.9;

    private static final float SLAM_DAMAGE = 8.0f;
    private static final int STUN_TICKS = 50;

    private static final int AFTER_THROW_MAX_TICKS = 60;

    private static final int END_RECOVER_TICKS = 12;
    private static final double HOLD_FORWARD = 2.3;
    private static final double HOLD_HEIGHT = 1.3;

    private static final int STATE_WINDUP = 0;
    private static final int STATE_WHIFF = 1;
    private static final int STATE_HOLD = 2;
    private static final int STATE_IMPALE_WINDUP = 3;
    private static final int STATE_IMPALE_PAUSE = 4;
    private static final int STATE_LEAP = 5;
    private static final int STATE_AFTER_THROW = 6;
    private static final int STATE_END = 7;

    private int state;
    private int stateStart;
    /**
     * Set only by a successful tryGrab; it stays null after a miss.
     */
    private LivingEntity victim;
    private boolean victimLanded;
    private boolean recoverStageSet;

    public GrabAttack(DaldaTiaEntity boss) {
        super(boss, DecayAttackType.GRAB);
    }

    /**
     * Players qualify unless they are in creative or spectator mode; other entities must be
     * hostile mobs and not another boss. Dead, null and stunned targets are refused.
     */
    private boolean isGrabbable(LivingEntity target) {
        if (target == null || !target.isAlive() || StunEffect.isStunned(target)) {
            return false;
        }
        if (target instanceof Player player) {
            return !player.isCreative() && !player.isSpectator();
        }
        return !BossMobTargeting.isOtherBoss(boss, target)
                && BossMobTargeting.isHostileMob(boss, target);
    }

    /**
     * Needs a grabbable target 2.5 to 8 blocks away, line of sight, and a grounded boss.
     */
    @Override
    public boolean canStart(LivingEntity target) {
        double distance = boss.distanceTo(target);
        return isGrabbable(target)
                && boss.onGround()
                && distance >= MIN_RANGE
                && distance <= MAX_RANGE
                && boss.hasLineOfSight(target);
    }

    /**
     * Clears the per-run fields so a victim, a landing or a stage switch from an earlier run does
     * not carry over.
     */
    @Override
    protected void onStart(LivingEntity target) {
        victim = null;
        victimLanded = false;
        recoverStageSet = false;
        enter(STATE_WINDUP, 1);
        boss.getNavigation().stop();
        play(DecayAnim.GRAB_DASH, WINDUP_TICKS, 18f);
    }

    @Override
    protected void onStop(boolean interrupted) {
        victim = null;
    }

    private void enter(int newState, int stage) {
        state = newState;
        stateStart = elapsed();
        setStage(stage);
    }

    /**
     * Horizontal facing of the boss; when it looks nearly straight up or down, the flat vector is
     * tiny and +Z is used instead.
     */
    private Vec3 flatForward() {
        Vec3 look = boss.getLookAngle().multiply(1.0, 0.0, 1.0);
        return look.lengthSqr() < 1.0e-4 ? new Vec3(0, 0, 1) : look.normalize();
    }

    /**
     * The same-level check also treats a victim that changed dimension as lost.
     */
    private boolean victimValid() {
        return victim != null
                && victim.isAlive()
                && !victim.isRemoved()
                && victim.level() == boss.level();
    }

    @Override
    protected boolean onTick(LivingEntity target) {
        int inState = elapsed() - stateStart;
        switch (state) {
            case STATE_WINDUP -> {
                boss.getNavigation().stop();
                boss.getLookControl().setLookAt(target, 60.0f, 60.0f);
                // The grab is decided once, on tick 16 of the windup; there is no retry.
                if (inState >= WINDUP_TICKS) {
                    if (tryGrab(target)) {
                        enter(STATE_HOLD, STAGE_HOLD);
                        play(DecayAnim.GRAB_SUCCESS, 18.0f, 7.5f, 24f, 21f);
                        boss.playSound(SoundEvents.PLAYER_ATTACK_STRONG, 2.0f, 0.5f);
                    } else {
                        enter(STATE_WHIFF, 3);
                        play(DecayAnim.GRAB_FAIL);
                    }
                }
            }
            case STATE_WHIFF -> {
                if (inState >= WHIFF_RECOVER_TICKS) {
                    return true;
                }
            }
            case STATE_HOLD -> {
                // break leaves the switch so onTick returns false, and the end state then waits
                // END_RECOVER_TICKS (12) before finishing.
                if (!victimValid()) {
                    enter(STATE_END, 3);
                    break;
                }
                hold();
                if (inState >= HOLD_TICKS) {
                    enter(STATE_IMPALE_WINDUP, STAGE_IMPALE_WINDUP);
                }
            }
            case STATE_IMPALE_WINDUP -> {
                if (!victimValid()) {
                    enter(STATE_END, 3);
                    break;
                }
                hold();
                if (inState >= IMPALE_WINDUP_TICKS) {
                    impale();
                    enter(STATE_IMPALE_PAUSE, STAGE_IMPALE_STRIKE);
                }
            }
            case STATE_IMPALE_PAUSE -> {
                if (!victimValid()) {
                    enter(STATE_END, 3);
                    break;
                }
                hold();
                if (inState >= IMPALE_PAUSE_TICKS) {
                    Vec3 f = flatForward();
                    // Launches the boss mostly upward at 1.05 with a 0.2 push along its facing,
                    // carrying the pinned victim, since hold() runs every leap tick.
                    boss.setDeltaMovement(f.x * LEAP_FORWARD_SPEED, LEAP_UP_SPEED, f.z * LEAP_FORWARD_SPEED);
                    boss.hasImpulse = true;
                    boss.playSound(ModSounds.DECAY_ROAR.get(), 2.5f, 1.2f);
                    enter(STATE_LEAP, STAGE_LEAP);
                    warp(EXPECTED_LEAP_TICKS, 30.0f);
                }
            }
            case STATE_LEAP -> {
                if (!victimValid()) {
                    enter(STATE_END, 3);
                    break;
                }
                hold();
                if (animTime() > 29.7f) {
                    holdAt(29.7f);
                }
                // The apex needs at least 6 ticks and vertical speed at or below zero; after 30
                // ticks the throw happens anyway.
                boolean apex = inState >= LEAP_MIN_TICKS && boss.getDeltaMovement().y <= 0.0;
                if (apex || inState >= LEAP_MAX_TICKS) {
                    throwVictim();
                    warp(1f, 30.0f);
                    enter(STATE_AFTER_THROW, STAGE_THROW);
                }
            }
            case STATE_AFTER_THROW -> {
                // Clearing fallDistance each tick keeps normal fall damage from adding to the
                // slam.
                if (victimValid()) {
                    victim.fallDistance = 0.0f;
                    // Landing counts only from tick 3 after the throw, and victimLanded makes the
                    // slam happen once.
                    if (!victimLanded && inState >= 3 && victim.onGround()) {
                        victimLanded = true;
                        slam();
                    }
                }
                // Switches to stage 3 once, on tick 6 after the throw.
                if (!recoverStageSet && inState >= 6) {
                    recoverStageSet = true;
                    setStage(3);
                }
                // The victim counts as down if it landed or is no longer valid; even with both
                // down, the attack lasts at least 26 ticks (e.g. both land at tick 15, it ends at
                // 26), and at 60 it ends regardless.
                boolean bothDown = (victimLanded || !victimValid()) && boss.onGround();
                if ((bothDown && inState >= AFTER_THROW_MIN_TICKS) || inState >= AFTER_THROW_MAX_TICKS) {
                    return true;
                }
            }
            default -> {
                if (inState >= END_RECOVER_TICKS) {
                    return true;
                }
            }
        }
        return false;
    }

    private boolean tryGrab(LivingEntity target) {
        if (!isGrabbable(target)) {
            return false;
        }
        double dx = target.getX() - boss.getX();
        double dz = target.getZ() - boss.getZ();
        double horizontal = Math.sqrt(dx * dx + dz * dz);
        // Reach grows with target width: a 0.6-wide target may be up to 6.8 blocks away
        // horizontally, and no more than 3 blocks higher or lower.
        if (horizontal > GRAB_REACH + target.getBbWidth() * 0.5
                || Math.abs(target.getY() - boss.getY()) > 3.0) {
            return false;
        }
        // Target must lie within the forward cone of the boss
        if (horizontal > 1.0e-3) {
            Vec3 f = flatForward();
            // The dot product of the offset with the unit forward vector, divided by the distance,
            // is the cosine of the angle off facing; the cone is skipped when the target is almost
            // exactly at the boss.
            if ((dx * f.x + dz * f.z) / horizontal < GRAB_MIN_COS) {
                return false;
            }
        }
        victim = target;
        return true;
    }

    /**
     * Pins the victim 2.3 blocks ahead and 1.3 blocks up. Velocity and fallDistance are cleared
     * before the collision test, so a victim whose target box is blocked still stays still that
     * tick at its current spot.
     */
    private void hold() {
        Vec3 f = flatForward();
        double x = boss.getX() + f.x * HOLD_FORWARD;
        double y = boss.getY() + HOLD_HEIGHT;
        double z = boss.getZ() + f.z * HOLD_FORWARD;
        victim.fallDistance = 0.0f;
        victim.setDeltaMovement(Vec3.ZERO);
        AABB moved = victim.getBoundingBox().move(x - victim.getX(), y - victim.getY(), z - victim.getZ());
        if (!boss.level().noCollision(victim, moved)) {
            return;
        }
        // Server players are moved through their connection so their client receives the new
        // position.
        if (victim instanceof ServerPlayer serverPlayer) {
            serverPlayer.connection.teleport(x, y, z, serverPlayer.getYRot(), serverPlayer.getXRot());
        } else {
            victim.setPos(x, y, z);
        }
    }

    private void impale() {
        boss.swing(InteractionHand.MAIN_HAND);
        boss.playSound(SoundEvents.PLAYER_ATTACK_CRIT, 2.5f, 0.6f);
        // Decay is applied only if the hit landed; its level is phase ordinal plus one, capped at
        // 4 (ordinal 0 gives 1, ordinal 5 gives 4), for 200 ticks.
        if (victim.hurt(boss.damageSources().mobAttack(boss), IMPALE_DAMAGE)) {
            DecayEffect.apply(victim,
                    Math.min(4, boss.getPhase().ordinal() + 1),
                    IMPALE_DECAY_DURATION_TICKS);
        }
        if (boss.level() instanceof ServerLevel level) {
            level.sendParticles(ParticleTypes.CRIT,
                    victim.getX(), victim.getY() + 1.0, victim.getZ(), 25, 0.4, 0.5, 0.4, 0.3);
            level.sendParticles(ParticleTypes.SCULK_SOUL,
                    victim.getX(), victim.getY() + 1.0, victim.getZ(), 10, 0.3, 0.4, 0.3, 0.05);
        }
    }

    private void throwVictim() {
        Vec3 f = flatForward();
        // Sends the victim along the boss facing at 1.4 and down at 0.9; hurtMarked makes the new
        // velocity reach the client.
        victim.setDeltaMovement(f.x * THROW_HORIZONTAL_SPEED, THROW_DOWN_SPEED, f.z * THROW_HORIZONTAL_SPEED);
        victim.hurtMarked = true;
        boss.playSound(SoundEvents.PLAYER_ATTACK_KNOCKBACK, 2.5f, 0.5f);
    }

    private void slam() {
        // The stun is applied whether or not the damage call succeeds.
        victim.hurt(boss.damageSources().mobAttack(boss), SLAM_DAMAGE);
        StunEffect.apply(victim, STUN_TICKS);
        if (boss.level() instanceof ServerLevel level) {
            BlockPos below = BlockPos.containing(victim.getX(), victim.getY() - 0.5, victim.getZ());
            BlockState ground = level.getBlockState(below);
            // Air below the victim is replaced by stone, so the block particles always have a
            // block to show.
            if (ground.isAir()) {
                ground = Blocks.STONE.defaultBlockState();
            }
            level.sendParticles(new BlockParticleOption(ParticleTypes.BLOCK, ground),
                    victim.getX(), victim.getY() + 0.2, victim.getZ(), 40, 1.0, 0.1, 1.0, 0.2);
            level.sendParticles(ModParticles.DECAY_SPORE.get(),
                    victim.getX(), victim.getY() + 0.5, victim.getZ(), 15, 0.8, 0.3, 0.8, 0.03);
        }
        // A null player makes the impact sound play for every nearby player.
        boss.level().playSound(null, victim.getX(), victim.getY(), victim.getZ(),
                ModSounds.APOCALYPSE_IMPACT.get(), SoundSource.HOSTILE, 2.0f, 1.6f);
    }
}
