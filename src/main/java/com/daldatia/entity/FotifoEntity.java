/*
 * Runs a two-phase boss mob. It waits on its throne until a survival player right-clicks it, then
 * fights. Its first death is replaced by a transformation, and its second death plays a staged
 * death sequence before it drops rewards and removes itself. The server drives everything from
 * customServerAiStep: a synced state value (waiting, stand-up, chase, attack, transition, death)
 * picks the per-tick routine, while the countdown fields move it forward. Lethal damage is routed
 * through hurt, isInvulnerableTo and die into startTransition or startDeathSequence instead of a
 * vanilla death. Attacks are delegated to a FotifoAttackManager, and resetBattle sends the boss
 * back to its recorded throne when difficulty is peaceful or the area stays empty for 200 ticks.
 * Every server tick also publishes an animation id and time that the client interpolates, and the
 * NBT data keeps the timers from which the state is rebuilt on load.
 */
package com.daldatia.entity;

import com.daldatia.DaldaTiaMod;
import com.daldatia.entity.fotifo.FotifoAnim;
import com.daldatia.entity.fotifo.FotifoAttackManager;
import com.daldatia.entity.fotifo.FotifoCombatGoal;
import com.daldatia.entity.fotifo.FotifoPhase;
import com.daldatia.entity.fotifo.FotifoRewards;
import com.daldatia.entity.fotifo.FotifoState;

import java.util.HashSet;
import java.util.Set;
import java.util.UUID;

import net.minecraft.core.BlockPos;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.nbt.NbtUtils;
import net.minecraft.network.chat.Component;
import net.minecraft.network.syncher.EntityDataAccessor;
import net.minecraft.network.syncher.EntityDataSerializers;
import net.minecraft.network.syncher.SynchedEntityData;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerBossEvent;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.tags.DamageTypeTags;
import net.minecraft.util.Mth;
import net.minecraft.world.BossEvent;
import net.minecraft.world.Difficulty;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.damagesource.DamageTypes;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.ai.attributes.AttributeInstance;
import net.minecraft.world.entity.ai.attributes.AttributeModifier;
import net.minecraft.world.entity.ai.attributes.AttributeSupplier;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.ai.goal.FloatGoal;
import net.minecraft.world.entity.ai.goal.target.HurtByTargetGoal;
import net.minecraft.world.entity.monster.Monster;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.Vec3;

/**
 * Fotifo — боевая форма финального босса.
 *
 * Жизненный цикл:
 * <pre>
 *  ожидание на троне → правый клик → duelist
 *     ↓  STAND_UP (анимация takeoff, иммунитет)
 *  фаза 1 (бой)
 *     ↓  HP→0
 *  ТРАНСФОРМАЦИЯ (анимация трансформации, иммунитет)
 *     ↓  дожидается конца анимации
 *  фаза 2 (бой, HP восстановлен)
 *     ↓  HP→0
 *  ФИНАЛЬНАЯ СМЕРТЬ (анимация смерти, иммунитет)
 *     ↓  дожидается конца анимации
 *  награды + удаление
 * </pre>
 * Без игроков рядом или в мирном режиме босс возвращается на трон.
 */
public class FotifoEntity extends Monster implements BossMusicSource {

    // ================= СТАТЫ =================
    public static final double MAX_HEALTH = 250.0;
    public static final double ATTACK_DAMAGE = 9.0;
    public static final double ARMOR = 7.0;
    public static final double MOVEMENT_SPEED = 0.30;
    public static final float HITBOX_WIDTH = 1.0f;
    public static final float HITBOX_HEIGHT = 2.6f;

    /**
     * The stand-up lasts exactly as long as the takeoff animation, so the chase begins when
     * syncAnimation's takeoff timeline (STAND_UP_TICKS - standUpTicks) reaches its end.
     */
    public static final int STAND_UP_TICKS = FotifoAnim.TAKEOFF.ticks();
    /**
     * 15 seconds at 20 ticks per second, i.e. 300 calls of tickTransition with t running from 0 to
     * 299 before finishTransition.
     */
    public static final int TRANSITION_TICKS = 15 * 20;
    /** Тик трансформации, на котором прячется боссбар. */
    private static final int TRANSITION_SILENCE_TICK = 4;
    /** Тик трансформации со звуком оживления. */
    private static final int TRANSITION_REVIVE_TICK = 220;

    /** Множитель урона, пока босс беззащитен. */
    public static final float DEFENSELESS_DAMAGE_MULTIPLIER = 1.5f;
    /**
     * Key of the transient knockback-resistance modifier: startDefenseless checks it to avoid
     * adding a second copy, and endDefenseless removes by the same key.
     */
    private static final ResourceLocation DEFENSELESS_KNOCKBACK_ID = DaldaTiaMod.id("fotifo_defenseless_knockback");

    /** Сколько тиков босс без целей рядом — и он уходит на трон. */
    private static final int RESET_AFTER_TICKS = 200;
    /**
     * Radius of the empty-area check in customServerAiStep; it is larger than RETARGET_RADIUS, so
     * a player can be out of targeting range and still keep the fight from resetting.
     */
    private static final double RESET_RADIUS = 64.0;
    /**
     * Range for choosing a new target; updateTarget keeps an existing one out to this plus 24
     * blocks (72), so a target near 48 blocks is not dropped and reacquired every tick.
     */
    private static final double RETARGET_RADIUS = 48.0;

    // ================= СИНХРОНИЗИРУЕМЫЕ ПОЛЯ =================
    private static final EntityDataAccessor<Boolean> DATA_BATTLE =
            SynchedEntityData.defineId(FotifoEntity.class, EntityDataSerializers.BOOLEAN);
    /**
     * Holds FotifoState.ordinal(); this value is never written to NBT, and readAdditionalSaveData
     * rebuilds it from the saved timers.
     */
    private static final EntityDataAccessor<Integer> DATA_STATE =
            SynchedEntityData.defineId(FotifoEntity.class, EntityDataSerializers.INT);
    /**
     * Holds FotifoPhase.getId(), which getPhase maps back through FotifoPhase.byId; it selects the
     * boss-bar styling and what die does with lethal damage.
     */
    private static final EntityDataAccessor<Integer> DATA_PHASE =
            SynchedEntityData.defineId(FotifoEntity.class, EntityDataSerializers.INT);
    /** id текущей анимации иллюзии (-1 — нет) + таймлайн в тиках, для интерполяции. */
    private static final EntityDataAccessor<Integer> DATA_ANIM =
            SynchedEntityData.defineId(FotifoEntity.class, EntityDataSerializers.INT);
    /**
     * Written every server tick by syncAnimation; isMusicOn reads it too, so the client sees the
     * death-sequence music cutoff on the same tick as the server.
     */
    private static final EntityDataAccessor<Float> DATA_ANIM_TIME =
            SynchedEntityData.defineId(FotifoEntity.class, EntityDataSerializers.FLOAT);
    /** Строка UUID игроков, которые слышат музыку этого босса. */
    private static final EntityDataAccessor<String> DATA_MUSIC_PLAYERS =
            SynchedEntityData.defineId(FotifoEntity.class, EntityDataSerializers.STRING);

    // ================= СЕРВЕРНОЕ СОСТОЯНИЕ =================
    private final Set<UUID> participants = new HashSet<>();
    /**
     * Created blue, but setPhase replaces its name and colour whenever a phase is applied; viewers
     * are added and removed as players start or stop tracking the entity.
     */
    private final ServerBossEvent bossEvent = new ServerBossEvent(
            getDisplayName(), BossEvent.BossBarColor.BLUE, BossEvent.BossBarOverlay.PROGRESS);

    /**
     * Return point for resetBattle; it is filled on the first server AI step from the current
     * block position unless NBT supplied it.
     */
    private BlockPos thronePos;
    private float throneYaw;
    /**
     * UUID of the player who started the duel; updateTarget prefers this player while within
     * RETARGET_RADIUS, and it is saved so the preference survives a reload.
     */
    private UUID duelistId;
    private final FotifoAttackManager attackManager = new FotifoAttackManager(this);

    /**
     * Countdowns for stand-up, transition and defenselessness; the first two are saved and decide
     * on load which state the boss resumes in.
     */
    private int standUpTicks;
    private int transitionTicks;
    private int defenselessTicks;
    /**
     * When true, die skips both staged deaths and performs a vanilla death.
     */
    private boolean finishingDeath;
    /**
     * Counts up from 1 during the final death; 0 means the sequence has not started, which
     * readAdditionalSaveData relies on to restore DEATH.
     */
    private int deathTicks;
    /**
     * Saved guard, so finishDeath hands out rewards only once, even if it is entered again or the
     * entity is reloaded mid-sequence.
     */
    private boolean rewardGiven;
    /**
     * Written only through setUltimateRunning; clearCombatState resets it whenever combat is
     * interrupted.
     */
    private boolean ultimateRunning;
    /**
     * Consecutive server AI steps with no valid player or victim nearby; any presence resets it to
     * 0, and reaching RESET_AFTER_TICKS resets the battle.
     */
    private int noPlayerTicks;

    /**
     * Client-side interpolation endpoints: the previous and the current synced animation time,
     * blended by getAnimTime.
     */
    private float animTimePrev;
    private float animTimeCur;
    /** Последний прочитанный клиентом id анимации — при смене отсчёт не интерполируется. */
    private int clientAnimId = -2;

    /**
     * Ticks of the final death sequence, used by tickDeathSequence and isMusicOn.
     */
    public static final int DEATH_HEART_TICK = 37;
    public static final int DEATH_POP_TICK = 58;
    public static final int DEATH_IMPACT_TICK = 88;

    /**
     * Persistence, together with the removeWhenFarAway and shouldDespawnInPeaceful overrides,
     * keeps the boss in the world; its bar stays hidden until startDuel shows it.
     */
    public FotifoEntity(EntityType<? extends FotifoEntity> type, Level level) {
        super(type, level);
        this.setPersistenceRequired();
        this.xpReward = 120;
        this.bossEvent.setVisible(false);
    }

    /**
     * Base attributes for registration; the 0.6 knockback resistance is what startDefenseless's
     * -1.0 modifier cancels, and the 64-block follow range matches RESET_RADIUS.
     */
    public static AttributeSupplier.Builder createAttributes() {
        return Monster.createMonsterAttributes()
                .add(Attributes.MAX_HEALTH, MAX_HEALTH)
                .add(Attributes.ATTACK_DAMAGE, ATTACK_DAMAGE)
                .add(Attributes.ARMOR, ARMOR)
                .add(Attributes.MOVEMENT_SPEED, MOVEMENT_SPEED)
                .add(Attributes.FOLLOW_RANGE, 64.0)
                .add(Attributes.KNOCKBACK_RESISTANCE, 0.6);
    }

    @Override
    protected void registerGoals() {
        // FloatGoal outranks the combat goal, so staying afloat in liquid takes priority.
        this.goalSelector.addGoal(0, new FloatGoal(this));
        this.goalSelector.addGoal(1, new FotifoCombatGoal(this));
        // Retaliation is wrapped so that hits taken while waiting on the throne never choose a
        // target; it only activates after the battle has started.
        this.targetSelector.addGoal(1, new HurtByTargetGoal(this) {
            @Override
            public boolean canUse() {
                return FotifoEntity.this.isBattleStarted() && super.canUse();
            }
        });
        // The BossMobTargeting goal gets the same isBattleStarted gate as its condition.
        this.targetSelector.addGoal(3, BossMobTargeting.goal(this, this::isBattleStarted));
    }

    @Override
    protected void defineSynchedData(SynchedEntityData.Builder builder) {
        super.defineSynchedData(builder);
        // The defaults describe an idle boss: no music listeners, no battle, WAIT state, phase 1
        // and no animation (-1).
        builder.define(DATA_MUSIC_PLAYERS, "");
        builder.define(DATA_BATTLE, false);
        builder.define(DATA_STATE, FotifoState.WAIT.ordinal());
        builder.define(DATA_PHASE, FotifoPhase.PHASE_1.getId());
        builder.define(DATA_ANIM, -1);
        builder.define(DATA_ANIM_TIME, 0f);
    }

    // ================= ПУБЛИЧНЫЕ ГЕТТЕРЫ =================

    public boolean isBattleStarted() {
        return this.entityData.get(DATA_BATTLE);
    }

    /**
     * Reads the synced ordinal, so client and server agree; setState and readAdditionalSaveData
     * are what write it.
     */
    public FotifoState getState() {
        return FotifoState.byId(this.entityData.get(DATA_STATE));
    }

    public void setState(FotifoState state) {
        this.entityData.set(DATA_STATE, state.ordinal());
    }

    public FotifoPhase getPhase() {
        return FotifoPhase.byId(this.entityData.get(DATA_PHASE));
    }

    /** Сидит на троне и ждёт вызова. */
    public boolean isWaiting() {
        return getState() == FotifoState.WAIT;
    }

    /**
     * Играет ли музыка боя: весь бой, кроме трансформации, а в финальной
     * смерти — только до 58 тика анимации.
     */
    public boolean isMusicOn() {
        // This is the same tick as the t == DEATH_POP_TICK burst in tickDeathSequence,
        // so the music stops as the boss bar hides. It reads the synced animation time, which in
        // DEATH equals deathTicks, so the client sees the same cutoff.
        if (getState() == FotifoState.DEATH && this.entityData.get(DATA_ANIM_TIME) >= DEATH_POP_TICK) {
            return false;
        }
        // Outside the death cutoff, music follows the battle flag except during TRANSITION:
        // STAND_UP and CHASE return true, while WAIT returns false because the flag is off.
        return isBattleStarted() && getState() != FotifoState.TRANSITION;
    }

    /** Проигрывается финальная смерть. */
    public boolean isDying() {
        return getState() == FotifoState.DEATH;
    }

    /**
     * Returns the field itself, so changes a caller makes alter who counts as having landed a hit.
     */
    public Set<UUID> getParticipants() {
        return participants;
    }

    public boolean isTransitioning() {
        return getState() == FotifoState.TRANSITION;
    }

    /** Беззащитен: урон по нему усилен, сопротивление отбрасыванию снято. */
    public boolean isDefenseless() {
        return defenselessTicks > 0;
    }

    /**
     * Math.max keeps the longer window, so a 20-tick call during a 60-tick window changes nothing.
     * The -1.0 additive modifier pulls the base 0.6 resistance to -0.4, and hasModifier stops a
     * second copy from stacking.
     */
    public void startDefenseless(int ticks) {
        defenselessTicks = Math.max(defenselessTicks, ticks);
        AttributeInstance knockback = getAttribute(Attributes.KNOCKBACK_RESISTANCE);
        if (knockback != null && !knockback.hasModifier(DEFENSELESS_KNOCKBACK_ID)) {
            knockback.addTransientModifier(new AttributeModifier(
                    DEFENSELESS_KNOCKBACK_ID, -1.0, AttributeModifier.Operation.ADD_VALUE));
        }
        getNavigation().stop();
    }

    /**
     * Zeroes the countdown and drops the modifier; customServerAiStep calls it when the countdown
     * runs out, and clearCombatState calls it on every interruption.
     */
    public void endDefenseless() {
        defenselessTicks = 0;
        AttributeInstance knockback = getAttribute(Attributes.KNOCKBACK_RESISTANCE);
        if (knockback != null) knockback.removeModifier(DEFENSELESS_KNOCKBACK_ID);
    }

    // ================= СОСТОЯНИЕ БОЯ =================

    public boolean isUltimateRunning() {
        return ultimateRunning;
    }

    public void setUltimateRunning(boolean running) {
        this.ultimateRunning = running;
    }

    /** Сбрасывает текущую атаку, ульт, беззащитность и снаряды. */
    private void clearCombatState() {
        // Shared teardown for transition, death, reset and removal: it interrupts the attack
        // manager, turns gravity back on and discards this boss's projectiles.
        attackManager.interrupt();
        ultimateRunning = false;
        endDefenseless();
        setNoGravity(false);
        FotifoProjectileEntity.discardAll(this);
    }

    /** Разворот тела в сторону точки по горизонтали (дистанция значения не имеет). */
    public void faceToward(Vec3 pos) {
        double dx = pos.x - getX();
        double dz = pos.z - getZ();
        // Skips points within 0.001 blocks horizontally (squared distance below 1e-6), where no
        // direction exists, such as a point straight above.
        if (dx * dx + dz * dz < 1.0e-6) return;
        // Converts the math angle to Minecraft yaw, where 0 faces +z: a point due +z gives atan2 =
        // 90° and yaw 0, and a point due +x gives 0° and yaw -90.
        float yaw = (float) (Mth.atan2(dz, dx) * (180.0 / Math.PI)) - 90f;
        // Entity, body and head yaw are set together, so all three agree at once.
        setYRot(yaw);
        yBodyRot = yaw;
        yHeadRot = yaw;
    }

    // ================= ВАЛИДАЦИЯ ЦЕЛИ =================

    @Override
    public boolean canBeAffected(MobEffectInstance effect) {
        // Poison is refused outright; every other effect still goes through the vanilla checks.
        return !effect.is(MobEffects.POISON) && super.canBeAffected(effect);
    }

    public float getAttackDamage() {
        return (float) getAttributeValue(Attributes.ATTACK_DAMAGE);
    }

    public BlockPos getThronePos() {
        return thronePos;
    }

    @Override
    public String getMusicPlayers() {
        // Exposes the UUID string that customServerAiStep refreshes every 10 ticks; it is empty
        // outside the battle.
        return this.entityData.get(DATA_MUSIC_PLAYERS);
    }

    /** Боссу интересны только обычные живые игроки — не спектаторы и не креатив. */
    public static boolean isValidTarget(LivingEntity target) {
        // Null and dead entities fail; any other living entity passes unless it is a player in
        // spectator or creative mode.
        if (target == null || !target.isAlive()) return false;
        return !(target instanceof Player player && (player.isSpectator() || player.isCreative()));
    }

    // ================= ПРАВЫЙ КЛИК = ВЫЗОВ НА ДУЭЛЬ =================

    @Override
    public InteractionResult mobInteract(Player player, InteractionHand hand) {
        // Only the main hand counts, so one right click is handled once rather than once per hand.
        if (hand != InteractionHand.MAIN_HAND) {
            return InteractionResult.PASS;
        }
        // Once the fight has begun, clicks fall through to normal interaction.
        if (isBattleStarted()) {
            return InteractionResult.PASS;
        }
        // The client only reports success so the arm swings; every real decision is made on the
        // server below.
        if (level().isClientSide) {
            return InteractionResult.SUCCESS;
        }
        if (!isAlive()) {
            return InteractionResult.CONSUME;
        }
        // Each refusal returns CONSUME with an action-bar message, so the click is used up without
        // starting a duel.
        if (level().getDifficulty() == Difficulty.PEACEFUL) {
            player.displayClientMessage(
                    Component.translatable("message.daldatia.fotifo_peaceful"), true);
            return InteractionResult.CONSUME;
        }
        if (!isValidTarget(player)) {
            player.displayClientMessage(Component.translatable("message.daldatia.fotifo_survival_only"), true);
            return InteractionResult.CONSUME;
        }
        startDuel(player);
        return InteractionResult.CONSUME;
    }

    /**
     * Order matters: the battle flag is set before setTarget, because the overridden setTarget
     * throws away any target while the flag is off. Health is refilled and participants are
     * cleared, so nothing carries over from an abandoned fight.
     */
    private void startDuel(Player starter) {
        this.entityData.set(DATA_BATTLE, true);
        setPhase(FotifoPhase.PHASE_1);
        this.duelistId = starter.getUUID();
        this.participants.clear();
        this.noPlayerTicks = 0;

        this.standUpTicks = STAND_UP_TICKS;
        setState(FotifoState.STAND_UP);
        setHealth(getMaxHealth());
        this.bossEvent.setVisible(true);
        getNavigation().stop();
        setTarget(starter);

        playSound(SoundEvents.PHANTOM_AMBIENT, 2.0F, 0.6F);
    }

    // ================= ПОДЪЁМ В БОЙ =================

    private void tickStandUp() {
        // While standing up, the boss stays in place and only turns to watch its target;
        // isInvulnerableTo makes it immune for the whole stretch.
        getNavigation().stop();
        LivingEntity target = getTarget();
        if (target != null) {
            getLookControl().setLookAt(target, 30, 30);
        }
        // Decrement first: with STAND_UP_TICKS = N, the N-th call switches to CHASE.
        if (--standUpTicks <= 0) {
            setState(FotifoState.CHASE);
        }
    }

    // ================= ФАЗЫ И ТРАНСФОРМ =================

    private void setPhase(FotifoPhase phase) {
        // Phase 2 gets the translated second-phase title in red, and phase 1 gets the display name
        // in pink; this replaces the blue the bar was created with.
        this.entityData.set(DATA_PHASE, phase.getId());
        if (phase == FotifoPhase.PHASE_2) {
            this.bossEvent.setName(Component.translatable("entity.daldatia.fotifo.phase2"));
            this.bossEvent.setColor(BossEvent.BossBarColor.RED);
        } else {
            this.bossEvent.setName(getDisplayName());
            this.bossEvent.setColor(BossEvent.BossBarColor.PINK);
        }
    }

    /** Первая смерть: HP держится на 1, стартует анимация трансформации и таймер. */
    private void startTransition() {
        // Works only on the server and only once from phase 1; when a transformation is already
        // running, later calls from die return here while die still puts health back to 1.
        if (level().isClientSide) return;
        if (getPhase() != FotifoPhase.PHASE_1 || isTransitioning()) return;

        clearCombatState();
        // Health 1 keeps the entity alive after die was entered at zero health; tickTransition
        // pins it there on every call.
        setHealth(1.0f);
        this.transitionTicks = TRANSITION_TICKS;
        setState(FotifoState.TRANSITION);
        setTarget(null);
        getNavigation().stop();
        // Horizontal motion is cancelled but vertical motion is kept, so the boss can still fall
        // and land.
        setDeltaMovement(0.0, getDeltaMovement().y, 0.0);
        playSound(SoundEvents.PHANTOM_DEATH, 3.0F, 0.6F);
    }

    /**
     * Runs on each server step in TRANSITION; isInvulnerableTo rejects ordinary damage in this
     * state, so health changes only through these explicit setHealth calls.
     */
    private void tickTransition() {
        getNavigation().stop();
        setDeltaMovement(0.0, getDeltaMovement().y, 0.0);
        setHealth(1.0f); // HP удерживается на 1 всю трансформацию

        // Elapsed ticks, starting at t = 0 on the first call: the bar hides on the fifth call
        // (transitionTicks 296), and the revive sound plays at t = 220 (transitionTicks 80).
        int t = TRANSITION_TICKS - transitionTicks;

        // Боссбар прячется в начале трансформации.
        if (t == TRANSITION_SILENCE_TICK) bossEvent.setVisible(false);

        // Звук оживления ближе к концу трансформации.
        if (t == TRANSITION_REVIVE_TICK) playSound(SoundEvents.PHANTOM_AMBIENT, 2.5F, 0.5F);

        // Completes on the 300th call, when the countdown reaches zero.
        if (--transitionTicks <= 0) {
            finishTransition();
        }
    }

    /**
     * Gives the boss a full second life: phase 2 styling, full health, the bar shown at 100% and
     * back to chase. The next lethal hit then goes to startDeathSequence.
     */
    private void finishTransition() {
        transitionTicks = 0;
        setPhase(FotifoPhase.PHASE_2);
        setHealth(getMaxHealth());
        this.bossEvent.setProgress(1.0F);
        this.bossEvent.setVisible(true);
        setState(FotifoState.CHASE);

        playSound(SoundEvents.PHANTOM_AMBIENT, 3.0F, 0.7F);

    }

    /** Длина финальной анимации смерти в тиках. */
    public static final int DEATH_END_TICK = FotifoAnim.DEATH_PHASE2.ticks();

    // ================= ФИНАЛЬНАЯ СМЕРТЬ =================

    private void startDeathSequence() {
        // Does nothing on the client or when the boss is already dying.
        if (level().isClientSide || isDying()) return;
        clearCombatState();

        setHealth(1.0f);
        // Starts at 1 so that deathTicks > 0 marks the sequence as running when saved;
        // tickDeathSequence increments before it reads, so its first t is 2.
        this.deathTicks = 1;
        setState(FotifoState.DEATH);
        setTarget(null);
        getNavigation().stop();
        setDeltaMovement(0.0, getDeltaMovement().y, 0.0);
    }

    /**
     * Each call pins the boss in place at 1 health with an empty bar, advances deathTicks and
     * fires one-off effects on exact ticks. customServerAiStep returns straight after, so nothing
     * else runs while it is dying.
     */
    private void tickDeathSequence() {
        getNavigation().stop();
        setDeltaMovement(0.0, getDeltaMovement().y, 0.0);
        setHealth(1.0f);
        this.bossEvent.setProgress(0.0F);
        deathTicks++;
        // The same value is what syncAnimation sends as the DEATH_PHASE2 time, which keeps the
        // sounds and particles in step with the animation.
        int t = deathTicks;

        // Сердце.
        if (t == DEATH_HEART_TICK) playSound(SoundEvents.SLIME_SQUISH, 2.5F, 0.5F);

        // Разрыв: боссбар прячется, звуки и частицы.
        if (t == DEATH_POP_TICK) {
            bossEvent.setVisible(false);
            playSound(SoundEvents.PHANTOM_DEATH, 3.0F, 0.5F);
            playSound(SoundEvents.SLIME_SQUISH, 3.0F, 0.3F);
            if (level() instanceof ServerLevel sl) {
                sl.sendParticles(ParticleTypes.DAMAGE_INDICATOR,
                        getX(), getY() + 1.2, getZ(), 30, 0.5, 0.5, 0.5, 0.3);
                sl.sendParticles(ParticleTypes.EXPLOSION,
                        getX(), getY() + 1.2, getZ(), 2, 0.3, 0.3, 0.3, 0.0);
            }
        }

        // Удар о землю.
        if (t == DEATH_IMPACT_TICK) {
            playSound(SoundEvents.ANVIL_LAND, 2.0F, 0.5F);
            if (level() instanceof ServerLevel sl) {
                sl.sendParticles(ParticleTypes.CLOUD,
                        getX(), getY() + 0.3, getZ(), 25, 0.8, 0.1, 0.8, 0.05);
            }
        }

        // Uses >= so that a value loaded past the end still finishes; an exact match would never
        // be hit again.
        if (t >= DEATH_END_TICK) {
            finishDeath();
        }
    }

    private void finishDeath() {
        // Rewards are given only on the server and only once; rewardGiven is saved, so a reload
        // during the final ticks cannot pay out twice.
        if (rewardGiven || !(level() instanceof ServerLevel sl)) return;
        rewardGiven = true;

        FotifoRewards.dropRewards(this, sl);
        FotifoRewards.awardKill(this, sl);

        clearCombatState();
        this.bossEvent.setVisible(false);
        this.bossEvent.removeAllPlayers();
        // Removal as KILLED goes through the overridden remove, which clears combat state again;
        // this ending does not go through die.
        remove(Entity.RemovalReason.KILLED);
    }

    // ================= СБРОС НА ТРОН =================

    /** Конец боя без победы: возврат на трон с полным HP. */
    private void resetBattle() {
        // Returns every combat field to its idle value. The battle flag is cleared before
        // setTarget(null), and health is refilled so the next duel starts fresh.
        clearCombatState();
        this.participants.clear();
        this.duelistId = null;
        this.standUpTicks = 0;
        this.transitionTicks = 0;
        this.noPlayerTicks = 0;

        this.entityData.set(DATA_BATTLE, false);
        setPhase(FotifoPhase.PHASE_1);
        setState(FotifoState.WAIT);
        this.bossEvent.setVisible(false);
        setTarget(null);
        getNavigation().stop();
        setHealth(getMaxHealth());
        setDeltaMovement(0, 0, 0);

        // With no recorded throne the boss stays where it is; otherwise it is placed at the block
        // centre (+0.5) with its original yaw.
        if (thronePos != null) {
            moveTo(thronePos.getX() + 0.5, thronePos.getY(), thronePos.getZ() + 0.5, throneYaw, 0);
        }
    }

    // ================= ТИКИ =================

    @Override
    protected void customServerAiStep() {
        // Server-side per-tick logic in a fixed order: music listeners, throne capture and bar
        // progress, then early exits for dying, idle and peaceful. After those come stand-up,
        // transition, defenselessness, attacks, retargeting and the empty-area reset.
        super.customServerAiStep();

        // BossMusicEngagement.compute receives the previous listener string and produces the new
        // one; outside the battle the string is cleared.
        if (tickCount % 10 == 0) {
            // Раз в 10 тиков пересчитываем слушателей музыки; вне боя их нет.
            this.entityData.set(DATA_MUSIC_PLAYERS,
                isBattleStarted()
                    ? BossMusicEngagement.compute(this, this.entityData.get(DATA_MUSIC_PLAYERS))
                    : "");
        }

        // The first server step records where the boss stands as its throne, unless NBT already
        // supplied one.
        if (thronePos == null) {
            this.thronePos = blockPosition();
            this.throneYaw = getYRot();
        }

        // Health divided by max health gives the bar fraction, e.g. 125 of 250 shows half; the
        // clamp keeps it within 0..1.
        this.bossEvent.setProgress(Mth.clamp(getHealth() / getMaxHealth(), 0f, 1f));

        // Dying is checked before the battle and peaceful checks, so once the final sequence
        // starts it cannot be reset to the throne.
        if (isDying()) {
            tickDeathSequence();
            return;
        }

        // An idle boss is held in place every tick: navigation is stopped and horizontal motion is
        // zeroed.
        if (!isBattleStarted()) {
            // Вне боя стоит на месте.
            getNavigation().stop();
            setDeltaMovement(0, getDeltaMovement().y, 0);
            return;
        }

        // Peaceful ends a running fight at once; mobInteract refuses new duels in peaceful as
        // well.
        if (level().getDifficulty() == Difficulty.PEACEFUL) {
            resetBattle();
            return;
        }

        // Not part of an else-chain: when stand-up finishes on this call the state is already
        // CHASE, so attacks and targeting below run in the same step.
        if (getState() == FotifoState.STAND_UP) {
            tickStandUp();
        }

        // Страховка: переход во вторую фазу, если HP в погоне опустился до 1.
        if (isTransitioning()) {
            tickTransition();
        } else if (getPhase() == FotifoPhase.PHASE_1 && isAlive()
                && getState() == FotifoState.CHASE && getHealth() <= 1.0f) {
            startTransition();
        }

        // The short-circuit means the decrement only happens while the count is positive; a
        // 40-tick window ends on the 40th step, when endDefenseless restores knockback resistance.
        if (defenselessTicks > 0 && --defenselessTicks == 0) {
            endDefenseless();
        }

        // Атаки ведутся только в погоне и во время атаки.
        if (getState() == FotifoState.CHASE || getState() == FotifoState.ATTACK) {
            // Attacks run only in CHASE or ATTACK, so waiting, stand-up and transition never start
            // one.
            if (level() instanceof ServerLevel sl) attackManager.tick(sl);
        }

        // Retargeting is skipped during TRANSITION, where startTransition cleared the target.
        if (!isTransitioning()) {
            updateTarget();
        }

        // Игроков нет — считаем тики; появилась хоть одна живая цель — сбрасываем счётчик.
        Player anyPlayer = level().getNearestPlayer(getX(), getY(), getZ(), RESET_RADIUS,
                target -> target instanceof LivingEntity living && isValidTarget(living));
        // The area counts as occupied if there is any valid player within 64 blocks or at least
        // one victim from BossMobTargeting.nearbyVictims.
        boolean hasEnemyNearby = anyPlayer != null
                || !BossMobTargeting.nearbyVictims(this, RESET_RADIUS, 1).isEmpty();
        noPlayerTicks = !hasEnemyNearby ? noPlayerTicks + 1 : 0;
        // After 200 empty steps in a row (10 seconds), the boss returns to its throne with full
        // health.
        if (noPlayerTicks >= RESET_AFTER_TICKS) {
            resetBattle();
        }
    }

    /** Поддерживает в бою цель для преследования — дуэлянт, либо ближайший игрок рядом. */
    private void updateTarget() {
        // The current target is kept while it is valid and within 72 blocks.
        if (isValidTarget(getTarget()) && distanceTo(getTarget()) <= RETARGET_RADIUS + 24.0) {
            return;
        }
        // If the duelist is offline (null from getPlayerByUUID), dead, in creative or too far, the
        // search falls through to the nearest player.
        Player duelist = duelistId == null ? null : level().getPlayerByUUID(duelistId);
        if (duelist != null && isValidTarget(duelist) && distanceTo(duelist) <= RETARGET_RADIUS) {
            setTarget(duelist);
            return;
        }
        // The nearest valid player within 48 blocks; null clears the target when nobody qualifies.
        Player nearest = level().getNearestPlayer(getX(), getY(), getZ(), RETARGET_RADIUS,
                target -> target instanceof LivingEntity living && isValidTarget(living));
        setTarget(nearest);
    }

    /** Вне боя цели нет. */
    @Override
    public void setTarget(LivingEntity target) {
        // Central gate: while the battle flag is off, every target becomes null, including targets
        // chosen by goals or vanilla code.
        super.setTarget(isBattleStarted() ? target : null);
    }

    // ================= УРОН/ИММУНИТЕТ =================

    @Override
    public boolean isInvulnerableTo(DamageSource source) {
        // Иммунитет вне активного боя пробивают только источники с BYPASSES_INVULNERABILITY.
        if (!source.is(DamageTypeTags.BYPASSES_INVULNERABILITY)) {
            // Ordinary damage does nothing in peaceful, before the duel, during stand-up, during
            // the transformation and while dying; only damage types tagged as bypassing
            // invulnerability get through.
            if (level().getDifficulty() == Difficulty.PEACEFUL
                    || !isBattleStarted()
                    || getState() == FotifoState.STAND_UP
                    || isTransitioning()
                    || isDying()) {
                return true;
            }
        }
        return super.isInvulnerableTo(source);
    }

    @Override
    public boolean hurt(DamageSource source, float amount) {
        // The attack manager can claim a hit by returning true; the hit then deals no damage and
        // hurt reports failure.
        if (!level().isClientSide && attackManager.onBossHurt(source, amount)) return false;
        // Applied before super.hurt, so armour and the vanilla checks work on the boosted amount:
        // 10 damage becomes 15 while defenseless.
        if (defenselessTicks > 0) amount *= DEFENSELESS_DAMAGE_MULTIPLIER;
        boolean hurt = super.hurt(source, amount);
        // Only hits that landed on the server and were caused by a non-spectator player, directly
        // or through something the player caused, add that player to participants.
        if (hurt && !level().isClientSide
                && source.getEntity() instanceof Player attacker && !attacker.isSpectator()) {
            participants.add(attacker.getUUID());
        }
        return hurt;
    }

    /**
     * Смерть в бою не настоящая: в фазе 1 запускает трансформацию, в фазе 2 —
     * финальную анимацию смерти. Падение из мира и источники с
     * BYPASSES_INVULNERABILITY убивают сразу.
     */
    @Override
    public void die(DamageSource source) {
        // The staged logic runs only on the server.
        if (level().isClientSide) return;

        // Forced deaths skip both stages: the finishingDeath flag, falling out of the world, or
        // any source tagged as bypassing invulnerability.
        boolean force = finishingDeath
                || source.is(DamageTypes.FELL_OUT_OF_WORLD)
                || source.is(DamageTypeTags.BYPASSES_INVULNERABILITY);
        // The first lethal damage in phase 1 becomes the transformation; health goes back to 1
        // even when startTransition returns early because one is already running.
        if (!force && isBattleStarted() && getPhase() == FotifoPhase.PHASE_1) {
            startTransition();
            setHealth(1.0f);
            return;
        }
        // Lethal damage in phase 2 starts the final sequence; the rewards come later from
        // finishDeath, not from this call.
        if (!force && isBattleStarted() && getPhase() == FotifoPhase.PHASE_2 && !isDying()) {
            startDeathSequence();
            return;
        }

        // Forced deaths and deaths outside a battle reach the real vanilla death here: combat
        // state is cleared first, and the bar is removed from every viewer afterwards.
        clearCombatState();
        super.die(source);
        this.bossEvent.setVisible(false);
        this.bossEvent.removeAllPlayers();
    }

    @Override
    public void remove(Entity.RemovalReason reason) {
        if (!level().isClientSide) {
            clearCombatState();
            // Combat state is cleared on every server-side removal, including unloading; viewers
            // are dropped from the bar only when the removal destroys the entity.
            if (reason.shouldDestroy()) {
                this.bossEvent.setVisible(false);
                this.bossEvent.removeAllPlayers();
            }
        }
        super.remove(reason);
    }

    @Override
    protected SoundEvent getHurtSound(DamageSource source) {
        return SoundEvents.PHANTOM_HURT;
    }

    @Override
    protected SoundEvent getDeathSound() {
        // The phase-1 lethal hit starts the transformation rather than a real death, so it plays
        // no death sound; startTransition plays its own.
        return getPhase() == FotifoPhase.PHASE_1 ? null : SoundEvents.PHANTOM_DEATH;
    }

    @Override
    public boolean causeFallDamage(float fallDistance, float multiplier, DamageSource source) {
        return false;
    }

    @Override
    public boolean shouldDespawnInPeaceful() {
        // Peaceful does not despawn the boss; instead customServerAiStep resets it to the throne.
        return false;
    }

    @Override
    public boolean removeWhenFarAway(double distanceToClosestPlayer) {
        // Distance never despawns the boss, so its throne and any running fight persist.
        return false;
    }

    // ================= БОССБАР =================

    @Override
    public void startSeenByPlayer(ServerPlayer player) {
        super.startSeenByPlayer(player);
        // Each player who starts tracking the entity joins the bar's viewers; whether they see the
        // bar still depends on setVisible.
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
        // In phase 2 the bar keeps its second-phase title, so a rename shows on the bar only in
        // phase 1.
        if (getPhase() == FotifoPhase.PHASE_1) {
            this.bossEvent.setName(getDisplayName());
        }
    }

    // ================= СОХРАНЕНИЕ =================

    @Override
    public void addAdditionalSaveData(CompoundTag tag) {
        super.addAdditionalSaveData(tag);
        // The state ordinal is not stored, because BattleStarted, the phase and the three timers
        // are enough to rebuild it.
        tag.putBoolean("BattleStarted", isBattleStarted());
        tag.putInt("FotifoPhase", getPhase().getId());
        tag.putInt("StandUpTicks", standUpTicks);
        tag.putInt("TransitionTicks", transitionTicks);
        tag.putInt("DeathTicks", deathTicks);
        tag.putBoolean("RewardGiven", rewardGiven);

        // Each UUID is stored as an NBT int array, which is why readAdditionalSaveData reads the
        // list with tag type 11, the int-array type.
        ListTag part = new ListTag();
        for (UUID id : participants) {
            part.add(NbtUtils.createUUID(id));
        }
        tag.put("Participants", part);
        // The duelist and the throne are written only when set, and the reader checks for their
        // keys before using them.
        if (duelistId != null) tag.putUUID("Duelist", duelistId);

        if (thronePos != null) {
            tag.putInt("ThroneX", thronePos.getX());
            tag.putInt("ThroneY", thronePos.getY());
            tag.putInt("ThroneZ", thronePos.getZ());
            tag.putFloat("ThroneYaw", throneYaw);
        }
    }

    @Override
    public void readAdditionalSaveData(CompoundTag tag) {
        super.readAdditionalSaveData(tag);
        // Missing keys read as false or 0, so an entity without saved battle data loads as an idle
        // phase-1 boss.
        boolean battle = tag.getBoolean("BattleStarted");
        this.entityData.set(DATA_BATTLE, battle);
        // The stored id goes through FotifoPhase.byId and getId, so the synced field holds the id
        // of an actual enum constant.
        if (tag.contains("FotifoPhase")) {
            this.entityData.set(DATA_PHASE, FotifoPhase.byId(tag.getInt("FotifoPhase")).getId());
        }
        this.standUpTicks = tag.getInt("StandUpTicks");
        this.transitionTicks = tag.getInt("TransitionTicks");
        this.deathTicks = tag.getInt("DeathTicks");
        this.rewardGiven = tag.getBoolean("RewardGiven");

        ListTag part = tag.getList("Participants", 11);
        for (int i = 0; i < part.size(); i++) {
            participants.add(NbtUtils.loadUUID(part.get(i)));
        }
        if (tag.hasUUID("Duelist")) this.duelistId = tag.getUUID("Duelist");

        // Without saved throne keys, the next server step records the current position instead.
        if (tag.contains("ThroneX")) {
            this.thronePos = new BlockPos(tag.getInt("ThroneX"), tag.getInt("ThroneY"), tag.getInt("ThroneZ"));
            this.throneYaw = tag.getFloat("ThroneYaw");
        }

        // Состояние восстанавливается по сохранённым таймерам.
        FotifoState state = !battle ? FotifoState.WAIT
                : deathTicks > 0 ? FotifoState.DEATH
                : transitionTicks > 0 ? FotifoState.TRANSITION
                : standUpTicks > 0 ? FotifoState.STAND_UP : FotifoState.CHASE;
        // Priority decides the state: a running death beats transition, and transition beats
        // stand-up. For example, battle on with deathTicks 0 and transitionTicks 120 resumes in
        // TRANSITION, and a boss saved mid-attack resumes in CHASE.
        this.entityData.set(DATA_STATE, state.ordinal());
        // Re-applies the phase styling, because the bar object itself is not saved.
        setPhase(getPhase());
        // В первой фазе боссбар показывает пользовательское имя.
        if (hasCustomName() && getPhase() == FotifoPhase.PHASE_1) {
            this.bossEvent.setName(getDisplayName());
        }

        // Боссбар скрыт во время трансформации и после 58 тика финальной смерти.
        bossEvent.setVisible(battle && state != FotifoState.TRANSITION
                && (state != FotifoState.DEATH || deathTicks < DEATH_POP_TICK));
    }

    // ================= АНИМАЦИИ ИЛЛЮЗИИ =================
    // Сервер пишет id анимации и время в синхронизируемые поля,
    // клиент интерполирует время между тиками.

    @Override
    public void tick() {
        // On the server, super.tick runs the AI step first, so syncAnimation publishes the state
        // that step just produced.
        super.tick();
        if (level().isClientSide) {
            clientAnimTick();
        } else {
            syncAnimation();
        }
    }

    /** Задаёт анимацию и время напрямую, без интерполяции. */
    public void setIllusionPose(int animId, float time) {
        // Only the id goes to synced data; prev and cur are set equal, so getAnimTime returns time
        // for any partialTicks. On the server, the next syncAnimation sets the id again from the
        // state.
        this.entityData.set(DATA_ANIM, animId);
        this.animTimePrev = time;
        this.animTimeCur = time;
    }

    /** @return id проигрываемой иллюзии, либо -1. */
    public int getAnimId() {
        return this.entityData.get(DATA_ANIM);
    }

    /** Отсчёт внутри текущей иллюзии; клиентская лерпа сглаживает между тиками сервера. */
    public float getAnimTime(float partialTicks) {
        // Blends prev toward cur: with prev 10, cur 11 and partialTicks 0.5 it returns 10.5.
        return Mth.lerp(partialTicks, animTimePrev, animTimeCur);
    }

    private void clientAnimTick() {
        // clientAnimId starts at -2, which no synced id (-1 or an ordinal) can equal, so the first
        // read always snaps.
        int anim = this.entityData.get(DATA_ANIM);
        float time = this.entityData.get(DATA_ANIM_TIME);
        // Без интерполяции при смене иллюзии или скачке отсчёта больше чем на 6 тиков.
        if (anim != clientAnimId || Math.abs(time - animTimeCur) > 6f) {
            // Both ends take the new time, so a restarted loop (11 back to 0) does not sweep
            // backwards through the animation for a tick.
            clientAnimId = anim;
            animTimePrev = time;
            animTimeCur = time;
        } else {
            animTimePrev = animTimeCur;
            animTimeCur = time;
        }
    }

    private void syncAnimation() {
        // Maps the state to an animation and a timeline; CHASE, and ATTACK without an attack
        // animation, leave anim null and send -1.
        FotifoAnim anim = null;
        float time = 0f;
        FotifoState state = getState();
        if (state == FotifoState.WAIT) {
            anim = FotifoAnim.WAIT_SIT;
            // WAIT uses the entity's age, so the sitting loop runs continuously instead of
            // restarting from zero.
            time = tickCount;
        } else if (state == FotifoState.STAND_UP) {
            anim = FotifoAnim.TAKEOFF;
            // Stand-up and transition turn their countdowns into elapsed ticks: with 5 of N
            // stand-up ticks left, the time is N-5.
            time = STAND_UP_TICKS - standUpTicks;
        } else if (state == FotifoState.ATTACK && attackManager.getAnim() != null) {
            anim = attackManager.getAnim();
            time = attackManager.getAnimTime();
        } else if (state == FotifoState.TRANSITION) {
            anim = FotifoAnim.PHASE2_TRANSITION;
            time = TRANSITION_TICKS - transitionTicks;
        } else if (state == FotifoState.DEATH) {
            anim = FotifoAnim.DEATH_PHASE2;
            time = deathTicks;
        }
        // Sends the enum ordinal, so getAnimId returns FotifoAnim ordinals or -1.
        this.entityData.set(DATA_ANIM, anim == null ? -1 : anim.ordinal());
        this.entityData.set(DATA_ANIM_TIME, time);
    }
}
