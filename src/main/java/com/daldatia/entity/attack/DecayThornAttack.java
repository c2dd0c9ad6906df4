package com.daldatia.entity.attack;

import com.daldatia.entity.DaldaTiaEntity;
import com.daldatia.entity.animation.DecayAnim;
import com.daldatia.entity.projectile.DecayThornProjectile;
import com.daldatia.registry.ModSounds;

import net.minecraft.sounds.SoundEvent;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.phys.Vec3;

/**
 * THORN — ranged attack.
 *
 * <p>Fires one or more Decay Thorns at the target. The rhythm per shot:</p>
 * <ol>
 *   <li><b>Windup</b> — the boss stops and tracks the target.</li>
 *   <li><b>Follow</b> — a short beat after the thorn is released.</li>
 *   <li><b>Recover</b> — settling once the last thorn is out.</li>
 * </ol>
 *
 * <p>Volley: one thorn more per phase, at most 3. Only starts between
 * {@code MIN_RANGE} and {@code MAX_RANGE} with a clear line of sight.</p>
 */
public class DecayThornAttack extends DecayAttack {

    private static final double MIN_RANGE = 5.0;
    private static final double MAX_RANGE = 30.0;

    private static final int FIRST_WINDUP_TICKS = 14; // ~0.7s
    private static final int CHAIN_WINDUP_TICKS = 8;  // ~0.4s between chained thorns
    private static final int FOLLOW_TICKS = 4;        // ~0.2s after each release
    private static final int RECOVER_TICKS = 16;      // ~0.8s settling before the attack ends

    private static final float SPEED = 1.5f;
    private static final float DAMAGE = 9.0f;
    private static final float DECAY_CHANCE = 0.70f;

    private static final int STATE_WINDUP = 0;
    private static final int STATE_FOLLOW = 1;
    private static final int STATE_RECOVER = 2;

    private int totalShots;
    private int shotsFired;
    private int state;
    private int stateStart;

    public DecayThornAttack(DaldaTiaEntity boss) {
        super(boss, DecayAttackType.DECAY_THORN);
    }

    @Override
    public boolean canStart(LivingEntity target) {
        double distance = boss.distanceTo(target);
        return distance >= MIN_RANGE
                && distance <= MAX_RANGE
                && boss.hasLineOfSight(target);
    }

    @Override
    protected void onStart(LivingEntity target) {
        // Phase ordinal 0 gives 1 thorn, 1 gives 2, and 2 or higher gives 3.
        totalShots = Math.min(3, 1 + boss.getPhase().ordinal()); // one more shot per phase, at most 3
        shotsFired = 0;
        state = STATE_WINDUP;
        // The first windup is timed from the start of the attack. Every later state change resets
        // this clock.
        stateStart = elapsed();
        boss.getNavigation().stop();
        setStage(1);
        playShot(FIRST_WINDUP_TICKS);
    }

    /**
     * Plays the thorn-shot animation so that its release beat (11.6 ticks in)
     * lands exactly as the windup ends.
     */
    private void playShot(int windup) {
        float release = 11.6f;
        // The clip starts at release minus windup, so a chained shot starts at 11.6 - 8 = 3.6. The
        // 14-tick first windup is longer than the release beat, so its start clamps to 0.
        playFrom(DecayAnim.THORN_SHOT, Math.max(0f, release - windup), windup, release);
    }

    @Override
    protected boolean onTick(LivingEntity target) {
        int now = elapsed();
        int inState = now - stateStart;

        if (state == STATE_WINDUP) {
            // Track the target while winding up.
            boss.getLookControl().setLookAt(target, 60.0f, 60.0f);
            // Only the first thorn gets the long windup; chained thorns use the shorter one.
            int windup = shotsFired == 0 ? FIRST_WINDUP_TICKS : CHAIN_WINDUP_TICKS;
            if (inState >= windup) {
                fire(target);
                shotsFired++;
                state = STATE_FOLLOW;
                stateStart = now;
                setStage(2);
            }
        } else if (state == STATE_FOLLOW) {
            if (inState >= FOLLOW_TICKS) {
                // shotsFired is counted at release, so this compares the thorns already out
                // against the volley size.
                if (shotsFired < totalShots) {
                    state = STATE_WINDUP;
                    setStage(1);
                    playShot(CHAIN_WINDUP_TICKS);
                } else {
                    state = STATE_RECOVER;
                    setStage(3);
                }
                // Both branches restart the state clock from this tick.
                stateStart = now;
            }
        } else if (inState >= RECOVER_TICKS) {
            return true;
        }
        return false;
    }

    private void fire(LivingEntity target) {
        Vec3 aimPoint = target.getBoundingBox().getCenter();
        Vec3 flat = new Vec3(aimPoint.x - boss.getX(), 0, aimPoint.z - boss.getZ());
        // A target straight above or below has no horizontal direction. The zero vector keeps the
        // spawn point over the boss instead of normalizing a zero length.
        flat = flat.lengthSqr() < 0.0001 ? Vec3.ZERO : flat.normalize();
        Vec3 origin = new Vec3(
                boss.getX() + flat.x * 1.5,
                boss.getY() + boss.getBbHeight() * 0.7,
                boss.getZ() + flat.z * 1.5);
        // The direction runs from the spawn point to the target's box center, so the thorn pitches
        // up or down; only the spawn offset is flat.
        Vec3 direction = aimPoint.subtract(origin).normalize();
        // Unlike the melee amplifiers in FrenzyAttack, this one is not capped.
        int decayAmplifier = boss.getPhase().ordinal();
        DecayThornProjectile.shoot(boss, origin, direction, SPEED, DAMAGE, decayAmplifier, DECAY_CHANCE);
        boss.playSound(ModSounds.DECAY_ROAR.get(), 1.5f, 1.6f);
    }
}
