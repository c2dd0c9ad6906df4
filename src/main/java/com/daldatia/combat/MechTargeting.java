/*
 * Static helpers shared by mechanical boss attacks: gathering players and victims, finding ground
 * height, yaw and facing math, and cone hit tests. Players count only when isValidTarget accepts
 * them, and other living entities count only when BossMobTargeting calls them hostile. Cone tests
 * search a box around the boss, then filter by horizontal distance, a height band and the angle
 * from a separate origin.
 */
package com.daldatia.combat;

import com.daldatia.entity.BossMobTargeting;
import com.daldatia.entity.boss.mechanical.MechanicalBossEntity;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

import net.minecraft.core.BlockPos;
import net.minecraft.util.Mth;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.Vec3;

/** Shared targeting + geometry helpers for mechanical bosses. */
public final class MechTargeting {

    private MechTargeting() {
    }

    public static List<Player> nearbyPlayers(MechanicalBossEntity boss, double range, int max) {
        List<Player> players = new ArrayList<>();
        for (Player player : boss.level().players()) {
            if (MechanicalBossEntity.isValidTarget(player) && boss.distanceTo(player) <= range) {
                players.add(player);
            }
        }
        // Nearest first, then truncated to max into a fresh list; a max of 0 yields an empty list.
        players.sort(Comparator.comparingDouble(player -> boss.distanceTo(player)));
        return players.size() > max ? new ArrayList<>(players.subList(0, max)) : players;
    }

    /** Ground surface Y at a horizontal position, scanning down from around startY. */
    public static double groundY(Level level, double x, double startY, double z, double fallback) {
        // Scans 15 blocks, from four above startY down, for a solid block with a non-solid block
        // above it, and returns the top face. For example, startY 64.3 scans 68 down to 54, and a
        // solid block at 63 under air gives 64.0. An unloaded block or no such pair returns
        // fallback.
        int px = Mth.floor(x);
        int pz = Mth.floor(z);
        int top = Mth.floor(startY) + 4;
        BlockPos.MutableBlockPos pos = new BlockPos.MutableBlockPos();
        for (int y = top; y >= top - 14; y--) {
            pos.set(px, y, pz);
            if (!level.isLoaded(pos)) {
                return fallback;
            }
            if (!level.getBlockState(pos).getCollisionShape(level, pos).isEmpty()
                    && level.getBlockState(pos.above()).getCollisionShape(level, pos.above()).isEmpty()) {
                return y + 1.0D;
            }
        }
        return fallback;
    }

    /** Horizontal forward unit vector for a body yaw (Minecraft yaw convention). */
    public static Vec3 forward(float yawDegrees) {
        // Yaw 0 gives (0, 0, 1) and yaw 90 gives (−1, 0, 0).
        double yaw = Math.toRadians(yawDegrees);
        return new Vec3(-Math.sin(yaw), 0.0D, Math.cos(yaw));
    }

    /** Yaw that points horizontally from → to. */
    public static float yawTo(Vec3 from, Vec3 to) {
        // Inverse of forward: a target at +X gives atan2(−1, 0) = −90°, and forward(−90) points
        // along +X.
        return (float) Math.toDegrees(Math.atan2(-(to.x - from.x), to.z - from.z));
    }

    public static void setBodyYaw(Entity entity, float yaw) {
        // Head, body and entity yaw are set together so all three face the same way.
        entity.setYRot(yaw);
        entity.setYHeadRot(yaw);
        if (entity instanceof LivingEntity livingEntity) {
            livingEntity.yBodyRot = yaw;
        }
    }

    /** Nearby victims as collected by {@link BossMobTargeting#nearbyVictims}. */
    public static List<LivingEntity> nearbyVictims(MechanicalBossEntity boss, double range, int max) {
        return BossMobTargeting.nearbyVictims(boss, range, max);
    }

    /** Valid players, or mobs that {@link BossMobTargeting} counts as hostile. */
    public static boolean isMechVictim(MechanicalBossEntity boss, LivingEntity entity) {
        if (entity instanceof Player) {
            return MechanicalBossEntity.isValidTarget(entity);
        }
        return BossMobTargeting.isHostileMob(boss, entity);
    }

    /** Living entities inside a forward cone from origin (horizontal distance + height band). */
    public static List<LivingEntity> victimsInCone(
            MechanicalBossEntity boss, Vec3 origin, Vec3 forward, double range, double halfAngleDegrees, double maxHeightDiff) {
        List<LivingEntity> hit = new ArrayList<>();
        // Compares the cosine of each entity's angle from forward against this threshold; forward
        // must be a horizontal unit vector for the dot product to be a cosine.
        double cos = Math.cos(Math.toRadians(halfAngleDegrees));
        for (LivingEntity entity : boss.level().getEntitiesOfClass(
                LivingEntity.class,
                boss.getBoundingBox().inflate(range + 1.0D, maxHeightDiff, range + 1.0D),
                candidate -> isMechVictim(boss, candidate))) {
            double dx = entity.getX() - origin.x;
            double dz = entity.getZ() - origin.z;
            double horizontal = Math.sqrt(dx * dx + dz * dz);
            // Half the entity's width is added, so a wide mob whose edge touches the range still
            // counts.
            if (horizontal > range + entity.getBbWidth() * 0.5D) {
                continue;
            }
            // The height band is measured from the entity's vertical centre.
            if (Math.abs(entity.getY() + entity.getBbHeight() * 0.5D - origin.y) > maxHeightDiff) {
                continue;
            }
            // Entities within 0.5 blocks horizontally are always hit, whatever the angle. At a 45°
            // half-angle (cos ≈ 0.707), an entity at dx 1, dz 2 with forward (0, 0, 1) gives 2 /
            // 2.236 ≈ 0.894, so it is hit.
            if (horizontal < 0.5D || (dx * forward.x + dz * forward.z) / horizontal >= cos) {
                hit.add(entity);
            }
        }
        return hit;
    }
}
