/*
 * Runs a radial thorn burst as a three-state machine advanced by onTick. onStart picks a random
 * rotation, halts navigation, enters windup at stage 1, and starts the THORN_BURST animation and a
 * roar. During windup, telegraph draws eight growing ground spokes on even ticks. When windup
 * ends, fire launches eight homing thorns along the same directions. The attack then holds stage 2
 * for FOLLOW_TICKS and stage 3 for RECOVER_TICKS, after which onTick returns true. angleOffset is
 * set in onStart and read by both telegraph and fire, so the spokes and the thorns line up.
 */
package com.daldatia.entity.attack;

import com.daldatia.entity.BossMobTargeting;
import com.daldatia.entity.DaldaTiaEntity;
import com.daldatia.entity.animation.DecayAnim;
import com.daldatia.entity.projectile.DecayThornProjectile;
import com.daldatia.registry.ModParticles;
import com.daldatia.registry.ModSounds;

import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.phys.Vec3;

/**
 * The boss telegraphs eight ground spokes, then fires eight thorns evenly in
 * all compass directions. Each thorn switches to homing after a short delay.
 * Thorns expire after {@link #THORN_LIFETIME_TICKS} ticks.
 *
 * States: WINDUP → FOLLOW → RECOVER.
 */
public class ThornDanceAttack extends DecayAttack {

    /**
     * Only used as the search radius for canStart.
     */
    private static final double MAX_RANGE = 24.0;

    /**
     * Each state counts from the stateStart recorded by enter, so a full cast lasts about 18 + 6 +
     * 24 = 48 ticks.
     */
    private static final int WINDUP_TICKS = 18;
    private static final int FOLLOW_TICKS = 6;
    private static final int RECOVER_TICKS = 24;

    private static final int THORN_COUNT = 8;
    /** Initial outward speed before homing kicks in. */
    private static final float OUTWARD_SPEED = 0.9f;

    private static final int HOMING_DELAY_TICKS = 16;
    private static final double HOMING_SPEED = 1.05;
    private static final double HOMING_TURN = 0.11;
    private static final int THORN_LIFETIME_TICKS = 55;

    /**
     * Damage and decay chance are passed unchanged to every thorn that fire shoots.
     */
    private static final float THORN_DAMAGE = 8f;
    private static final float THORN_DECAY_CHANCE = 0.5f;

    private static final int STATE_WINDUP = 0;
    private static final int STATE_FOLLOW = 1;
    private static final int STATE_RECOVER = 2;

    private int state;
    private int stateStart;
    /** Random angular offset so thorn angles vary between uses. */
    private double angleOffset;

    public ThornDanceAttack(DaldaTiaEntity boss) {
        super(boss, DecayAttackType.THORN_DANCE);
    }

    /**
     * The target argument is ignored; one victim from nearbyVictims within MAX_RANGE is enough to
     * start.
     */
    @Override
    public boolean canStart(LivingEntity target) {
        return !BossMobTargeting.nearbyVictims(boss, MAX_RANGE, 1).isEmpty();
    }

    @Override
    protected void onStart(LivingEntity target) {
        // Random rotation so repeat casts don't fire at identical angles.
        angleOffset = boss.getRandom().nextDouble() * (Math.PI / 4.0);
        boss.getNavigation().stop();
        // enter stores stateStart first, so the windup count in onTick starts from this tick.
        enter(STATE_WINDUP, 1);
        play(DecayAnim.THORN_BURST, WINDUP_TICKS, 12f);
        boss.playSound(ModSounds.DECAY_ROAR.get(), 2.0f, 1.3f);
    }

    /**
     * This is the only place that changes state, so stateStart and the stage always change
     * together with it.
     */
    private void enter(int newState, int stage) {
        state = newState;
        stateStart = elapsed();
        setStage(stage);
    }

    @Override
    protected boolean onTick(LivingEntity target) {
        int inState = elapsed() - stateStart;
        // Particles and projectiles need a ServerLevel; on any other level the attack ends at
        // once.
        if (!(boss.level() instanceof ServerLevel level)) return true;

        switch (state) {
            case STATE_WINDUP -> {
                boss.getNavigation().stop();
                boss.getLookControl().setLookAt(target, 30f, 30f);
                // The spokes grow as length = 2 + inState * 0.25. At inState 0 each spoke is one
                // particle at 1.5; at inState 16 the length is 6.0, giving particles at 1.5
                // through 5.5.
                if (inState % 2 == 0) telegraph(level, inState);
                // fire runs in the first tick this holds. enter then resets stateStart, so
                // FOLLOW_TICKS counts from the release.
                if (inState >= WINDUP_TICKS) {
                    fire(level);
                    enter(STATE_FOLLOW, 2);
                    warp(30f, DecayAnim.THORN_BURST.ticks());
                }
            }
            case STATE_FOLLOW -> {
                if (inState >= FOLLOW_TICKS) {
                    enter(STATE_RECOVER, 3);
                }
            }
            default -> { // STATE_RECOVER
                if (inState >= RECOVER_TICKS) return true;
            }
        }
        return false;
    }

    private Vec3 directionAt(int index) {
        // Spokes are 45° apart. angleOffset lies in [0, π/4), which covers every distinct rotation
        // of the eight-spoke pattern. For example, offset 0.3 and index 2 give 0.3 + π/2.
        double angle = angleOffset + index * (2.0 * Math.PI / THORN_COUNT);
        return new Vec3(Math.cos(angle), 0, Math.sin(angle));
    }

    private void telegraph(ServerLevel level, int inState) {
        // Eight spokes along the ground that grow during the windup.
        double length = 2.0 + inState * 0.25;
        for (int i = 0; i < THORN_COUNT; i++) {
            Vec3 dir = directionAt(i);
            for (double d = 1.5; d <= length; d += 1.0) {
                level.sendParticles(ModParticles.DECAY_SPORE.get(),
                        boss.getX() + dir.x * d, boss.getY() + 0.15,
                        boss.getZ() + dir.z * d, 1, 0.0, 0.0, 0.0, 0.0);
            }
        }
        level.sendParticles(ParticleTypes.SCULK_SOUL, boss.getX(),
                boss.getY() + boss.getBbHeight() * 0.65, boss.getZ(), 3, 0.8, 0.5, 0.8, 0.02);
    }

    private void fire(ServerLevel level) {
        // The decay amplifier is the phase ordinal, so the first phase applies amplifier 0.
        int decayAmplifier = boss.getPhase().ordinal();
        double y = boss.getY() + boss.getBbHeight() * 0.65;
        for (int i = 0; i < THORN_COUNT; i++) {
            Vec3 dir = directionAt(i);
            // Each thorn starts 1.4 blocks out along its own spoke, at 65% of the boss's height.
            Vec3 origin = new Vec3(boss.getX() + dir.x * 1.4, y, boss.getZ() + dir.z * 1.4);
            DecayThornProjectile.shoot(boss, origin, dir, OUTWARD_SPEED,
                            THORN_DAMAGE, decayAmplifier, THORN_DECAY_CHANCE)
                    .withLifetime(THORN_LIFETIME_TICKS)
                    .withHoming(HOMING_DELAY_TICKS, HOMING_SPEED, HOMING_TURN);
        }
        level.sendParticles(ParticleTypes.SCULK_SOUL, boss.getX(), y, boss.getZ(),
                30, 1.0, 0.5, 1.0, 0.1);
        boss.playSound(ModSounds.APOCALYPSE_CHARGE.get(), 2.5f, 1.8f);
    }
}
