package com.daldatia.entity.corona;

import com.daldatia.effect.StunEffect;
import com.daldatia.entity.BossMobTargeting;
import com.daldatia.entity.CoronaEntity;
import com.daldatia.registry.ModSounds;

import net.minecraft.core.BlockPos;
import net.minecraft.core.particles.BlockParticleOption;
import net.minecraft.core.particles.ParticleOptions;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockState;

/**
 * Shared state machine for Corona's close-range frying pan strikes
 * (Pan Slam and Fire Pan Smash), which differ only in damage numbers,
 * side effects, animations and sounds.
 *
 * <p>Once started the attack awaits no further input: it chases if necessary,
 * stops at melee range, charges a telegraphed wind-up, then resolves a single
 * radial hit followed by expanding shockwave rings before recovery.
 */
public abstract class CoronaPanAttack extends CoronaAttack {

    /** Refuse to begin beyond this range. */
    private static final double START_MAX_DISTANCE = 14.0;

    /**
     * Navigation speed modifier passed to moveTo while chasing.
     */
    private static final double APPROACH_SPEED = 1.35;
    /** Give up chasing after this long and settle into recovery. */
    private static final int APPROACH_TIMEOUT_TICKS = 45;
    /** Length of the impact state. */
    private static final int IMPACT_STATE_TICKS = 6;
    /** Entities further than this above the ground are treated as airborne and spared (jump safety). */
    private static final double JUMP_SAFE_HEIGHT = 0.9;
    /** Vertical reach of the blow. */
    private static final double VERTICAL_REACH = 2.5;
    /**
     * Re-issuing moveTo every third tick keeps the path on a moving target without repathing every
     * tick.
     */
    private static final int REPATH_INTERVAL_TICKS = 3;

    /**
     * onTick treats every value other than approach, wind-up and impact as recovery.
     */
    private static final int PHASE_APPROACH = 0;
    private static final int PHASE_WINDUP = 1;
    private static final int PHASE_IMPACT = 2;
    private static final int PHASE_RECOVERY = 3;

    private int phase;
    private int phaseStart;
    /**
     * Compared against boss.tickCount, not elapsed(). Resetting it to 0 in onStart makes the first
     * approach tick path at once.
     */
    private int repathAtTick;
    /** Recovery length of this particular blow (set when entering recovery). */
    private int recoveryTicksNow;
    /** Impact point + terrain level, captured when the charge begins. */
    private double centerX, centerY, centerZ;

    protected CoronaPanAttack(CoronaEntity boss, CoronaAttackType type) {
        super(boss, type);
    }

    // --- Per-strike configuration ---
    protected abstract double radius();
    protected abstract int windupTicks();
    protected abstract int recoveryTicks();
    protected abstract float damageMultiplier();
    protected abstract double knockback();
    protected abstract double knockbackUp();
    protected abstract int stunTicks();
    /** Fire applied on hit; 0 = none. */
    protected abstract int burnTicks();
    /** Whether the strike uses the fiery animation, pitch and particles. */
    protected abstract boolean fiery();
    protected abstract SoundEvent chargeSound();

    @Override
    public boolean canStart(LivingEntity target, CoronaAttackContext context) {
        return context.distance() <= START_MAX_DISTANCE;
    }

    @Override
    protected void onStart(LivingEntity target) {
        repathAtTick = 0;
        enter(PHASE_APPROACH, CoronaAttackState.CHASE);
    }

    private void enter(int newPhase, CoronaAttackState state) {
        phase = newPhase;
        phaseStart = elapsed();
        setState(state);
    }

    @Override
    protected boolean onTick(LivingEntity target) {
        int inPhase = elapsed() - phaseStart;
        // Only the server runs the attack; on a client level it finishes immediately.
        if (!(boss.level() instanceof ServerLevel level)) return true;

        switch (phase) {
            case PHASE_APPROACH -> {
                boss.getLookControl().setLookAt(target, 60.0F, 60.0F);
                // Start the blow slightly inside the strike radius.
                double triggerRange = radius() - JUMP_SAFE_HEIGHT;
                // The trigger is 3D distance to the target. For Pan Slam the radius is 4.5, so the
                // blow starts within 3.6 blocks.
                if (boss.distanceTo(target) <= triggerRange) {
                    beginWindup();
                } else if (inPhase >= APPROACH_TIMEOUT_TICKS) {
                    // A timed-out chase gets a 4-tick recovery. The recovery branch only stops
                    // navigation when recovery is longer than 4, so this short one leaves movement
                    // alone.
                    recoveryTicksNow = 4;
                    enter(PHASE_RECOVERY, CoronaAttackState.ATTACK_RECOVERY);
                } else if (boss.tickCount >= repathAtTick) {
                    repathAtTick = boss.tickCount + REPATH_INTERVAL_TICKS;
                    boss.getNavigation().moveTo(target, APPROACH_SPEED);
                }
            }
            case PHASE_WINDUP -> {
                // Stopped every tick so a leftover path cannot carry the boss off the captured
                // impact centre.
                boss.getNavigation().stop();
                boss.getLookControl().setLookAt(target, 60.0F, 60.0F);
                telegraph(level, inPhase);
                // The state changes on the same tick, so impact() runs exactly once per strike.
                if (inPhase >= windupTicks()) {
                    impact(level);
                    enter(PHASE_IMPACT, CoronaAttackState.ATTACK_ACTIVE);
                }
            }
            case PHASE_IMPACT -> {
                boss.getNavigation().stop();
                shockwaveRings(level, inPhase);
                // The shockwave rings are drawn on ticks 1, 3 and 5, all before this 6-tick
                // cutoff.
                if (inPhase >= IMPACT_STATE_TICKS) {
                    recoveryTicksNow = recoveryTicks();
                    enter(PHASE_RECOVERY, CoronaAttackState.ATTACK_RECOVERY);
                }
            }
            default -> {
                // Recovery: hold still after a full blow, then finish.
                if (recoveryTicksNow > 4) boss.getNavigation().stop();
                if (inPhase >= recoveryTicksNow) return true;
            }
        }
        return false;
    }

    // --- Wind-up: the pan is raised while the zone is drawn at the feet ---

    private void beginWindup() {
        // The impact centre is fixed where the boss stands.
        centerX = boss.getX();
        // The feet height doubles as the terrain reference for rings and as the base for the
        // vertical reach test.
        centerY = boss.getY();
        centerZ = boss.getZ();
        boss.getNavigation().stop();
        boss.playSound(chargeSound(), 2.0F, fiery() ? 0.9F : 1.1F);
        play(fiery() ? CoronaAnim.FIRE_PAN_SMASH : CoronaAnim.PAN_SMASH,
                windupTicks(), fiery() ? 42 : 17);
        enter(PHASE_WINDUP, CoronaAttackState.ATTACK_PREPARE);
    }

    /** Danger ring on the ground, plus rising heat for the fiery blow. */
    private void telegraph(ServerLevel level, int inPhase) {
        // Redrawn only every third tick with 20 points.
        if (inPhase % 3 == 0) {
            drawRing(level, radius(),
                    fiery() ? ParticleTypes.FLAME : ParticleTypes.CRIT, 20);
        }
        if (fiery()) {
            // Held fire in the pan, growing as the swing nears completion.
            int flames = inPhase > windupTicks() - 8 ? 4 : 2;
            // Flames double in the last 8 ticks. With a 14-tick wind-up that is from inPhase 7 on.
            level.sendParticles(ParticleTypes.FLAME, boss.getX(), boss.getY() + 3.0, boss.getZ(),
                    flames, 0.35, 0.2, 0.35, 0.02);
            if (inPhase % 4 == 0) {
                level.sendParticles(ParticleTypes.SMOKE, boss.getX(), boss.getY() + 3.1, boss.getZ(),
                        2, 0.3, 0.1, 0.3, 0.01);
            }
        }
    }

    /** Particle ring on the terrain (~0.1 above the ground), sampled per point. */
    private void drawRing(ServerLevel level, double ringRadius, ParticleOptions particle, int points) {
        for (int i = 0; i < points; i++) {
            // Points are evenly spaced; 20 points are 18 degrees apart. Zero points draws nothing.
            double angle = i * (Math.PI * 2.0 / points);
            double x = centerX + Math.cos(angle) * ringRadius;
            double z = centerZ + Math.sin(angle) * ringRadius;
            // Each point is sampled on its own, so the ring follows uneven ground.
            double y = CoronaTargeting.groundY(level, x, centerY, z, centerY) + 0.1;
            level.sendParticles(particle, x, y, z, 1, 0.0, 0.02, 0.0, 0.0);
        }
    }

    // --- Impact: one radial hit on the ground, damage falling off toward the rim ---

    private void impact(ServerLevel level) {
        // Base damage is computed once; each target then gets its own falloff.
        float damage = boss.getAttackDamage() * damageMultiplier();
        double radius = radius();
        // The search box is padded and the cylinder test below does the real filtering. For Pan
        // Slam it is 4.5 + 2.5 + 6 = 13.
        for (LivingEntity living : BossMobTargeting.playersAndMobs(level, boss, radius + VERTICAL_REACH + 6.0)) {
            if (!CoronaEntity.isValidTarget(living)) continue;
            double dx = living.getX() - centerX;
            double dz = living.getZ() - centerZ;
            double dist = Math.sqrt(dx * dx + dz * dz);
            // Horizontal distance only. Half the hitbox width is added, so an entity overlapping
            // the rim still counts; a 0.6-wide player is hit up to 4.8 for Pan Slam.
            if (dist > radius + living.getBbWidth() * 0.5) continue;
            if (Math.abs(living.getY() - centerY) > VERTICAL_REACH) continue; // upper/lower level
            // JUMP SAFETY: an entity whose feet are clear of the terrain below is airborne.
            double groundBelow = CoronaTargeting.groundY(level, living.getX(), living.getY(), living.getZ(), living.getY());
            if (living.getY() - groundBelow > JUMP_SAFE_HEIGHT) continue;

            // The ratio is clamped to 1, so entities past the radius but inside the half-width pad
            // take 75%. At half the radius the factor is 0.875.
            float falloff = 1.0F - 0.25F * (float) Math.min(1.0, dist / radius); // rim hits 75%
            // Knockback, stun and fire apply only when hurt() reports the damage landed.
            if (living.hurt(level.damageSources().mobAttack(boss), damage * falloff)) {
                // An entity standing exactly at the centre is pushed along +X, which also avoids
                // dividing by zero.
                double nx = dist > 0.001 ? dx / dist : 1.0;
                double nz = dist > 0.001 ? dz / dist : 0.0;
                // knockback() pushes opposite to the vector it is given, so the negated normal
                // sends the target away from the centre.
                living.knockback(knockback(), -nx, -nz);
                living.setDeltaMovement(living.getDeltaMovement().add(0.0, knockbackUp(), 0.0));
                // Marks the velocity change, including the added lift, for sending to the client.
                living.hurtMarked = true;
                StunEffect.apply(living, stunTicks());
                if (burnTicks() > 0) {
                    // Existing fire is only extended, never shortened.
                    living.setRemainingFireTicks(Math.max(living.getRemainingFireTicks(), burnTicks()));
                }
            }
        }

        // Shockwave burst with debris from the block underfoot.
        level.sendParticles(ParticleTypes.EXPLOSION, centerX, centerY + 0.3, centerZ, 1, 0.0, 0.0, 0.0, 0.0);
        // Samples the block half a block under the centre. Air would give no debris, so stone
        // stands in.
        BlockState under = level.getBlockState(BlockPos.containing(centerX, centerY - 0.5, centerZ));
        BlockState debris = under.isAir() ? Blocks.STONE.defaultBlockState() : under;
        level.sendParticles(new BlockParticleOption(ParticleTypes.BLOCK, debris), centerX, centerY + 0.2, centerZ,
                30, radius * 0.35, 0.1, radius * 0.35, 0.2);
        if (fiery()) {
            level.sendParticles(ParticleTypes.FLAME, centerX, centerY + 0.4, centerZ,
                    40, radius * 0.4, 0.2, radius * 0.4, 0.12);
            level.sendParticles(ParticleTypes.LAVA, centerX, centerY + 0.4, centerZ,
                    10, radius * 0.3, 0.1, radius * 0.3, 0.0);
            level.sendParticles(ParticleTypes.SMOKE, centerX, centerY + 0.8, centerZ,
                    12, radius * 0.3, 0.3, radius * 0.3, 0.03);
        }
        boss.playSound(ModSounds.CORONA_PAN_SLAM.get(), 2.5F, fiery() ? 0.7F : 0.9F);
    }

    /** Staggered rings racing out to the radius during the impact state. */
    private void shockwaveRings(ServerLevel level, int inPhase) {
        double radius = radius();
        ParticleOptions particle = fiery() ? ParticleTypes.FLAME : ParticleTypes.CLOUD;
        // Rings race outward at 40%, 70% and 100% of the radius, with more points on the larger
        // rings.
        if (inPhase == 1) drawRing(level, radius * 0.4, particle, 16);
        else if (inPhase == 3) drawRing(level, radius * 0.7, particle, 22);
        else if (inPhase == 5) drawRing(level, radius, particle, 28);
    }
}
