/*
 * A two-phase charge attack. During the windup the boss stands still, turns toward the target and
 * shows growing particle warnings, with its aim locking at DIR_LOCK_TICK. Then, for each tick from
 * DASH_START through DASH_END, it dashes along that aim and strikes anything in the lane it
 * crosses. The fields dir, stopped and hit are shared across ticks: aimDir sets dir, dash reads
 * it, stopped ends the dash early, and hit limits each entity to one strike.
 */
package com.daldatia.entity.ivel.attack;

import com.daldatia.entity.ivel.IvelAnim;
import com.daldatia.entity.ivel.IvelFx;
import com.daldatia.entity.ivel.IvelTargets;

import java.util.HashSet;
import java.util.Set;
import java.util.UUID;

import net.minecraft.core.BlockPos;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.MoverType;
import net.minecraft.world.phys.Vec3;

public class SeveranceAttack extends IvelMeleeAttack {
    public static final int DIR_LOCK_TICK = 88;
    public static final int DASH_START = 114;
    public static final int DASH_END = 124;
    /**
     * Blocks moved per dash tick. Over the 11 ticks from 114 to 124 inclusive, the dash covers at
     * most 19.8 blocks.
     */
    public static final double DASH_SPEED = 1.8;
    /**
     * Used only to draw the warning lane, not to limit how far the dash travels.
     */
    public static final double DASH_LENGTH = 18.0;
    public static final double LANE_HALF_WIDTH = 1.8;
    public static final double WIND_RADIUS = 5.0;
    public static final float DASH_DAMAGE = 40.0f;

    /**
     * A horizontal unit vector, set in onStart and then refreshed each windup tick before
     * DIR_LOCK_TICK.
     */
    private Vec3 dir = Vec3.ZERO;
    /**
     * Once set, the remaining dash ticks do nothing.
     */
    private boolean stopped;
    private final Set<UUID> hit = new HashSet<>();

    @Override
    protected void onStart() {
        play(IvelAnim.ZETSUEN);
        level.playSound(null, boss.blockPosition(), SoundEvents.AMETHYST_BLOCK_RESONATE, SoundSource.HOSTILE, 2f, 0.5f);
        dir = aimDir();
    }

    private Vec3 aimDir() {
        Vec3 d = target.position().subtract(boss.position()).multiply(1, 0, 1);
        // If the target is within 0.01 blocks horizontally (squared length under 1e-4), the boss's
        // current facing is used instead, so a near-zero vector is never normalized.
        return d.lengthSqr() < 1.0e-4 ? IvelTargets.forward(boss.getYRot()) : d.normalize();
    }

    @Override
    protected boolean step() {
        int t = tick();

        if (t < DASH_START) {
            boss.getNavigation().stop();
            // Horizontal velocity is cleared while vertical velocity is kept, so the boss still
            // falls.
            boss.setDeltaMovement(0, boss.getDeltaMovement().y, 0);
            // After tick 88 dir is frozen, which gives 26 windup ticks (88 to 113) where the lane
            // no longer follows the target.
            if (t < DIR_LOCK_TICK) dir = aimDir();
            // Yaw from the zero vector toward dir is simply the heading of dir.
            float yaw = IvelTargets.yawTo(Vec3.ZERO, dir);
            boss.setYRot(yaw); boss.yBodyRot = yaw; boss.yHeadRot = yaw;
            telegraph(t);
        } else if (t <= DASH_END) {
            dash();
        } else {
            boss.getNavigation().stop();
        }
        // The attack ends once the tick reaches the animation length.
        return t >= IvelAnim.ZETSUEN.ticks();
    }

    private void telegraph(int t) {
        Vec3 base = boss.position();
        if (t >= 8) {
            // Power ramps linearly from 0 at tick 8 to 1 at tick 68. For example, at t=38 power is
            // 0.5 and arms is 3 + (int) 2.5 = 5.
            double power = Math.min(1.0, (t - 8) / 60.0);
            int arms = 3 + (int) (power * 5);
            for (int i = 0; i < arms; i++) {
                // The arms are spread evenly around a circle, and the whole pattern turns 0.45
                // radians per tick.
                double a = t * 0.45 + i * (Math.PI * 2.0 / arms);
                // The base radius grows with power, and the modulo term adds 0 to 1.8 blocks of
                // wobble that differs for each arm.
                double r = 1.0 + power * 3.5 + ((t + i * 7) % 16) * 0.12;
                double y = base.y + 0.2 + ((t + i * 5) % 20) * 0.12;
                level.sendParticles(ParticleTypes.CLOUD, base.x + Math.cos(a) * r, y,
                    base.z + Math.sin(a) * r, 1, -Math.sin(a) * 0.1, 0.05, Math.cos(a) * 0.1, 0.12);
                level.sendParticles(IvelFx.BLOOD, base.x + Math.cos(a + 0.4) * r * 0.8, y + 0.3,
                    base.z + Math.sin(a + 0.4) * r * 0.8, 1, 0.1, 0.1, 0.1, 0.0);
            }
            if (t % 3 == 0) level.sendParticles(ParticleTypes.SWEEP_ATTACK, base.x, base.y + 0.4, base.z,
                1, 2.5, 0.2, 2.5, 0.0);
            if (t % 8 == 0) level.playSound(null, boss.blockPosition(), SoundEvents.ENDER_DRAGON_FLAP,
                SoundSource.HOSTILE, 1.5f + (float) power, 0.6f + (float) power * 0.4f);
        }

        if (t >= 12 && t % 12 == 0)
            IvelFx.ring(level, IvelFx.BLOOD, base.add(0, 0.15, 0), WIND_RADIUS, 36);

        boolean locked = t >= DIR_LOCK_TICK;
        // The lane preview redraws every 8 ticks before the lock and every 3 ticks after it,
        // switching from BLOOD to WARN so the lock is visible.
        if (t >= 24 && t % (locked ? 3 : 8) == 0) {
            Vec3 a = base.add(0, 0.15, 0);
            Vec3 b = a.add(dir.scale(DASH_LENGTH));
            IvelFx.lane(level, locked ? IvelFx.WARN : IvelFx.BLOOD, a, b, LANE_HALF_WIDTH);
        }
        if (t == 100) level.playSound(null, boss.blockPosition(), SoundEvents.BEACON_POWER_SELECT, SoundSource.HOSTILE, 2f, 1.8f);
    }

    private void dash() {
        if (stopped) return;
        Vec3 step = dir.scale(DASH_SPEED);
        // The ground probe sits 1.5 steps (2.7 blocks) ahead, so the dash stops before it runs off
        // a ledge.
        BlockPos ahead = BlockPos.containing(boss.getX() + step.x * 1.5, boss.getY(), boss.getZ() + step.z * 1.5);
        if (!hasGround(ahead)) { stopped = true; return; }
        Vec3 before = boss.position();
        boss.move(MoverType.SELF, new Vec3(step.x, 0, step.z));
        boss.setDeltaMovement(0, boss.getDeltaMovement().y, 0);
        // If the boss moved less than 0.4 of a step (0.72 blocks) this tick, it is treated as
        // blocked and the dash stops.
        if (boss.position().distanceToSqr(before) < DASH_SPEED * DASH_SPEED * 0.16) stopped = true;

        // Capsule swept along the travelled segment, extended slightly ahead of the boss.
        Vec3 from = before;
        Vec3 to = boss.position().add(dir.scale(1.2));
        for (LivingEntity e : IvelTargets.around(boss, level, from.lerp(to, 0.5),
                from.distanceTo(to) * 0.5 + LANE_HALF_WIDTH + 0.5, 2.0)) {
            // The hit set lets each entity be struck at most once per attack, even though the
            // capsules of consecutive ticks overlap.
            if (hit.contains(e.getUUID()) || !inLane(from, to, e)) continue;
            hit.add(e.getUUID());
            strike(e, DASH_DAMAGE);
        }
        level.sendParticles(ParticleTypes.SWEEP_ATTACK, boss.getX(), boss.getY() + 1.0, boss.getZ(), 1, 0.4, 0.3, 0.4, 0.0);
        level.sendParticles(IvelFx.GLINT, boss.getX(), boss.getY() + 0.8, boss.getZ(), 6, 0.5, 0.5, 0.5, 0.0);
        if (tick() == DASH_START) level.playSound(null, boss.blockPosition(), SoundEvents.PLAYER_ATTACK_SWEEP, SoundSource.HOSTILE, 2.5f, 0.5f);
    }

    /**
     * Projects the entity's XZ position onto segment a-b, clamps it to the ends, and compares the
     * distance (less half the entity's width) with the lane half-width. For example, with a=(0,0),
     * b=(3,0) and an entity at (1.5,2) that is 0.6 wide: u=0.5, the distance is 2.0-0.3=1.7, which
     * is at most 1.8, so it is a hit.
     */
    private boolean inLane(Vec3 a, Vec3 b, LivingEntity e) {
        double abx = b.x - a.x, abz = b.z - a.z;
        double len2 = abx * abx + abz * abz;
        // A segment of almost zero length collapses to point a.
        double u = len2 < 1.0e-6 ? 0.0
            : ((e.getX() - a.x) * abx + (e.getZ() - a.z) * abz) / len2;
        u = Math.max(0.0, Math.min(1.0, u));
        double px = a.x + abx * u, pz = a.z + abz * u;
        return Math.sqrt(Math.pow(e.getX() - px, 2) + Math.pow(e.getZ() - pz, 2))
            - e.getBbWidth() * 0.5 <= LANE_HALF_WIDTH;
    }

    /**
     * Checks pos and the four blocks below it. An unloaded chunk counts as no ground, so the boss
     * will not dash into one.
     */
    private boolean hasGround(BlockPos pos) {
        for (int i = 0; i <= 4; i++) {
            BlockPos p = pos.below(i);
            if (!level.hasChunkAt(p)) return false;
            if (!level.getBlockState(p).getCollisionShape(level, p).isEmpty()) return true;
        }
        return false;
    }
}
