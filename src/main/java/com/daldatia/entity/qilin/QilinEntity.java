package com.daldatia.entity.qilin;

import com.daldatia.config.DecayConfig;
import com.daldatia.entity.BossMusicEngagement;
import com.daldatia.entity.BossMusicSource;
import com.daldatia.entity.lionheart.LionheartRewards;
import com.daldatia.entity.zodiac.ZodiacSoldierEntity;
import com.daldatia.entity.zodiac.ZodiacType;
import com.daldatia.registry.ModEntities;
import com.daldatia.registry.ModItems;

import java.util.HashSet;
import java.util.Set;
import java.util.UUID;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.particles.ParticleTypes;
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
import net.minecraft.util.Mth;
import net.minecraft.world.BossEvent;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.ai.attributes.AttributeSupplier;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;

/**
 * The Qilin boss.
 *
 * <p>Dormant until a player interacts with it. After the intro animation come
 * three waves of four Zodiac soldiers, then the boss itself can be fought.
 *
 * <p><b>Phase 2</b> ({@link QilinState#PHASE2}) starts at full health and ends
 * at {@link #phaseSplit()} health, where <b>Phase 3</b>
 * ({@link QilinState#PHASE3}) begins. Both phases are driven by
 * {@link QilinBrain}.
 *
 * <p>Rewards: Lord's Blade, a chance at the Qilin music disc, and
 * "Recognition of the Lord" for every participant and every player within
 * the bar radius.
 */
public class QilinEntity extends Mob implements BossMusicSource {

    public static final double MAX_HEALTH = 400.0D;
    public static final double ATTACK_DAMAGE = 11.0D;
    public static final double ARMOR = 7.0D;
    public static final float TARGET_MAX_HEALTH_RATIO = 0.05F;
    public static final double BAR_RADIUS = 64.0D;

    private static final EntityDataAccessor<Integer> DATA_STATE =
            SynchedEntityData.defineId(QilinEntity.class, EntityDataSerializers.INT);
    private static final EntityDataAccessor<Integer> DATA_ANIM =
            SynchedEntityData.defineId(QilinEntity.class, EntityDataSerializers.INT);
    private static final EntityDataAccessor<Long> DATA_ANIM_START =
            SynchedEntityData.defineId(QilinEntity.class, EntityDataSerializers.LONG);
    private static final EntityDataAccessor<String> DATA_MUSIC_PLAYERS =
            SynchedEntityData.defineId(QilinEntity.class, EntityDataSerializers.STRING);

    private final ServerBossEvent bossEvent = new ServerBossEvent(
            getDisplayName(), BossEvent.BossBarColor.BLUE, BossEvent.BossBarOverlay.NOTCHED_12);

    private int stateTicks;
    private final QilinBrain brain = new QilinBrain(this);

    /** Wave progress 0..1, shown on the boss bar while the waves run. */
    private static final EntityDataAccessor<Float> DATA_WAVE_PROGRESS =
            SynchedEntityData.defineId(QilinEntity.class, EntityDataSerializers.FLOAT);

    /** Wave structure: WAVE_COUNT waves of SOLDIERS_PER_WAVE soldiers each. */
    private static final int SOLDIERS_PER_WAVE = 4;
    private static final int WAVE_COUNT = 3;
    private int waveIndex;
    private boolean waveSpawned;
    private int waveTimer;
    private int waveSpawnedCount;
    private final Set<UUID> waveIds = new HashSet<>();

    /** Counts ticks with no player within the bar radius; the fight resets after the configured limit. */
    private int abandonTicks;

    /** Death sequence guard - set once at the start of the sequence. */
    private boolean deathStarted;

    private boolean rewardsGiven;
    /** Every unique player who damaged it this fight (rewards sweep by proximity too). */
    private final Set<UUID> participants = new HashSet<>();

    public QilinEntity(EntityType<? extends QilinEntity> type, Level level) {
        super(type, level);
        // No experience is dropped; the vanilla death path is also avoided through setHealth.
        this.xpReward = 0;
        this.setPersistenceRequired();
    }

    public static AttributeSupplier.Builder createAttributes() {
        return Mob.createMobAttributes()
                .add(Attributes.MAX_HEALTH, MAX_HEALTH)
                .add(Attributes.ATTACK_DAMAGE, ATTACK_DAMAGE)
                .add(Attributes.ARMOR, ARMOR)
                .add(Attributes.MOVEMENT_SPEED, 0.30D)
                .add(Attributes.FOLLOW_RANGE, 48.0D)
                .add(Attributes.KNOCKBACK_RESISTANCE, 1.0D);
    }

    @Override
    protected void defineSynchedData(SynchedEntityData.Builder builder) {
        super.defineSynchedData(builder);
        builder.define(DATA_STATE, QilinState.DORMANT.ordinal());
        // -1 means no animation; tick settles one-shot animations only when the id is 0 or above.
        builder.define(DATA_ANIM, -1);
        builder.define(DATA_ANIM_START, 0L);
        builder.define(DATA_MUSIC_PLAYERS, "");
        builder.define(DATA_WAVE_PROGRESS, 0.0F);
    }

    /** Runtime stat override from DecayConfig. */
    @Override
    public void onAddedToLevel() {
        super.onAddedToLevel();
        if (!level().isClientSide) {
            getAttribute(Attributes.MAX_HEALTH)
                    .setBaseValue(DecayConfig.QILIN_MAX_HEALTH.get());
            getAttribute(Attributes.ATTACK_DAMAGE)
                    .setBaseValue(DecayConfig.QILIN_ATTACK_DAMAGE.get());
            getAttribute(Attributes.ARMOR)
                    .setBaseValue(DecayConfig.QILIN_ARMOR.get());
            // Only a dormant boss is healed to the configured maximum, so a fight in progress
            // keeps its current health.
            if (getState() == QilinState.DORMANT) setHealth(getMaxHealth());
        }
    }

    // --- Replicated State ---------------------------------------------------------------

    public QilinState getState() {
        return QilinState.byId(entityData.get(DATA_STATE));
    }

    private void setState(QilinState state) {
        entityData.set(DATA_STATE, state.ordinal());
        this.stateTicks = 0;
    }

    public int getStateTicks() {
        return stateTicks;
    }

    /** Fixed pose time; a negative value falls back to the synced animation clock. */
    private float illusionTime = -1f;
    /**
     * illusionTime is a plain field, not synced data; only the animation id reaches clients.
     */
    public void setIllusionPose(int animId, float time) {
        entityData.set(DATA_ANIM, animId);
        illusionTime = time;
    }

    public int getAnimId() {
        return entityData.get(DATA_ANIM);
    }

    public float getAnimTime(float partialTick) {
        if (illusionTime >= 0f) return illusionTime;
        // Example: started at game time 1000, read at 1012 with partial tick 0.5, gives 12.5.
        return level().getGameTime() - entityData.get(DATA_ANIM_START) + partialTick;
    }

    public boolean isMusicOn() {
        QilinState state = getState();
        return isAlive() && state.inBattle() && state != QilinState.DYING;
    }

    public float getWaveProgress() {
        return entityData.get(DATA_WAVE_PROGRESS);
    }

    /** Clamped to 0..1. */
    public void setWaveProgress(float progress) {
        entityData.set(DATA_WAVE_PROGRESS, Mth.clamp(progress, 0f, 1f));
    }

    @Override
    public String getMusicPlayers() {
        return entityData.get(DATA_MUSIC_PLAYERS);
    }

    public void playAnim(QilinAnim anim) {
        entityData.set(DATA_ANIM, anim.ordinal());
        entityData.set(DATA_ANIM_START, level().getGameTime());
    }

    private int animAge() {
        return (int) (level().getGameTime() - entityData.get(DATA_ANIM_START));
    }

    // --- Invulnerability ----------------------------------------------------------------

    @Override
    public boolean isInvulnerableTo(DamageSource source) {
        // Damage that bypasses invulnerability always lands.
        if (source.is(DamageTypeTags.BYPASSES_INVULNERABILITY)) return false;
        // Only phases 2 and 3 can be damaged.
        QilinState state = getState();
        // Covers DORMANT, INTRO, WAVES and DYING, so ordinary damage cannot interrupt the death
        // sequence.
        if (state != QilinState.PHASE2 && state != QilinState.PHASE3) return true;
        return super.isInvulnerableTo(source);
    }

    @Override
    public boolean isPushable() {
        // A dormant boss cannot be pushed.
        return getState() != QilinState.DORMANT && super.isPushable();
    }

    /** The boss never despawns. */
    @Override
    public boolean removeWhenFarAway(double distanceToClosestPlayer) {
        return false;
    }

    // --- Interaction + Duel -------------------------------------------------------------

    @Override
    protected InteractionResult mobInteract(Player player, InteractionHand hand) {
        // Only the main hand counts, so one click cannot start the duel twice.
        if (hand != InteractionHand.MAIN_HAND) return InteractionResult.PASS;
        if (getState() != QilinState.DORMANT) return InteractionResult.PASS;
        if (!level().isClientSide && player instanceof ServerPlayer sp && !sp.isSpectator()) {
            startDuel();
        }
        return InteractionResult.sidedSuccess(level().isClientSide);
    }

    /** Start the fight: full health, the bar shows, the intro plays. */
    public boolean startDuel() {
        if (level().isClientSide || getState() != QilinState.DORMANT) return false;
        setHealth(getMaxHealth());
        resetWaveData();
        abandonTicks = 0;
        deathStarted = false;
        participants.clear();
        setState(QilinState.INTRO); // the start animation plays first...
        playAnim(QilinAnim.BATTLE_START);
        refreshBossBar();
        showBarToNearbyPlayers();
        return true; // ...then enterWaves when the start animation ends
    }

    /** Fully reset to the dormant state. */
    public void resetToDormant() {
        if (level().isClientSide) return;
        cleanupBattle();
        resetWaveData();
        abandonTicks = 0;
        deathStarted = false;
        participants.clear();
        setHealth(getMaxHealth());
        entityData.set(DATA_MUSIC_PLAYERS, "");
        bossEvent.removeAllPlayers();
        setState(QilinState.DORMANT);
        playAnim(QilinAnim.MEDITATE);
    }

    /** Cancel the brain and dismiss all soldiers summoned by this boss. */
    protected void cleanupBattle() {
        brain.cancel();
        if (level() instanceof ServerLevel sl) ZodiacSoldierEntity.dismissAll(sl, this);
    }

    /** Intro done - start the waves. */
    private void enterWaves() {
        resetWaveData();
        setState(QilinState.WAVES);
        playAnim(QilinAnim.IDLE);
    }

    private void resetWaveData() {
        waveIndex = 0;
        waveSpawned = false;
        waveTimer = 0;
        waveSpawnedCount = 0;
        waveIds.clear();
        setWaveProgress(0f);
    }

    public int getWaveIndex() {
        return waveIndex;
    }

    // --- Waves --------------------------------------------------------------------------

    private void tickWaves() {
        if (!(level() instanceof ServerLevel sl)) return;
        // Reached on the tick after endWave finishes the last wave.
        if (waveIndex >= WAVE_COUNT) {
            enterPhase2();
            return;
        }
        waveTimer++;
        if (!waveSpawned) {
            // The first wave waits WAVE_START_DELAY_TICKS after the waves begin. Later waves wait
            // WAVE_GAP_TICKS, counted from the end of the previous wave because endWave resets
            // waveTimer.
            int wait = waveIndex == 0
                    ? DecayConfig.WAVE_START_DELAY_TICKS.get()
                    : DecayConfig.WAVE_GAP_TICKS.get();
            if (waveTimer >= wait) spawnWave(sl);
            return;
        }
        // Hold the wave until every soldier of it is gone; retreated soldiers
        // no longer count as active.
        int active = 0;
        for (ZodiacSoldierEntity s : ZodiacSoldierEntity.soldiersOf(sl, this)) {
            if (waveIds.contains(s.getUUID()) && !s.isRetreated()) active++;
        }
        // Clamped at zero so a miscount can never push progress below the start of the current
        // wave.
        int eliminated = Math.max(waveSpawnedCount - active, 0);
        // Worked example: second wave (waveIndex 1) with two of its four soldiers gone gives (1*4
        // + 2) / 12 = 0.5.
        setWaveProgress((waveIndex * SOLDIERS_PER_WAVE + eliminated) / (float) (WAVE_COUNT * SOLDIERS_PER_WAVE));
        if (active == 0) endWave(sl);
    }

    private void spawnWave(ServerLevel sl) {
        waveSpawned = true;
        waveTimer = 0;
        waveIds.clear();
        waveSpawnedCount = 0;
        ZodiacType[] all = ZodiacType.values();
        // Soldiers are spaced evenly on a ring around the boss, facing it.
        for (int i = 0; i < SOLDIERS_PER_WAVE; i++) {
            // Each wave takes its own block of four types: wave 0 uses indices 0..3, wave 2 uses
            // 8..11. ZodiacType needs at least twelve values.
            ZodiacType type = all[waveIndex * SOLDIERS_PER_WAVE + i];
            // The offsets put the four soldiers on the compass points. i=0 gives 2π*0.5/4 + π/4 =
            // π/2 (+z), then π (-x), 3π/2 (-z) and 2π (+x).
            double angle = (Math.PI * 2 * (i + 0.5)) / SOLDIERS_PER_WAVE + Math.PI / 4;
            Vec3 pos = findSpawnPos(sl, angle);
            // Converts the direction from soldier to boss into a yaw that faces the boss, where
            // yaw 0 looks toward +z. A soldier on the +z side gets atan2(-r, 0) = -90, minus 90,
            // so -180, which faces -z toward the boss.
            float yaw = (float) Math.toDegrees(Math.atan2(getZ() - pos.z, getX() - pos.x)) - 90f;
            ZodiacSoldierEntity soldier = ZodiacSoldierEntity.spawn(sl, this, type, pos, yaw);
            // Only soldiers that actually spawned are counted. If every spawn fails, the count
            // stays 0 and tickWaves ends the wave on the next tick.
            if (soldier != null) {
                waveIds.add(soldier.getUUID());
                waveSpawnedCount++;
            }
        }
        sl.playSound(null, getX(), getY(), getZ(), SoundEvents.IRON_GOLEM_ATTACK, SoundSource.HOSTILE, 1.0f, 0.5f);
    }

    /**
     * First point along {@code angle}, from the outermost radius inward, that fits the
     * soldier's hitbox on solid ground; falls back to two blocks from the boss.
     */
    Vec3 findSpawnPos(ServerLevel sl, double angle) {
        // Built at the origin, then moved to each candidate position.
        AABB box = ModEntities.ZODIAC_SOLDIER.get().getDimensions().makeBoundingBox(0.0, 0.0, 0.0);
        for (double r : new double[] {9.0, 7.0, 5.0, 3.0}) {
            double x = getX() + Math.cos(angle) * r;
            double z = getZ() + Math.sin(angle) * r;
            Vec3 pos = new Vec3(x, getY(), z);
            // Half a block below the feet is the block the soldier would stand on.
            BlockPos under = BlockPos.containing(x, getY() - 0.5, z);
            if (sl.noCollision(box.move(pos))
                    && sl.getBlockState(under).isFaceSturdy(sl, under, Direction.UP)) {
                return pos;
            }
        }
        // The fallback position is not checked for collision or solid ground.
        return position().add(Math.cos(angle) * 2.0, 0.0, Math.sin(angle) * 2.0);
    }

    private void endWave(ServerLevel sl) {
        // Retreated soldiers are dismissed so they don't carry over into the next wave.
        ZodiacSoldierEntity.dismissRetreated(sl, this);
        waveIds.clear();
        waveSpawnedCount = 0;
        waveIndex++;
        waveSpawned = false;
        waveTimer = 0;
        setWaveProgress(Math.min((waveIndex * SOLDIERS_PER_WAVE) / (float) (WAVE_COUNT * SOLDIERS_PER_WAVE), 1f));
    }

    // --- Phase transitions --------------------------------------------------------------

    /** Waves cleared - phase 2 begins at full health. */
    private void enterPhase2() {
        // Clears any soldiers still around, such as ones left after a debug jump.
        if (level() instanceof ServerLevel sl) ZodiacSoldierEntity.dismissAll(sl, this);
        waveIds.clear();
        setWaveProgress(1f);
        brain.cancel();
        setHealth(getMaxHealth());
        setState(QilinState.PHASE2);
        playAnim(QilinAnim.IDLE);
        refreshBossBar();
    }

    /** Health at which phase 2 gives way to phase 3: half of max health. */
    public float phaseSplit() {
        return getMaxHealth() * 0.5f;
    }

    private void enterPhase3() {
        brain.cancel();
        // Health is set to exactly the split, so a hit that goes past half is cut off. Example:
        // max 400, health 210, a 30 hit leaves 180, then it is restored to 200.
        setHealth(phaseSplit());
        setState(QilinState.PHASE3);
        brain.startTransition();
        refreshBossBar();
    }

    // --- Hurt / Death -------------------------------------------------------------------

    @Override
    public boolean hurt(DamageSource source, float amount) {
        // Damage the brain currently negates is ignored.
        if (!level().isClientSide && brain.shouldNegate(source)) return false;
        boolean result = super.hurt(source, amount);
        if (!level().isClientSide && result) {
            if (source.getEntity() instanceof ServerPlayer attacker) {
                QilinState st = getState();
                // DYING is included, but isInvulnerableTo blocks every non-bypassing source in
                // that state. Only damage that bypasses invulnerability adds a participant then.
                if (st == QilinState.PHASE2 || st == QilinState.PHASE3 || st == QilinState.DYING) {
                    participants.add(attacker.getUUID());
                }
            }
            // Dropping to half health in phase 2 moves the fight into phase 3.
            if (getState() == QilinState.PHASE2 && isAlive() && getHealth() <= phaseSplit()) {
                // A lethal hit in phase 2 never gets here: the setHealth override has already
                // switched the state to DYING, so phase 3 is skipped.
                enterPhase3();
            }
        }
        return result;
    }

    /**
     * Lethal damage in phase 2 or 3 starts the death sequence instead of killing
     * the boss outright; while dying, health is held at 1.
     */
    @Override
    public void setHealth(float health) {
        if (health <= 0.0F && !level().isClientSide) {
            QilinState st = getState();
            if (st == QilinState.PHASE2 || st == QilinState.PHASE3) {
                // Health is held at 1 so the entity stays alive and the vanilla death path does
                // not run. Removal happens later in finishDeath.
                super.setHealth(1.0F); // never actually die this way
                beginDeath();
                return;
            }
            if (st == QilinState.DYING) {
                super.setHealth(1.0F); // sequence already running - hold at 1
                return;
            }
        }
        // In every other state, and on the client, health is set as given, so lethal damage that
        // bypasses invulnerability outside phases 2 and 3 kills normally.
        super.setHealth(health);
    }

    /** Latch into the death sequence once. */
    private void beginDeath() {
        // Repeated lethal setHealth calls while dying end here, so the sequence starts only once.
        if (level().isClientSide || deathStarted) return;
        deathStarted = true;
        cleanupBattle();
        setTarget(null);
        getNavigation().stop();
        setDeltaMovement(0, getDeltaMovement().y, 0);
        setState(QilinState.DYING);
        entityData.set(DATA_MUSIC_PLAYERS, ""); // music cuts when the death starts
        playAnim(QilinAnim.DEATH);
        refreshBossBar();
    }

    /** Plays the death effects during the DEATH animation, then finishes. */
    private void tickDeathSequence() {
        if (!(level() instanceof ServerLevel sl)) return;
        setDeltaMovement(0, Math.min(getDeltaMovement().y, 0), 0);
        int t = stateTicks;

        // Wing flap and a burst of cloud.
        if (t == 48) {
            sl.playSound(null, getX(), getY(), getZ(), SoundEvents.ENDER_DRAGON_FLAP,
                    SoundSource.HOSTILE, 1.2f, 1.2f);
            sl.sendParticles(ParticleTypes.CLOUD, getX(), getY() + 0.2, getZ(), 14, 0.6, 0.1, 0.6, 0.05);
        }
        // Rising cherry petals.
        if (t >= 50 && t <= 60 && (t % 2) == 0) {
            // Six bursts at t = 50, 52 … 60, climbing from 1.0 to 1.0 + 10*0.45 = 5.5 blocks above
            // the feet.
            sl.sendParticles(ParticleTypes.CHERRY_LEAVES, getX(),
                    getY() + 1.0 + (t - 50) * 0.45, getZ(), 6, 0.5, 0.5, 0.5, 0.05);
        }
        // Death cry.
        if (t == 60) {
            sl.playSound(null, getX(), getY(), getZ(), getDeathSound(),
                    SoundSource.HOSTILE, 0.7f, 1.5f);
        }

        if (t >= QilinAnim.DEATH.ticks()) {
            finishDeath(sl);
        }
    }

    private void finishDeath(ServerLevel sl) {
        // Guards against granting twice. The flag is never cleared; discard() ends the entity
        // right after.
        if (rewardsGiven) return;
        rewardsGiven = true;
        bossEvent.removeAllPlayers();        // the bar vanishes
        entityData.set(DATA_MUSIC_PLAYERS, ""); // cut the theme
        cleanupBattle();
        grantRewards(sl);
        discard();
    }

    private void grantRewards(ServerLevel sl) {
        // Copies participants so the proximity sweep leaves them unchanged. The set also means a
        // player who both hit and stood nearby is rewarded once.
        Set<UUID> receivers = new HashSet<>(participants);
        // Nearby players get credit too, even if they never landed a hit.
        for (ServerPlayer p : sl.players()) {
            // Creative and spectator players are left out of the proximity sweep only. A creative
            // player who landed a hit is still in participants.
            if (p.isAlive() && !p.isCreative() && !p.isSpectator()
                    && p.distanceTo(this) <= QilinEntity.BAR_RADIUS) {
                receivers.add(p.getUUID());
            }
        }
        for (UUID id : receivers) {
            // Participants who are offline at this point get nothing.
            ServerPlayer p = sl.getServer().getPlayerList().getPlayer(id);
            if (p != null) LionheartRewards.award(p, "recognition_of_the_lord", "qilin_defeated");
        }

        // Lord's Blade always drops; the music disc drops by the configured chance.
        dropReward(sl, new ItemStack(ModItems.LORDS_BLADE.get()));
        if (random.nextDouble() < DecayConfig.QILIN_DISC_CHANCE.get()) {
            dropReward(sl, new ItemStack(ModItems.MUSIC_DISC_QILIN.get()));
        }
        sl.playSound(null, getX(), getY(), getZ(), SoundEvents.PLAYER_LEVELUP,
                SoundSource.HOSTILE, 1.0f, 0.8f);
    }

    private void dropReward(ServerLevel sl, ItemStack stack) {
        ItemEntity item = new ItemEntity(sl, getX(), getY() + 0.5, getZ(), stack);
        // Sideways velocity is random in -0.1..0.1, with a fixed 0.3 upward.
        item.setDeltaMovement((random.nextDouble() - 0.5) * 0.2, 0.3, (random.nextDouble() - 0.5) * 0.2);
        item.setDefaultPickUpDelay();
        item.setInvulnerable(true); // the drop can't be destroyed
        item.setGlowingTag(true);
        sl.addFreshEntity(item);
    }

    /** Debug: kill the Qilin during phase 2 or 3 - runs the full death sequence. */
    public boolean debugDie() {
        QilinState st = getState();
        if (level().isClientSide || (st != QilinState.PHASE2 && st != QilinState.PHASE3)) return false;
        beginDeath();
        return true;
    }

    // --- Audio --------------------------------------------------------------------------

    @Override
    protected net.minecraft.sounds.SoundEvent getHurtSound(DamageSource source) {
        return SoundEvents.IRON_GOLEM_HURT;
    }

    @Override
    protected net.minecraft.sounds.SoundEvent getDeathSound() {
        return SoundEvents.IRON_GOLEM_DEATH;
    }

    /** High-pitched voice with a little variation. */
    public float getVoicePitch() {
        // nextFloat() - nextFloat() lies in (-1, 1), so the pitch falls between 1.42 and 1.58.
        return 1.5F + (random.nextFloat() - random.nextFloat()) * 0.08F;
    }

    @Override
    protected float getSoundVolume() {
        return 0.7F;
    }

    // --- AI tick ------------------------------------------------------------------------

    /**
     * Debug: jump to wave {@code n} (1..3). A dormant boss is started first;
     * current soldiers are dismissed and the requested wave spawns after the
     * usual wait.
     */
    public void debugJumpToWave(int n) {
        if (level().isClientSide || n < 1 || n > WAVE_COUNT) return;
        // startDuel supplies full health and the shown bar. The INTRO state and animation it sets
        // are replaced below.
        if (getState() == QilinState.DORMANT) startDuel();
        cleanupBattle();
        resetWaveData();
        waveIndex = n - 1;
        // Example: n = 2 gives 4 / 12 ≈ 0.33, the bar as it looks when the second wave starts.
        setWaveProgress(waveIndex * SOLDIERS_PER_WAVE / (float) (WAVE_COUNT * SOLDIERS_PER_WAVE));
        setState(QilinState.WAVES);
        playAnim(QilinAnim.IDLE);
    }

    /**
     * Debug: put the Qilin straight into an in-battle state other than
     * {@link QilinState#DYING}. A dormant boss shows its bar to nearby players
     * first. {@link QilinState#PHASE3} starts at {@link #phaseSplit()} health,
     * any other state at full health.
     */
    public void debugSetPhase(QilinState state) {
        // DYING is refused because the death sequence must start through beginDeath.
        if (level().isClientSide || !state.inBattle() || state == QilinState.DYING) return;
        if (getState() == QilinState.DORMANT) showBarToNearbyPlayers();
        cleanupBattle();
        resetWaveData();
        deathStarted = false;
        setWaveProgress(1f);
        setHealth(state == QilinState.PHASE3 ? phaseSplit() : getMaxHealth());
        setState(state);
        playAnim(QilinAnim.IDLE);
        refreshBossBar();
    }

    @Override
    public void tick() {
        super.tick();
        if (level().isClientSide) return;
        stateTicks++;

        QilinState state = getState();
        if (state == QilinState.DORMANT) {
            setDeltaMovement(0, Math.min(getDeltaMovement().y, 0), 0);
            // Any animation set while dormant is replaced by MEDITATE again.
            if (getAnimId() != QilinAnim.MEDITATE.ordinal()) playAnim(QilinAnim.MEDITATE);
            return;
        }

        // Written every tick; while dying it is kept blank so the theme stays cut.
        entityData.set(DATA_MUSIC_PLAYERS, state == QilinState.DYING ? "" : musicPlayersNow());

        // Once the start animation has finished, the waves begin.
        if (state == QilinState.INTRO && animAge() >= QilinAnim.BATTLE_START.ticks()) {
            enterWaves();
        }

        // One-shot animations settle into IDLE.
        else if (getAnimId() >= 0) {
            QilinAnim cur = QilinAnim.byId(getAnimId());
            if (cur != null && cur.loop() == QilinAnim.Loop.ONCE && animAge() >= cur.ticks()) {
                playAnim(QilinAnim.IDLE);
            }
        }

        // The state is read again because enterWaves may have changed it earlier in this tick.
        if (getState() == QilinState.DYING) {
            tickDeathSequence();
        } else if (getState() == QilinState.WAVES) {
            tickWaves();
        } else if (getState() == QilinState.PHASE2 || getState() == QilinState.PHASE3) {
            brain.tick();
        }
        // The abandon timer never runs while dying, so a fight that is ending cannot be reset to
        // dormant.
        if (getState().inBattle() && getState() != QilinState.DYING) checkAbandon();
        refreshBossBar();
    }

    /**
     * If no player is within {@link #BAR_RADIUS} for {@code QILIN_ABANDON_TICKS} in a row,
     * reset to dormant. A limit of zero or less disables this.
     */
    private void checkAbandon() {
        int limit = DecayConfig.QILIN_ABANDON_TICKS.get();
        // The counter is cleared as well, so re-enabling the limit starts from zero.
        if (limit <= 0 || !(level() instanceof ServerLevel sl)) { abandonTicks = 0; return; }
        boolean someone = false;
        for (ServerPlayer p : sl.players()) {
            if (p.isAlive() && !p.isSpectator() && !p.isCreative() && p.distanceTo(this) <= QilinEntity.BAR_RADIUS) {
                someone = true;
                break;
            }
        }
        // Counts consecutive empty ticks. Any player in range restarts the count, so a limit of
        // 600 means 30 seconds empty at 20 ticks per second.
        abandonTicks = someone ? 0 : abandonTicks + 1;
        if (abandonTicks >= limit) {
            abandonTicks = 0;
            resetToDormant();
        }
    }

    /** Recomputed every 10 ticks; in between the synced value is kept. */
    private String musicPlayersNow() {
        // Between recomputes the current synced string is returned, so the value does not change.
        if ((tickCount % 10) != 0) return entityData.get(DATA_MUSIC_PLAYERS);
        return BossMusicEngagement.compute(this, entityData.get(DATA_MUSIC_PLAYERS));
    }

    /**
     * Updates the boss bar from the current state. The waves fill a segmented bar;
     * phase 2 drains the upper half of health (getMaxHealth() to phaseSplit());
     * phase 3 drains the lower half (phaseSplit() to 0); while dying the bar is empty.
     */
    private void refreshBossBar() {
        QilinState st = getState();        if (st == QilinState.DYING) {
            bossEvent.setName(getDisplayName());
            bossEvent.setOverlay(BossEvent.BossBarOverlay.PROGRESS);
            bossEvent.setProgress(0f);
        } else if (st == QilinState.PHASE2 || st == QilinState.PHASE3) {
            bossEvent.setName(getDisplayName());
            bossEvent.setOverlay(BossEvent.BossBarOverlay.PROGRESS);
            // Example with max 400 and split 200: phase 2 at 300 health gives (300-200)/200 = 0.5,
            // and phase 3 at 50 health gives 50/200 = 0.25.
            float frac = st == QilinState.PHASE2
                    ? (getHealth() - phaseSplit()) / (getMaxHealth() - phaseSplit())
                    : getHealth() / phaseSplit();
            bossEvent.setProgress(Mth.clamp(frac, 0.0f, 1.0f));
        } else {
            // Waves (and any other non-fighting state) show wave progress.
            bossEvent.setName(getDisplayName());
            // Twelve notches match the twelve soldiers of three waves of four.
            bossEvent.setOverlay(BossEvent.BossBarOverlay.NOTCHED_12);
            bossEvent.setProgress(getWaveProgress());
        }
    }

    private void showBarToNearbyPlayers() {
        if (!(level() instanceof ServerLevel sl)) return;
        for (ServerPlayer p : sl.players()) {
            if (p.distanceTo(this) <= BAR_RADIUS) bossEvent.addPlayer(p);
        }
    }

    @Override
    public void startSeenByPlayer(ServerPlayer player) {
        super.startSeenByPlayer(player);
        // Only players who start tracking during a fight get the bar. Dormant bosses show none.
        if (getState().inBattle()) bossEvent.addPlayer(player);
    }

    @Override
    public void stopSeenByPlayer(ServerPlayer player) {
        super.stopSeenByPlayer(player);
        // The bar is always removed when a player stops tracking the boss, whatever the state.
        bossEvent.removePlayer(player);
    }

    // --- Discard + Persistence ----------------------------------------------------------

    @Override
    public void remove(Entity.RemovalReason reason) {
        // Covers every removal reason, so unloading or killing the boss also dismisses its
        // soldiers and hides the bar.
        if (!level().isClientSide) {
            cleanupBattle();
            bossEvent.removeAllPlayers();
        }
        super.remove(reason);
    }

    @Override
    public void addAdditionalSaveData(CompoundTag tag) {
        super.addAdditionalSaveData(tag);
        tag.putInt("QilinState", getState().ordinal());
    }

    @Override
    public void readAdditionalSaveData(CompoundTag tag) {
        super.readAdditionalSaveData(tag);
        QilinState saved = QilinState.byId(tag.getInt("QilinState"));
        // A fight in progress is not persisted: the boss always reloads dormant,
        // healed to full if it was saved mid-fight.
        entityData.set(DATA_STATE, QilinState.DORMANT.ordinal());
        entityData.set(DATA_ANIM, QilinAnim.MEDITATE.ordinal());
        entityData.set(DATA_MUSIC_PLAYERS, "");
        setWaveProgress(0f);
        // A boss saved while dormant keeps its saved health. Only one saved mid-fight is healed.
        if (saved.inBattle()) setHealth(getMaxHealth());
    }
}
