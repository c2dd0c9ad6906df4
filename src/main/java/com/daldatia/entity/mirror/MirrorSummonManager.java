package com.daldatia.entity.mirror;

import com.daldatia.config.DecayConfig;
import com.daldatia.entity.mirror.pattern.MirrorShardFx;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import net.minecraft.core.particles.ParticleOptions;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.phys.Vec3;

/**
 * Owns the Mirror's summoned minions: a configurable cap, a UUID registry, and
 * the scatter-to-shards dismissal.
 */
public final class MirrorSummonManager {
    private final MirrorOfRancorEntity boss;
    private final List<UUID> ids = new ArrayList<>();

    public MirrorSummonManager(MirrorOfRancorEntity boss) {
        this.boss = boss;
    }

    /** Whether the owner is a loaded Mirror that currently allows summons. */
    public static boolean ownerAllows(ServerLevel level, UUID ownerId) {
        return ownerId != null
                && level.getEntity(ownerId) instanceof MirrorOfRancorEntity mirror
                && mirror.allowsSummons();
    }

    /** Live minions after pruning dead or removed registry entries. */
    public int count(ServerLevel level) {
        // Prune first so dead or unloaded minions free their cap slots and the list does not grow
        // without bound.
        ids.removeIf(id -> {
            Entity e = level.getEntity(id);
            return e == null || !e.isAlive();
        });
        return ids.size();
    }

    public boolean canSummon(ServerLevel level) {
        // The cap is read on every call, so a config change applies at once; a cap of 0 blocks all
        // summons.
        return count(level) < DecayConfig.MIRROR_MAX_SUMMONS.get();
    }

    /** Creates a bound minion of the given type, or null when at the cap. The
     * caller positions and {@link #add}s it. */
    public <T extends Mob & MirrorSummoned> T create(ServerLevel level, EntityType<T> type, LivingEntity target) {
        // The cap is checked here, but a slot is only taken by add, so several creates before any
        // add all pass the same check.
        if (!canSummon(level)) return null;
        T minion = type.create(level);
        if (minion == null) return null;
        // target must be non-null; its UUID is read here.
        minion.bindToMirror(boss.getUUID(), target.getUUID());
        return minion;
    }

    /** Spawns the minion at {@code pos} and registers it. */
    public boolean add(ServerLevel level, Mob minion, Vec3 pos, float yaw) {
        minion.moveTo(pos.x, pos.y, pos.z, yaw, 0f);
        minion.setYBodyRot(yaw);
        minion.setYHeadRot(yaw);
        // The UUID is registered only when the spawn succeeded; a rejected minion is never
        // tracked.
        if (!level.addFreshEntity(minion)) return false;
        ids.add(minion.getUUID());
        return true;
    }

    /** Shatters a minion into Mirror shards, then discards it. */
    public void dismiss(ServerLevel level, Entity minion) {
        dismiss(level, minion, MirrorShardFx.shard(0.8f, 0.9f, 1f));
    }

    /** Shatters a minion into Mirror shards coloured by {@code tint}. */
    public void dismiss(ServerLevel level, Entity minion, ParticleOptions tint) {
        MirrorShardFx.scatter(level,
                minion.position().add(0, minion.getBbHeight() * 0.5, 0), tint);
        level.playSound(null, minion.getX(), minion.getY(), minion.getZ(),
                SoundEvents.GLASS_BREAK, SoundSource.HOSTILE, 1.5f, 1.2f);
        // Removing an unregistered UUID does nothing, so this also works for minions this manager
        // never added.
        ids.remove(minion.getUUID());
        minion.discard();
    }

    /** Shards and removes every live minion. */
    public void discardAll(ServerLevel level) {
        // Iterate a copy: dismiss removes from ids, and changing the list mid-loop would throw
        // ConcurrentModificationException.
        for (UUID id : new ArrayList<>(ids)) {
            Entity e = level.getEntity(id);
            if (e != null) dismiss(level, e);
        }
        // Ids whose entity is not loaded are dropped here without being shattered.
        ids.clear();
    }

    /**
     * Picks a random spawn point {@code minDist}–{@code maxDist} from {@code target}
     * that {@code sample} can fit into, within 3 blocks of the target's height.
     *
     * @param needLine when true, the spot must keep a clear line to the target's
     *                 body.
     * @return the spot, or {@code null} when none was found within 24 attempts.
     */
    public static Vec3 findSpot(ServerLevel level, Entity sample, LivingEntity target,
                                double minDist, double maxDist, boolean needLine) {
        for (int attempt = 0; attempt < 24; attempt++) {
            double ang = level.random.nextDouble() * Math.PI * 2;
            double dist = minDist + level.random.nextDouble() * (maxDist - minDist);
            double x = target.getX() + Math.cos(ang) * dist;
            double z = target.getZ() + Math.sin(ang) * dist;
            double y = MirrorCombat.floorY(level, x, target.getY() + 2.0, z);
            // Reject spots more than 3 blocks above or below the target's feet, such as ledges or
            // pits.
            if (Math.abs(y - target.getY()) > 3.0) continue;
            Vec3 spot = new Vec3(x, y, z);
            // The box is widened 0.05 sideways and lifted 0.02, so resting on the floor is not a
            // collision but hugging a wall is.
            var box = sample.getDimensions(sample.getPose()).makeBoundingBox(spot)
                    .inflate(0.05, 0, 0.05).move(0, 0.02, 0);
            if (!level.noCollision(sample, box)) continue;
            // The line runs from 1.6 above the spot to 60% of the target's height.
            if (needLine && !MirrorCombat.clearLine(level, spot.add(0, 1.6, 0),
                    target.position().add(0, target.getBbHeight() * 0.6, 0))) continue;
            return spot;
        }
        return null;
    }
}
