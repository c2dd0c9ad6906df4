package com.daldatia.entity.attack;

import com.daldatia.effect.DecayEffect;
import com.daldatia.entity.BossMobTargeting;
import com.daldatia.entity.DecayMinion;
import com.daldatia.entity.DaldaTiaEntity;
import com.daldatia.entity.animation.DecayAnim;
import com.daldatia.registry.ModParticles;

import java.util.List;

import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.phys.Vec3;

/**
 * A 1–3 hit cleaving melee combo:
 *
 * - one swing ({@link DecayAnim#ATTACK_1}) with 50% chance,
 * - two swings (adding {@link DecayAnim#ATTACK_2}) with 30% chance,
 * - otherwise three swings, finishing with {@link DecayAnim#ATTACK_3}.
 *
 * Each hit cleaves every valid entity in an arc in front of the boss.
 *
 * The stage encodes both swing index and sub-state as
 * {@code swingIndex * 10 + base} so each (swing, state) pair maps to a unique
 * value — see {@link #stage}, {@link #stageBase} and {@link #stageIndex}.
 */
public class SlashAttack extends DecayAttack {

    /**
     * Horizontal reach used to find victims of a swing.
     */
    public static final double REACH = 6.0;

    /**
     * Maximum distance from the boss to the target at which the attack may
     * start. Slightly smaller than REACH.
     */
    public static final double START_RANGE = 5.5;

    /**
     * Cosine of half the 130° arc, about 0.42. A victim is inside the arc when the cosine of its
     * angle from the swing direction is at least this value.
     */
    private static final double HALF_ARC_COS = Math.cos(Math.toRadians(65.0));

    // --- Randomized chain probabilities -----------------------------------
    private static final float CHANCE_ONE = 0.5f;
    private static final float CHANCE_TWO = 0.3f;

    // --- Per-state tick budget --------------------------------------------
    private static final int FIRST_WINDUP_TICKS = 10;
    private static final int CHAIN_WINDUP_TICKS = 7;
    private static final int FOLLOW_THROUGH_TICKS = 4;
    private static final int RECOVER_TICKS = 14;
    /** Heavier recover after swing 3. */
    private static final int RECOVER_TICKS_LAST = 18;

    // --- Decay on hit -----------------------------------------------------
    private static final float DECAY_CHANCE = 0.4f;
    private static final int DECAY_DURATION_TICKS = 200;

    // --- States (stage base is state + 1) ---------------------------------
    private static final int STATE_WINDUP = 0;
    private static final int STATE_FOLLOW = 1;
    private static final int STATE_RECOVER = 2;

    private int totalSwings;
    private int swingIndex; // 0-based index of the current swing
    private int state;
    private int stateStart;

    public SlashAttack(DaldaTiaEntity boss) {
        super(boss, DecayAttackType.SLASH);
    }

    /**
     * Encodes a swing index and a sub-state into a single stage so the stage
     * changes on every swing and its sub-state transition.
     */
    public static int stage(int swingIndex, int baseStage) {
        // The encoding holds only while baseStage stays in 0..9, since a base of 10 would collide
        // with the next swing. For example, swing 2 in recover (base 3) gives 23; stageIndex(23)
        // is 2 and stageBase(23) is 3.
        return swingIndex * 10 + baseStage;
    }

    public static int stageBase(int stage) {
        return stage % 10;
    }

    public static int stageIndex(int stage) {
        return stage / 10;
    }

    @Override
    public boolean canStart(LivingEntity target) {
        return boss.distanceTo(target) <= START_RANGE && boss.hasLineOfSight(target);
    }

    @Override
    protected void onStart(LivingEntity target) {
        float roll = boss.getRandom().nextFloat();
        // The roll splits into [0, 0.5) for one swing, [0.5, 0.8) for two and [0.8, 1) for three,
        // so a full combo comes up about 20% of the time.
        totalSwings = roll < CHANCE_ONE ? 1 : roll < CHANCE_ONE + CHANCE_TWO ? 2 : 3;

        swingIndex = 0;
        state = STATE_WINDUP;
        stateStart = elapsed();
        boss.getNavigation().stop();

        // The base stage is the state plus one: windup is 1, follow-through 2 and recover 3.
        setStage(stage(swingIndex, 1));
        playSwing(swingIndex, FIRST_WINDUP_TICKS);
    }

    /** Plays the swing animation so its impact keyframe lands when the windup ends. */
    private void playSwing(int index, int windup) {
        DecayAnim anim = index == 0 ? DecayAnim.ATTACK_1 : index == 1 ? DecayAnim.ATTACK_2 : DecayAnim.ATTACK_3;
        // Start the animation {@code windup} ticks before its impact keyframe so
        // it lines up with the state machine's strike tick.
        float impact = index == 2 ? 12f : 8.5f;
        // The start frame is clamped at 0 when the windup is longer than the impact frame. The
        // first swing gives 8.5 - 10, so it starts at 0; a chained second swing starts at 1.5 and
        // a third at 12 - 7 = 5.
        playFrom(anim, Math.max(0f, impact - windup), windup, impact);
    }

    @Override
    protected boolean onTick(LivingEntity target) {
        int now = elapsed();
        if (state == STATE_WINDUP) {
            boss.getLookControl().setLookAt(target, 60f, 60f);
            // Only the opening swing gets the longer windup; chained swings come faster.
            int windup = swingIndex == 0 ? FIRST_WINDUP_TICKS : CHAIN_WINDUP_TICKS;
            if (now - stateStart >= windup) {
                strike(target);
                setStage(stage(swingIndex, 2));
                state = STATE_FOLLOW;
                stateStart = now;
            }
        } else if (state == STATE_FOLLOW) {
            if (now - stateStart >= FOLLOW_THROUGH_TICKS) {
                // More swings remain, so chain straight into the next windup. stateStart is reset
                // below on both branches.
                if (swingIndex + 1 < totalSwings) {
                    swingIndex++;
                    state = STATE_WINDUP;
                    setStage(stage(swingIndex, 1));
                    playSwing(swingIndex, CHAIN_WINDUP_TICKS);
                } else {
                    state = STATE_RECOVER;
                    setStage(stage(swingIndex, 3));
                }
                stateStart = now;
            }
        } else { // STATE_RECOVER
            // swingIndex reaches 2 only when three swings were rolled, so the heavier recover
            // follows only a full combo.
            int total = swingIndex == 2 ? RECOVER_TICKS_LAST : RECOVER_TICKS;
            if (now - stateStart >= total) {
                return true;
            }
        }
        return false;
    }

    /**
     * Lunges the boss toward the target, hits every valid entity in a 130° arc
     * in front of the boss, and may apply decay to each entity that was hurt.
     */
    private void strike(LivingEntity target) {
        Vec3 dir = new Vec3(target.getX() - boss.getX(), 0, target.getZ() - boss.getZ());
        // When the target is almost straight above or below, the horizontal offset is too short to
        // give a direction, so the boss's flattened facing is used instead.
        if (dir.lengthSqr() < 1e-4) {
            dir = boss.getLookAngle().multiply(1, 0, 1);
        }
        dir = dir.normalize();

        // Lunge slightly toward the target so the hits land reliably even
        // when the pathfinder hasn't quite closed the gap.
        if (boss.distanceTo(target) > 3.0) {
            Vec3 motion = boss.getDeltaMovement();
            boss.setDeltaMovement(dir.x * 0.45, motion.y, dir.z * 0.45);
        }
        boss.swing(InteractionHand.MAIN_HAND);
        boss.playSound(SoundEvents.PLAYER_ATTACK_SWEEP, 2.0f, 0.6f);

        // Decay strength follows the boss phase ordinal, so later phases apply a higher amplifier.
        int decayAmplifier = boss.getPhase().ordinal();
        for (LivingEntity victim : findVictims(target, dir)) {
            // Decay is rolled only for victims the hit actually hurt, and the short-circuit skips
            // the random draw on a failed hit.
            if (boss.doHurtTarget(victim) && boss.getRandom().nextFloat() < DECAY_CHANCE) {
                DecayEffect.apply(victim, decayAmplifier, DECAY_DURATION_TICKS);
            }
        }

        if (boss.level() instanceof ServerLevel level) {
            arcEffects(level, dir);
        }
    }

    private List<LivingEntity> findVictims(LivingEntity mainTarget, Vec3 dir) {
        // The box is a coarse prefilter: REACH horizontally and 1.5 vertically. The exact distance
        // and arc checks follow below.
        return boss.level().getEntitiesOfClass(LivingEntity.class, boss.getBoundingBox().inflate(REACH, 1.5, REACH), entity -> {
            if (entity == boss || !entity.isAlive()
                    || (entity instanceof DecayMinion minion && minion.isMinionOf(boss))) return false;
            boolean valid = entity == mainTarget
                    || BossMobTargeting.isHostileMob(boss, entity)
                    || (entity instanceof Player player && !player.isSpectator() && !player.isCreative());
            if (!valid) return false;

            double dx = entity.getX() - boss.getX();
            double dz = entity.getZ() - boss.getZ();
            double horizontal = Math.sqrt(dx * dx + dz * dz);
            // Reach is extended by half the entity's width, so a wide entity whose edge is in
            // range still counts.
            if (horizontal > REACH + entity.getBbWidth() * 0.5) return false;
            // An entity at the boss's centre has no defined angle. It is always hit, which also
            // avoids dividing by zero below.
            if (horizontal < 1e-3) return true;

            // The swing direction has unit length, so dividing the dot product by the horizontal
            // distance gives the cosine of the angle to the entity.
            double cos = (dx * dir.x + dz * dir.z) / horizontal;
            return cos >= HALF_ARC_COS;
        });
    }

    private void arcEffects(ServerLevel level, Vec3 dir) {
        double base = Math.atan2(dir.z, dir.x);
        // Thirteen rays at 10° steps span -60° to +60°, inside the 65° hit arc. Radii 2.0, 3.5 and
        // 5.0 give three particles per ray.
        for (int i = -6; i <= 6; i++) {
            double angle = base + Math.toRadians(i * 10.0);
            for (double r = 2.0; r <= REACH; r += 1.5) {
                level.sendParticles(ModParticles.DECAY_SPORE.get(), boss.getX() + Math.cos(angle) * r,
                        boss.getY() + 1.8, boss.getZ() + Math.sin(angle) * r, 1, 0.05, 0.05, 0.05, 0.01);
            }
        }
        // Three sweep particles sit at -30°, 0° and +30°, 3.5 blocks out.
        for (int i = -1; i <= 1; i++) {
            double angle = base + Math.toRadians(i * 30.0);
            level.sendParticles(ParticleTypes.SWEEP_ATTACK, boss.getX() + Math.cos(angle) * 3.5,
                    boss.getY() + 1.8, boss.getZ() + Math.sin(angle) * 3.5, 1, 0.0, 0.0, 0.0, 0.0);
        }
    }
}
