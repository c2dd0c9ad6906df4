/*
 * Runs the shared server-side lifecycle of a mechanical boss: a timed spawn sequence, a fight
 * phase handed to the subclass's serverBossTick and attack manager, and a timed death sequence
 * that replaces vanilla death. customServerAiStep drives each tick. It refreshes the music-player
 * string every 10 ticks, assigns a home position and encounter on the first tick, updates the boss
 * bar, and then runs exactly one of death, spawn or fight. The mech state and attack index reach
 * clients through synced entity data, while spawnTicks and deathTicks gate invulnerability,
 * targeting and battle activity. die() turns lethal damage into the death sequence, and
 * finishDeath later performs the real death once. Encounter id, home position, timers, killer and
 * participants are saved to NBT.
 */
package com.daldatia.entity.boss.mechanical;

import com.daldatia.combat.ExplosionHandler;
import com.daldatia.combat.MechAttackManager;
import com.daldatia.combat.MechCombatGoal;
import com.daldatia.combat.MechState;
import com.daldatia.entity.BossMobTargeting;
import com.daldatia.entity.BossMusicEngagement;
import com.daldatia.entity.BossMusicSource;
import com.daldatia.registry.ModSounds;

import java.util.HashSet;
import java.util.Set;
import java.util.UUID;

import net.minecraft.core.BlockPos;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.nbt.NbtUtils;
import net.minecraft.nbt.Tag;
import net.minecraft.network.chat.Component;
import net.minecraft.network.syncher.EntityDataAccessor;
import net.minecraft.network.syncher.EntityDataSerializers;
import net.minecraft.network.syncher.SynchedEntityData;
import net.minecraft.server.level.ServerBossEvent;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.tags.DamageTypeTags;
import net.minecraft.world.BossEvent;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.damagesource.DamageTypes;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.ai.attributes.AttributeSupplier;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.ai.goal.target.HurtByTargetGoal;
import net.minecraft.world.entity.ai.goal.target.NearestAttackableTargetGoal;
import net.minecraft.world.entity.monster.Monster;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.Vec3;

import software.bernie.geckolib.animatable.GeoEntity;
import software.bernie.geckolib.animatable.instance.AnimatableInstanceCache;
import software.bernie.geckolib.util.GeckoLibUtil;

/**
 * Base for mechanical bosses.
 *
 * Death sequence: instead of dying, a boss that drops to lethal damage plays an
 * electric explosion sequence for {@link #DEATH_TICKS}, then dies.
 */
public abstract class MechanicalBossEntity extends Monster implements GeoEntity, BossMusicSource {

    /** Base attack damage (before armor / difficulty). */
    public static final double ATTACK_DAMAGE = 11.0D;
    /** Armor value. */
    public static final double ARMOR = 12.0D;

    /**
     * Length of the spawn sequence in ticks: 40 ticks is 2 s at 20 ticks per second.
     */
    public static final int SPAWN_TICKS = 40;
    /** Duration of the electric-explosion death sequence before the boss dies — 2.5 s. */
    public static final int DEATH_TICKS = 50;

    /** Default arena radius around the home position (40 blocks). */
    public static final double ARENA_RADIUS = 40.0D;

    /**
     * Holds the MechState ordinal, decoded with MechState.byId; it is not saved to NBT but rebuilt
     * from the timers on load.
     */
    private static final EntityDataAccessor<Integer> DATA_STATE =
            SynchedEntityData.defineId(MechanicalBossEntity.class, EntityDataSerializers.INT);
    /**
     * Index of the attack in progress; -1 means no attack.
     */
    private static final EntityDataAccessor<Integer> DATA_ATTACK =
            SynchedEntityData.defineId(MechanicalBossEntity.class, EntityDataSerializers.INT);

    /**
     * Boss bar whose viewers are the players tracking this entity; its progress is refreshed on
     * every server AI step.
     */
    private final ServerBossEvent bossEvent;
    private final AnimatableInstanceCache geoCache = GeckoLibUtil.createInstanceCache(this);

    /**
     * UUIDs of non-spectator players whose hits succeeded, plus the recorded killer; kept across
     * saves.
     */
    private final Set<UUID> participants = new HashSet<>();
    private UUID encounterId;
    private BlockPos homePos;

    /**
     * Counts down from SPAWN_TICKS to 0; while positive the boss is invulnerable to ordinary
     * damage and not battle-active.
     */
    private int spawnTicks = SPAWN_TICKS;
    /**
     * Positive only during the death sequence, counting down from DEATH_TICKS.
     */
    private int deathTicks;
    private UUID killerId;
    /**
     * Set by finishDeath so that any later die() call takes the direct death path instead of
     * restarting the sequence.
     */
    private boolean finishingDeath;
    /**
     * Ensures recordDeath reports the death to MechanicalEncounters at most once.
     */
    private boolean deathRecorded;
    private MechanicalBossEntity cachedPartner;

    protected MechanicalBossEntity(EntityType<? extends MechanicalBossEntity> type, Level level,
                                   BossEvent.BossBarColor barColor) {
        super(type, level);
        // Persistence keeps the boss from despawning, together with removeWhenFarAway returning
        // false.
        setPersistenceRequired();
        this.xpReward = 80;
        this.bossEvent = new ServerBossEvent(getDisplayName(), barColor, BossEvent.BossBarOverlay.PROGRESS);
    }

    protected static AttributeSupplier.Builder baseAttributes(double health, double speed, double followRange) {
        return Monster.createMonsterAttributes()
                .add(Attributes.MAX_HEALTH, health)
                .add(Attributes.ATTACK_DAMAGE, ATTACK_DAMAGE)
                .add(Attributes.ARMOR, ARMOR)
                .add(Attributes.MOVEMENT_SPEED, speed)
                .add(Attributes.FOLLOW_RANGE, followRange)
                .add(Attributes.KNOCKBACK_RESISTANCE, 0.6);
    }

    public abstract MechAttackManager<? extends MechanicalBossEntity> getAttackManager();

    /** Whether the partner mech of the same encounter is still alive. */
    public boolean isPartnerAlive() {
        return false;
    }

    /**
     * Starts at -100 so the first lookup searches at once: at tickCount 0, 0 - (-100) = 100 ≥ 10.
     */
    private int partnerCheckTick = -100;

    /** Looks up the partner of the same encounter; the search is refreshed at most every 10 ticks. */
    protected final MechanicalBossEntity findPartner(Class<? extends MechanicalBossEntity> partnerClass) {
        // Without an encounter id there is no partner to match, and the search runs only on the
        // server.
        if (encounterId == null || level().isClientSide) return null;
        // Example: a search at tick 30 is reused for calls up to tick 39, and tick 40 searches
        // again.
        if (tickCount - partnerCheckTick >= 10) {
            partnerCheckTick = tickCount;
            cachedPartner = null;
            // Takes the first living, non-dying entity of partnerClass within 96 blocks that
            // shares this encounter id.
            for (MechanicalBossEntity other : level().getEntitiesOfClass(partnerClass,
                    getBoundingBox().inflate(96.0))) {
                if (other == this || !other.isAlive() || other.isDying()) continue;
                if (encounterId.equals(other.getEncounterId())) {
                    cachedPartner = other;
                    break;
                }
            }
        }
        MechanicalBossEntity partner = cachedPartner;
        // Rechecks the cached partner because it may have died or started dying since the last
        // search.
        return partner != null && partner.isAlive() && !partner.isDying() ? partner : null;
    }

    /** Called once when the death sequence completes. */
    protected void onFinalDeath(Player killer) {}

    /** Removes any summons; called when the death sequence starts and when the boss is removed. */
    protected void cleanupSummons() {}

    /** Called each server tick once the spawn sequence is over and the boss is not dying. */
    protected void serverBossTick() {}

    /** Radius of the arena around the home position. */
    protected double getArenaRadius() {
        return ARENA_RADIUS;
    }

    /**
     * Synced string recomputed every 10 ticks by BossMusicEngagement from its previous value; it
     * starts empty.
     */
    private static final EntityDataAccessor<String> DATA_MUSIC_PLAYERS =
            SynchedEntityData.defineId(MechanicalBossEntity.class, EntityDataSerializers.STRING);

    @Override
    public String getMusicPlayers() {
        return entityData.get(DATA_MUSIC_PLAYERS);
    }

    @Override
    protected void defineSynchedData(SynchedEntityData.Builder builder) {
        super.defineSynchedData(builder);
        builder.define(DATA_MUSIC_PLAYERS, "");
        // A new boss starts in SPAWNING, matching spawnTicks = SPAWN_TICKS.
        builder.define(DATA_STATE, MechState.SPAWNING.ordinal());
        builder.define(DATA_ATTACK, -1);
    }

    // --- synced state ----------------------------------------------------------

    public MechState getMechState() {
        return MechState.byId(entityData.get(DATA_STATE));
    }

    public void setMechState(MechState state) {
        if (getMechState() != state) entityData.set(DATA_STATE, state.ordinal());
    }

    public int getCurrentAttackIndex() {
        return entityData.get(DATA_ATTACK);
    }

    public void setCurrentAttackIndex(int index) {
        entityData.set(DATA_ATTACK, index);
    }

    /**
     * Returns to TARGETING only while the battle is active, so clearing an attack never overwrites
     * SPAWNING or DEATH.
     */
    public void clearAttack() {
        entityData.set(DATA_ATTACK, -1);
        if (isBattleActive()) setMechState(MechState.TARGETING);
    }

    /**
     * Reads the server-side timers, whereas isFighting and isDying read the synced state.
     */
    public boolean isBattleActive() {
        return isAlive() && spawnTicks <= 0 && deathTicks <= 0;
    }

    /** Fighting = alive and not in the death sequence. */
    public boolean isFighting() {
        return isAlive() && getMechState() != MechState.DEATH;
    }

    public boolean isSpawning() {
        return getMechState() == MechState.SPAWNING;
    }

    public boolean isDying() {
        return getMechState() == MechState.DEATH;
    }

    // --- arena -----------------------------------------------------------------

    public UUID getEncounterId() {
        return encounterId;
    }

    public void setEncounterId(UUID encounterId) {
        this.encounterId = encounterId;
    }

    public BlockPos getHomePos() {
        return homePos;
    }

    public void setHomePos(BlockPos homePos) {
        this.homePos = homePos;
    }

    public Set<UUID> getParticipants() {
        return participants;
    }

    public boolean isOutsideArena() {
        // Without a home position the boss never counts as outside.
        if (homePos == null) return false;
        // Distance is measured horizontally from the home block's center, and height is ignored.
        // With home x=0, z=0, a boss at x=40.5 gives dx=40 and 1600 > 1600 is false, so a boss
        // exactly on the radius counts as inside.
        double dx = getX() - (homePos.getX() + 0.5);
        double dz = getZ() - (homePos.getZ() + 0.5);
        double r = getArenaRadius();
        return dx * dx + dz * dz > r * r;
    }

    public Vec3 getHomeCenter() {
        return homePos == null ? position() : Vec3.atBottomCenterOf(homePos);
    }

    /** Valid target: living (spectator / creative excluded). */
    public static boolean isValidTarget(LivingEntity target) {
        if (target == null || !target.isAlive()) return false;
        // Non-player living entities are always valid while alive.
        return !(target instanceof Player player) || !(player.isSpectator() || player.isCreative());
    }

    // --- goals -----------------------------------------------------------------

    @Override
    protected void registerGoals() {
        goalSelector.addGoal(1, new MechCombatGoal(this));
        targetSelector.addGoal(1, new HurtByTargetGoal(this));
        // The false argument drops the line-of-sight requirement, and the override adds player
        // targeting only during active battle.
        targetSelector.addGoal(2, new NearestAttackableTargetGoal<>(this, Player.class, false) {
            @Override public boolean canUse() {
                return MechanicalBossEntity.this.isBattleActive() && super.canUse();
            }
        });
        targetSelector.addGoal(3, BossMobTargeting.goal(this, this::isBattleActive));
    }

    @Override
    public void setTarget(LivingEntity target) {
        // Any target set outside active battle becomes null, so goals and callers cannot target
        // during spawn or death.
        super.setTarget(isBattleActive() ? target : null);
    }

    // --- tick ------------------------------------------------------------------

    @Override
    protected void customServerAiStep() {
        super.customServerAiStep();

        // Every 10 ticks, to limit how often the synced string is rebuilt.
        if (tickCount % 10 == 0) {
            entityData.set(DATA_MUSIC_PLAYERS,
                    BossMusicEngagement.compute(this, entityData.get(DATA_MUSIC_PLAYERS)));
        }

        // The first AI step without a home position, including after a load with no saved home,
        // anchors the arena at the current block.
        if (homePos == null) {
            homePos = blockPosition();
            // No encounter assigned yet: join one near this position, or create a new one.
            if (encounterId == null && level() instanceof ServerLevel sl) {
                encounterId = MechanicalEncounters.joinOrCreate(sl, position());
                MechanicalEncounters.registerSpawn(sl, encounterId, this);
            }
        }

        // Health fraction, e.g. 150 of 300 health gives a half-full bar.
        bossEvent.setProgress(getHealth() / getMaxHealth());

        // Death takes priority over spawn, and both return early so serverBossTick runs only once
        // neither timer is positive.
        if (deathTicks > 0) {
            tickDeathSequence();
            return;
        }
        if (spawnTicks > 0) {
            tickSpawn();
            return;
        }
        serverBossTick();
    }

    // --- spawn sequence ---------------------------------------------------------

    private void tickSpawn() {
        setMechState(MechState.SPAWNING);
        getNavigation().stop();
        if (level() instanceof ServerLevel sl) {
            // t counts up from 0 to 39 across the spawn sequence.
            int t = SPAWN_TICKS - spawnTicks;
            if (t == 0) {
                ExplosionHandler.visual(sl, position().add(0, getBbHeight() * 0.5, 0), 3.0F);
                playSound(ModSounds.MECHANICAL_SPAWN.get(), 3.0F, 0.8F);
            }
            // Sparks and smoke on t = 0, 3, …, 39, giving 14 bursts.
            if (t % 3 == 0) {
                sl.sendParticles(ParticleTypes.ELECTRIC_SPARK, getX(), getY() + getBbHeight() * 0.5, getZ(),
                        6, getBbWidth() * 0.5, getBbHeight() * 0.4, getBbWidth() * 0.5, 0.15);
                sl.sendParticles(ParticleTypes.SMOKE, getX(), getY() + 0.2, getZ(),
                        3, 0.6, 0.1, 0.6, 0.02);
            }
        }
        // After the 40th call spawnTicks reaches 0 and the state becomes IDLE; the next tick is
        // the first to call serverBossTick.
        if (--spawnTicks <= 0) {
            spawnTicks = 0;
            setMechState(MechState.IDLE);
        }
    }

    @Override
    public boolean isInvulnerableTo(DamageSource source) {
        // During spawn or death only damage tagged as bypassing invulnerability gets through.
        if ((spawnTicks > 0 || deathTicks > 0) && !source.is(DamageTypeTags.BYPASSES_INVULNERABILITY)) {
            return true;
        }
        return super.isInvulnerableTo(source);
    }

    // --- damage + death sequence ------------------------------------------------

    @Override
    public boolean hurt(DamageSource source, float amount) {
        boolean result = super.hurt(source, amount);
        // Participants and the attack manager are updated only for hits that landed, and only on
        // the server.
        if (result && !level().isClientSide) {
            if (source.getEntity() instanceof Player attacker && !attacker.isSpectator()) {
                participants.add(attacker.getUUID());
            }
            getAttackManager().onBossHurt(source);
        }
        return result;
    }

    @Override
    public void die(DamageSource source) {
        // Void damage skips the sequence so a boss below the world dies at once; the same path
        // handles calls after finishDeath.
        if (finishingDeath || source.is(DamageTypes.FELL_OUT_OF_WORLD)) {
            recordDeath();
            cleanupBeforeDeath();
            super.die(source);
            bossEvent.removeAllPlayers();
            return;
        }
        if (deathTicks > 0) {
            // Already in the death sequence — only invulnerability-bypassing damage ends it early.
            if (source.is(DamageTypeTags.BYPASSES_INVULNERABILITY)) {
                finishDeath();
            } else {
                // Keeps the body at 1 health so the remaining sequence can play out.
                setHealth(1.0F);
            }
            return;
        }
        // Clients never start the sequence; its visuals come from the server and the synced DEATH
        // state.
        if (level().isClientSide) return;
        startDeathSequence(source);
    }

    private void recordDeath() {
        if (deathRecorded || level().isClientSide) return;
        deathRecorded = true;
        // Adds the killer even if their hit was never recorded by hurt().
        if (killerId != null) participants.add(killerId);
        MechanicalEncounters.onBossDeath(this);
    }

    private void cleanupBeforeDeath() {
        getAttackManager().interrupt();
        setNoGravity(false);
        cleanupSummons();
    }

    private void startDeathSequence(DamageSource source) {
        // Health 1 instead of death keeps the entity ticking; isInvulnerableTo then blocks
        // ordinary damage while deathTicks is positive.
        setHealth(1.0F);                     // keep the body alive until the sequence ends
        deathTicks = DEATH_TICKS;
        // A non-player killer leaves killerId null, and finishDeath then uses generic damage.
        killerId = source.getEntity() instanceof Player p ? p.getUUID() : null;
        // Interrupts the attack manager, restores gravity and removes summons before the death
        // state is set.
        cleanupBeforeDeath();
        // Clears the attack index directly, because clearAttack would switch the state back to
        // TARGETING.
        entityData.set(DATA_ATTACK, -1);
        setTarget(null);
        getNavigation().stop();
        setMechState(MechState.DEATH);
        playSound(ModSounds.MECHANICAL_DEATH.get(), 3.0F, 0.8F);
    }

    private void tickDeathSequence() {
        getNavigation().stop();
        setMechState(MechState.DEATH);
        // t runs from 0 to 49; finishDeath fires on the call that brings deathTicks to 0, which is
        // the 50th.
        int t = DEATH_TICKS - deathTicks;
        if (level() instanceof ServerLevel sl) {
            deathSequenceTick(sl, t);
        }
        if (--deathTicks == 0) {
            finishDeath();
        }
    }

    /** Particle effects of the death sequence; override for a boss-specific look. */
    protected void deathSequenceTick(ServerLevel sl, int t) {
        double w = getBbWidth() * 0.5;
        double h = getBbHeight();
        if (t % 2 == 0) {
            sl.sendParticles(ParticleTypes.ELECTRIC_SPARK, getX(), getY() + h * 0.5, getZ(),
                    8, w, h * 0.4, w, 0.2);
        }
        if (t % 4 == 0) {
            sl.sendParticles(ParticleTypes.LARGE_SMOKE, getX(), getY() + h * 0.6, getZ(),
                    3, w * 0.6, h * 0.3, w * 0.6, 0.02);
        }
        if (t % 9 == 4) {
            Vec3 p = new Vec3(getX() + (random.nextDouble() - 0.5) * w * 2.0,
                    getY() + random.nextDouble() * h,
                    getZ() + (random.nextDouble() - 0.5) * w * 2.0);
            ExplosionHandler.visual(sl, p, 1.0F);
        }
        if (t == DEATH_TICKS - 1) {
            ExplosionHandler.visual(sl, position().add(0, h * 0.5, 0), 4.0F);
        }
    }

    /**
     * Order matters: the bar is cleared and the kill attributed before recordDeath and
     * onFinalDeath, and only then does the vanilla death run and the entity get discarded.
     */
    private void finishDeath() {
        deathTicks = 0;
        finishingDeath = true;
        bossEvent.removeAllPlayers();
        // The lookup returns null if the killer is not in this level, and the death is then
        // attributed to generic damage.
        Player killer = killerId == null ? null : level().getPlayerByUUID(killerId);
        DamageSource src = killer != null ? damageSources().playerAttack(killer) : damageSources().generic();
        // Attribute the kill to the recorded player.
        if (killer != null && killer.isAlive()) {
            // A positive lastHurtByPlayerTime makes the vanilla death path treat this as a player
            // kill, e.g. for player-only experience.
            lastHurtByPlayer = killer;
            lastHurtByPlayerTime = 100;
        }
        recordDeath();
        onFinalDeath(killer);
        setHealth(0.0F);
        super.die(src);
        // Removes the entity right after the vanilla death.
        discard();
    }

    @Override
    public void remove(Entity.RemovalReason reason) {
        // shouldDestroy is false for unloading, so summons are removed only when the boss is
        // killed or discarded.
        if (!level().isClientSide && reason.shouldDestroy()) {
            cleanupSummons();
        }
        super.remove(reason);
    }

    @Override
    public boolean causeFallDamage(float fallDistance, float multiplier, DamageSource source) {
        return false;
    }

    @Override
    public boolean removeWhenFarAway(double distanceToClosestPlayer) {
        return false;
    }

    @Override
    protected SoundEvent getHurtSound(DamageSource source) {
        return ModSounds.MECHANICAL_HURT.get();
    }

    @Override
    protected SoundEvent getDeathSound() {
        // Returns null so the vanilla death path plays no second sound.
        return null;                          // the death sound plays at sequence start
    }

    // --- boss bar + NBT ---------------------------------------------------------

    @Override
    public void startSeenByPlayer(ServerPlayer player) {
        super.startSeenByPlayer(player);
        bossEvent.addPlayer(player);
    }

    @Override
    public void stopSeenByPlayer(ServerPlayer player) {
        super.stopSeenByPlayer(player);
        bossEvent.removePlayer(player);
    }

    @Override
    public void setCustomName(Component name) {
        super.setCustomName(name);
        bossEvent.setName(getDisplayName());
    }

    @Override
    public void addAdditionalSaveData(CompoundTag tag) {
        super.addAdditionalSaveData(tag);
        // All timers are saved, so a boss unloaded mid-spawn or mid-death resumes where it
        // stopped.
        if (encounterId != null) tag.putUUID("MechanicalEncounterId", encounterId);
        tag.putInt("SpawnTicks", spawnTicks);
        tag.putInt("DeathTicks", deathTicks);
        if (killerId != null) tag.putUUID("KillerId", killerId);

        if (!participants.isEmpty()) {
            ListTag list = new ListTag();
            for (UUID id : participants) list.add(NbtUtils.createUUID(id));
            tag.put("Participants", list);
        }
        if (homePos != null) {
            tag.putInt("HomeX", homePos.getX());
            tag.putInt("HomeY", homePos.getY());
            tag.putInt("HomeZ", homePos.getZ());
        }
    }

    @Override
    public void readAdditionalSaveData(CompoundTag tag) {
        super.readAdditionalSaveData(tag);
        encounterId = tag.hasUUID("MechanicalEncounterId") ? tag.getUUID("MechanicalEncounterId") : null;
        // SpawnTicks is read only when present; without it the field keeps its initial 40 and the
        // spawn sequence plays again.
        if (tag.contains("SpawnTicks")) spawnTicks = tag.getInt("SpawnTicks");
        deathTicks = tag.getInt("DeathTicks");
        if (tag.hasUUID("KillerId")) killerId = tag.getUUID("KillerId");

        // Tag type 11 is the int-array form used for UUIDs.
        for (Tag t : tag.getList("Participants", 11)) {
            participants.add(NbtUtils.loadUUID(t));
        }
        if (tag.contains("HomeX")) {
            homePos = new BlockPos(tag.getInt("HomeX"), tag.getInt("HomeY"), tag.getInt("HomeZ"));
        }
        // The state is rebuilt from the timers, so a boss saved mid-attack loads as IDLE, or as
        // DEATH or SPAWNING if a timer is running.
        entityData.set(DATA_STATE, (deathTicks > 0 ? MechState.DEATH
                : spawnTicks > 0 ? MechState.SPAWNING : MechState.IDLE).ordinal());
        if (hasCustomName()) bossEvent.setName(getDisplayName());
    }

    // --- GeckoLib ----------------------------------------------------------------

    @Override
    public AnimatableInstanceCache getAnimatableInstanceCache() {
        return geoCache;
    }
}
