package com.daldatia.entity.mirror;

import com.daldatia.config.DecayConfig;
import com.daldatia.registry.ModEntities;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.phys.Vec3;

/**
 * Tracks a boss's summoned illusions: spawns them up to the configured cap and dismisses them.
 */
public final class IllusionManager {

    private final MirrorOfRancorEntity boss;

    /**
     * Only UUIDs are kept; entities removed elsewhere are pruned lazily by count().
     */
    private final List<UUID> ids = new ArrayList<>();

    public IllusionManager(MirrorOfRancorEntity boss) {
        this.boss = boss;
    }

    /** Live count, pruning entries whose illusion is gone or dead. */
    public int count(ServerLevel level) {

        // getEntity returns null for unloaded illusions too, so those drop out of the count as
        // well.
        ids.removeIf(id -> {

            Entity e = level.getEntity(id);

            return e == null || !e.isAlive();
        });

        return ids.size();
    }

    /** Spawns one illusion of {@code kind} at {@code pos} facing {@code yaw}, or null when at the cap or creation fails. */
    public MirrorIllusionEntity spawn(ServerLevel level, MirrorIllusionKind kind, Vec3 pos, float yaw) {

        // Prunes first, so dead or vanished illusions free their slots before the cap is checked.
        if (count(level) >= DecayConfig.MIRROR_MAX_ILLUSIONS.get()) return null;

        MirrorIllusionEntity illusion = ModEntities.MIRROR_ILLUSION.get().create(level);

        if (illusion == null) return null;

        illusion.setup(boss.getUUID(), kind);

        illusion.moveTo(pos.x, pos.y, pos.z, yaw, 0);

        level.addFreshEntity(illusion);

        ids.add(illusion.getUUID());

        return illusion;
    }

    /** Dismisses one illusion with a quick poof. */
    public void dismiss(ServerLevel level, MirrorIllusionEntity illusion) {

        level.sendParticles(ParticleTypes.END_ROD, illusion.getX(),
                illusion.getY() + 1.0, illusion.getZ(), 30, 0.6, 0.9, 0.6, 0.12);

        ids.remove(illusion.getUUID());

        illusion.discard();
    }

    /** Dismisses every tracked illusion. Unloaded ones are simply dropped. */
    public void discardAll(ServerLevel level) {

        // Iterates a copy because dismiss() removes from ids while the loop runs.
        for (UUID id : new ArrayList<>(ids)) {

            Entity e = level.getEntity(id);

            if (e instanceof MirrorIllusionEntity illusion) dismiss(level, illusion);
        }

        // Clears the ids that did not resolve to a loaded illusion.
        ids.clear();
    }
}
