/*
 * Runs a boss mob that idles near a home position until a valid player hits it, then fights in two
 * phases and plays out a scripted death. Synched entity data carries the battle flag, state,
 * phase, animation, expression, damage category and music-player string to clients. On the server,
 * customServerAiStep claims the boss in IvelWorldData and then ticks dialogue, the boss bar, the
 * phase-1 cancel timer, targeting, the category cycle and the attack manager. isInvulnerableTo,
 * hurt and die gate damage: they start the battle, refuse hits that do not match the phase-2
 * category, and turn a lethal phase-1 blow into phase 2. A defeated boss runs tickDeath for
 * VANISH_TICKS before rewards and discard, and remove releases the world-data claim.
 */
package com.daldatia.entity;

import com.daldatia.entity.ivel.IvelAnim;
import com.daldatia.entity.ivel.IvelAttackManager;
import com.daldatia.entity.ivel.IvelAttackType;
import com.daldatia.entity.ivel.IvelCategoryCycle;
import com.daldatia.entity.ivel.IvelCombatGoal;
import com.daldatia.entity.ivel.IvelDamageCategory;
import com.daldatia.entity.ivel.IvelDamageClassifier;
import com.daldatia.entity.ivel.IvelDialogue;
import com.daldatia.entity.ivel.IvelLine;
import com.daldatia.entity.ivel.IvelMarks;
import com.daldatia.entity.ivel.IvelPhase;
import com.daldatia.entity.ivel.IvelRewards;
import com.daldatia.entity.ivel.IvelState;
import com.daldatia.entity.ivel.IvelZones;

import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.UUID;

import net.minecraft.core.BlockPos;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.nbt.NbtUtils;
import net.minecraft.network.chat.Component;
import net.minecraft.network.syncher.EntityDataAccessor;
import net.minecraft.network.syncher.EntityDataSerializers;
import net.minecraft.network.syncher.SynchedEntityData;
import net.minecraft.server.level.ServerBossEvent;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.tags.DamageTypeTags;
import net.minecraft.util.Mth;
import net.minecraft.world.BossEvent;
import net.minecraft.world.Difficulty;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.damagesource.DamageTypes;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.ai.attributes.AttributeSupplier;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.ai.goal.FloatGoal;
import net.minecraft.world.entity.ai.goal.LookAtPlayerGoal;
import net.minecraft.world.entity.ai.goal.WaterAvoidingRandomStrollGoal;
import net.minecraft.world.entity.ai.goal.target.HurtByTargetGoal;
import net.minecraft.world.entity.monster.Monster;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;

/**
 * Ивель. Битва начинается ударом игрока.
 *
 * Фаза 1 — отход участников дальше CANCEL_RADIUS на CANCEL_AFTER_TICKS тиков отменяет битву.
 * Фаза 2 (500 HP) — урон проходит только по текущей категории урона, категории чередуются.
 * Босс-бар — только в фазе 2.
 */
public class IvelEntity extends Monster implements BossMusicSource {
    // ===== характеристики =====
    public static final double MAX_HEALTH = 600.0;
    public static final double ATTACK_DAMAGE = 14.0;
    /**
     * Base armor. applyPhaseArmor sets it to 0 while the category rule is active and back to this
     * value otherwise.
     */
    public static final double ARMOR = 20.0;
    public static final double MOVEMENT_SPEED = 0.26;
    public static final float HITBOX_WIDTH = 0.6f;
    public static final float HITBOX_HEIGHT = 1.95f;
    /**
     * Phase-2 threshold and cap. Reaching it in phase 1 calls enterPhase2, and in phase 2 health
     * is pushed back down to it every server tick. Boss bar progress is health divided by this
     * value, so 125 HP shows 0.25.
     */
    public static final float PHASE2_HEALTH = 500.0f;
    /**
     * Radius passed to restrictTo around homePos while no battle is running.
     */
    public static final int WANDER_RADIUS = 12;

    /**
     * Compared squared (1600) against squared player distance in tickPhase1Cancel.
     */
    public static final double CANCEL_RADIUS = 40.0;
    /**
     * Consecutive ticks with no participant within CANCEL_RADIUS. At 20 ticks per second, 100
     * ticks is five seconds.
     */
    public static final int CANCEL_AFTER_TICKS = 100;
    /**
     * Search radius for a new target. A current target is kept out to 72 blocks (48 + 24), so a
     * target just past 48 is not dropped and searched for again every tick.
     */
    private static final double RETARGET_RADIUS = 48.0;
    /**
     * setExpression clamps to this 0..2 range, so a request for 5 becomes EXPRESSION_HAPPY.
     */
    public static final int EXPRESSION_NORMAL = 0, EXPRESSION_BAD = 1, EXPRESSION_HAPPY = 2;

    /**
     * Synced so client-side code, such as the goal conditions and getAmbientSound, sees the same
     * battle flag as the server.
     */
    private static final EntityDataAccessor<Boolean> DATA_BATTLE =
            SynchedEntityData.defineId(IvelEntity.class, EntityDataSerializers.BOOLEAN);
    /**
     * Holds the IvelState ordinal written by setState and decoded through IvelState.byId.
     */
    private static final EntityDataAccessor<Integer> DATA_STATE =
            SynchedEntityData.defineId(IvelEntity.class, EntityDataSerializers.INT);
    /**
     * Holds IvelPhase.getId, not the ordinal, and is decoded through IvelPhase.byId.
     */
    private static final EntityDataAccessor<Integer> DATA_PHASE =
            SynchedEntityData.defineId(IvelEntity.class, EntityDataSerializers.INT);
    /**
     * Current attack animation ordinal, or -1 for none. syncAnimation rewrites it every server
     * tick.
     */
    private static final EntityDataAccessor<Integer> DATA_ANIM =
            SynchedEntityData.defineId(IvelEntity.class, EntityDataSerializers.INT);
    /**
     * Progress of the current animation. The client snaps to it or interpolates toward it in
     * clientAnimTick.
     */
    private static final EntityDataAccessor<Float> DATA_ANIM_TIME =
            SynchedEntityData.defineId(IvelEntity.class, EntityDataSerializers.FLOAT);
    private static final EntityDataAccessor<Integer> DATA_EXPRESSION =
            SynchedEntityData.defineId(IvelEntity.class, EntityDataSerializers.INT);
    /**
     * IvelDamageCategory ordinal. setCategory writes it only when the value changes.
     */
    private static final EntityDataAccessor<Integer> DATA_CATEGORY =
            SynchedEntityData.defineId(IvelEntity.class, EntityDataSerializers.INT);
    /**
     * Recomputed every 10 ticks through BossMusicEngagement while a battle runs and empty
     * otherwise. It is exposed through getMusicPlayers.
     */
    private static final EntityDataAccessor<String> DATA_MUSIC_PLAYERS =
            SynchedEntityData.defineId(IvelEntity.class, EntityDataSerializers.STRING);

    // ===== состояние (сервер) =====
    private final Set<UUID> participants = new HashSet<>();
    private final IvelDialogue dialogue = new IvelDialogue();
    /**
     * Attack manager bound to this boss. It is ticked only during battle and is interrupted by
     * clearCombatState.
     */
    private final IvelAttackManager attacks = new IvelAttackManager(this);
    /**
     * Category cycle bound to this boss. It is ticked only in phase 2 and reset by
     * clearCombatState.
     */
    private final IvelCategoryCycle cycle = new IvelCategoryCycle(this);

    /**
     * Players are added and removed as they start and stop tracking the entity. Visibility is
     * decided separately and is true only in phase 2.
     */
    private final ServerBossEvent bossEvent = new ServerBossEvent(
            getDisplayName(), BossEvent.BossBarColor.RED, BossEvent.BossBarOverlay.PROGRESS);
    /**
     * Set on the first registered server tick to the current block position unless NBT already
     * supplied it. It may be null before that.
     */
    private BlockPos homePos;
    /**
     * True once IvelWorldData.claim has succeeded. It gates world-data updates, mark clearing and
     * the release in remove.
     */
    private boolean registered;
    /**
     * True only when die runs during a battle with an ordinary source. It selects the long death
     * sequence over an instant vanish and sets the release delay.
     */
    private boolean defeated;
    /**
     * Ticks in a row without a present participant. It is reset to 0 whenever one is found.
     */
    private int awayTicks;

    // ===== анимация и таймеры =====
    private float animTimePrev, animTimeCur;
    /**
     * Starts at -2 so the first client tick differs from any synced id, including the default -1,
     * and snaps instead of interpolating.
     */
    private int clientAnimId = -2;
    /**
     * Game-time stamps before which the mace talk and the item appraisal are refused.
     */
    private long maceReadyAt, appraiseReadyAt;
    /**
     * While true, isInvulnerableTo rejects every source except those that bypass invulnerability.
     */
    private boolean diveHidden;
    /**
     * Game time of the last blocked-hit sound. It limits that feedback to one cue per 6 ticks.
     */
    private long lastBlockCue;

    // ===== смерть: реплика, награда, исчезновение =====
    private static final int REWARD_TICK = 50;
    /**
     * Length of the defeated death sequence in ticks. Discard happens once vanishTick reaches it.
     */
    private static final int VANISH_TICKS = 110;
    /**
     * Saved to NBT so the death sequence resumes from the same tick after a reload.
     */
    private int vanishTick;
    /**
     * Guards IvelRewards.give so that the REWARD_TICK branch and the final fallback together pay
     * out once.
     */
    private boolean rewardGiven;

    /**
     * Marks the boss as persistent, drops its experience reward and hides the boss bar until phase
     * 2.
     */
    public IvelEntity(EntityType<? extends IvelEntity> type, Level level) {
        super(type, level);
        setPersistenceRequired();
        this.xpReward = 0;
        this.bossEvent.setVisible(false);
    }

    /**
     * Adds the stats above plus a 64-block follow range and 0.8 knockback resistance to the
     * monster defaults.
     */
    public static AttributeSupplier.Builder createAttributes() {
        return Monster.createMonsterAttributes()
                .add(Attributes.MAX_HEALTH, MAX_HEALTH)
                .add(Attributes.ATTACK_DAMAGE, ATTACK_DAMAGE)
                .add(Attributes.ARMOR, ARMOR)
                .add(Attributes.MOVEMENT_SPEED, MOVEMENT_SPEED)
                .add(Attributes.FOLLOW_RANGE, 64.0)
                .add(Attributes.KNOCKBACK_RESISTANCE, 0.8);
    }

    @Override
    protected void registerGoals() {
        // боевой ИИ — в IvelCombatGoal; прогулка и взгляд только в ожидании
        goalSelector.addGoal(0, new FloatGoal(this));
        goalSelector.addGoal(1, new IvelCombatGoal(this));
        goalSelector.addGoal(5, new WaterAvoidingRandomStrollGoal(this, 0.6) {
            @Override
            public boolean canUse() {
                return isWaiting() && super.canUse();
            }
        });
        goalSelector.addGoal(6, new LookAtPlayerGoal(this, Player.class, 8.0f) {
            @Override
            public boolean canUse() {
                return isWaiting() && super.canUse();
            }
        });
        // The retaliation goal runs only once a battle exists. hurt starts the battle before
        // super.hurt, so the first blow still counts.
        targetSelector.addGoal(1, new HurtByTargetGoal(this) {
            @Override
            public boolean canUse() {
                return isBattleStarted() && super.canUse();
            }
        });
        // The shared boss targeting goal receives isBattleStarted as its run condition.
        targetSelector.addGoal(3, BossMobTargeting.goal(this, this::isBattleStarted));
    }

    @Override
    protected void defineSynchedData(SynchedEntityData.Builder builder) {
        super.defineSynchedData(builder);
        // Defaults describe an idle boss: no music players, WAIT state, phase 1, no animation and
        // no category.
        builder.define(DATA_MUSIC_PLAYERS, "");
        builder.define(DATA_BATTLE, false);
        builder.define(DATA_STATE, IvelState.WAIT.ordinal());
        builder.define(DATA_PHASE, IvelPhase.PHASE_1.getId());
        builder.define(DATA_ANIM, -1);
        builder.define(DATA_ANIM_TIME, 0f);
        builder.define(DATA_EXPRESSION, EXPRESSION_NORMAL);
        builder.define(DATA_CATEGORY, 0);
    }

    // ===== публичное состояние =====
    public boolean isBattleStarted() {
        return entityData.get(DATA_BATTLE);
    }

    public IvelState getState() {
        return IvelState.byId(entityData.get(DATA_STATE));
    }

    /**
     * Server-side writer. Clients only read the synced value.
     */
    private void setState(IvelState state) {
        entityData.set(DATA_STATE, state.ordinal());
    }

    public IvelPhase getPhase() {
        return IvelPhase.byId(entityData.get(DATA_PHASE));
    }

    public boolean isWaiting() {
        return getState() == IvelState.WAIT;
    }

    public boolean isDying() {
        return getState() == IvelState.DEATH;
    }

    public int getExpression() {
        return entityData.get(DATA_EXPRESSION);
    }

    public void setExpression(int expression) {
        entityData.set(DATA_EXPRESSION, Mth.clamp(expression, EXPRESSION_NORMAL, EXPRESSION_HAPPY));
    }

    /**
     * Same condition as categoryRuleActive and the boss bar visibility in updateBossBar.
     */
    public boolean isMusicOn() {
        return isBattleStarted() && getPhase() == IvelPhase.PHASE_2 && !isDying();
    }

    /**
     * Returns the live set. Callers that change it change who counts as a participant for
     * cancelling and targeting.
     */
    public Set<UUID> getParticipants() {
        return participants;
    }

    public IvelDialogue getDialogue() {
        return dialogue;
    }

    @Override
    public String getMusicPlayers() {
        return entityData.get(DATA_MUSIC_PLAYERS);
    }

    public BlockPos getHomePos() {
        return homePos;
    }

    public float getAttackDamage() {
        return (float) getAttributeValue(Attributes.ATTACK_DAMAGE);
    }

    /** Валидные цели — живые игроки не в спектаторе и не в креативе. */
    public static boolean isValidTarget(LivingEntity target) {
        // A null or dead entity is rejected. A living non-player is accepted, and a player is
        // rejected only in spectator or creative mode.
        if (target == null || !target.isAlive()) {
            return false;
        }
        return !(target instanceof Player player && (player.isSpectator() || player.isCreative()));
    }

    /**
     * Converts the horizontal offset to a yaw. For a target at +Z (dx 0, dz 1), atan2 gives 90°
     * and subtracting 90 gives yaw 0. An offset under about 0.001 blocks returns early because its
     * angle is undefined.
     */
    public void faceToward(net.minecraft.world.phys.Vec3 pos) {
        double dx = pos.x - getX();
        double dz = pos.z - getZ();
        if (dx * dx + dz * dz < 1e-6) {
            return;
        }
        float yaw = (float) (Mth.atan2(dz, dx) * (180.0 / Math.PI)) - 90.0f;
        setYRot(yaw);
        this.yBodyRot = yaw;
        this.yHeadRot = yaw;
    }

    /** Полная очистка боевой сцены: атаки, снаряды, мечи, шипы, зоны и метки. */
    private void clearCombatState() {
        // Gravity, hiding and navigation are reset on both sides. Everything after the client
        // check touches server-only entities and data.
        setNoGravity(false);
        diveHidden = false;
        getNavigation().stop();
        if (level().isClientSide) {
            return;
        }
        // Attacks are interrupted before their spawned entities are discarded.
        attacks.interrupt();
        cycle.reset();
        IvelProjectileEntity.discardAll(this);
        BloodSwordEntity.discardAll(this);
        IvelSpikeEntity.discardAll(this);
        IvelFrameEntity.discardAll(this);
        IvelCorpseEntity.discardAll(this);
        IvelNeedleEntity.discardAll(this);
        IvelZones.discardAll(this);
        // Clearing the category also removes blood swords and the bracketed name through
        // setCategory.
        setCategory(IvelDamageCategory.NONE);
        // Marks are cleared across the server only when this boss holds the world claim.
        if (registered && level().getServer() != null) {
            IvelMarks.clearAll(level().getServer());
        }
    }

    public IvelDamageCategory getCategory() {
        return IvelDamageCategory.byId(entityData.get(DATA_CATEGORY));
    }

    /**
     * Does nothing on the client or when the category is unchanged, so repeated calls neither
     * destroy swords nor rename the bar.
     */
    public void setCategory(IvelDamageCategory category) {
        if (level().isClientSide || entityData.get(DATA_CATEGORY) == category.ordinal()) {
            return;
        }
        entityData.set(DATA_CATEGORY, category.ordinal());
        // смена окна уничтожает кровавые мечи
        BloodSwordEntity.discardAll(this);
        refreshBossName();
    }

    /**
     * With a category active, the bar reads as the display name followed by two spaces and the
     * category name in brackets.
     */
    private void refreshBossName() {
        IvelDamageCategory c = getCategory();
        net.minecraft.network.chat.Component name = getDisplayName();
        bossEvent.setName(c == IvelDamageCategory.NONE ? name
                : name.copy().append(net.minecraft.network.chat.Component.literal("  [")
                .append(c.displayName()).append("]")));
    }

    /** Отдых: правило категорий действует, но окна уязвимости нет. */
    public boolean isResting() {
        return categoryRuleActive()
                && getCategory() == IvelDamageCategory.NONE;
    }

    /**
     * True only in phase 2 of a running battle while not dying. It drives armor removal and the
     * category gate on damage.
     */
    private boolean categoryRuleActive() {
        return isBattleStarted() && getPhase() == IvelPhase.PHASE_2 && !isDying();
    }

    /**
     * Every 10 ticks, sends four dust puffs a quarter turn apart on a 0.45-block circle above the
     * head in the category color. The angle advances 2 radians between bursts.
     */
    private void tickCategoryCue(ServerLevel level) {
        IvelDamageCategory c = getCategory();
        if (c == IvelDamageCategory.NONE || tickCount % 10 != 0) {
            return;
        }
        org.joml.Vector3f rgb = net.minecraft.world.phys.Vec3.fromRGB24(c.color()).toVector3f();
        net.minecraft.core.particles.DustParticleOptions dust =
                new net.minecraft.core.particles.DustParticleOptions(rgb, 1.0f);
        for (int i = 0; i < 4; i++) {
            double a = tickCount * 0.2 + i * (Math.PI / 2);
            level.sendParticles(dust, getX() + Math.cos(a) * 0.45, getY() + getBbHeight() + 0.35,
                    getZ() + Math.sin(a) * 0.45, 1, 0, 0, 0, 0);
        }
    }

    /**
     * In phase 2 armor drops to zero, so a hit of the matching category lands at full strength.
     */
    private void applyPhaseArmor() {
        var armor = getAttribute(Attributes.ARMOR);
        if (armor != null) {
            armor.setBaseValue(categoryRuleActive() ? 0.0 : ARMOR);
        }
    }

    /**
     * DATA_BATTLE is set before setTarget because the setTarget override nulls any target while no
     * battle exists. Health is restored to full, so the starting blow lands on 600 HP.
     */
    private void startBattle(Player starter) {
        entityData.set(DATA_BATTLE, true);
        entityData.set(DATA_PHASE, IvelPhase.PHASE_1.getId());
        setState(IvelState.BATTLE);
        participants.clear();
        participants.add(starter.getUUID());
        awayTicks = 0;
        dialogue.reset();
        dialogue.say(IvelLine.START);
        attacks.interrupt();
        setHealth(getMaxHealth());
        setExpression(EXPRESSION_NORMAL);
        bossEvent.setVisible(false);
        setTarget(starter);
        getNavigation().stop();
        updateWorldData(true);
    }

    /**
     * clearCombatState runs first so attacks and spawned entities go away while the phase-2 data
     * still holds.
     */
    private void resetBattle() {
        clearCombatState();
        participants.clear();
        awayTicks = 0;
        entityData.set(DATA_BATTLE, false);
        entityData.set(DATA_PHASE, IvelPhase.PHASE_1.getId());
        // Runs after the battle flag is cleared, so categoryRuleActive is false and ARMOR is
        // restored.
        applyPhaseArmor();
        setState(IvelState.WAIT);
        bossEvent.setVisible(false);
        setTarget(null);
        setHealth(getMaxHealth());
        setExpression(EXPRESSION_NORMAL);
        dialogue.reset();
        // Keeps vertical motion so the boss can still fall, while its horizontal drift stops.
        setDeltaMovement(0, getDeltaMovement().y, 0);
        updateWorldData(false);
    }

    /**
     * Records the battle flag under this entity's UUID, and only while the world claim is held.
     */
    private void updateWorldData(boolean battle) {
        if (registered && level() instanceof ServerLevel level && level.getServer() != null) {
            com.daldatia.entity.ivel.IvelWorldData.get(level.getServer()).setBattle(getUUID(), battle);
        }
    }

    /**
     * The guard makes this run once per battle even though hurt, die, the server tick and the
     * debug methods all call it.
     */
    private void enterPhase2() {
        if (level().isClientSide || getPhase() != IvelPhase.PHASE_1 || !isBattleStarted()) {
            return;
        }
        clearCombatState();
        entityData.set(DATA_PHASE, IvelPhase.PHASE_2.getId());
        applyPhaseArmor();
        // Never raises health. A hit from 520 down to 480 keeps 480, while a larger value is cut
        // to 500.
        setHealth(Math.min(getHealth(), PHASE2_HEALTH));
        setExpression(EXPRESSION_NORMAL);
        refreshBossName();
        bossEvent.setColor(BossEvent.BossBarColor.RED);
        bossEvent.setProgress(Mth.clamp(getHealth() / PHASE2_HEALTH, 0.0f, 1.0f));
        bossEvent.setVisible(true);
        playSound(net.minecraft.sounds.SoundEvents.AMETHYST_BLOCK_RESONATE, 2.0f, 0.6f);
    }

    /** Тест: сразу во вторую фазу. */
    public void devEnterPhase2(Player starter) {
        if (!isBattleStarted()) {
            startBattle(starter);
        }
        setHealth(PHASE2_HEALTH);
        enterPhase2();
    }

    public void devReset() {
        resetBattle();
    }

    // ===== диалог: булава / оценка предметов =====
    private boolean startMaceTalk(ServerLevel level) {
        long now = level.getGameTime();
        if (isDying() || now < maceReadyAt || dialogue.isTalking()) {
            return false;
        }
        dialogue.sayKeys(com.daldatia.entity.ivel.IvelItemTalk.maceKeys());
        maceReadyAt = now + 850L + 6000L;
        return true;
    }

    /**
     * Only main-hand clicks on a living boss are handled. A server player is recorded as
     * encountered before anything else.
     */
    @Override
    public net.minecraft.world.InteractionResult mobInteract(Player player,
                                                             net.minecraft.world.InteractionHand hand) {
        if (hand != net.minecraft.world.InteractionHand.MAIN_HAND || isDying()) {
            return net.minecraft.world.InteractionResult.PASS;
        }
        if (player instanceof ServerPlayer sp) {
            IvelRewards.awardEncounter(sp);
        }
        net.minecraft.world.item.ItemStack stack = player.getItemInHand(hand);
        boolean star = stack.is(net.minecraft.world.item.Items.NETHER_STAR)
                && isBattleStarted() && getPhase() == IvelPhase.PHASE_1;
        // During a battle, only a nether star in phase 1 gets past this point. Every other item
        // passes the interaction on.
        if (isBattleStarted() && !star) {
            return net.minecraft.world.InteractionResult.PASS;
        }
        if (star) {
            if (level().isClientSide) {
                return net.minecraft.world.InteractionResult.SUCCESS;
            }
            // Players with instant building keep their star.
            if (!player.getAbilities().instabuild) {
                stack.shrink(1);
            }
            player.displayClientMessage(net.minecraft.network.chat.Component
                    .translatable("message.daldatia.ivel.star_accepted"), true);
            playSound(net.minecraft.sounds.SoundEvents.AMETHYST_BLOCK_CHIME, 1.5f, 0.7f);
            // The accepted star ends the fight through resetBattle, returning the boss to WAIT at
            // full health.
            resetBattle();
            return net.minecraft.world.InteractionResult.CONSUME;
        }
        if (level().isClientSide) {
            return net.minecraft.world.InteractionResult.SUCCESS;
        }
        if (!(level() instanceof ServerLevel level)) {
            return net.minecraft.world.InteractionResult.SUCCESS;
        }
        // A quest gift that is handed out ends the interaction before any appraisal.
        if (player instanceof ServerPlayer sp && com.daldatia.entity.loppresseur.LoppresseurQuest.giveGift(sp)) {
            return net.minecraft.world.InteractionResult.CONSUME;
        }
        long now = level.getGameTime();
        // While on cooldown the click is still consumed, so it does nothing else.
        if (now < appraiseReadyAt) {
            return net.minecraft.world.InteractionResult.CONSUME;
        }
        appraiseReadyAt = now + (isBattleStarted() ? 100L : 20L);
        // A held mace starts the mace talk. Otherwise a busy dialogue shows a message, and an idle
        // one appraises the held stack.
        if (com.daldatia.entity.ivel.IvelItemTalk.isMace(stack)) {
            startMaceTalk(level);
        } else if (dialogue.isBusy()) {
            player.displayClientMessage(net.minecraft.network.chat.Component
                    .translatable("message.daldatia.ivel.busy"), true);
        } else {
            dialogue.sayKeys(List.of(com.daldatia.entity.ivel.IvelItemTalk.appraisalKey(stack)));
        }
        return net.minecraft.world.InteractionResult.CONSUME;
    }

    /**
     * Once per second, every non-spectator within 16 blocks (256 = 16²) who has line of sight to
     * the boss is recorded as encountered.
     */
    private void scanEncounter(ServerLevel level) {
        if (tickCount % 20 != 0 || isDying()) {
            return;
        }
        for (ServerPlayer player : level.players()) {
            if (!player.isSpectator() && player.distanceToSqr(this) <= 256.0
                    && player.hasLineOfSight(this)) {
                IvelRewards.awardEncounter(player);
            }
        }
    }

    /**
     * Every 10 ticks once the mace cooldown has elapsed, the first non-spectator within 24 blocks
     * (576 = 24²) holding a mace starts the talk. The loop stops after that player.
     */
    private void scanMaceHolders(ServerLevel level) {
        if (tickCount % 10 != 0 || level.getGameTime() < maceReadyAt) {
            return;
        }
        for (var player : level.players()) {
            if (!player.isSpectator() && player.distanceToSqr(this) <= 576.0
                    && com.daldatia.entity.ivel.IvelItemTalk.isMace(player.getMainHandItem())) {
                startMaceTalk(level);
                return;
            }
        }
    }

    // ===== серверный тик =====
    @Override
    protected void customServerAiStep() {
        super.customServerAiStep();
        if (!(level() instanceof ServerLevel level)) {
            return;
        }
        // If the claim fails the boss has already been discarded, and with no server it simply
        // retries next tick.
        if (!registered && !registerInWorld(level)) {
            return;
        }
        if (homePos == null) {
            homePos = blockPosition();
        }
        // Wandering is confined to the home radius only while idle.
        if (isBattleStarted()) {
            clearRestriction();
        } else {
            restrictTo(homePos, WANDER_RADIUS);
        }
        if (tickCount % 10 == 0) {
            entityData.set(DATA_MUSIC_PLAYERS, isBattleStarted()
                    ? BossMusicEngagement.compute(this, entityData.get(DATA_MUSIC_PLAYERS)) : "");
        }
        // Every 100 ticks the stored dimension and position are refreshed for this UUID.
        if (tickCount % 100 == 0 && level.getServer() != null) {
            com.daldatia.entity.ivel.IvelWorldData.get(level.getServer())
                    .updatePosition(getUUID(), level.dimension().location().toString(), blockPosition());
        }
        // Mace scanning, encounters, dialogue, the boss bar and the category cue run every tick,
        // whether or not a battle is running.
        scanMaceHolders(level);
        scanEncounter(level);
        dialogue.tick(level, position());
        updateBossBar();
        tickCategoryCue(level);

        // A dying boss keeps its dialogue and bar updates but does no combat.
        if (isDying()) {
            getNavigation().stop();
            return;
        }
        if (!isBattleStarted()) {
            return;
        }
        // Switching to peaceful during a battle cancels it.
        if (level.getDifficulty() == Difficulty.PEACEFUL) {
            resetBattle();
            return;
        }

        if (getPhase() == IvelPhase.PHASE_2 && getHealth() > PHASE2_HEALTH) {
            setHealth(PHASE2_HEALTH);
        }
        // Every line with a positive threshold at or above current health is passed to
        // dialogue.say on every tick while that holds.
        for (IvelLine line : IvelLine.values()) {
            if (line.threshold() > 0 && getHealth() <= line.threshold()) {
                dialogue.say(line);
            }
        }
        // The cancel timer runs only in phase 1. Phase 2 continues however far participants go.
        if (getPhase() == IvelPhase.PHASE_1) {
            if (getHealth() <= PHASE2_HEALTH) {
                enterPhase2();
            } else {
                tickPhase1Cancel(level);
            }
        }

        updateTarget();
        // Rechecked because tickPhase1Cancel may have reset the battle earlier in this tick.
        if (isAlive() && isBattleStarted() && !isDying()) {
            if (getPhase() == IvelPhase.PHASE_2) {
                cycle.tick(level);
            }
            attacks.tick(level);
        }
    }

    // ===== отладочное API =====
    public void devSetCategory(IvelDamageCategory category) {
        setCategory(category);
        cycle.hold(category == IvelDamageCategory.NONE ? IvelCategoryCycle.restTicks(this) : 12000L);
    }

    /**
     * Only a server boss in a running, non-dying battle can force an attack. The result is whether
     * the manager started it.
     */
    public boolean devStartAttack(IvelAttackType type) {
        return level() instanceof ServerLevel level && isBattleStarted()
                && !isDying() && attacks.forceStart(level, type);
    }

    public void addSplashVolley(com.daldatia.entity.ivel.SplashVolley volley) {
        attacks.addVolley(volley);
    }

    public boolean isCategoryClosing() {
        return cycle.isClosing();
    }

    public boolean isAttacking() {
        return attacks.isAttacking();
    }

    /**
     * Claims this boss under its UUID, dimension and position. If another boss holds the claim,
     * the nearest player within 32 blocks is told and this entity is discarded.
     */
    private boolean registerInWorld(ServerLevel level) {
        if (level.getServer() == null) {
            return false;
        }
        com.daldatia.entity.ivel.IvelWorldData data =
                com.daldatia.entity.ivel.IvelWorldData.get(level.getServer());
        if (data.claim(getUUID(), level.dimension().location().toString(), blockPosition())) {
            registered = true;
            return true;
        }
        Player near = level.getNearestPlayer(this, 32.0);
        if (near != null) {
            near.displayClientMessage(Component.translatable("message.daldatia.ivel.exists"), false);
        }
        discard();
        return false;
    }

    /**
     * Recomputed every server tick, so the bar appears and disappears with phase and death state
     * without extra calls.
     */
    private void updateBossBar() {
        boolean show = isBattleStarted() && getPhase() == IvelPhase.PHASE_2 && !isDying();
        bossEvent.setVisible(show);
        bossEvent.setProgress(Mth.clamp(getHealth() / PHASE2_HEALTH, 0.0f, 1.0f));
    }

    /**
     * A player counts as present when valid and within 40 blocks, and also a participant unless
     * the set is empty. If everyone stays beyond range for 100 ticks, the battle resets.
     */
    private void tickPhase1Cancel(ServerLevel level) {
        boolean present = false;
        for (ServerPlayer player : level.players()) {
            if (!isValidTarget(player) || distanceToSqr(player) > CANCEL_RADIUS * CANCEL_RADIUS) {
                continue;
            }
            if (participants.isEmpty() || participants.contains(player.getUUID())) {
                present = true;
                break;
            }
        }
        awayTicks = present ? 0 : awayTicks + 1;
        if (awayTicks >= CANCEL_AFTER_TICKS) {
            resetBattle();
        }
    }

    /**
     * Keeps a valid target within 72 blocks. Otherwise it takes the nearest valid participant
     * within 48, then any valid player within 48, and falls back to null.
     */
    private void updateTarget() {
        LivingEntity current = getTarget();
        if (isValidTarget(current) && distanceTo(current) <= RETARGET_RADIUS + 24.0) {
            return;
        }
        // сначала ближайший участник боя, иначе любой валидный игрок рядом
        Player next = level().getNearestPlayer(getX(), getY(), getZ(), RETARGET_RADIUS,
                entity -> entity instanceof LivingEntity living && isValidTarget(living)
                        && (participants.isEmpty() || participants.contains(entity.getUUID())));
        if (next == null) {
            next = level().getNearestPlayer(getX(), getY(), getZ(), RETARGET_RADIUS,
                    entity -> entity instanceof LivingEntity living && isValidTarget(living));
        }
        setTarget(next);
    }

    /**
     * Outside a battle every target is forced to null, so no goal or caller can aim the boss
     * before the fight starts.
     */
    @Override
    public void setTarget(LivingEntity target) {
        super.setTarget(isBattleStarted() ? target : null);
    }

    public void setDiveHidden(boolean hidden) {
        this.diveHidden = hidden;
    }

    /**
     * Checked in order: bypassing sources go to vanilla handling. Peaceful, dying and hidden make
     * the boss immune. Outside a battle only a valid player attacker gets through. In phase 2 a
     * source that does not match the category is rejected.
     */
    @Override
    public boolean isInvulnerableTo(DamageSource source) {
        if (source.is(DamageTypeTags.BYPASSES_INVULNERABILITY)) {
            return super.isInvulnerableTo(source);
        }
        if (level().getDifficulty() == Difficulty.PEACEFUL || isDying() || diveHidden) {
            return true;
        }
        if (!isBattleStarted() && !(source.getEntity() instanceof Player attacker && isValidTarget(attacker))) {
            return true;
        }
        if (categoryRuleActive() && !IvelDamageClassifier.matches(getCategory(), source)) {
            return true;
        }
        return super.isInvulnerableTo(source);
    }

    @Override
    public boolean hurt(DamageSource source, float amount) {
        Entity attacker = source.getEntity();
        // A mace hit needs the player to be both the attacker and the direct entity, so a
        // projectile fired while holding a mace does not count.
        boolean maceHit = !level().isClientSide && attacker instanceof Player maceUser
                && source.getDirectEntity() == maceUser
                && com.daldatia.entity.ivel.IvelItemTalk.isMace(maceUser.getMainHandItem());
        if (maceHit) {
            // A mace hit is capped at 50 damage.
            amount = Math.min(amount, 50f);
        }
        // A blocked hit returns before the battle-start and participant logic, and it still gives
        // the block cue.
        if (!level().isClientSide && categoryRuleActive()
                && !source.is(DamageTypeTags.BYPASSES_INVULNERABILITY)
                && !IvelDamageClassifier.matches(getCategory(), source)) {
            blockedFeedback();
            // заблокированный удар булавой всё равно запускает реплику
            if (maceHit && level() instanceof ServerLevel talkLevel) {
                startMaceTalk(talkLevel);
            }
            return false;
        }
        // удар валидного игрока вне боя начинает бой
        if (!level().isClientSide && !isBattleStarted() && !isDying()
                && attacker instanceof Player player && isValidTarget(player)
                && !source.is(DamageTypeTags.BYPASSES_INVULNERABILITY)) {
            // In peaceful the hit starts nothing, and the player gets a message instead.
            if (level().getDifficulty() == Difficulty.PEACEFUL) {
                player.displayClientMessage(Component.translatable("message.daldatia.ivel.peaceful"),
                        true);
            } else {
                startBattle(player);
            }
        }
        // Reached for hits that were not blocked. startMaceTalk's own cooldown stops repeats.
        if (maceHit && level() instanceof ServerLevel talkLevel && !isDying()) {
            startMaceTalk(talkLevel);
        }
        boolean hurt = super.hurt(source, amount);
        // A player joins the participants only when their damage actually landed during a battle.
        if (hurt && !level().isClientSide && attacker instanceof Player player && isValidTarget(player)
                && isBattleStarted()) {
            participants.add(player.getUUID());
        }
        // The attacker is recorded as encountered even when the hit did not land.
        if (!level().isClientSide && attacker instanceof ServerPlayer sp) {
            IvelRewards.awardEncounter(sp);
        }
        // здоровье в 1 фазе упало до порога — переход во вторую
        if (hurt && !level().isClientSide && isAlive() && isBattleStarted()
                && getPhase() == IvelPhase.PHASE_1 && getHealth() <= PHASE2_HEALTH) {
            enterPhase2();
        }
        return hurt;
    }

    /**
     * Sound and smoke play at most once per 6 game ticks, however many hits are blocked.
     */
    private void blockedFeedback() {
        if (!(level() instanceof ServerLevel level)
                || level.getGameTime() - lastBlockCue < 6) {
            return;
        }
        lastBlockCue = level.getGameTime();
        level.playSound(null, blockPosition(), net.minecraft.sounds.SoundEvents.SHIELD_BLOCK,
                net.minecraft.sounds.SoundSource.HOSTILE, 0.5f, 1.4f);
        level.sendParticles(net.minecraft.core.particles.ParticleTypes.SMOKE, getX(), getY(0.6),
                getZ(), 3, 0.2, 0.3, 0.2, 0.01);
    }

    /**
     * A successful melee hit on a target that is still alive also deals 5% of its max health
     * through IvelMarks.
     */
    @Override
    public boolean doHurtTarget(Entity target) {
        boolean hit = super.doHurtTarget(target);
        if (hit && !level().isClientSide && target instanceof LivingEntity living && living.isAlive()) {
            IvelMarks.dealMaxHealthDamage(this, living, 0.05);
        }
        return hit;
    }

    @Override
    public void die(DamageSource source) {
        if (level().isClientSide) {
            return;
        }
        // Void damage and invulnerability-bypassing damage are forced. They end the boss without
        // counting as a victory.
        boolean force = source.is(DamageTypes.FELL_OUT_OF_WORLD)
                || source.is(DamageTypeTags.BYPASSES_INVULNERABILITY);
        // обычный смертельный удар в 1 фазе переводит во вторую
        if (!force && isBattleStarted() && getPhase() == IvelPhase.PHASE_1) {
            // Health is at or below zero here, so enterPhase2 leaves it there. setHealth(500) then
            // revives the boss, and returning skips super.die.
            enterPhase2();
            setHealth(PHASE2_HEALTH);
            return;
        }
        // пустота и обход неуязвимости не считаются победой
        defeated = !force && isBattleStarted();
        // Runs for forced and ordinary deaths alike, so no attacks or spawned entities outlive the
        // boss.
        clearCombatState();
        if (defeated) {
            setState(IvelState.DEATH);
            // Clearing the music players stops battle music as soon as the death starts.
            entityData.set(DATA_MUSIC_PLAYERS, "");
            dialogue.reset();
        }
        super.die(source);
        // The bar is hidden and emptied after super.die, so no player keeps a stale bar.
        bossEvent.setVisible(false);
        bossEvent.removeAllPlayers();
    }

    /** Тестовая победа над боссом. */
    public boolean devDefeat() {
        if (level().isClientSide || !isBattleStarted() || isDying()) {
            return false;
        }
        if (getPhase() == IvelPhase.PHASE_1) {
            enterPhase2();
        }
        setHealth(0f);
        die(damageSources().magic());
        return true;
    }

    /**
     * Replaces the vanilla death tick on the server. An undefeated boss bursts and is discarded at
     * once, and a defeated one runs a 110-tick sequence.
     */
    @Override
    protected void tickDeath() {
        if (level().isClientSide() || !(level() instanceof ServerLevel level) || isRemoved()) {
            return;
        }
        double y = getY() + getBbHeight() * 0.5;

        // не побеждён в бою — исчезает сразу
        if (!defeated) {
            burst(level, y);
            discard();
            return;
        }

        getNavigation().stop();
        // Post-increment, so the first call sees t = 0 and the counter already points at the next
        // tick.
        int t = vanishTick++;
        // On the first tick the boss turns to the nearest player within 64 blocks, shouts its
        // defeat line and plays a resonance sound.
        if (t == 0) {
            Player nearest = level.getNearestPlayer(this, 64.0);
            if (nearest != null) {
                faceToward(nearest.position());
            }
            com.daldatia.entity.ivel.IvelDialogue.shoutKey(level, position(),
                    "message.daldatia.ivel.line_defeat");
            level.playSound(null, blockPosition(),
                    net.minecraft.sounds.SoundEvents.AMETHYST_BLOCK_RESONATE,
                    net.minecraft.sounds.SoundSource.HOSTILE, 2.0f, 0.6f);
        }
        if (t == REWARD_TICK && !rewardGiven) {
            rewardGiven = true;
            IvelRewards.give(this, level);
        }
        // On even ticks blood spirals 0.35 radians per tick around a 0.7-block circle. Its height
        // climbs 0.05 per tick and wraps every 40 ticks, for example t = 42 gives 0.1 + 0.2.
        if (t % 2 == 0) {
            double a = t * 0.35;
            double r = 0.7;
            level.sendParticles(com.daldatia.entity.ivel.IvelFx.BLOOD, getX() + Math.cos(a) * r,
                    getY() + (t % 40) * 0.05 + 0.2, getZ() + Math.sin(a) * r, 3, 0.1, 0.2, 0.1, 0.02);
            level.sendParticles(net.minecraft.core.particles.ParticleTypes.CRIMSON_SPORE,
                    getX(), y, getZ(), 4, 0.4, 0.6, 0.4, 0.02);
        }
        if (t >= VANISH_TICKS) {
            // Pays out here if the REWARD_TICK branch never ran, so the reward arrives before
            // discard.
            if (!rewardGiven) {
                rewardGiven = true;
                IvelRewards.give(this, level);
            }
            burst(level, y);
            level.playSound(null, blockPosition(),
                    net.minecraft.sounds.SoundEvents.AMETHYST_BLOCK_BREAK,
                    net.minecraft.sounds.SoundSource.HOSTILE, 2.0f, 0.5f);
            discard();
        }
    }

    private void burst(ServerLevel level, double y) {
        level.sendParticles(com.daldatia.entity.ivel.IvelFx.BLOOD,
                getX(), y, getZ(), 90, 0.5, 0.7, 0.5, 0.25);
        level.sendParticles(net.minecraft.core.particles.ParticleTypes.CRIMSON_SPORE,
                getX(), y, getZ(), 40, 0.6, 0.8, 0.6, 0.05);
    }

    @Override
    public void remove(RemovalReason reason) {
        if (!level().isClientSide) {
            clearCombatState();
            if (reason.shouldDestroy()) {
                bossEvent.setVisible(false);
                bossEvent.removeAllPlayers();
                if (registered && level() instanceof ServerLevel level && level.getServer() != null) {
                    // A defeated boss releases with a delay of 24000 overworld ticks past the
                    // current game time. Any other removal passes 0.
                    com.daldatia.entity.ivel.IvelWorldData.get(level.getServer())
                            .release(getUUID(), defeated
                                    ? level.getServer().overworld().getGameTime() + 24000L : 0L);
                }
            }
        }
        super.remove(reason);
    }

    // ===== звуки =====
    @Override
    protected SoundEvent getAmbientSound() {
        // Silent in battle, and plays allay ambience while idle.
        return isBattleStarted() ? null : SoundEvents.ALLAY_AMBIENT_WITHOUT_ITEM;
    }

    @Override
    protected SoundEvent getHurtSound(DamageSource source) {
        return SoundEvents.ALLAY_HURT;
    }

    @Override
    protected SoundEvent getDeathSound() {
        return SoundEvents.WARDEN_DEATH;
    }

    // ===== падение и деспаун =====
    @Override
    public boolean causeFallDamage(float fallDistance, float multiplier, DamageSource source) {
        // Fall damage is always ignored.
        return false;
    }

    @Override
    public boolean shouldDespawnInPeaceful() {
        return false;
    }

    @Override
    public boolean removeWhenFarAway(double distanceToClosestPlayer) {
        return false;
    }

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
        refreshBossName();
    }

    // ===== NBT =====
    @Override
    public void addAdditionalSaveData(CompoundTag tag) {
        super.addAdditionalSaveData(tag);
        tag.putBoolean("BattleStarted", isBattleStarted());
        tag.putInt("IvelPhase", getPhase().getId());
        tag.putLong("SpokenMask", dialogue.mask());
        tag.putInt("DamageCategory", getCategory().ordinal());
        tag.putBoolean("Defeated", defeated);
        tag.putBoolean("RewardGiven", rewardGiven);
        tag.putInt("VanishTick", vanishTick);
        // Participants are stored as UUID int-array tags.
        ListTag parts = new ListTag();
        for (UUID id : participants) {
            parts.add(NbtUtils.createUUID(id));
        }
        tag.put("Participants", parts);
        // Home is written only after it has been set. Loading checks HomeX before rebuilding it.
        if (homePos != null) {
            tag.putInt("HomeX", homePos.getX());
            tag.putInt("HomeY", homePos.getY());
            tag.putInt("HomeZ", homePos.getZ());
        }
    }

    @Override
    public void readAdditionalSaveData(CompoundTag tag) {
        super.readAdditionalSaveData(tag);
        boolean battle = tag.getBoolean("BattleStarted");
        entityData.set(DATA_BATTLE, battle);
        entityData.set(DATA_PHASE, IvelPhase.byId(tag.getInt("IvelPhase")).getId());
        // State follows the battle flag and is overridden to DEATH when defeated, so a reload
        // mid-death resumes tickDeath.
        entityData.set(DATA_STATE, (battle ? IvelState.BATTLE : IvelState.WAIT).ordinal());
        dialogue.setMask(tag.getLong("SpokenMask"));
        defeated = tag.getBoolean("Defeated");
        rewardGiven = tag.getBoolean("RewardGiven");
        vanishTick = tag.getInt("VanishTick");
        if (defeated) {
            entityData.set(DATA_STATE, IvelState.DEATH.ordinal());
        }
        entityData.set(DATA_CATEGORY, IvelDamageCategory.byId(tag.getInt("DamageCategory")).ordinal());
        // Runs after battle, phase and state are restored, so armor matches the loaded phase.
        applyPhaseArmor();
        // Type 11 is the NBT int-array tag, the form NbtUtils.createUUID writes.
        ListTag parts = tag.getList("Participants", 11);
        for (int i = 0; i < parts.size(); i++) {
            participants.add(NbtUtils.loadUUID(parts.get(i)));
        }
        if (tag.contains("HomeX")) {
            homePos = new BlockPos(tag.getInt("HomeX"), tag.getInt("HomeY"), tag.getInt("HomeZ"));
        }
        // Expression is not saved and always loads as normal.
        entityData.set(DATA_EXPRESSION, EXPRESSION_NORMAL);
        if (hasCustomName() || getCategory() != IvelDamageCategory.NONE) {
            refreshBossName();
        }
        // The bar becomes visible again immediately for a battle loaded in phase 2.
        bossEvent.setVisible(battle && getPhase() == IvelPhase.PHASE_2);
    }

    // ===== клиентская интерполяция анимации =====
    @Override
    public void tick() {
        super.tick();
        if (level().isClientSide) {
            clientAnimTick();
        } else {
            syncAnimation();
        }
    }

    /**
     * Sets the animation id and freezes both local times at time, so getAnimTime returns it for
     * any partial tick.
     */
    public void setIllusionPose(int animId, float time) {
        entityData.set(DATA_ANIM, animId);
        animTimePrev = time;
        animTimeCur = time;
    }

    public int getAnimId() {
        return entityData.get(DATA_ANIM);
    }

    /**
     * Blends last and current client time by the partial tick. For example, 10 and 11 at 0.5 give
     * 10.5.
     */
    public float getAnimTime(float partial) {
        return Mth.lerp(partial, animTimePrev, animTimeCur);
    }

    private void clientAnimTick() {
        int id = entityData.get(DATA_ANIM);
        float target = entityData.get(DATA_ANIM_TIME);
        // A new animation or a jump over 6 units snaps both times. For example, 10 to 30 snaps,
        // while 10 to 11 interpolates.
        if (id != clientAnimId || Math.abs(target - animTimeCur) > 6.0f) {
            animTimePrev = target;
            animTimeCur = target;
            clientAnimId = id;
        } else {
            animTimePrev = animTimeCur;
            animTimeCur = target;
        }
    }

    /**
     * With no active animation, it publishes id -1 and time 0.
     */
    private void syncAnimation() {
        IvelAnim anim = attacks.getAnim();
        float time = anim == null ? 0.0f : attacks.getAnimTime();
        entityData.set(DATA_ANIM, anim == null ? -1 : anim.ordinal());
        entityData.set(DATA_ANIM_TIME, time);
    }
}
