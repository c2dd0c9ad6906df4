package com.daldatia.entity.sylvaneth;

import com.daldatia.entity.BossMusicEngagement;
import com.daldatia.entity.BossMusicSource;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.syncher.EntityDataAccessor;
import net.minecraft.network.syncher.EntityDataSerializers;
import net.minecraft.network.syncher.SynchedEntityData;
import net.minecraft.server.level.ServerBossEvent;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.tags.DamageTypeTags;
import net.minecraft.world.BossEvent;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.ai.attributes.AttributeSupplier;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.level.Level;

/**
 * El Corazón de Silverblood: objetivo fijo e invulnerable (solo lo daña lo que
 * ignora la invulnerabilidad), sin IA ni gravedad, no se empuja y es
 * persistente. Muestra en una barra de jefe el progreso de celulas matadas y
 * coordina la musica de la pelea mientras esta activo.
 *
 * animaciones: idle / beat_fast / hurt.
 */
public class SilverbloodHeartEntity extends Mob implements BossMusicSource {

  /**
   * Measured from DATA_ANIM_START, so any animation change restarts this wait.
   */
  private static final int HURT_ANIM_COOLDOWN = 12; // ticks entre latidos de "dolor"

  // animacion actual y el tick en que empezo (sincronizadas al cliente)
  private static final EntityDataAccessor<Integer> DATA_ANIM =
      SynchedEntityData.defineId(SilverbloodHeartEntity.class, EntityDataSerializers.INT);
  private static final EntityDataAccessor<Long> DATA_ANIM_START =
      SynchedEntityData.defineId(SilverbloodHeartEntity.class, EntityDataSerializers.LONG);

  /** encendido mientras dura la pelea; activa la musica del jefe. */
  private static final EntityDataAccessor<Boolean> DATA_ACTIVE =
      SynchedEntityData.defineId(SilverbloodHeartEntity.class, EntityDataSerializers.BOOLEAN);
  /** coordinacion de música (ver BossMusicEngagement). */
  private static final EntityDataAccessor<String> DATA_MUSIC_PLAYERS =
      SynchedEntityData.defineId(SilverbloodHeartEntity.class, EntityDataSerializers.STRING);

  // barra de la pelea
  private final ServerBossEvent bossEvent = new ServerBossEvent(
      getDisplayName(),
      BossEvent.BossBarColor.RED,
      BossEvent.BossBarOverlay.PROGRESS);

  private int kills;
  /**
   * Starts at 1, and sync never lets it drop below 1, so the progress division is never by zero.
   */
  private int required = 1;

  public SilverbloodHeartEntity(EntityType<? extends SilverbloodHeartEntity> type, Level level) {
    super(type, level);
    this.xpReward = 0;
    // prop animado: ni la IA ni la gravedad lo mueven
    this.setNoAi(true);
    this.setNoGravity(true);
    this.setPersistenceRequired();
  }

  public static AttributeSupplier.Builder createAttributes() {
    return Mob.createMobAttributes()
        .add(Attributes.MAX_HEALTH, 100.0)
        .add(Attributes.KNOCKBACK_RESISTANCE, 1.0);
  }

  @Override
  protected void defineSynchedData(net.minecraft.network.syncher.SynchedEntityData.Builder builder) {
    super.defineSynchedData(builder);
    builder.define(DATA_ANIM, SilverbloodHeartAnim.IDLE.ordinal());
    builder.define(DATA_ANIM_START, 0L);
    builder.define(DATA_ACTIVE, false);
    builder.define(DATA_MUSIC_PLAYERS, "");
  }

  // ==== animacion ====

  public int getAnimId() {
    return this.entityData.get(DATA_ANIM);
  }

  public float getAnimTime(float partialTick) {
    return this.level().getGameTime() - this.entityData.get(DATA_ANIM_START) + partialTick;
  }

  private void playAnim(SilverbloodHeartAnim anim) {
    this.entityData.set(DATA_ANIM, anim.ordinal());
    this.entityData.set(DATA_ANIM_START, this.level().getGameTime());
  }

  /** activa o desactiva la pelea (y con ella la musica). */
  public void setActive(boolean active) {
    this.entityData.set(DATA_ACTIVE, active);
  }

  /** progreso de la pelea: la barra baja segun las celulas matadas. */
  public void sync(int kills, int required) {
    this.kills = kills;
    this.required = Math.max(1, required);
    // kills 3 of required 10 → 0.7. kills above required clamps to 0.
    this.bossEvent.setProgress(Math.max(0f, 1f - this.kills / (float) this.required));
  }

  /** cada celula matada: actualiza la barra, anim de dolor y latido. */
  public void onKill(int kills, int required) {
    this.sync(kills, required);
    // The bar updates on either side. The animation and sound start only on the server, and the
    // animation reaches clients through synced data.
    if (this.level().isClientSide) return;
    playAnim(SilverbloodHeartAnim.HURT);
    this.level()
        .playSound(null, getX(), getY() + 3, getZ(), SoundEvents.WARDEN_HEARTBEAT,
            SoundSource.HOSTILE, 2f, 0.9f);
  }

  /** final de la pelea: barra vacia y latido rapido. */
  public void beginFinish() {
    this.bossEvent.setProgress(0f);
    playAnim(SilverbloodHeartAnim.BEAT_FAST);
  }

  public int getKills() {
    return this.kills;
  }

  public boolean isMusicOn() {
    return this.isAlive() && this.entityData.get(DATA_ACTIVE);
  }

  @Override
  public String getMusicPlayers() {
    return this.entityData.get(DATA_MUSIC_PLAYERS);
  }

  @Override
  public void tick() {
    super.tick();
    if (this.level().isClientSide) return;
    int id = getAnimId();
    // barra para todo jugador a menos de 80 bloques
    if (this.tickCount % 20 == 0) {
      for (ServerPlayer p : ((ServerLevel) this.level()).players()) {
        if (p.distanceTo(this) <= 80.0) this.bossEvent.addPlayer(p);
        else this.bossEvent.removePlayer(p);
      }
    }
    // Only HURT falls back to IDLE, after its 12 ticks. IDLE and BEAT_FAST play until replaced.
    if (id == SilverbloodHeartAnim.HURT.ordinal()
        && this.level().getGameTime() - this.entityData.get(DATA_ANIM_START)
            >= SilverbloodHeartAnim.HURT.ticks()) {
      playAnim(SilverbloodHeartAnim.IDLE);
    }
    // música: recalcula los jugadores cada 10 ticks mientras esta activa
    if (this.isMusicOn()) {
      if (this.tickCount % 10 == 0) {
        this.entityData.set(DATA_MUSIC_PLAYERS,
            BossMusicEngagement.compute(this,
                this.entityData.get(DATA_MUSIC_PLAYERS)));
      }
    } else if (!this.entityData.<String>get(DATA_MUSIC_PLAYERS).isEmpty()) {
      this.entityData.set(DATA_MUSIC_PLAYERS, "");
    }
  }

  // ==== invencible, inmovil, no se borra ====

  @Override
  public boolean hurt(DamageSource source, float amount) {
    // Only damage tagged as bypassing invulnerability reaches normal handling. Every other hit
    // returns false.
    if (source.is(DamageTypeTags.BYPASSES_INVULNERABILITY)) return super.hurt(source, amount);
    // no recibe daño; solo reproduce el latido de "dolor"
    if (!this.level().isClientSide && getAnimId() != SilverbloodHeartAnim.HURT.ordinal()
        && this.level().getGameTime() - this.entityData.get(DATA_ANIM_START) >= HURT_ANIM_COOLDOWN) {
      // HURT is not restarted while it plays, and needs at least HURT_ANIM_COOLDOWN ticks since
      // the last animation start.
      playAnim(SilverbloodHeartAnim.HURT);
    }
    return false;
  }

  @Override
  public void startSeenByPlayer(ServerPlayer player) {
    super.startSeenByPlayer(player);
    this.bossEvent.addPlayer(player);
  }

  @Override
  public void stopSeenByPlayer(ServerPlayer player) {
    super.stopSeenByPlayer(player);
    this.bossEvent.removePlayer(player);
  }

  @Override
  public void remove(Entity.RemovalReason reason) {
    // Clears the bar for everyone on the server so it does not linger after removal.
    if (!this.level().isClientSide) this.bossEvent.removeAllPlayers();
    super.remove(reason);
  }

  @Override
  public boolean isPushable() {
    return false;
  }

  /**
   * Together with isPushable and knockback resistance 1.0, this keeps the heart fixed in place.
   */
  @Override
  public void push(double x, double y, double z) {
  }

  @Override
  public boolean removeWhenFarAway(double distanceToClosestPlayer) {
    return false;
  }

  @Override
  public void addAdditionalSaveData(CompoundTag tag) {
    super.addAdditionalSaveData(tag);
    // Only the active flag is saved. kills and required start over and are set again through sync.
    tag.putBoolean("Active", this.entityData.get(DATA_ACTIVE));
  }

  @Override
  public void readAdditionalSaveData(CompoundTag tag) {
    super.readAdditionalSaveData(tag);
    this.entityData.set(DATA_ACTIVE, tag.getBoolean("Active"));
    // After loading, the animation restarts as IDLE from the current game time.
    this.entityData.set(DATA_ANIM, SilverbloodHeartAnim.IDLE.ordinal());
    this.entityData.set(DATA_ANIM_START, this.level().getGameTime());
  }
}
