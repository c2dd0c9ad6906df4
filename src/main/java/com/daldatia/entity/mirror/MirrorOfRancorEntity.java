/*
 * Runs a boss fight on the server: a dormant cocoon that a pickaxe hit or right-click wakes, an
 * intro, three combat phases separated by transition animations, and a scripted death sequence
 * that ends in drops and rewards. The current state sits in synced entity data, so clients can
 * derive the hitbox, animation clock and music from it, while tick() dispatches to a handler per
 * state and hands combat behaviour to the current brain. setHealth pins health at each phase's
 * floor so damage cannot skip a phase, and tick() then sees health at the floor and starts the
 * next transition. Brain, illusions and summons are cancelled on every phase change, on death and
 * on removal; the home point bounds flight and the participant set widens the reward.
 */
package com.daldatia.entity.mirror;

import com.daldatia.config.DecayConfig;
import com.daldatia.entity.BossMusicEngagement;
import com.daldatia.entity.BossMusicSource;
import com.daldatia.entity.lionheart.LionheartRewards;
import com.daldatia.entity.mirror.pattern.MirrorBrain;
import com.daldatia.entity.mirror.pattern.MirrorPhase1Brain;
import com.daldatia.entity.mirror.pattern.MirrorPhase2Brain;
import com.daldatia.entity.mirror.pattern.MirrorPhase3Brain;
import com.daldatia.entity.mirror.pattern.MirrorShardFx;
import com.daldatia.registry.ModItems;

import java.util.HashSet;
import java.util.List;
import java.util.Random;
import java.util.Set;
import java.util.UUID;

import net.minecraft.core.particles.BlockParticleOption;
import net.minecraft.core.particles.DustParticleOptions;
import net.minecraft.core.particles.ParticleOptions;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.nbt.CompoundTag;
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
import net.minecraft.tags.ItemTags;
import net.minecraft.util.Mth;
import net.minecraft.world.BossEvent;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityDimensions;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.ExperienceOrb;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.Pose;
import net.minecraft.world.entity.ai.attributes.AttributeSupplier;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.PickaxeItem;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.phys.Vec3;

import org.joml.Vector3f;

/**
 * 거울의 원한 본체. 페이즈별 행동 패턴은 브레인(MirrorBrain)이 맡고, 이 클래스는
 * 상태 전이·체력 선·연출·보상을 책임진다. 모델은 PHASE2부터 나비로 바뀐다.
 */
public class MirrorOfRancorEntity extends Mob implements BossMusicSource {
    /**
     * Defaults registered by createAttributes; on the server onAddedToLevel overwrites health,
     * attack and armor with config values, so these only matter before that point.
     */
    public static final double MAX_HEALTH = 600.0;
    public static final double ATTACK_DAMAGE = 14.0;
    public static final double ARMOR = 14.0;
    public static final float TARGET_MAX_HEALTH_RATIO = 0.1F;
    /** 보스바 표시·처치 보상 판정에 쓰는 거리. */
    public static final double BAR_RADIUS = 64.0;

    /**
     * Synced as an ordinal and decoded by MirrorState.byId; onSyncedDataUpdated recomputes the
     * hitbox whenever it changes.
     */
    private static final EntityDataAccessor<Integer> DATA_STATE =
            SynchedEntityData.defineId(MirrorOfRancorEntity.class, EntityDataSerializers.INT);
    /**
     * Both playAnim overloads write into this one slot, so it holds an ordinal from either
     * MirrorCocoonAnim or MirrorButterflyAnim depending on the body currently shown.
     */
    private static final EntityDataAccessor<Integer> DATA_ANIM =
            SynchedEntityData.defineId(MirrorOfRancorEntity.class, EntityDataSerializers.INT);
    /**
     * Game time when the current clip started; getAnimTime measures elapsed ticks from it.
     */
    private static final EntityDataAccessor<Long> DATA_ANIM_START =
            SynchedEntityData.defineId(MirrorOfRancorEntity.class, EntityDataSerializers.LONG);
    /** 보스 BGM을 들어야 하는 플레이어 목록(클라이언트 동기화용). */
    private static final EntityDataAccessor<String> DATA_MUSIC_PLAYERS =
            SynchedEntityData.defineId(MirrorOfRancorEntity.class, EntityDataSerializers.STRING);

    /**
     * Its progress and name are refreshed every non-dormant tick by refreshBossBar; players join
     * through showBarToNearbyPlayers and startSeenByPlayer and leave through stopSeenByPlayer,
     * finishDeath and remove.
     */
    private final ServerBossEvent bossEvent = new ServerBossEvent(getDisplayName(),
            BossEvent.BossBarColor.WHITE, BossEvent.BossBarOverlay.PROGRESS);
    /**
     * Ticks spent in the current state; setState resets it to 0 and tick() increments it before
     * dispatch, so a handler first sees 1.
     */
    private int stateTicks;
    /**
     * Replaced by a new brain at the end of each transition, in debugSetPhase and on load; every
     * phase change calls cancel on the old one first.
     */
    private MirrorBrain brain = new MirrorPhase1Brain();
    private final IllusionManager illusions = new IllusionManager(this);
    private final MirrorSummonManager summons = new MirrorSummonManager(this);
    /** 전투 시작 지점 — 이 주위로 아레나를 정의한다. */
    private Vec3 home = null;
    /**
     * Either 1 or -1; multiplies the orbit angle step in tickFlight and is flipped every 240 ticks
     * while the brain is idle.
     */
    private int orbitDir = 1;
    /** 보스에게 피해를 입힌 플레이어 — 근처에 없어도 보상을 준다. */
    private final Set<UUID> participants = new HashSet<>();
    /**
     * Set by setHealth when PHASE3 health would drop below 1 and consumed by tick(), which calls
     * startDeath; readAdditionalSaveData also sets it when the saved state was DYING.
     */
    private boolean deathPending;
    /**
     * Latches after the first finishDeath so drops and rewards are handed out once per entity.
     */
    private boolean defeated;

    public MirrorOfRancorEntity(EntityType<? extends MirrorOfRancorEntity> type, Level level) {
        super(type, level);
        // 기본 XP 드롭 없음 — 경험치는 onDefeated()에서 직접 준다.
        this.xpReward = 0;
        // Keeps the boss loaded across chunk unloads, together with removeWhenFarAway returning
        // false.
        this.setPersistenceRequired();
        this.setNoGravity(true);
    }

    /**
     * Attribute template for the entity type; health, attack and armor here are replaced from
     * config on the server.
     */
    public static AttributeSupplier.Builder createAttributes() {
        return Mob.createMobAttributes()
                .add(Attributes.MAX_HEALTH, MAX_HEALTH)
                // 실제 값은 onAddedToLevel()에서 config 값으로 덮어쓴다.
                .add(Attributes.ATTACK_DAMAGE, ATTACK_DAMAGE)
                .add(Attributes.ARMOR, ARMOR)
                .add(Attributes.MOVEMENT_SPEED, 0.3)
                .add(Attributes.FOLLOW_RANGE, 64.0)
                // 넉백으로 밀리지 않는다.
                .add(Attributes.KNOCKBACK_RESISTANCE, 1.0);
    }

    /**
     * Every new entity starts DORMANT with the cocoon idle clip, a clip start of 0 and an empty
     * music list.
     */
    @Override
    protected void defineSynchedData(SynchedEntityData.Builder builder) {
        super.defineSynchedData(builder);
        builder.define(DATA_STATE, MirrorState.DORMANT.ordinal());
        builder.define(DATA_ANIM, MirrorCocoonAnim.IDLE.ordinal());
        builder.define(DATA_ANIM_START, 0L);
        builder.define(DATA_MUSIC_PLAYERS, "");
    }

    /**
     * Config values are applied only on the server; the client sees the results through attribute
     * sync.
     */
    @Override
    public void onAddedToLevel() {
        super.onAddedToLevel();
        if (!this.level().isClientSide) {
            // 체력·공격력·방어도를 config 값으로 맞춘다.
            this.getAttribute(Attributes.MAX_HEALTH).setBaseValue(DecayConfig.MIRROR_MAX_HEALTH.get());
            // Goes through applyAttackForPhase so a boss re-added while in TRANSITION3 or PHASE3
            // keeps the phase-3 multiplier.
            applyAttackForPhase();
            this.getAttribute(Attributes.ARMOR).setBaseValue(DecayConfig.MIRROR_ARMOR.get());
            // 깍지 상태의 보스는 항상 체력이 가득 찬 채로 나타난다.
            if (getState() == MirrorState.DORMANT) this.setHealth(this.getMaxHealth());
        }
    }

    /** 공격력을 config 값으로 맞춘다 — 페이즈3(전환 포함)에서는 페이즈3 배율을 곱한다. */
    private void applyAttackForPhase() {
        double base = DecayConfig.MIRROR_ATTACK_DAMAGE.get();
        // For example, a config attack of 14 and a multiplier of 1.5 give a base of 21 in
        // TRANSITION3 and PHASE3, and 14 in every other state.
        if (getState() == MirrorState.TRANSITION3 || getState() == MirrorState.PHASE3) {
            base *= DecayConfig.MIRROR_PHASE3_ATTACK_MULTIPLIER.get();
        }
        this.getAttribute(Attributes.ATTACK_DAMAGE).setBaseValue(base);
    }

    /** 껍질과 나비는 몸의 크기가 다르다. */
    @Override
    public EntityDimensions getDefaultDimensions(Pose pose) {
        // 생성자 안에서도 호출되므로 SynchedEntityData가 아직 없으면 기본 크기를 돌려준다
        // (데이터가 채워진 뒤 refreshDimensions()가 다시 계산한다).
        if (entityData == null || !isButterfly()) return super.getDefaultDimensions(pose);
        // 페이즈3 몸(전환·처치 연출 포함)은 폭이 더 넓다.
        MirrorState st = getState();
        // DYING counts as the phase-3 body because the death sequence only starts from PHASE2 or
        // PHASE3.
        boolean phase3Body = st == MirrorState.TRANSITION3 || st == MirrorState.PHASE3 || st == MirrorState.DYING;
        return phase3Body ? EntityDimensions.scalable(3.2f, 3.0f) : EntityDimensions.scalable(2.6f, 3.0f);
    }

    @Override
    public void onSyncedDataUpdated(EntityDataAccessor<?> key) {
        super.onSyncedDataUpdated(key);
        // Recomputes the hitbox on both sides when the state changes, since getDefaultDimensions
        // reads the state.
        if (DATA_STATE.equals(key)) this.refreshDimensions();
    }

    public IllusionManager illusions() {
        return illusions;
    }

    public MirrorSummonManager summons() {
        return summons;
    }

    /** 분신과 소환수는 살아 있는 본체가 페이즈2·3일 때만 허용된다. */
    public boolean allowsSummons() {
        // Dead bosses and any state outside PHASE2 or PHASE3, transitions and DYING included,
        // refuse summons.
        MirrorState state = getState();
        return isAlive() && (state == MirrorState.PHASE2 || state == MirrorState.PHASE3);
    }

    /** 분신 소환(사전 동작) — 현재 페이즈에 맞는 소환 연출. PHASE3는 전용 클립을 쓴다. */
    public MirrorButterflyAnim mirrorBuildAnim() {
        // Shares the butterfly clip with PHASE2; only PHASE3 gets its own build clip.
        return getState() == MirrorState.PHASE3
                ? MirrorButterflyAnim.MIRROR_BUILD_PHASE3
                : MirrorButterflyAnim.MIRROR_BUILD;
    }

    /** 분신 소환(사전 동작)을 현재 페이즈에 맞는 모션으로 재생. */
    public void playMirrorBuild() {
        playAnim(mirrorBuildAnim());
    }

    /** 현재 페이즈에 맞는 나비 Idle 모션으로 돌아간다. */
    public void playMirrorIdle() {
        playAnim(getState() == MirrorState.PHASE3
                ? MirrorButterflyAnim.IDLE_PHASE3
                : MirrorButterflyAnim.IDLE);
    }

    public MirrorState getState() {
        // Every state read goes through the synced value, so client and server agree once data has
        // synced.
        return MirrorState.byId(entityData.get(DATA_STATE));
    }

    private void setState(MirrorState state) {
        // Every state change through here restarts the per-state tick counter that handlers
        // compare against durations.
        entityData.set(DATA_STATE, state.ordinal());
        stateTicks = 0;
    }

    public int getStateTicks() {
        return stateTicks;
    }

    public boolean isButterfly() {
        return getState().isButterfly();
    }

    public int getAnimId() {
        return entityData.get(DATA_ANIM);
    }

    public float getAnimTime(float partialTick) {
        // Example: a clip started at game time 1000, read at 1012 with a partial tick of 0.5,
        // gives 12.5 ticks.
        return level().getGameTime() - entityData.get(DATA_ANIM_START) + partialTick;
    }

    public int getMusicPhase() {
        // Returns 0 once the entity is dead, whatever the stored state still says.
        return isAlive() ? getState().musicPhase() : 0;
    }

    @Override
    public String getMusicPlayers() {
        return entityData.get(DATA_MUSIC_PLAYERS);
    }

    public void playAnim(MirrorCocoonAnim anim) {
        entityData.set(DATA_ANIM, anim.ordinal());
        entityData.set(DATA_ANIM_START, level().getGameTime());
    }

    public void playAnim(MirrorButterflyAnim anim) {
        entityData.set(DATA_ANIM, anim.ordinal());
        entityData.set(DATA_ANIM_START, level().getGameTime());
    }

    /** 페이즈2는 최대 HP의 2/3 에서 시작한다. */
    public float phase2Health() {
        // With a max health of 600, phase 2 starts at 400 and phase 3 at 200.
        return getMaxHealth() * (2f / 3f);
    }

    /** 페이즈3는 최대 HP의 1/3 에서 시작한다. */
    public float phase3Health() {
        return getMaxHealth() * (1f / 3f);
    }

    /** 취약하지 않은 상태(깍지·전환 등)에서는 무적 — 무적을 무시하는 피해만 예외. */
    @Override
    public boolean isInvulnerableTo(DamageSource source) {
        // Damage carrying the bypass tag always gets through; other damage is blocked in any state
        // whose vulnerable() is false.
        if (source.is(DamageTypeTags.BYPASSES_INVULNERABILITY)) return false;
        return getState().vulnerable() ? super.isInvulnerableTo(source) : true;
    }

    @Override
    public boolean isPushable() {
        return false;
    }

    /** 멀어져도 자연 소멸하지 않는다. */
    @Override
    public boolean removeWhenFarAway(double distanceToClosestPlayer) {
        return false;
    }

    /** 곡괭이를 든 플레이어가 깍지를 칠 때만 깨어난다. */
    public static boolean holdsPickaxe(Player player) {
        ItemStack stack = player.getMainHandItem();
        // Accepts either the pickaxe item tag or a PickaxeItem subclass, so tagged non-pickaxe
        // items also count.
        return stack.is(ItemTags.PICKAXES) || stack.getItem() instanceof PickaxeItem;
    }

    @Override
    public boolean hurt(DamageSource source, float amount) {
        // The client performs none of the wake-up, blocking or participant logic.
        if (level().isClientSide) return super.hurt(source, amount);
        // 깍지는 곡괭이로 직접 쳐야 깨어난다 — 그 외의 피해는 모두 막는다.
        if (getState() == MirrorState.DORMANT && !source.is(DamageTypeTags.BYPASSES_INVULNERABILITY)) {
            // Only a direct hit by a non-spectator server player holding a pickaxe wakes it; a
            // projectile has a different direct entity and does not. The method returns false
            // either way, so the waking hit deals no damage.
            if (source.getEntity() instanceof ServerPlayer player
                    && source.getDirectEntity() == player
                    && !player.isSpectator()
                    && holdsPickaxe(player)) startFight();
            return false;
        }
        // Health clamping in setHealth still applies during this call, so a large hit stops at the
        // phase floor.
        boolean hit = super.hurt(source, amount);
        /* 피해를 입힌 플레이어를 보상 대상(참가자)으로 기록한다. */
        if (hit && source.getEntity() instanceof ServerPlayer attacker && getState().vulnerable()) {
            // Recorded only for hits that landed while the state is vulnerable, so onDefeated can
            // reward the attacker even when far away.
            participants.add(attacker.getUUID());
        }
        return hit;
    }

    /** 곡괭이를 들고 우클릭해도 깨어난다. */
    @Override
    protected InteractionResult mobInteract(Player player, InteractionHand hand) {
        // Main hand only, so the off-hand pass of the same click does not start the fight twice.
        if (hand == InteractionHand.MAIN_HAND && getState() == MirrorState.DORMANT
                && !player.isSpectator() && holdsPickaxe(player)) {
            if (!level().isClientSide) startFight();
            // The client reports success for the swing while only the server actually starts the
            // fight.
            return InteractionResult.sidedSuccess(level().isClientSide);
        }
        return InteractionResult.PASS;
    }

    /** 체력이 현재 페이즈의 하한선 아래로 내려가지 않게 막는다 — 페이즈 전환은 tick()이 처리한다. */
    @Override
    public void setHealth(float health) {
        // Example with max 600: in PHASE1 at 450, a 100-point hit asks for 350 and gets 400;
        // tick() then sees 400 <= 400 and starts TRANSITION2.
        if (!level().isClientSide) {
            MirrorState state = getState();
            if (state == MirrorState.PHASE1 && health < phase2Health()) {
                health = phase2Health();
            } else if (state == MirrorState.PHASE2 && health < phase3Health()) {
                health = phase3Health();
            } else if ((state == MirrorState.PHASE3 || state == MirrorState.DYING) && health < 1f) {
                health = 1f;
                if (state == MirrorState.PHASE3) this.deathPending = true; // tick()이 다음 틱에 처치 연출로 넘어간다.
            }
        }
        // Client-side values pass through unclamped; the server's clamped value is what gets
        // synced.
        super.setHealth(health);
    }

    /**
     * Returns true only when it actually woke a dormant boss on the server, which makes repeated
     * triggers harmless.
     */
    public boolean startFight() {
        if (level().isClientSide || getState() != MirrorState.DORMANT) return false;
        // Runs while still DORMANT, where setHealth applies no floor, so full health is set before
        // INTRO.
        this.setHealth(this.getMaxHealth());
        // The wake position becomes the arena centre used by withinArena, clampToArena and the
        // idle flight target.
        this.home = position();
        participants.clear();
        setState(MirrorState.INTRO);
        playAnim(MirrorCocoonAnim.IDLE);
        refreshBossBar();
        showBarToNearbyPlayers();
        if (level() instanceof ServerLevel level) {
            level.playSound(null, getX(), getY(), getZ(), SoundEvents.AMETHYST_CLUSTER_BREAK, SoundSource.HOSTILE, 2.0f, 0.5f);
            level.playSound(null, getX(), getY(), getZ(), SoundEvents.ENDER_DRAGON_GROWL, SoundSource.HOSTILE, 1.2f, 1.6f);
        }
        return true;
    }

    /** 등장 연출 — MIRROR_INTRO_TICKS가 지나면 PHASE1로 넘어간다. */
    private void tickIntro(ServerLevel level) {
        // Pitch rises 0.01 per tick, so a chime at tick 40 plays at 0.9.
        if (stateTicks % 4 == 0) {
            level.sendParticles(ParticleTypes.END_ROD, getX(), getY() + 1.2, getZ(), 6, 0.7, 0.9, 0.7, 0.05);
        }
        if (stateTicks % 10 == 0) {
            level.playSound(null, getX(), getY(), getZ(), SoundEvents.AMETHYST_BLOCK_CHIME,
                    SoundSource.HOSTILE, 1.5f, 0.5f + stateTicks * 0.01f);
        }
        // The intro length comes from config; PHASE1 starts on the first tick at or past it.
        if (stateTicks >= DecayConfig.MIRROR_INTRO_TICKS.get()) {
            setState(MirrorState.PHASE1);
            playAnim(MirrorCocoonAnim.IDLE);
            level.playSound(null, getX(), getY(), getZ(), SoundEvents.GLASS_BREAK, SoundSource.HOSTILE, 1.5f, 0.6f);
            refreshBossBar();
        }
    }

    @Override
    public void tick() {
        super.tick();
        // All state logic runs on the server; clients only follow synced data.
        if (level().isClientSide || !(level() instanceof ServerLevel level)) return;
        stateTicks++;
        MirrorState state = getState();
        // Covers a boss that never set home, for example one loaded from a save without home keys.
        if (home == null) home = position();
        // 비행하는 페이즈(2·3)가 아니면 제자리에 멈춰 있다.
        if (state != MirrorState.PHASE2 && state != MirrorState.PHASE3) {
            // Zeroing velocity each tick keeps non-flying states, cocoon and transitions alike,
            // fixed in place.
            setDeltaMovement(0, 0, 0);
        }
        // A dormant boss skips music, bar refresh and every handler until startFight changes its
        // state.
        if (state == MirrorState.DORMANT) {
            return;
        }
        // BGM 구독 대상 갱신 — 처치 연출 중에는 비운다.
        entityData.set(DATA_MUSIC_PLAYERS, state == MirrorState.DYING ? "" : musicPlayersNow());
        // INTRO may switch to PHASE1 here, but the chain below uses the state read at the top, so
        // PHASE1 logic first runs next tick.
        if (state == MirrorState.INTRO) {
            tickIntro(level);
        }
        // The floor check comes before the brain tick, so on the tick health reaches the threshold
        // the brain does not act and the transition starts instead.
        if (state == MirrorState.PHASE1) {
            if (getHealth() <= phase2Health()) {
                startTransition2(level);
            } else {
                brain.tick(this, level);
            }
        } else if (state == MirrorState.TRANSITION2) {
            tickTransition2(level);
        } else if (state == MirrorState.PHASE2) {
            if (getHealth() <= phase3Health()) {
                startTransition3(level);
            } else {
                brain.tick(this, level);
                tickFlight(level);
            }
        } else if (state == MirrorState.TRANSITION3) {
            tickTransition3(level);
        } else if (state == MirrorState.PHASE3) {
            // deathPending is checked first, so the tick after health hit the 1-point floor starts
            // the death sequence instead of another brain action.
            if (deathPending) {
                startDeath(level);
            } else {
                brain.tick(this, level);
                tickFlight(level);
            }
        } else if (state == MirrorState.DYING) {
            tickDeath(level);
        }
        // Runs for every state past DORMANT, keeping the bar name and progress current.
        refreshBossBar();
    }

    /** 껍질에서 나비로 — PHASE2 전환 시작. */
    private void startTransition2(ServerLevel level) {
        // The old brain is cancelled before the state changes so its in-progress pattern does not
        // act on the new body.
        brain.cancel(this, level);
        illusions.discardAll(level); // 페이즈가 바뀌면 남아 있던 분신을 지운다.
        summons.discardAll(level); // 같은 이유로 소환수도 즉시 파기한다.
        setState(MirrorState.TRANSITION2);
        playAnim(MirrorButterflyAnim.PHASE2_TRANSITION);
        level.playSound(null, getX(), getY(), getZ(), SoundEvents.GLASS_BREAK, SoundSource.HOSTILE, 3.0f, 0.5f);
        level.playSound(null, getX(), getY(), getZ(), SoundEvents.ENDER_DRAGON_GROWL, SoundSource.HOSTILE, 2.0f, 1.4f);
        level.sendParticles(ParticleTypes.END_ROD, getX(), getY() + 1.2, getZ(), 80, 1.2, 1.2, 1.2, 0.15);
    }

    /** 전환 애니메이션이 끝나면 PHASE2 브레인으로 넘어간다. */
    private void tickTransition2(ServerLevel level) {
        if (stateTicks % 3 == 0) {
            level.sendParticles(ParticleTypes.END_ROD, getX(), getY() + 1.5, getZ(), 5, 1.5, 1.5, 1.5, 0.04);
        }
        // The transition lasts exactly as long as its animation clip, so the state flips when the
        // clip ends.
        if (stateTicks >= MirrorButterflyAnim.PHASE2_TRANSITION.ticks()) {
            setState(MirrorState.PHASE2);
            playAnim(MirrorButterflyAnim.IDLE);
            // PHASE2 behaviour only begins after the transition; before this tick the phase-1
            // brain remains but is not ticked.
            brain = new MirrorPhase2Brain();
        }
    }

    /** PHASE3 전환 시작 — 제자리에 멈추고 페이즈3 공격력을 적용한다. */
    private void startTransition3(ServerLevel level) {
        // Same clean-up order as startTransition2: cancel, clear illusions and summons, stop, then
        // change state.
        brain.cancel(this, level);
        illusions.discardAll(level); // 페이즈가 바뀌면 남아 있던 분신을 지운다.
        summons.discardAll(level); // 같은 이유로 소환수도 즉시 파기한다.
        // Clears any flight momentum from PHASE2, since tick() also zeroes velocity outside PHASE2
        // and PHASE3.
        setDeltaMovement(Vec3.ZERO);
        setState(MirrorState.TRANSITION3);
        applyAttackForPhase(); // 상태가 TRANSITION3가 된 뒤에 다시 계산해야 페이즈3 배율이 붙는다.
        playAnim(MirrorButterflyAnim.PHASE3_TRANSITION);
        level.playSound(null, getX(), getY(), getZ(), SoundEvents.GLASS_BREAK, SoundSource.HOSTILE, 3.0f, 0.4f);
        level.playSound(null, getX(), getY(), getZ(), SoundEvents.ENDER_DRAGON_GROWL, SoundSource.HOSTILE, 3.0f, 0.9f);
        level.sendParticles(ParticleTypes.END_ROD, getX(), getY() + 1.5, getZ(), 100, 1.8, 1.5, 1.8, 0.2);
    }

    /** 전환 애니메이션이 끝나면 PHASE3 브레인으로 넘어간다. */
    private void tickTransition3(ServerLevel level) {
        if (stateTicks % 2 == 0) {
            level.sendParticles(ParticleTypes.END_ROD, getX(), getY() + 1.5, getZ(), 6, 2.2, 1.5, 2.2, 0.05);
        }
        if (stateTicks % 12 == 0) {
            level.playSound(null, getX(), getY(), getZ(), SoundEvents.AMETHYST_BLOCK_RESONATE,
                    SoundSource.HOSTILE, 2.0f, 0.5f + stateTicks * 0.01f);
        }
        if (stateTicks >= MirrorButterflyAnim.PHASE3_TRANSITION.ticks()) {
            setState(MirrorState.PHASE3);
            playAnim(MirrorButterflyAnim.IDLE_PHASE3); // 페이즈3 몸은 이 클립을 써야 한다.
            // From here tickFlight uses the phase-3 speed multiplier because the state is now
            // PHASE3.
            brain = new MirrorPhase3Brain();
        }
    }

    // ── 처치 연출(DYING) ──────────────────────────────────────────
    // '흡수 → 모방 → 균열 → 파쇄 → 소멸' 순서로 진행된다.

    /** 파편이 모여들기 시작하는 틱. */
    private static final int DEATH_GATHER = 12;
    /**
     * Ticks 12 to 43 are the gather beat with convergence progress (t-12)/32, e.g. 0.5 at t=28;
     * tick 44 flashes and starts the imitation figure.
     */
    private static final int DEATH_IMITATE = 44;
    /** 이 시점부터 형태가 불안정하게 흔들린다. */
    private static final int DEATH_DISTORT = 62;
    /**
     * From tick 78 cracks replace the convergence, and drawCracks receives t-78 so ray growth
     * starts at zero.
     */
    private static final int DEATH_CRACK = 78;

    /** 처치 애니메이션이 끝나기 4틱 전에 파쇄한다. */
    private static final int DEATH_SHATTER = MirrorButterflyAnim.DEATH.ticks() - 4;
    /** 파쇄 이후 본체가 사라지며 보상이 나오기 전까지의 여운 */
    private static final int DEATH_FADE = 40;

    /**
     * Pale blue-white dust at size 1.3, used for shards, and near-black dust at size 1.8 for the
     * imitation figure.
     */
    private static final ParticleOptions SHARD_FX =
            new DustParticleOptions(new Vector3f(0.85f, 0.9f, 1.0f), 1.3f);
    private static final ParticleOptions DARK_FX =
            new DustParticleOptions(new Vector3f(0.04f, 0.03f, 0.07f), 1.8f);

    /** 관리자/테스트 전용 — 페이즈2·3 에서 처치 연출을 즉시 발동한다. 발동했으면 true. */
    public boolean debugDie() {
        // Works from PHASE2 or PHASE3 only; any other state returns false with no effect.
        MirrorState st = getState();
        if (level().isClientSide || !(level() instanceof ServerLevel level)) return false;
        if (st != MirrorState.PHASE2 && st != MirrorState.PHASE3) return false;
        startDeath(level);
        return true;
    }

    /**
     * Clearing deathPending first keeps tick() from calling startDeath again on the next PHASE3
     * check.
     */
    private void startDeath(ServerLevel level) {
        this.deathPending = false;
        brain.cancel(this, level);
        illusions.discardAll(level);
        summons.discardAll(level);
        setDeltaMovement(Vec3.ZERO);
        setState(MirrorState.DYING);
        entityData.set(DATA_MUSIC_PLAYERS, ""); // 연출 동안은 BGM 구독을 끊는다.
        // The clip starts now, so DEATH_SHATTER, four ticks before its end, lines up with the
        // animation.
        playAnim(MirrorButterflyAnim.DEATH);
        level.playSound(null, getX(), getY(), getZ(), SoundEvents.ENDER_DRAGON_GROWL,
                SoundSource.HOSTILE, 3.0f, 0.6f);
        level.playSound(null, getX(), getY(), getZ(), SoundEvents.GLASS_BREAK,
                SoundSource.HOSTILE, 2.0f, 0.5f);
    }

    private void tickDeath(ServerLevel level) {
        // Read-only copy of the per-state counter; the whole sequence is a function of this tick
        // number.
        int t = stateTicks;
        setDeltaMovement(Vec3.ZERO);
        // Effects centre on the middle of the hitbox, which is the wider phase-3 body in DYING.
        var c = position().add(0, getBbHeight() * 0.5, 0);

        // 파쇄 이후 — 소멸 여운
        if (t > DEATH_SHATTER) {
            // Past the shatter tick only the fade runs, with its own counter starting at 1.
            tickFade(level, c, t - DEATH_SHATTER);
            return;
        }

        // ── "흡수" — 파편이 본체로 모여든다 ──
        if (t < DEATH_IMITATE) {
            // Ticks 0 to 11 only play the chime; particles begin at DEATH_GATHER.
            if (t >= DEATH_GATHER) {
                // Progress runs from 0 at t=12 to 31/32 at t=43, so it never reaches 1.0 in this
                // branch.
                double progress = (t - DEATH_GATHER) / (double) (DEATH_IMITATE - DEATH_GATHER);
                MirrorShardFx.converge(level, c, progress, t, SHARD_FX);
                // 1.5블록 위에서도 같은 수렴을 한 번 더 그린다
                MirrorShardFx.converge(level, c.add(0, 1.5, 0), progress, t + 17, SHARD_FX);
            }
            // Chime pitch climbs 0.012 per tick, e.g. 0.884 at t=32.
            if (t % 8 == 0) {
                level.playSound(null, c.x, c.y, c.z, SoundEvents.AMETHYST_BLOCK_CHIME,
                        SoundSource.HOSTILE, 2.0f, 0.5f + t * 0.012f);
            }
            return;
        }

        // ── "모방" — 모은 파편으로 어두운 형상을 그린다 ──
        if (t == DEATH_IMITATE) {
            // Plays exactly once, on the first tick of the imitation beat.
            level.playSound(null, c.x, c.y, c.z, SoundEvents.WITHER_SPAWN,
                    SoundSource.HOSTILE, 1.4f, 1.5f);
            level.playSound(null, c.x, c.y, c.z, SoundEvents.ENDER_DRAGON_GROWL,
                    SoundSource.HOSTILE, 3.0f, 0.5f);
            level.sendParticles(ParticleTypes.FLASH, c.x, c.y, c.z, 1, 0, 0, 0, 0);
        }
        // 불안정 단계 — 형태가 흔들리고 파편 속에 다른 색이 섞여 나온다.
        boolean unstable = t >= DEATH_DISTORT;
        // Unstable from tick 62 onward through the shatter tick.
        if (unstable) {
            // Random yaw jitter of up to 25 degrees either way each tick, copied to body and head
            // so the whole model twitches.
            float yaw = getYRot() + (random.nextFloat() - 0.5f) * 50f;
            setYRot(yaw);
            yBodyRot = yaw;
            yHeadRot = yaw;
            if (t % 2 == 0) {
                level.sendParticles(ParticleTypes.REVERSE_PORTAL, c.x, c.y, c.z,
                        14, 1.8, 1.8, 1.8, 0.2);
                level.sendParticles(ParticleTypes.GLOW, c.x, c.y, c.z, 6, 1.5, 1.5, 1.5, 0.1);
            }
            if (t % 3 == 0) {
                level.playSound(null, c.x, c.y, c.z, SoundEvents.AMETHYST_BLOCK_BREAK,
                        SoundSource.HOSTILE, 1.5f, 0.4f + random.nextFloat() * 1.2f);
            }
        }

        // 흉내내는 형상 — 불안정한 단계에서는 가끔 끊겨 깜빡인다.
        if (!unstable || random.nextFloat() > 0.35f) {
            // When unstable the figure is skipped about 35% of ticks, which gives the flicker.
            drawImitation(level, c, unstable);
        }

        // 수렴 — 균열 — 파쇄.
        if (t < DEATH_CRACK) {
            // Convergence is held at full progress until cracks start.
            MirrorShardFx.converge(level, c, 1.0, t, SHARD_FX);
        } else {
            drawCracks(level, c, t - DEATH_CRACK);
            // Only the tick equal to DEATH_SHATTER reaches this, since later ticks leave early
            // through tickFade.
            if (t == DEATH_SHATTER) shatter(level, c);
        }
    }

    /** 거울이 흉내내는 형상을 파티클로 그린다 — 어둡고 사람을 닮은 무언가. */
    private void drawImitation(ServerLevel level, Vec3 c, boolean unstable) {
        // 바라보는 방향의 좌우축
        double yawRad = Math.toRadians(getYRot());
        // Horizontal axis perpendicular to the facing, so the arms spread sideways.
        Vec3 side = new Vec3(
                Math.cos(yawRad), 0, Math.sin(yawRad));
        // While unstable, about 30% of calls draw the figure in shard colour instead of dark.
        ParticleOptions body = unstable && random.nextFloat() < 0.3f ? SHARD_FX : DARK_FX;

        // 몸통 — 세로 줄
        for (double y = -1.4; y <= 1.6; y += 0.3) {
            // Roughly eleven points from 1.4 below the centre to 1.6 above it, at 0.3 spacing.
            level.sendParticles(body, c.x, c.y + y, c.z, 1, 0.12, 0.0, 0.12, 0);
        }
        // 양팔 — 바깥쪽으로 갈수록 처진다
        for (double x = -2.4; x <= 2.4; x += 0.3) {
            // Example: at the arm tip x=2.4, droop is 0.6, so the point sits 0.4 above the centre
            // instead of 1.0.
            double droop = Math.abs(x) * 0.25;
            level.sendParticles(body, c.x + side.x * x, c.y + 1.0 - droop, c.z + side.z * x, 1,
                    0.05, 0.05, 0.05, 0);
        }
        // 머리 위의 고리
        for (int i = 0; i < 16; i++) {
            // Sixteen steps of pi/8 make a full circle of radius 0.9 that sits 2.2 above the
            // centre.
            double a = (i * Math.PI) / 8;
            level.sendParticles(body, c.x + Math.cos(a) * 0.9, c.y + 2.2, c.z + Math.sin(a) * 0.9,
                    1, 0, 0, 0, 0);
        }
        // 형상 주위로 번지는 먹물
        level.sendParticles(ParticleTypes.SQUID_INK, c.x, c.y + 0.4, c.z, 3, 0.7, 1.2, 0.7, 0.01);
        if (unstable) {
            level.sendParticles(ParticleTypes.LARGE_SMOKE, c.x, c.y, c.z, 3, 1.0, 1.0, 1.0, 0.02);
        }
    }

    /** 쪼개지는 균열 — 무작위 레이가 점점 길어진다. 같은 시드여서 매 틱 같은 금이 간다. */
    private void drawCracks(ServerLevel level, Vec3 c, int into) {
        // A fresh generator with a seed fixed per entity id yields the same ray directions each
        // tick, so only their length changes.
        Random rng = new Random(getId() * 31L + 7);
        // 처음엔 빠르게 자라고 최대 13블록에서 멈춘다.
        double len = Math.min(13.0, Math.pow(into + 1, 1.35) * 0.3);
        // Each ray costs up to about 18 particles at full length, so this loop dominates packet
        // volume near the end.
        int rays = 18;
        for (int i = 0; i < rays; i++) {
            double theta = rng.nextDouble() * Math.PI * 2;
            // acos of a uniform value in [-1,1] spreads the ray directions evenly over the sphere
            // rather than bunching at the poles.
            double phi = Math.acos(rng.nextDouble() * 2 - 1);
            Vec3 d = new Vec3(
                    Math.sin(phi) * Math.cos(theta), Math.cos(phi), Math.sin(phi) * Math.sin(theta));
            // i%3 is an int before dividing by 2.0, so reaches are 60%, 80% or 100% of len; at len
            // 13 that is 7.8, 10.4 or 13.
            double reach = len * (0.6 + 0.4 * (i % 3 / 2.0));
            // Points every 0.7 blocks starting 0.5 out, so short early rays may draw no point
            // until len reaches 0.5.
            for (double r = 0.5; r <= reach; r += 0.7) {
                // 곧게 뻗지 않고 흔들리게 — 유리가 갈라지는 모양에 가깝다
                double wob = Math.sin(r * 2.3 + i) * 0.15;
                level.sendParticles(ParticleTypes.END_ROD,
                        c.x + d.x * r + wob, c.y + d.y * r, c.z + d.z * r - wob, 1, 0, 0, 0, 0);
            }
        }
        // Pitch rises 0.06 per tick past the crack start and caps at 2.0 once 25 ticks in.
        if (into % 3 == 0) {
            level.playSound(null, c.x, c.y, c.z, SoundEvents.GLASS_BREAK,
                    SoundSource.HOSTILE, 1.6f, 0.5f + Math.min(1.5f, into * 0.06f));
        }
    }

    /** 쪼개져 흩어진다 — 폭발과 함께 파편을 사방으로 뿌린다. */
    private void shatter(ServerLevel level, Vec3 c) {
        // One-off burst: explosion, flash, several shard clouds, glass debris and three sounds in
        // the same tick.
        level.sendParticles(ParticleTypes.EXPLOSION_EMITTER, c.x, c.y, c.z, 1, 0, 0, 0, 0);
        level.sendParticles(ParticleTypes.FLASH, c.x, c.y, c.z, 1, 0, 0, 0, 0);
        level.sendParticles(SHARD_FX, c.x, c.y, c.z, 220, 0.4, 0.4, 0.4, 0.7);
        level.sendParticles(ParticleTypes.END_ROD, c.x, c.y, c.z, 140, 0.4, 0.4, 0.4, 0.55);
        level.sendParticles(DARK_FX, c.x, c.y, c.z, 80, 0.4, 0.4, 0.4, 0.4);
        // 유리 블록 파편
        level.sendParticles(new BlockParticleOption(
                ParticleTypes.BLOCK, Blocks.GLASS.defaultBlockState()),
                c.x, c.y, c.z, 160, 1.0, 1.0, 1.0, 0.5);
        level.playSound(null, c.x, c.y, c.z, SoundEvents.GENERIC_EXPLODE.value(),
                SoundSource.HOSTILE, 4.0f, 0.6f);
        level.playSound(null, c.x, c.y, c.z, SoundEvents.GLASS_BREAK,
                SoundSource.HOSTILE, 4.0f, 0.5f);
        level.playSound(null, c.x, c.y, c.z, SoundEvents.GLASS_BREAK,
                SoundSource.HOSTILE, 4.0f, 1.3f);
        // 파편이 다 날아간 자리에는 본체가 보이지 않는다.
        this.setInvisible(true);
    }

    /** 파쇄 이후의 여운 — DEATH_FADE 틱이 지나면 처치를 마무리한다. */
    private void tickFade(ServerLevel level, Vec3 c, int into) {
        // 파편이 천천히 떠오르며 흩어진다.
        if (into % 2 == 0 && into < 32) {
            // Every other tick for the first 32, the cloud drifts upward 0.04 blocks per tick of
            // fade.
            level.sendParticles(SHARD_FX, c.x, c.y + into * 0.04, c.z, 10, 3.5, 2.5, 3.5, 0.03);
            level.sendParticles(ParticleTypes.END_ROD, c.x, c.y + into * 0.04, c.z,
                    4, 3.5, 2.5, 3.5, 0.02);
        }
        // Pitch falls 0.02 per tick, e.g. 1.0 at tick 30 of the fade.
        if (into % 10 == 0) {
            level.playSound(null, c.x, c.y, c.z, SoundEvents.AMETHYST_BLOCK_CHIME,
                    SoundSource.HOSTILE, 2.0f, 1.6f - into * 0.02f);
        }
        // Example: with DEATH_SHATTER at S, finishDeath runs at DYING tick S+40; later ticks would
        // hit the defeated guard.
        if (into >= DEATH_FADE) finishDeath(level);
    }

    /** 처치 마무리 — 보상을 주고 본체를 제거한다. */
    private void finishDeath(ServerLevel level) {
        // finishDeath can be reached again before the entity is gone; the flag stops a second set
        // of drops.
        if (defeated) return;
        defeated = true; // 이중 처치 방지 — onDefeated()가 두 번 불리지 않게 한다.
        // The bar and music list are cleared before rewards and removal so clients drop both
        // immediately.
        this.bossEvent.removeAllPlayers();
        entityData.set(DATA_MUSIC_PLAYERS, "");
        onDefeated(level);
        // discard ends up in the remove override, which cancels the brain and clears illusions and
        // summons once more.
        discard();
    }

    /** 처치 기록과 보상 — 검과 음반 3종 드롭, 경험치, 근처·참가 플레이어에게 업적 보상. */
    protected void onDefeated(ServerLevel level) {
        // The defeat is stored in world-wide saved data at the current game time.
        var data = MirrorWorldData.get(level.getServer());
        data.recordDefeat(level.getGameTime());
        Vec3 at = position().add(0, 0.8, 0);
        for (Item item : new Item[]{
                ModItems.MIRROR_SWORD.get(),
                ModItems.MUSIC_DISC_MIRROR_PHASE_1.get(),
                ModItems.MUSIC_DISC_MIRROR_PHASE_2.get(),
                ModItems.MUSIC_DISC_MIRROR_PHASE_3.get()}) {
            // Four glowing stacks with a small random sideways push and an upward 0.25, spawned
            // slightly above the body.
            var drop = new ItemEntity(level, at.x, at.y, at.z, new ItemStack(item));
            drop.setGlowingTag(true);
            // Unlimited lifetime keeps the drops from despawning before they are picked up.
            drop.setUnlimitedLifetime();
            drop.setDeltaMovement((random.nextDouble() - 0.5) * 0.2, 0.25, (random.nextDouble() - 0.5) * 0.2);
            level.addFreshEntity(drop);
        }
        // Experience comes only from here because xpReward was zeroed in the constructor; zero or
        // negative config awards none.
        int xp = DecayConfig.MIRROR_XP_REWARD.get();
        if (xp > 0) ExperienceOrb.award(level, at, xp);
        // 근처에 있던 플레이어와 피해를 입힌 참가자 모두에게 보상을 준다.
        for (var p : level.getServer().getPlayerList().getPlayers()) {
            // Nearby means same level, within 64 blocks and not spectating; participants are
            // rewarded regardless of distance, dimension or spectator mode, but only if online
            // now.
            boolean near = p.level() == level && p.distanceTo(this) <= BAR_RADIUS && !p.isSpectator();
            if ((near || participants.contains(p.getUUID()))) {
                // Each online player is checked once, so someone both near and a participant gets
                // a single award.
                LionheartRewards.award(p, "broken_dream", "mirror_defeated");
            }
        }
    }

    /** 디버그 명령이 쓰는 제어 면. */
    public List<String> debugPatternNames() {
        // Exposes whatever pattern names the current brain reports, which differ by phase.
        return brain.patternNames();
    }

    /**
     * Returns a status message for the caller instead of throwing; outside vulnerable states
     * nothing is forced.
     */
    public String debugShowPattern(String name, Player viewer) {
        if (!(level() instanceof ServerLevel level) || !getState().vulnerable()) {
            return "전투 중 (1~3페이즈)에서만 쓸 수 있다 (현재 " + getState() + ")";
        }
        /* 요청한 플레이어가 유효한 대상이면 그 플레이어를, 아니면 가장 가까운 대상을 노린다. */
        Player target = viewer != null && MirrorCombat.isValidTarget(this, viewer)
                ? viewer : MirrorCombat.nearestTarget(level, this, BAR_RADIUS);
        // With no viewer and no valid player within 64 blocks the pattern is not run.
        if (target == null) return "대상이 될 서바이벌/모험 플레이어가 없다 (크리에이티브는 대상이 아니다)";
        return brain.forcePattern(this, level, target, name);
    }

    /**
     * Accepts only vulnerable target states; others return silently.
     */
    public void debugSetPhase(MirrorState target) {
        if (level().isClientSide || !(level() instanceof ServerLevel level)
                || !target.vulnerable()) return;
        brain.cancel(this, level);
        illusions.discardAll(level);
        summons.discardAll(level); // 같은 이유로 소환수도 즉시 파기한다.
        // Setting home when jumping straight out of DORMANT gives flight and arena checks a
        // centre.
        if (home == null || getState() == MirrorState.DORMANT) {
            home = position(); // 깍지에서 바로 넘어왔다면 여기서 아레나 중심을 정한다.
        }
        deathPending = false;
        // Resetting both death flags and visibility lets a boss that was mid-death be put back
        // into a combat phase.
        defeated = false;
        this.setInvisible(false); // 처치 연출에서 숨겨진 본체를 다시 보이게 한다
        setState(target);
        // setState runs first, so the clamp uses the new state; PHASE2 lands exactly at its entry
        // health, 400 with max 600, above its own 200 floor.
        this.setHealth(target == MirrorState.PHASE1 ? getMaxHealth()
                : target == MirrorState.PHASE2 ? phase2Health() : phase3Health());
        // Recomputed after the state change so the phase-3 multiplier is added or removed to
        // match.
        applyAttackForPhase();
        brain = target == MirrorState.PHASE3 ? new MirrorPhase3Brain()
                : target == MirrorState.PHASE2 ? new MirrorPhase2Brain() : new MirrorPhase1Brain();
        if (target == MirrorState.PHASE1) {
            playAnim(MirrorCocoonAnim.IDLE);
        } else {
            playAnim(target == MirrorState.PHASE3
                    ? MirrorButterflyAnim.IDLE_PHASE3 : MirrorButterflyAnim.IDLE);
        }
        refreshBossBar();
        showBarToNearbyPlayers();
    }

    /* ── 이동 제어 ────────────────────────────────────────────────── */

    public boolean withinArena(Vec3 p) {
        // With no home yet every point counts as inside.
        if (home == null) return true;
        // The arena is a vertical cylinder around home: config radius horizontally, from 4 below
        // to 24 above.
        double r = DecayConfig.MIRROR_ARENA_RADIUS.get();
        return Math.hypot(p.x - home.x, p.z - home.z) <= r
                && p.y >= home.y - 4 && p.y <= home.y + 24;
    }

    /**
     * 나비일 때의 운동 — 대상 주위를 일정 거리로 선회한다.
     */
    private void tickFlight(ServerLevel level) {
        // 이동을 직접 제어하는 패턴이 돌고 있으면 손대지 않는다.
        if (brain.controlsMovement()) return;
        // Uses a 48-block search, shorter than the 64-block bar radius.
        Player target = MirrorCombat.nearestTarget(level, this, 48);
        Vec3 v = getDeltaMovement();
        // Phase 3 multiplies the configured flight speed; phase 2 uses it as is.
        double speed = DecayConfig.MIRROR_FLIGHT_SPEED.get()
                * (getState() == MirrorState.PHASE3 ? DecayConfig.MIRROR_PHASE3_FLIGHT_MULTIPLIER.get() : 1);
        Vec3 want;
        if (brain.isBusy()) {
            want = Vec3.ZERO; // 패턴을 쓰는 동안은 그 자리를 지킨다
        } else if (target != null) {
            double dist = DecayConfig.MIRROR_FLIGHT_DISTANCE.get();
            // 플레이어 쪽으로 가는 게 아니라 일정 거리를 유지하며 옆으로 돈다
            Vec3 away = new Vec3(getX() - target.getX(), 0, getZ() - target.getZ());
            // When directly above or below the target the bearing is undefined, so a random angle
            // is used.
            double angle = away.lengthSqr() < 1.0e-4
                    ? random.nextDouble() * Math.PI * 2 : Math.atan2(away.z, away.x);
            // Aims 0.35 radians (about 20 degrees) ahead of the current bearing; since the goal is
            // rebuilt every tick, the boss keeps circling.
            angle += 0.35 * orbitDir; // 선회
            // The goal is 4 blocks above the target at the configured distance, then pulled back
            // inside the arena.
            Vec3 goal = clampToArena(new Vec3(
                    target.getX() + Math.cos(angle) * dist,
                    target.getY() + 4,
                    target.getZ() + Math.sin(angle) * dist));
            Vec3 to = goal.subtract(position());
            // Full speed while farther than one step; close to the goal it moves half the
            // remaining gap each tick, easing in.
            want = to.length() > speed ? to.normalize().scale(speed) : to.scale(0.5);
        } else {
            // With no target it drifts back to 4 blocks above home at half speed.
            Vec3 to = home.add(0, 4, 0).subtract(position());
            want = to.length() > speed * 0.5
                    ? to.normalize().scale(speed * 0.5) : to.scale(0.5);
        }
        // 즉시 방향 전환이 아니라 관성을 섞는다
        setDeltaMovement(v.add(want.subtract(v).scale(0.15)));
        // Facing only follows a target; without one the yaw is left as is.
        if (target != null) {
            double dx = target.getX() - getX();
            double dz = target.getZ() - getZ();
            // atan2(-dx, dz) follows Minecraft's yaw convention, where 0 degrees faces positive Z.
            float yaw = (float) Math.toDegrees(Math.atan2(-dx, dz));
            // Turns at most 10 degrees per tick toward the target.
            float a = Mth.approachDegrees(getYRot(), yaw, 10); // 틱당 최대 10도씩 돈다
            setYRot(a);
            yBodyRot = a;
            yHeadRot = a;
        }
        // 선회 방향 반전은 패턴 사이에만
        if (!brain.isBusy() && tickCount % 240 == 0) orbitDir = -orbitDir;
    }

    /**
     * Example: home (0,64,0), radius 20, point (30,100,40): the 50-block horizontal offset is
     * scaled to (12,16) and y clamped to 88, giving (12,88,16). Needs home to be set.
     */
    private Vec3 clampToArena(Vec3 p) {
        double r = DecayConfig.MIRROR_ARENA_RADIUS.get();
        Vec3 flat = new Vec3(p.x - home.x, 0, p.z - home.z);
        if (flat.length() > r) flat = flat.normalize().scale(r);
        double y = Mth.clamp(p.y, home.y - 4, home.y + 24);
        return new Vec3(home.x + flat.x, y, home.z + flat.z);
    }

    /** 보스 BGM 구독 대상을 10틱마다 다시 계산하고, 그 사이에는 이전 값을 유지한다. */
    private String musicPlayersNow() {
        // Between recomputations the previous synced value is returned, so the list updates at
        // most every 10 ticks.
        if (tickCount % 10 != 0) return entityData.get(DATA_MUSIC_PLAYERS);
        // The previous list is passed in, so the computation can take current subscribers into
        // account.
        return BossMusicEngagement.compute(this, entityData.get(DATA_MUSIC_PLAYERS));
    }

    private void refreshBossBar() {
        MirrorState state = getState();
        // 나비 형태일 때는 보스바에 페이즈2 이름을 표시한다.
        bossEvent.setName(state.isButterfly() ? Component.translatable("entity.daldatia.mirror_of_rancor.phase2") : getDisplayName());
        // DYING shows an empty bar even though health is held at 1.
        bossEvent.setProgress(state == MirrorState.DYING ? 0.0f
                : Mth.clamp(getHealth() / getMaxHealth(), 0.0f, 1.0f));
    }

    private void showBarToNearbyPlayers() {
        // Only players in the boss's own level within 64 blocks are added; startSeenByPlayer
        // covers players arriving later.
        if (!(level() instanceof ServerLevel level)) return;
        for (ServerPlayer p : level.players()) {
            if (p.distanceTo(this) <= BAR_RADIUS) bossEvent.addPlayer(p);
        }
    }

    /** 전투 중일 때 보이기 시작한 플레이어에게 보스바를 붙인다. */
    @Override
    public void startSeenByPlayer(ServerPlayer player) {
        super.startSeenByPlayer(player);
        // Players who start tracking the boss outside battle states get no bar.
        if (getState().inBattle()) bossEvent.addPlayer(player);
    }

    @Override
    public void stopSeenByPlayer(ServerPlayer player) {
        super.stopSeenByPlayer(player);
        // Removal is unconditional, since a player that no longer tracks the boss should not keep
        // its bar.
        this.bossEvent.removePlayer(player);
    }

    @Override
    public void remove(Entity.RemovalReason reason) {
        // Server-only clean-up; brain, illusions and summons are cleared only when the level is a
        // ServerLevel.
        if (!level().isClientSide) {
            if (level() instanceof ServerLevel level) {
                // 본체가 사라지면 진행 중인 패턴과 분신·소환수도 함께 정리한다.
                brain.cancel(this, level);
                illusions.discardAll(level);
                summons.discardAll(level);
            }
            // Clears the bar for everyone even when removal is not a defeat, such as unloading or
            // a command.
            bossEvent.removeAllPlayers();
        }
        super.remove(reason);
    }

    @Override
    protected SoundEvent getHurtSound(DamageSource source) {
        return SoundEvents.AMETHYST_BLOCK_BREAK; // 유리 구체 테마
    }

    @Override
    protected SoundEvent getDeathSound() {
        return SoundEvents.GLASS_BREAK;
    }

    /* ── 저장/로드 ─────────────────────────────────────────────────── */

    @Override
    public void addAdditionalSaveData(CompoundTag tag) {
        // Only the state ordinal and home are added here; stateTicks, participants, the defeated
        // flag and the animation clock start fresh after load.
        super.addAdditionalSaveData(tag);
        tag.putInt("MirrorState", getState().ordinal());
        if (home != null) {
            tag.putDouble("HomeX", home.x);
            tag.putDouble("HomeY", home.y);
            tag.putDouble("HomeZ", home.z);
        }
    }

    @Override
    public void readAdditionalSaveData(CompoundTag tag) {
        super.readAdditionalSaveData(tag);
        // The raw saved state is kept apart from what the boss resumes as, because a saved DYING
        // must restart the death.
        MirrorState raw = MirrorState.byId(tag.getInt("MirrorState"));
        // 저장된 상태를 로드 후 이어갈 상태로 바꾼다.
        MirrorState saved = raw.afterLoad();
        // 처치 연출 중에 저장되었다면 처치를 다시 진행하도록 표시해 둔다.
        this.deathPending = (raw == MirrorState.DYING);
        // The shatter may have hidden the body before the save, so visibility is restored for the
        // replayed death.
        if (this.deathPending) this.setInvisible(false); // 파쇄 후 숨겨진 상태였을 수 있으므로 다시 보이게 한다.
        // Writing directly keeps stateTicks untouched, unlike setState.
        this.entityData.set(DATA_STATE, saved.ordinal()); // setState()는 stateTicks를 초기화하므로 여기서는 직접 쓴다
        this.entityData.set(DATA_MUSIC_PLAYERS, ""); // BGM 구독 정보는 저장하지 않는다.
        // Without these keys home stays null and tick() sets it to the current position.
        if (tag.contains("HomeX")) {
            home = new Vec3(tag.getDouble("HomeX"), tag.getDouble("HomeY"), tag.getDouble("HomeZ"));
        }
        // PHASE3 gets the phase-3 brain, other butterfly states the phase-2 brain, and every
        // non-butterfly state the phase-1 brain.
        brain = saved == MirrorState.PHASE3 ? new MirrorPhase3Brain()
                : saved.isButterfly() ? new MirrorPhase2Brain() : new MirrorPhase1Brain();
        // The hitbox depends on the state just written, so it is recomputed here.
        refreshDimensions();
        // 복원 시에는 해당 몸의 Idle 모션으로 시작한다.
        if (saved.isButterfly()) {
            // Only the clip id is set; the start time stays at its default, so getAnimTime
            // measures from game time 0 until the next playAnim.
            entityData.set(DATA_ANIM, (saved == MirrorState.PHASE3
                    ? MirrorButterflyAnim.IDLE_PHASE3
                    : MirrorButterflyAnim.IDLE).ordinal());
        } else {
            entityData.set(DATA_ANIM, MirrorCocoonAnim.IDLE.ordinal());
        }
    }
}
