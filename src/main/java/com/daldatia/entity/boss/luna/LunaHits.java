package com.daldatia.entity.boss.luna;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.core.BlockPos;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.phys.Vec3;

/**
 * Hit-detection helpers shared by the Luna attack subsystems. The area tests are
 * flat 2D/3D geometry checks against a player list — no world rays.
 */
public final class LunaHits {
    private LunaHits() {
    }

    /** Players inside a cylinder ({@code radius}, {@code vertical} half-height). */
    public static List<LivingEntity> inCircle(List<LivingEntity> players, Vec3 center,
                                              double radius, double vertical) {
        List<LivingEntity> hit = new ArrayList<>();
        for (LivingEntity p : players) {
            double dx = p.getX() - center.x;
            double dz = p.getZ() - center.z;
            // Horizontal distance is squared against radius squared. The vertical test is a
            // half-height and both bounds are inclusive.
            if (dx * dx + dz * dz <= radius * radius
                    && Math.abs(p.getY() - center.y) <= vertical) {
                hit.add(p);
            }
        }
        return hit;
    }

    /** Players inside a sector: within {@code range}, within {@code halfAngle} of {@code dir}. */
    public static List<LivingEntity> inCone(List<LivingEntity> players, Vec3 origin, Vec3 dir,
                                            double range, double halfAngle) {
        List<LivingEntity> hit = new ArrayList<>();
        // Only horizontal direction counts. Vec3.normalize returns a zero vector for a near-zero
        // dir, which makes cos 0. Then only a halfAngle of at least π/2 radians hits.
        Vec3 d = new Vec3(dir.x, 0.0D, dir.z).normalize();
        for (LivingEntity p : players) {
            double dx = p.getX() - origin.x;
            double dz = p.getZ() - origin.z;
            double dist = Math.sqrt(dx * dx + dz * dz);
            // The range is padded by 0.3 blocks, and the vertical limit here is fixed at 2.5
            // regardless of the caller.
            if (dist > range + 0.3D || Math.abs(p.getY() - origin.y) > 2.5D) {
                continue;
            }
            // Anyone within 0.8 blocks is hit whatever the angle. This also keeps the division
            // below away from a near-zero dist.
            if (dist < 0.8D) {
                hit.add(p);
                continue;
            }
            double cos = (dx * d.x + dz * d.z) / dist;
            // Rounding can push cos just outside [-1, 1]. acos would then return NaN, and the
            // comparison with NaN would be false.
            if (Math.acos(Math.max(-1.0D, Math.min(1.0D, cos))) <= halfAngle) {
                hit.add(p);
            }
        }
        return hit;
    }

    /** Players whose horizontal distance to the segment {@code a-b} is within {@code halfWidth}. */
    public static List<LivingEntity> inLine(List<LivingEntity> players, Vec3 a, Vec3 b,
                                            double halfWidth, double vertical) {
        List<LivingEntity> hit = new ArrayList<>();
        for (LivingEntity p : players) {
            if (Math.abs(p.getY() - a.y) > vertical) {
                continue;
            }
            // The 0.3 pad widens the beam slightly past halfWidth.
            if (distToSegment2D(p.getX(), p.getZ(), a, b) <= halfWidth + 0.3D) {
                hit.add(p);
            }
        }
        return hit;
    }

    public static double distToSegment2D(double px, double pz, Vec3 a, Vec3 b) {
        double abx = b.x - a.x;
        double abz = b.z - a.z;
        double len2 = abx * abx + abz * abz;
        // This projects the point onto a-b and clamps to the segment. With a=(0,0), b=(10,0):
        // p=(5,3) gives t=0.5 and distance 3; p=(-4,3) clamps t to 0 and gives distance 5. A
        // zero-length segment measures to a.
        double t = len2 < 1.0E-6D ? 0.0D : ((px - a.x) * abx + (pz - a.z) * abz) / len2;
        t = Math.max(0.0D, Math.min(1.0D, t));
        double cx = a.x + abx * t;
        double cz = a.z + abz * t;
        return Math.sqrt((px - cx) * (px - cx) + (pz - cz) * (pz - cz));
    }

    /** Damages {@code player} and shoves them away from {@code from}. Returns whether damage landed. */
    public static boolean hurt(ServerLevel level, LunaEntity boss, LivingEntity player,
                               float damage, Vec3 from, double knockback) {
        boolean hurt = player.hurt(level.damageSources().mobAttack(boss), damage);
        // Knockback is applied only when the damage landed.
        if (hurt && knockback > 0.0D) {
            Vec3 away = new Vec3(player.getX() - from.x, 0.0D, player.getZ() - from.z);
            // If the player stands on the source point there is no horizontal push. The 0.35
            // upward lift still applies.
            away = away.lengthSqr() < 1.0E-4D ? new Vec3(0.0D, 0.0D, 0.0D) : away.normalize();
            player.setDeltaMovement(away.x * knockback, 0.35D, away.z * knockback);
            // This makes the server send the new velocity to the player's client.
            player.hurtMarked = true;
        }
        return hurt;
    }

    /** A safe Luna burst: light, particles and a damaging ring — never a real explosion. */
    public static void explosion(ServerLevel level, LunaEntity boss, List<LivingEntity> players,
                                 Vec3 pos, double radius, float damage, double knockback) {
        lightBurst(level, pos, radius);
        level.playSound(null, pos.x, pos.y, pos.z, SoundEvents.FIREWORK_ROCKET_LARGE_BLAST,
                SoundSource.HOSTILE, 2.5F, 1.4F);
        for (LivingEntity p : players) {
            // The distance is measured from the body centre, not the feet.
            Vec3 c = p.position().add(0.0D, p.getBbHeight() * 0.5D, 0.0D);
            if (c.distanceToSqr(pos) <= radius * radius) {
                hurt(level, boss, p, damage, pos, knockback);
            }
        }
    }

    /** Just the light and the motes — for flashes / telegraphs that deal damage elsewhere. */
    public static void lightBurst(ServerLevel level, Vec3 pos, double radius) {
        level.sendParticles(ParticleTypes.FLASH, pos.x, pos.y, pos.z, 1, 0.0D, 0.0D, 0.0D, 0.0D);
        // Particle counts grow with radius. A radius of 3 gives 44 end rods and 22 glow particles.
        level.sendParticles(ParticleTypes.END_ROD, pos.x, pos.y, pos.z, (int) (20 + radius * 8),
                radius * 0.4D, radius * 0.3D, radius * 0.4D, 0.18D);
        level.sendParticles(ParticleTypes.GLOW, pos.x, pos.y, pos.z, (int) (10 + radius * 4),
                radius * 0.4D, radius * 0.3D, radius * 0.4D, 0.10D);
    }

    /**
     * Walks down at (x,z) from y to the nearest solid top, checking up to 24 blocks;
     * returns y if nothing solid is found.
     */
    public static double groundY(ServerLevel level, double x, double y, double z) {
        BlockPos.MutableBlockPos pos = new BlockPos.MutableBlockPos(Math.floor(x), Math.floor(y), Math.floor(z));
        // The starting block itself is checked. If y is inside a solid block, its top is returned.
        // 24 blocks are checked, including the start.
        for (int i = 0; i < 24; i++) {
            if (!level.getBlockState(pos).getCollisionShape(level, pos).isEmpty()) {
                return pos.getY() + 1.0D;
            }
            pos.move(0, -1, 0);
        }
        return y;
    }

    /**
     * Counts the free blocks above (x,y,z), capped at {@code max}. 0 means the
     * block directly above is solid.
     */
    public static int clearanceAbove(ServerLevel level, double x, double y, double z, int max) {
        BlockPos.MutableBlockPos pos = new BlockPos.MutableBlockPos(Math.floor(x), Math.floor(y), Math.floor(z));
        for (int i = 1; i <= max; i++) {
            // The block at y itself is never tested, only the blocks above it.
            pos.move(0, 1, 0);
            if (!level.getBlockState(pos).getCollisionShape(level, pos).isEmpty()) {
                return i - 1;
            }
        }
        return max;
    }
}
