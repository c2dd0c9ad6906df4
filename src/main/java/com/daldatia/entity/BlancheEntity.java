/*
 * Runs a two-phase boss that starts sealed and frozen, wakes when a player uses an amethyst shard
 * on her, and then fights. Each server tick, customServerAiStep ticks the awakening, phase-2
 * transition and death countdowns, each of which does nothing at zero. It then checks health for
 * the phase change and updates the boss bar. While any countdown runs or she is sealed,
 * isCinematic is true and ordinary damage is blocked. Lethal damage does not kill her at once:
 * die() holds her at 1 HP and starts a timed death sequence whose end credits the killer, awards
 * advancements and discards her. The server mirrors the current animation into synced data in
 * tick(), the client interpolates it, and the countdowns are saved so a reload resumes a cinematic
 * mid-way.
 */
package com.daldatia.entity;

import com.daldatia.DaldaTiaMod;
import com.daldatia.entity.blanche.BlancheAnim;
import com.daldatia.entity.blanche.BlancheAttackManager;
import com.daldatia.entity.blanche.BlancheAttackType;
import com.daldatia.entity.blanche.BlancheCinematicGoal;
import com.daldatia.entity.blanche.BlancheCombatGoal;
import com.daldatia.entity.blanche.BlanchePhase;
import com.daldatia.registry.ModParticles;
import com.daldatia.registry.ModSounds;

import java.util.UUID;

import net.minecraft.advancements.AdvancementHolder;
import net.minecraft.commands.arguments.EntityAnchorArgument;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.core.particles.SimpleParticleType;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.chat.Component;
import net.minecraft.network.syncher.EntityDataAccessor;
import net.minecraft.network.syncher.EntityDataSerializers;
import net.minecraft.network.syncher.SynchedEntityData;
import net.minecraft.server.level.ServerBossEvent;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.tags.DamageTypeTags;
import net.minecraft.util.Mth;
import net.minecraft.world.BossEvent;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.damagesource.DamageTypes;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.ai.attributes.AttributeSupplier;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.ai.goal.FloatGoal;
import net.minecraft.world.entity.ai.goal.LookAtPlayerGoal;
import net.minecraft.world.entity.ai.goal.RandomLookAroundGoal;
import net.minecraft.world.entity.ai.goal.target.HurtByTargetGoal;
import net.minecraft.world.entity.ai.goal.target.NearestAttackableTargetGoal;
import net.minecraft.world.entity.monster.Monster;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.Level;

/**
 * Blanche — a two-phase boss.
 *
 * <p>She sits sealed until a player uses an
 * {@link net.minecraft.world.item.Items#AMETHYST_SHARD} on her. Awakening,
 * the phase-2 transition and her death each play out as a timed cinematic
 * during which she cannot be hurt by ordinary damage.
 */
public class BlancheEntity extends Monster implements BossMusicSource {

    /**
     * Base values fed into createAttributes.
     */
    public static final double MAX_HEALTH = 300.0;
    public static final double ATTACK_DAMAGE = 11.0;
    public static final double ARMOR = 5.0;
    public static final float HITBOX_WIDTH = 1.0f;
    public static final float HITBOX_HEIGHT = 3.4f;

    // Action ids drive animation / cinematic pauses.
    public static final int ACTION_IDLE = 0;
    /**
     * Cinematic action ids; attack actions are encoded from ACTION_ATTACK_BASE instead, so these
     * small ids never collide with them.
     */
    public static final int ACTION_AWAKEN = 1;
    public static final int ACTION_DEATH = 2;
    /** The phase-2 transition freeze. */
    public static final int ACTION_PHASE_TRANSITION = 3;
    /** Actions {@code >= ACTION_ATTACK_BASE} each map to a {@link BlancheAttackType} ordinal. */
    public static final int ACTION_ATTACK_BASE = 100;

    /**
     * 72 ticks is 3.6 seconds at the standard 20 ticks per second.
     */
    public static final int AWAKEN_TICKS = 72;

    /** ~3.2 s phase-2 transition. */
    public static final int PHASE2_TRANSITION_TICKS = 64;

    /** Length of the death sequence. */
    public static final int DEATH_TICKS = 108;

    /**
     * Synced so the client sees the seal for its sparkles and rendering; defineSynchedData gives
     * each accessor its default.
     */
    private static final EntityDataAccessor<Boolean> DATA_SEALED =
            SynchedEntityData.defineId(BlancheEntity.class, EntityDataSerializers.BOOLEAN);
    /**
     * Holds either one of the ACTION_* ids or ACTION_ATTACK_BASE plus an attack ordinal.
     */
    private static final EntityDataAccessor<Integer> DATA_ACTION =
            SynchedEntityData.defineId(BlancheEntity.class, EntityDataSerializers.INT);
    /**
     * Sub-step of the current attack, reset to 0 whenever an attack starts or is cleared.
     */
    private static final EntityDataAccessor<Integer> DATA_STAGE =
            SynchedEntityData.defineId(BlancheEntity.class, EntityDataSerializers.INT);
    /**
     * Holds a BlanchePhase id; it changes only when the transition ends or when a save is loaded.
     */
    private static final EntityDataAccessor<Integer> DATA_PHASE =
            SynchedEntityData.defineId(BlancheEntity.class, EntityDataSerializers.INT);
    /**
     * Both effect flags are forced off when the death sequence starts.
     */
    private static final EntityDataAccessor<Boolean> DATA_BLACK_HOLE =
            SynchedEntityData.defineId(BlancheEntity.class, EntityDataSerializers.BOOLEAN);
    private static final EntityDataAccessor<Boolean> DATA_RING_OF_STARS =
            SynchedEntityData.defineId(BlancheEntity.class, EntityDataSerializers.BOOLEAN);

    /**
     * Synced animation: the {@link BlancheAnim} ordinal being played,
     * or {@code -1} for none.
     */
    private static final EntityDataAccessor<Integer> DATA_ANIM =
            SynchedEntityData.defineId(BlancheEntity.class, EntityDataSerializers.INT);
    /** Synced animation time (ticks into the clip). */
    private static final EntityDataAccessor<Float> DATA_ANIM_TIME =
            SynchedEntityData.defineId(BlancheEntity.class, EntityDataSerializers.FLOAT);

    /**
     * Built with the display name at construction; setCustomName and loading refresh the name
     * later, and visibility follows the seal and the death sequence.
     */
    private final ServerBossEvent bossEvent =
            new ServerBossEvent(this.getDisplayName(), BossEvent.BossBarColor.BLUE, BossEvent.BossBarOverlay.PROGRESS);
    /**
     * Interrupted when the phase transition or the death sequence starts, and asked for the attack
     * animation when no cinematic is playing.
     */
    private final BlancheAttackManager attackManager = new BlancheAttackManager(this);

    /**
     * Countdown for the awakening; any value above zero means the awakening is playing.
     */
    private int awakenTicks = 0;
    /**
     * Kept only for the length of the awakening and not saved, so after a reload the countdown
     * still finishes but no target is set.
     */
    private Player awakener;
    /**
     * Countdowns for the phase-2 transition and the death sequence, saved and restored with the
     * entity.
     */
    private int phase2Ticks = 0;
    private int deathTicks = 0;

    // Client interpolation state for the synced animation.
    private float animTimePrev;
    /**
     * Previous and current animation times used for the client-side lerp.
     */
    private float animTimeCur;
    /**
     * Starts at -2 so it differs from every synced id, including -1, which forces a snap on the
     * first client tick.
     */
    private int clientAnimId = -2;
    /**
     * Stored as a UUID rather than a Player so it can be saved and looked up again when the
     * sequence finishes.
     */
    private UUID killerId;
    /**
     * Set in finishDeath so that its own call into die() goes straight to the vanilla death.
     */
    private boolean finishingDeath = false;

    public BlancheEntity(EntityType<? extends BlancheEntity> type, Level level) {
        super(type, level);
        // Combined with removeWhenFarAway returning false, the boss never despawns.
        this.setPersistenceRequired();
        this.xpReward = 60;
    }

    /**
     * A knockback resistance of 1.0 makes her fully immune to knockback.
     */
    public static AttributeSupplier.Builder createAttributes() {
        return Monster.createMonsterAttributes()
                .add(Attributes.MAX_HEALTH, MAX_HEALTH)
                .add(Attributes.ATTACK_DAMAGE, ATTACK_DAMAGE)
                .add(Attributes.ARMOR, ARMOR)
                .add(Attributes.MOVEMENT_SPEED, 0.24)
                .add(Attributes.FOLLOW_RANGE, 48.0)
                .add(Attributes.KNOCKBACK_RESISTANCE, 1.0);
    }

    @Override
    protected void registerGoals() {
        this.goalSelector.addGoal(0, new FloatGoal(this));
        // Shares top priority with FloatGoal; lower numbers are preferred by the selector.
        this.goalSelector.addGoal(0, new BlancheCinematicGoal(this));
        this.goalSelector.addGoal(2, new BlancheCombatGoal(this));
        this.goalSelector.addGoal(6, new LookAtPlayerGoal(this, Player.class, 24.0f));
        this.goalSelector.addGoal(7, new RandomLookAroundGoal(this));

        this.targetSelector.addGoal(1, new HurtByTargetGoal(this));
        this.targetSelector.addGoal(2, new NearestAttackableTargetGoal<>(this, Player.class, true));
        // This third target goal is enabled only once the seal is broken; setTarget also drops
        // targets while she is sealed or dying.
        this.targetSelector.addGoal(3, BossMobTargeting.goal(this, () -> !this.isSealed()));
    }

    /**
     * Defaults to an empty string and is recomputed every 10 ticks from its previous value in
     * customServerAiStep.
     */
    private static final net.minecraft.network.syncher.EntityDataAccessor<String> DATA_MUSIC_PLAYERS =
            net.minecraft.network.syncher.SynchedEntityData.defineId(BlancheEntity.class,
                    net.minecraft.network.syncher.EntityDataSerializers.STRING);

    @Override
    public String getMusicPlayers() {
        return this.entityData.get(DATA_MUSIC_PLAYERS);
    }

    @Override
    protected void defineSynchedData(SynchedEntityData.Builder builder) {
        super.defineSynchedData(builder);
        builder.define(DATA_MUSIC_PLAYERS, "");
        builder.define(DATA_SEALED, false);
        builder.define(DATA_ACTION, ACTION_IDLE);
        builder.define(DATA_STAGE, 0);
        builder.define(DATA_PHASE, BlanchePhase.PHASE_1.getId());
        builder.define(DATA_BLACK_HOLE, false);
        builder.define(DATA_RING_OF_STARS, false);
        // A value of -1 means no animation is playing.
        builder.define(DATA_ANIM, -1);
        builder.define(DATA_ANIM_TIME, 0.0f);
    }

    // ------------------------------------------------------------------
    // Synced state
    // ------------------------------------------------------------------

    public boolean isSealed() {
        return this.entityData.get(DATA_SEALED);
    }

    /**
     * The boss bar is hidden while sealed; loading also passes through here, so visibility is
     * restored from the save.
     */
    public void setSealed(boolean sealed) {
        this.entityData.set(DATA_SEALED, sealed);
        this.bossEvent.setVisible(!sealed);
    }

    public int getAction() {
        return this.entityData.get(DATA_ACTION);
    }

    public void setAction(int action) {
        this.entityData.set(DATA_ACTION, action);
    }

    public int getAttackStage() {
        return this.entityData.get(DATA_STAGE);
    }

    public void setAttackStage(int stage) {
        this.entityData.set(DATA_STAGE, stage);
    }

    /** The attack Blanche is currently mid-way through, or {@code null}. */
    public BlancheAttackType getCurrentAttackType() {
        // Example: action 102 gives index 2, the third attack type; cinematic ids below 100 and
        // indexes past the enum's end both give null.
        int action = getAction();
        if (action < ACTION_ATTACK_BASE) {
            return null;
        }
        BlancheAttackType[] values = BlancheAttackType.values();
        int index = action - ACTION_ATTACK_BASE;
        return index >= 0 && index < values.length ? values[index] : null;
    }

    /**
     * Example: an attack with ordinal 3 sets the action to 103, and its stage restarts at 0.
     */
    public void startAttackState(BlancheAttackType type) {
        setAction(ACTION_ATTACK_BASE + type.ordinal());
        setAttackStage(0);
    }

    public void clearAttackState() {
        // Only attack actions are cleared, so calling this during the death or transition freeze
        // leaves their action in place.
        if (getAction() >= ACTION_ATTACK_BASE) {
            setAction(ACTION_IDLE);
            setAttackStage(0);
        }
    }

    public boolean isBlackHoleActive() {
        return this.entityData.get(DATA_BLACK_HOLE);
    }

    public void setBlackHoleActive(boolean active) {
        this.entityData.set(DATA_BLACK_HOLE, active);
    }

    public boolean isRingOfStarsActive() {
        return this.entityData.get(DATA_RING_OF_STARS);
    }

    public void setRingOfStarsActive(boolean active) {
        this.entityData.set(DATA_RING_OF_STARS, active);
    }

    public BlancheAttackManager getAttackManager() {
        return attackManager;
    }

    public BlanchePhase getPhase() {
        return BlanchePhase.byId(this.entityData.get(DATA_PHASE));
    }

    /**
     * Private because the phase changes only at the end of the transition or when a save is
     * loaded.
     */
    private void setPhase(BlanchePhase phase) {
        this.entityData.set(DATA_PHASE, phase.getId());
    }

    public float getAttackDamage() {
        return (float) this.getAttributeValue(Attributes.ATTACK_DAMAGE);
    }

    // ------------------------------------------------------------------
    // Cinematic states
    // ------------------------------------------------------------------

    /** {@code true} while Blanche is locked into any cinematic state. */
    public boolean isCinematic() {
        // A sealed boss counts as cinematic too, so she takes no ordinary damage before she is
        // awakened.
        return isSealed() || awakenTicks > 0 || phase2Ticks > 0 || deathTicks > 0;
    }

    // ------------------------------------------------------------------
    // Death sequence
    // ------------------------------------------------------------------

    @Override
    public void die(DamageSource source) {
        // The forced finish in finishDeath() lands here once; let it through.
        if (finishingDeath || isSealed() || source.is(DamageTypes.FELL_OUT_OF_WORLD)) {
            // Killing her while sealed, void damage, and the forced finish all skip the death
            // sequence and die normally.
            super.die(source);
            return;
        }
        // If lethal damage arrives during the sequence, only damage that bypasses invulnerability
        // ends it early; anything else restores her to 1 HP.
        if (deathTicks > 0) {
            // The sequence is playing out; only an unavoidable finisher may end it.
            if (source.is(DamageTypeTags.BYPASSES_INVULNERABILITY)) {
                finishDeath();
            } else {
                this.setHealth(1.0f);
            }
            return;
        }
        // The client never starts the sequence; the server runs it and syncs the action.
        if (level().isClientSide) {
            return;
        }
        startDeathSequence(source);
    }

    /**
     * Only a source whose entity is a player records a killer; in every other case the finish uses
     * generic damage.
     */
    private void startDeathSequence(DamageSource source) {
        // Hold at 1 HP until the sequence finishes.
        this.setHealth(1.0f);
        this.deathTicks = DEATH_TICKS;
        this.killerId = source.getEntity() instanceof Player player ? player.getUUID() : null;
        this.attackManager.interrupt();
        setBlackHoleActive(false);
        setRingOfStarsActive(false);
        this.setTarget(null);
        this.getNavigation().stop();
        setAction(ACTION_DEATH);
        setAttackStage(0);
        // The bar is hidden for the whole sequence, and finishDeath removes its viewers.
        this.bossEvent.setVisible(false);
    }

    /**
     * Prefers the recorded killer while they are alive and within 48 blocks; otherwise it picks
     * the nearest player within 32 blocks, which may be null.
     */
    private Player findDeathAudience() {
        Player killer = killerId == null ? null : level().getPlayerByUUID(killerId);
        if (killer != null && killer.isAlive() && this.distanceTo(killer) < 48.0f) {
            return killer;
        }
        return level().getNearestPlayer(this, 32.0);
    }

    /**
     * With 108 ticks, t runs from 0 to 107: a shimmer at 10, facing the audience until 66, rising
     * stars from 66 to 94, a flash at 96, then a few lingering stars at 99, 102 and 105.
     */
    private void tickDeathSequence() {
        if (deathTicks <= 0) {
            return;
        }
        int t = DEATH_TICKS - deathTicks;

        this.getNavigation().stop();
        // The action and 1 HP are reasserted every tick so that nothing else replaces the pose or
        // lets her health drift during the sequence.
        setAction(ACTION_DEATH);
        this.setHealth(1.0f);

        Player audience = findDeathAudience();
        // After t reaches 66 she stops turning, so the final flash plays with a fixed facing.
        if (audience != null && t < DEATH_TICKS - 42) {
            this.lookAt(EntityAnchorArgument.Anchor.EYES, audience.getEyePosition());
            this.yBodyRot = this.getYRot();
        }

        if (level() instanceof ServerLevel server) {
            // The same sound plays at t 10 with pitch 1.0 and at t 66 with pitch 1.3.
            if (t == 10 || t == DEATH_TICKS - 42) {
                this.playSound(ModSounds.BLANCHE_SHIMMER.get(), 3.0f, t == 10 ? 1.0f : 1.3f);
            }
            // Ring of sparks around her at the start
            if (t < 20 && t % 5 == 0) {
                for (int i = 0; i < 8; i++) {
                    double angle = i * (Math.PI / 4) + t * 0.3;
                    server.sendParticles(ModParticles.STAR_SPARKLE.get(),
                            getX() + Math.cos(angle) * 1.2, getY() + 1.4, getZ() + Math.sin(angle) * 1.2,
                            0, 0, 0.05, 0, 1.0);
                }
            }
            // Rising stars before the flash
            if (t >= DEATH_TICKS - 42 && t < DEATH_TICKS - 12 && t % 2 == 0) {
                for (int i = 0; i < 5; i++) {
                    double sx = getX() + (random.nextDouble() - 0.5) * 1.6;
                    double sy = getY() + 1.6 + random.nextDouble() * 1.8;
                    double sz = getZ() + (random.nextDouble() - 0.5) * 1.6;
                    server.sendParticles(ModParticles.STAR_SPARKLE.get(),
                            sx, sy, sz, 0,
                            (random.nextDouble() - 0.5) * 0.04, 0.06 + random.nextDouble() * 0.06,
                            (random.nextDouble() - 0.5) * 0.04, 1.0);
                }
                server.sendParticles(ParticleTypes.END_ROD, getX(), getY() + 2.2, getZ(),
                        2, 0.5, 0.6, 0.5, 0.02);
            }
            if (t == DEATH_TICKS - 12) {
                server.sendParticles(ParticleTypes.FLASH, getX(), getY() + 2.2, getZ(),
                        1, 0, 0, 0, 0);
                server.sendParticles(ModParticles.STAR_SPARKLE.get(), getX(), getY() + 2.2, getZ(),
                        60, 1.2, 1.2, 1.2, 0.1);
                this.playSound(ModSounds.BLANCHE_SHIMMER.get(), 3.0f, 1.6f);
            }
            // Lingering stars after the flash
            if (t > DEATH_TICKS - 12 && t % 3 == 0) {
                server.sendParticles(ModParticles.STAR_SPARKLE.get(),
                        getX(), getY() + 2.6, getZ(), 3, 0.7, 0.3, 0.7, 0);
            }
        }

        // The pre-decrement means the last pass runs with t = 107 and then ends the sequence.
        if (--deathTicks == 0) {
            finishDeath();
        }
    }

    private void finishDeath() {
        deathTicks = 0;
        // This must be set before super.die so that the die override lets the call through.
        finishingDeath = true;
        this.bossEvent.setVisible(false);
        this.bossEvent.removeAllPlayers();
        Player killer = killerId == null ? null : level().getPlayerByUUID(killerId);
        // Credit the recorded killer when one is known.
        net.minecraft.world.damagesource.DamageSource fatal = killer != null
                ? damageSources().playerAttack(killer)
                : damageSources().generic();
        // Vanilla death only credits a kill to a player remembered as a recent attacker, so the
        // killer is written into that memory with a fresh timer.
        if (killer != null && killer.isAlive()) {
            // LivingEntity#die() requires the recent-hit memory to credit the kill.
            this.lastHurtByPlayer = killer;
            this.lastHurtByPlayerTime = 100;
        }
        // Health is set to zero because the sequence had been holding it at 1.
        this.setHealth(0);
        super.die(fatal);
        if (level() instanceof ServerLevel server) {
            awardDefeatAdvancements(server, killer);
        }
        // She is removed at once, so no vanilla death animation plays after the sequence.
        this.discard();
    }

    /**
     * Each player in this level within 96 blocks, plus the killer at any range, gets both
     * criteria; an advancement that does not load is skipped.
     */
    private void awardDefeatAdvancements(ServerLevel server, Player killer) {
        AdvancementHolder root = server.getServer().getAdvancements()
                .get(DaldaTiaMod.id("homesick_shrine"));
        AdvancementHolder defeat = server.getServer().getAdvancements()
                .get(DaldaTiaMod.id("test_of_galaxy_witch"));
        for (ServerPlayer candidate : server.players()) {
            if (candidate.distanceTo(this) > 96.0 && candidate != killer) {
                continue;
            }
            if (root != null) {
                candidate.getAdvancements().award(root, "entered_observatory");
            }
            if (defeat != null) {
                candidate.getAdvancements().award(defeat, "killed_blanche");
            }
        }
    }

    // ------------------------------------------------------------------
    // Phase tracking + phase-2 transition
    // ------------------------------------------------------------------

    /**
     * Start the phase 1 → 2 transition once health reaches the phase-2 threshold.
     */
    private void updatePhaseFromHealth() {
        // Runs only outside cinematics, so the transition cannot start during the awakening or the
        // death sequence, and once started it cannot restart.
        if (getPhase() == BlanchePhase.PHASE_1
                && phase2Ticks <= 0
                && BlanchePhase.fromHealth(getHealth()) == BlanchePhase.PHASE_2) {
            this.phase2Ticks = PHASE2_TRANSITION_TICKS;
            this.attackManager.interrupt();
            this.getNavigation().stop();
            setAction(ACTION_PHASE_TRANSITION);
            this.playSound(ModSounds.BLANCHE_SHIMMER.get(), 3.0f, 0.9f);
        }
    }

    /**
     * With 64 ticks, t runs from 0 to 63, with the flash at 46 and the phase switch on the final
     * pass.
     */
    private void tickPhase2Transition() {
        if (phase2Ticks <= 0) {
            return;
        }
        int t = PHASE2_TRANSITION_TICKS - phase2Ticks;

        this.getNavigation().stop();
        setAction(ACTION_PHASE_TRANSITION);

        if (level() instanceof ServerLevel server) {
            if (t % 2 == 0) {
                // Widening, rising ring of sparks
                double radius = 0.8 + t * 0.08;
                for (int i = 0; i < 12; i++) {
                    double angle = i * (Math.PI / 6) + t * 0.2;
                    server.sendParticles(ModParticles.STAR_SPARKLE.get(),
                            getX() + Math.cos(angle) * radius, getY() + 1.4 + t * 0.03,
                            getZ() + Math.sin(angle) * radius, 0, 0, 0.04, 0, 1.0);
                }
                // The END_ROD spiral climbs 0.1 per tick and drops back every 20 ticks.
                double spiral = t * 0.5;
                server.sendParticles(ParticleTypes.END_ROD,
                        getX() + Math.cos(spiral) * 1.1, getY() + 1.2 + (t % 20) * 0.1,
                        getZ() + Math.sin(spiral) * 1.1, 1, 0, 0, 0, 0);
            }
            if (t == 46) {
                server.sendParticles(ParticleTypes.FLASH, getX(), getY() + 2.0, getZ(),
                        1, 0, 0, 0, 0);
                server.sendParticles(ModParticles.STAR_SPARKLE.get(), getX(), getY() + 2.0, getZ(),
                        50, 1.5, 1.2, 1.5, 0.08);
                this.playSound(ModSounds.BLANCHE_SHIMMER.get(), 3.0f, 1.5f);
            }
        }

        // The phase becomes 2 only when this countdown hits zero, so attacks stay in phase 1 until
        // the transition ends.
        if (--phase2Ticks == 0) {
            // Transition complete: Blanche becomes phase 2 here.
            setPhase(BlanchePhase.PHASE_2);
            setAction(ACTION_IDLE);
            this.playSound(ModSounds.BLANCHE_CAST.get(), 3.0f, 1.2f);
            if (level() instanceof ServerLevel server) {
                server.sendParticles(ModParticles.STAR_SPARKLE.get(), getX(), getY() + 2.0, getZ(),
                        60, 2.0, 1.5, 2.0, 0.1);
            }
        }
    }

    // ------------------------------------------------------------------
    // Interaction — Amethyst Shard awakens her
    // ------------------------------------------------------------------

    @Override
    protected InteractionResult mobInteract(Player player, InteractionHand hand) {
        // While sealed, every interaction is consumed; the server awakens her on an amethyst shard
        // in either hand, and otherwise shows the sealed hint only for the main hand.
        if (isSealed()) {
            if (!level().isClientSide && !player.isSpectator()) {
                ItemStack stack = player.getItemInHand(hand);
                if (stack.is(Items.AMETHYST_SHARD)) {
                    awaken(player);
                } else if (hand == InteractionHand.MAIN_HAND) {
                    player.displayClientMessage(
                            Component.translatable("message.daldatia.blanche_sealed"), true);
                }
            }
            // sidedSuccess gives SUCCESS on the client, which swings the arm, and CONSUME on the
            // server.
            return InteractionResult.sidedSuccess(level().isClientSide);
        }
        return super.mobInteract(player, hand);
    }

    /**
     * Break the seal and start the awakening sequence. Once it finishes she
     * targets the awakening player.
     */
    public void awaken(Player player) {
        // Public callers are guarded too: only the server can awaken her, and only once while
        // sealed.
        if (level().isClientSide || !isSealed()) {
            return;
        }
        // Unsealing also shows the boss bar and enables the third target goal.
        setSealed(false);
        this.awakenTicks = AWAKEN_TICKS;
        this.awakener = player;
        setAction(ACTION_AWAKEN);
        this.playSound(ModSounds.BLANCHE_AWAKEN.get(), 3.0f, 1.0f);
    }

    /**
     * With 72 ticks, t runs from 0 to 71: a ring every 4 ticks, a shimmer at 24 and a burst at 56.
     */
    private void tickAwakening() {
        if (awakenTicks <= 0) {
            return;
        }
        int t = AWAKEN_TICKS - awakenTicks;

        this.getNavigation().stop();
        setAction(ACTION_AWAKEN);

        if (level() instanceof ServerLevel server) {
            // A widening ring of stars around her feet
            if (t % 4 == 0) {
                // Example: the 14 stars start on a 1.0-block circle and widen to 4.4 at t 68,
                // turning 0.1 radians per tick.
                double radius = 1.0 + t * 0.05;
                for (int i = 0; i < 14; i++) {
                    double angle = i * (Math.PI * 2 / 14) + t * 0.1;
                    server.sendParticles(ModParticles.STAR_SPARKLE.get(),
                            getX() + Math.cos(angle) * radius, getY() + 0.2,
                            getZ() + Math.sin(angle) * radius, 0, 0, 0.05, 0, 1.0);
                }
            }
            if (t == 24) {
                this.playSound(ModSounds.BLANCHE_SHIMMER.get(), 2.5f, 1.0f);
            }
            if (t == AWAKEN_TICKS - 16) {
                server.sendParticles(ModParticles.STAR_SPARKLE.get(), getX(), getY() + 2.2, getZ(),
                        40, 1.2, 1.0, 1.2, 0.05);
                this.playSound(ModSounds.BLANCHE_SHIMMER.get(), 3.0f, 1.4f);
            }
        }

        if (--awakenTicks == 0) {
            setAction(ACTION_IDLE);
            // The awakener becomes the target only if they are still alive when the countdown
            // ends.
            if (awakener != null && awakener.isAlive()) {
                this.setTarget(awakener);
            }
            this.awakener = null;
        }
    }

    // ------------------------------------------------------------------
    // Invulnerability / targeting / stability
    // ------------------------------------------------------------------

    @Override
    public boolean isInvulnerableTo(DamageSource source) {
        // Damage that bypasses invulnerability still goes through, so commands and void damage can
        // end a cinematic.
        if (isCinematic() && !source.is(DamageTypeTags.BYPASSES_INVULNERABILITY)) {
            return true;
        }
        return super.isInvulnerableTo(source);
    }

    @Override
    public void setTarget(LivingEntity target) {
        // Every request, including those from the target goals, is turned into null while she is
        // sealed or dying.
        super.setTarget(isSealed() || deathTicks > 0 ? null : target);
    }

    @Override
    public boolean isPushable() {
        // A sealed boss cannot be pushed by other entities.
        return !isSealed() && super.isPushable();
    }

    // ------------------------------------------------------------------
    // Boss bar
    // ------------------------------------------------------------------

    @Override
    public void startSeenByPlayer(ServerPlayer player) {
        super.startSeenByPlayer(player);
        // Players are added as they start tracking her; whether the bar actually shows depends on
        // its visibility.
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
        this.bossEvent.setName(this.getDisplayName());
    }

    @Override
    protected void customServerAiStep() {
        super.customServerAiStep();
        // Throttled scan of players engaged for boss music.
        if (this.tickCount % 10 == 0) {
            this.entityData.set(DATA_MUSIC_PLAYERS,
                    BossMusicEngagement.compute(this,
                            this.entityData.get(DATA_MUSIC_PLAYERS)));
        }
        // The countdowns tick before the phase check, so a transition started this tick begins its
        // effects on the next one.
        tickAwakening();
        tickPhase2Transition();
        tickDeathSequence();
        if (!isCinematic()) {
            updatePhaseFromHealth();
        }
        // While dying, health is pinned at 1, but the bar is already hidden.
        this.bossEvent.setProgress(this.getHealth() / this.getMaxHealth());
    }

    // ------------------------------------------------------------------
    // NBT / misc
    // ------------------------------------------------------------------

    @Override
    public void addAdditionalSaveData(CompoundTag tag) {
        super.addAdditionalSaveData(tag);
        tag.putBoolean("Sealed", isSealed());
        tag.putInt("AwakenTicks", awakenTicks);
        tag.putInt("BlanchePhase", getPhase().getId());
        tag.putInt("Phase2Ticks", phase2Ticks);
        tag.putInt("DeathTicks", deathTicks);
        if (killerId != null) {
            tag.putUUID("KillerId", killerId);
        }
    }

    @Override
    public void readAdditionalSaveData(CompoundTag tag) {
        super.readAdditionalSaveData(tag);
        // setSealed also restores the bar's visibility from the save.
        setSealed(tag.getBoolean("Sealed"));
        this.awakenTicks = tag.getInt("AwakenTicks");
        if (this.awakenTicks > 0) {
            setAction(ACTION_AWAKEN);
        }
        this.deathTicks = tag.getInt("DeathTicks");
        if (tag.hasUUID("KillerId")) {
            this.killerId = tag.getUUID("KillerId");
        }
        // Loading mid-death keeps the bar hidden, as startDeathSequence did.
        if (this.deathTicks > 0) {
            setAction(ACTION_DEATH);
            this.bossEvent.setVisible(false);
        }
        this.phase2Ticks = tag.getInt("Phase2Ticks");
        if (this.phase2Ticks > 0) {
            setAction(ACTION_PHASE_TRANSITION);
        }
        // A save without this key keeps the defined phase-1 default.
        if (tag.contains("BlanchePhase")) {
            setPhase(BlanchePhase.byId(tag.getInt("BlanchePhase")));
        }
        if (this.hasCustomName()) {
            this.bossEvent.setName(this.getDisplayName());
        }
    }

    @Override
    public void aiStep() {
        super.aiStep();
        // Client-side sparkle while sealed
        if (level().isClientSide && isSealed() && this.tickCount % 6 == 0) {
            level().addParticle(ModParticles.STAR_SPARKLE.get(), getRandomX(1.4),
                    getY(random.nextDouble() * 1.2), getRandomZ(1.4), 0.0, 0.02, 0.0);
        }
    }

    /**
     * She never despawns because of distance.
     */
    public boolean removeWhenFarAway(double distanceToClosestPlayer) {
        return false;
    }

    /**
     * Set the synced animation pose directly and snap the local
     * interpolation to it.
     */
    public void setIllusionPose(int animId, float time) {
        // Only the id is written; both local times are snapped so getAnimTime returns exactly time
        // until the next clientAnimTick.
        this.entityData.set(DATA_ANIM, animId);
        this.animTimePrev = time;
        this.animTimeCur = time;
    }

    /** Synced animation id (a {@link BlancheAnim} ordinal), or {@code -1}. */
    public int getAnimId() {
        return this.entityData.get(DATA_ANIM);
    }

    /**
     * Example: with a previous time of 10, a current time of 11 and a partialTick of 0.25, this
     * returns 10.25.
     */
    public float getAnimTime(float partialTick) {
        return Mth.lerp(partialTick, this.animTimePrev, this.animTimeCur);
    }

    /** Client-side: interpolate the synced animation between ticks. */
    private void clientAnimTick() {
        int id = this.entityData.get(DATA_ANIM);
        float t = this.entityData.get(DATA_ANIM_TIME);
        // It snaps instead of lerping when the clip changes or time jumps more than 6 ticks; for
        // example, a restart from 40 to 0 would otherwise sweep backwards through the clip.
        if (id != this.clientAnimId || Math.abs(t - this.animTimeCur) > 6.0f) {
            this.animTimePrev = t;
            this.animTimeCur = t;
            this.clientAnimId = id;
        } else {
            this.animTimePrev = this.animTimeCur;
            this.animTimeCur = t;
        }
    }

    /** Server-side: mirror the current boss animation into the synced fields. */
    private void syncAnimation() {
        // Priority is death, then transition, then awakening, then the attack manager; a null
        // animation from the manager is sent as -1.
        BlancheAnim anim;
        float time;
        if (deathTicks > 0) {
            anim = BlancheAnim.DEATH;
            time = DEATH_TICKS - deathTicks;
        } else if (phase2Ticks > 0) {
            anim = BlancheAnim.PHASE2_TRANSITION;
            time = PHASE2_TRANSITION_TICKS - phase2Ticks;
        } else if (awakenTicks > 0) {
            anim = BlancheAnim.AWAKEN;
            time = AWAKEN_TICKS - awakenTicks;
        } else {
            anim = attackManager.getAnim();
            time = attackManager.getAnimTime();
        }
        this.entityData.set(DATA_ANIM, anim == null ? -1 : anim.ordinal());
        this.entityData.set(DATA_ANIM_TIME, time);
    }

    @Override
    public void tick() {
        super.tick();
        // The client only reads and interpolates the animation, while the server writes it each
        // tick after the AI has run.
        if (level().isClientSide) {
            clientAnimTick();
        } else {
            syncAnimation();
        }
    }

    @Override
    protected SoundEvent getHurtSound(DamageSource source) {
        return ModSounds.BLANCHE_HURT.get();
    }

    @Override
    protected SoundEvent getDeathSound() {
        // Silent while the action is ACTION_DEATH, which holds from the start of the death
        // sequence until removal; at other times the normal death sound is returned.
        return getAction() == ACTION_DEATH ? null : ModSounds.BLANCHE_DEATH.get();
    }
}
