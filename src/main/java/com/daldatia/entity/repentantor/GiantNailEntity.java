/*
 * Runs a server-side state machine for a nail: it enters FALL when added to the level, becomes
 * IDLE once the fall clip ends and nothing living overlaps it, and enters SINK when its owner is
 * missing or dead, discarding itself after the sink clip. The state and the game time it began are
 * synced entity data, so clients derive animation time from the same start tick. Only IDLE makes
 * it collidable. The owner is not written to save data, so a nail loaded without one sinks at its
 * next half-second check.
 */
package com.daldatia.entity.repentantor;

import java.util.UUID;

import net.minecraft.core.BlockPos;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.syncher.EntityDataAccessor;
import net.minecraft.network.syncher.EntityDataSerializers;
import net.minecraft.network.syncher.SynchedEntityData;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.material.PushReaction;

/**
 * Giant nail the Repentantor drives into the ground. It falls, stands (and
 * becomes solid) while its owner is alive, then sinks back into the ground once
 * the owner is gone.
 */
public class GiantNailEntity extends Entity implements NailAnimated {

    /**
     * Current NailAnimated state, synced to clients and read through nailAnim.
     */
    private static final EntityDataAccessor<Integer> DATA_STATE =
            SynchedEntityData.defineId(GiantNailEntity.class, EntityDataSerializers.INT);
    /**
     * Game time at which the current state began; tick and nailAnimTime measure elapsed ticks from
     * it.
     */
    private static final EntityDataAccessor<Long> DATA_START =
            SynchedEntityData.defineId(GiantNailEntity.class, EntityDataSerializers.LONG);

    /**
     * Fall clip length, 24 ticks; the nail cannot settle before this many ticks have passed.
     */
    private static final int LAND_TICKS = GiantNailAnim.FALL.ticks();
    private static final int SINK_TICKS = GiantNailAnim.SINK.ticks();
    /** Give up letting an occupied-cell nail resolve after ~10 seconds. */
    private static final int MAX_WAIT_TICKS = 200;

    /**
     * Set through setOwner; while null, ownerAlive is false and the nail sinks.
     */
    private UUID ownerId;
    /**
     * Server-side tick counter that spaces out the owner checks; not saved.
     */
    private int age;

    public GiantNailEntity(EntityType<? extends GiantNailEntity> type, Level level) {
        super(type, level);
        this.noPhysics = true;
        this.setNoGravity(true);
    }

    public void setOwner(UUID boss) { this.ownerId = boss; }

    public UUID getOwnerId() { return ownerId; }

    @Override
    protected void defineSynchedData(SynchedEntityData.Builder builder) {
        builder.define(DATA_STATE, NailAnimated.FALL);
        builder.define(DATA_START, 0L);
    }

    private int state() { return entityData.get(DATA_STATE); }

    /**
     * Writing both values together restarts the clip clock, so each state change resets elapsed
     * time to zero.
     */
    private void setState(int state) {
        entityData.set(DATA_STATE, state);
        entityData.set(DATA_START, level().getGameTime());
    }

    @Override
    public void onAddedToLevel() {
        super.onAddedToLevel();
        // Stamping the start time here, instead of keeping the default 0, makes the fall clip
        // begin when the nail appears.
        if (!level().isClientSide) {
            setState(NailAnimated.FALL);
        }
    }

    @Override
    public int nailAnim() { return state(); }

    @Override
    public float nailAnimTime(float partialTick) {
        // Example: a state set at game time 1000, read at 1012 with partialTick 0.5, gives 12.5
        // ticks into the clip.
        return (level().getGameTime() - entityData.get(DATA_START)) + partialTick;
    }

    /** Sink back into the ground. */
    public void startSink() {
        // The SINK guard keeps a repeated call from restarting the sink clock and delaying the
        // discard.
        if (!level().isClientSide && state() != NailAnimated.SINK) {
            setState(NailAnimated.SINK);
        }
    }

    @Override
    public void tick() {
        super.tick();
        if (!(level() instanceof ServerLevel level)) return;
        age++;

        int state = state();
        long since = level.getGameTime() - entityData.get(DATA_START);

        // Once sinking nothing else is checked; a sink started at 1000 is discarded at game time
        // 1036.
        if (state == NailAnimated.SINK) {
            if (since >= SINK_TICKS) discard();
            return;
        }

        // Once the owner is gone the nail sinks back into the ground.
        // Checked every half second.
        if (age % 10 == 0 && !ownerAlive(level)) {
            startSink();
            return;
        }

        if (state == NailAnimated.FALL) {
            // Impact sound and particles fire at tick 20 of 24; the equality test makes them fire
            // once.
            int impactTick = LAND_TICKS - 4;
            if (since == impactTick) {
                level.playSound(null, blockPosition(), SoundEvents.ANVIL_LAND, SoundSource.HOSTILE, 0.8f, 0.6f);
                level.sendParticles(ParticleTypes.CRIT, getX(), getY() + 0.1, getZ(), 12, 0.30, 0.05, 0.30, 0.2);
            }
            if (since >= LAND_TICKS) {
                // A living entity inside the slightly grown box keeps the nail in FALL instead of
                // turning solid around it; since keeps counting from the fall start, so past 200
                // ticks the nail is discarded.
                if (occupied(level)) {
                    if (since > MAX_WAIT_TICKS) discard();
                } else {
                    setState(NailAnimated.IDLE);
                }
            }
        }
    }

    private boolean occupied(ServerLevel level) {
        return !level.getEntitiesOfClass(LivingEntity.class,
                getBoundingBox().inflate(0.15), e -> e.isAlive() && !e.isSpectator()).isEmpty();
    }

    private boolean ownerAlive(ServerLevel level) {
        if (ownerId == null) return false;
        Entity owner = level.getEntity(ownerId);
        // The UUID must resolve in this level to a living RepentantorEntity; an unloaded or
        // different entity counts as gone.
        return owner instanceof RepentantorEntity boss && boss.isAlive();
    }

    @Override
    public boolean hurt(DamageSource source, float amount) { return false; }

    @Override
    public boolean isInvulnerableTo(DamageSource source) { return true; }

    @Override
    public boolean isPickable() { return false; }

    /**
     * Solid only while standing; falling and sinking nails let entities pass through.
     */
    @Override
    public boolean canBeCollidedWith() { return state() == NailAnimated.IDLE; }

    @Override
    public boolean isPushable() { return false; }

    @Override
    public PushReaction getPistonPushReaction() { return PushReaction.IGNORE; }

    @Override
    public boolean isIgnoringBlockTriggers() { return true; }

    @Override
    protected void readAdditionalSaveData(CompoundTag tag) {}

    @Override
    protected void addAdditionalSaveData(CompoundTag tag) {}

    /**
     * Horizontal cell key of a position; the Y coordinate is ignored.
     */
    public static long cellKey(BlockPos pos) {
        // Nails at the same X and Z share a key at any height, e.g. (3, 64, -2) and (3, 10, -2).
        return BlockPos.asLong(pos.getX(), 0, pos.getZ());
    }
}
