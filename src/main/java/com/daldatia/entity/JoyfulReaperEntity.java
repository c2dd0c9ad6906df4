/*
 * A boss mob that sleeps until a non-spectator player or a mob hits it, then fights in two phases
 * and plays a scripted death sequence before it really dies. On the server, customServerAiStep
 * runs every tick: it refreshes the music players, records a home position, and then takes one
 * branch: the death sequence, the out-of-battle nap and return home, or combat (wake countdown,
 * phase 2 transition, summons, retargeting and reset). Three countdowns, wakeTicks, phase2Ticks
 * and deathTicks, each lock the boss into a scripted stretch. Each tick, syncAnimation turns them
 * into an animation id and an elapsed time held in synced data slots, and clientAnimTick
 * interpolates between those values. hurt and die intercept damage, so the first lethal hit holds
 * health at 1 for 132 ticks, and finishDeath then drops rewards, awards advancements and calls the
 * vanilla death. Battle, phase, countdowns, killer and home are saved to NBT, and the state is
 * rebuilt from them on load.
 */
package com.daldatia.entity;

import com.mojang.logging.LogUtils;
import com.daldatia.DaldaTiaMod;
import com.daldatia.entity.reaper.ReaperAnim;
import com.daldatia.entity.reaper.ReaperAttackManager;
import com.daldatia.entity.reaper.ReaperAttackType;
import com.daldatia.entity.reaper.ReaperCombatGoal;
import com.daldatia.entity.reaper.ReaperDeathSequence;
import com.daldatia.entity.reaper.ReaperPhase;
import com.daldatia.entity.reaper.ReaperReturnHomeGoal;
import com.daldatia.entity.reaper.ReaperState;
import com.daldatia.entity.reaper.ReaperSummons;
import com.daldatia.registry.ModItems;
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
import net.minecraft.tags.FluidTags;
import net.minecraft.util.Mth;
import net.minecraft.world.BossEvent;
import net.minecraft.world.Difficulty;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.damagesource.DamageTypes;
import net.minecraft.world.entity.Entity;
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
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.entity.monster.Monster;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.Vec3;

import org.slf4j.Logger;

/**
 * 조이풀 리퍼 보스.
 *
 * <p>평소에는 잠들어 있다가, 플레이어나 몹에게 공격받으면 깨어나 소환수를 부르며
 * 전투를 벌인다. 상태, 페이즈, 수면 여부, 현재 공격과 애니메이션은 데이터 슬롯으로
 * 클라이언트에 동기화된다.</p>
 */
public class JoyfulReaperEntity extends Monster implements BossMusicSource {

    /**
     * Base stats fed into createAttributes. The phase 2 check in customServerAiStep uses a fixed
     * 150 health, which is half of MAX_HEALTH.
     */
    public static final double MAX_HEALTH = 300.0;
    public static final double ATTACK_DAMAGE = 11.0;
    public static final double ARMOR = 7.0;
    public static final double MOVEMENT_SPEED = 0.26;
    public static final float HITBOX_WIDTH = 0.7f;
    public static final float HITBOX_HEIGHT = 1.95f;

    /** 완전히 깨어나기 전에 멈춰 서 있는 시간. */
    public static final int WAKE_TICKS = 108;
    /** 페이즈 2 전환: 회전 + 비틀거림. */
    public static final int PHASE2_TRANSITION_TICKS = 88;
    /** 페이즈 2 전환에서 회전하는 구간. */
    private static final int PHASE2_SPIN_TICKS = 40;
    /** 탈진 상태에서 받는 피해 배율. */
    public static final float EXHAUSTED_DAMAGE_MULTIPLIER = 1.5f;
    /**
     * Id of the transient knockback modifier. setExhausted removes it before adding it again, so
     * repeated calls never stack it.
     */
    private static final ResourceLocation EXHAUSTED_KNOCKBACK_ID =
            DaldaTiaMod.id("reaper_exhausted_knockback");

    /**
     * Once no player or hostile target has been within RESET_RADIUS for this many consecutive
     * server AI ticks, resetBattle runs.
     */
    private static final int RESET_AFTER_TICKS = 200;
    private static final double RESET_RADIUS = 48.0;
    private static final double RETARGET_RADIUS = 32.0;

    /**
     * True from wakeUp until resetBattle. It gates the player and mob targeting goals and the
     * setTarget override.
     */
    private static final EntityDataAccessor<Boolean> DATA_BATTLE =
            SynchedEntityData.defineId(JoyfulReaperEntity.class, EntityDataSerializers.BOOLEAN);
    /** 수면 자세 여부. 잠들 때 true, 깨어날 때 false가 된다. */
    private static final EntityDataAccessor<Boolean> DATA_NAPPING =
            SynchedEntityData.defineId(JoyfulReaperEntity.class, EntityDataSerializers.BOOLEAN);
    /**
     * Holds the ReaperState as an ordinal. getState decodes it through ReaperState.byId.
     */
    private static final EntityDataAccessor<Integer> DATA_STATE =
            SynchedEntityData.defineId(JoyfulReaperEntity.class, EntityDataSerializers.INT);
    /**
     * ReaperAttackType ordinal, or -1 when no attack is running.
     */
    private static final EntityDataAccessor<Integer> DATA_ATTACK =
            SynchedEntityData.defineId(JoyfulReaperEntity.class, EntityDataSerializers.INT);
    /**
     * Holds ReaperPhase.getId. It becomes PHASE_2 only when the phase 2 transition countdown
     * reaches zero.
     */
    private static final EntityDataAccessor<Integer> DATA_PHASE =
            SynchedEntityData.defineId(JoyfulReaperEntity.class, EntityDataSerializers.INT);
    /**
     * Animation ordinal (or -1) and elapsed animation ticks. syncAnimation writes them every
     * server tick and clientAnimTick reads them.
     */
    private static final EntityDataAccessor<Integer> DATA_ANIM =
            SynchedEntityData.defineId(JoyfulReaperEntity.class, EntityDataSerializers.INT);
    private static final EntityDataAccessor<Float> DATA_ANIM_TIME =
            SynchedEntityData.defineId(JoyfulReaperEntity.class, EntityDataSerializers.FLOAT);
    private static final Logger LOGGER = LogUtils.getLogger();

    /**
     * UUIDs of non-spectator players whose hits were accepted by super.hurt.
     * awardDefeatAdvancements uses them and resetBattle clears them.
     */
    private final Set<UUID> participants = new HashSet<>();
    /**
     * Hidden until wakeUp. Players are added and removed as they start or stop tracking the
     * entity, so visibility alone decides who sees it.
     */
    private final ServerBossEvent bossEvent = new ServerBossEvent(getDisplayName(),
            BossEvent.BossBarColor.BLUE, BossEvent.BossBarOverlay.PROGRESS);
    /**
     * Runs the attacks and supplies the attack animation. It is interrupted at every phase change,
     * reset or death.
     */
    private final ReaperAttackManager attackManager = new ReaperAttackManager(this);

    /**
     * Set from the current block position on the first server AI tick if it is still null.
     * tickPeaceful measures "back home" against it.
     */
    private BlockPos homePos;
    /**
     * Consecutive server AI ticks spent in battle with no enemy in range.
     */
    private int noPlayerTicks;
    /**
     * Countdowns: wakeTicks starts at WAKE_TICKS (108), phase2Ticks at PHASE2_TRANSITION_TICKS
     * (88), deathTicks at 132. Zero means the stretch is not active.
     */
    private int wakeTicks;
    private int phase2Ticks;
    /**
     * hurt multiplies damage by this field. isExhausted reads the synced state instead.
     */
    private boolean exhausted;
    private int deathTicks;
    /**
     * UUID of the player whose damage started the death sequence, or null if the source was not a
     * player.
     */
    private UUID killerId;
    /**
     * Set by finishDeath, so any later die call goes straight to the vanilla death instead of
     * starting another sequence.
     */
    private boolean finishingDeath;
    /**
     * Saved to NBT, so the rewards cannot drop twice even across a reload.
     */
    private boolean rewardsDropped;

    /**
     * Persistence is required so the boss never despawns naturally. The boss bar starts hidden
     * because the boss starts asleep.
     */
    public JoyfulReaperEntity(EntityType<? extends JoyfulReaperEntity> type, Level level) {
        super(type, level);
        this.setPersistenceRequired();
        this.xpReward = 60;
        this.bossEvent.setVisible(false);
    }

    public static AttributeSupplier.Builder createAttributes() {
        return Monster.createMonsterAttributes()
                .add(Attributes.MAX_HEALTH, MAX_HEALTH)
                .add(Attributes.ATTACK_DAMAGE, ATTACK_DAMAGE)
                .add(Attributes.ARMOR, ARMOR)
                .add(Attributes.MOVEMENT_SPEED, MOVEMENT_SPEED)
                .add(Attributes.FOLLOW_RANGE, 48.0)
                .add(Attributes.KNOCKBACK_RESISTANCE, 0.5);
    }

    // -------------------------------------------------------------------------
    // AI 설정
    // -------------------------------------------------------------------------

    @Override
    protected void registerGoals() {
        // Lower numbers have higher priority. FloatGoal keeps the boss afloat in water, and the
        // combat goal outranks returning home.
        this.goalSelector.addGoal(0, new FloatGoal(this));
        this.goalSelector.addGoal(1, new ReaperCombatGoal(this));
        this.goalSelector.addGoal(4, new ReaperReturnHomeGoal(this));
        this.targetSelector.addGoal(1, new HurtByTargetGoal(this));
        // Players are acquired only once the battle has started, so a sleeping or reset boss
        // ignores nearby players.
        this.targetSelector.addGoal(2, new NearestAttackableTargetGoal<>(this, Player.class, true) {
            @Override
            public boolean canUse() {
                return JoyfulReaperEntity.this.isBattleStarted() && super.canUse();
            }
        });
        // Mob targeting is given isBattleStarted as its gate, matching the player goal above.
        this.targetSelector.addGoal(3, BossMobTargeting.goal(this, this::isBattleStarted));
    }

    // -------------------------------------------------------------------------
    // 데이터 슬롯
    // -------------------------------------------------------------------------

    private static final EntityDataAccessor<String> DATA_MUSIC_PLAYERS =
            SynchedEntityData.defineId(JoyfulReaperEntity.class, EntityDataSerializers.STRING);

    /**
     * The value is refreshed every 10 server ticks in customServerAiStep and synced to clients
     * through DATA_MUSIC_PLAYERS.
     */
    @Override
    public String getMusicPlayers() {
        return this.entityData.get(DATA_MUSIC_PLAYERS);
    }

    /**
     * With these defaults a new boss is napping in state NAP, with no attack, no animation and
     * phase 1.
     */
    @Override
    protected void defineSynchedData(SynchedEntityData.Builder builder) {
        super.defineSynchedData(builder);
        builder.define(DATA_MUSIC_PLAYERS, "");
        builder.define(DATA_BATTLE, false);
        builder.define(DATA_NAPPING, true);
        builder.define(DATA_STATE, ReaperState.NAP.ordinal());
        builder.define(DATA_ATTACK, -1);
        builder.define(DATA_PHASE, ReaperPhase.PHASE_1.getId());
        builder.define(DATA_ANIM, -1);
        builder.define(DATA_ANIM_TIME, 0.0f);
    }

    public boolean isBattleStarted() {
        return this.entityData.get(DATA_BATTLE);
    }

    /** 잠자는 자세인지 여부. */
    public boolean isNapping() {
        return this.entityData.get(DATA_NAPPING);
    }

    /**
     * Clearing napping leaves the state as it is. Only setting it to true forces NAP.
     */
    private void setNapping(boolean napping) {
        this.entityData.set(DATA_NAPPING, napping);
        if (napping) {
            this.setState(ReaperState.NAP);
        }
    }

    /** 페이즈 2 전환이 진행 중인지 여부. */
    public boolean isPhaseTransitioning() {
        // True for the whole 88-tick transition. During it, isInvulnerableTo blocks damage that
        // does not bypass invulnerability.
        return this.phase2Ticks > 0;
    }

    /** 탈진 상태를 설정한다. 탈진 중에는 넉백 저항이 사라진다. */
    public void setExhausted(boolean exhausted) {
        this.exhausted = exhausted;
        AttributeInstance kb = this.getAttribute(Attributes.KNOCKBACK_RESISTANCE);
        if (kb != null) {
            kb.removeModifier(EXHAUSTED_KNOCKBACK_ID);
            if (exhausted) {
                kb.addTransientModifier(new AttributeModifier(EXHAUSTED_KNOCKBACK_ID, -1.0D,
                        AttributeModifier.Operation.ADD_VALUE));
            }
        }
    }

    /**
     * Reads the synced state, so clients can see exhaustion, unlike the server-only exhausted
     * field.
     */
    public boolean isExhausted() {
        return getState() == ReaperState.EXHAUSTED;
    }

    /** 죽음 시퀀스를 재생 중인지 여부. */
    public boolean isDying() {
        // The four states used by the death sequence. getDeathSound checks this to stay silent.
        ReaperState s = getState();
        return s == ReaperState.DEATH_CRY || s == ReaperState.DEATH_ANNOYED
                || s == ReaperState.DEATH_THROW || s == ReaperState.DEATH_VANISH;
    }

    /** 죽음 시퀀스에서 던진 낫이 떨어지는 위치. */
    private Vec3 deathScytheLanding;

    /**
     * Reset to null when the death sequence starts. It stays null until setDeathScytheLanding is
     * called.
     */
    public Vec3 getDeathScytheLanding() {
        return deathScytheLanding;
    }

    public void setDeathScytheLanding(Vec3 pos) {
        this.deathScytheLanding = pos;
    }

    public boolean isWaking() {
        return getState() == ReaperState.WAKING;
    }

    public ReaperState getState() {
        return ReaperState.byId(this.entityData.get(DATA_STATE));
    }

    /**
     * Stored as an ordinal in a synced slot, so changing the enum order changes what clients and
     * getState see.
     */
    public void setState(ReaperState state) {
        this.entityData.set(DATA_STATE, state.ordinal());
    }

    public ReaperAttackType getCurrentAttackType() {
        return ReaperAttackType.byOrdinal(this.entityData.get(DATA_ATTACK));
    }

    public void setCurrentAttack(ReaperAttackType type) {
        this.entityData.set(DATA_ATTACK, type.ordinal());
    }

    /**
     * Returns to CHASE only during a battle that is past waking. Otherwise the current state, such
     * as WAKING, is kept.
     */
    public void clearAttack() {
        this.entityData.set(DATA_ATTACK, -1);
        if (isBattleStarted() && !isWaking()) {
            this.setState(ReaperState.CHASE);
        }
    }

    // -------------------------------------------------------------------------
    // getter
    // -------------------------------------------------------------------------

    public ReaperPhase getPhase() {
        return ReaperPhase.byId(this.entityData.get(DATA_PHASE));
    }

    public ReaperAttackManager getAttackManager() {
        return attackManager;
    }

    public BlockPos getHomePos() {
        return this.homePos;
    }

    /** 현재 공격 피해 속성 값. */
    public float getAttackDamage() {
        // Reads the full attribute value, so any active ATTACK_DAMAGE modifiers are included.
        return (float) this.getAttributeValue(Attributes.ATTACK_DAMAGE);
    }

    /**
     * 유효한 전투 타겟 - 살아 있는 엔티티; 스펙테이터 및 창조적 모드 플레이어 제외.
     */
    public static boolean isValidTarget(LivingEntity target) {
        // Null and dead entities are rejected, and so are players in spectator or creative mode.
        // Any other living entity qualifies.
        if (target == null || !target.isAlive()) {
            return false;
        }
        if (target instanceof Player player && (player.isSpectator() || player.isCreative())) {
            return false;
        }
        return true;
    }

    // -------------------------------------------------------------------------
    // 수면 / 기상
    // -------------------------------------------------------------------------

    private void wakeUp(LivingEntity attacker) {
        // Does nothing on the client or once a battle is running, so repeated hits do not restart
        // the 108-tick wake-up.
        if (level().isClientSide || isBattleStarted()) {
            return;
        }
        // DATA_BATTLE must be true before setTarget below, because the setTarget override turns
        // the target into null while no battle is running.
        this.entityData.set(DATA_BATTLE, true);
        this.entityData.set(DATA_NAPPING, false);
        this.noPlayerTicks = 0;
        this.wakeTicks = WAKE_TICKS;
        this.setState(ReaperState.WAKING);
        this.bossEvent.setVisible(true);
        // An invalid attacker, such as a creative player, does not become the target. Retargeting
        // in customServerAiStep can pick someone else later.
        if (isValidTarget(attacker)) {
            this.setTarget(attacker);
        }
        this.getNavigation().stop();
        this.playSound(ModSounds.REAPER_WAKE.get(), 2.0f, 0.6f);
        // The action-bar notice goes to each valid player within 48 blocks.
        for (Player p : level().players()) {
            if (isValidTarget(p) && this.distanceTo(p) < 48) {
                p.displayClientMessage(
                        Component.translatable("message.daldatia.joyful_reaper_wake"), true);
            }
        }
    }

    /**
     * On every tick of the countdown it stops navigation, holds WAKING and faces the target. From
     * 108 it reaches 0 on the 108th call, and the state becomes CHASE on that same tick.
     */
    private void tickWake() {
        if (wakeTicks <= 0) {
            return;
        }
        this.getNavigation().stop();
        this.setState(ReaperState.WAKING);
        LivingEntity t = this.getTarget();
        if (t != null) {
            this.getLookControl().setLookAt(t, 30.0f, 30.0f);
        }
        wakeTicks--;
        if (wakeTicks == 0) {
            this.setState(ReaperState.CHASE);
        }
    }

    // -------------------------------------------------------------------------
    // 2번째 페이즈 전환
    // -------------------------------------------------------------------------

    private void startPhase2Transition() {
        // The attack slot is cleared directly instead of through clearAttack, which would switch
        // the state to CHASE and override PHASE_SPIN.
        phase2Ticks = PHASE2_TRANSITION_TICKS;
        attackManager.interrupt();
        this.entityData.set(DATA_ATTACK, -1);
        this.getNavigation().stop();
        this.setState(ReaperState.PHASE_SPIN);
        this.playSound(ModSounds.REAPER_SPIN.get(), 2.0f, 1.2f);
        for (Player p : level().players()) {
            if (isValidTarget(p) && this.distanceTo(p) < 48) {
                p.displayClientMessage(
                        Component.translatable("message.daldatia.joyful_reaper_phase2"), true);
            }
        }
    }

    /** 페이즈 2 전환 틱. PHASE_SPIN 에서 PHASE_DIZZY 로 넘어간 뒤 페이즈 2가 된다. */
    private void tickPhase2Transition() {
        if (phase2Ticks <= 0) {
            return;
        }
        // t counts up from 0. The first call has phase2Ticks 88, so t is 0, and the last has
        // phase2Ticks 1, so t is 87.
        int t = PHASE2_TRANSITION_TICKS - phase2Ticks;

        this.getNavigation().stop();

        // Ticks 0 to 39 spin and ticks 40 to 87 are the dizzy stagger.
        boolean spinning = t < PHASE2_SPIN_TICKS;

        this.setState(spinning ? ReaperState.PHASE_SPIN : ReaperState.PHASE_DIZZY);

        if (spinning) {

            // The spin sound plays every 6 ticks, at t = 0, 6, ..., 36, with pitch rising from 1.0
            // to 1.36.
            if (t % 6 == 0) {
                this.playSound(ModSounds.REAPER_SPIN.get(), 1.4f, 1.0f + t * 0.01f);
            }
        } else {
            // The dizzy sound plays once, on the first dizzy tick.
            if (t == PHASE2_SPIN_TICKS) {
                this.playSound(ModSounds.REAPER_DIZZY.get(), 2.0f, 1.0f);
            }
            // The horizontal velocity is overwritten with small sine and cosine swings (at most
            // 0.05 on X and 0.04 on Z). Vertical motion is kept, so the boss still falls.
            double wobble = Math.sin(t * 0.7) * 0.05;
            this.setDeltaMovement(wobble, this.getDeltaMovement().y, Math.cos(t * 0.5) * 0.04);
        }

        // On even ticks, five END_ROD particles 72 degrees apart form a ring 2.3 blocks up. The
        // ring rotates 0.5 radians per tick, with radius 0.9 while spinning and 0.6 while dizzy.
        if (level() instanceof ServerLevel server && t % 2 == 0) {
            double radius = spinning ? 0.9 : 0.6;
            for (int i = 0; i < 5; i++) {
                double a = i * (Math.PI * 2 / 5) + t * 0.5;
                server.sendParticles(ParticleTypes.END_ROD,
                        this.getX() + Math.cos(a) * radius,
                        this.getY() + 2.3,
                        this.getZ() + Math.sin(a) * radius,
                        1, 0, 0, 0, 0);
            }
            if (!spinning) {
                server.sendParticles(ParticleTypes.CRIT,
                        this.getX(), this.getY() + 2.2, this.getZ(), 2, 0.3, 0.1, 0.3, 0.05);
            }
        }

        phase2Ticks--;

        // The phase becomes 2 on the same call that reaches 0. The phase 1 health check in
        // customServerAiStep therefore never sees phase 1 with phase2Ticks at 0 after a
        // transition.
        if (phase2Ticks == 0) {
            this.entityData.set(DATA_PHASE, ReaperPhase.PHASE_2.getId());
            this.setState(ReaperState.CHASE);
        }
    }

    // -------------------------------------------------------------------------
    // 전투 초기화
    // -------------------------------------------------------------------------

    private void resetBattle() {
        // Brings the boss back to a fresh pre-battle state with full health. The state becomes
        // AWAKE and napping stays false, so tickPeaceful puts it back to sleep only once it is
        // near homePos.
        attackManager.interrupt();
        ReaperSummons.discardAll(this);
        this.setExhausted(false);
        participants.clear();

        entityData.set(DATA_ATTACK, -1);
        wakeTicks = 0;
        phase2Ticks = 0;
        this.entityData.set(DATA_BATTLE, false);
        this.entityData.set(DATA_PHASE, ReaperPhase.PHASE_1.getId());
        this.noPlayerTicks = 0;
        this.bossEvent.setVisible(false);
        this.setTarget(null);
        this.getNavigation().stop();
        this.setHealth(this.getMaxHealth());
        this.setState(ReaperState.AWAKE);
    }

    // -------------------------------------------------------------------------
    // 데미지
    // -------------------------------------------------------------------------

    @Override
    public boolean shouldDespawnInPeaceful() {
        // The boss is kept in peaceful mode. isInvulnerableTo and hurt make it untouchable there
        // instead.
        return false;
    }

    @Override
    public boolean isInvulnerableTo(DamageSource source) {
        // Peaceful difficulty, the phase 2 transition and the death sequence each block all damage
        // that lacks the bypasses-invulnerability tag.
        if ((level().getDifficulty() == Difficulty.PEACEFUL || phase2Ticks > 0 || deathTicks > 0)
                && !source.is(DamageTypeTags.BYPASSES_INVULNERABILITY)) {
            return true;
        }
        return super.isInvulnerableTo(source);
    }

    @Override
    public boolean hurt(DamageSource source, float amount) {
        // In peaceful mode a player's hit is refused with a message before the wake check, so
        // players cannot start the fight there.
        if (!level().isClientSide && level().getDifficulty() == Difficulty.PEACEFUL
                && source.getEntity() instanceof Player p) {
            p.displayClientMessage(
                    Component.translatable("message.daldatia.joyful_reaper_peaceful"), true);
            return false;
        }
        // 스펙테이터가 아닌 플레이어나 몹에게 맞으면 깨어난다.
        if (!level().isClientSide && !isBattleStarted() && isAlive()) {
            if (source.getEntity() instanceof Player attacker && !attacker.isSpectator()) {
                wakeUp(attacker);
            } else if (source.getEntity() instanceof Mob mob) {
                wakeUp(mob);
            }
        }
        // The multiplier applies before the vanilla armor reduction. For example, 10 damage
        // becomes 15.
        if (exhausted) {
            amount *= EXHAUSTED_DAMAGE_MULTIPLIER;
        }
        boolean result = super.hurt(source, amount);
        if (result && !level().isClientSide) {
            // Only hits that super.hurt accepted count. They record the attacker as a participant
            // and notify the attack manager.
            if (source.getEntity() instanceof Player attacker && !attacker.isSpectator()) {
                participants.add(attacker.getUUID());
            }
            attackManager.onBossHurt(source);
        }
        return result;
    }

    @Override
    public void remove(Entity.RemovalReason reason) {
        // Summons are removed only when the removal destroys the entity (killed or discarded), not
        // when its chunk unloads.
        if (!level().isClientSide && reason.shouldDestroy()) {
            ReaperSummons.discardAll(this);
        }
        super.remove(reason);
    }

    @Override
    public boolean causeFallDamage(float fallDistance, float damageMultiplier, DamageSource source) {
        // The boss never takes fall damage.
        return false;
    }

    public int getSummonedZombieCount() {
        return ReaperSummons.countZombies(this);
    }

    public int getSummonedSkeletonCount() {
        return ReaperSummons.countSkeletons(this);
    }

    @Override
    public void setTarget(LivingEntity target) {
        // The target is forced to null before the battle starts and during the death sequence,
        // whatever callers pass in.
        super.setTarget(isBattleStarted() && deathTicks <= 0 ? target : null);
    }

    // -------------------------------------------------------------------------
    // 죽음의 순서
    // -------------------------------------------------------------------------

    @Override
    public void die(DamageSource source) {
        // 첫 죽음은 바로 죽지 않고 죽음 시퀀스를 시작한다.
        if (finishingDeath || source.is(DamageTypes.FELL_OUT_OF_WORLD)) {
            // The vanilla death path. It is taken after finishDeath has set finishingDeath, or at
            // once for falling out of the world, which skips the sequence.
            clearCombatState();
            super.die(source);
            bossEvent.setVisible(false);
            bossEvent.removeAllPlayers();
            return;
        }
        // Health is already held at 1 during the sequence, so lethal damage arrives here again.
        if (deathTicks > 0) {
            // 시퀀스 중에는 무적 무시 피해만 즉시 끝내고, 그 외에는 체력을 1로 고정한다.
            if (source.is(DamageTypeTags.BYPASSES_INVULNERABILITY)) {
                // Damage that bypasses invulnerability cuts the sequence short and finishes the
                // death now.
                finishDeath();
            } else {
                this.setHealth(1.0f);
            }
            return;
        }
        // The client never starts the sequence itself. It follows the synced state.
        if (level().isClientSide) {
            return;
        }
        startDeathSequence(source);
    }

    /**
     * Undoes combat side effects before either death path: it stops the attack, ends exhaustion,
     * restores gravity and removes summons.
     */
    private void clearCombatState() {
        attackManager.interrupt();
        this.setExhausted(false);
        this.setNoGravity(false);
        ReaperSummons.discardAll(this);
    }

    private void startDeathSequence(DamageSource source) {
        // Health 1 keeps the entity alive while the 132-tick sequence plays. Only a player damage
        // source records a killer.
        this.setHealth(1.0f);
        this.deathTicks = 132;
        this.killerId = source.getEntity() instanceof Player p ? p.getUUID() : null;
        this.deathScytheLanding = null;
        clearCombatState();
        this.entityData.set(DATA_ATTACK, -1);
        this.setTarget(null);
        this.getNavigation().stop();
        // The first sequence state is set at once so clients switch this tick.
        this.setState(ReaperDeathSequence.stateAt(0));
        this.bossEvent.setVisible(false);
    }

    private void tickDeathSequence() {
        // t runs from 0 on the first call to 131 on the last.
        int t = 132 - deathTicks;
        this.getNavigation().stop();
        // 수평 이동을 멈춘다.
        this.setDeltaMovement(0, this.getDeltaMovement().y, 0);
        this.setState(ReaperDeathSequence.stateAt(t));
        // Health is pinned to 1 on every tick so no damage or regeneration changes it.
        this.setHealth(1.0f);

        // Looked up again each tick. It is null if no player with that UUID is in this level.
        Player killer = killerId == null ? null : level().getPlayerByUUID(killerId);
        // For the first 48 ticks the head and body turn toward a living killer.
        if (t < 48 && killer != null && killer.isAlive()) {
            this.lookAt(EntityAnchorArgument.Anchor.EYES, killer.getEyePosition());
            this.yBodyRot = this.getYRot();
        }

        if (level() instanceof ServerLevel server) {
            ReaperDeathSequence.tick(this, server, t, killer == null ? null : killer.position());
        }

        deathTicks--;
        // The 132nd call reaches 0 and finishes the death.
        if (deathTicks == 0) {
            finishDeath();
        }
    }

    /**
     * Order matters here. Rewards and advancements come before super.die, and finishingDeath is
     * set first so any re-entrant die call takes the vanilla path.
     */
    private void finishDeath() {
        deathTicks = 0;
        finishingDeath = true;
        this.bossEvent.setVisible(false);
        this.bossEvent.removeAllPlayers();

        Player killer = killerId == null ? null : level().getPlayerByUUID(killerId);
        // The damage source is a player attack if the killer is in this level, and a generic
        // source otherwise.
        DamageSource finalSource = killer != null
                ? damageSources().playerAttack(killer) : damageSources().generic();
        // 킬러를 마지막 공격 플레이어로 설정해 경험치가 떨어지게 한다.
        if (killer != null && killer.isAlive()) {
            this.lastHurtByPlayer = killer;
            this.lastHurtByPlayerTime = 100;
        }
        dropDeathRewards();
        if (level() instanceof ServerLevel server) {
            awardDefeatAdvancements(server, killer);
        }
        // Health is set to 0 so the vanilla death sees a dead entity. discard then removes the
        // entity instead of leaving it for the usual death ticks.
        this.setHealth(0.0f);
        super.die(finalSource);
        this.discard();
    }

    /**
     * 킬러, 전투 참여자, 그리고 128블록 이내의 플레이어에게 처치 업적을 부여한다.
     */
    private void awardDefeatAdvancements(ServerLevel server, Player killer) {
        // Each missing advancement is logged. Whichever one was found is still awarded.
        AdvancementHolder root = server.getServer().getAdvancements()
                .get(DaldaTiaMod.id("what_the_grave"));
        AdvancementHolder kill = server.getServer().getAdvancements()
                .get(DaldaTiaMod.id("the_stupid_reaper"));
        if (root == null || kill == null) {
            LOGGER.warn("Joyful Reaper: 업적을 찾을 수 없다 (what_the_grave 로드됨={}, the_stupid_reaper 로드됨={}).",
                    root != null, kill != null);
        }
        int awarded = 0;
        for (ServerPlayer p : server.players()) {
            // A player qualifies by being the killer, a recorded participant, or within 128
            // blocks. Only players in this level are checked.
            boolean eligible = p == killer
                    || participants.contains(p.getUUID())
                    || p.distanceTo(this) <= 128.0;
            if (!eligible) {
                continue;
            }
            if (root != null) {
                p.getAdvancements().award(root, "entered_grave");
            }
            if (kill != null) {
                p.getAdvancements().award(kill, "killed_reaper");
            }
            awarded++;
        }
        LOGGER.info("Joyful Reaper 처치: 업적을 {}명에게 부여했다", awarded);
    }

    // 보상 아이템은 한 번만 떨어뜨린다.
    private void dropDeathRewards() {
        // Skipped on the client and after the first drop.
        if (rewardsDropped || !(level() instanceof ServerLevel server)) {
            return;
        }
        rewardsDropped = true;
        Vec3 p = position();
        // The scythe always drops, 0.3 blocks to one side. The disc has a 33% chance, since
        // nextFloat is below 0.33 about a third of the time, and drops 0.3 blocks to the other
        // side.
        spawnReward(server, p, new ItemStack(ModItems.JOYFUL_SCYTHE.get()), -0.3);
        if (server.random.nextFloat() < 0.33f) {
            spawnReward(server, p, new ItemStack(ModItems.MUSIC_DISC_JOYFUL_REAPER.get()), 0.3);
        }
        server.sendParticles(ParticleTypes.END_ROD, p.x, p.y + 0.6, p.z, 20, 0.4, 0.5, 0.4, 0.08);
        server.sendParticles(ParticleTypes.SOUL, p.x, p.y + 0.4, p.z, 10, 0.3, 0.4, 0.3, 0.04);
    }

    /**
     * The item pops up at 0.2 and drifts sideways at a tenth of its offset. It never despawns,
     * cannot be destroyed by damage and glows.
     */
    private static void spawnReward(ServerLevel server, Vec3 p, ItemStack stack, double dx) {
        ItemEntity item = new ItemEntity(server, p.x + dx, p.y + 0.6, p.z, stack);
        item.setDeltaMovement(dx * 0.1, 0.2, 0.0);
        item.setUnlimitedLifetime();
        item.setInvulnerable(true);
        item.setGlowingTag(true);
        server.addFreshEntity(item);
    }

    private static boolean isSafeDropPosition(ServerLevel server, Vec3 p) {
        BlockPos pos = BlockPos.containing(p);
        return server.isLoaded(pos)
                && p.y > server.getMinBuildHeight() + 2
                && !server.getFluidState(pos).is(FluidTags.LAVA)
                && !server.getFluidState(pos.above()).is(FluidTags.LAVA);
    }

    // -------------------------------------------------------------------------
    // AI 틱 — 잠자기 / 깨어나기 / 재설정
    // -------------------------------------------------------------------------

    @Override
    protected void customServerAiStep() {
        // Runs on the server only. Everything after the death and out-of-battle branches is combat
        // logic.
        super.customServerAiStep();

        // The previous value is passed in so BossMusicEngagement.compute can build on it.
        if (tickCount % 10 == 0) {
            this.entityData.set(DATA_MUSIC_PLAYERS,
                    com.daldatia.entity.BossMusicEngagement.compute(this, this.entityData.get(DATA_MUSIC_PLAYERS)));
        }

        if (homePos == null) {
            homePos = blockPosition();
        }
        // During the death sequence this reads 1/300, but the bar is hidden then.
        bossEvent.setProgress(getHealth() / getMaxHealth());

        // The death sequence takes priority over everything else and skips the reset and retarget
        // logic.
        if (deathTicks > 0) {
            tickDeathSequence();
            return;
        }

        if (!isBattleStarted()) {
            tickPeaceful();
            return;
        }

        // A difficulty change to peaceful mid-fight resets the battle on the next tick.
        if (level().getDifficulty() == Difficulty.PEACEFUL) {
            resetBattle();
            return;
        }

        // Both tickers run every tick and each returns at once when its countdown is 0. They only
        // overlap if both were set together.
        tickWake();
        tickPhase2Transition();

        // Fires once, the first time health is at or below 150 in phase 1. A running transition
        // blocks restarts, and afterwards the phase is 2.
        if (phase2Ticks <= 0 && isAlive()
                && getPhase() == ReaperPhase.PHASE_1 && getHealth() <= 150.0f) {
            startPhase2Transition();
        }

        // Summons are maintained once every 20 ticks.
        if (tickCount % 20 == 0) {
            ReaperSummons.maintain(this);
        }

        // When the current target is gone or invalid, the nearest valid player within 32 blocks is
        // taken. If none is found, the target is cleared to null.
        if (!isValidTarget(getTarget())) {
            Player retarget = level().getNearestPlayer(this.getX(), this.getY(), this.getZ(),
                    RETARGET_RADIUS, e -> e instanceof LivingEntity le && isValidTarget(le));
            this.setTarget(retarget);
        }

        // 감지 범위 안에 플레이어나 적대 몹이 없는 상태가 이어지면 전투를 초기화한다.
        Player playerInRange = level().getNearestPlayer(this.getX(), this.getY(), this.getZ(),
                RESET_RADIUS, e -> e instanceof LivingEntity le && isValidTarget(le));
        boolean hasEnemy = playerInRange != null
                || !BossMobTargeting.nearbyVictims(this, RESET_RADIUS, 1).isEmpty();
        // Any player or hostile victim in range resets the counter. After 200 empty ticks in a row
        // the battle resets.
        noPlayerTicks = hasEnemy ? 0 : noPlayerTicks + 1;
        if (noPlayerTicks >= RESET_AFTER_TICKS) {
            resetBattle();
        }
    }

    /**
     * An awake boss outside battle goes back to sleep once its horizontal distance squared to the
     * home block centre is at most 4, meaning within 2 blocks. A null home counts as home.
     */
    private void tickPeaceful() {
        if (!isNapping()) {
            // 집에 돌아오면 다시 잠든다.
            boolean home = this.homePos == null || this.distanceToSqr(
                    this.homePos.getX() + 0.5, this.getY(), this.homePos.getZ() + 0.5) <= 4.0;
            if (home) {
                setNapping(true);
            }
            return;
        }
        // While napping, the boss stays put, puffs particles every 30 ticks and snores every 70.
        this.getNavigation().stop();
        if (level() instanceof ServerLevel server) {
            if (tickCount % 30 == 0) {
                server.sendParticles(ParticleTypes.CLOUD, this.getX(), this.getY() + 2.0,
                        this.getZ(), 2, 0.15, 0.1, 0.15, 0.01);
                server.sendParticles(ParticleTypes.SOUL, this.getX(), this.getY() + 2.3,
                        this.getZ(), 1, 0.2, 0.1, 0.2, 0.01);
            }
            if (tickCount % 70 == 0) {
                this.playSound(ModSounds.REAPER_SNORE.get(), 0.8f, 1.0f);
            }
        }
    }

    // -------------------------------------------------------------------------
    // 보스 바
    // -------------------------------------------------------------------------

    @Override
    public void startSeenByPlayer(ServerPlayer player) {
        // Tracking players are added to the bar whether or not it is visible. Visibility is
        // switched separately.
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
        // Keeps the boss bar title in step with a renamed boss.
        super.setCustomName(name);
        bossEvent.setName(getDisplayName());
    }

    // -------------------------------------------------------------------------
    // Save/load
    // -------------------------------------------------------------------------

    @Override
    public void addAdditionalSaveData(CompoundTag tag) {
        // The countdowns are saved, so a reload resumes a wake, transition or death sequence where
        // it stopped.
        super.addAdditionalSaveData(tag);
        tag.putBoolean("BattleStarted", isBattleStarted());
        tag.putBoolean("Napping", isNapping());
        tag.putInt("ReaperPhase", getPhase().getId());
        tag.putInt("WakeTicks", wakeTicks);
        tag.putInt("Phase2Ticks", phase2Ticks);
        tag.putInt("DeathTicks", deathTicks);
        tag.putBoolean("RewardsDropped", rewardsDropped);
        if (killerId != null) {
            tag.putUUID("KillerId", killerId);
        }
        if (homePos != null) {
            tag.putInt("HomeX", homePos.getX());
            tag.putInt("HomeY", homePos.getY());
            tag.putInt("HomeZ", homePos.getZ());
        }
    }

    @Override
    public void readAdditionalSaveData(CompoundTag tag) {
        // The load rebuilds the synced slots directly, without setNapping or setState.
        super.readAdditionalSaveData(tag);
        boolean battle = tag.getBoolean("BattleStarted");
        this.entityData.set(DATA_BATTLE, battle);
        // Napping 태그가 없으면 전투 중이 아닐 때 잠든 것으로 시작한다
        this.entityData.set(DATA_NAPPING, tag.contains("Napping")
                ? tag.getBoolean("Napping") : !battle);
        wakeTicks = tag.getInt("WakeTicks");
        // Passing the id through byId and back maps the stored value to a phase that
        // ReaperPhase.byId accepts.
        if (tag.contains("ReaperPhase")) {
            this.entityData.set(DATA_PHASE, ReaperPhase.byId(tag.getInt("ReaperPhase")).getId());
        }
        phase2Ticks = tag.getInt("Phase2Ticks");
        deathTicks = tag.getInt("DeathTicks");
        rewardsDropped = tag.getBoolean("RewardsDropped");
        if (tag.hasUUID("KillerId")) {
            killerId = tag.getUUID("KillerId");
        }
        // 저장된 틱 값으로 상태를 복원한다. 죽음 시퀀스 중이면 보스 바를 숨긴다.
        ReaperState restored;
        // In battle, the state is WAKING if a wake was pending, PHASE_SPIN if a transition was
        // pending, and CHASE otherwise. Outside battle it follows napping.
        if (battle) {
            restored = wakeTicks > 0 ? ReaperState.WAKING
                    : phase2Ticks > 0 ? ReaperState.PHASE_SPIN : ReaperState.CHASE;
        } else {
            restored = isNapping() ? ReaperState.NAP : ReaperState.AWAKE;
        }
        // A saved death sequence overrides the state with the one at its elapsed tick and keeps
        // the boss bar hidden.
        if (deathTicks > 0) {
            restored = ReaperDeathSequence.stateAt(132 - deathTicks);
            battle = false;
        }
        this.entityData.set(DATA_STATE, restored.ordinal());
        if (tag.contains("HomeX")) {
            homePos = new BlockPos(tag.getInt("HomeX"), tag.getInt("HomeY"), tag.getInt("HomeZ"));
        }
        this.bossEvent.setVisible(battle);
        if (this.hasCustomName()) {
            bossEvent.setName(this.getDisplayName());
        }
    }

    // -------------------------------------------------------------------------
    // 애니메이션 상태
    // -------------------------------------------------------------------------

    @Override
    public void tick() {
        // The server publishes the animation each tick and the client only reads and interpolates
        // it.
        super.tick();
        if (level().isClientSide) {
            clientAnimTick();
        } else {
            syncAnimation();
        }
    }

    /**
     * Client-side interpolation endpoints. clientAnimId starts at -2, below every synced id (-1 or
     * higher), so the first client tick always snaps.
     */
    private float animTimePrev;
    private float animTimeCur;
    private int clientAnimId = -2;

    /**
     * Both time endpoints are set to the same value, so the new pose shows without blending from
     * the previous one.
     */
    public void setIllusionPose(int animId, float time) {
        this.entityData.set(DATA_ANIM, animId);
        this.animTimePrev = time;
        this.animTimeCur = time;
    }

    /** {@link com.daldatia.entity.reaper.ReaperAnim} 오디널, 또는 {@code -1} (없음). */
    public int getAnimId() {
        return this.entityData.get(DATA_ANIM);
    }

    /** 부분 틱으로 보간된 애니메이션 시간. */
    public float getAnimTime(float partialTick) {
        // For example, prev 10, cur 11 and partialTick 0.5 give 10.5.
        return Mth.lerp(partialTick, animTimePrev, animTimeCur);
    }

    private void clientAnimTick() {
        int id = this.entityData.get(DATA_ANIM);
        float serverTime = this.entityData.get(DATA_ANIM_TIME);
        // 애니메이션이 바뀌거나 시간이 크게 어긋나면 보간 없이 바로 맞춘다
        if (id != clientAnimId || Math.abs(serverTime - animTimeCur) > 6.0f) {
            // Snapping avoids a long blend. For example, a local time of 12 against a server time
            // of 20 differs by 8, which is more than 6, so it snaps to 20.
            animTimePrev = serverTime;
            animTimeCur = serverTime;
            clientAnimId = id;
        } else {
            // Normal case: the previous value shifts back and the new server time becomes the
            // current one.
            animTimePrev = animTimeCur;
            animTimeCur = serverTime;
        }
    }

    /**
     * The priority is death, then phase 2 transition, then wake, then the current attack. Each
     * scripted time is the number of ticks elapsed since that countdown started.
     */
    private void syncAnimation() {
        ReaperAnim anim;
        float time;
        if (deathTicks > 0) {
            anim = ReaperAnim.DEATH;
            time = 132 - deathTicks;
        } else if (phase2Ticks > 0) {
            anim = ReaperAnim.PHASE2_TRANSITION;
            time = PHASE2_TRANSITION_TICKS - phase2Ticks;
        } else if (wakeTicks > 0) {
            anim = ReaperAnim.WAKE_UP;
            time = WAKE_TICKS - wakeTicks;
        } else {
            anim = attackManager.getAnim();
            time = attackManager.getAnimTime();
        }
        // A null attack animation is sent as -1.
        this.entityData.set(DATA_ANIM, anim == null ? -1 : anim.ordinal());
        this.entityData.set(DATA_ANIM_TIME, time);
    }

    // -------------------------------------------------------------------------
    // 디스폰 / 사운드
    // -------------------------------------------------------------------------

    @Override
    public boolean removeWhenFarAway(double distanceToClosestPlayer) {
        // The boss never despawns for being far from players.
        return false;
    }

    @Override
    protected SoundEvent getHurtSound(DamageSource source) {
        return ModSounds.REAPER_HURT.get();
    }

    @Override
    protected SoundEvent getDeathSound() {
        // 죽음 시퀀스 중에는 기본 죽음 소리를 내지 않는다.
        if (isDying()) return null;
        return ModSounds.REAPER_DEATH.get();
    }
}
