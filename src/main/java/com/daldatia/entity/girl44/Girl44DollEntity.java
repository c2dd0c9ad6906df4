package com.daldatia.entity.girl44;

import com.daldatia.config.DecayConfig;

import java.util.EnumSet;
import java.util.UUID;

import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.syncher.EntityDataAccessor;
import net.minecraft.network.syncher.EntityDataSerializers;
import net.minecraft.network.syncher.SynchedEntityData;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.PathfinderMob;
import net.minecraft.world.entity.ai.attributes.AttributeSupplier;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.ai.goal.FloatGoal;
import net.minecraft.world.entity.ai.goal.Goal;
import net.minecraft.world.entity.ai.goal.LookAtPlayerGoal;
import net.minecraft.world.entity.ai.goal.MeleeAttackGoal;
import net.minecraft.world.entity.ai.goal.WaterAvoidingRandomStrollGoal;
import net.minecraft.world.entity.ai.goal.target.HurtByTargetGoal;
import net.minecraft.world.entity.ai.goal.target.NearestAttackableTargetGoal;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;

/**
 * "내 친구야"로 소환되는 44 의 인형. 땅에서 솟아오른 뒤(RISE) 플레이어에게 달려들어 때린다.
 * 주인(44)이 사라지거나 수명이 다하면 무너진다. 애완 인형(Girl44PetEntity)도 이 몸을 쓴다.
 */
public class Girl44DollEntity extends PathfinderMob {

    /** 등장 애니메이션 동안은 움직이지도 공격하지도 않는다. */
    public static final int RISE_TICKS = Girl44DollAnim.RISE.ticks();

    private static final EntityDataAccessor<Long> DATA_ATTACK_START =
            SynchedEntityData.defineId(Girl44DollEntity.class, EntityDataSerializers.LONG);

    private UUID ownerId;
    /** Ticks lived, saved, so the lifetime survives a reload. */
    private int lifeTicks;

    public Girl44DollEntity(EntityType<? extends Girl44DollEntity> type, Level level) {
        super(type, level);
        this.xpReward = 0;
        // Together with removeWhenFarAway returning false, a doll leaves only through its owner
        // check, its lifetime, or death.
        this.setPersistenceRequired();
    }

    /** Shared by the doll and the pet; the configured health and damage replace these on spawn. */
    public static AttributeSupplier.Builder createAttributes() {
        return Mob.createMobAttributes()
                .add(Attributes.MAX_HEALTH, 25.0)
                .add(Attributes.ATTACK_DAMAGE, 6.0)
                .add(Attributes.MOVEMENT_SPEED, 0.3)
                .add(Attributes.FOLLOW_RANGE, 32.0);
    }

    @Override
    protected void defineSynchedData(SynchedEntityData.Builder builder) {
        super.defineSynchedData(builder);
        // Far in the past, so a fresh doll shows no attack in progress.
        builder.define(DATA_ATTACK_START, -1000L);
    }

    /** 설정값으로 체력과 공격력을 맞춘다. 펫은 자기 설정값으로 덮어쓴다. */
    protected void applyConfigStats() {
        this.getAttribute(Attributes.MAX_HEALTH).setBaseValue(DecayConfig.GIRL44_DOLL_HEALTH.get());
        this.getAttribute(Attributes.ATTACK_DAMAGE).setBaseValue(DecayConfig.GIRL44_DOLL_DAMAGE.get());
    }

    @Override
    public void onAddedToLevel() {
        super.onAddedToLevel();
        if (!this.level().isClientSide) {
            // Read before max health changes, so a doll at full health stays full under the
            // configured maximum.
            boolean full = this.getHealth() >= this.getMaxHealth();
            this.applyConfigStats();
            if (full) {
                this.setHealth(this.getMaxHealth());
            }
        }
    }

    @Override
    protected void registerGoals() {
        this.goalSelector.addGoal(0, new FloatGoal(this));
        // 등장 중 — 발을 묶는다.
        this.goalSelector.addGoal(1, new Goal() {
            {
                this.setFlags(EnumSet.of(Goal.Flag.MOVE, Goal.Flag.JUMP, Goal.Flag.LOOK));
            }

            @Override
            public boolean canUse() {
                return tickCount < RISE_TICKS;
            }

            @Override
            public void start() {
                getNavigation().stop();
            }
        });
        this.goalSelector.addGoal(2, new MeleeAttackGoal(this, 1.2, true));
        this.goalSelector.addGoal(5, new WaterAvoidingRandomStrollGoal(this, 0.8));
        this.goalSelector.addGoal(6, new LookAtPlayerGoal(this, Player.class, 8.0f));
        this.targetSelector.addGoal(1, new HurtByTargetGoal(this));
        this.targetSelector.addGoal(2, new NearestAttackableTargetGoal<>(this, Player.class, true));
    }

    public void setOwner(UUID ownerId) {
        this.ownerId = ownerId;
    }

    public UUID getOwnerId() {
        return this.ownerId;
    }

    /** Ticks since the synced attack start, for the client's ATTACK clip. */
    public float getAttackAge(float partialTick) {
        return (this.level().getGameTime() - this.entityData.get(DATA_ATTACK_START)) + partialTick;
    }

    /** Never its owner, nor a doll of the same owner. */
    @Override
    public boolean canAttack(LivingEntity target) {
        if (this.ownerId != null && (this.ownerId.equals(target.getUUID())
                || target instanceof Girl44DollEntity d && this.ownerId.equals(d.ownerId))) {
            return false;
        }
        return super.canAttack(target);
    }

    @Override
    public boolean doHurtTarget(Entity target) {
        // Every swing starts the ATTACK clip on clients, hit or not.
        this.entityData.set(DATA_ATTACK_START, this.level().getGameTime());
        return super.doHurtTarget(target);
    }

    @Override
    public void aiStep() {
        super.aiStep();
        if (this.level() instanceof ServerLevel sl && this.isAlive()) {
            this.tickOwnership(sl);
        }
    }

    /**
     * Server tick for the bond to the owner. A doll summoned by 44 vanishes once she is gone
     * (checked every 20 ticks); every doll crumbles when its lifetime runs out.
     */
    protected void tickOwnership(ServerLevel level) {
        if (++this.lifeTicks >= DecayConfig.GIRL44_DOLL_LIFETIME.get()) {
            this.kill();
            return;
        }
        if (this.ownerId == null || this.tickCount % 20 != 0) {
            return;
        }
        if (!(level.getEntity(this.ownerId) instanceof Girl44Entity girl) || !girl.isAlive()) {
            level.sendParticles(ParticleTypes.POOF, this.getX(), this.getY() + 0.6, this.getZ(),
                    8, 0.3, 0.4, 0.3, 0.02);
            this.discard();
        }
    }

    /** The body stays upright through the DEATH clip, then falls apart. */
    @Override
    protected void tickDeath() {
        this.deathTime++;
        if (!this.level().isClientSide && this.deathTime >= Girl44DollAnim.DEATH.ticks() && !this.isRemoved()) {
            if (this.level() instanceof ServerLevel sl) {
                sl.sendParticles(ParticleTypes.POOF, this.getX(), this.getY() + 0.6, this.getZ(),
                        10, 0.3, 0.4, 0.3, 0.02);
            }
            this.remove(RemovalReason.KILLED);
        }
    }

    @Override
    protected void dropAllDeathLoot(ServerLevel level, DamageSource source) {
        // 인형은 아무것도 남기지 않는다.
    }

    @Override
    public boolean removeWhenFarAway(double distanceToClosestPlayer) {
        return false;
    }

    @Override
    public void addAdditionalSaveData(CompoundTag tag) {
        super.addAdditionalSaveData(tag);
        if (this.ownerId != null) {
            tag.putUUID("Owner", this.ownerId);
        }
        tag.putInt("Life", this.lifeTicks);
    }

    @Override
    public void readAdditionalSaveData(CompoundTag tag) {
        super.readAdditionalSaveData(tag);
        if (tag.hasUUID("Owner")) {
            this.ownerId = tag.getUUID("Owner");
        }
        this.lifeTicks = tag.getInt("Life");
    }
}
