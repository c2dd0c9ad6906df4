package com.daldatia.entity.ivel.attack;

import com.daldatia.entity.ivel.IvelAnim;
import com.daldatia.entity.ivel.IvelAttack;
import com.daldatia.entity.ivel.IvelDamage;
import com.daldatia.entity.ivel.IvelFx;
import com.daldatia.entity.ivel.IvelTargets;

import net.minecraft.core.BlockPos;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.level.ClipContext;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.HitResult;
import net.minecraft.world.phys.Vec3;

/**
 * Blood Feast — a charged sphere of blood hurled at the target's ground.
 *
 * <p>Ivel grows a sphere of blood above his head. The landing point follows
 * the target until the lock, after which it is fixed and marked with warning
 * rings. The sphere is then thrown to the landing point and explodes, with
 * damage and knockback falling off linearly toward the blast edge.</p>
 */
public class BloodFeastAttack extends IvelAttack {

    /** Final radius of the charged sphere. */
    public static final double SPHERE_RADIUS = 2.4;
    /** Height above his feet at the sphere's center while charging. */
    public static final double SPHERE_HEIGHT = 4.6;

    /** Blast radius around the landing point. */
    public static final double EXPLOSION_RADIUS = 8.0;
    /** Peak damage AT the blast point, falling off to zero at {@link #EXPLOSION_RADIUS}. */
    public static final float MAX_DAMAGE = 60.0F;

    /** Tick after which the landing point is fixed. */
    public static final int LOCK_TICK = 26;
    /** Tick the sphere is released toward the landing point. */
    public static final int DROP_TICK = 48;
    /** Ticks the sphere rides from Ivel to the landing point. */
    public static final int DROP_TICKS = 10;

    private Vec3 spot;
    private boolean exploded;

    @Override
    protected void onStart() {
        play(IvelAnim.BLOOD_FEAST);
        level.playSound(null, boss.blockPosition(),
                SoundEvents.AMETHYST_BLOCK_RESONATE, SoundSource.HOSTILE, 2.0F, 0.4F);
        // Gives the spot a value before the ring window opens at tick 14; until then it reads.
        spot = groundOf(target);
    }

    /** Snap a point onto the ground so the blast lands on the floor. */
    private Vec3 groundOf(LivingEntity e) {
        Vec3 from = e.position().add(0, 0.5, 0);
        // Casts from half a block above the feet to 24 below, ignoring fluids. With no block in
        // range, the target's own position is used.
        BlockHitResult hit = level.clip(new ClipContext(from, from.add(0, -24, 0),
                ClipContext.Block.COLLIDER,
                ClipContext.Fluid.NONE, boss));
        return hit.getType() == HitResult.Type.BLOCK
                ? hit.getLocation() : new Vec3(e.getX(), e.getY(), e.getZ());
    }

    @Override
    protected boolean step() {
        int t = tick();
        boss.getNavigation().stop();
        if (t < LOCK_TICK) {
            boss.faceToward(target.position());
            // Shadow the target so the ground ring previews where it lands.
            if (t >= LOCK_TICK - 12) spot = groundOf(target);
        }

        // Ground telegraph at the landing point.
        if (t >= LOCK_TICK - 12 && t < DROP_TICK + DROP_TICKS && t % 4 == 0) {
            Vec3 ring = spot.add(0, 0.1, 0);
            if (t < LOCK_TICK) {
                // Before lock: a small ring follows the target.
                IvelFx.ring(level, IvelFx.BLOOD, ring, 2.0, 16);
            } else {
                // After lock: the blast edge and an inner ring mark the fixed
                // landing point.
                IvelFx.ring(level, IvelFx.WARN, ring, EXPLOSION_RADIUS, 48);
                IvelFx.ring(level, IvelFx.WARN, ring, EXPLOSION_RADIUS * 0.5, 28);
            }
        }

        // The sphere grows above Ivel's head, then flies to the landing point.
        if (t >= LOCK_TICK - 20 && t < DROP_TICK) {
            double frac = Math.min(1.0, (t - (LOCK_TICK - 20)) / 34.0);
            double radius = 0.3 + 2.1 * frac;
            sphere(boss.position().add(0, SPHERE_HEIGHT, 0), radius, t);
            if (t % 10 == 0) {
                level.playSound(null, boss.blockPosition(),
                        SoundEvents.SCULK_CATALYST_BLOOM, SoundSource.HOSTILE, 1.5F, 0.5F + (float) frac * 0.5F);
            }
        } else if (t >= DROP_TICK && t < DROP_TICK + DROP_TICKS) {
            // Ride from above his head to the landing point, ending with its
            // bottom grazing the ground.
            double f = (t - DROP_TICK + 1) / (double) DROP_TICKS;
            Vec3 start = boss.position().add(0, SPHERE_HEIGHT, 0);
            Vec3 end = spot.add(0, SPHERE_RADIUS, 0);
            Vec3 c = start.lerp(end, f * f);
            sphere(c, SPHERE_RADIUS, t);
            if (t == DROP_TICK) {
                level.playSound(null, boss.blockPosition(),
                        net.minecraft.sounds.SoundEvents.TRIDENT_THROW.value(), net.minecraft.sounds.SoundSource.HOSTILE, 2.0F, 0.5F);
            }
        } else if (t == DROP_TICK + DROP_TICKS && !exploded) {
            exploded = true;
            explode();
        }

        return t >= IvelAnim.BLOOD_FEAST.ticks();
    }

    /** A golden-angle shell of particles; the phase offset slowly rotates it. */
    private void sphere(Vec3 c, double r, int t) {
        // Golden-angle spacing spreads the 32 points evenly over the shell. Y steps from top to
        // bottom, and the ring radius is the shell's cross-section at that height.
        int n = 32;
        double golden = Math.PI * (3.0 - Math.sqrt(5.0));
        for (int i = 0; i < n; i++) {
            double y = 1.0 - (i / (double) (n - 1)) * 2.0;           // 1..-1
            double ring = Math.sqrt(Math.max(0, 1.0 - y * y));        // ring radius
            double theta = golden * i + t * 0.15;
            level.sendParticles(IvelFx.BLOOD,
                    c.x + Math.cos(theta) * ring * r,
                    c.y + y * r,
                    c.z + Math.sin(theta) * ring * r, 1, 0, 0, 0, 0);
        }
        level.sendParticles(IvelFx.WARN, c.x, c.y, c.z, 8, r * 0.35, r * 0.35, r * 0.35, 0);
    }

    private void explode() {
        Vec3 c = spot.add(0, 0.3, 0);
        for (LivingEntity victim : IvelTargets.around(boss, level, c, EXPLOSION_RADIUS, 4.0)) {
            double dx = victim.getX() - c.x;
            double dz = victim.getZ() - c.z;
            // Horizontal distance to the victim's edge. A 0.6-wide victim centered 4.3 away gives
            // cd 4.0, damage 30 and knockback 0.5.
            double cd = Math.max(0, Math.sqrt(dx * dx + dz * dz)
                    - victim.getBbWidth() * 0.5);  // EDGE distance, not center
            if (cd >= EXPLOSION_RADIUS) continue;
            float dmg = (float) (MAX_DAMAGE * (1.0 - cd / EXPLOSION_RADIUS));
            // Victims with cd beyond about 7.93 take under 0.5 and are skipped, knockback
            // included.
            if (dmg > 0.5F) {
                // Clears recent-hit immunity so the blast is not absorbed by an earlier hit.
                victim.invulnerableTime = 0;
                IvelDamage.hit(victim, level.damageSources().explosion(boss, boss), dmg);
                // Stronger the closer to ground zero, so near targets launch.
                double pow = 0.6 * (1.0 - cd / EXPLOSION_RADIUS) + 0.2;
                IvelTargets.knock(victim, new Vec3(dx, 0, dz), pow, 0.35);
            }
        }
        level.sendParticles(ParticleTypes.EXPLOSION_EMITTER, c.x, c.y + 0.5, c.z, 1, 0, 0, 0, 0);
        for (int i = 0; i < 6; i++) {                     // ring of secondary blasts
            // Six blasts 60 degrees apart at half the radius, 4 blocks out.
            double a = i * Math.PI / 3.0;
            level.sendParticles(ParticleTypes.EXPLOSION, c.x + Math.cos(a) * EXPLOSION_RADIUS * 0.5,
                    c.y + 0.5, c.z + Math.sin(a) * EXPLOSION_RADIUS * 0.5, 1, 0.5, 0.3, 0.5, 0);
        }
        level.sendParticles(IvelFx.BLOOD, c.x, c.y + 0.5, c.z, 50, 3.2, 0.8, 3.2, 0.15);
        IvelFx.ring(level, IvelFx.BLOOD, c, EXPLOSION_RADIUS, 48);
        BlockPos bp = BlockPos.containing(c);
        level.playSound(null, bp, net.minecraft.sounds.SoundEvents.DRAGON_FIREBALL_EXPLODE, net.minecraft.sounds.SoundSource.HOSTILE, 3.0F, 0.6F);
        level.playSound(null, bp, net.minecraft.sounds.SoundEvents.ANVIL_LAND, net.minecraft.sounds.SoundSource.HOSTILE, 2.0F, 0.4F);
    }

}
