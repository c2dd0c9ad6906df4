/*
 * Fires one aimed beam on a short timeline. During ticks 0–11 the beam keeps re-aiming from the
 * muzzle toward a point beside the target, after which the aim freezes in lockedDirection. A
 * warning line shows until tick 15; on tick 16 the beam is traced and damages once, and the red
 * beam is drawn on ticks 16 and 18. Tick 22 switches to recovery, and onTick returns true from
 * tick 32. missSide is chosen in onStart and reused for every aim during that use.
 */
package com.daldatia.entity.boss.mechanical.blastray;

import com.daldatia.combat.ExplosionHandler;
import com.daldatia.combat.LaserHandler;
import com.daldatia.combat.MechAttack;
import com.daldatia.combat.MechContext;
import com.daldatia.combat.MechState;
import com.daldatia.registry.ModSounds;

import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.phys.Vec3;

/**
 * Blastray single laser: charge ~0.8s tracking the target (aiming with a random side offset),
 * then fire a beam up to 48 blocks.
 */
final class BlastrayLaserAttack extends MechAttack<BlastrayEntity> {
    private static final int LOCK_TICK = 12;
    private static final int FIRE_TICK = 16;
    private static final int RECOVERY_TICK = 22;
    private static final int END_TICK = 32;

    /**
     * canStart stays 3 blocks under this, so the target starts at most 45 blocks away.
     */
    private static final double RANGE = 48.0;
    private static final double RADIUS = 0.7;
    /**
     * Sideways shift of the aim point, in blocks. It is larger than the 0.7 hit RADIUS, so the
     * beam line passes 1.9 blocks beside the aim point.
     */
    private static final double MISS_OFFSET = 1.9;

    /**
     * Vec3.ZERO here marks "not aimed yet", and onTick compares it by reference.
     */
    private Vec3 lockedDirection = Vec3.ZERO;
    private double missSide = 1.0;

    BlastrayLaserAttack(BlastrayEntity boss) {
        super(boss, "laser", 3.0F, 50);
    }

    @Override
    public boolean canStart(LivingEntity target, MechContext context) {
        return context.distance() >= 3.0 && context.distance() <= RANGE - 3.0;
    }

    @Override
    public float getWeightMultiplier(LivingEntity target, MechContext context) {
        // Example: at 10 blocks with the partner alive the weight is 1.3 × 1.15 = 1.495. Under 8
        // blocks without a partner it is 0.6.
        float multiplier = context.distance() >= 8.0 ? 1.3F : 0.6F;
        if (context.partnerAlive()) {
            multiplier *= 1.15F;
        }
        return multiplier;
    }

    @Override
    protected void onStart(LivingEntity target) {
        setState(MechState.ATTACK_PREPARE);
        boss.getNavigation().stop();
        boss.playSound(ModSounds.MECHANICAL_LASER_CHARGE.get(), 2.0F, 1.4F);
        // Resetting to the Vec3.ZERO constant forces a fresh aim on the first tick of each use.
        this.lockedDirection = Vec3.ZERO;
        this.missSide = boss.getRandom().nextBoolean() ? 1.0 : -1.0;
    }

    /** Muzzle location: on the boss's upper body. */
    private Vec3 muzzle() {
        return boss.position().add(0, boss.getBbHeight() * 0.62, 0);
    }

    @Override
    protected boolean onTick(LivingEntity target) {
        int ticks = elapsed();
        boss.getNavigation().stop();
        boss.getLookControl().setLookAt(target, 60.0f, 60.0f);
        if (!(boss.level() instanceof ServerLevel level)) {
            return true;
        }

        Vec3 origin = muzzle();

        // Because of the reference check, aiming also runs past LOCK_TICK for as long as no
        // direction has been stored.
        if (ticks < LOCK_TICK || lockedDirection == Vec3.ZERO) {
            // Track the target, aiming slightly to one side of it.
            Vec3 aim = target.position().add(0, target.getBbHeight() * 0.6, 0);
            Vec3 toAim = aim.subtract(origin).normalize();
            // Crossing the aim with world up gives a horizontal vector perpendicular to it. That
            // vector vanishes when the aim is straight up or down, which is why its length is
            // checked before normalising.
            Vec3 side = toAim.cross(new Vec3(0, 1, 0));
            if (side.lengthSqr() > 0.0001) {
                aim = aim.add(side.normalize().scale(MISS_OFFSET * missSide));
            }
            lockedDirection = aim.subtract(origin).normalize();
        }

        if (ticks < FIRE_TICK) {
            // Charge warning line.
            if (ticks % 2 == 0) {
                Vec3 end = LaserHandler.trace(level, boss, origin, lockedDirection, RANGE);
                LaserHandler.drawLine(level, origin, end, 1.5);
            }
            if (ticks % 4 == 0) {
                level.sendParticles(ParticleTypes.ELECTRIC_SPARK, origin.x, origin.y, origin.z, 3, 0.25, 0.25, 0.25, 0.1);
            }
            return false;
        }

        // 0.9 × ATTACK_DAMAGE, applied only once, on FIRE_TICK.
        double damage = boss.getAttributeValue(Attributes.ATTACK_DAMAGE) * 0.9;

        if (ticks == FIRE_TICK) {
            setState(MechState.ATTACK_ACTIVE);
            boss.playSound(ModSounds.MECHANICAL_LASER_FIRE.get(), 3.0F, 1.6F);
            // The end point is traced again from the current level at the moment of firing.
            Vec3 end = LaserHandler.trace(level, boss, origin, lockedDirection, RANGE);
            LaserHandler.hitPlayers(level, boss, origin, end, RADIUS, (float) damage, 0.8, 4.0F);
            LaserHandler.impactSparks(level, end);
            ExplosionHandler.visual(level, end, 0.8F);
        }

        // Only ticks 16 and 18 pass this check, so the visible beam lasts about four ticks.
        if (ticks < FIRE_TICK + 4 && ticks % 2 == 0) {
            Vec3 end = LaserHandler.trace(level, boss, origin, lockedDirection, RANGE);
            LaserHandler.drawBeam(level, origin, end, LaserHandler.BEAM_RED, 1.2);
        }

        if (ticks == RECOVERY_TICK) {
            setState(MechState.ATTACK_RECOVERY);
        }
        return ticks >= END_TICK;
    }
}
