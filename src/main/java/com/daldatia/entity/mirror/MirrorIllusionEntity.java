package com.daldatia.entity.mirror;

import java.util.UUID;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.syncher.EntityDataAccessor;
import net.minecraft.network.syncher.EntityDataSerializers;
import net.minecraft.network.syncher.SynchedEntityData;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.level.Level;

/**
 * A Mirror of Rancor illusion: an inert, invulnerable body posing as one {@link MirrorIllusionKind} and playing the
 * animation its owner pushes to it. It removes itself after {@link #MAX_LIFE} ticks, or once its owning boss is gone,
 * dead or no longer in butterfly form (checked every 10 ticks).
 */
public class MirrorIllusionEntity extends Entity {

    private static final EntityDataAccessor<Integer> DATA_KIND = SynchedEntityData.defineId(MirrorIllusionEntity.class, EntityDataSerializers.INT);
    // Animation id set by the owner (-1 = none) and its playhead time.
    private static final EntityDataAccessor<Integer> DATA_ANIM = SynchedEntityData.defineId(MirrorIllusionEntity.class, EntityDataSerializers.INT);
    private static final EntityDataAccessor<Float> DATA_ANIM_TIME = SynchedEntityData.defineId(MirrorIllusionEntity.class, EntityDataSerializers.FLOAT);

    /**
     * 600 ticks is 30 s.
     */
    private static final int MAX_LIFE = 600; // fail-safe self-removal

    private UUID ownerId;

    public MirrorIllusionEntity(EntityType<? extends MirrorIllusionEntity> type, Level level) {

        super(type, level);

        // Moves through blocks without collision.
        this.noPhysics = true;

        setNoGravity(true);
    }

    /** Binds this illusion to its owning boss and picks the body it poses as. */
    public void setup(UUID owner, MirrorIllusionKind kind) {

        this.ownerId = owner;

        // Stored as an ordinal; getKind maps unknown ids back to ECHO.
        entityData.set(DATA_KIND, kind.ordinal());
    }

    /** Owner-driven body animation: sets the clip id (only when it changes) and its current playhead. */
    public void setPose(int animId, float time) {

        if (entityData.get(DATA_ANIM) != animId) entityData.set(DATA_ANIM, animId);

        entityData.set(DATA_ANIM_TIME, time);
    }

    /** Last clip the owner set (-1 = none). */
    public int getAnimId() {

        return entityData.get(DATA_ANIM);
    }

    /** The clip's playhead in ticks, for client-side seeking. */
    public float getAnimTime(float partialTick) {

        // Adding partialTick lets the client advance the clip between synced updates.
        return entityData.get(DATA_ANIM_TIME) + partialTick;
    }

    public MirrorIllusionKind getKind() {

        return MirrorIllusionKind.byId(entityData.get(DATA_KIND));
    }

    @Override
    public void tick() {

        super.tick();

        if (level().isClientSide || !(level() instanceof ServerLevel sl)) return;

        // tickCount is not saved, but the illusion is never saved either, so this limit always
        // counts from its spawn.
        if (tickCount > MAX_LIFE) {

            discard();

            return;
        }

        // Owner check: vanish once the boss is gone, dead or out of butterfly form.
        if (tickCount % 10 != 0) return;

        // A missing owner id or a boss not loaded in this level also leads to removal.
        Entity owner = ownerId == null ? null : sl.getEntity(ownerId);

        if (!(owner instanceof MirrorOfRancorEntity b) || !b.isAlive() || !b.getState().isButterfly()) {

            discard();
        }
    }

    @Override
    protected void defineSynchedData(SynchedEntityData.Builder builder) {

        builder.define(DATA_KIND, MirrorIllusionKind.ECHO.ordinal());
        builder.define(DATA_ANIM, -1);
        builder.define(DATA_ANIM_TIME, 0f);
    }

    /**
     * Nothing to read or write, because shouldBeSaved() keeps it out of saves.
     */
    @Override
    protected void readAdditionalSaveData(CompoundTag tag) {}

    @Override
    protected void addAdditionalSaveData(CompoundTag tag) {}

    @Override
    public boolean isInvulnerableTo(DamageSource src) { return true; }

    /** Renders out to 96 blocks (96² = 9216). */
    @Override
    public boolean shouldRenderAtSqrDistance(double distance) { return distance < 9216.0; }

    @Override
    public boolean isPickable() { return false; }

    @Override
    public boolean isAttackable() { return false; }

    /** Never persisted. */
    @Override
    public boolean shouldBeSaved() { return false; }
}
