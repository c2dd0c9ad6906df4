/*
 * A boss minion that never attacks: its goals put a prayer goal above wandering, and its prayer
 * flag and timer live in synced entity data so clients see them. It is bound to a boss by a saved
 * UUID. Every 20 ticks the AI step checks whether that UUID resolves to a living DaldaTiaEntity,
 * and it discards the priest after 100 ticks without one. The boss can kill it through
 * executeByBoss. spawnFor places priests up to MAX_PRIESTS around the boss, using footing found by
 * findSpawnPos.
 */
package com.daldatia.entity;

import com.daldatia.entity.goal.PriestPrayGoal;
import com.daldatia.registry.ModEntities;
import com.daldatia.registry.ModParticles;

import java.util.UUID;

import net.minecraft.core.BlockPos;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.syncher.EntityDataAccessor;
import net.minecraft.network.syncher.EntityDataSerializers;
import net.minecraft.network.syncher.SynchedEntityData;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.PathfinderMob;
import net.minecraft.world.entity.ai.attributes.AttributeSupplier;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.ai.goal.FloatGoal;
import net.minecraft.world.entity.ai.goal.PanicGoal;
import net.minecraft.world.entity.ai.goal.RandomLookAroundGoal;
import net.minecraft.world.entity.ai.goal.WaterAvoidingRandomStrollGoal;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;

/**
 * Жрец — миньон босса. Не атакует, а молится (PriestPrayGoal).
 * Оставшись без босса, через 5 с растворяется.
 */
public class PriestEntity extends PathfinderMob implements DecayMinion {

    /**
     * Cap on priests per boss, compared in spawnFor against boss.countPriests.
     */
    public static final int MAX_PRIESTS = 4;
    public static final double MAX_HEALTH = 25.0D;
    /** Не атакуют — только молятся. */
    public static final double ATTACK_DAMAGE = 0.0D;

    /**
     * Counted in steps of 20 ticks, so five checks in a row without a boss remove the priest.
     */
    private static final int ORPHAN_GRACE_TICKS = 100; // без босса 5с → растворение

    /** Длительность молитвы в тиках. */
    public static final int RITUAL_TICKS = 120;

    /**
     * Synced to clients; both keys get their defaults in defineSynchedData.
     */
    private static final EntityDataAccessor<Boolean> DATA_PRAYING =
            SynchedEntityData.defineId(PriestEntity.class, EntityDataSerializers.BOOLEAN);
    private static final EntityDataAccessor<Integer> DATA_PRAY_TIME =
            SynchedEntityData.defineId(PriestEntity.class, EntityDataSerializers.INT);

    /**
     * Saved as "BossId"; orphanTicks and prayCooldown are not saved.
     */
    private UUID bossId;
    private int orphanTicks;
    private int prayCooldown; // кулдаун между молитвами

    public PriestEntity(EntityType<? extends PriestEntity> type, Level level) {
        super(type, level);
        // Together with removeWhenFarAway returning false, this keeps the priest from despawning.
        this.setPersistenceRequired();
    }

    public static AttributeSupplier.Builder createAttributes() {
        return PathfinderMob.createMobAttributes()
                .add(Attributes.MAX_HEALTH, MAX_HEALTH)
                .add(Attributes.ATTACK_DAMAGE, ATTACK_DAMAGE)
                .add(Attributes.MOVEMENT_SPEED, 0.25D)
                .add(Attributes.FOLLOW_RANGE, 64.0D);
    }

    @Override
    protected void registerGoals() {
        // In the goal selector a lower number means higher priority, so floating and panic can
        // override prayer.
        this.goalSelector.addGoal(0, new FloatGoal(this));
        this.goalSelector.addGoal(0, new PanicGoal(this, 1.3D));
        // молитва важнее прогулок и осмотра
        this.goalSelector.addGoal(1, new PriestPrayGoal(this));
        this.goalSelector.addGoal(5, new WaterAvoidingRandomStrollGoal(this, 0.6D));
        this.goalSelector.addGoal(6, new RandomLookAroundGoal(this));
        // атакующих целей нет
    }

    @Override
    protected void defineSynchedData(SynchedEntityData.Builder builder) {
        super.defineSynchedData(builder);
        builder.define(DATA_PRAYING, false);
        builder.define(DATA_PRAY_TIME, 0);
    }

    // --- Молитва: состояние синхронизируется с клиентом ---
    public boolean isPraying() { return this.entityData.get(DATA_PRAYING); }

    /**
     * Ending the prayer also zeroes the timer, so clients never see a stale value.
     */
    public void setPraying(boolean praying) {
        this.entityData.set(DATA_PRAYING, praying);
        if (!praying) this.entityData.set(DATA_PRAY_TIME, 0);
    }

    public int getPrayTime() { return this.entityData.get(DATA_PRAY_TIME); }

    public void setPrayTime(int ticks) { this.entityData.set(DATA_PRAY_TIME, ticks); }

    public int getPrayCooldown() { return prayCooldown; }

    public void startPrayCooldown(int ticks) { this.prayCooldown = ticks; }

    public void setBossId(UUID id) { this.bossId = id; }

    /**
     * Returns null on the client, when no boss is set, when the boss is not loaded in this level,
     * or when it is dead.
     */
    public DaldaTiaEntity getBoss() {
        if (bossId == null || !(this.level() instanceof ServerLevel sl)) return null;
        Entity e = sl.getEntity(bossId);
        return (e instanceof DaldaTiaEntity boss && boss.isAlive()) ? boss : null;
    }

    // === DecayMinion ===
    @Override
    public boolean isMinionOf(DaldaTiaEntity boss) {
        // Compares the stored UUID only; the boss does not have to be alive.
        return bossId != null && bossId.equals(boss.getUUID());
    }

    @Override
    public void executeByBoss() {
        if (this.level() instanceof ServerLevel sl) {
            sl.sendParticles(ParticleTypes.SCULK_SOUL, this.getX(), this.getY() + 1.0D, this.getZ(),
                    25, 0.3D, 0.6D, 0.3D, 0.05D);
            sl.sendParticles(ModParticles.DECAY_SPORE.get(), this.getX(), this.getY() + 1.0D, this.getZ(),
                    15, 0.4D, 0.6D, 0.4D, 0.05D);
        }
        // Unlike discard, kill runs the normal death handling.
        this.kill(); // босс казнит жреца
    }

    @Override
    protected void customServerAiStep() {
        super.customServerAiStep();
        // Counts down once per server AI step and stops at 0.
        if (prayCooldown > 0) prayCooldown--;
        if (this.tickCount % 20 == 0) {
            if (getBoss() == null) {
                // Example: with the boss gone, orphanTicks reaches 100 on the fifth check and the
                // priest is removed.
                orphanTicks += 20;
                if (orphanTicks >= ORPHAN_GRACE_TICKS) {
                    if (this.level() instanceof ServerLevel sl) {
                        sl.sendParticles(ParticleTypes.SCULK_SOUL, this.getX(), this.getY() + 1.0D,
                                this.getZ(), 12, 0.3D, 0.5D, 0.3D, 0.03D);
                    }
                    this.discard();
                }
            } else {
                // Any successful check restarts the grace period in full.
                orphanTicks = 0;
            }
        }
    }

    @Override
    public void addAdditionalSaveData(CompoundTag tag) {
        super.addAdditionalSaveData(tag);
        if (bossId != null) tag.putUUID("BossId", bossId);
    }

    @Override
    public void readAdditionalSaveData(CompoundTag tag) {
        super.readAdditionalSaveData(tag);
        // A missing key clears the binding.
        bossId = tag.hasUUID("BossId") ? tag.getUUID("BossId") : null;
    }

    @Override
    public boolean removeWhenFarAway(double distanceToClosestPlayer) { return false; }

    @Override
    protected SoundEvent getHurtSound(DamageSource source) {
        return SoundEvents.WARDEN_HURT;
    }

    @Override
    protected SoundEvent getDeathSound() {
        return SoundEvents.WARDEN_DEATH;
    }

    @Override
    public float getVoicePitch() { return 2.0F; } // высокий, «пищащий»

    // === СПАВН СВИТЫ ===

    /** Спавнит до requested жрецов вокруг босса (с лимитом). Возвращает сколько заспавнил. */
    public static int spawnFor(DaldaTiaEntity boss, int requested) {
        if (!(boss.level() instanceof ServerLevel sl)) return 0;
        // The count is invalidated before counting so it is fresh, and again after spawning so the
        // next count includes the new priests.
        boss.invalidatePriestCount();
        int current = boss.countPriests();
        // Example: current 3 and requested 4 give 1; with current at 4 or more the loop never
        // runs.
        int toSpawn = Math.min(requested, MAX_PRIESTS - current);
        int spawned = 0;
        for (int i = 0; i < toSpawn; i++) {
            Vec3 pos = findSpawnPos(boss, sl);
            // Failed positions are skipped without retrying, so fewer than toSpawn may appear.
            if (pos == null) continue;
            PriestEntity p = ModEntities.PRIEST.get().create(sl);
            if (p == null) continue;
            p.moveTo(pos.x, pos.y, pos.z, sl.random.nextFloat() * 360.0F, 0.0F);
            p.setBossId(boss.getUUID());
            p.setPersistenceRequired();
            sl.addFreshEntity(p);
            sl.sendParticles(ParticleTypes.SCULK_SOUL, pos.x, pos.y + 1.0D, pos.z,
                    20, 0.3D, 0.6D, 0.3D, 0.04D);
            sl.sendParticles(ModParticles.DECAY_SPORE.get(), pos.x, pos.y + 0.5D, pos.z,
                    12, 0.4D, 0.3D, 0.4D, 0.03D);
            spawned++;
        }
        boss.invalidatePriestCount();
        return spawned;
    }

    /** Ищет точку спавна в радиусе 5-9 от босса (опускается до твёрдой опоры). */
    private static Vec3 findSpawnPos(DaldaTiaEntity boss, ServerLevel sl) {
        // At most 12 random positions are tried.
        for (int attempt = 0; attempt < 12; attempt++) {
            double angle = sl.random.nextDouble() * Math.PI * 2.0D;
            // Distance from the boss is uniform between 5 and 9 blocks.
            double dist = 5.0D + sl.random.nextDouble() * 4.0D;
            double x = boss.getX() + Math.cos(angle) * dist;
            double z = boss.getZ() + Math.sin(angle) * dist;
            // Scans 8 heights, from 3 above the boss down to 4 below it.
            int startY = boss.getBlockY() + 3;
            for (int y = startY; y >= startY - 7; y--) {
                BlockPos below = BlockPos.containing(x, y - 1, z);
                // Reaching an unloaded block ends this column.
                if (!sl.isLoaded(below)) break;
                boolean solidBelow = !sl.getBlockState(below).getCollisionShape(sl, below).isEmpty();
                if (!solidBelow) continue;
                // A priest-sized box, 0.6 wide and 1.95 tall, standing on the floor found.
                AABB bb = new AABB(
                        x - 0.3D, y, z - 0.3D, x + 0.3D, y + 1.95D, z + 0.3D);
                if (sl.noCollision(bb)) return new Vec3(x, y, z);
                // Only the first solid floor is tried; if it is blocked, the next attempt picks a
                // new angle.
                break;
            }
        }
        return null;
    }
}
