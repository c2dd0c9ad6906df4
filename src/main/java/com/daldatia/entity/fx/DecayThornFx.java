/*
 * Runs a short-lived, purely visual thorn effect. `spawn` places it on the server with a random
 * yaw, a scale and the tick at which shattering starts, and syncs both values so clients can read
 * them through the getters. Each server tick it checks its age and removes itself once shattering
 * has run its full length. It has no gravity or physics, cannot be picked, attacked or pushed, and
 * writes nothing to save data.
 */
package com.daldatia.entity.fx;

import com.daldatia.registry.ModEntities;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.syncher.EntityDataAccessor;
import net.minecraft.network.syncher.EntityDataSerializers;
import net.minecraft.network.syncher.SynchedEntityData;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.util.RandomSource;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.MobCategory;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.material.PushReaction;
import net.minecraft.world.phys.Vec3;

/**
 * 가시 분출 이펙트 엔티티:
 *  - rise (RISE_TICKS) — 가시가 솟아오른다.
 *  - hold — 파쇄 시작 틱까지 정지.
 *  - shatter (SHATTER_TICKS) — 깨지며 흩어진다.
 * 파쇄가 끝나면 스스로 사라진다. 물리·중력 없음, 저장되지 않는다.
 */
public class DecayThornFx extends Entity {

    /**
     * `RISE_TICKS` is also the earliest allowed shatter start, because `spawn` clamps the hold
     * length to it.
     */
    public static final int RISE_TICKS = 18;
    public static final int SHATTER_TICKS = 32;

    /**
     * `DATA_SCALE` is the size multiplier synced to clients; it stays 1 unless `spawn` sets it.
     */
    private static final EntityDataAccessor<Float> DATA_SCALE =
            SynchedEntityData.defineId(DecayThornFx.class, EntityDataSerializers.FLOAT);
    /** 파쇄가 시작되는 엔티티 나이 — hold 길이를 클라이언트도 알게 싱크한다. */
    private static final EntityDataAccessor<Integer> DATA_SHATTER_AT =
            SynchedEntityData.defineId(DecayThornFx.class, EntityDataSerializers.INT);

    public DecayThornFx(EntityType<? extends DecayThornFx> type, Level level) {
        super(type, level);
        this.noPhysics = true;
        this.noCulling = true;
        this.setNoGravity(true);
    }

    /**
     * The total lifetime is max(RISE_TICKS, holdTicks) + SHATTER_TICKS. For example, holdTicks 10
     * is raised to 18, so the effect is removed at age 50; holdTicks 40 gives removal at age 72.
     */
    public static void spawn(ServerLevel level, Vec3 base, float scale, int holdTicks, RandomSource random) {
        DecayThornFx fx = new DecayThornFx(ModEntities.DECAY_THORN_FX.get(), level);
        fx.setPos(base.x, base.y, base.z);
        fx.setYRot(random.nextFloat() * 360f);
        // Copying the yaw into the previous-tick yaw keeps the first rendered frame from
        // interpolating from 0 to the random angle.
        fx.yRotO = fx.getYRot();
        fx.entityData.set(DATA_SCALE, scale);
        // 파쇄는 rise 가 끝난 뒤에 시작한다.
        fx.entityData.set(DATA_SHATTER_AT, Math.max(RISE_TICKS, holdTicks));
        level.addFreshEntity(fx);
    }

    public float getFxScale() {
        return this.entityData.get(DATA_SCALE);
    }

    public int getShatterAt() {
        return this.entityData.get(DATA_SHATTER_AT);
    }

    @Override
    protected void defineSynchedData(SynchedEntityData.Builder builder) {
        builder.define(DATA_SCALE, 1f);
        // With this default of 30, an instance not made by `spawn` lives 30 + 32 = 62 ticks.
        builder.define(DATA_SHATTER_AT, RISE_TICKS + 12);
    }

    @Override
    public void tick() {
        super.tick();
        // Only the server decides removal; clients lose the entity through normal entity tracking.
        if (!this.level().isClientSide && this.tickCount >= getShatterAt() + SHATTER_TICKS) {
            this.discard();
        }
    }

    @Override
    public boolean shouldRenderAtSqrDistance(double distance) {
        // The argument is a squared distance, so the limit is 128 blocks.
        return distance < 128d * 128d;
    }

    @Override
    public boolean isPickable() {
        return false;
    }

    @Override
    public boolean isAttackable() {
        return false;
    }

    @Override
    public boolean isPushedByFluid() {
        return false;
    }

    @Override
    public PushReaction getPistonPushReaction() {
        return PushReaction.IGNORE;
    }

    @Override
    protected void readAdditionalSaveData(CompoundTag tag) {}

    @Override
    protected void addAdditionalSaveData(CompoundTag tag) {}

    /**
     * The type is marked no-save, is tracked within 8 chunks and sends position updates only every
     * 20 ticks, since it never moves after spawning.
     */
    public static EntityType<DecayThornFx> createType() {
        return EntityType.Builder.<DecayThornFx>of(DecayThornFx::new, MobCategory.MISC)
                .sized(0.4f, 0.4f)
                .fireImmune()
                .noSave()
                .clientTrackingRange(8)
                .updateInterval(20)
                .build("decay_thorn_fx");
    }
}
