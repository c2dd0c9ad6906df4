/*
 * Runs a two-form boss fight on the server as a state machine (SLEEPING, WAKING, BATTLE,
 * TRANSITION, HEART, DYING) that customServerAiStep advances once per tick, with a separate branch
 * for mirror-summon minions. In BATTLE a weighted picker starts a skill, tickSkill advances it by
 * skillTicks until it reports done, and endSkill applies its cooldown and a short random gap
 * before the next pick. actuallyHurt and die hold phase-one health at a configured floor and start
 * the transition instead, which pulls players in and hands them to SylvanethFightManager;
 * heartCleared or heartAborted later return the entity to BATTLE. A lethal hit on the awakened
 * form starts DYING, which drops rewards and only then lets vanilla death run. Clients animate
 * from three synced values (clip id, clip start tick, form flag), so every clip change goes
 * through playAnim, playDragonAnim or clearAnim.
 */
package com.daldatia.entity.sylvaneth;

import com.daldatia.config.DecayConfig;
import com.daldatia.entity.BossMusicEngagement;
import com.daldatia.entity.BossMusicSource;
import com.daldatia.entity.lionheart.LionheartRewards;
import com.daldatia.entity.mirror.MirrorCombat;
import com.daldatia.entity.mirror.MirrorSummonManager;
import com.daldatia.entity.mirror.MirrorSummoned;
import com.daldatia.registry.ModEntities;
import com.daldatia.registry.ModItems;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;
import java.util.UUID;

import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.nbt.StringTag;
import net.minecraft.nbt.Tag;
import net.minecraft.network.chat.Component;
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
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityDimensions;
import net.minecraft.world.entity.EntitySelector;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LightningBolt;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.Pose;
import net.minecraft.world.entity.ai.attributes.AttributeSupplier;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.ai.goal.FloatGoal;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.ClipContext;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.HitResult;
import net.minecraft.world.phys.Vec3;

/**
 * The Sylvaneth boss.
 *
 * Phase one: a spear fighter that wakes when a player right-clicks it. Skills: spear swings
 *   (one to three hits), roar push, roar plant (telegraphed lightning), silverblood storms,
 *   sky throw (spear rain), spear throw and recall, and a guard that counters the attacker.
 *   A player's spear hit leaves it defenseless for a while.
 * Reaching the phase-two health floor starts the transition: players are pulled toward the
 *   dragon's mouth and the heart arena begins ({@link SylvanethFightManager}). Clearing it
 *   returns the boss as the Awakened Silverblood Dragon at full health.
 * Death drops the heart and three music discs and rewards nearby players and participants.
 *
 * Animations are client-side from this sync: state + clip id + start tick
 * (see SylvanethAnim / SilverbloodDragonAnim).
 */
public class SylvanethEntity extends Mob implements BossMusicSource, MirrorSummoned {

    // Hitboxes: human phase and awakened dragon
    private static final float HUMAN_WIDTH = 0.9f;
    private static final float HUMAN_HEIGHT = 2.8f;
    /** Model scale of the awakened dragon. */
    public static final float DRAGON_SCALE = 2.0f;
    /**
     * Used by getDefaultDimensions whenever DATA_DRAGON is set, so the awakened hitbox is 6.0 wide
     * against 0.9 for the human form.
     */
    private static final float DRAGON_WIDTH = 6.0f;
    private static final float DRAGON_HEIGHT = 7.2f;

    // Boss bar
    private static final double BAR_RADIUS = 64.0;

    // Transition cinematic
    private static final int SUCK_START = 30;
    /**
     * Players are pulled from stateTicks 30 through 121 (92 ticks); from tick 122 tickTransition
     * asks the fight manager to open the heart arena, and either outcome changes state on that
     * first attempt.
     */
    private static final int TELEPORT_TICK = 122;
    /**
     * Applied as an inflation of the bounding box, so the pull area is a box reaching 40 blocks
     * out on every axis, not a sphere.
     */
    private static final double SUCK_RANGE = 40.0;

    private static final double APPROACH_DISTANCE = 8.0;

    // --- Skill ids ---
    private static final int SK_NONE = 0;
    /**
     * Values stored in skill; SK_NONE means idle, and tickSkill treats any id it does not match as
     * already finished.
     */
    private static final int SK_SWING = 1;       // spear swing 1
    private static final int SK_SWING_DOUBLE = 2;
    private static final int SK_SWING_TRIPLE = 3;
    private static final int SK_ROAR_PUSH = 4;
    private static final int SK_ROAR_PLANT = 5;
    private static final int SK_STORM = 6;
    private static final int SK_SKY = 7;
    private static final int SK_GUARD = 8;
    private static final int SK_THROW = 9;
    // Awakened dragon kit
    private static final int SK_PAW = 10;
    /**
     * Awakened-only ids: chooseDragonSkill can return these, chooseSkill never does.
     */
    private static final int SK_ULT = 11;

    // Awakened dragon skill timings (ticks)
    private static final int D_ROAR_PUSH_TICK = 16;   // 0.8s
    /**
     * Awakened-form hit ticks; the shared skill methods pick these over the phase-one values
     * whenever isDragon() is true.
     */
    private static final int D_ROAR_PLANT_TICK = 9;   // 0.45s
    private static final int D_STORM_CAST_TICK = 16;   // 0.8s
    private static final int D_SKY_RELEASE_TICK = 20;  // 1.0s
    /**
     * The awakened rain runs from this tick up to this tick plus the configured awakened rain
     * length.
     */
    private static final int D_RAIN_START = 30;

    private static final int PAW_HIT_TICK = 18;
    private static final double PAW_RANGE = 8.5;
    private static final double PAW_HALF_ANGLE = 55.0;
    /**
     * Target distance at or under which the dragon adds paw and roar push to its pool and uses the
     * lower close-range weights for the rest.
     */
    private static final double PAW_MELEE_START = 9.5;

    /**
     * Multipliers fed to hit(), which scales attack damage by them before adding the share of the
     * victim's health.
     */
    private static final double M_PAW = 1.3;
    private static final double M_WING_SPEAR = 1.0;
    private static final double M_GIANT_SPEAR = 3.0;

    // Spear storm launch ticks and wing attachment offsets (model units).
    private static final int[] WING_LAUNCH = {70, 74, 78, 81, 85, 88, 92, 96, 99, 103};
    /**
     * Index k of these arrays pairs with WING_LAUNCH[k]; modelOffset scales them by DRAGON_SCALE,
     * so k = 0 launches at tick 70 from 0.8 blocks to the side, 10.1 up and 3.82 behind the
     * dragon's position.
     */
    private static final double[] WING_LEFT = {-0.40, 0.45, -1.10, 1.02, -1.16, 0.85, -2.03, 2.32, -1.14, 0.91};
    private static final double[] WING_UP = {5.05, 4.89, 5.15, 5.40, 6.17, 6.19, 6.14, 5.81, 5.11, 5.28};
    private static final double[] WING_FWD = {-1.91, -1.94, -2.09, -2.09, -2.19, -2.19, -2.56, -2.58, -3.30, -3.27};
    /**
     * The giant spear's ground point is fixed at tick 150, warned with a ring on even ticks 152 to
     * 190, and the spear is launched at tick 178, inside that warning window.
     */
    private static final int ULT_LOCK_TICK = 150;
    private static final int ULT_GIANT_TICK = 178;
    /**
     * Scaled by DRAGON_SCALE, the giant spear starts 16 blocks up and 5.4 blocks behind the
     * dragon.
     */
    private static final double GIANT_UP = 8.0;
    private static final double GIANT_FWD = -2.7;
    /**
     * Skill ticks on which a swing's cone damage lands; tickSwing turns toward the target during
     * the 8 ticks before each one.
     */
    private static final int[] SWING_HITS = {12};
    private static final int[] SWING_DOUBLE_HITS = {12, 26};
    private static final int[] SWING_TRIPLE_HITS = {12, 25, 42};
    private static final int ROAR_PUSH_TICK = 16;
    private static final int ROAR_PLANT_TICK = 18;
    /**
     * Phase-one cast ticks, counted in skillTicks from the start of the skill.
     */
    private static final int STORM_CAST_TICK = 30;      // 1.5s
    private static final int SKY_RELEASE_TICK = 11;     // ~0.55s
    private static final int SKY_RAIN_START = 30;       // rain after ~1.5s
    /**
     * With waves on even ticks from 30 to 104 inclusive, a full sky throw drops 38 waves of
     * RAIN_PER_WAVE spears, 76 in all, provided the skill lasts that long.
     */
    private static final int SKY_RAIN_END = 104;
    /**
     * With no counter, the guard skill ends at this tick plus the configured counter window.
     */
    private static final int GUARD_READY_TICK = 10;     // ~0.5s
    /**
     * Counted in counterTicks from the moment the counter starts, not from the start of the guard.
     */
    private static final int COUNTER_HIT_TICK = 10;     // ~0.5s into the counter
    /**
     * The spear leaves the hand on tick 12, is told to return on tick 24 with 12 ticks to arrive,
     * and is removed on tick 36.
     */
    private static final int THROW_RELEASE_TICK = 12;   // ~0.6s release
    private static final int THROW_RECALL_TICK = 24;    // ~1.2s recall
    private static final int THROW_ARRIVE_TICK = 36;    // ~1.8s back in hand

    /**
     * Damage multipliers per hit fall as the hit count rises: 1.0 for one hit, 0.9 per hit for
     * two, 0.8 per hit for three.
     */
    private static final double M_SWING = 1.0;
    private static final double M_SWING_DOUBLE = 0.9;
    private static final double M_SWING_TRIPLE = 0.8;
    private static final double M_ROAR_PUSH = 0.5;
    private static final double M_LIGHTNING = 1.5;
    static final double M_STORM = 0.3;
    static final double M_THROW = 1.4;
    private static final double M_RAIN = 1.2;          // per rain spear
    private static final double M_COUNTER = 2.0;

    private static final double SWING_RANGE = 4.2;
    private static final double SWING_HALF_ANGLE = 60.0;
    /**
     * Target distance at or under which chooseSkill uses its close-range pool; beyond it only
     * ranged skills are offered.
     */
    private static final double MELEE_START = 5.4;

    // Pause between skills (ticks).
    private static final int GAP_MIN = 3;
    /**
     * endSkill draws the pause uniformly from GAP_MIN to GAP_MAX inclusive, i.e. 3 to 10 ticks.
     */
    private static final int GAP_MAX = 10;

    // Cooldowns (ticks)
    private static final int PUSH_COOLDOWN = 240;
    private static final int PLANT_COOLDOWN = 360;   // 18s
    /**
     * Strike i of a plan waits warn + 4 * i ticks, so with a 30-tick warning five strikes land at
     * 30, 34, 38, 42 and 46.
     */
    private static final int LIGHTNING_SPACING = 4;    // staggered strikes, ~0.2s apart
    private static final int STORM_COOLDOWN = 700;   // 35s
    private static final int SKY_COOLDOWN = 900;     // 45s
    /**
     * Cooldowns are written by endSkill and count down only in the phase-one battle loop.
     */
    private static final int GUARD_COOLDOWN = 400;
    private static final int THROW_COOLDOWN = 260;

    /**
     * Each rain wave spawns this many spears, each started RAIN_HEIGHT blocks above its ground
     * point.
     */
    private static final int RAIN_PER_WAVE = 2;
    private static final double RAIN_HEIGHT = 24.0;
    /**
     * Height above the ground point from which tickSpearDrop starts each ground spear.
     */
    private static final double SPEAR_DROP_HEIGHT = 26.0;

    // --- Synced client data ---
    private static final EntityDataAccessor<Integer> DATA_STATE =
        SynchedEntityData.defineId(SylvanethEntity.class, EntityDataSerializers.INT);
    /**
     * Holds an ordinal from SylvanethAnim or SilverbloodDragonAnim, whichever the last play call
     * used, or -1 after clearAnim.
     */
    private static final EntityDataAccessor<Integer> DATA_ANIM =
        SynchedEntityData.defineId(SylvanethEntity.class, EntityDataSerializers.INT);
    /**
     * Game time at which the current clip began; getAnimTime measures against it.
     */
    private static final EntityDataAccessor<Long> DATA_ANIM_START =
        SynchedEntityData.defineId(SylvanethEntity.class, EntityDataSerializers.LONG);
    /**
     * Changing it triggers refreshDimensions on clients through onSyncedDataUpdated, while the
     * server refreshes inside setDragon.
     */
    private static final EntityDataAccessor<Boolean> DATA_DRAGON =
        SynchedEntityData.defineId(SylvanethEntity.class, EntityDataSerializers.BOOLEAN);
    /**
     * Result of BossMusicEngagement.compute, refreshed every 10 ticks while a track plays and
     * emptied otherwise.
     */
    private static final EntityDataAccessor<String> DATA_MUSIC_PLAYERS =
        SynchedEntityData.defineId(SylvanethEntity.class, EntityDataSerializers.STRING);
    /**
     * Client-visible copy of the condition defenseless > 0; set by onSpearHit and cleared when the
     * counter runs out.
     */
    private static final EntityDataAccessor<Boolean> DATA_DEFENSELESS =
        SynchedEntityData.defineId(SylvanethEntity.class, EntityDataSerializers.BOOLEAN);

    /**
     * A planned lightning strike: tickBolts decrements delay each battle tick and strikes once it
     * reaches zero.
     */
    private static final class Bolt {
        final Vec3 pos;
        int delay;

        Bolt(Vec3 pos, int delay) {
            this.pos = pos;
            this.delay = delay;
        }
    }

    /**
     * Ordinals are both synced and saved, so reordering these constants changes how existing saves
     * and packets are read.
     */
    public enum State {
        SLEEPING, WAKING, BATTLE, TRANSITION, HEART, DYING;

        static State byId(int id) {
            State[] v = values();
            // Any out-of-range id, such as a corrupt save value, falls back to SLEEPING.
            return id >= 0 && id < v.length ? v[id] : SLEEPING;
        }
    }

    /**
     * Server-side boss bar; tickBarAndMusic and the seen-by-player hooks decide who sees it.
     */
    private final ServerBossEvent bossEvent = new ServerBossEvent(
        getDisplayName(), BossEvent.BossBarColor.RED, BossEvent.BossBarOverlay.PROGRESS);

    /**
     * Reset to 0 by setState and incremented at the start of each server tick before the state is
     * handled, so the first tick in a new state sees 1.
     */
    private int stateTicks;

    private int skill = SK_NONE;
    private int skillTicks;
    /**
     * Ticks before the next skill may be chosen; the first pick after waking waits 40 ticks.
     */
    private int gap = 40;

    /**
     * Starting values delay each skill's first use after waking, e.g. no roar push for the first
     * 100 battle ticks.
     */
    private int cdPush = 100;
    private int cdPlant = 200;
    /**
     * Remaining ticks of the stun started by onSpearHit; while positive the battle loop does
     * nothing but face the target and count down.
     */
    private int defenseless;

    private int cdStorm = 300;
    private int cdSky = 500;
    private int cdGuard = 120;
    private int cdThrow = 60;
    // Awakened ultimate (spear volley + giant spear).
    private int cdUlt = 0;
    /**
     * While false the awakened loop starts the ultimate before anything else; beginSkill sets it
     * as soon as the ultimate begins.
     */
    private boolean ultUsed;
    /**
     * Ground point of the giant spear, locked at ULT_LOCK_TICK and cleared when the ultimate ends
     * or the fight is cleaned up.
     */
    private Vec3 ultPoint;

    // Death reward bookkeeping.
    private boolean deathHandled;
    /**
     * Every server player whose damage the boss accepted; saved to NBT and rewarded at death
     * wherever they are.
     */
    private final Set<UUID> participants = new HashSet<>();

    /**
     * 0 while guarding, 1 once the counter animation has started.
     */
    private int guardPhase;
    private int counterTicks;
    /**
     * First living attacker recorded by hurt() during the guard; the counter turns toward and
     * strikes at this entity.
     */
    private UUID counterAttacker;

    // Phase-one thrown spear, discarded once it is recalled.
    private UUID thrownSpear;

    /**
     * First ground-spear drop happens 200 battle ticks in; later drops follow the configured
     * interval.
     */
    private int spearDropTimer = 200;

    /**
     * Lets endStorm reset the weather only if this boss changed it; not saved, so a reloaded boss
     * sets it again on its next tickStorm.
     */
    private boolean stormStarted;
    /**
     * Pending strikes from planLightning, consumed by tickBolts.
     */
    private final List<Bolt> bolts = new ArrayList<>();

    // Mirror minion mode
    private static final int MINION_SPAWN_DELAY = 24;
    /**
     * A minion starts its one skill at age 24 and is discarded once its age passes 324 ticks,
     * whatever it is doing.
     */
    private static final int MINION_MAX_AGE = 324;
    private UUID mirrorOwner;
    private UUID minionTarget;
    private int minionAge;
    private boolean minionStarted;
    /**
     * Set after the minion's skill ends or it finds no target; isMinionDone also waits for pending
     * bolts.
     */
    private boolean minionSkillDone;

    /**
     * No experience on death, and persistence is set so the boss is never despawned with its
     * chunk.
     */
    public SylvanethEntity(EntityType<? extends SylvanethEntity> type, Level level) {
        super(type, level);
        this.xpReward = 0;
        setPersistenceRequired();
    }

    /**
     * Defaults only; onAddedToLevel and setDragon replace max health and attack damage with the
     * configured values.
     */
    public static AttributeSupplier.Builder createAttributes() {
        return Mob.createMobAttributes()
            .add(Attributes.MAX_HEALTH, 600.0)
            .add(Attributes.ATTACK_DAMAGE, 12.0)
            .add(Attributes.MOVEMENT_SPEED, 0.30)
            .add(Attributes.FOLLOW_RANGE, 48.0)
            .add(Attributes.KNOCKBACK_RESISTANCE, 1.0);
    }

    @Override
    protected void registerGoals() {
        // Combat is driven explicitly by the skill loop; only basic buoyancy rides vanilla AI.
        this.goalSelector.addGoal(0, new FloatGoal(this));
    }

    @Override
    protected void defineSynchedData(SynchedEntityData.Builder builder) {
        super.defineSynchedData(builder);
        // A new boss starts asleep, showing the sleep clip from game time 0.
        builder.define(DATA_STATE, State.SLEEPING.ordinal());
        builder.define(DATA_ANIM, SylvanethAnim.SLEEP.ordinal());
        builder.define(DATA_ANIM_START, 0L);
        builder.define(DATA_DRAGON, false);
        builder.define(DATA_MUSIC_PLAYERS, "");
        builder.define(DATA_DEFENSELESS, false);
    }

    /**
     * Applies the configured attributes once the entity is in a level, keeping it at full
     * health if it was at full health before.
     */
    @Override
    public void onAddedToLevel() {
        super.onAddedToLevel();
        if (level().isClientSide) return;

        // Checked before the configured maximum is applied, so a boss spawned at 600/600 under a
        // configured 900 ends at 900, while a damaged boss keeps its current health.
        boolean full = getHealth() >= getMaxHealth();
        applyConfigAttributes();
        if (full) setHealth(getMaxHealth());
    }

    // === Form / state ===

    private void applyConfigAttributes() {
        // Picks the awakened or phase-one health value by form; only the base values change,
        // leaving attribute modifiers in place.
        double hp = isDragon()
            ? DecayConfig.SYLVANETH_AWAKENED_MAX_HEALTH.get()
            : DecayConfig.SYLVANETH_MAX_HEALTH.get();
        this.getAttribute(Attributes.MAX_HEALTH).setBaseValue(hp);
        this.getAttribute(Attributes.ATTACK_DAMAGE).setBaseValue(DecayConfig.SYLVANETH_ATTACK_DAMAGE.get());
    }

    public State getState() {
        return State.byId(entityData.get(DATA_STATE));
    }

    /**
     * The bar name is refreshed because getTypeName depends on the state.
     */
    private void setState(State state) {
        entityData.set(DATA_STATE, state.ordinal());
        stateTicks = 0;
        if (!level().isClientSide) {
            bossEvent.setName(getDisplayName());
        }
    }

    public boolean isDragon() {
        return entityData.get(DATA_DRAGON);
    }

    /**
     * Only heartCleared passes resetHealth true; beginTransition and heartAborted keep the current
     * health under the new form's maximum.
     */
    public void setDragon(boolean dragon, boolean resetHealth) {
        entityData.set(DATA_DRAGON, dragon);
        if (!level().isClientSide) {
            applyConfigAttributes();
            if (resetHealth) setHealth(getMaxHealth());
            bossEvent.setName(getDisplayName());
        }
        // Runs on both sides; the server needs it here because onSyncedDataUpdated only reacts to
        // packets on clients.
        refreshDimensions();
    }

    @Override
    public void onSyncedDataUpdated(EntityDataAccessor<?> key) {
        super.onSyncedDataUpdated(key);
        if (DATA_DRAGON.equals(key)) {
            refreshDimensions();
        }
    }

    @Override
    public EntityDimensions getDefaultDimensions(Pose pose) {
        return isDragon()
            ? EntityDimensions.scalable(DRAGON_WIDTH, DRAGON_HEIGHT)
            : EntityDimensions.scalable(HUMAN_WIDTH, HUMAN_HEIGHT);
    }

    @Override
    protected Component getTypeName() {
        // Only a battling or dying dragon uses the awakened name; during TRANSITION and HEART the
        // entity keeps its default name.
        if (isDragon() && (getState() == State.BATTLE || getState() == State.DYING)) {
            return Component.translatable("entity.daldatia.sylvaneth.awakened");
        }
        return super.getTypeName();
    }

    // === Animation sync ===

    public int getAnimId() {
        return entityData.get(DATA_ANIM);
    }

    /**
     * Ticks since the clip started plus the frame fraction: a clip started at game time 1000, read
     * at 1012 with partial 0.5, gives 12.5.
     */
    public float getAnimTime(float partialTick) {
        return level().getGameTime() - entityData.get(DATA_ANIM_START) + partialTick;
    }

    /**
     * Both play methods write the same two slots; the form flag tells clients which enum the id
     * belongs to.
     */
    private void playAnim(SylvanethAnim anim) {
        entityData.set(DATA_ANIM, anim.ordinal());
        entityData.set(DATA_ANIM_START, level().getGameTime());
    }

    private void playDragonAnim(SilverbloodDragonAnim anim) {
        entityData.set(DATA_ANIM, anim.ordinal());
        entityData.set(DATA_ANIM_START, level().getGameTime());
    }

    /**
     * Only the id is reset; the old start tick stays until the next clip begins.
     */
    private void clearAnim() {
        entityData.set(DATA_ANIM, -1);
    }

    // === Boss music ===
    //
    // Track ids: 0 none (sleep/heart/dying), 1 phase one and transformation,
    // 3 awakened dragon.

    public int getMusicTrack() {
        // Minions and dead bosses are silent; the switch itself yields 0, 1 or 3 depending on
        // state and form.
        if (!isAlive() || mirrorOwner != null) return 0;
        return switch (getState()) {
            case SLEEPING, HEART, DYING -> 0;
            case TRANSITION -> 1;
            default -> isDragon() ? 3 : 1;
        };
    }

    @Override
    public String getMusicPlayers() {
        return entityData.get(DATA_MUSIC_PLAYERS);
    }

    // === Interaction ===

    @Override
    protected InteractionResult mobInteract(Player player, InteractionHand hand) {
        // Only a sleeping human-form boss wakes, and only from a main-hand click, so the off-hand
        // call for the same click does nothing.
        if (getState() == State.SLEEPING && !isDragon() && hand == InteractionHand.MAIN_HAND) {
            if (!level().isClientSide) {
                wake(player);
            }
            // Returns success on both sides so the client also treats the click as handled; wake
            // itself only runs on the server.
            return InteractionResult.sidedSuccess(level().isClientSide);
        }
        return super.mobInteract(player, hand);
    }

    /**
     * The player who woke the boss becomes the first target.
     */
    private void wake(Player player) {
        setState(State.WAKING);
        playAnim(SylvanethAnim.WAKE);
        setTarget(player);
        playSound(SoundEvents.WITHER_SPAWN, 1.0f, 1.4f);
        if (level() instanceof ServerLevel level) {
            // Forces the thunderstorm at once instead of waiting for the next 100-tick check in
            // tickStorm.
            tickStorm(level, true);
        }
    }

    @Override
    protected void customServerAiStep() {
        super.customServerAiStep();
        if (!(level() instanceof ServerLevel level)) return;

        // Minion mode skips the whole state machine, the boss bar and the music refresh.
        if (mirrorOwner != null) {
            tickMinion(level);
            return;
        }

        stateTicks++;
        switch (getState()) {
            case SLEEPING -> freeze();
            case WAKING -> {
                freeze();
                tickStorm(level, false);
                // Battle starts once the wake clip has played its full length.
                if (stateTicks >= SylvanethAnim.WAKE.ticks()) {
                    setState(State.BATTLE);
                    clearAnim();
                }
            }
            case BATTLE -> {
                tickStorm(level, false);
                tickBattle(level);
            }
            case TRANSITION -> tickTransition(level);
            case HEART -> {
                freeze();
                tickStorm(level, false);
                // Every 40 ticks the arena record is looked up by this boss's UUID; if it is
                // missing the boss returns to phase one.
                if (stateTicks % 40 == 0
                    && SylvanethFights.get(level.getServer()).byBoss(getUUID()) == null) {
                    // The heart fight record is gone: fall back to phase one.
                    heartAborted();
                }
            }
            case DYING -> tickDying(level);
        }
        tickBarAndMusic(level);
    }

    /**
     * Filter for every area attack: players count unless in creative or spectator, other mobs only
     * when they are the current target, and no Sylvaneth or heart ever counts.
     */
    boolean isValidVictim(LivingEntity e) {
        if (e == this || !e.isAlive() || e instanceof SylvanethEntity || e instanceof SilverbloodHeartEntity) return false;
        if (e instanceof Player p) return !p.isCreative() && !p.isSpectator();
        return e == getTarget();
    }

    /**
     * Keeps the current target while it is alive, in this level, within 64 blocks and not creative
     * or spectator; otherwise it takes the nearest player within 48, so targets are gained at 48
     * blocks and dropped past 64.
     */
    private LivingEntity pickTarget(ServerLevel level) {
        LivingEntity t = getTarget();
        if (t != null && t.isAlive() && t.level() == level
            && distanceToSqr(t) < 64.0 * 64.0
            && !(t instanceof Player p && (p.isCreative() || p.isSpectator()))) {
            return t;
        }
        setTarget(null);
        Player nearest = level.getNearestPlayer(getX(), getY(), getZ(), 48.0,
            EntitySelector.NO_CREATIVE_OR_SPECTATOR);
        if (nearest != null && !nearest.isCreative() && !nearest.isSpectator()) {
            setTarget(nearest);
            return nearest;
        }
        return null;
    }

    /**
     * Turns by at most maxTurn degrees per call and sets body and head yaw too, so the model and
     * the cone or line checks share one facing.
     */
    private void faceToward(Entity target, float maxTurn) {
        double dx = target.getX() - getX();
        double dz = target.getZ() - getZ();
        // Converts atan2 angle to Minecraft yaw, where 0 faces +Z: a target due +Z gives atan2 of
        // 90 degrees, minus 90, so a yaw of 0.
        float want = (float) (Mth.atan2(dz, dx) * (180.0 / Math.PI)) - 90.0f;
        float yaw = Mth.approachDegrees(getYRot(), want, maxTurn);
        setYRot(yaw);
        yBodyRot = yaw;
        yHeadRot = yaw;
    }

    // === Battle AI / skill loop ===

    private void tickBattle(ServerLevel level) {
        LivingEntity target = pickTarget(level);

        if (isDragon()) {
            tickDragonBattle(level, target);
            return;
        }

        tickBolts(level);
        tickSpearDrop(level);

        if (cdPush > 0) cdPush--;
        if (cdPlant > 0) cdPlant--;
        if (cdStorm > 0) cdStorm--;
        if (cdSky > 0) cdSky--;
        if (cdGuard > 0) cdGuard--;
        if (cdThrow > 0) cdThrow--;
        if (gap > 0) gap--;

        if (defenseless > 0) {
            freeze();
            // A skill interrupted here goes through endSkill, so it still gets its cooldown.
            if (skill != SK_NONE) endSkill(); // absorbed mid-skill
            if (target != null) faceToward(target, 10.0f);
            if (tickCount % 4 == 0) {
                level.sendParticles(ParticleTypes.ELECTRIC_SPARK,
                    getX(), getY() + 1.4, getZ(), 4, 0.4, 0.7, 0.4, 0.05);
            }
            defenseless--;
            if (defenseless <= 0) {
                entityData.set(DATA_DEFENSELESS, false);
                // The gap is capped at 6 ticks so the boss acts soon after the stun ends.
                gap = Math.min(gap, 6);
                clearAnim();
            }
            return;
        }

        // A running skill owns the tick; no new pick or movement happens until tickSkill reports
        // it finished.
        if (skill != SK_NONE) {
            skillTicks++;
            if (tickSkill(level, target)) endSkill();
            return;
        }

        if (target == null) {
            getNavigation().stop();
            return;
        }
        getLookControl().setLookAt(target, 30.0f, 30.0f);

        double dist = Math.sqrt(distanceToSqr(target));
        if (gap <= 0) {
            int next = chooseSkill(dist);
            if (next != SK_NONE) {
                beginSkill(next);
                return;
            }
        }
        // Walks toward the target until within 2.6 blocks, so it can still close in while no skill
        // is ready.
        if (dist > 2.6) {
            getNavigation().moveTo(target, 1.35);
        } else {
            getNavigation().stop();
        }
    }

    /**
     * Weighted random pick: at 5.4 blocks with every cooldown ready the close pool totals
     * 30+22+14+14+12+8+6+8 = 114, and a draw under 30 gives a single swing. Between 5.4 and 7
     * blocks no throw is offered, so with plant, storm and sky cooling down the result is SK_NONE
     * and the boss keeps walking.
     */
    private int chooseSkill(double dist) {
        // Nine slots fit the largest pool, the eight close-range entries.
        int[] ids = new int[9];
        int[] weights = new int[9];
        int n = 0;
        if (dist <= MELEE_START) {
            ids[n] = SK_SWING; weights[n++] = 30;
            ids[n] = SK_SWING_DOUBLE; weights[n++] = 22;
            ids[n] = SK_SWING_TRIPLE; weights[n++] = 14;
            if (cdPush <= 0 && dist <= 8.0) { ids[n] = SK_ROAR_PUSH; weights[n++] = 14; }
            if (cdGuard <= 0 && dist <= 8.0) { ids[n] = SK_GUARD; weights[n++] = 12; }
            if (cdStorm <= 0) { ids[n] = SK_STORM; weights[n++] = 8; }
            if (cdSky <= 0) { ids[n] = SK_SKY; weights[n++] = 6; }
            if (cdPlant <= 0) { ids[n] = SK_ROAR_PLANT; weights[n++] = 8; }
        } else {
            if (cdThrow <= 0 && dist >= 7 && dist <= 24) { ids[n] = SK_THROW; weights[n++] = 30; }
            if (cdPlant <= 0) { ids[n] = SK_ROAR_PLANT; weights[n++] = 18; }
            if (cdStorm <= 0) { ids[n] = SK_STORM; weights[n++] = 14; }
            if (cdSky <= 0) { ids[n] = SK_SKY; weights[n++] = 10; }
        }
        int total = 0;
        for (int i = 0; i < n; i++) total += weights[i];
        if (total <= 0) return SK_NONE;
        int r = random.nextInt(total);
        for (int i = 0; i < n; i++) {
            r -= weights[i];
            if (r < 0) return ids[i];
        }
        return SK_NONE;
    }

    /**
     * Starts a skill and its clip; the dragon and phase-one maps both fall back to the roar plant
     * clip for ids they do not list.
     */
    private void beginSkill(int next) {
        skill = next;
        skillTicks = 0;
        getNavigation().stop();
        if (isDragon()) {
            var dragonSkill = switch (next) {
                case SK_PAW -> SilverbloodDragonAnim.PAW_SLAM;
                case SK_ROAR_PUSH -> SilverbloodDragonAnim.ROAR_PUSH;
                case SK_ULT -> SilverbloodDragonAnim.SPEAR_STORM;
                case SK_STORM -> SilverbloodDragonAnim.STORM_CALL;
                case SK_SKY -> SilverbloodDragonAnim.SKY_THROW;
                default -> SilverbloodDragonAnim.ROAR_PLANT;
            };
            playDragonAnim(dragonSkill);
            // The ultimate is marked used when it starts, so an interrupted ultimate is not
            // retried as the opening move.
            if (next == SK_ULT) { ultUsed = true; ultPoint = null; }
        } else {
            var phaseSkill = switch (next) {
                case SK_ROAR_PUSH -> SylvanethAnim.ROAR_PUSH;
                case SK_SWING -> SylvanethAnim.SPEAR_SWING;
                case SK_STORM -> SylvanethAnim.STORM_CALL;
                case SK_SKY -> SylvanethAnim.SKY_THROW;
                case SK_GUARD -> SylvanethAnim.GUARD;
                case SK_THROW -> SylvanethAnim.SPEAR_THROW;
                case SK_SWING_DOUBLE -> SylvanethAnim.SPEAR_SWING_DOUBLE;
                case SK_SWING_TRIPLE -> SylvanethAnim.SPEAR_SWING_TRIPLE;
                default -> SylvanethAnim.ROAR_PLANT;
            };
            playAnim(phaseSkill);
        }
        // Clears counter state so a guard never inherits an attacker from an earlier skill.
        guardPhase = 0;
        counterTicks = 0;
        counterAttacker = null;
    }

    /**
     * Skills without a cooldown here, the swings and the paw, are limited only by the 3 to 10 tick
     * gap.
     */
    private void endSkill() {
        if (skill == SK_ROAR_PUSH) cdPush = PUSH_COOLDOWN;
        else if (skill == SK_ROAR_PLANT) cdPlant = PLANT_COOLDOWN;
        else if (skill == SK_STORM) cdStorm = STORM_COOLDOWN;
        else if (skill == SK_SKY) cdSky = SKY_COOLDOWN;
        else if (skill == SK_GUARD) cdGuard = GUARD_COOLDOWN;
        else if (skill == SK_THROW) cdThrow = THROW_COOLDOWN;
        else if (skill == SK_ULT) { cdUlt = DecayConfig.SYLVANETH_ULT_COOLDOWN_TICKS.get(); ultPoint = null; }
        // Any thrown spear still out is removed whenever a skill ends, interrupted or not.
        discardThrownSpear();
        counterAttacker = null;
        skill = SK_NONE;
        skillTicks = 0;
        gap = GAP_MIN + random.nextInt(GAP_MAX - GAP_MIN + 1);
        clearAnim();
    }

    /**
     * Returns true when the running skill has finished; the callers then run endSkill.
     */
    private boolean tickSkill(ServerLevel level, LivingEntity target) {
        return switch (skill) {
            case SK_SWING -> tickSwing(level, target, SWING_HITS, M_SWING, SylvanethAnim.SPEAR_SWING);
            case SK_SWING_DOUBLE -> tickSwing(level, target, SWING_DOUBLE_HITS, M_SWING_DOUBLE, SylvanethAnim.SPEAR_SWING_DOUBLE);
            case SK_SWING_TRIPLE -> tickSwing(level, target, SWING_TRIPLE_HITS, M_SWING_TRIPLE, SylvanethAnim.SPEAR_SWING_TRIPLE);
            case SK_ROAR_PUSH -> tickRoarPush(level, target);
            case SK_ROAR_PLANT -> tickRoarPlant(level, target);
            case SK_STORM -> tickStormCall(level, target);
            case SK_SKY -> tickSkyThrow(level, target);
            case SK_GUARD -> tickGuard(level, target);
            case SK_THROW -> tickSpearThrow(level, target);
            case SK_PAW -> tickPaw(level, target);
            case SK_ULT -> tickUltimate(level, target);
            default -> true;
        };
    }

    // --- Swings (phase 1): slow closing steps through the windup, damage on contact ---

    private boolean tickSwing(ServerLevel level, LivingEntity target, int[] hits, double mult, SylvanethAnim anim) {
        int t = skillTicks;
        for (int hit : hits) {
            if (target != null && t >= hit - 8 && t < hit) {
                faceToward(target, 25.0f);
                if (t >= hit - 4 && t < hit - 1 && distanceToSqr(target) > 2.2 * 2.2) {
                    // Footwork: slow forward steps starting mid-windup.
                    Vec3 look = Vec3.directionFromRotation(0.0f, getYRot());
                    // Only the horizontal velocity is replaced, so gravity still acts during the
                    // step.
                    setDeltaMovement(look.x * 0.32, getDeltaMovement().y, look.z * 0.32);
                }
            }
            if (t == hit) {
                coneHit(level, SWING_RANGE, SWING_HALF_ANGLE, mult);
            }
        }
        return t >= anim.ticks();
    }

    // --- Shared cone hit ---

    private boolean inCone(LivingEntity v, double range, double halfAngleDeg) {
        double dx = v.getX() - getX();
        double dz = v.getZ() - getZ();
        double horizontal = Math.sqrt(dx * dx + dz * dz);
        if (horizontal > range + v.getBbWidth() * 0.5) return false;
        if (Math.abs(v.getY() - getY()) > 3.2) return false;
        // A victim almost exactly on the boss's position has no direction and always counts as
        // hit.
        if (horizontal < 0.001) return true;
        Vec3 look = Vec3.directionFromRotation(0.0f, getYRot());
        double dot = (dx * look.x + dz * look.z) / horizontal;
        return dot >= Math.cos(Math.toRadians(halfAngleDeg));
    }

    /**
     * The inflated box is only a coarse prefilter; inCone makes the final decision for each
     * victim.
     */
    private void coneHit(ServerLevel level, double range, double halfAngle, double mult) {
        Vec3 look = Vec3.directionFromRotation(0.0f, getYRot());
        for (LivingEntity v : level.getEntitiesOfClass(LivingEntity.class,
            getBoundingBox().inflate(range + 2.0, 3.0, range + 2.0),
            this::isValidVictim)) {
            if (inCone(v, range, halfAngle)) {
                hit(v, mult, 0.6);
            }
        }
        level.sendParticles(ParticleTypes.SWEEP_ATTACK,
            getX() + look.x * (isDragon() ? 6.0 : 2.4), getY() + (isDragon() ? 1.5 : 1.3),
            getZ() + look.z * (isDragon() ? 6.0 : 2.4), 1, 0, 0, 0, 0);
        level.playSound(null, getX(), getY(), getZ(), SoundEvents.PLAYER_ATTACK_SWEEP,
            SoundSource.HOSTILE, 1.2f, 0.6f);
    }

    /**
     * Damage is attack damage times mult times the configured scale, plus the victim's max health
     * times the configured ratio; with attack 12, mult 1.0, scale 1.0 and ratio 0.05 a 20-health
     * player takes 12 + 1 = 13. Returns false when the victim refuses the damage, so knockback is
     * only applied to hits that land.
     */
    boolean hit(LivingEntity victim, double mult, double knock) {
        if (!victim.isAlive() || victim.level().isClientSide) return false;
        double damage = getAttributeValue(Attributes.ATTACK_DAMAGE) * mult
            * DecayConfig.SYLVANETH_DAMAGE_SCALE.get();
        float maxHealth = victim.getMaxHealth();
        if (Float.isFinite(maxHealth) && maxHealth > 0.0f) {
            damage += maxHealth * DecayConfig.SYLVANETH_HP_RATIO.get();
        }
        if (!Double.isFinite(damage) || damage <= 0.0) return false;
        if (!victim.hurt(damageSources().mobAttack(this), (float) damage)) return false;
        if (knock > 0) {
            // Passing the boss-minus-victim direction makes vanilla knockback push the victim away
            // from the boss.
            victim.knockback(knock, getX() - victim.getX(), getZ() - victim.getZ());
        }
        return true;
    }

    // --- Roar push: pushes nearby victims away ---

    private boolean tickRoarPush(ServerLevel level, LivingEntity target) {
        int t = skillTicks;
        boolean dragon = isDragon();
        int hitTick = dragon ? D_ROAR_PUSH_TICK : ROAR_PUSH_TICK;
        int endTick = dragon ? SilverbloodDragonAnim.ROAR_PUSH.ticks() : SylvanethAnim.ROAR_PUSH.ticks();
        if (t < hitTick && target != null) {
            faceToward(target, 15.0f);
        }
        if (t == hitTick) {
            // The awakened form pushes 1.3 times the configured range.
            double range = DecayConfig.SYLVANETH_ROAR_PUSH_RANGE.get() * (dragon ? 1.3 : 1.0);
            double strength = DecayConfig.SYLVANETH_ROAR_PUSH_STRENGTH.get();
            level.playSound(null, getX(), getY(), getZ(), SoundEvents.ENDER_DRAGON_GROWL,
                SoundSource.HOSTILE, 3.0f, 0.7f);
            for (LivingEntity v : level.getEntitiesOfClass(LivingEntity.class,
                getBoundingBox().inflate(range, 4.0, range), this::isValidVictim)) {
                double dx = v.getX() - getX();
                double dz = v.getZ() - getZ();
                double dist = Math.sqrt(dx * dx + dz * dz);
                if (dist > range) continue;
                // The push itself sets velocity directly, so knockback from hit() is disabled here
                // with 0.
                hit(v, M_ROAR_PUSH, 0.0);
                double nx = dist < 0.001 ? 0.0 : dx / dist;
                // A victim standing on the boss's position is pushed toward +Z.
                double nz = dist < 0.001 ? 1.0 : dz / dist;
                // Push falls linearly from full strength at the centre to 40% at the edge and
                // shrinks with knockback resistance: range 10, distance 5, no resistance gives 0.7
                // times the strength.
                double push = strength * (1.0 - 0.6 * dist / range)
                    * (1.0 - v.getAttributeValue(Attributes.KNOCKBACK_RESISTANCE));
                v.setDeltaMovement(nx * push, 0.45, nz * push);
                // Marks the velocity change so the server sends it to the client.
                v.hurtMarked = true;
            }
        }
        if (t >= hitTick && t <= hitTick + 8) {
            // The cloud ring grows for 9 ticks from the hit; for the human form four ticks after
            // the hit its radius is 1.5 + 4 * 1.4 = 7.1.
            double r = (dragon ? 3.0 : 1.5) + (t - hitTick) * (dragon ? 2.0 : 1.4);
            for (int i = 0; i < 24; i++) {
                double a = i * (Math.PI * 2 / 24);
                level.sendParticles(ParticleTypes.CLOUD,
                    getX() + Math.cos(a) * r, getY() + 0.3, getZ() + Math.sin(a) * r,
                    1, 0, 0.05, 0, 0.02);
            }
        }
        return t >= endTick;
    }

    // --- Roar plant: telegraphed lightning strikes ---

    private boolean tickRoarPlant(ServerLevel level, LivingEntity target) {
        int t = skillTicks;
        boolean dragon = isDragon();
        int hitTick = dragon ? D_ROAR_PLANT_TICK : ROAR_PLANT_TICK;
        if (t < hitTick && target != null) {
            faceToward(target, 15.0f);
        }
        if (t == hitTick) {
            level.playSound(null, getX(), getY(), getZ(), SoundEvents.ENDER_DRAGON_GROWL,
                SoundSource.HOSTILE, 3.0f, 0.5f);
            planLightning(level, dragon
                ? DecayConfig.SYLVANETH_AWAKENED_LIGHTNING_WARN_TICKS.get()
                : DecayConfig.SYLVANETH_LIGHTNING_WARN_TICKS.get());
        }
        return t >= (dragon ? SilverbloodDragonAnim.ROAR_PLANT.ticks() : SylvanethAnim.ROAR_PLANT.ticks());
    }

    /**
     * Takes up to 6 tries per strike; if every downward trace misses, that strike is dropped.
     * Players are picked at random each time, so one player can draw several of the centred
     * strikes.
     */
    private void planLightning(ServerLevel level, int warn) {
        List<Player> players = new ArrayList<>();
        for (Player p : level.players()) {
            if (p.isAlive() && !p.isCreative() && !p.isSpectator() && p.distanceTo(this) <= 40.0f) {
                players.add(p);
            }
        }
        // Without a player within 40 blocks no bolts are queued at all.
        if (players.isEmpty()) return; // no warning either — nothing to strike

        int count = DecayConfig.SYLVANETH_LIGHTNING_COUNT.get();
        for (int i = 0; i < count; i++) {
            // The first strikes (one per player in range) land on a random player;
            // later ones are offset 2-9 blocks around a random player.
            Player p = players.get(random.nextInt(players.size()));
            for (int attempt = 0; attempt < 6; attempt++) {
                double x = p.getX();
                double z = p.getZ();
                if (i >= players.size()) {
                    double a = random.nextDouble() * Math.PI * 2;
                    double d = 2.0 + random.nextDouble() * 7.0;
                    x += Math.cos(a) * d;
                    z += Math.sin(a) * d;
                }
                Vec3 ground = groundAt(level, x, p.getY(), z);
                if (ground != null) {
                    bolts.add(new Bolt(ground, warn + i * LIGHTNING_SPACING));
                    break;
                }
            }
        }
    }

    /**
     * Traces straight down from 5 blocks above refY to 14 blocks below it against block colliders,
     * ignoring fluids; null means no block in that 19-block span.
     */
    private Vec3 groundAt(ServerLevel level, double x, double refY, double z) {
        Vec3 from = new Vec3(x, refY + 5.0, z);
        BlockHitResult hit = level.clip(new ClipContext(from, from.add(0, -19.0, 0),
            ClipContext.Block.COLLIDER, ClipContext.Fluid.NONE, this));
        if (hit.getType() == HitResult.Type.MISS) return null;
        return hit.getLocation();
    }

    /**
     * Delay is decremented before the check, so a bolt planned with delay 30 strikes on the 30th
     * call. Between now and then a ring of sparks shows the hit radius on even remaining delays.
     */
    private void tickBolts(ServerLevel level) {
        if (bolts.isEmpty()) return;
        double radius = DecayConfig.SYLVANETH_LIGHTNING_RADIUS.get();
        Iterator<Bolt> it = bolts.iterator();
        while (it.hasNext()) {
            Bolt bolt = it.next();
            bolt.delay--;
            if (bolt.delay > 0) {
                if (bolt.delay % 2 == 0) {
                    // Circle warning.
                    for (int i = 0; i < 10; i++) {
                        double a = i * (Math.PI * 2 / 10);
                        level.sendParticles(ParticleTypes.ELECTRIC_SPARK,
                            bolt.pos.x + Math.cos(a) * radius, bolt.pos.y + 0.1,
                            bolt.pos.z + Math.sin(a) * radius, 1, 0, 0, 0, 0);
                    }
                }
                continue;
            }
            it.remove();
            // The lightning is visual only, so vanilla fire and lightning damage do not apply; the
            // damage below is the boss's own.
            LightningBolt visual = EntityType.LIGHTNING_BOLT.create(level);
            if (visual != null) {
                visual.moveTo(bolt.pos.x, bolt.pos.y, bolt.pos.z);
                visual.setVisualOnly(true);
                level.addFreshEntity(visual);
            }
            AABB area = new AABB(bolt.pos.x - radius, bolt.pos.y - 1.0, bolt.pos.z - radius,
                bolt.pos.x + radius, bolt.pos.y + 4.0, bolt.pos.z + radius);
            for (LivingEntity v : level.getEntitiesOfClass(LivingEntity.class, area, this::isValidVictim)) {
                double dx = v.getX() - bolt.pos.x;
                double dz = v.getZ() - bolt.pos.z;
                // Damage uses a flat circle of the configured radius, within a height band from 1
                // below to 4 above the strike point.
                if (dx * dx + dz * dz <= radius * radius) {
                    hit(v, M_LIGHTNING, 0.4);
                }
            }
        }
    }

    // --- Storm call: silverblood storms around the boss and the players ---

    private boolean tickStormCall(ServerLevel level, LivingEntity target) {
        int t = skillTicks;
        boolean dragon = isDragon();
        int castTick = dragon ? D_STORM_CAST_TICK : STORM_CAST_TICK;
        if (t < castTick && target != null) {
            faceToward(target, 12.0f);
        }
        if (t == castTick) {
            level.playSound(null, getX(), getY(), getZ(), SoundEvents.ENDER_DRAGON_GROWL,
                SoundSource.HOSTILE, 3.0f, 0.6f);
            // The human form always raises two storms; the dragon uses the configured count.
            spawnStorms(level, dragon ? DecayConfig.SYLVANETH_AWAKENED_STORM_COUNT.get() : 2);
        }
        return t >= (dragon ? SilverbloodDragonAnim.STORM_CALL.ticks() : SylvanethAnim.STORM_CALL.ticks());
    }

    /**
     * Each storm tries up to 12 candidates: 60% of the time 3 to 8 blocks from a random nearby
     * player, otherwise 7 to 16 from the boss. A candidate is kept only 6 to 18 blocks from the
     * boss, on ground, and at least 6 blocks from storms placed in this call; after 12 failures
     * that storm is skipped.
     */
    void spawnStorms(ServerLevel level, int count) {
        List<Vec3> placed = new ArrayList<>();
        List<Player> players = new ArrayList<>();
        for (Player p : level.players()) {
            if (p.isAlive() && !p.isCreative() && !p.isSpectator() && p.distanceTo(this) <= 40.0f) {
                players.add(p);
            }
        }
        for (int i = 0; i < count; i++) {
            for (int attempt = 0; attempt < 12; attempt++) {
                double cx = getX();
                double cz = getZ();
                double dist = 7.0 + random.nextDouble() * 9.0;
                // Most storms are placed around a random player.
                if (!players.isEmpty() && random.nextFloat() < 0.6f) {
                    Player p = players.get(random.nextInt(players.size()));
                    cx = p.getX();
                    cz = p.getZ();
                    dist = 3.0 + random.nextDouble() * 5.0;
                }
                double a = random.nextDouble() * Math.PI * 2;
                double x = cx + Math.cos(a) * dist;
                double z = cz + Math.sin(a) * dist;
                // Squared distances avoid a square root; 18 and 6 are the outer and inner radii of
                // the ring around the boss.
                if ((x - getX()) * (x - getX()) + (z - getZ()) * (z - getZ()) > 18.0 * 18.0) continue;
                if ((x - getX()) * (x - getX()) + (z - getZ()) * (z - getZ()) < 6.0 * 6.0) continue;
                Vec3 ground = groundAt(level, x, getY(), z);
                if (ground == null) continue;
                boolean tooClose = false;
                for (Vec3 other : placed) {
                    if (other.distanceToSqr(ground) < 6.0 * 6.0) {
                        tooClose = true;
                    }
                }
                if (tooClose) continue;

                SilverbloodStormEntity storm = ModEntities.SILVERBLOOD_STORM.get().create(level);
                // If the entity cannot be created, no further storms are attempted in this call.
                if (storm == null) return;
                storm.setBoss(this.getUUID());
                storm.setPos(ground.x, ground.y, ground.z);
                level.addFreshEntity(storm);
                placed.add(ground);
                break;
            }
        }
    }

    // --- Sky throw: telegraphed spear rain ---

    private boolean tickSkyThrow(ServerLevel level, LivingEntity target) {
        int t = skillTicks;
        boolean dragon = isDragon();
        int releaseTick = dragon ? D_SKY_RELEASE_TICK : SKY_RELEASE_TICK;
        int rainStart = dragon ? D_RAIN_START : SKY_RAIN_START;
        int rainEnd = dragon ? D_RAIN_START + DecayConfig.SYLVANETH_AWAKENED_RAIN_TICKS.get() : SKY_RAIN_END;
        if (t < releaseTick && target != null) {
            faceToward(target, 12.0f);
        }
        if (t == releaseTick) {
            level.playSound(null, getX(), getY(), getZ(), SoundEvents.TRIDENT_THROW.value(),
                SoundSource.HOSTILE, 2.0f, 0.5f);
            level.sendParticles(ParticleTypes.END_ROD, getX(), getY() + 3.0, getZ(),
                30, 0.3, 2.0, 0.3, 0.05);
        }
        // Spawns a wave every second tick inside the rain window.
        if (t >= rainStart && t <= rainEnd && t % 2 == 0) {
            spawnRain(level, RAIN_PER_WAVE);
        }
        return t >= (dragon ? SilverbloodDragonAnim.SKY_THROW.ticks() : SylvanethAnim.SKY_THROW.ticks());
    }

    /**
     * Each spear tries up to 4 points: 60% of the time within 3 blocks on each axis of a random
     * player within 30, otherwise anywhere in an 18-block disc around the boss. Points inside the
     * safe radius or without ground are retried, and after 4 failures that spear is skipped.
     */
    void spawnRain(ServerLevel level, int count) {
        // The dragon keeps a wider rain-free area around its body.
        double safe = Math.max(DecayConfig.SYLVANETH_RAIN_SAFE_RADIUS.get(), isDragon() ? 9.0 : 0.0);
        List<Player> players = new ArrayList<>();
        for (Player p : level.players()) {
            if (p.isAlive() && !p.isCreative() && !p.isSpectator()
                && p.distanceTo(this) <= 30.0f) {
                players.add(p);
            }
        }
        for (int i = 0; i < count; i++) {
            for (int attempt = 0; attempt < 4; attempt++) {
                double x;
                double z;
                // Mostly near a random player, otherwise anywhere within 18 blocks.
                if (!players.isEmpty() && random.nextFloat() < 0.6f) {
                    Player p = players.get(random.nextInt(players.size()));
                    x = p.getX() + (random.nextDouble() - 0.5) * 6.0;
                    z = p.getZ() + (random.nextDouble() - 0.5) * 6.0;
                } else {
                    double a = random.nextDouble() * Math.PI * 2;
                    // Uniform disc distribution.
                    double d = Math.sqrt(random.nextDouble()) * 18.0;
                    x = getX() + Math.cos(a) * d;
                    z = getZ() + Math.sin(a) * d;
                }
                double bx = x - getX();
                double bz = z - getZ();
                if (bx * bx + bz * bz < safe * safe) continue;

                Vec3 ground = groundAt(level, x, getY(), z);
                if (ground == null) continue;
                SylvanethSpearEntity spear = ModEntities.SYLVANETH_SPEAR.get().create(level);
                if (spear == null) return;
                // The safe radius is handed to the spear along with its landing point.
                spear.startRain(ground, RAIN_HEIGHT, this.getUUID(), M_RAIN, safe);
                level.addFreshEntity(spear);

                level.sendParticles(ParticleTypes.ELECTRIC_SPARK,
                    ground.x, ground.y + 0.1, ground.z, 3, 0.5, 0, 0.5, 0);
                break;
            }
        }
    }

    // --- Guard / counter-attack (phase 1) ---

    private boolean tickGuard(ServerLevel level, LivingEntity target) {
        if (guardPhase == 0) {
            if (target != null) {
                faceToward(target, 15.0f);
            }
            // Counter only after a short grace period into the guard.
            if (counterAttacker != null && skillTicks >= 2) {
                // An attacker that is gone or dead is forgotten, letting a later hit be recorded
                // while the guard continues.
                LivingEntity attacker = level.getEntity(counterAttacker) instanceof LivingEntity l
                    && l.isAlive() ? l : null;
                if (attacker != null) {
                    guardPhase = 1;
                    counterTicks = 0;
                    // A 180 degree limit snaps straight to the attacker.
                    faceToward(attacker, 180.0f);
                    playAnim(SylvanethAnim.GUARD_COUNTER);
                    return false;
                } else {
                    counterAttacker = null;
                }
            }
            return skillTicks >= GUARD_READY_TICK + DecayConfig.SYLVANETH_COUNTER_WINDOW_TICKS.get();
        }
        counterTicks++;
        LivingEntity attacker = counterAttacker == null ? null
            : level.getEntity(counterAttacker) instanceof LivingEntity l ? l : null;
        if (attacker != null && counterTicks < COUNTER_HIT_TICK) {
            faceToward(attacker, 40.0f); // turn toward the recorded attacker
        }
        if (counterTicks == COUNTER_HIT_TICK) {
            // The counter is a 6-block line strike, 1.6 blocks to each side, at double damage with
            // strong knockback.
            lineHit(level, 6.0, 1.6, M_COUNTER, 1.5);
        }
        return counterTicks >= SylvanethAnim.GUARD_COUNTER.ticks();
    }

    /**
     * Measures each victim in the boss's horizontal frame from a point 1.3 blocks up: the distance
     * along the facing must be 0 to range, the sideways distance from the 2D cross product at most
     * radius, both widened by half the victim's width, and the body's centre within 2.6 blocks
     * vertically.
     */
    private void lineHit(ServerLevel level, double range, double radius, double mult, double knock) {
        Vec3 dir = Vec3.directionFromRotation(0.0f, getYRot());
        Vec3 from = position().add(0, 1.3, 0);
        for (LivingEntity v : level.getEntitiesOfClass(LivingEntity.class,
            getBoundingBox().inflate(range + 1.0, 3.0, range + 1.0), this::isValidVictim)) {
            Vec3 rel = v.position().add(0, v.getBbHeight() * 0.5, 0).subtract(from);
            double along = rel.x * dir.x + rel.z * dir.z;
            if (along < 0 || along > range + v.getBbWidth() * 0.5) continue;
            double side = Math.abs(rel.x * dir.z - rel.z * dir.x);
            if (side > radius + v.getBbWidth() * 0.5 || Math.abs(rel.y) > 2.6) continue;
            hit(v, mult, knock);
        }
        for (int i = 1; i <= 5; i++) {
            level.sendParticles(ParticleTypes.CRIT,
                from.x + dir.x * i, from.y, from.z + dir.z * i, 3, 0.1, 0.1, 0.1, 0.2);
        }
        level.playSound(null, getX(), getY(), getZ(), SoundEvents.TRIDENT_HIT,
            SoundSource.HOSTILE, 1.4f, 0.6f);
    }

    // --- Spear throw / recall (phase 1) ---

    private boolean tickSpearThrow(ServerLevel level, LivingEntity target) {
        int t = skillTicks;
        if (t < THROW_RELEASE_TICK && target != null) {
            faceToward(target, 25.0f);
        }
        if (t == THROW_RELEASE_TICK && thrownSpear == null) {
            SylvanethSpearEntity spear = ModEntities.SYLVANETH_SPEAR.get().create(level);
            if (spear != null) {
                Vec3 from = handPos();
                Vec3 aim = target != null
                    ? target.position().add(0, target.getBbHeight() * 0.5, 0).subtract(from)
                    : Vec3.directionFromRotation(0.0f, getYRot());
                spear.startThrow(from, aim.normalize(), getUUID());
                level.addFreshEntity(spear);
                thrownSpear = spear.getUUID();
                level.playSound(null, getX(), getY(), getZ(), SoundEvents.TRIDENT_THROW.value(),
                    SoundSource.HOSTILE, 2.0f, 0.6f);
            }
        }
        // If the spear has already gone, the recall is skipped and the skill still runs to its
        // end.
        if (t == THROW_RECALL_TICK && thrownSpear != null
            && level.getEntity(thrownSpear) instanceof SylvanethSpearEntity spear) {
            spear.beginReturn(THROW_ARRIVE_TICK - THROW_RECALL_TICK);
        }
        if (t == THROW_ARRIVE_TICK) {
            discardThrownSpear();
            level.playSound(null, getX(), getY(), getZ(), SoundEvents.TRIDENT_RETURN,
                SoundSource.HOSTILE, 1.5f, 0.8f);
        }
        return t >= SylvanethAnim.SPEAR_THROW.ticks();
    }

    /**
     * Safe to call at any time; it always forgets the UUID even when no matching entity is found.
     */
    private void discardThrownSpear() {
        if (thrownSpear != null && level() instanceof ServerLevel level) {
            Entity e = level.getEntity(thrownSpear);
            if (e != null) e.discard();
        }
        thrownSpear = null;
    }

    /**
     * A point 0.8 blocks ahead along the facing and 1.6 blocks up.
     */
    Vec3 handPos() {
        Vec3 look = Vec3.directionFromRotation(0.0f, getYRot());
        return position().add(look.x * 0.8, 1.6, look.z * 0.8);
    }

    // === Combat events ===

    @Override
    public boolean hurt(DamageSource source, float amount) {
        boolean result = super.hurt(source, amount);
        if (result && !level().isClientSide) {
            // Players are recorded only when the damage was accepted, so hits during invulnerable
            // states earn no participation.
            if (source.getEntity() instanceof ServerPlayer attacker) {
                participants.add(attacker.getUUID());
            }
            // Only the first attacker during the guard phase is kept; once the counter starts,
            // further hits change nothing.
            if (skill == SK_GUARD && guardPhase == 0 && counterAttacker == null
                && source.getEntity() instanceof LivingEntity attacker && attacker != this) {
                counterAttacker = attacker.getUUID();
            }
        }
        return result;
    }

    @Override
    protected void actuallyHurt(DamageSource source, float amount) {
        // Phase one: damage stops at the phase-two floor and starts the transition.
        if (!level().isClientSide && !isDragon() && getState() == State.BATTLE
            && !source.is(DamageTypeTags.BYPASSES_INVULNERABILITY)) {
            // The floor stays at least 1 below max health, so the transition always needs some
            // damage; with max 600 and a configured 300, a boss at 320 hit for 50 takes only 20,
            // stops at 300 and transforms.
            float floor = (float) Math.min(DecayConfig.SYLVANETH_PHASE2_HEALTH.get(), getMaxHealth() - 1.0);
            if (getHealth() - amount <= floor) {
                // Damage that bypasses invulnerability skips both clamps and is applied in full.
                super.actuallyHurt(source, Math.max(0.0f, getHealth() - floor));
                beginTransition();
                return;
            }
        }

        // Awakened dragon: a lethal hit starts the death sequence instead.
        if (!level().isClientSide && isDragon() && getState() == State.BATTLE
            && !source.is(DamageTypeTags.BYPASSES_INVULNERABILITY)
            && getHealth() - amount <= 0.0f) {
            // A lethal hit leaves the dragon at 1 health and starts the death sequence, which
            // kills it once the death clip ends.
            super.actuallyHurt(source, Math.max(0.0f, getHealth() - 1.0f));
            beginDying();
            return;
        }
        super.actuallyHurt(source, amount);
    }

    // Direct lethal calls still go through the transition or the death sequence.
    @Override
    public void die(DamageSource source) {
        if (!level().isClientSide && mirrorOwner == null && getState() == State.BATTLE
            && !deathHandled && !source.is(DamageTypeTags.BYPASSES_INVULNERABILITY)) {
            if (isDragon()) {
                setHealth(1.0f);
                beginDying();
                return;
            }
            float floor = (float) Math.min(
                DecayConfig.SYLVANETH_PHASE2_HEALTH.get(), getMaxHealth() - 1.0);
            // Health is raised to at least 1 so the boss stays alive through the transition.
            setHealth(Math.max(1.0f, floor));
            beginTransition();
            return;
        }
        super.die(source);
    }

    /** Whether a player's spear can currently hit the boss. */
    public boolean canBeSpeared() {
        return isAlive() && getState() == State.BATTLE;
    }

    public boolean isDefenseless() {
        return entityData.get(DATA_DEFENSELESS);
    }

    /** Called when a player's spear hits the boss. */
    public void onSpearHit(ServerPlayer owner, Entity spear) {
        if (!(level() instanceof ServerLevel level) || !canBeSpeared()) return;
        // Clears invulnerability frames so a recent melee hit cannot absorb the spear's damage.
        invulnerableTime = 0; // full spear damage, independent of melee i-frames
        DamageSource source = damageSources().indirectMagic(spear, owner);
        hurt(source, DecayConfig.SYLVANETH_SPEAR_DAMAGE.get().floatValue());

        // The stun starts only if the boss is still battling after the damage; a hit that
        // triggered the transition or death, an ongoing stun or the ultimate prevents it.
        if (isAlive() && getState() == State.BATTLE && defenseless <= 0
            && skill != SK_ULT) {
            defenseless = DecayConfig.SYLVANETH_DEFENSELESS_TICKS.get();
            entityData.set(DATA_DEFENSELESS, true);
            discardThrownSpear();
            counterAttacker = null;
            // The interrupted skill is dropped without endSkill, so it receives no cooldown and
            // the gap is left as it was.
            skill = SK_NONE;
            skillTicks = 0;
            if (isDragon()) playDragonAnim(SilverbloodDragonAnim.SPEAR_ABSORB);
            else playAnim(SylvanethAnim.SPEAR_ABSORB);
            getNavigation().stop();
            level.playSound(null, getX(), getY(), getZ(), SoundEvents.ANVIL_LAND,
                SoundSource.HOSTILE, 1.0f, 1.4f);
            level.sendParticles(ParticleTypes.CRIT, getX(), getY() + 1.4, getZ(),
                24, 0.5, 0.8, 0.5, 0.3);
        }
    }

    /**
     * The timer resets before the checks, so a drop skipped by the cap or by a lack of players
     * waits a full interval before the next try.
     */
    private void tickSpearDrop(ServerLevel level) {
        if (--spearDropTimer > 0) return;
        spearDropTimer = DecayConfig.SYLVANETH_SPEAR_DROP_INTERVAL_TICKS.get();

        // Counts living ground spears owned by this boss within 80 blocks; at the configured cap
        // nothing drops.
        int existing = level.getEntitiesOfClass(SilverbloodSpearEntity.class,
            getBoundingBox().inflate(80.0),
            s -> this.getUUID().equals(s.getBossId()) && s.isAlive()).size();
        if (existing >= DecayConfig.SYLVANETH_MAX_GROUND_SPEARS.get()) return;

        List<Player> players = new ArrayList<>();
        for (Player p : level.players()) {
            if (p.isAlive() && !p.isCreative() && !p.isSpectator() && p.distanceTo(this) <= 40.0f) {
                players.add(p);
            }
        }
        if (players.isEmpty()) return;
        Player p = players.get(random.nextInt(players.size()));
        // Up to 8 tries for a point 4 to 10 blocks from a random player and no more than 28 blocks
        // from the boss on either axis.
        for (int attempt = 0; attempt < 8; attempt++) {
            double a = random.nextDouble() * Math.PI * 2;
            double d = 4.0 + random.nextDouble() * 6.0;
            double x = p.getX() + Math.cos(a) * d;
            double z = p.getZ() + Math.sin(a) * d;
            if (Math.abs(x - getX()) > 28.0 || Math.abs(z - getZ()) > 28.0) continue;
            Vec3 ground = groundAt(level, x, p.getY(), z);
            if (ground == null) continue;
            SilverbloodSpearEntity spear = ModEntities.SILVERBLOOD_SPEAR.get().create(level);
            if (spear == null) return;
            spear.dropFrom(ground, SPEAR_DROP_HEIGHT, this.getUUID());
            level.addFreshEntity(spear);
            level.playSound(null, ground.x, ground.y, ground.z,
                SoundEvents.TRIDENT_THUNDER.value(), SoundSource.HOSTILE, 1.0f, 1.6f);
            return;
        }
    }

    // === Storm visual ===

    private void tickStorm(ServerLevel level, boolean force) {
        if (!DecayConfig.SYLVANETH_STORM.get()) return;
        stormStarted = true;
        // Keep a thunderstorm going; re-applied every 100 ticks if it cleared.
        if (force || tickCount % 100 == 0) {
            if (!level.isRaining() || !level.isThundering()) {
                level.setWeatherParameters(0, 24000, true, true);
            }
        }
    }

    /**
     * Sets 6000 ticks of clear weather, only if this boss started the storm.
     */
    private void endStorm(ServerLevel level) {
        if (!stormStarted) return;
        stormStarted = false;
        level.setWeatherParameters(6000, 0, false, false);
    }

    // === Phase transition ===

    private void beginTransition() {
        setState(State.TRANSITION);
        // Larger hitbox from the first transition tick.
        setDragon(true, false);
        skill = SK_NONE;
        skillTicks = 0;
        defenseless = 0;
        counterAttacker = null;
        entityData.set(DATA_DEFENSELESS, false);
        discardThrownSpear();
        bolts.clear();
        setTarget(null);
        getNavigation().stop();
        playDragonAnim(SilverbloodDragonAnim.BIRTH);
        playSound(SoundEvents.ENDER_DRAGON_GROWL, 3.0f, 0.6f);
    }

    /**
     * The boss stays in place while the birth clip plays and the pull runs.
     */
    private void tickTransition(ServerLevel level) {
        freeze();
        tickStorm(level, false);
        int t = stateTicks;

        // Players in range are pulled toward the dragon's mouth.
        if (t >= SUCK_START && t < TELEPORT_TICK) {
            if (t == SUCK_START) {
                playSound(SoundEvents.ENDER_DRAGON_GROWL, 4.0f, 0.5f);
            }
            suckPlayers(level, t);
        }
        if (t >= TELEPORT_TICK) {
            // On success the boss waits in HEART; on failure it drops back to phase-one battle.
            if (SylvanethFightManager.enterHeart(level, this)) {
                setState(State.HEART);
                clearAnim();
            } else {
                heartAborted(); // no heart arena: back to phase one
            }
        }
    }

    /**
     * The mouth point is 4.8 blocks ahead and 4 up. Pull speed grows from 0.05 to 0.22 over the
     * 92-tick window, and since the old velocity is damped by 0.75 each tick, the speed settles
     * near four times the pull, about 0.88 blocks per tick at the end. Creative players are pulled
     * as well; only spectators are skipped.
     */
    private void suckPlayers(ServerLevel level, int t) {
        Vec3 look = Vec3.directionFromRotation(0.0f, getYRot());
        Vec3 mouth = position().add(look.x * 2.4 * DRAGON_SCALE, 4.0, look.z * 2.4 * DRAGON_SCALE);
        float ramp = Mth.clamp((t - SUCK_START) / (float) (TELEPORT_TICK - SUCK_START), 0.0f, 1.0f);
        for (ServerPlayer p : level.getEntitiesOfClass(ServerPlayer.class,
            getBoundingBox().inflate(SUCK_RANGE), e -> e.isAlive() && !e.isSpectator())) {
            Vec3 delta = mouth.subtract(p.getEyePosition());
            double dist = delta.length();
            if (dist < 1.5) {
                // Close to the mouth the player is eased onto it at a fifth of the remaining
                // offset per tick.
                p.setDeltaMovement(delta.scale(0.2));
            } else {
                // Damped pull toward the mouth, growing stronger over the cinematic.
                Vec3 velocity = delta.normalize().scale(0.05 + 0.17 * ramp);
                Vec3 pull = p.getDeltaMovement().scale(0.75).add(velocity);
                // A small hop while on the ground keeps friction from cancelling the pull.
                p.setDeltaMovement(pull.add(0.0,
                    p.onGround() ? 0.12 : 0.0, 0.0));
            }
            p.hurtMarked = true;
            // Fall distance is reset every tick so the pull never causes fall damage.
            p.fallDistance = 0.0f;
            if (t % 3 == 0) {
                level.sendParticles(ParticleTypes.PORTAL,
                    p.getX(), p.getY() + 1.0, p.getZ(), 6, 0.3, 0.5, 0.3, 0.6);
            }
        }
        if (t % 6 == 0) {
            level.sendParticles(ParticleTypes.SQUID_INK, mouth.x, mouth.y, mouth.z,
                5, 0.6, 0.6, 0.6, 0.02);
        }
    }

    // === Heart arena callbacks ===

    /** The heart arena was cleared: back to battle as the awakened dragon at full health. */
    void heartCleared() {
        // The awakened fight opens with the ultimate again.
        ultUsed = false;
        cdUlt = 0;

        setState(State.BATTLE);
        // Health is reset to the awakened maximum from the configuration.
        setDragon(true, true);
        clearAnim();
        gap = 20;
        skill = SK_NONE;
        skillTicks = 0;
        getNavigation().stop();
        playSound(SoundEvents.ENDER_DRAGON_GROWL, 3.0f, 0.8f);
    }

    /** Fallback when the heart arena cannot run: back to the phase-one battle. */
    void heartAborted() {
        setState(State.BATTLE);
        setDragon(false, false);
        clearAnim();
        gap = 40;
        skill = SK_NONE;
        skillTicks = 0;
        getNavigation().stop();
    }

    // === Awakened dragon combat ===

    private void tickDragonBattle(ServerLevel level, LivingEntity target) {
        tickBolts(level);
        tickSpearDrop(level);

        if (cdPush > 0) cdPush--;
        if (cdPlant > 0) cdPlant--;
        if (cdStorm > 0) cdStorm--;
        if (cdSky > 0) cdSky--;
        if (cdUlt > 0) cdUlt--;
        if (gap > 0) gap--;

        if (defenseless > 0) {
            freeze();
            if (skill != SK_NONE) endSkill(); // absorbed mid-skill
            if (target != null) faceToward(target, 6.0f);
            if (tickCount % 4 == 0) {
                level.sendParticles(ParticleTypes.ELECTRIC_SPARK, getX(), getY() + 3.0,
                    getZ(), 8, 1.2, 1.5, 1.2, 0.05);
            }
            defenseless--;
            if (defenseless <= 0) {
                entityData.set(DATA_DEFENSELESS, false);
                gap = Math.min(gap, 6);
                clearAnim();
            }
            return;
        }

        if (skill != SK_NONE) {
            skillTicks++;
            if (tickSkill(level, target)) endSkill();
            return;
        }

        if (target == null) {
            getNavigation().stop();
            return;
        }
        getLookControl().setLookAt(target, 20.0f, 20.0f);

        // The awakened dragon opens with its ultimate.
        if (!ultUsed) {
            beginSkill(SK_ULT);
            return;
        }

        double dist = Math.sqrt(distanceToSqr(target));
        if (gap <= 0) {
            int next = chooseDragonSkill(dist);
            if (next != SK_NONE) {
                beginSkill(next);
                return;
            }
        }
        if (dist > 7.0) {
            getNavigation().moveTo(target, 1.15);
        } else {
            getNavigation().stop();
        }
    }

    /**
     * Same weighted pick as chooseSkill with six slots, the most this pool can fill: close range
     * with all ready totals 44+14+10+8+8+4 = 88, far range 20+16+14+4 = 54.
     */
    private int chooseDragonSkill(double dist) {
        int[] ids = new int[6];
        int[] weights = new int[6];
        int n = 0;
        if (dist <= PAW_MELEE_START) {
            ids[n] = SK_PAW; weights[n++] = 44;
            if (cdPush <= 0) { ids[n] = SK_ROAR_PUSH; weights[n++] = 14; }
        }
        if (cdPlant <= 0) { ids[n] = SK_ROAR_PLANT; weights[n++] = dist <= PAW_MELEE_START ? 10 : 20; }
        if (cdStorm <= 0) { ids[n] = SK_STORM; weights[n++] = dist <= PAW_MELEE_START ? 8 : 16; }
        if (cdSky <= 0) { ids[n] = SK_SKY; weights[n++] = dist <= PAW_MELEE_START ? 8 : 14; }
        if (cdUlt <= 0) { ids[n] = SK_ULT; weights[n++] = 4; }
        int total = 0;
        for (int i = 0; i < n; i++) total += weights[i];
        if (total <= 0) return SK_NONE;
        int r = random.nextInt(total);
        for (int i = 0; i < n; i++) {
            r -= weights[i];
            if (r < 0) return ids[i];
        }
        return SK_NONE;
    }

    /**
     * One cone hit at tick 18 covering 8.5 blocks and 55 degrees to each side; the dragon turns up
     * to 14 degrees per tick until then.
     */
    private boolean tickPaw(ServerLevel level, LivingEntity target) {
        int t = skillTicks;
        if (t < PAW_HIT_TICK && target != null) {
            faceToward(target, 14.0f);
        }
        if (t == PAW_HIT_TICK) {
            coneHit(level, PAW_RANGE, PAW_HALF_ANGLE, M_PAW);
            // Impact burst in front of the dragon.
            Vec3 look = Vec3.directionFromRotation(0.0f, getYRot());
            level.sendParticles(ParticleTypes.EXPLOSION,
                getX() + look.x * 6.0, getY() + 0.5, getZ() + look.z * 6.0,
                3, 1.5, 0.2, 1.5, 0);
            level.playSound(null, getX(), getY(), getZ(), SoundEvents.GENERIC_EXPLODE.value(),
                SoundSource.HOSTILE, 1.6f, 1.1f);
        }
        return t >= SilverbloodDragonAnim.PAW_SLAM.ticks();
    }

    /**
     * Converts model offsets to world space for the current yaw: forward is (-sin, 0, cos) and the
     * side axis is (cos, 0, sin), so at yaw 0 forward is +Z and the side axis is +X; every offset
     * is scaled by DRAGON_SCALE.
     */
    private Vec3 modelOffset(double left, double up, double forward) {
        double yaw = Math.toRadians(getYRot());
        Vec3 fwd = new Vec3(-Math.sin(yaw), 0.0, Math.cos(yaw));
        Vec3 lft = new Vec3(Math.cos(yaw), 0.0, Math.sin(yaw));
        return position()
            .add(fwd.scale(forward * DRAGON_SCALE))
            .add(lft.scale(left * DRAGON_SCALE))
            .add(0.0, up * DRAGON_SCALE, 0.0);
    }

    /**
     * The boss is immune for the whole skill through isInvulnerableTo. Ten wing spears launch at
     * the WING_LAUNCH ticks, each at its own random victim, then the giant spear's ground point is
     * locked at tick 150 and it launches at tick 178.
     */
    private boolean tickUltimate(ServerLevel level, LivingEntity target) {
        int t = skillTicks;
        if (t <= ULT_LOCK_TICK && target != null) {
            faceToward(target, 8.0f);
        }
        if (t == 1) {
            level.playSound(null, getX(), getY(), getZ(), SoundEvents.ENDER_DRAGON_GROWL,
                SoundSource.HOSTILE, 4.0f, 0.5f);
        }
        for (int k = 0; k < WING_LAUNCH.length; k++) {
            if (t == WING_LAUNCH[k]) launchWingSpear(level, k, target);
        }
        if (t == ULT_LOCK_TICK) {
            LivingEntity victim = randomVictim(level, target);
            // The lock aims at the victim's feet, or 14 blocks ahead without one, and is snapped
            // to ground when the downward trace finds a block.
            Vec3 aim = victim != null ? victim.position()
                : position().add(Vec3.directionFromRotation(0f, getYRot()).scale(14));
            Vec3 ground = groundAt(level, aim.x, aim.y, aim.z);
            ultPoint = ground != null ? ground : aim;
            level.playSound(null, ultPoint.x, ultPoint.y, ultPoint.z,
                SoundEvents.BEACON_ACTIVATE, SoundSource.HOSTILE, 3.0f, 0.6f);
        }
        // Warning circle around the giant spear's target.
        if (ultPoint != null && t > ULT_LOCK_TICK && t <= ULT_LOCK_TICK + 40 && t % 2 == 0) {
            double radius = DecayConfig.SYLVANETH_GIANT_SPEAR_RADIUS.get();
            for (int i = 0; i < 24; i++) {
                double a = i * (Math.PI * 2 / 24);
                level.sendParticles(ParticleTypes.ELECTRIC_SPARK,
                    ultPoint.x + Math.cos(a) * radius, ultPoint.y + 0.2,
                    ultPoint.z + Math.sin(a) * radius, 1, 0, 0, 0, 0);
            }
        }
        if (t == ULT_GIANT_TICK && ultPoint != null) {
            SylvanethSpearEntity giant = ModEntities.SYLVANETH_SPEAR.get().create(level);
            if (giant != null) {
                Vec3 from = modelOffset(0.0, GIANT_UP, GIANT_FWD);
                giant.startGiant(from, ultPoint, getUUID(), M_GIANT_SPEAR,
                    DecayConfig.SYLVANETH_GIANT_SPEAR_RADIUS.get());
                level.addFreshEntity(giant);
                level.playSound(null, from.x, from.y, from.z,
                    SoundEvents.TRIDENT_THROW.value(), SoundSource.HOSTILE, 4.0f, 0.4f);
            }
        }
        return t >= SilverbloodDragonAnim.SPEAR_STORM.ticks();
    }

    /**
     * Chooses uniformly among valid players within 48 blocks; with none, returns the fallback,
     * which may be null.
     */
    private LivingEntity randomVictim(ServerLevel level, LivingEntity fallback) {
        List<LivingEntity> victims = new ArrayList<>();
        for (Player p : level.players()) {
            if (isValidVictim(p) && p.distanceTo(this) <= 48.0f) victims.add(p);
        }
        return victims.isEmpty() ? fallback : victims.get(random.nextInt(victims.size()));
    }

    /**
     * The spear is launched along the raw vector from its wing point to the aim, spread up to 1.2
     * blocks either way on each horizontal axis around the victim's mid-body.
     */
    private void launchWingSpear(ServerLevel level, int k, LivingEntity fallback) {
        SylvanethSpearEntity spear = ModEntities.SYLVANETH_SPEAR.get().create(level);
        if (spear == null) return;
        Vec3 from = modelOffset(WING_LEFT[k], WING_UP[k], WING_FWD[k]);
        LivingEntity victim = randomVictim(level, fallback);
        Vec3 aim;
        if (victim != null) {
            // Small random spread around the chosen victim.
            aim = victim.position().add(
                (random.nextDouble() - 0.5) * 2.4,
                victim.getBbHeight() * 0.5,
                (random.nextDouble() - 0.5) * 2.4);
        } else {
            aim = from.add(Vec3.directionFromRotation(0.0f, getYRot()).scale(20.0));
        }
        spear.startBarrage(from, aim.subtract(from), getUUID(), M_SWING);
        level.addFreshEntity(spear);
        level.playSound(null, from.x, from.y, from.z, SoundEvents.TRIDENT_THROW.value(),
            SoundSource.HOSTILE, 2.0f, 1.2f);
    }

    // === Death → victory ===

    private void clearAttacks(ServerLevel level) {
        bolts.clear();
        ultPoint = null;
        discardThrownSpear();
        for (SylvanethSpearEntity s : level.getEntitiesOfClass(SylvanethSpearEntity.class,
            getBoundingBox().inflate(120.0), e -> e.ownedBy(this.getUUID()))) {
            s.discard();
        }
        for (SilverbloodStormEntity s : level.getEntitiesOfClass(SilverbloodStormEntity.class,
            getBoundingBox().inflate(120.0))) {
            s.discard();
        }
    }

    /**
     * A repeat call while already dying, or on the client, does nothing.
     */
    private void beginDying() {
        if (getState() == State.DYING || !(level() instanceof ServerLevel level)) return;
        setState(State.DYING);
        skill = SK_NONE;
        skillTicks = 0;
        defenseless = 0;
        entityData.set(DATA_DEFENSELESS, false);
        clearAttacks(level);
        setTarget(null);
        getNavigation().stop();
        playDragonAnim(SilverbloodDragonAnim.DEATH);
        playSound(SoundEvents.ENDER_DRAGON_GROWL, 4.0f, 0.5f);
    }

    /**
     * The growl plays at tick 60, smoke follows every 6 ticks after it, and at the death clip's
     * length the rewards are granted once before the real death runs.
     */
    private void tickDying(ServerLevel level) {
        freeze();
        // The storm lasts through the death sequence.
        tickStorm(level, false);
        int t = stateTicks;

        if (t == 60) {
            playSound(SoundEvents.WITHER_DEATH, 3.0f, 0.6f);
        }
        if (t > 60 && t % 6 == 0) {
            level.sendParticles(ParticleTypes.LARGE_SMOKE, getX(), getY() + 2.0,
                getZ(), 6, 2.0, 1.5, 2.0, 0.02);
        }
        if (t >= SilverbloodDragonAnim.DEATH.ticks() && !deathHandled) {
            deathHandled = true;
            // Health is zeroed before die so the entity is no longer alive when vanilla death
            // handling runs.
            setHealth(0.0f);
            grantRewards(level);
            die(damageSources().genericKill());
        }
    }

    /**
     * Drops four glowing items with unlimited lifetime, then awards every online player who is in
     * this level within 64 blocks and not spectating, or who is in the participant set wherever
     * they are.
     */
    private void grantRewards(ServerLevel level) {
        Item[] rewards = {
            ModItems.SYLVANETH_HEART.get(),
            ModItems.MUSIC_DISC_SYLVANETH_PHASE_1.get(),
            ModItems.MUSIC_DISC_SYLVANETH_PHASE_2.get(),
            ModItems.MUSIC_DISC_SYLVANETH_PHASE_3.get()
        };
        // Rewards drop as glowing items that never despawn.
        for (Item item : rewards) {
            ItemEntity drop = new ItemEntity(level, getX(), getY() + 1.0, getZ(),
                new ItemStack(item));
            drop.setGlowingTag(true);
            drop.setUnlimitedLifetime();
            drop.setDeltaMovement((random.nextDouble() - 0.5) * 0.2, 0.3,
                (random.nextDouble() - 0.5) * 0.2);
            level.addFreshEntity(drop);
        }
        for (ServerPlayer p : level.getServer().getPlayerList().getPlayers()) {
            boolean near = p.level() == level && p.distanceTo(this) <= 64.0
                && !p.isSpectator();
            if (near || participants.contains(p.getUUID())) {
                LionheartRewards.award(p, "legend_felled", "sylvaneth_defeated");
            }
        }
        level.playSound(null, getX(), getY(), getZ(), SoundEvents.PLAYER_LEVELUP,
            SoundSource.HOSTILE, 1.0f, 0.8f);
    }

    // === Common state ===

    private float barProgress() {
        float max = getMaxHealth();
        if (isDragon()) {
            return Mth.clamp(getHealth() / max, 0.0f, 1.0f);
        }
        float floor = (float) Math.min(DecayConfig.SYLVANETH_PHASE2_HEALTH.get(), max - 1.0);
        return Mth.clamp((getHealth() - floor) / (max - floor), 0.0f, 1.0f);
    }

    /**
     * Hidden while sleeping, during the heart arena and for minions.
     */
    private boolean barShown() {
        return isAlive() && mirrorOwner == null
            && getState() != State.SLEEPING
            && getState() != State.HEART;
    }

    /**
     * Progress updates every tick, but membership is rechecked every 20 ticks against a 64-block
     * radius, and all players are removed as soon as the bar is hidden.
     */
    private void tickBarAndMusic(ServerLevel level) {
        if (barShown()) {
            bossEvent.setProgress(barProgress());
            if (tickCount % 20 == 0) {
                for (ServerPlayer p : level.players()) {
                    if (p.distanceTo(this) <= BAR_RADIUS) {
                        bossEvent.addPlayer(p);
                    } else {
                        bossEvent.removePlayer(p);
                    }
                }
            }
        } else if (!bossEvent.getPlayers().isEmpty()) {
            bossEvent.removeAllPlayers();
        }

        // Refresh the engaged music players while a track plays; clear them otherwise.
        if (getMusicTrack() != 0) {
            if (tickCount % 10 == 0) {
                entityData.set(DATA_MUSIC_PLAYERS, BossMusicEngagement.compute(
                    this, entityData.get(DATA_MUSIC_PLAYERS)));
            }
        } else if (!entityData.get(DATA_MUSIC_PLAYERS).isEmpty()) {
            entityData.set(DATA_MUSIC_PLAYERS, "");
        }
    }

    /**
     * Adds a player as soon as tracking starts instead of waiting up to 20 ticks for the distance
     * check.
     */
    @Override
    public void startSeenByPlayer(ServerPlayer player) {
        super.startSeenByPlayer(player);
        if (barShown()) bossEvent.addPlayer(player);
    }

    @Override
    public void stopSeenByPlayer(ServerPlayer player) {
        super.stopSeenByPlayer(player);
        bossEvent.removePlayer(player);
    }

    /**
     * Clears the bar on every removal, but ends the storm only when the reason destroys the
     * entity, so a chunk unload leaves the weather as it is.
     */
    @Override
    public void remove(Entity.RemovalReason reason) {
        if (!level().isClientSide) {
            bossEvent.removeAllPlayers();
            if (level() instanceof ServerLevel level && reason.shouldDestroy()) {
                endStorm(level);
            }
            bolts.clear();
            discardThrownSpear();
        }
        super.remove(reason);
    }

    @Override
    public void setCustomName(Component name) {
        super.setCustomName(name);
        bossEvent.setName(getDisplayName());
    }

    /**
     * Damage that bypasses invulnerability defers to vanilla; anything else is refused outside
     * BATTLE, in minion mode and during the ultimate.
     */
    @Override
    public boolean isInvulnerableTo(DamageSource source) {
        if (source.is(DamageTypeTags.BYPASSES_INVULNERABILITY)) {
            return super.isInvulnerableTo(source);
        }
        if (mirrorOwner != null || getState() != State.BATTLE) return true;
        if (skill == SK_ULT) return true;
        return super.isInvulnerableTo(source);
    }

    /**
     * Zeroes only horizontal velocity, leaving gravity in effect.
     */
    private void freeze() {
        getNavigation().stop();
        Vec3 v = getDeltaMovement();
        setDeltaMovement(0.0, v.y, 0.0);
    }

    @Override
    public boolean isPushable() {
        return false;
    }

    @Override
    public boolean removeWhenFarAway(double distanceToClosestPlayer) {
        return false;
    }

    @Override
    protected SoundEvent getHurtSound(DamageSource source) {
        return SoundEvents.WITHER_HURT;
    }

    @Override
    protected SoundEvent getDeathSound() {
        return SoundEvents.WITHER_DEATH;
    }

    // === Mirror minion mode ===

    /** Binds this boss as a mirror summon: no boss bar or music, one skill then done. */
    @Override
    public void bindToMirror(UUID owner, UUID target) {
        this.mirrorOwner = owner;
        this.minionTarget = target;
        this.setPersistenceRequired();
        setState(State.BATTLE); // skip the wake sequence
        clearAnim();
    }

    @Override
    public boolean isMirrorMinion() {
        return mirrorOwner != null;
    }

    /**
     * A minion counts as done only once its skill has ended and every queued bolt has struck.
     */
    @Override
    public boolean isMinionDone() {
        return minionSkillDone && bolts.isEmpty();
    }

    @Override
    public void dismissMinion() {
        this.discard();
    }

    /**
     * Minions are never written to disk.
     */
    @Override
    public boolean shouldBeSaved() {
        return mirrorOwner == null && super.shouldBeSaved();
    }

    /**
     * The owner check and age limit run before anything else and discard the minion at once. After
     * a 24-tick delay it casts one roar plant toward its target; with no target it is marked done
     * without casting.
     */
    private void tickMinion(ServerLevel level) {
        if (!MirrorSummonManager.ownerAllows(level, mirrorOwner)
            || ++minionAge > MINION_MAX_AGE) {
            this.discard();
            return;
        }
        stateTicks++;
        // Pending lightning still strikes after the skill ends.
        tickBolts(level); // pending lightning still strikes after the skill ends

        LivingEntity target = resolveMinionTarget(level);
        if (skill != SK_NONE) {
            skillTicks++;
            if (tickSkill(level, target)) {
                endSkill();
                minionSkillDone = true;
            }
            return;
        }

        freeze();
        if (minionSkillDone) return;
        if (target == null) {
            minionSkillDone = true;
            return;
        }
        faceToward(target, 30.0f);
        if (!minionStarted && minionAge >= MINION_SPAWN_DELAY) {
            minionStarted = true;
            beginSkill(SK_ROAR_PLANT);
        }
    }

    /**
     * Keeps the bound player while MirrorCombat accepts it and it is in this level; otherwise it
     * switches to the nearest valid target within 48 blocks and remembers that one.
     */
    private LivingEntity resolveMinionTarget(ServerLevel level) {
        Player p = minionTarget == null ? null : level.getPlayerByUUID(minionTarget);
        if (p == null || !MirrorCombat.isValidTarget(this, p) || p.level() != level) {
            p = MirrorCombat.nearestTarget(level, this, 48.0);
            minionTarget = p == null ? null : p.getUUID();
        }
        setTarget(p);
        return p;
    }

    @Override
    public void setHealth(float health) {
        // A minion reaching zero health is discarded instead of dying, so no death handling or
        // drops run for it.
        if (health <= 0.0f && mirrorOwner != null && !level().isClientSide) {
            super.setHealth(1.0f);
            this.discard();
            return;
        }
        super.setHealth(health);
    }

    // === NBT ===

    @Override
    public void addAdditionalSaveData(CompoundTag tag) {
        super.addAdditionalSaveData(tag);
        tag.putInt("SylvanethState", getState().ordinal());
        tag.putInt("StateTicks", stateTicks);
        tag.putBoolean("Dragon", isDragon());
        tag.putBoolean("UltUsed", ultUsed);
        tag.putInt("UltCooldown", cdUlt);
        ListTag list = new ListTag();
        for (UUID id : participants) list.add(StringTag.valueOf(id.toString()));
        tag.put("Participants", list);
    }

    @Override
    public void readAdditionalSaveData(CompoundTag tag) {
        super.readAdditionalSaveData(tag);
        boolean dragon = tag.getBoolean("Dragon");
        // Sets the form flag directly; attributes for it are applied later by onAddedToLevel.
        entityData.set(DATA_DRAGON, dragon);
        // A save without a state key resumes a dragon in battle and anything else asleep.
        State state = tag.contains("SylvanethState")
            ? State.byId(tag.getInt("SylvanethState"))
            : (dragon ? State.BATTLE : State.SLEEPING);
        stateTicks = Math.max(0, tag.getInt("StateTicks"));
        ultUsed = tag.getBoolean("UltUsed");
        cdUlt = Math.max(0, tag.getInt("UltCooldown"));
        participants.clear();
        for (Tag t : tag.getList("Participants", Tag.TAG_STRING)) {
            try {
                participants.add(UUID.fromString(t.getAsString()));
            } catch (IllegalArgumentException ignored) {
            }
        }
        entityData.set(DATA_STATE, state.ordinal());
        switch (state) {
            case SLEEPING -> {
                entityData.set(DATA_ANIM, SylvanethAnim.SLEEP.ordinal());
                entityData.set(DATA_ANIM_START, level().getGameTime());
            }
            case WAKING -> {
                entityData.set(DATA_ANIM, SylvanethAnim.WAKE.ordinal());
                // Backdating the start by stateTicks resumes the clip where it was: 50 ticks in,
                // loaded at game time 2000, gives a start of 1950 and an animation time of 50.
                entityData.set(DATA_ANIM_START, level().getGameTime() - stateTicks);
            }
            case TRANSITION -> {
                entityData.set(DATA_ANIM, SilverbloodDragonAnim.BIRTH.ordinal());
                entityData.set(DATA_ANIM_START, level().getGameTime() - stateTicks);
            }
            case DYING -> {
                entityData.set(DATA_ANIM, SilverbloodDragonAnim.DEATH.ordinal());
                entityData.set(DATA_ANIM_START, level().getGameTime() - stateTicks);
            }
            // BATTLE and HEART resume with no clip playing.
            default -> entityData.set(DATA_ANIM, -1);
        }
        // The stun counter is not saved, so the synced flag is cleared to match it.
        entityData.set(DATA_DEFENSELESS, false);
        refreshDimensions();
        if (hasCustomName()) bossEvent.setName(getDisplayName());
    }
}
