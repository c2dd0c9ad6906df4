/*
 * A village guard mob whose behaviour runs on the server in three states: peaceful, battle and
 * dying. The state is kept in synced entity data, and stateTicks counts the ticks spent in the
 * current state. While peaceful it looks for hostile mobs near its home every 10 ticks and hands
 * the fighting to the combat helper; when no threat is found it slowly heals. Player damage, or a
 * call to defendVillager, switches it to battle, which shows the boss bar and syncs the music
 * listeners, until no eligible player has been within 64 blocks for the configured number of
 * ticks. Lethal health is caught in setHealth and starts a timed death sequence that grants
 * rewards and then discards the entity; a death still in progress is saved and resumed on reload.
 */
package com.daldatia.entity.guardcaptain;

import com.daldatia.config.DecayConfig;
import com.daldatia.entity.BossMusicEngagement;
import com.daldatia.entity.BossMusicSource;
import com.daldatia.entity.lionheart.LionheartRewards;
import com.daldatia.event.BossDamageCapEvents;
import com.daldatia.registry.ModItems;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

import javax.annotation.Nullable;

import net.minecraft.core.BlockPos;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.syncher.EntityDataAccessor;
import net.minecraft.network.syncher.EntityDataSerializers;
import net.minecraft.network.syncher.SynchedEntityData;
import net.minecraft.server.level.ServerBossEvent;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.tags.DamageTypeTags;
import net.minecraft.util.Mth;
import net.minecraft.world.BossEvent;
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
import net.minecraft.world.entity.ai.goal.OpenDoorGoal;
import net.minecraft.world.entity.ai.goal.RandomLookAroundGoal;
import net.minecraft.world.entity.ai.goal.WaterAvoidingRandomStrollGoal;
import net.minecraft.world.entity.ai.goal.target.HurtByTargetGoal;
import net.minecraft.world.entity.ai.navigation.GroundPathNavigation;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.entity.monster.Enemy;
import net.minecraft.world.entity.npc.Npc;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.Level;

/**
 * The village Guard Captain mini-boss. It stays peaceful and defends the village from
 * hostile mobs, and only turns into a boss (music + HP bar) when a player attacks it.
 * Village reputation effects are handled in {@link GuardCaptainVillage}; combat
 * behaviour lives in {@link GuardCaptainCombat}.
 *
 * Animations are server-authoritative: {@code DATA_ANIM} + {@code DATA_ANIM_START} are
 * synced relative to game time so clients can replay the matching clip.
 */
public class GuardCaptainEntity extends PathfinderMob implements Npc, BossMusicSource {

    /**
     * These values only seed createAttributes; on the server, onAddedToLevel overwrites the
     * health, damage and armor base values from DecayConfig.
     */
    public static final double MAX_HEALTH = 150.0D;
    public static final double ATTACK_DAMAGE = 6.0D;
    /** Radius for the HP bar / music. */
    public static final double BAR_RADIUS = 64.0D;

    /**
     * Minimum number of game ticks between two reputation-flagged hits from the same attacker:
     * with 20, hits at ticks 100, 110 and 120 flag only 100 and 120.
     */
    private static final int REPUTATION_INTERVAL_TICKS = 20;

    /**
     * Holds a GuardCaptainState ordinal, which getState converts back with byId.
     */
    private static final EntityDataAccessor<Integer> DATA_STATE =
            SynchedEntityData.defineId(GuardCaptainEntity.class, EntityDataSerializers.INT);
    /**
     * Current clip as a GuardCaptainAnim ordinal, or -1 for none; the server tick replaces a
     * negative value with IDLE.
     */
    private static final EntityDataAccessor<Integer> DATA_ANIM =
            SynchedEntityData.defineId(GuardCaptainEntity.class, EntityDataSerializers.INT);
    /**
     * Game time at which the current clip started; getAnimTime subtracts it from the current game
     * time to get the clip's age on either side.
     */
    private static final EntityDataAccessor<Long> DATA_ANIM_START =
            SynchedEntityData.defineId(GuardCaptainEntity.class, EntityDataSerializers.LONG);
    /**
     * Value exposed through getMusicPlayers; it is refreshed during battle and cleared to empty on
     * death, on endBattle and on reload.
     */
    private static final EntityDataAccessor<String> DATA_MUSIC_PLAYERS =
            SynchedEntityData.defineId(GuardCaptainEntity.class, EntityDataSerializers.STRING);

    /**
     * Server-side boss bar whose progress refreshBossBar updates; players are added at battle
     * start and by startSeenByPlayer, and removed by stopSeenByPlayer, endBattle and remove.
     */
    private final ServerBossEvent bossEvent = new ServerBossEvent(
            getDisplayName(), BossEvent.BossBarColor.GREEN, BossEvent.BossBarOverlay.PROGRESS);

    /**
     * Passed to restrictTo in setHome; this is separate from the 36-block threat range used in
     * findThreat.
     */
    private static final int HOME_RADIUS = 20;

    // ---- village guard state ----
    @Nullable
    private BlockPos home;
    /** True while fighting a threat during peaceful guard duty. */
    private boolean guardDuty;
    /**
     * Consecutive guard-duty ticks in which the combat helper had no target; reaching 40 ends
     * guard duty.
     */
    private int noThreatTicks;

    /**
     * Ticked in battle and during guard duty, and reset on death, at the end of a battle, when
     * guard duty ends and on removal.
     */
    private final GuardCaptainCombat combat = new GuardCaptainCombat(this);

    /**
     * Reset to 0 by setState and incremented once per server tick; it times the death thud and the
     * end of the death sequence, and is saved as DeathTicks.
     */
    private int stateTicks;
    /** True once the server-authoritative death animation has started. */
    private boolean deathStarted;
    /**
     * Once set, finishDeath cannot run again and setHealth stops converting lethal values into the
     * death performance.
     */
    private boolean deathFinished;
    /**
     * Ensures grantRewards pays out at most once.
     */
    private boolean rewardsGiven;
    /**
     * UUID of the latest player to deal a positive amount, recorded before damage filtering so a
     * fully blocked hit still counts; it is used for the village kill reaction and for rewards,
     * and endBattle clears it.
     */
    @Nullable
    private UUID lastPlayerAttacker;
    /** Real players credited with hurting it — rewards go to this set + anyone within range at death. */
    private final Set<UUID> participants = new HashSet<>();
    /**
     * Consecutive battle ticks with no eligible player within BAR_RADIUS; beginBattle resets it.
     */
    private int abandonTicks;

    /** Fixed animation time for a static pose; negative when not in use. */
    private float illusionTime = -1F;

    /** Reputation-hit throttle (basic-attack spam must not tank village standing per hit). */
    private final Map<UUID, Long> lastReputationHit = new HashMap<>();

    /**
     * Gives no experience and requires persistence so standard despawning skips it; enabling door
     * opening on ground navigation lets paths run through doors, which OpenDoorGoal then opens.
     */
    public GuardCaptainEntity(EntityType<? extends GuardCaptainEntity> type, Level level) {
        super(type, level);
        this.xpReward = 0;
        this.setPersistenceRequired();
        if (this.getNavigation() instanceof GroundPathNavigation ground) {
            ground.setCanOpenDoors(true);
        }
    }

    /**
     * Defaults used when the entity type is registered; the server replaces health, damage and
     * armor from config once the entity is added to a level.
     */
    public static AttributeSupplier.Builder createAttributes() {
        return Mob.createMobAttributes()
                .add(Attributes.MAX_HEALTH, MAX_HEALTH)
                .add(Attributes.ATTACK_DAMAGE, ATTACK_DAMAGE)
                .add(Attributes.ARMOR, 0.0D)
                .add(Attributes.MOVEMENT_SPEED, 0.3D)
                .add(Attributes.FOLLOW_RANGE, 32.0D)
                .add(Attributes.KNOCKBACK_RESISTANCE, 0.3D);
    }

    @Override
    protected void defineSynchedData(SynchedEntityData.Builder builder) {
        super.defineSynchedData(builder);
        // Every new entity starts peaceful, with no clip, a start time of 0 and no music
        // listeners.
        builder.define(DATA_STATE, GuardCaptainState.PEACEFUL.ordinal());
        builder.define(DATA_ANIM, -1);
        builder.define(DATA_ANIM_START, 0L);
        builder.define(DATA_MUSIC_PLAYERS, "");
    }

    /**
     * There is no goal that targets hostile mobs; HurtByTargetGoal retaliation goes through the
     * setTarget filter, so only players and threats are accepted.
     */
    @Override
    protected void registerGoals() {
        // no melee goal: fighting is driven by GuardCaptainCombat
        this.goalSelector.addGoal(0, new FloatGoal(this));
        this.goalSelector.addGoal(1, new OpenDoorGoal(this, true));
        this.goalSelector.addGoal(5, new WaterAvoidingRandomStrollGoal(this, 0.5D));
        this.goalSelector.addGoal(6, new LookAtPlayerGoal(this, Player.class, 8.0F));
        this.goalSelector.addGoal(7, new RandomLookAroundGoal(this));
        this.targetSelector.addGoal(1, new HurtByTargetGoal(this));
    }

    // =================
    // TARGETING / FLAGS
    // =================

    @Override
    public void setTarget(@Nullable LivingEntity target) {
        // A null target always passes, so clearing works even while dying; code that must clear a
        // target regardless calls super.setTarget directly.
        if (target != null && (!canTarget(target) || getState() == GuardCaptainState.DYING)) return;
        super.setTarget(target);
    }

    /**
     * Only a living player who is neither in creative nor spectator mode qualifies; the instanceof
     * check makes null false.
     */
    public static boolean isValidTarget(@Nullable LivingEntity target) {
        return target instanceof Player player
                && player.isAlive() && !player.isCreative() && !player.isSpectator();
    }

    /**
     * True for any living hostile mob (Enemy), other than bosses and other guard captains.
     */
    public static boolean isThreat(@Nullable LivingEntity target) {
        // The instanceof check rejects null; other guard captains and anything BossDamageCapEvents
        // reports as a boss are excluded.
        return target instanceof Enemy && target.isAlive()
                && !(target instanceof GuardCaptainEntity)
                && !BossDamageCapEvents.isBoss(target);
    }

    /** Targetable at all: a player he must fight, or a threat he'll defend against. */
    public boolean canTarget(@Nullable LivingEntity target) {
        return isValidTarget(target) || isThreat(target);
    }

    @Override
    public boolean canAttack(LivingEntity target) {
        // Both this entity's filter and the base rules must allow the attack.
        return canTarget(target) && super.canAttack(target);
    }

    @Override
    public void onAddedToLevel() {
        super.onAddedToLevel();
        // Runs on every addition to a level, so config changes apply to existing captains too.
        // Health above the new maximum is lowered to it, and a peaceful captain whose tickCount is
        // still 0 is filled to full; for example, a config maximum of 200 with health at 150 on a
        // fresh spawn gives 200.
        if (!this.level().isClientSide) {
            this.getAttribute(Attributes.MAX_HEALTH)
                    .setBaseValue(DecayConfig.GUARD_CAPTAIN_MAX_HEALTH.get());
            this.getAttribute(Attributes.ATTACK_DAMAGE)
                    .setBaseValue(DecayConfig.GUARD_CAPTAIN_ATTACK_DAMAGE.get());
            this.getAttribute(Attributes.ARMOR)
                    .setBaseValue(DecayConfig.GUARD_CAPTAIN_ARMOR.get());
            if (getHealth() > getMaxHealth()
                    || (getState() == GuardCaptainState.PEACEFUL && this.tickCount == 0)) {
                setHealth(getMaxHealth());
            }
        }
    }

    // =========
    // STATE API
    // =========

    public GuardCaptainState getState() {
        return GuardCaptainState.byId(this.entityData.get(DATA_STATE));
    }

    private void setState(GuardCaptainState state) {
        // Every state change restarts stateTicks, and the death sequence timing relies on that.
        this.entityData.set(DATA_STATE, state.ordinal());
        this.stateTicks = 0;
    }

    /**
     * Forces an animation and a fixed animation time; a {@code time < 0} returns to the
     * normal synced animation time.
     */
    public void setIllusionPose(int animId, float time) {
        // DATA_ANIM_START is left untouched, and illusionTime is a plain field rather than synced
        // data, so the fixed time applies only on the side that calls this.
        this.entityData.set(DATA_ANIM, animId);
        this.illusionTime = time;
    }

    public int getAnimId() {
        return this.entityData.get(DATA_ANIM);
    }

    /** Ticks the current anim has been running (interpolated). */
    public float getAnimTime(float partialTick) {
        if (this.illusionTime >= 0F) return this.illusionTime;
        // For example, a start of 1000, a game time of 1012 and a partialTick of 0.5 give 12.5.
        return (this.level().getGameTime() - this.entityData.get(DATA_ANIM_START)) + partialTick;
    }

    public void playAnim(GuardCaptainAnim anim) {
        // Setting the id and the start time together means replaying the same clip restarts it
        // from time 0.
        this.entityData.set(DATA_ANIM, anim.ordinal());
        this.entityData.set(DATA_ANIM_START, this.level().getGameTime());
    }

    private int animAge() {
        // Whole ticks since the clip started; the server uses this to end ONCE clips.
        return (int) (this.level().getGameTime() - this.entityData.get(DATA_ANIM_START));
    }

    // ===========
    // BOSS MUSIC
    // ===========

    public boolean isMusicOn() {
        // Music stops as soon as the state leaves BATTLE, including during the death animation.
        return isAlive() && getState() == GuardCaptainState.BATTLE;
    }

    @Override
    public String getMusicPlayers() {
        return this.entityData.get(DATA_MUSIC_PLAYERS);
    }

    @Override
    public boolean removeWhenFarAway(double distanceToClosestPlayer) {
        // never despawns
        return false;
    }

    // ==============
    // DAMAGE / STATE
    // ==============

    @Override
    public boolean hurt(DamageSource source, float amount) {
        // Clients apply damage as normal; all state logic below runs only on the server.
        if (this.level().isClientSide) return super.hurt(source, amount);
        // Any lethal amount that gets through here is still turned into 1 HP by setHealth, because
        // the death has already started.
        if (getState() == GuardCaptainState.DYING) {
            // only damage that bypasses invulnerability (void/kill) still hits during the death animation
            return source.is(DamageTypeTags.BYPASSES_INVULNERABILITY) && super.hurt(source, amount);
        }
        // Recorded before filtering, so the killer is known even when the filter removes the whole
        // hit.
        if (source.getEntity() instanceof Player p && amount > 0F) {
            this.lastPlayerAttacker = p.getUUID();
        }
        // When the combat helper filters the damage down to 0, super.hurt is skipped and the
        // method returns false.
        float filtered = combat.filterDamage(source, amount);
        boolean result = filtered > 0F && super.hurt(source, filtered);
        // A hit counts as aggression if it landed or the filter reduced it: an amount of 6
        // filtered to 0 gives a result of false, but because 0 < 6 the reputation and battle logic
        // still run.
        if ((result || filtered < amount)
                && source.getEntity() instanceof Player attacker && this.isAlive()) {
            // village reputation loss is rate-limited per attacker
            long now = this.level().getGameTime();
            Long last = this.lastReputationHit.get(attacker.getUUID());
            // The first hit from an attacker, or any hit at least REPUTATION_INTERVAL_TICKS after
            // the last flagged one, carries rep=true.
            boolean rep = last == null || now - last >= REPUTATION_INTERVAL_TICKS;
            if (rep) this.lastReputationHit.put(attacker.getUUID(), now);
            // Participation is recorded on every counted hit, whether or not it is throttled for
            // reputation.
            this.participants.add(attacker.getUUID());
            GuardCaptainVillage.onHurt(this, attacker, rep);
            // being attacked by a player starts the boss fight
            if (isValidTarget(attacker) && getState() == GuardCaptainState.PEACEFUL) {
                // This also fires during peaceful guard duty, which beginBattle ends.
                beginBattle(attacker);
            }
        }
        return result;
    }

    @Override
    public void knockback(double strength, double x, double z) {
        // No knockback at all while dashing or evading.
        if (this.combat.isDashing() || this.combat.isEvading()) return;
        // A blocked hit keeps 20% of the knockback, so a strength of 0.4 becomes 0.08.
        super.knockback(this.combat.lastHitWasBlocked() ? strength * 0.2D : strength, x, z);
    }

    @Override
    public void setHealth(float health) {
        // a kill that bypassed hurt() (commands/void) still gets the death performance
        if (health <= 0.0F && !this.level().isClientSide && !this.deathFinished) {
            super.setHealth(1.0F);
            beginDeath();
            return;
        }
        super.setHealth(health);
    }

    private void beginDeath() {
        // Returns early on repeat calls, which is why repeated lethal setHealth calls while dying
        // only keep health at 1.
        if (this.level().isClientSide || this.deathStarted) return;
        this.deathStarted = true;
        // Combat, target, navigation and horizontal motion are stopped, keeping vertical velocity,
        // and the MOVE, LOOK and JUMP goals are locked so nothing moves the body during the clip.
        this.combat.reset();
        this.setTarget(null);
        this.getNavigation().stop();
        this.setDeltaMovement(0.0D, this.getDeltaMovement().y, 0.0D);
        this.goalSelector.disableControlFlag(Goal.Flag.MOVE);
        this.goalSelector.disableControlFlag(Goal.Flag.LOOK);
        this.goalSelector.disableControlFlag(Goal.Flag.JUMP);
        // setState resets stateTicks to 0, which is the point the death timing counts from.
        setState(GuardCaptainState.DYING);
        this.entityData.set(DATA_MUSIC_PLAYERS, "");
        playAnim(GuardCaptainAnim.DEATH);
        playSound(getDeathSound(), 1.0F, 0.9F);
        // Called after the state is DYING, so the bar's progress becomes 0.
        refreshBossBar();
        // let the village react to the killer
        if (this.level() instanceof ServerLevel level && this.lastPlayerAttacker != null) {
            ServerPlayer killer = level.getServer().getPlayerList().getPlayer(this.lastPlayerAttacker);
            if (killer != null) GuardCaptainVillage.onKilled(this, killer);
        }
    }

    private void tickDeathSequence() {
        this.getNavigation().stop();
        // Vertical velocity is clamped to 0 or below, so the body can fall but not rise.
        this.setDeltaMovement(0.0D, Math.min(this.getDeltaMovement().y, 0.0D), 0.0D);
        // super bypasses the filter, clearing any target the goals may have picked up.
        if (this.getTarget() != null) super.setTarget(null);
        // ground-hit thud during the death animation
        if (this.stateTicks == DEATH_THUD_TICK && this.level() instanceof ServerLevel level) {
            level.playSound(null, getX(), getY(), getZ(), SoundEvents.ANVIL_LAND,
                    SoundSource.HOSTILE, 0.5F, 0.8F);
            level.sendParticles(ParticleTypes.POOF, getX(), getY() + 0.1, getZ(),
                    12, 0.5D, 0.05D, 0.5D, 0.02D);
        }
        // Ends after the clip length plus 30 ticks; a 40-tick clip, for example, finishes at
        // stateTicks 70.
        if (this.stateTicks >= GuardCaptainAnim.DEATH.ticks() + DEATH_LINGER_TICKS) {
            finishDeath();
        }
    }

    private void finishDeath() {
        // deathFinished is set before discard, so later setHealth calls do not restart the
        // performance.
        if (this.deathFinished || !(this.level() instanceof ServerLevel level)) return;
        this.deathFinished = true;
        grantRewards(level);
        level.sendParticles(ParticleTypes.POOF, getX(), getY() + 0.5D, getZ(), 20, 0.4D, 0.5D, 0.4D, 0.03D);
        // Removal goes through the remove override, which resets combat and clears the boss bar.
        discard();
    }

    /** Debug hook: immediately run the real death performance (rewards included). */
    public boolean debugDie() {
        // Returns false on the client or when a death has already started.
        if (this.level().isClientSide || this.deathStarted) return false;
        beginDeath();
        return true;
    }

    // =========
    // REWARDS
    // =========

    private static final int DEATH_LINGER_TICKS = 30;
    /** Tick into the death animation at which the thud plays. */
    private static final int DEATH_THUD_TICK = 15;

    /**
     * The receivers are the participants, plus the last attacker, plus every living non-creative,
     * non-spectator player within 64 blocks; the set removes duplicates, so each player is awarded
     * once.
     */
    private void grantRewards(ServerLevel level) {
        if (this.rewardsGiven) return;
        this.rewardsGiven = true;
        Set<UUID> receivers = new HashSet<>(this.participants);
        if (this.lastPlayerAttacker != null) receivers.add(this.lastPlayerAttacker);
        for (ServerPlayer p : level.players()) {
            if (p.isAlive() && !p.isCreative() && !p.isSpectator()
                    && p.distanceTo(this) <= 64.0D) {
                receivers.add(p.getUUID());
            }
        }
        for (UUID id : receivers) {
            ServerPlayer p = level.getServer().getPlayerList().getPlayer(id);
            // UUIDs of players who are offline are skipped.
            if (p != null) {
                LionheartRewards.award(p, "let_the_villagers_shiver", "guard_captain_defeated");
            }
        }
        // nextInt(13) returns 0 to 12, so between 4 and 16 emeralds drop.
        dropReward(level, new ItemStack(Items.EMERALD, 4 + this.random.nextInt(13)));
        dropReward(level, new ItemStack(Items.IRON_SWORD));
        // nextDouble is in [0, 1), so a chance of 0 never drops the disc and a chance of 1 always
        // does.
        if (this.random.nextDouble() < DecayConfig.GUARD_CAPTAIN_DISC_CHANCE.get()) {
            dropReward(level, new ItemStack(ModItems.MUSIC_DISC_GUARD_CAPTAIN.get()));
        }
        level.playSound(null, getX(), getY(), getZ(),
                SoundEvents.PLAYER_LEVELUP, SoundSource.HOSTILE, 1.0F, 0.9F);
    }

    /**
     * Spawns the stack 0.5 above the entity with a random horizontal push of up to ±0.1 and an
     * upward push of 0.3, using the default pickup delay and a glowing outline.
     */
    private void dropReward(ServerLevel level, ItemStack stack) {
        ItemEntity item = new ItemEntity(
                level, getX(), getY() + 0.5D, getZ(), stack);
        item.setDeltaMovement((this.random.nextDouble() - 0.5D) * 0.2D, 0.3D,
                (this.random.nextDouble() - 0.5D) * 0.2D);
        item.setDefaultPickUpDelay();
        item.setGlowingTag(true);
        level.addFreshEntity(item);
    }

    // ================
    // VILLAGER DEFENSE
    // ================

    /** Starts the boss fight against a player who attacked a villager. */
    public void defendVillager(Player offender) {
        // Starts a battle only from the peaceful state and only against a player that
        // isValidTarget accepts.
        if (this.level().isClientSide || !isAlive()) return;
        if (getState() != GuardCaptainState.PEACEFUL || !isValidTarget(offender)) return;
        beginBattle(offender);
    }

    /**
     * The target goes through the setTarget filter. setState resets stateTicks, and disabling MOVE
     * hands movement to the combat helper; the bar is then shown to players within BAR_RADIUS.
     */
    private void beginBattle(LivingEntity target) {
        this.guardDuty = false;                       // guard duty ends; this is duel mode
        this.setTarget(target);
        this.abandonTicks = 0;
        setState(GuardCaptainState.BATTLE);
        playAnim(GuardCaptainAnim.IDLE);
        this.goalSelector.disableControlFlag(Goal.Flag.MOVE); // the combat brain owns movement now
        refreshBossBar();
        showBarToNearbyPlayers();
    }

    /** De-escalation: heal to full, forget the fight and return to peaceful. */
    public void endBattle() {
        // Does nothing on the client or while dying. Only MOVE is re-enabled, since LOOK and JUMP
        // are disabled only by the death path; clearing participants, the attacker and the
        // throttle means a later fight starts with an empty reward list.
        if (this.level().isClientSide || getState() == GuardCaptainState.DYING) return;
        this.guardDuty = false;
        this.combat.reset();
        this.goalSelector.enableControlFlag(Goal.Flag.MOVE);
        this.setTarget(null);
        this.getNavigation().stop();
        this.setHealth(getMaxHealth());
        this.participants.clear();
        this.lastPlayerAttacker = null;
        this.lastReputationHit.clear();
        this.entityData.set(DATA_MUSIC_PLAYERS, "");
        this.bossEvent.removeAllPlayers();
        setState(GuardCaptainState.PEACEFUL);
        playAnim(GuardCaptainAnim.IDLE);
    }

    // ==========
    // TICK LOOP
    // ==========

    @Override
    public void tick() {
        // Clients run only the base tick; everything below runs on the server.
        super.tick();
        if (this.level().isClientSide) return;
        // Incremented before the state branches, so every state sees the count for this tick.
        this.stateTicks++;
        GuardCaptainState state = getState();
        // Replaces the -1 default with IDLE on the first server tick.
        if (getAnimId() < 0) playAnim(GuardCaptainAnim.IDLE);

        if (state == GuardCaptainState.DYING) {
            tickDeathSequence();
            refreshBossBar();
        } else if (state == GuardCaptainState.BATTLE) {
            // Recomputed only every 10 ticks inside musicPlayersNow.
            this.entityData.set(DATA_MUSIC_PLAYERS, musicPlayersNow());
            this.combat.tick();
            GuardCaptainAnim cur = GuardCaptainAnim.byId(getAnimId());
            // ONCE clips return to IDLE once their age reaches the clip length; looping clips keep
            // playing.
            if (cur != null && cur.loop() == GuardCaptainAnim.Loop.ONCE && animAge() >= cur.ticks()) {
                playAnim(GuardCaptainAnim.IDLE);
            }
            checkAbandon();
            refreshBossBar();
        } else {
            tickVillageGuard();
        }
    }

    /** Peaceful state: fights nearby threats and slowly regenerates otherwise. */
    private void tickVillageGuard() {
        // The scan runs every 10 ticks and only while not already on duty.
        if (this.tickCount % 10 == 0 && !this.guardDuty) {
            LivingEntity threat = findThreat();
            if (threat != null) {
                this.guardDuty = true;
                this.noThreatTicks = 0;
                this.setTarget(threat);
                // Disables goal movement so the stroll goal does not compete with the combat
                // helper.
                this.goalSelector.disableControlFlag(Goal.Flag.MOVE);
            }
        }
        if (this.guardDuty) {
            this.combat.tick();
            GuardCaptainAnim cur = GuardCaptainAnim.byId(getAnimId());
            if (cur != null && cur.loop() == GuardCaptainAnim.Loop.ONCE && animAge() >= cur.ticks()) {
                playAnim(GuardCaptainAnim.IDLE);
            }
            // Any tick in which the combat helper has a target resets the count.
            this.noThreatTicks = this.combat.hasTarget() ? 0 : this.noThreatTicks + 1;
            if (this.noThreatTicks >= 40) {          // ~2s clear -> back to normal behaviour
                this.guardDuty = false;
                this.combat.reset();
                // super is used so the target is cleared directly, without going through the
                // filter.
                super.setTarget(null);
                this.goalSelector.enableControlFlag(Goal.Flag.MOVE);
                playAnim(GuardCaptainAnim.IDLE);
            }
        } else if (this.tickCount % 20 == 0 && getHealth() < getMaxHealth()) {
            // One point every 20 ticks, so recovering from 50 to 150 takes 2000 ticks.
            heal(1.0F);                              // slow ambient mending
        }
    }

    @Nullable
    private LivingEntity findThreat() {
        // When a home is set, threats more than 36 blocks from the home block's centre are
        // skipped, compared as squared distances against 1296; without a home only the 20-block
        // search box limits the search.
        double homeRange = 36.0D;                    // only threats within this distance of home
        LivingEntity best = null;
        double bestDist = Double.MAX_VALUE;
        for (LivingEntity e : this.level().getEntitiesOfClass(LivingEntity.class,
                this.getBoundingBox().inflate(20.0D), GuardCaptainEntity::isThreat)) {
            if (this.home != null && e.distanceToSqr(
                    this.home.getX() + 0.5D, this.home.getY(), this.home.getZ() + 0.5D) > homeRange * homeRange) continue;
            double d = e.distanceToSqr(this);
            // The nearest threat that is in line of sight wins; null means there is none.
            if (d < bestDist && hasLineOfSight(e)) {
                best = e;
                bestDist = d;
            }
        }
        return best;
    }

    /**
     * Any eligible player within BAR_RADIUS resets the count; otherwise it grows until it reaches
     * the configured limit and endBattle runs.
     */
    private void checkAbandon() {
        // no valid player nearby for long enough -> de-escalate
        if (!(this.level() instanceof ServerLevel level)) return;
        boolean someone = false;
        for (ServerPlayer player : level.players()) {
            if (isValidTarget(player) && player.distanceTo(this) <= BAR_RADIUS) {
                someone = true;
                break;
            }
        }
        this.abandonTicks = someone ? 0 : this.abandonTicks + 1;
        if (this.abandonTicks >= DecayConfig.GUARD_CAPTAIN_ABANDON_TICKS.get()) {
            endBattle();
        }
    }

    // ==========
    // MUSIC + HP BAR
    // ==========

    private String musicPlayersNow() {
        // Between refreshes the previous value is kept; compute receives that previous value along
        // with this entity.
        if (this.tickCount % 10 != 0) return this.entityData.get(DATA_MUSIC_PLAYERS);
        return BossMusicEngagement.compute(this, this.entityData.get(DATA_MUSIC_PLAYERS));
    }

    private void refreshBossBar() {
        this.bossEvent.setName(getDisplayName());
        // The dying state shows an empty bar; otherwise the bar shows health over maximum, so 75
        // of 150 gives 0.5, clamped to the range 0 to 1.
        this.bossEvent.setProgress(getState() == GuardCaptainState.DYING ? 0.0F
                : Mth.clamp(getHealth() / getMaxHealth(), 0.0F, 1.0F));
    }

    /**
     * Covers players already nearby when the battle starts; later arrivals are added through
     * startSeenByPlayer.
     */
    private void showBarToNearbyPlayers() {
        if (!(this.level() instanceof ServerLevel level)) return;
        for (ServerPlayer player : level.players()) {
            if (player.distanceTo(this) <= BAR_RADIUS) {
                this.bossEvent.addPlayer(player);
            }
        }
    }

    @Override
    public void startSeenByPlayer(ServerPlayer player) {
        super.startSeenByPlayer(player);
        // Players who come into view are added only during battle.
        if (getState() == GuardCaptainState.BATTLE) this.bossEvent.addPlayer(player);
    }

    @Override
    public void stopSeenByPlayer(ServerPlayer player) {
        super.stopSeenByPlayer(player);
        // Removing a player is unconditional, so a player out of view does not keep the bar.
        this.bossEvent.removePlayer(player);
    }

    @Override
    public void remove(Entity.RemovalReason reason) {
        // Cleanup of the combat helper and the boss bar runs on the server before the base
        // removal.
        if (!this.level().isClientSide) {
            this.combat.reset();
            this.bossEvent.removeAllPlayers();
        }
        super.remove(reason);
    }

    // ====
    // MISC
    // ====

    @Override
    protected SoundEvent getHurtSound(DamageSource source) {
        // Uses villager sounds for hurt and death; returning null for the ambient sound keeps it
        // silent.
        return SoundEvents.VILLAGER_HURT;
    }

    @Override
    protected SoundEvent getDeathSound() {
        return SoundEvents.VILLAGER_DEATH;
    }

    @Nullable
    @Override
    protected SoundEvent getAmbientSound() {
        return null;
    }

    // ====
    // HOME POST + PERSISTENCE
    // ====

    /** Sets the home position and restricts movement around it. */
    public void setHome(BlockPos pos) {
        // Besides limiting movement to HOME_RADIUS, the stored home centres the threat range in
        // findThreat.
        this.home = pos;
        this.restrictTo(pos, HOME_RADIUS);
    }

    @Override
    public void addAdditionalSaveData(CompoundTag tag) {
        // Only the home position and an unfinished death are written, so battle state,
        // participants and the throttle map do not survive a save.
        super.addAdditionalSaveData(tag);
        if (this.home != null) {
            tag.putInt("HomeX", this.home.getX());
            tag.putInt("HomeY", this.home.getY());
            tag.putInt("HomeZ", this.home.getZ());
        }
        // only an UNFINISHED death needs saving (restart mid-performance); finished deaths discard
        if (getState() == GuardCaptainState.DYING && !this.deathFinished) {
            // stateTicks is saved so the death resumes at the same point.
            tag.putInt("DeathTicks", this.stateTicks);
            if (this.lastPlayerAttacker != null) tag.putUUID("Killer", this.lastPlayerAttacker);
        }
    }

    @Override
    public void readAdditionalSaveData(CompoundTag tag) {
        super.readAdditionalSaveData(tag);
        if (tag.contains("HomeX")) {
            setHome(new BlockPos(tag.getInt("HomeX"), tag.getInt("HomeY"), tag.getInt("HomeZ")));
        }
        // world reloaded mid-death-sequence: resume the counter + anim so the death plays out
        if (tag.contains("DeathTicks")) {
            this.stateTicks = tag.getInt("DeathTicks");
            this.deathStarted = true;
            if (tag.hasUUID("Killer")) this.lastPlayerAttacker = tag.getUUID("Killer");
            super.setHealth(1.0F);
            this.entityData.set(DATA_STATE, GuardCaptainState.DYING.ordinal());
            this.entityData.set(DATA_ANIM, GuardCaptainAnim.DEATH.ordinal());
            // The start time is set back by the elapsed ticks so the clip continues; for example,
            // a game time of 5000 with stateTicks 20 gives a start of 4980.
            this.entityData.set(DATA_ANIM_START, this.level().getGameTime() - this.stateTicks);
            this.entityData.set(DATA_MUSIC_PLAYERS, "");
            this.goalSelector.disableControlFlag(Goal.Flag.MOVE);
            this.goalSelector.disableControlFlag(Goal.Flag.LOOK);
            this.goalSelector.disableControlFlag(Goal.Flag.JUMP);
            return; // the tick loop finishes the death once the clip ends
        }
        // otherwise reloads always come back peaceful
        this.entityData.set(DATA_STATE, GuardCaptainState.PEACEFUL.ordinal());
        this.entityData.set(DATA_ANIM, GuardCaptainAnim.IDLE.ordinal());
        this.entityData.set(DATA_MUSIC_PLAYERS, "");
    }
}
