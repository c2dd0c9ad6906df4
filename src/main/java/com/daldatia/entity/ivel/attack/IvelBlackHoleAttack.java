/*
 * Runs a three-phase vortex attack, timed by the tick() counter: the vortex forms, stays active,
 * then collapses. onStart() fixes the vortex center once, through chooseCenter(), and step() and
 * pull() read that center afterwards. Forming and collapse only draw effects whose size grows or
 * shrinks. Only the active phase calls pull(), which drags nearby living entities horizontally
 * toward the center and damages those in the core at a fixed interval. The attack reports done
 * when the tick reaches the BLACK_HOLE animation length.
 */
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
import net.minecraft.util.Mth;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.phys.Vec3;

/**
 * Black hole: Ivel forms a vortex between herself and the target that pulls
 * nearby entities toward its center and damages those caught in the core.
 * The hole forms, stays active, then collapses with a burst.
 */
public class IvelBlackHoleAttack extends IvelAttack {
    /**
     * Phase lengths in ticks: forming covers ticks 1 to 40, active covers 41 to 160 and collapse
     * covers 161 to 172.
     */
    public static final int FORM_TICKS = 40;
    public static final int ACTIVE_TICKS = 120;
    public static final int COLLAPSE_TICKS = 12;
    /**
     * Serves as the search radius, as the cutoff for the spherical distance check in pull(), as
     * the denominator of the pull falloff and as the full radius of the warning ring.
     */
    public static final double PULL_RADIUS = 16.0;
    public static final double CORE_RADIUS = 2.0;
    /**
     * The center distance from Ivel is clamped to this range, so a target 3 blocks away still gets
     * a center 6 blocks out and a target 20 away gets 11.
     */
    public static final double CENTER_MIN = 6.0;
    public static final double CENTER_MAX = 11.0;
    public static final double CENTER_HEIGHT = 1.8;
    /** Pull speed per tick at the edge of the radius. */
    public static final double PULL_EDGE = 0.26;
    /** Pull speed per tick near the center. */
    public static final double PULL_CENTER = 0.42;
    /**
     * Both factors multiply the pull speed and stack, so a sprinting entity in the air gets 0.45 ×
     * 0.7 ≈ 0.315 of the base speed.
     */
    public static final double SPRINT_FACTOR = 0.45;
    public static final double AIR_FACTOR = 0.7;
    public static final float CORE_DAMAGE = 7.0F;
    /**
     * With 120 active ticks, core damage lands on active ticks 10, 20 … 120, which is at most 12
     * hits.
     */
    public static final int CORE_INTERVAL = 10;

    /**
     * Stays the zero vector until onStart() replaces it, and every later use reads the value
     * chosen there.
     */
    private Vec3 center = Vec3.ZERO;

    @Override
    protected void onStart() {
        play(IvelAnim.BLACK_HOLE);
        center = chooseCenter();
        level.playSound(null, boss.blockPosition(), SoundEvents.AMETHYST_BLOCK_RESONATE,
                SoundSource.HOSTILE, 2.0F, 0.4F);
    }

    /** Picks the first free spot toward the target, stepping closer to Ivel until one is found. */
    private Vec3 chooseCenter() {
        // Horizontal direction toward the target, with the Y component dropped so the center is
        // placed on Ivel's own height band.
        Vec3 flat = target.position().subtract(boss.position()).multiply(1, 0, 1);
        // When Ivel and the target share almost the same X and Z, the direction cannot be
        // normalized, so Ivel's facing yaw is used instead.
        flat = flat.lengthSqr() < 0.0001 ? IvelTargets.forward(boss.getYRot())
                : flat.normalize();
        double distance = Mth.clamp(boss.distanceTo(target), CENTER_MIN, CENTER_MAX);
        // Steps inward 1 block at a time down to 2, so a clamped distance of 7.5 tries 7.5, 6.5 …
        // 2.5.
        for (double d = distance; d >= 2.0; d -= 1.0) {
            Vec3 candidate = new Vec3(
                    boss.getX() + flat.x * d,
                    boss.getY() + CENTER_HEIGHT,
                    boss.getZ() + flat.z * d);
            BlockPos pos = BlockPos.containing(candidate);
            // A candidate is used only if its chunk is loaded, it lies inside the world border and
            // its block has no collision shape.
            if (level.hasChunkAt(pos) && level.getWorldBorder().isWithinBounds(pos)
                    && level.getBlockState(pos)
                            .getCollisionShape(level, pos).isEmpty()) {
                return candidate;
            }
        }
        // When no candidate passes, the center is put 2 blocks out without any checks.
        return new Vec3(boss.getX() + flat.x * 2.0, boss.getY() + CENTER_HEIGHT,
                boss.getZ() + flat.z * 2.0);
    }

    @Override
    protected boolean step() {
        int t = tick();
        boss.getNavigation().stop();
        boss.faceToward(center);

        int activeEnd = FORM_TICKS + ACTIVE_TICKS;
        // The scale runs from 0.05 to 1 while forming, for example 20/40 = 0.5 at tick 20, and
        // falls back toward 0.05 during collapse.
        if (t <= FORM_TICKS) {
            // Forming.
            visuals(t, Math.max(0.05, t / (double) FORM_TICKS));
        } else if (t <= activeEnd) {
            // Active.
            visuals(t, 1.0);
            // Passes the tick count within the active phase, starting at 1, which is what the core
            // damage interval is counted against.
            pull(t - FORM_TICKS);
            // Inside the active window this plays on ticks 60, 80 … 160, six times in all.
            if (t % 20 == 0) {
                level.playSound(null, BlockPos.containing(center), SoundEvents.ENDER_DRAGON_FLAP,
                        SoundSource.HOSTILE, 2.0F, 0.5F);
            }
        } else if (t <= activeEnd + COLLAPSE_TICKS) {
            int c = t - activeEnd;
            // Collapse; the burst plays on its first tick.
            visuals(t, Math.max(0.05, 1.0 - c / (double) COLLAPSE_TICKS));
            // c equals 1 only on tick 161, so the explosion burst plays exactly once.
            if (c == 1) {
                level.sendParticles(ParticleTypes.EXPLOSION, center.x, center.y, center.z,
                        2, 1.0, 1.0, 1.0, 0.0);
                level.playSound(null, BlockPos.containing(center),
                        SoundEvents.DRAGON_FIREBALL_EXPLODE, SoundSource.HOSTILE, 2.0F, 0.7F);
            }
        }
        // The end is tied to the animation length, not to the phase sums.
        return t >= IvelAnim.BLACK_HOLE.ticks();
    }

    /** Drags nearby entities toward the center and damages those inside the core. */
    private void pull(int inActive) {
        // The query area is filtered again below by true 3D distance from the entity's
        // bounding-box center.
        for (LivingEntity e : IvelTargets.around(boss, level, center, PULL_RADIUS, PULL_RADIUS)) {
            if (e.isPassenger()) {
                continue;
            }
            // Measured from the bounding-box center, so the core check below also depends on
            // entity height.
            double distance = e.getBoundingBox().getCenter().distanceTo(center);
            if (distance > PULL_RADIUS) {
                continue;
            }
            double dx = center.x - e.getX();
            double dz = center.z - e.getZ();
            double horizontal = Math.sqrt(dx * dx + dz * dz);
            // Entities within 0.3 blocks horizontally are not pushed, which also avoids dividing
            // by a near-zero length when normalizing.
            if (horizontal > 0.3) {
                // Speed falls off linearly with distance: at 8 blocks, near = 0.5 and speed = 0.26
                // + 0.5 × 0.16 = 0.34 per tick.
                double near = 1.0 - Math.min(1.0, distance / PULL_RADIUS);
                double speed = Mth.lerp(near, PULL_EDGE, PULL_CENTER);
                if (e.isSprinting()) {
                    speed *= SPRINT_FACTOR;
                }
                if (!e.onGround()) {
                    speed *= AIR_FACTOR;
                }
                Vec3 motion = e.getDeltaMovement();
                // Adds the pull to the existing horizontal velocity along the unit direction
                // dx/horizontal, dz/horizontal and leaves vertical motion unchanged.
                e.setDeltaMovement(motion.x + dx / horizontal * speed, motion.y,
                        motion.z + dz / horizontal * speed);
                // Marks the velocity change so Minecraft sends it to clients, which player
                // movement needs in order to feel the pull.
                e.hurtMarked = true;
            }
            // The core grows by half the entity's width, for example 2.3 for a 0.6-wide entity.
            if (distance <= CORE_RADIUS + e.getBbWidth() * 0.5
                    && inActive % CORE_INTERVAL == 0) {
                // Clearing the hurt cooldown lets the periodic core hit land even if the entity
                // was just damaged.
                e.invulnerableTime = 0;
                IvelDamage.hit(e, level.damageSources().indirectMagic(boss, boss), CORE_DAMAGE);
            }
        }
    }

    /** Smoke core, orbiting blood spiral, inflowing rods and the periodic warning ring. */
    private void visuals(int t, double scale) {
        double s = Mth.clamp(scale, 0.05, 1.0);
        Vec3 c = center;
        level.sendParticles(ParticleTypes.LARGE_SMOKE, c.x, c.y, c.z, 2, 0.5 * s, 0.5 * s,
                0.5 * s, 0.0);
        level.sendParticles(ParticleTypes.SQUID_INK, c.x, c.y, c.z, 1, 0.4 * s, 0.4 * s,
                0.4 * s, 0.0);

        // Eight blood particles, 45° apart, rotate 0.35 radians per tick at radii of 1.8, 2.2 and
        // 2.6 scaled by s.
        double base = t * 0.35;
        for (int i = 0; i < 8; i++) {
            double a = base + i * (Math.PI / 4.0);
            double r = (1.8 + (i % 3) * 0.4) * s;
            level.sendParticles(IvelFx.BLOOD, c.x + Math.cos(a) * r,
                    c.y + Math.sin(a * 0.5) * 0.15, c.z + Math.sin(a) * r,
                    1, 0.0, 0.0, 0.0, 0.0);
        }
        for (int i = 0; i < 4; i++) {
            // Four rods spawn at random points 3 to 12 blocks out (scaled by s), within ±1.5·s
            // vertically.
            double a = boss.getRandom().nextDouble() * Math.PI * 2.0;
            double r = (3.0 + boss.getRandom().nextDouble() * 9.0) * s;
            double x = c.x + Math.cos(a) * r;
            double y = c.y + (boss.getRandom().nextDouble() - 0.5) * 3.0 * s;
            double z = c.z + Math.sin(a) * r;
            // With a count of 0, Minecraft treats the offsets as a velocity, so each rod drifts
            // toward the center at 12% of its offset.
            level.sendParticles(ParticleTypes.END_ROD, x, y, z, 0,
                    (c.x - x) * 0.12, (c.y - y) * 0.12, (c.z - z) * 0.12, 1.0);
        }
        // A warning ring every 10 ticks, at Ivel's foot height, marks the pull radius at the
        // current scale.
        if (t % 10 == 0) {
            IvelFx.ring(level, IvelFx.WARN,
                    new Vec3(c.x, boss.getY() + 0.1, c.z), PULL_RADIUS * s, 40);
        }
    }
}
