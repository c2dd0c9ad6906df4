package com.daldatia.entity.sylvaneth;

import java.util.UUID;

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
import net.minecraft.world.entity.ai.goal.FloatGoal;
import net.minecraft.world.entity.ai.goal.target.NearestAttackableTargetGoal;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;

/**
 * Base de las celulas de sangre del Corazón de Silverblood: persistentes, sin
 * experiencia ni loot, persiguen jugadores y al morir avisan al
 * SylvanethFightManager.
 */
public abstract class BloodCellEntity extends PathfinderMob {

  /** ticks de la animacion de muerte (antes de disiparse). */
  public static final int DEATH_TICKS = 32;

  // cuando comenzo el ataque actual (reloj del juego); se comparte al cliente
  // para la animacion de golpeo
  private static final EntityDataAccessor<Long> DATA_ATTACK_START =
      SynchedEntityData.defineId(BloodCellEntity.class, EntityDataSerializers.LONG);

  /**
   * Set through setBoss and saved as "Boss". Without it the death is never reported.
   */
  private UUID bossId;
  /**
   * Makes sure a cell reports its death only once. It is saved, so a reload cannot make it report
   * again.
   */
  private boolean counted;

  protected BloodCellEntity(EntityType<? extends BloodCellEntity> type, Level level) {
    super(type, level);
    this.xpReward = 0;
    // Together with removeWhenFarAway returning false, this keeps cells from despawning mid-fight.
    this.setPersistenceRequired();
  }

  @Override
  protected void defineSynchedData(net.minecraft.network.syncher.SynchedEntityData.Builder builder) {
    super.defineSynchedData(builder);
    // With the start at -1000, getAttackAge is large before any attack, so no swing plays on
    // spawn.
    builder.define(DATA_ATTACK_START, -1000L);
  }

  @Override
  protected void registerGoals() {
    this.goalSelector.addGoal(0, new FloatGoal(this));
    this.targetSelector.addGoal(1, new NearestAttackableTargetGoal<>(this, Player.class, true));
  }

  public void setBoss(UUID id) {
    this.bossId = id;
  }

  protected void markAttack() {
    this.entityData.set(DATA_ATTACK_START, this.level().getGameTime());
  }

  /** ticks (+ parcial) desde el ultimo ataque; el render decide el anim. */
  public float getAttackAge(float partialTick) {
    return this.level().getGameTime() - this.entityData.get(DATA_ATTACK_START) + partialTick;
  }

  @Override
  public void die(DamageSource source) {
    // Reported only on the server and only the first time die runs for this cell.
    if (!this.level().isClientSide && !this.counted) {
      this.counted = true;
      if (this.level() instanceof ServerLevel server && this.bossId != null) {
        SylvanethFightManager.onCellKilled(server, this.bossId);
      }
    }
    super.die(source);
  }

  /** las celulas no sueltan loot. */
  @Override
  protected void dropAllDeathLoot(ServerLevel level, DamageSource source) {
  }

  /** tras DEATH_TICKS el servidor emite el evento 60 y elimina la celula. */
  @Override
  protected void tickDeath() {
    this.deathTime++;
    // deathTime also advances on the client, but only the server removes the cell. The isRemoved
    // check stops the event being broadcast again. Cells linger DEATH_TICKS (32) ticks.
    if (this.deathTime >= DEATH_TICKS && !this.level().isClientSide && !this.isRemoved()) {
      this.level().broadcastEntityEvent(this, (byte) 60);
      this.remove(Entity.RemovalReason.KILLED);
    }
  }

  @Override
  public boolean removeWhenFarAway(double distanceToClosestPlayer) {
    return false;
  }

  @Override
  protected SoundEvent getHurtSound(DamageSource source) {
    return SoundEvents.SLIME_HURT;
  }

  @Override
  protected SoundEvent getDeathSound() {
    return SoundEvents.SLIME_DEATH;
  }

  @Override
  public void addAdditionalSaveData(CompoundTag tag) {
    super.addAdditionalSaveData(tag);
    if (this.bossId != null) {
      tag.putUUID("Boss", this.bossId);
    }
    tag.putBoolean("Counted", this.counted);
  }

  @Override
  public void readAdditionalSaveData(CompoundTag tag) {
    super.readAdditionalSaveData(tag);
    if (tag.hasUUID("Boss")) {
      this.bossId = tag.getUUID("Boss");
    }
    this.counted = tag.getBoolean("Counted");
  }
}
