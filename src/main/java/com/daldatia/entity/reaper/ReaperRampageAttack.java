/*
 * Runs the rampage as a tick-driven state machine. onStart seeds the aim and enters preparation,
 * then onTick sends each server tick to the handler for the current phase; each handler calls
 * enter to switch phase and state. Handlers time themselves from phaseStart, so timing restarts at
 * zero in each phase. The combo instead waits on the animation clock from animTime, matched
 * against beatTime. A cap counted from activeStart forces the exhausted phase if dash, combo and
 * finish run too long, and onStop clears the exhausted flag and leftover horizontal motion.
 */
package com.daldatia.entity.reaper;

import com.daldatia.entity.BossMobTargeting;
import com.daldatia.entity.JoyfulReaperEntity;
import com.daldatia.registry.ModSounds;

import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.util.Mth;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.phys.Vec3;

/**
 * Rampage: a telegraphed dash followed by a slash combo, a heavy finisher
 * and an exhausted window.
 *
 *   1. PREPARE   - stands still, tracks the target and marks the future dash
 *                  line with particles; the direction locks 10 ticks before
 *                  the dash.
 *   2. DASH      - a fast run along the locked direction; stops near a
 *                  target, at a wall, at the dash length or after 14 ticks.
 *   3. COMBO     - 5 slashes on the 3/12/20 beats of a 24-tick swing loop
 *                  while following the target.
 *   4. FINISH    - one heavy slash.
 *   5. EXHAUSTED - the boss stands still and pants for 60 ticks.
 */
public class ReaperRampageAttack extends ReaperAttack {
    private static final double MAX_DISTANCE = 20.0;
    private static final int PREPARE_TICKS = 24;
    /**
     * Tracking stops at inPhase 24 - 10 = 14, which leaves ten ticks of fixed aim before the dash.
     */
    private static final int LOCK_BEFORE_END_TICKS = 10;
    private static final double DASH_SPEED = 0.95;
    /**
     * At 0.95 blocks per tick, 14 ticks set about 13.3 blocks of motion, so a long dash can end on
     * time before reaching a 14-block length.
     */
    private static final int MAX_DASH_TICKS = 14;
    private static final double MAX_DASH_LENGTH = 14.0;
    private static final double STOP_NEAR_PLAYER = 2.4;
    /**
     * Wall contact is ignored for the first 3 dash ticks.
     */
    private static final int MIN_TICKS_BEFORE_BLOCKED = 3;

    private static final int COMBO_HITS = 5;
    private static final int[] BEATS = {3, 12, 20};
    private static final int BEAT_LOOP_TICKS = 24;

    private static final double COMBO_FOLLOW_SPEED = 0.5;
    private static final int FINISH_HOLD_TICKS = 4;
    private static final int ANIM_WINDUP_POSE = 8;

    private static final int EXHAUST_TICKS = 60;
    /**
     * Counted from activeStart, the first dash tick; once it is exceeded during dash, combo or
     * finish, onTick forces the exhausted phase.
     */
    private static final int MAX_ACTIVE_TICKS = 84;

    private static final double SLASH_REACH = 3.6;
    /**
     * cos(80°) is about 0.17, so the hit arc spans 160 degrees around the facing.
     */
    private static final double HALF_ANGLE_DEGREES = 80.0;
    private static final double VERTICAL_REACH = 2.4;

    private static final float COMBO_DAMAGE_MULTIPLIER = 0.7f;
    private static final float FINISH_DAMAGE_MULTIPLIER = 1.5f;
    private static final double COMBO_KNOCKBACK = 0.2;
    private static final double FINISH_KNOCKBACK = 1.0;

    private static final int PHASE_PREPARE = 0;
    private static final int PHASE_DASH = 1;
    private static final int PHASE_COMBO = 2;
    private static final int PHASE_FINISH = 3;
    private static final int PHASE_EXHAUSTED = 4;

    /**
     * Compared against the PHASE_ constants; any value past PHASE_FINISH falls to the exhausted
     * branch in onTick.
     */
    private int phase;
    /**
     * Value of elapsed() at the last enter call; each handler's inPhase is measured from it.
     */
    private int phaseStart;
    private int activeStart;
    private boolean locked;
    private Vec3 direction = new Vec3(0, 0, 1);
    private double dashLength;
    private Vec3 startPos = Vec3.ZERO;
    /**
     * Light slashes fired so far; it also picks the side of the trail sweep and the pitch of the
     * slash sound.
     */
    private int comboDone;
    /**
     * Index of the next beat to wait for; it keeps growing past 2 because beatTime wraps it into
     * later loops.
     */
    private int beatIndex;
    /**
     * boss.tickCount at which the combo may issue its next navigation order; zero forces one on
     * the first combo tick.
     */
    private int repathAtTick;

    public ReaperRampageAttack(JoyfulReaperEntity boss) {
        super(boss, ReaperAttackType.TRANSCENDENT_REAPER_RAMPAGE);
    }

    @Override
    public boolean canStart(LivingEntity target, ReaperAttackContext context) {
        return boss.onGround() && context.distance() <= MAX_DISTANCE;
    }

    @Override
    public float getWeightMultiplier(LivingEntity target, ReaperAttackContext context) {
        float distanceMultiplier;
        double distance = context.distance();
        if (distance < 5.0) {
            distanceMultiplier = 0.8f;
        } else if (distance <= 14.0) {
            distanceMultiplier = 1.3f;
        } else {
            distanceMultiplier = 0.9f;
        }
        // Example: a target 8 blocks away at 25% health gives 1.3 × 1.4 = 1.82; at 4 blocks and
        // full health the result is 0.8.
        float healthMultiplier = context.healthFraction() <= 0.3f ? 1.4f
                : context.healthFraction() <= 0.5f ? 1.2f : 1.0f;
        return distanceMultiplier * healthMultiplier;
    }

    @Override
    protected void onStart(LivingEntity target) {
        boss.getNavigation().stop();
        locked = false;
        comboDone = 0;
        direction = flatToward(target);
        dashLength = lengthFor(target);
        enter(PHASE_PREPARE, ReaperState.ATTACK_PREPARE);
        play(ReaperAnim.ATTACK, LOCK_BEFORE_END_TICKS, ANIM_WINDUP_POSE, BEAT_LOOP_TICKS, 9);
        boss.playSound(ModSounds.REAPER_RAMPAGE.get(), 3.0f, 1.0f);
        for (Player player : ReaperTargeting.nearbyPlayers(boss, 48.0, 16)) {
            player.displayClientMessage(Component.translatable("message.daldatia.joyful_reaper_rampage"), true);
        }
    }

    @Override
    protected void onStop(boolean interrupted) {
        // Cleared on every stop, so an interrupted exhausted phase does not leave the flag set.
        boss.setExhausted(false);
        // Only horizontal speed is zeroed, so a stop mid-dash does not leave the boss sliding,
        // while gravity still acts.
        if (phase == PHASE_DASH || interrupted) {
            Vec3 motion = boss.getDeltaMovement();
            boss.setDeltaMovement(0.0, motion.y, 0.0);
        }
    }

    private void enter(int newPhase, ReaperState state) {
        phase = newPhase;
        phaseStart = elapsed();
        setState(state);
    }

    private Vec3 flatToward(LivingEntity target) {
        Vec3 flat = new Vec3(target.getX() - boss.getX(), 0.0, target.getZ() - boss.getZ());
        // Falls back to the flattened look direction when the target is almost straight above or
        // below, then to +Z if that is vertical too, so normalize never gets a near-zero vector.
        flat = flat.lengthSqr() < 1.0e-4 ? boss.getLookAngle().multiply(1.0, 0.0, 1.0) : flat;
        return flat.lengthSqr() < 1.0e-4 ? new Vec3(0, 0, 1) : flat.normalize();
    }

    private double lengthFor(LivingEntity target) {
        // Aims one block past the target and clamps the result to 4..14: a target 6 blocks away
        // gives 7, one at 2 gives 4, one at 20 gives 14.
        return Math.max(4.0, Math.min(MAX_DASH_LENGTH, boss.distanceTo(target) + 1.0));
    }

    private void lookAlong() {
        // Looks 10 blocks ahead along the dash direction at eye height, so the body faces the dash
        // line rather than the target.
        boss.getLookControl().setLookAt(
                boss.getX() + direction.x * 10.0, boss.getEyeY(), boss.getZ() + direction.z * 10.0);
    }

    @Override
    protected boolean onTick(LivingEntity target) {
        int inPhase = elapsed() - phaseStart;

        if (boss.level() instanceof ServerLevel level) {
            switch (phase) {
                case PHASE_PREPARE -> prepare(level, target, inPhase);
                case PHASE_DASH -> dash(level, target, inPhase);
                case PHASE_COMBO -> combo(level, target, inPhase);
                case PHASE_FINISH -> finish(level, target, inPhase);
                default -> {
                    boss.getNavigation().stop();
                    boss.setDeltaMovement(0.0, boss.getDeltaMovement().y, 0.0);
                    // Water and cloud puffs appear every 6 ticks over the 60-tick pant.
                    if (inPhase % 6 == 0) {
                        level.sendParticles(ParticleTypes.FALLING_WATER,
                                boss.getX(), boss.getY() + 2.0, boss.getZ(), 3, 0.3, 0.1, 0.3, 0.0);
                        level.sendParticles(ParticleTypes.CLOUD,
                                boss.getX(), boss.getY() + 1.2, boss.getZ(), 2, 0.4, 0.3, 0.4, 0.01);
                    }
                    if (inPhase >= EXHAUST_TICKS) {
                        return true;
                    }
                }
            }
            // Exhausted is left out of the range so the cap cannot restart that phase.
            if (phase >= PHASE_DASH && phase <= PHASE_FINISH
                    && elapsed() - activeStart > MAX_ACTIVE_TICKS) {
                beginExhausted(level);
            }
        } else {
            return true;
        }

        return false;
    }

    private void prepare(ServerLevel level, LivingEntity target, int inPhase) {
        boss.getNavigation().stop();
        // Direction and length follow the target each tick until inPhase 14; the lock check comes
        // after the update, so the aim from tick 14 is the one kept.
        if (!locked) {
            direction = flatToward(target);
            dashLength = lengthFor(target);
            if (inPhase >= PREPARE_TICKS - LOCK_BEFORE_END_TICKS) {
                locked = true;
                boss.playSound(ModSounds.REAPER_RAMPAGE.get(), 2.0f, 1.5f);
            }
        }
        lookAlong();

        // On even ticks four flames circle the boss, turning 0.4 rad and rising 0.06 blocks per
        // tick.
        if (inPhase % 2 == 0) {
            for (int i = 0; i < 4; i++) {
                double angle = i * Math.PI / 2.0 + inPhase * 0.4;
                level.sendParticles(ParticleTypes.SOUL_FIRE_FLAME,
                        boss.getX() + Math.cos(angle) * 0.9, boss.getY() + 0.3 + inPhase * 0.06,
                        boss.getZ() + Math.sin(angle) * 0.9, 1, 0.0, 0.0, 0.0, 0.0);
            }
        }

        // From tick 4, on every third tick, markers are placed at ground height every 2 blocks
        // along the planned path, for example at 2, 4 and 6 for a 7-block dash; they change from
        // crit to soul flame once the aim locks.
        if (inPhase >= 4 && inPhase % 3 == 0) {
            for (double s = 2.0; s <= dashLength; s += 2.0) {
                double tx = boss.getX() + direction.x * s;
                double tz = boss.getZ() + direction.z * s;
                level.sendParticles(locked ? ParticleTypes.SOUL_FIRE_FLAME : ParticleTypes.CRIT,
                        tx, ReaperTargeting.groundY(level, tx, boss.getY(), tz, boss.getY()) + 0.15, tz,
                        1, 0.0, 0.0, 0.0, 0.0);
            }
        }

        if (inPhase >= PREPARE_TICKS) {
            // The dash measures its distance from startPos, and the 84-tick cap counts from
            // activeStart.
            startPos = boss.position();
            activeStart = elapsed();
            enter(PHASE_DASH, ReaperState.RAMPAGE_DASH);
            play(ReaperAnim.FRENZY_SLASH);
        }
    }

    private void dash(ServerLevel level, LivingEntity target, int inPhase) {
        lookAlong();
        Vec3 motion = boss.getDeltaMovement();
        // Velocity is overwritten every tick, and the vertical part is kept so the boss still
        // falls.
        boss.setDeltaMovement(direction.x * DASH_SPEED, motion.y, direction.z * DASH_SPEED);
        level.sendParticles(ParticleTypes.SOUL_FIRE_FLAME,
                boss.getX(), boss.getY() + 0.6, boss.getZ(), 3, 0.3, 0.4, 0.3, 0.02);

        double traveled = Math.hypot(boss.getX() - startPos.x, boss.getZ() - startPos.z);
        boolean blocked = inPhase >= MIN_TICKS_BEFORE_BLOCKED && boss.horizontalCollision;
        boolean nearPlayer = false;
        // Any valid player or mob within 2.4 blocks stops the dash, not only the main target.
        for (LivingEntity player : BossMobTargeting.playersAndMobs(level, boss, 64.0)) {
            if (JoyfulReaperEntity.isValidTarget(player)
                    && boss.distanceTo(player) <= STOP_NEAR_PLAYER) {
                nearPlayer = true;
                break;
            }
        }
        if (nearPlayer || blocked || traveled >= dashLength || inPhase >= MAX_DASH_TICKS) {
            // Leaves a small forward drift instead of a hard stop.
            boss.setDeltaMovement(direction.x * 0.15, boss.getDeltaMovement().y, direction.z * 0.15);
            repathAtTick = 0;
            enter(PHASE_COMBO, ReaperState.RAMPAGE_COMBO);
            beatIndex = 0;
            // The animation clock may already be past early beats, so beatIndex skips every beat
            // at or before the current animation time; at animTime 14 it skips 3 and 12 and waits
            // for 20.
            while (beatTime(beatIndex) <= animTime()) {
                beatIndex++;
            }
        }
    }

    private void combo(ServerLevel level, LivingEntity target, int inPhase) {
        boss.getLookControl().setLookAt(target, 60.0f, 60.0f);
        // Within 1.8 blocks the boss holds still; otherwise it repaths at most every 4 ticks.
        if (boss.distanceTo(target) < 1.8) {
            boss.getNavigation().stop();
        } else if (boss.tickCount >= repathAtTick) {
            repathAtTick = boss.tickCount + 4;
            boss.getNavigation().moveTo(target, COMBO_FOLLOW_SPEED);
        }

        float animNow = animTime();
        // At most one beat is handled per tick; the beat that comes after five light slashes fires
        // the finisher instead and ends the combo.
        if (animNow >= beatTime(beatIndex)) {
            beatIndex++;
            if (comboDone >= COMBO_HITS) {
                slash(level, target, FINISH_DAMAGE_MULTIPLIER, FINISH_KNOCKBACK, true);
                boss.getNavigation().stop();
                enter(PHASE_FINISH, ReaperState.RAMPAGE_FINISH);
                return;
            }
            slash(level, target, COMBO_DAMAGE_MULTIPLIER, COMBO_KNOCKBACK, false);
            comboDone++;
        }

        // The glow fills the gap between the fifth slash and the finisher beat.
        if (comboDone >= COMBO_HITS && inPhase % 2 == 0) {
            level.sendParticles(ParticleTypes.SOUL_FIRE_FLAME,
                    boss.getX(), boss.getY() + 2.2, boss.getZ(), 4, 0.4, 0.3, 0.4, 0.03);
        }
    }

    /** Animation time of combo hit i, repeating the beats every 24 ticks: 3, 12, 20, 27, 36, ... */
    private static int beatTime(int i) {
        return (i / BEATS.length) * BEAT_LOOP_TICKS + BEATS[i % BEATS.length];
    }

    private void finish(ServerLevel level, LivingEntity target, int inPhase) {
        boss.getNavigation().stop();
        boss.getLookControl().setLookAt(target, 60.0f, 60.0f);
        // Holds for 4 ticks after the heavy slash before panting starts.
        if (inPhase >= FINISH_HOLD_TICKS) {
            beginExhausted(level);
        }
    }

    /**
     * Called from the finish phase and from the active-time cap: it stops movement, sets the
     * exhausted flag that onStop later clears, warns players within 48 blocks and restarts phase
     * timing.
     */
    private void beginExhausted(ServerLevel level) {
        boss.getNavigation().stop();
        boss.setDeltaMovement(0.0, boss.getDeltaMovement().y, 0.0);
        boss.setExhausted(true);
        boss.playSound(ModSounds.REAPER_PANT.get(), 2.0f, 0.9f);
        level.sendParticles(ParticleTypes.CLOUD,
                boss.getX(), boss.getY() + 1.0, boss.getZ(), 12, 0.5, 0.5, 0.5, 0.05);
        for (Player player : ReaperTargeting.nearbyPlayers(boss, 48.0, 16)) {
            player.displayClientMessage(Component.translatable("message.daldatia.joyful_reaper_exhausted"), true);
        }
        enter(PHASE_EXHAUSTED, ReaperState.EXHAUSTED);
        play(ReaperAnim.FRENZY_EXHAUSTED);
    }

    private void slash(ServerLevel level, LivingEntity mainTarget, float multiplier,
                       double knockback, boolean heavy) {
        Vec3 facing = new Vec3(mainTarget.getX() - boss.getX(), 0.0, mainTarget.getZ() - boss.getZ());
        // Falls back to the dash direction when the target is directly above or below.
        facing = facing.lengthSqr() < 1.0e-4 ? direction : facing.normalize();
        double cosHalf = Math.cos(Math.toRadians(HALF_ANGLE_DEGREES));
        float damage = boss.getAttackDamage() * multiplier;
        for (LivingEntity player : BossMobTargeting.playersAndMobs(level, boss, 64.0)) {
            if (!JoyfulReaperEntity.isValidTarget(player)) {
                continue;
            }
            double dx = player.getX() - boss.getX();
            double dz = player.getZ() - boss.getZ();
            double distance = Math.sqrt(dx * dx + dz * dz);
            // Reach grows with the victim's width: a 0.6-wide player is hit out to 3.9 blocks.
            if (distance > SLASH_REACH + player.getBbWidth() * 0.5
                    || Math.abs(player.getY() - boss.getY()) > VERTICAL_REACH) {
                continue;
            }
            // Targets within 0.5 blocks skip the arc test and are always hit.
            if (distance > 0.5 && (dx * facing.x + dz * facing.z) / distance < cosHalf) {
                continue;
            }
            // Clears the hurt cooldown so combo slashes only a few ticks apart all deal damage.
            player.invulnerableTime = 0;
            if (player.hurt(level.damageSources().mobAttack(boss), damage)) {
                double nx = distance > 0.001 ? dx / distance : facing.x;
                double nz = distance > 0.001 ? dz / distance : facing.z;
                // Knockback happens only when hurt succeeds and pushes the victim away from the
                // boss; hurtMarked has the server send the new velocity.
                player.knockback(knockback, -nx, -nz);
                player.hurtMarked = true;
            }
        }

        double baseAngle = Math.atan2(facing.z, facing.x);
        // The trail swings to alternating sides, +25° on an even comboDone and −25° on an odd one;
        // the heavy slash, called at 5, uses −25°.
        double sweepOffset = (comboDone % 2 == 0 ? 1 : -1) * Math.toRadians(25.0);
        // Nine points 20° apart span ±80° around the offset facing, on a 3.2-block radius for the
        // heavy slash and 2.6 for light ones.
        for (int i = -4; i <= 4; i++) {
            double angle = baseAngle + sweepOffset + Math.toRadians(i * 20.0);
            double px = boss.getX() + Math.cos(angle) * (heavy ? 3.2 : 2.6);
            double pz = boss.getZ() + Math.sin(angle) * (heavy ? 3.2 : 2.6);
            level.sendParticles(ParticleTypes.SOUL_FIRE_FLAME, px, boss.getY() + 1.2, pz,
                    1, 0.05, 0.05, 0.05, 0.01);
            if (heavy || i % 2 == 0) {
                level.sendParticles(ParticleTypes.SWEEP_ATTACK, px, boss.getY() + 1.2, pz,
                        1, 0.0, 0.0, 0.0, 0.0);
            }
        }
        if (heavy) {
            level.sendParticles(ParticleTypes.EXPLOSION,
                    boss.getX() + facing.x * 2.4, boss.getY() + 0.5, boss.getZ() + facing.z * 2.4,
                    1, 0.0, 0.0, 0.0, 0.0);
            boss.playSound(ModSounds.REAPER_RAMPAGE_HEAVY.get(), 2.5f, 0.9f);
        } else {
            // Pitch rises 0.08 for each slash already fired, from 1.0 on the first to 1.32 on the
            // fifth.
            boss.playSound(ModSounds.REAPER_SLASH.get(), 1.4f, 1.0f + Mth.clamp(comboDone, 0, 4) * 0.08f);
        }
    }
}
