/*
 * Runs a boss mob that stays idle until a player or another mob damages it, then fights until it
 * dies or no target has been nearby for a while. customServerAiStep drives each server tick in a
 * fixed order: the death sequence when one is running, then fire hazards, then a reset on
 * peaceful, then the phase-two transition, then retargeting and the no-player reset timer. Damage
 * goes through hurt, isInvulnerableTo and die. These scale damage while choked or miss-vulnerable,
 * block most damage during the set pieces, and turn the first death into a 132-tick sequence that
 * ends in finishDeath. The server writes the animation id and time into synched data every tick,
 * and the client interpolates them.
 */
package com.daldatia.entity;

import com.mojang.logging.LogUtils;
import com.daldatia.DaldaTiaMod;
import com.daldatia.entity.corona.CoronaAnim;
import com.daldatia.entity.corona.CoronaAttackManager;
import com.daldatia.entity.corona.CoronaAttackState;
import com.daldatia.entity.corona.CoronaAttackType;
import com.daldatia.entity.corona.CoronaCombatGoal;
import com.daldatia.entity.corona.CoronaDeathSequence;
import com.daldatia.entity.corona.CoronaFireHazards;
import com.daldatia.entity.corona.CoronaPhase;
import com.daldatia.entity.corona.CoronaReturnHomeGoal;
import com.daldatia.registry.ModSounds;

import java.util.HashSet;
import java.util.Set;
import java.util.UUID;

import net.minecraft.advancements.AdvancementHolder;
import net.minecraft.commands.arguments.EntityAnchorArgument;
import net.minecraft.core.BlockPos;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.chat.Component;
import net.minecraft.network.syncher.EntityDataAccessor;
import net.minecraft.network.syncher.EntityDataSerializers;
import net.minecraft.network.syncher.SynchedEntityData;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerBossEvent;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.tags.DamageTypeTags;
import net.minecraft.util.Mth;
import net.minecraft.world.BossEvent;
import net.minecraft.world.Difficulty;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.damagesource.DamageTypes;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.ai.attributes.AttributeInstance;
import net.minecraft.world.entity.ai.attributes.AttributeModifier;
import net.minecraft.world.entity.ai.attributes.AttributeSupplier;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.ai.goal.FloatGoal;
import net.minecraft.world.entity.ai.goal.target.HurtByTargetGoal;
import net.minecraft.world.entity.ai.goal.target.NearestAttackableTargetGoal;
import net.minecraft.world.entity.monster.Monster;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;

import org.slf4j.Logger;

/**
 * 코로나 보스. 맞으면 전투가 시작되고, 체력이 절반 이하로 떨어지면 연출을 거쳐 2페이즈로 넘어간다.
 * 치명타를 받으면 바로 죽지 않고 사망 연출을 마친 뒤 죽으며, 근처 플레이어에게 업적을 부여한다.
 */
public class CoronaEntity extends Monster implements BossMusicSource {
	/**
	 * Used only to report the advancement lookup and award count at the end of the fight.
	 */
	private static final Logger LOGGER = LogUtils.getLogger();

	/**
	 * The phase-two check compares health with the literal 175, which is half of this value, so
	 * changing this value does not move that threshold.
	 */
	public static final double MAX_HEALTH = 350.0;
	public static final double ATTACK_DAMAGE = 12.0;
	public static final double MOVEMENT_SPEED = 0.30;
	public static final float HITBOX_WIDTH = 0.8f;
	public static final float HITBOX_HEIGHT = 2.7f;
	/** 이 틱 동안 플레이어가 없으면 전투를 리셋한다(약 10초). */
	private static final int RESET_AFTER_TICKS = 200;
	/**
	 * Also used as the follow range. A valid player or nearby victim inside this radius keeps the
	 * battle from resetting.
	 */
	private static final double RESET_RADIUS = 48.0;
	/**
	 * A smaller radius that is searched only when the current target is missing or no longer
	 * valid.
	 */
	private static final double RETARGET_RADIUS = 32.0;
	/** 2페이즈 진입 연출 총 틱(~4.6초). */
	public static final int PHASE2_TRANSITION_TICKS = 92;
	/** 질식(CHOKED) 상태일 때 받는 피해 배율. */
	public static final float CHOKE_DAMAGE_MULTIPLIER = 1.5f;
	/** missVulnerable 상태일 때 받는 피해 배율. */
	public static final float MISS_DAMAGE_MULTIPLIER = 1.3f;
	/** 넉백 면역 수정자 id. */
	private static final ResourceLocation DASH_KNOCKBACK_ID = DaldaTiaMod.id("corona_dash_knockback");
	/** 취약 상태에서 넉백 저항을 없애는 수정자 id. */
	private static final ResourceLocation CHOKE_KNOCKBACK_ID = DaldaTiaMod.id("corona_choke_knockback");

	/** 전투 시작 여부. */
	private static final EntityDataAccessor<Boolean> DATA_BATTLE = SynchedEntityData.defineId(CoronaEntity.class, EntityDataSerializers.BOOLEAN);
	/** 공격 상태(CoronaAttackState ordinal). */
	private static final EntityDataAccessor<Integer> DATA_STATE = SynchedEntityData.defineId(CoronaEntity.class, EntityDataSerializers.INT);
	/** 페이즈 id(CoronaPhase). */
	private static final EntityDataAccessor<Integer> DATA_PHASE = SynchedEntityData.defineId(CoronaEntity.class, EntityDataSerializers.INT);
	/** 현재 공격 종류(CoronaAttackType ordinal; -1 = 없음). */
	private static final EntityDataAccessor<Integer> DATA_ATTACK = SynchedEntityData.defineId(CoronaEntity.class, EntityDataSerializers.INT);
	/** 현재 애니메이션(CoronaAnim ordinal; -1 = 없음). */
	private static final EntityDataAccessor<Integer> DATA_ANIM = SynchedEntityData.defineId(CoronaEntity.class, EntityDataSerializers.INT);
	/** 현재 애니메이션 경과 틱. */
	private static final EntityDataAccessor<Float> DATA_ANIM_TIME = SynchedEntityData.defineId(CoronaEntity.class, EntityDataSerializers.FLOAT);

	/**
	 * The boss bar starts hidden. Players are added and removed as they start and stop tracking
	 * the entity, and the bar's progress is set on every server AI step.
	 */
	private final ServerBossEvent bossEvent = new ServerBossEvent(
			getDisplayName(), BossEvent.BossBarColor.RED, BossEvent.BossBarOverlay.PROGRESS);
	/**
	 * Ticked on every server AI step outside the death sequence, even before the battle starts. It
	 * is cleared on reset and on death.
	 */
	private final CoronaFireHazards fireHazards = new CoronaFireHazards(this);
	/**
	 * Interrupted on reset, on entering phase two and when the death sequence starts.
	 * syncAnimation reads the current animation from it on every server tick.
	 */
	private final CoronaAttackManager attackManager = new CoronaAttackManager(this);

	/** 첫 서버 틱에 기록되는 귀환 위치. */
	private BlockPos homePos;
	/** 2페이즈 진입 연출 남은 틱; >0이면 진행 중. */
	private int phase2Ticks;
	/** 사망 연출 남은 틱; >0이면 진행 중. */
	private int deathTicks;
	/** 클라이언트 보간용 애니메이션 시간. */
	private float animTimePrev;
	private float animTimeCur;
	/** 클라이언트가 마지막으로 본 애니메이션 id(-2 = 아직 없음). */
	private int clientAnimId = -2;
	/** 사망 연출을 시작시킨 플레이어. */
	private UUID killerId;
	/** finishDeath에서 실제 사망으로 넘어갈 때 켜진다. */
	private boolean finishingDeath;
	/** 보스에게 피해를 준 플레이어. */
	private final Set<UUID> participants = new HashSet<>();
	/** true이면 받는 피해가 MISS_DAMAGE_MULTIPLIER배. */
	private boolean missVulnerable;
	/**
	 * Only stored here and reached through the getter and setter. It is cleared whenever combat
	 * state is cleared.
	 */
	private UUID butcherTarget;
	/**
	 * Counts consecutive server AI steps during battle with no valid player or victim within
	 * RESET_RADIUS. Reaching RESET_AFTER_TICKS resets the fight.
	 */
	private int noPlayerTicks;

	/**
	 * Marked persistent and never despawned. The bar stays hidden until startBattle.
	 */
	public CoronaEntity(EntityType<? extends CoronaEntity> type, Level level) {
		super(type, level);
		this.setPersistenceRequired();
		this.xpReward = 60;
		this.bossEvent.setVisible(false);
	}

	/**
	 * Base knockback resistance is 0.6. The choke modifier adds -1 and the dash modifier adds +1,
	 * so with both active the two modifiers cancel out.
	 */
	public static AttributeSupplier.Builder createAttributes() {
		return Monster.createMonsterAttributes()
				.add(Attributes.MAX_HEALTH, MAX_HEALTH)
				.add(Attributes.ATTACK_DAMAGE, ATTACK_DAMAGE)
				.add(Attributes.ARMOR, 7.0)
				.add(Attributes.MOVEMENT_SPEED, MOVEMENT_SPEED)
				.add(Attributes.FOLLOW_RANGE, RESET_RADIUS)
				.add(Attributes.KNOCKBACK_RESISTANCE, 0.6);
	}

	/**
	 * The combat goal outranks returning home. Target goals are tried in order: whoever hurt it,
	 * then the nearest player, then the helper goal gated on battle state.
	 */
	@Override
	protected void registerGoals() {
		this.goalSelector.addGoal(0, new FloatGoal(this));
		this.goalSelector.addGoal(1, new CoronaCombatGoal(this));
		this.goalSelector.addGoal(4, new CoronaReturnHomeGoal(this));
		this.targetSelector.addGoal(1, new HurtByTargetGoal(this));
		this.targetSelector.addGoal(2, new NearestAttackableTargetGoal<Player>(
				this, Player.class, true) {
			@Override
			public boolean canUse() {
				// The nearest-player search is allowed only after the battle has started, so a
				// passing player is not picked up before anyone attacks.
				return CoronaEntity.this.isBattleStarted() && super.canUse();
			}
		});
		this.targetSelector.addGoal(3, BossMobTargeting.goal(this, this::isBattleStarted));
	}

	/**
	 * Recomputed from its previous value every 10 server ticks in customServerAiStep. The value is
	 * exposed to clients through getMusicPlayers.
	 */
	private static final EntityDataAccessor<String> DATA_MUSIC_PLAYERS = SynchedEntityData.defineId(
			CoronaEntity.class, EntityDataSerializers.STRING);

	@Override
	public String getMusicPlayers() {
		return this.entityData.get(DATA_MUSIC_PLAYERS);
	}

	/**
	 * Defaults are idle, phase one and -1 for both the attack and the animation, which the getters
	 * read as none.
	 */
	@Override
	protected void defineSynchedData(SynchedEntityData.Builder builder) {
		super.defineSynchedData(builder);
		builder.define(DATA_MUSIC_PLAYERS, "");
		builder.define(DATA_BATTLE, false);
		builder.define(DATA_STATE, CoronaAttackState.IDLE.ordinal());
		builder.define(DATA_PHASE, CoronaPhase.PHASE_1.getId());
		builder.define(DATA_ATTACK, -1);
		builder.define(DATA_ANIM, -1);
		builder.define(DATA_ANIM_TIME, 0.0f);
	}

	public boolean isBattleStarted() {
		return this.entityData.get(DATA_BATTLE);
	}

	public CoronaAttackState getAttackState() {
		return CoronaAttackState.byId(this.entityData.get(DATA_STATE));
	}

	public void setAttackState(CoronaAttackState state) {
		this.entityData.set(DATA_STATE, state.ordinal());
	}

	public CoronaPhase getPhase() {
		return CoronaPhase.byId(this.entityData.get(DATA_PHASE));
	}

	/**
	 * Derived from the synched attack state rather than deathTicks, so it gives the same answer on
	 * the client.
	 */
	public boolean isDying() {
		return this.getAttackState() == CoronaAttackState.DEATH;
	}

	/** 2페이즈 진입 연출 중. */
	public boolean isPhaseTransitioning() {
		// phase2Ticks is set only on server paths and is not synched.
		return this.phase2Ticks > 0;
	}

	public boolean isChoked() {
		return this.getAttackState() == CoronaAttackState.CHOKED;
	}

	/** true이면 넉백 저항을 1만큼 낮춘다. */
	public void setChokeVulnerable(boolean vulnerable) {
		AttributeInstance knockback = this.getAttribute(Attributes.KNOCKBACK_RESISTANCE);
		if (knockback == null)
			return;
		// The existing modifier is removed first, so repeated calls never stack it. Transient
		// modifiers are not saved with the entity.
		knockback.removeModifier(CHOKE_KNOCKBACK_ID);
		if (vulnerable)
			knockback.addTransientModifier(new AttributeModifier(CHOKE_KNOCKBACK_ID, -1.0,
					AttributeModifier.Operation.ADD_VALUE));
	}

	/** 추가 피해 배율과 넉백 취약을 함께 켜고 끈다. */
	public void setMissVulnerable(boolean vulnerable) {
		// Shares the choke knockback modifier, so switching miss vulnerability off also removes
		// knockback vulnerability granted by setChokeVulnerable.
		this.missVulnerable = vulnerable;
		this.setChokeVulnerable(vulnerable);
	}

	/** true이면 넉백 저항을 1만큼 올린다. */
	public void setKnockbackImmune(boolean immune) {
		AttributeInstance knockback = this.getAttribute(Attributes.KNOCKBACK_RESISTANCE);
		if (knockback == null)
			return;
		// Uses its own id, so dash immunity and choke vulnerability can both be applied at once.
		knockback.removeModifier(DASH_KNOCKBACK_ID);
		if (immune)
			knockback.addTransientModifier(new AttributeModifier(DASH_KNOCKBACK_ID, 1.0,
					AttributeModifier.Operation.ADD_VALUE));
	}

	public UUID getButcherTarget() {
		return this.butcherTarget;
	}

	public void setButcherTarget(UUID id) {
		this.butcherTarget = id;
	}

	public CoronaFireHazards getFireHazards() {
		return this.fireHazards;
	}

	public CoronaAttackManager getAttackManager() {
		return this.attackManager;
	}

	public CoronaAttackType getCurrentAttackType() {
		int current = this.entityData.get(DATA_ATTACK);
		CoronaAttackType[] all = CoronaAttackType.values();
		// Returns null for -1 and for any value outside the enum's range.
		return current >= 0 && current < all.length ? all[current] : null;
	}

	public void setCurrentAttack(CoronaAttackType type) {
		this.entityData.set(DATA_ATTACK, type.ordinal());
	}

	/** 공격을 끝내고 전투 여부에 따라 CHASE/IDLE로 돌아간다. */
	public void clearAttack() {
		this.entityData.set(DATA_ATTACK, -1);
		// The state falls back to CHASE during battle and to IDLE otherwise.
		this.setAttackState(this.isBattleStarted() ? CoronaAttackState.CHASE : CoronaAttackState.IDLE);
	}

	public float getAttackDamage() {
		return (float) this.getAttributeValue(Attributes.ATTACK_DAMAGE);
	}

	public BlockPos getHomePos() {
		return this.homePos;
	}

	public static boolean isValidTarget(LivingEntity target) {
		if (target == null || !target.isAlive())
			return false;
		// Non-player living entities qualify whenever they are alive. Players are excluded in
		// spectator or creative mode.
		return !(target instanceof Player player) || !(player.isSpectator() || player.isCreative());
	}

	private void startBattle(LivingEntity attacker) {
		// Runs once per battle, on the server only.
		if (this.level().isClientSide || this.isBattleStarted())
			return;
		// The battle flag must be set before setTarget, because the setTarget override replaces
		// any target with null while the battle has not started.
		this.entityData.set(DATA_BATTLE, true);
		this.noPlayerTicks = 0;
		this.setAttackState(CoronaAttackState.CHASE);
		this.bossEvent.setVisible(true);
		if (isValidTarget(attacker))
			this.setTarget(attacker);
		this.playSound(ModSounds.CORONA_BATTLE_START.get(), 2.5F, 1.0F);
	}

	/** 전투를 처음 상태로 되돌리고 체력을 회복한다. */
	private void resetBattle() {
		// Clears attack, vulnerability, knockback, hazard and participant state. homePos is kept,
		// so the boss still returns to the same place.
		this.attackManager.interrupt();
		this.setChokeVulnerable(false);
		this.setMissVulnerable(false);
		this.setKnockbackImmune(false);
		this.butcherTarget = null;
		this.fireHazards.clear();
		this.participants.clear();
		this.phase2Ticks = 0;
		// The battle flag is cleared before setTarget(null), and health is restored last. For
		// example, a boss at 120/350 goes back to 350.
		this.entityData.set(DATA_BATTLE, false);
		this.entityData.set(DATA_PHASE, CoronaPhase.PHASE_1.getId());
		this.setAttackState(CoronaAttackState.IDLE);
		this.noPlayerTicks = 0;
		this.bossEvent.setVisible(false);
		this.setTarget(null);
		this.getNavigation().stop();
		this.setHealth(this.getMaxHealth());
	}

	@Override
	public boolean shouldDespawnInPeaceful() {
		return false;
	}

	@Override
	public boolean hurt(DamageSource source, float amount) {
		// In peaceful, a player's hit only shows a message and is ignored before it can start the
		// battle.
		if (!this.level().isClientSide
				&& this.level().getDifficulty() == Difficulty.PEACEFUL
				&& source.getEntity() instanceof Player peacefulAttacker) {
			peacefulAttacker.displayClientMessage(
					Component.translatable("message.daldatia.corona_peaceful"), true);
			return false;
		}
		// A hit from a non-spectator player or from any mob starts the battle, even if the damage
		// is later scaled or blocked.
		if (!this.level().isClientSide && !this.isBattleStarted() && this.isAlive()
				&& (source.getEntity() instanceof Player player && !player.isSpectator()
						|| source.getEntity() instanceof Mob)) {
			this.startBattle((LivingEntity) source.getEntity());
		}
		// 질식 또는 취약 상태에서는 받는 피해가 늘어난다
		if (this.isChoked())
			amount *= CHOKE_DAMAGE_MULTIPLIER;
		else if (this.missVulnerable)
			amount *= MISS_DAMAGE_MULTIPLIER;
		boolean hurt = super.hurt(source, amount);
		// Only damage that actually lands notifies the attack manager and records the player as a
		// participant.
		if (hurt && !this.level().isClientSide) {
			this.attackManager.onBossHurt();
			// 업적 대상에 넣는다
			if (source.getEntity() instanceof Player attacker) {
				this.participants.add(attacker.getUUID());
			}
		}
		return hurt;
	}

	@Override
	public boolean isInvulnerableTo(DamageSource source) {
		// 2페이즈 연출, 사망 연출, 평화 난이도 중에는 무적 무시 피해만 받는다
		if ((this.phase2Ticks > 0 || this.deathTicks > 0
				|| this.level().getDifficulty() == Difficulty.PEACEFUL)
				&& !source.is(DamageTypeTags.BYPASSES_INVULNERABILITY))
			return true;
		return super.isInvulnerableTo(source);
	}

	@Override
	public void setTarget(LivingEntity target) {
		// 전투 전이나 사망 연출 중에는 대상을 두지 않는다
		super.setTarget(this.isBattleStarted() && this.deathTicks <= 0 ? target : null);
	}

	@Override
	public void die(DamageSource source) {
		// 첫 사망은 사망 연출로 바꾸고, 연출이 끝나면 finishDeath가 실제로 죽인다
		if (this.finishingDeath || source.is(DamageTypes.FELL_OUT_OF_WORLD)) {
			this.clearCombatState();
			super.die(source);
			this.bossEvent.setVisible(false);
			this.bossEvent.removeAllPlayers();
			return;
		}
		// Once the sequence is running, other lethal damage is undone by restoring 1 health, and
		// bypassing damage ends the sequence early.
		if (this.deathTicks > 0) {
			// 연출 중에는 무적 무시 피해로만 바로 끝난다
			if (source.is(DamageTypeTags.BYPASSES_INVULNERABILITY))
				this.finishDeath();
			else
				this.setHealth(1.0F);
			return;
		}
		// On the client the normal death is skipped entirely. On the server the sequence begins
		// and the entity stays alive.
		if (this.level().isClientSide)
			return;
		this.startDeathSequence(source);
	}

	/**
	 * Unlike resetBattle, this keeps the battle flag, phase, participants and health.
	 */
	private void clearCombatState() {
		this.attackManager.interrupt();
		this.setChokeVulnerable(false);
		this.setMissVulnerable(false);
		this.setKnockbackImmune(false);
		this.butcherTarget = null;
		this.fireHazards.clear();
	}

	private void startDeathSequence(DamageSource source) {
		this.setHealth(1.0F);
		// The 132 here must match the constant used in tickDeathSequence and syncAnimation to
		// count elapsed time.
		this.deathTicks = 132;
		// Only a player source is remembered. Any other source later leads to a generic death.
		this.killerId = source.getEntity() instanceof Player p ? p.getUUID() : null;
		this.clearCombatState();
		this.entityData.set(DATA_ATTACK, -1);
		this.setTarget(null);
		this.getNavigation().stop();
		this.setAttackState(CoronaAttackState.DEATH);
		this.bossEvent.setVisible(false);
	}

	/** 사망 연출 틱(서버). */
	private void tickDeathSequence() {
		// Counts up from 0 to 131. The first call sees deathTicks 132, giving t 0; the last sees
		// 1, giving t 131, and the decrement to 0 then calls finishDeath.
		int t = 132 - this.deathTicks;
		this.getNavigation().stop();
		this.setAttackState(CoronaAttackState.DEATH);
		// Health is pinned at 1 on every tick so the entity cannot die or heal while the sequence
		// plays.
		this.setHealth(1.0F);
		// 처음 14틱 동안 처치자를 바라본다
		if (t < 14) {
			Player killer = this.killerId == null ? null : this.level().getPlayerByUUID(this.killerId);
			if (killer != null && killer.isAlive()) {
				this.lookAt(EntityAnchorArgument.Anchor.EYES, killer.getEyePosition());
				this.yBodyRot = this.getYRot();
			}
		}
		if (this.level() instanceof ServerLevel server) {
			CoronaDeathSequence.tick(this, server, t);
		}
		if (--this.deathTicks == 0)
			this.finishDeath();
	}

	/** 사망 연출을 끝내고 처치자 명의로 실제로 죽인 뒤 업적을 부여한다. */
	private void finishDeath() {
		// deathTicks is cleared first so isInvulnerableTo and setTarget stop treating the boss as
		// dying. finishingDeath sends the die call below down the direct path.
		this.deathTicks = 0;
		this.finishingDeath = true;              // die()가 사망 연출을 다시 시작하지 않도록
		this.bossEvent.setVisible(false);
		this.bossEvent.removeAllPlayers();
		Player killer = this.killerId == null ? null : this.level().getPlayerByUUID(this.killerId);
		// Falls back to a generic source if the killer is unknown or not in this level.
		DamageSource source = killer != null
				? this.damageSources().playerAttack(killer)
				: this.damageSources().generic();
		// 처치자가 플레이어로 인정되도록
		if (killer != null && killer.isAlive()) {
			// Recording a recent player hit makes the death count as a player kill for drops and
			// experience.
			this.lastHurtByPlayer = killer;
			this.lastHurtByPlayerTime = 100;
		}
		this.setHealth(0.0F);
		super.die(source);
		if (this.level() instanceof ServerLevel server) {
			this.awardDefeatAdvancements(server, killer);
		}
		// The entity is removed right after dying.
		this.discard();
	}

	/** 처치자, 피해를 준 플레이어, 128블록 안의 플레이어에게 업적 2개를 부여한다. */
	private void awardDefeatAdvancements(ServerLevel level, Player killer) {
		AdvancementHolder battleStart = level.getServer().getAdvancements().get(DaldaTiaMod.id("cruel_hell"));
		AdvancementHolder defeat = level.getServer().getAdvancements().get(DaldaTiaMod.id("karma"));
		// If one advancement is missing, a warning is logged and the other is still awarded.
		if (battleStart == null || defeat == null) {
			LOGGER.warn("Corona: 업적을 찾을 수 없다 (cruel_hell 로드됨={}, karma 로드됨={}). 시작 로그에서 업적 파일 오류를 확인하라.",
					battleStart != null, defeat != null);
		}
		int awarded = 0;
		// Only players in this level are checked, so a killer in another dimension receives
		// nothing.
		for (ServerPlayer player : level.players()) {
			boolean eligible = player == killer
					|| this.participants.contains(player.getUUID())
					|| player.distanceTo(this) <= 128.0;
			if (!eligible)
				continue;
			if (battleStart != null) player.getAdvancements().award(battleStart, "entered_kitchen");
			if (defeat != null) player.getAdvancements().award(defeat, "killed_corona");
			awarded++;
		}
		LOGGER.info("Corona 처치: 업적을 {}명에게 부여했다", awarded);
	}

	@Override
	protected void customServerAiStep() {
		super.customServerAiStep();
		// Runs every 10 ticks to limit how often the synched string is rewritten.
		if (this.tickCount % 10 == 0) {
			this.entityData.set(DATA_MUSIC_PLAYERS,
					BossMusicEngagement.compute(this, this.entityData.get(DATA_MUSIC_PLAYERS)));
		}
		// Set on the first server step unless a saved home was loaded.
		if (this.homePos == null)
			this.homePos = this.blockPosition();
		// For example, 175/350 health gives 0.5.
		this.bossEvent.setProgress(this.getHealth() / this.getMaxHealth());

		// 사망 연출 중에는 다른 AI를 돌리지 않는다
		if (this.deathTicks > 0) {
			this.tickDeathSequence();
			return;
		}

		// 불 위험 지대는 전투 밖에서도 갱신한다
		if (this.level() instanceof ServerLevel server) {
			this.fireHazards.tick(server);
		}

		if (!this.isBattleStarted())
			return;

		// 평화 난이도에서는 전투를 리셋한다
		if (this.level().getDifficulty() == Difficulty.PEACEFUL) {
			this.resetBattle();
			return;
		}

		// Runs before the phase check. On the tick the countdown reaches 0 the phase is already
		// two, so the transition cannot restart.
		this.tickPhase2Transition();

		// 체력이 절반 이하가 되면 2페이즈 진입
		if (this.phase2Ticks <= 0 && this.isAlive()
				&& this.getPhase() == CoronaPhase.PHASE_1
				&& this.getHealth() <= 175.0F) {
			this.startPhase2Transition();
		}

		// 대상이 없거나 무효하면 가까운 플레이어로 바꾼다
		if (!isValidTarget(this.getTarget())) {
			Player nearest = this.level().getNearestPlayer(
					this.getX(), this.getY(), this.getZ(), RETARGET_RADIUS,
					entity -> entity instanceof LivingEntity alive && isValidTarget(alive));
			this.setTarget(nearest);
		}

		// 근처에 적이 오래 없으면 전투를 리셋한다
		Player nearThreshold = this.level().getNearestPlayer(
				this.getX(), this.getY(), this.getZ(), RESET_RADIUS,
				entity -> entity instanceof LivingEntity alive && isValidTarget(alive));
		boolean nearPlayer = nearThreshold != null
				|| !BossMobTargeting.nearbyVictims(this, RESET_RADIUS, 1).isEmpty();
		this.noPlayerTicks = nearPlayer ? 0 : this.noPlayerTicks + 1;
		if (this.noPlayerTicks >= RESET_AFTER_TICKS)
			this.resetBattle();
	}

	/** 2페이즈 진입 연출을 시작한다. */
	private void startPhase2Transition() {
		// Clears choke knockback but leaves miss vulnerability unchanged.
		this.phase2Ticks = PHASE2_TRANSITION_TICKS;
		this.attackManager.interrupt();
		this.setChokeVulnerable(false);
		this.getNavigation().stop();
		this.setAttackState(CoronaAttackState.PHASE_TRANSITION);
		this.playSound(ModSounds.CORONA_CACKLE.get(), 3.0F, 0.9F);
		for (Player player : this.level().players()) {
			// Only valid players within 48 blocks see the message.
			if (isValidTarget(player) && this.distanceTo(player) < 48.0F) {
				player.displayClientMessage(
						Component.translatable("message.daldatia.corona_cackle"), true);
			}
		}
	}

	/** 2페이즈 진입 연출 틱(서버). 끝나면 2페이즈로 바꾼다. */
	private void tickPhase2Transition() {
		if (this.phase2Ticks <= 0)
			return;
		// t runs from 0 to 91. The ring radius grows 0.07 per tick, from 0.8 at t 0 to 7.1 at t
		// 90, and rotates 0.2 radians per tick.
		int t = PHASE2_TRANSITION_TICKS - this.phase2Ticks;
		this.getNavigation().stop();
		this.setAttackState(CoronaAttackState.PHASE_TRANSITION);
		if (this.level() instanceof ServerLevel server) {
			// 점점 넓어지는 불꽃 고리
			if (t % 2 == 0) {
				double radius = 0.8 + t * 0.07;
				for (int i = 0; i < 10; i++) {
					double angle = i * (Math.PI * 2 / 10) + t * 0.2;
					server.sendParticles(ParticleTypes.FLAME,
							this.getX() + Math.cos(angle) * radius,
							this.getY() + 0.3,
							this.getZ() + Math.sin(angle) * radius,
							1, 0.0, 0.05, 0.0, 0.0);
				}
				server.sendParticles(ParticleTypes.SMOKE, this.getX(), this.getY() + 2.2,
						this.getZ(), 2, 0.3, 0.2, 0.3, 0.02);
			}
			// A second, lower-pitched cackle plays at t 30, and the burst plays at t 77.
			if (t == 30)
				this.playSound(ModSounds.CORONA_CACKLE.get(), 3.0F, 0.7F);
			// 폭발 + 화염 분출
			if (t == 77) {
				server.sendParticles(ParticleTypes.EXPLOSION, this.getX(), this.getY() + 1.0,
						this.getZ(), 1, 0.0, 0.0, 0.0, 0.0);
				server.sendParticles(ParticleTypes.FLAME, this.getX(), this.getY() + 1.2,
						this.getZ(), 40, 1.0, 0.8, 1.0, 0.1);
				server.sendParticles(ParticleTypes.LAVA, this.getX(), this.getY() + 1.2,
						this.getZ(), 10, 0.8, 0.5, 0.8, 0.0);
			}
		}
		// When the countdown ends, the phase becomes two and the boss resumes the chase.
		if (--this.phase2Ticks == 0) {
			this.entityData.set(DATA_PHASE, CoronaPhase.PHASE_2.getId());
			this.setAttackState(CoronaAttackState.CHASE);
			this.playSound(ModSounds.CORONA_BATTLE_START.get(), 2.5F, 0.8F);
		}
	}

	@Override
	public void startSeenByPlayer(ServerPlayer player) {
		super.startSeenByPlayer(player);
		// The boss bar is shown only to players currently tracking the entity.
		this.bossEvent.addPlayer(player);
	}

	@Override
	public void stopSeenByPlayer(ServerPlayer player) {
		super.stopSeenByPlayer(player);
		this.bossEvent.removePlayer(player);
	}

	@Override
	public void setCustomName(Component name) {
		super.setCustomName(name);
		// Keeps the bar title in step with a renamed boss.
		this.bossEvent.setName(this.getDisplayName());
	}

	@Override
	public void addAdditionalSaveData(CompoundTag tag) {
		// Participants, the butcher target, the current attack and the vulnerability flags are not
		// written, so they start empty after loading.
		super.addAdditionalSaveData(tag);
		tag.putBoolean("BattleStarted", this.isBattleStarted());
		tag.putInt("CoronaPhase", this.getPhase().getId());
		tag.putInt("Phase2Ticks", this.phase2Ticks);
		tag.putInt("DeathTicks", this.deathTicks);
		if (this.killerId != null)
			tag.putUUID("KillerId", this.killerId);
		if (this.homePos != null) {
			tag.putInt("HomeX", this.homePos.getX());
			tag.putInt("HomeY", this.homePos.getY());
			tag.putInt("HomeZ", this.homePos.getZ());
		}
	}

	@Override
	public void readAdditionalSaveData(CompoundTag tag) {
		super.readAdditionalSaveData(tag);
		boolean battle = tag.getBoolean("BattleStarted");
		this.entityData.set(DATA_BATTLE, battle);
		// The state is set in layers: CHASE or IDLE from the battle flag, then DEATH if dying,
		// then PHASE_TRANSITION if transitioning. The last one that applies wins.
		this.entityData.set(DATA_STATE, (battle ? CoronaAttackState.CHASE : CoronaAttackState.IDLE).ordinal());
		if (tag.contains("CoronaPhase")) {
			// Passing the stored id through byId and back normalises it.
			this.entityData.set(DATA_PHASE, CoronaPhase.byId(tag.getInt("CoronaPhase")).getId());
		}
		this.deathTicks = tag.getInt("DeathTicks");
		if (tag.hasUUID("KillerId")) {
			this.killerId = tag.getUUID("KillerId");
		}
		if (this.deathTicks > 0) {
			this.entityData.set(DATA_STATE, CoronaAttackState.DEATH.ordinal());
			this.bossEvent.setVisible(false);
		}
		this.phase2Ticks = tag.getInt("Phase2Ticks");
		if (this.phase2Ticks > 0)
			this.entityData.set(DATA_STATE, CoronaAttackState.PHASE_TRANSITION.ordinal());
		if (tag.contains("HomeX"))
			this.homePos = new BlockPos(tag.getInt("HomeX"), tag.getInt("HomeY"), tag.getInt("HomeZ"));
		// The bar is visible only for a battle that is not in its death sequence.
		this.bossEvent.setVisible(battle && this.deathTicks <= 0);
		if (this.hasCustomName())
			this.bossEvent.setName(this.getDisplayName());
	}

	@Override
	public void aiStep() {
		super.aiStep();
		// Phase-two flames are purely client-side, spawned every 4 ticks during battle.
		if (this.level().isClientSide && this.isBattleStarted()
				&& this.getPhase() == CoronaPhase.PHASE_2 && this.tickCount % 4 == 0) {
			this.level().addParticle(ParticleTypes.FLAME,
					this.getRandomX(0.6), this.getY() + this.random.nextDouble() * 2.2,
					this.getRandomZ(0.6), 0.0, 0.02, 0.0);
		}
	}

	@Override
	public void tick() {
		// The server publishes the animation on every tick, and the client reads it after its own
		// tick.
		super.tick();
		if (this.level().isClientSide) {
			this.clientAnimTick();
		} else {
			this.syncAnimation();
		}
	}

	/** 애니메이션 id와 시간을 보간 없이 바로 지정한다. */
	public void setIllusionPose(int animId, float time) {
		// The id is synched, but the times are set only on this side's local fields.
		this.entityData.set(DATA_ANIM, animId);
		this.animTimePrev = time;
		this.animTimeCur = time;
	}

	public int getAnimId() {
		return this.entityData.get(DATA_ANIM);
	}

	public float getAnimTime(float partial) {
		// For example, with prev 10, cur 11 and partial 0.5, the result is 10.5.
		return Mth.lerp(partial, this.animTimePrev, this.animTimeCur);
	}

	private void clientAnimTick() {
		int id = this.entityData.get(DATA_ANIM);
		float target = this.entityData.get(DATA_ANIM_TIME);
		// A new animation, or a drift of more than 6 ticks, snaps both values. Otherwise prev
		// takes the old current time, for one-tick interpolation.
		if (id != this.clientAnimId || Math.abs(target - this.animTimeCur) > 6.0f) {
			// 애니메이션이 바뀌었거나 크게 어긋나면 보간 없이 맞춘다
			this.animTimePrev = target;
			this.animTimeCur = target;
			this.clientAnimId = id;
		} else {
			this.animTimePrev = this.animTimeCur;
			this.animTimeCur = target;
		}
	}

	/** 공격 애니메이션을 동기화하고, 없으면 사망/2페이즈 연출 애니메이션을 보낸다. */
	private void syncAnimation() {
		// An attack animation takes precedence. If none is running, the death and then the
		// transition time is derived from the remaining ticks.
		CoronaAnim anim = this.attackManager.getAnim();
		float time = this.attackManager.getAnimTime();
		if (anim == null) {
			if (this.deathTicks > 0) {
				anim = CoronaAnim.DEATH;
				time = 132 - this.deathTicks;
			} else if (this.phase2Ticks > 0) {
				anim = CoronaAnim.PHASE2_TRANSITION;
				time = PHASE2_TRANSITION_TICKS - this.phase2Ticks;
			}
		}
		// When nothing plays, -1 is sent along with the attack manager's time.
		this.entityData.set(DATA_ANIM, anim == null ? -1 : anim.ordinal());
		this.entityData.set(DATA_ANIM_TIME, time);
	}

	@Override
	public boolean removeWhenFarAway(double distanceToClosestPlayer) {
		return false;
	}

	@Override
	protected SoundEvent getHurtSound(DamageSource source) {
		return ModSounds.CORONA_HURT.get();
	}

	@Override
	protected SoundEvent getDeathSound() {
		// 사망 연출 중에는 기본 사망 효과음을 내지 않는다
		return this.getAttackState() == CoronaAttackState.DEATH
				? null : ModSounds.CORONA_DEATH.get();
	}
}
