package com.daldatia.entity.mirror.pattern;

import com.daldatia.config.DecayConfig;
import com.daldatia.entity.mirror.MirrorOfRancorEntity;
import com.daldatia.entity.mirror.MirrorSummonManager;
import com.daldatia.entity.mirror.MirrorSummoned;

import java.util.UUID;

import net.minecraft.core.particles.ParticleOptions;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.phys.Vec3;

/**
 * Shared summon cast for minion attacks. A spawn spot near the player is
 * chosen when the cast starts; over the cast time a shard ring converges and
 * a mirror frame forms there, then the minion is added at the spot facing the
 * player. The pattern ends when the minion is done, dies, or times out.
 */
public abstract class MirrorSummonPattern<T extends Mob & MirrorSummoned> extends MirrorPattern {
    /**
     * Holds the created minion until it is added at cast end. It is nulled once added or
     * abandoned.
     */
    private T pending;
    private Vec3 spot;
    /** Yaw the minion spawns with, facing the target. */
    private float yaw;
    /** Horizontal unit direction from the spawn spot toward the target; orients
     *  the mirror frame. */
    private Vec3 facing = new Vec3(0, 0, 1);
    private UUID minionId;
    private boolean spawned;
    private boolean aborted;

    protected abstract EntityType<T> type();

    protected abstract double minDist();
    protected abstract double maxDist();

    /** Whether the spawn spot search requires a clear line to the target. */
    protected boolean needLine() { return false; }

    /** Shard cast tint: the color the mirror's spell takes for this summon. */
    protected abstract ParticleOptions tint();

    @Override
    public boolean canStart(MirrorOfRancorEntity boss, LivingEntity target) {
        // Only players are valid summon targets.
        if (!(target instanceof Player)) return false;
        if (!(boss.level() instanceof ServerLevel level)
                || target.level() != level || !boss.summons().canSummon(level)) return false;
        // This sample exists only to check that a spot can be found. start creates the real minion
        // and searches again, so the spot can differ, or the search can fail and abort.
        T sample = type().create(level);
        return sample != null
                && MirrorSummonManager.findSpot(level, sample, target, minDist(), maxDist(), needLine()) != null;
    }

    @Override
    public void start(MirrorOfRancorEntity boss, ServerLevel level, LivingEntity target) {
        super.start(boss, level, target);
        spawned = false;
        aborted = false;
        minionId = null;
        pending = boss.summons().create(level, type(), target);
        spot = pending == null ? null : MirrorSummonManager.findSpot(level, pending, target, minDist(), maxDist(), needLine());
        // An aborted cast ends on its first tick.
        if (pending == null || spot == null) { aborted = true; pending = null; return; }

        // Face the minion and the frame toward the target.
        double dx = target.getX() - spot.x;
        double dz = target.getZ() - spot.z;
        // Converts atan2 to Minecraft yaw, where 0 faces +Z. A target due +Z gives atan2(1, 0) =
        // 90°, so yaw 0.
        yaw = (float) (Math.toDegrees(Math.atan2(dz, dx)) - 90.0);
        double len = Math.hypot(dx, dz);
        // A target straight above the spot falls back to +Z.
        facing = len < 1.0e-4 ? new Vec3(0, 0, 1) : new Vec3(dx / len, 0, dz / len);

        level.playSound(null, spot.x, spot.y, spot.z,
                SoundEvents.AMETHYST_BLOCK_RESONATE, SoundSource.HOSTILE, 2.0F, 0.6F);
        level.playSound(null, boss.getX(), boss.getY(), boss.getZ(),
                castSound(), SoundSource.HOSTILE, 1.4F, 0.7F);
    }

    /** Cast sound played at the caster; subclasses may override. */
    protected net.minecraft.sounds.SoundEvent castSound() {
        return SoundEvents.EVOKER_PREPARE_SUMMON;
    }

    @Override
    protected boolean tickPattern(MirrorOfRancorEntity boss, ServerLevel level, LivingEntity target) {
        if (aborted) return true;
        int cast = DecayConfig.MIRROR_SUMMON_CAST_TICKS.get();

        if (!spawned) {
            // Losing the target during the cast drops the minion before it is ever added.
            if (target == null) { pending = null; return true; }
            if (ticks < cast) {
                drawCircle(level, ticks, cast);
                return false;
            }
            // Cast finished: add the minion at the chosen spot.
            if (pending != null && boss.summons().add(level, pending, spot, yaw)) {
                minionId = pending.getUUID();
                pending = null;
                spawned = true;
                level.playSound(null, spot.x, spot.y, spot.z,
                        SoundEvents.GLASS_BREAK, SoundSource.HOSTILE, 1.5F, 1.4F);
                return false;
            }
            pending = null;
            return true;
        }

        // Done when the minion is gone, dead, finished, or timed out.
        Entity found = level.getEntity(minionId);
        // Ends once the minion has been removed, unloaded or killed.
        if (!(found instanceof MirrorSummoned minion) || !found.isAlive()) return true;
        if (minion.isMinionDone()) {
            // A lingering minion is left in place instead of being dismissed.
            if (!minion.isMinionLingering()) {
                boss.summons().dismiss(level, found, tint());
            }
            return true;
        }
        // The timeout counts from the end of the cast, so the limit is cast + timeout ticks in
        // total.
        if (ticks > cast + DecayConfig.MIRROR_SUMMON_TIMEOUT_TICKS.get()) {
            boss.summons().dismiss(level, found, tint());
            return true;
        }
        return false;
    }

    /** Cast visuals at the spawn spot: a converging shard ring and a mirror
     *  frame that fill in with cast progress, plus a periodic chime. */
    private void drawCircle(ServerLevel level, int t, int cast) {
        // Clamped so the ring stops shrinking and the frame stays complete on the tick the cast
        // ends.
        double progress = Math.min(1.0, t / (double) cast);
        // Frame sits slightly behind the spot, away from the target.
        Vec3 bottom = spot.subtract(facing.scale(0.8));
        Vec3 center = bottom.add(0, 1.6, 0);
        MirrorShardFx.converge(level, center, progress, t, tint());
        MirrorShardFx.frame(level, bottom, facing, 2.2, 3.2, progress, tint()); // the mirror pane
        // Chimes every 12 ticks, with pitch rising from 0.6 to 1.6 as progress grows.
        if (t % 12 == 0) {
            level.playSound(null, center.x, center.y, center.z,
                    SoundEvents.AMETHYST_BLOCK_CHIME, SoundSource.HOSTILE, 1.6F, 0.6F + (float) progress);
        }
    }

    @Override
    public void cancel(MirrorOfRancorEntity boss, ServerLevel level) {
        pending = null;
        // Only a spawned minion needs dismissing. A pending one was never added, so dropping the
        // reference is enough.
        if (spawned && minionId != null) {
            Entity found = level.getEntity(minionId);
            if (found != null) boss.summons().dismiss(level, found, tint());
        }
        spawned = false;
        minionId = null;
    }
}
