package com.daldatia.entity.attack;

import com.daldatia.entity.DecayTargeting;
import com.daldatia.entity.DaldaTiaEntity;
import com.daldatia.entity.animation.DecayAnim;
import com.daldatia.entity.shockwave.BlockShockwave;
import com.daldatia.registry.ModSounds;

import java.util.List;

import net.minecraft.core.BlockPos;
import net.minecraft.core.particles.BlockParticleOption;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.util.Mth;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.Vec3;

/**
 * Leap slam: gather, launch at the target, then strike the ground where the
 * boss lands — spreading a {@link BlockShockwave} and area damage.
 *
 * <p>Usable at mid-to-long range: it's the counter for a player kiting
 * outside sword reach.
 */
public class SlamAttack extends DecayAttack {

    public static final int STAGE_AIR = 4;
    public static final int STAGE_LAND = 5;

    private static final double MIN_RANGE = 4.0;
    private static final double MAX_RANGE = 14.0;

    private static final int WINDUP_TICKS = 14;
    private static final double LEAP_UP_SPEED = 0.85;
    private static final int MIN_AIR_TICKS = 6;      // don't land on the launch frame
    private static final int MAX_AIR_TICKS = 70;     // safety: force-land if a leap misbehaves
    private static final int LAND_TICKS = 6;
    private static final int RECOVER_TICKS = 15;

    /** Air time the leap animation is stretched over. */
    private static final float EXPECTED_AIR_TICKS = 16f;

    private static final double SLAM_RADIUS = 3.5;
    private static final float SLAM_DAMAGE = 15f;
    private static final double SLAM_KNOCKBACK = 1.4;

    private static final double WAVE_MAX_RADIUS = 9.0;
    private static final double WAVE_SPEED = 0.8;
    private static final float WAVE_DAMAGE = 8f;
    private static final double WAVE_KNOCKBACK = 0.9;

    private static final int STATE_WINDUP = 0;
    private static final int STATE_AIR = 1;
    private static final int STATE_LAND = 2;
    private static final int STATE_RECOVER = 3;

    private int state;
    private int stateStart;

    public SlamAttack(DaldaTiaEntity boss) {
        super(boss, DecayAttackType.SLAM);
    }

    @Override
    public boolean canStart(LivingEntity target) {
        if (!boss.onGround()) return false;
        double d = boss.distanceTo(target);
        return d >= MIN_RANGE && d <= MAX_RANGE && boss.hasLineOfSight(target);
    }

    @Override
    public float getWeightMultiplier(LivingEntity target) {
        // Prefer slamming across a real gap (pull a kiter in) but keep it on
        // the menu up close too.
        double d = boss.distanceTo(target);
        // At 4 blocks the weight is 1.0, at 14 blocks it is 2.0. Below MIN_RANGE it never drops
        // under 1.0.
        return 1.0f + Math.max(0, (float) (d - MIN_RANGE)) / 10f;
    }

    @Override
    protected void onStart(LivingEntity target) {
        state = STATE_WINDUP;
        stateStart = elapsed();
        boss.getNavigation().stop();
        setStage(1);
        play(DecayAnim.LEAP_SLAM, WINDUP_TICKS, LAND_TICKS);
    }

    @Override
    protected boolean onTick(LivingEntity target) {
        int t = elapsed();
        int inState = t - stateStart;

        if (state == STATE_WINDUP) {
            boss.getLookControl().setLookAt(target, 60f, 60f);
            if (inState >= WINDUP_TICKS) {
                leap(target);
                warp(EXPECTED_AIR_TICKS, 15.5f);
                state = STATE_AIR;
                stateStart = t;
                setStage(STAGE_AIR);
            }
        } else if (state == STATE_AIR) {
            // While airborne the animation is held at 15.2, however long the fall lasts.
            if (animTime() > 15.2f) holdAt(15.2f);
            // The strict > skips the first 6 air ticks, because the boss may still read as
            // grounded right after launch. After 70 ticks it lands wherever it is, even mid-air.
            boolean landed = inState > MIN_AIR_TICKS && boss.onGround();
            if (landed || inState > MAX_AIR_TICKS) {
                state = STATE_LAND;
                stateStart = t;
                setStage(STAGE_LAND);
                warp(1f, 15.5f);
                land(target);
            }
        } else if (state == STATE_LAND) {
            if (inState >= LAND_TICKS) {
                state = STATE_RECOVER;
                stateStart = t;
                setStage(3);
            }
        } else if (inState >= RECOVER_TICKS) {
            return true;
        }
        return false;
    }

    /**
     * Launch the boss toward the target: fixed upward speed, horizontal speed
     * scaled with the distance and clamped.
     */
    private void leap(LivingEntity target) {
        Vec3 to = new Vec3(target.getX() - boss.getX(), 0, target.getZ() - boss.getZ());
        double dist = Math.sqrt(to.x * to.x + to.z * to.z);
        // On top of the target the direction is zero, so the boss leaps straight up.
        Vec3 dir = dist < 1e-3 ? Vec3.ZERO : new Vec3(to.x / dist, 0, to.z / dist);

        // Horizontal speed is distance / 9, clamped. At 4 blocks it is 0.35 (the floor), at 9
        // blocks it is 1.0, and from 11.7 blocks on it is capped at 1.3.
        double horizontal = Mth.clamp(dist / 9.0, 0.35, 1.3);

        boss.setDeltaMovement(dir.x * horizontal, LEAP_UP_SPEED, dir.z * horizontal);
        boss.hasImpulse = true;
        boss.playSound(ModSounds.DECAY_ROAR.get(), 2.5f, 1.3f);
    }

    /**
     * Impact. The primary burst is an area sweep centred on the boss, and the
     * travelling shockwave rolls out over the ground. Burst damage falls off
     * with distance from the impact so the centre really hurts.
     */
    private void land(LivingEntity target) {
        // Runs only on the server. Elsewhere there is no damage, wave or effect.
        if (!(boss.level() instanceof ServerLevel sl)) return;
        Vec3 c = boss.position();

        BlockShockwave wave = new BlockShockwave(boss, sl, c, 3.0,
                WAVE_MAX_RADIUS, WAVE_SPEED, WAVE_DAMAGE, WAVE_KNOCKBACK, 0, Math.PI);

        List<LivingEntity> hits = sl.getEntitiesOfClass(LivingEntity.class,
                boss.getBoundingBox().inflate(SLAM_RADIUS, 3.0, SLAM_RADIUS),
                e -> DecayTargeting.isValidVictim(boss, e, target));
        for (LivingEntity hit : hits) {
            double ddx = hit.getX() - boss.getX();
            double ddz = hit.getZ() - boss.getZ();
            double dh = Math.sqrt(ddx * ddx + ddz * ddz);
            // The query box is square, so this trims its corners to a circle, widened by half the
            // victim's width.
            if (dh > SLAM_RADIUS + hit.getBbWidth() * 0.5) continue;
            // Full damage at the centre, falling to ~60% at the rim.
            float falloff = 1.0f - 0.4f * (float) Math.min(1.0, dh / SLAM_RADIUS);
            hit.hurt(boss.damageSources().mobAttack(boss), SLAM_DAMAGE * falloff);
            // The vector points from victim to boss, which knockback uses to push the victim away.
            hit.knockback(SLAM_KNOCKBACK, boss.getX() - hit.getX(), boss.getZ() - hit.getZ());
            hit.setDeltaMovement(hit.getDeltaMovement().add(0, 0.35, 0));
            // Flags the changed velocity to be sent to clients.
            hit.hurtMarked = true;
            // Already hit by the burst; the wave skips it.
            wave.markHit(hit);
        }

        // The wave is added only after every burst victim is marked, so nobody takes both burst
        // and wave damage.
        boss.addShockwave(wave);

        // Impact read: block debris from the ground plus explosion puffs.
        BlockState under = sl.getBlockState(BlockPos.containing(c.x, c.y - 0.5, c.z));
        // Air below the boss (for example after a forced mid-air landing) is swapped for stone so
        // the debris has a block to show.
        if (under.isAir()) under = Blocks.STONE.defaultBlockState();
        sl.sendParticles(new BlockParticleOption(ParticleTypes.BLOCK, under),
                c.x, c.y + 0.2, c.z, 80, 2.5, 0.2, 2.5, 0.25);
        sl.sendParticles(ParticleTypes.EXPLOSION, c.x, c.y + 0.3, c.z, 8, 2.0, 0.1, 2.0, 0.0);
        boss.playSound(ModSounds.APOCALYPSE_IMPACT.get(), 3.0f, 1.4f);
    }
}
