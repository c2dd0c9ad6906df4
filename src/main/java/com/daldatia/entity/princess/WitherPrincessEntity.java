/*
 * Runs a claimable pet mob that follows its owner, grants a cooldown-gated blessing, angers
 * piglins that see her, can be captured into a bucket, and can undergo a timed "eclose"
 * transformation. The owner UUID lives in synced entity data and is mirrored into server-side
 * ownership records. The blessing cooldown is held as an absolute game-time tick but saved or
 * bucketed as remaining ticks. The server tick runs the eclose countdown instead of everything
 * else, then clears a finished buff animation, checks auto-blessing every 10 ticks and scans for
 * piglins every 20. Piglin anger she caused is cleared at most once, on capture, death or a
 * destroying removal.
 */
package com.daldatia.entity.princess;

import com.daldatia.config.DecayConfig;
import com.daldatia.entity.empress.EmpressOfWitherEntity;
import com.daldatia.entity.lionheart.LionheartRewards;
import com.daldatia.item.PrincessBucketItem;
import com.daldatia.registry.ModEffects;
import com.daldatia.registry.ModItems;

import java.util.EnumSet;
import java.util.List;
import java.util.Optional;
import java.util.UUID;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.chat.Component;
import net.minecraft.network.syncher.EntityDataAccessor;
import net.minecraft.network.syncher.EntityDataSerializers;
import net.minecraft.network.syncher.SynchedEntityData;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.tags.DamageTypeTags;
import net.minecraft.tags.FluidTags;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.PathfinderMob;
import net.minecraft.world.entity.ai.Brain;
import net.minecraft.world.entity.ai.attributes.AttributeSupplier;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.ai.goal.FloatGoal;
import net.minecraft.world.entity.ai.goal.Goal;
import net.minecraft.world.entity.ai.goal.LookAtPlayerGoal;
import net.minecraft.world.entity.ai.goal.RandomLookAroundGoal;
import net.minecraft.world.entity.ai.goal.WaterAvoidingRandomStrollGoal;
import net.minecraft.world.entity.ai.memory.MemoryModuleType;
import net.minecraft.world.entity.monster.piglin.AbstractPiglin;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.ItemUtils;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.pathfinder.PathType;
import net.neoforged.neoforge.registries.DeferredItem;

/**
 * The Wither Princess pet.
 *
 * The first player to right-click her with an empty hand claims her. She
 * follows her owner and casts a blessing on request, or automatically while
 * the owner is on fire or in lava. Piglins that see her become angry at her.
 * Right-clicking her with an empty bucket captures her into an item that keeps
 * her health, owner, and blessing cooldown.
 */
public class WitherPrincessEntity extends PathfinderMob {
    /**
     * Ordinal of the current WitherPrincessAnim, or -1 for none; synced so the client can pick the
     * clip to render.
     */
    private static final EntityDataAccessor<Integer> DATA_ANIM = SynchedEntityData.defineId(WitherPrincessEntity.class, EntityDataSerializers.INT);
    /** Game-time tick the current animation began; the client derives clip time from it. */
    private static final EntityDataAccessor<Long> DATA_ANIM_START = SynchedEntityData.defineId(WitherPrincessEntity.class, EntityDataSerializers.LONG);
    /** Whether the idol ritual has already run for this pet. */
    private boolean idolRitualDone;

    /**
     * The eclose lasts exactly as long as the ECLOSE_READY clip, so the awakening attempt
     * coincides with the end of that animation.
     */
    public static final int ECLOSE_TICKS = WitherPrincessAnim.ECLOSE_READY.ticks();

    /** -1 when not eclosing; otherwise ticks elapsed in the eclose transformation. */
    private int eclosingTicks = -1;
    /**
     * Player who started the eclose; handed to the awakening call and saved alongside the tick
     * count.
     */
    private java.util.UUID eclosePlayer;

    /**
     * Synced so client-side interaction code can also check ownership; an empty Optional means
     * nobody has claimed her.
     */
    private static final EntityDataAccessor<java.util.Optional<java.util.UUID>> DATA_OWNER =
            SynchedEntityData.defineId(WitherPrincessEntity.class, EntityDataSerializers.OPTIONAL_UUID);

    /**
     * Follow hysteresis: the goal starts beyond 5 blocks but keeps running until she is within
     * 2.5, so she does not flicker between following and idling at one distance.
     */
    private static final double FOLLOW_START = 5.0;
    private static final double FOLLOW_STOP = 2.5;
    /**
     * Beyond this many blocks the follow goal teleports her instead of pathing.
     */
    private static final double TELEPORT_DISTANCE = 24.0;
    /**
     * Compared against tickCount, so the scan runs once per 20 ticks.
     */
    private static final int PIGLIN_SCAN_INTERVAL = 20;
    /** How long provoked piglins stay angry at her. */
    private static final long PIGLIN_ANGER_TICKS = 600L;

    /** Game-time tick the next blessing is available; restored from the bucket on release. */
    private long blessingReadyTime;
    /** Health carried over from a captured bucket; -1 means none. */
    private float restoredHealth = -1.0F;
    /**
     * Set before a capture proceeds so a second bucket use in the same moment, or a later eclose
     * request, is refused.
     */
    private boolean captured;
    /**
     * Makes releasePiglins do its work at most once per pet, since capture, death and removal can
     * all call it.
     */
    private boolean piglinsReleased;
    /**
     * Owned by the follow goal, which adds 10 per failed path recompute and resets it on start,
     * stop and teleport.
     */
    private int stuckTicks;

    /**
     * A malus of -1 makes lava and damaging fire impassable for the pathfinder, while 8 lets her
     * cross near-fire nodes only at a high path cost; xpReward 0 means she drops no experience.
     */
    public WitherPrincessEntity(EntityType<? extends WitherPrincessEntity> type, Level level) {
        super(type, level);
        this.xpReward = 0;
        this.setPathfindingMalus(PathType.LAVA, -1.0F);
        this.setPathfindingMalus(PathType.DAMAGE_FIRE, -1.0F);
        this.setPathfindingMalus(PathType.DANGER_FIRE, 8.0F);
    }

    /**
     * These are defaults only; onAddedToLevel overwrites the max-health base value from config on
     * the server.
     */
    public static AttributeSupplier.Builder createAttributes() {
        return PathfinderMob.createMobAttributes()
                .add(Attributes.MAX_HEALTH, 120.0)
                .add(Attributes.MOVEMENT_SPEED, 0.3)
                .add(Attributes.FOLLOW_RANGE, 32.0);
    }

    @Override
    protected void registerGoals() {
        // Lower numbers take priority; the follow goal claims MOVE and LOOK, so strolling and idle
        // looking yield to it while she follows.
        this.goalSelector.addGoal(0, new FloatGoal(this));
        this.goalSelector.addGoal(2, new FollowOwnerGoal(this));
        this.goalSelector.addGoal(6, new WaterAvoidingRandomStrollGoal(this, 0.6));
        this.goalSelector.addGoal(8, new LookAtPlayerGoal(this, Player.class, 8.0F));
        this.goalSelector.addGoal(9, new RandomLookAroundGoal(this));
    }

    @Override
    protected void defineSynchedData(SynchedEntityData.Builder builder) {
        super.defineSynchedData(builder);
        // -1 means no animation playing.
        builder.define(DATA_ANIM, -1);
        builder.define(DATA_ANIM_START, 0L);
        builder.define(DATA_OWNER, java.util.Optional.empty());
    }

    @Override
    public void onAddedToLevel() {
        super.onAddedToLevel();
        if (!level().isClientSide) {
            // Re-recorded on every server-side add, so the ownership records stay current after a
            // load or a release from a bucket.
            recordOwnership();
            // Apply the configured max health; a pet at full health stays full.
            boolean fullHealth = getHealth() >= getMaxHealth();
            getAttribute(Attributes.MAX_HEALTH)
                    .setBaseValue(DecayConfig.PRINCESS_PET_MAX_HEALTH.get());
            // Carry health over from a captured bucket instead of topping up.
            if (restoredHealth > 0) {
                setHealth(Math.min(restoredHealth, getMaxHealth()));
                restoredHealth = -1.0F;
            } else if (fullHealth) {
                setHealth(getMaxHealth());
            }
        }
    }

    // Animation plumbing --------------------------------------------------

    public int getAnimId() {
        return entityData.get(DATA_ANIM);
    }

    /** Ticks elapsed since the current animation started, plus the partial tick. */
    public float getAnimTime(float partialTick) {
        // For example, a start at tick 1000, game time 1012 and partial tick 0.5 give 12.5.
        return (level().getGameTime() - entityData.get(DATA_ANIM_START)) + partialTick;
    }

    /**
     * Always restarts the clock, so replaying the same animation starts it over from zero.
     */
    public void playAnim(WitherPrincessAnim anim) {
        entityData.set(DATA_ANIM, anim.ordinal());
        entityData.set(DATA_ANIM_START, level().getGameTime());
    }

    /**
     * Only the id is reset; DATA_ANIM_START keeps its old tick.
     */
    public void clearAnim() {
        entityData.set(DATA_ANIM, -1);
    }

    // Ownership -----------------------------------------------------------

    public UUID getOwnerUUID() {
        return entityData.get(DATA_OWNER).orElse(null);
    }

    /** Whether the idol ritual has already been performed for this pet. */
    public boolean isIdolRitualDone() {
        return idolRitualDone;
    }

    public void setIdolRitualDone(boolean done) {
        this.idolRitualDone = done;
    }

    /**
     * A null owner stores an empty Optional; recordOwnership adds a record only for a non-null
     * owner.
     */
    public void setOwner(UUID owner) {
        entityData.set(DATA_OWNER, java.util.Optional.ofNullable(owner));
        recordOwnership();
    }

    /** Records this pet under its owner in the server-side ownership data. */
    private void recordOwnership() {
        UUID owner = getOwnerUUID();
        // Records exist only on the server and only when a server instance is reachable.
        if (owner != null && !level().isClientSide && level().getServer() != null) {
            com.daldatia.entity.princess.PrincessOwnershipData
                    .get(level().getServer()).add(owner, getUUID());
        }
    }

    public Player getOwnerPlayer() {
        UUID id = getOwnerUUID();
        // getPlayerByUUID searches this level's players, so an owner who is offline or in another
        // dimension yields null.
        return id == null ? null : level().getPlayerByUUID(id);
    }

    private boolean isOwner(Player player) {
        UUID id = getOwnerUUID();
        return id != null && id.equals(player.getUUID());
    }

    /** Applies state carried over from a captured bucket to a freshly placed pet. */
    public void restoreFromBucket(float health, UUID owner, long blessingCooldownLeft) {
        this.restoredHealth = health;
        setOwner(owner);
        this.blessingReadyTime = level().getGameTime() + Math.max(0L, blessingCooldownLeft);
    }

    // The Eclose ---------------------------------------------------------

    public boolean isEclosing() {
        return eclosingTicks >= 0;
    }

    /** Begins her "eclose" transformation on behalf of the given player. */
    public boolean beginEclose(ServerPlayer player) {
        // Refused on the client, while already eclosing, after capture, or when dead or removed,
        // so the reward below is granted at most once per eclose start.
        if (level().isClientSide || isEclosing() || captured || !isAlive() || isRemoved()) return false;
        this.eclosingTicks = 0;
        this.eclosePlayer = player.getUUID();
        freezeForEclose();
        playAnim(WitherPrincessAnim.ECLOSE_READY);
        level().playSound(null, getX(), getY(), getZ(), SoundEvents.BEACON_ACTIVATE, SoundSource.NEUTRAL, 1.0F, 0.7F);
        // Grant the liberation reward to the player who started the eclose.
        LionheartRewards.award(player, "complete_liberation", "done");
        return true;
    }

    /** Freezes her in place by disabling AI, stopping navigation and clearing horizontal motion. */
    private void freezeForEclose() {
        setNoAi(true);
        getNavigation().stop();
        // Vertical motion is kept so she can still fall while frozen.
        setDeltaMovement(0, getDeltaMovement().y, 0);
    }

    /**
     * Undoes beginEclose: restores AI, drops the player, clears the animation and re-arms the idol
     * ritual flag.
     */
    private void cancelEclose() {
        this.eclosingTicks = -1;
        this.eclosePlayer = null;
        // Re-arm the idol ritual so it can run again.
        this.idolRitualDone = false;
        setNoAi(false);
        clearAnim();
    }

    private void tickEclose(ServerLevel level) {
        // Re-applied every tick, so any horizontal motion picked up since the last tick is zeroed
        // again.
        freezeForEclose();
        eclosingTicks++;
        // Particles every 4 ticks, with a count growing from 2 to 6 as progress rises; halfway
        // through, progress 0.5 gives 2 + 2 = 4.
        if (eclosingTicks % 4 == 0) {
            float progress = Math.min(1.0F, (float) eclosingTicks / ECLOSE_TICKS);
            level.sendParticles(ParticleTypes.SOUL_FIRE_FLAME, getX(), getY() + 1.0, getZ(),
                    2 + (int) (progress * 4), 0.4, 0.7, 0.4, 0.02);
        }
        if (eclosingTicks >= ECLOSE_TICKS) {
            // The awakening receives the player and this pet; when it reports failure the eclose
            // is cancelled and she returns to normal.
            if (!EmpressOfWitherEntity.awaken(level, eclosePlayer, this)) {
                cancelEclose();
            }
        }
    }

    /**
     * Checks run in this order: eclose, bucket, empty main hand, claim, owner check, blessing. The
     * client returns success so the arm swings, while every state change happens only on the
     * server.
     */
    @Override
    protected InteractionResult mobInteract(Player player, InteractionHand hand) {
        ItemStack held = player.getItemInHand(hand);
        boolean client = level().isClientSide;

        // Interactions are swallowed while she is eclosing.
        if (isEclosing()) return InteractionResult.sidedSuccess(client);

        if (held.is(Items.BUCKET)) {
            // Another player's pet can't be stolen while it has an owner.
            if (getOwnerUUID() != null && !isOwner(player)) return InteractionResult.PASS;
            if (!client) capture(player, hand, held);
            return InteractionResult.sidedSuccess(client);
        }

        // Anything other than an empty main hand passes on to default handling, including off-hand
        // clicks and other held items.
        if (hand != InteractionHand.MAIN_HAND || !held.isEmpty()) return InteractionResult.PASS;

        if (getOwnerUUID() == null) {
            if (!client) {
                setOwner(player.getUUID());
                player.displayClientMessage(Component.translatable("message.daldatia.princess.claimed"), true);
            }
            return InteractionResult.sidedSuccess(client);
        }
        if (!isOwner(player)) return InteractionResult.PASS;

        // A range failure in castBlessing also lands here, where the remaining time may be 0.
        // Ticks round up to seconds: 21 ticks gives (21+19)/20 = 2, 20 gives 1, 0 gives 0.
        if (!client && !castBlessing(player)) {
            long left = Math.max(0L, blessingReadyTime - level().getGameTime());
            player.displayClientMessage(Component.translatable(
                    "message.daldatia.princess.cooldown", (left + 19L) / 20L), true);
        }
        return InteractionResult.sidedSuccess(client);
    }

    /**
     * The cooldown is packed as remaining ticks so it can be re-anchored on release. Packing
     * happens before discard while her state is still readable.
     */
    private void capture(Player player, InteractionHand hand, ItemStack bucket) {
        if (captured || !isAlive() || isRemoved()) return; // Single-fire even under double use events.
        captured = true;

        long cooldownLeft = Math.max(0L, blessingReadyTime - level().getGameTime());
        ItemStack filled = PrincessBucketItem.pack(this, cooldownLeft);

        // Done before discard; the remove override then finds piglinsReleased already set and
        // skips the scan.
        releasePiglins(); // Calm the piglins she provoked.
        player.setItemInHand(hand, ItemUtils.createFilledResult(bucket, player, filled));
        level().playSound(null, getX(), getY(), getZ(), SoundEvents.BUCKET_FILL_FISH, SoundSource.NEUTRAL, 1.0F, 1.0F);
        discard();
    }

    /**
     * Casts the blessing on a target: the princess blessing effect, Fire
     * Resistance, and one random blessing eye. Respects the per-pet cooldown
     * and the configured range.
     */
    public boolean castBlessing(Player target) {
        long now = level().getGameTime();
        // Fails without side effects while eclosing, during cooldown, or when the target is out of
        // the configured range.
        if (isEclosing() || now < blessingReadyTime) return false;
        if (target.distanceTo(this) > DecayConfig.PRINCESS_BLESSING_RANGE.get()) return false;

        int duration = DecayConfig.PRINCESS_BLESSING_TICKS.get();
        target.addEffect(new MobEffectInstance(ModEffects.PRINCESS_BLESSING, duration, 0, false, true, true));
        target.addEffect(new MobEffectInstance(MobEffects.FIRE_RESISTANCE, duration, 0, false, true, true));
        // The cooldown runs from the moment of casting; with now = 5000 and a cooldown of 1200,
        // the next blessing is ready at 6200.
        blessingReadyTime = now + DecayConfig.PRINCESS_BLESSING_COOLDOWN_TICKS.get();

        playAnim(WitherPrincessAnim.BUFF);
        level().playSound(null, getX(), getY(), getZ(), SoundEvents.AMETHYST_BLOCK_CHIME, SoundSource.NEUTRAL, 1.2F, 0.8F);
        if (level() instanceof ServerLevel level) {
            level.sendParticles(ParticleTypes.FLAME, target.getX(), target.getY() + 1.0, target.getZ(), 16, 0.4, 0.6, 0.4, 0.02);
        }

        target.displayClientMessage(Component.translatable("message.daldatia.princess.blessed"), true);
        giveBlessingEye(target);
        return true;
    }

    /** Gives the target a random blessing eye, dropping it if the inventory is full. */
    private void giveBlessingEye(Player target) {
        List<? extends DeferredItem<? extends Item>> eyes = ModItems.BLESSING_EYES;
        // Picks uniformly from BLESSING_EYES, which must be non-empty or nextInt throws.
        ItemStack reward = new ItemStack(eyes.get(random.nextInt(eyes.size())).get());
        // Read before adding, because a successful Inventory.add can shrink the stack to empty and
        // change its name.
        Component name = reward.getHoverName();
        if (!target.getInventory().add(reward)) {
            target.drop(reward, false);
        }
        target.displayClientMessage(Component.translatable("message.daldatia.princess.blessing_eye", name), false);
    }

    // Per-tick behavior ---------------------------------------------------

    @Override
    public void tick() {
        super.tick();
        // Everything below is server-only.
        if (level().isClientSide || !(level() instanceof ServerLevel level)) return;

        // Returning here skips the animation cleanup, auto-blessing and piglin scans for the whole
        // eclose.
        if (isEclosing()) {
            tickEclose(level);
            return;
        }

        // Only BUFF is cleared here, once its clip length has elapsed.
        if (getAnimId() == WitherPrincessAnim.BUFF.ordinal() && getAnimTime(0) >= WitherPrincessAnim.BUFF.ticks()) {
            clearAnim();
        }

        if (tickCount % 10 == 0 && DecayConfig.PRINCESS_BLESSING_AUTO.get()) {
            Player owner = getOwnerPlayer();
            // Skipped while the owner already has the blessing effect; castBlessing still enforces
            // cooldown and range.
            if (owner != null && owner.isAlive()
                    && (owner.isOnFire() || owner.isInLava())
                    && !owner.hasEffect(ModEffects.PRINCESS_BLESSING)) {
                castBlessing(owner);
            }
        }

        if (tickCount % PIGLIN_SCAN_INTERVAL == 0 && DecayConfig.PRINCESS_PIGLIN_HOSTILE.get() && isAlive()) {
            provokePiglins(level);
        }
    }

    /** Marks nearby piglins hostile-at the pet if they can currently see it. */
    private void provokePiglins(ServerLevel level) {
        // The scan box reaches 16 blocks horizontally and 6 vertically; each scan renews the
        // 600-tick expiry, so anger lasts about 30 seconds after her last sighting.
        for (AbstractPiglin piglin : level.getEntitiesOfClass(AbstractPiglin.class,
                getBoundingBox().inflate(16.0, 6.0, 16.0))) {
            if (!piglin.isAlive() || !piglin.hasLineOfSight(this)) continue;
            Brain<?> brain = piglin.getBrain();
            Optional<UUID> angry = brain.getMemory(MemoryModuleType.ANGRY_AT);
            // Leave piglins angry at anything else (e.g. a player) untouched.
            if (angry.isEmpty() || angry.get().equals(getUUID())) {
                brain.setMemoryWithExpiry(MemoryModuleType.ANGRY_AT, getUUID(), PIGLIN_ANGER_TICKS);
            }
        }
    }

    /** Clears the pet's piglin enmity immediately; idempotent (once per spawned pet). */
    private void releasePiglins() {
        // The box is wider than the provoke scan (48 by 24) so piglins that chased her farther
        // away are calmed too.
        if (piglinsReleased || !(level() instanceof ServerLevel level)) return;
        piglinsReleased = true;
        for (AbstractPiglin piglin : level.getEntitiesOfClass(AbstractPiglin.class,
                getBoundingBox().inflate(48.0, 24.0, 48.0))) {
            Brain<?> brain = piglin.getBrain();
            // Each of the three memories is cleared only when it points at her, so a piglin's
            // other grudges survive.
            if (brain.getMemory(MemoryModuleType.ANGRY_AT).filter(id -> id.equals(getUUID())).isPresent()) {
                brain.eraseMemory(MemoryModuleType.ANGRY_AT);
            }
            if (brain.getMemory(MemoryModuleType.ATTACK_TARGET).filter(t -> t == this).isPresent()) {
                brain.eraseMemory(MemoryModuleType.ATTACK_TARGET);
            }
            if (piglin.getTarget() == this) piglin.setTarget(null);
        }
    }

    @Override
    public void die(net.minecraft.world.damagesource.DamageSource source) {
        // The records are updated before super.die, on the server only; releasePiglins sets its
        // flag, so the later removal does not scan again.
        if (!level().isClientSide) {
            releasePiglins();
            // Drop this pet from the ownership records.
            if (level().getServer() != null) {
                com.daldatia.entity.princess.PrincessOwnershipData
                        .get(level().getServer()).remove(getUUID());
            }
        }
        super.die(source);
    }

    @Override
    public void remove(Entity.RemovalReason reason) {
        // shouldDestroy is true for kills and discards but false for chunk unloads and dimension
        // changes, so unloading does not calm piglins.
        if (!level().isClientSide && reason.shouldDestroy()) releasePiglins();
        super.remove(reason);
    }

    @Override
    public boolean hurt(DamageSource source, float amount) {
        // She can't be hurt while mid-transformation, except by invulnerability-bypassing damage.
        if (isEclosing() && !source.is(DamageTypeTags.BYPASSES_INVULNERABILITY)) return false;
        // Her owner can't hurt her.
        if (source.getEntity() instanceof Player p && isOwner(p)) return false;
        return super.hurt(source, amount);
    }

    @Override
    public boolean canBeAffected(MobEffectInstance effect) {
        // Immune to Wither.
        return effect.getEffect().value() != MobEffects.WITHER.value() && super.canBeAffected(effect);
    }

    /** Tries to place her on solid, fluid-free ground a few blocks from the owner. */
    private boolean tryTeleportToOwner(Player owner) {
        BlockPos base = owner.blockPosition();
        double oldX = getX(), oldY = getY(), oldZ = getZ();
        // Up to 12 random tries in a 7x3x7 box around the owner, with offsets -3..3, -1..1, -3..3.
        for (int i = 0; i < 12; i++) {
            BlockPos pos = base.offset(random.nextInt(7) - 3, random.nextInt(3) - 1, random.nextInt(7) - 3);
            // Skips the 3x3 column around the owner, so (1,0,1) is rejected but (1,0,3) is tried.
            if (Math.abs(pos.getX() - base.getX()) < 2 && Math.abs(pos.getZ() - base.getZ()) < 2) continue;
            BlockPos below = pos.below();
            if (level().getBlockState(below).isFaceSturdy(level(), below, Direction.UP)
                    && level().getFluidState(pos).isEmpty()
                    && !level().getFluidState(below).is(FluidTags.LAVA)) {
                // She is moved first so noCollision can test her real bounding box at the spot,
                // then moved back if it is blocked; after 12 misses she stays where she was and
                // false is returned.
                moveTo(pos.getX() + 0.5, pos.getY(), pos.getZ() + 0.5, getYRot(), getXRot());
                if (level().noCollision(this)) {
                    getNavigation().stop();
                    return true;
                }
                moveTo(oldX, oldY, oldZ, getYRot(), getXRot());
            }
        }
        return false;
    }

    /**
     * Follows the owner between the FOLLOW_START and FOLLOW_STOP distances, teleporting when she
     * is too far or repeatedly unable to path.
     */
    private static final class FollowOwnerGoal extends Goal {
        private final WitherPrincessEntity pet;
        private Player owner;
        private int recalc;

        FollowOwnerGoal(WitherPrincessEntity pet) {
            this.pet = pet;
            this.setFlags(EnumSet.of(Flag.MOVE, Flag.LOOK));
        }

        @Override
        public boolean canUse() {
            Player p = pet.getOwnerPlayer();
            if (p == null || p.isSpectator() || !p.isAlive()) return false;
            // Cached so canContinueToUse and tick work with the same player; stop clears it.
            this.owner = p;
            return pet.distanceToSqr(p) > FOLLOW_START * FOLLOW_START;
        }

        @Override
        public boolean canContinueToUse() {
            // Also stops when the owner is in another level, since distances across levels mean
            // nothing.
            return owner != null && owner.isAlive() && !owner.isSpectator()
                    && pet.level() == owner.level()
                    && pet.distanceToSqr(owner) > FOLLOW_STOP * FOLLOW_STOP;
        }

        @Override
        public void start() {
            this.recalc = 0;
            pet.stuckTicks = 0;
        }

        @Override
        public void stop() {
            this.owner = null;
            pet.getNavigation().stop();
            pet.stuckTicks = 0;
        }

        @Override
        public void tick() {
            // She turns toward the owner every tick, but the path is recomputed only every 10
            // ticks.
            pet.getLookControl().setLookAt(owner, 10.0F, pet.getMaxHeadXRot());
            double distance = pet.distanceTo(owner);
            if (distance > WitherPrincessEntity.TELEPORT_DISTANCE) {
                pet.tryTeleportToOwner(owner);
                return;
            }
            if (--recalc <= 0) {
                recalc = 10;
                // She runs faster (1.6) beyond 10 blocks and walks at 1.1 when closer.
                double speed = distance > 10.0 ? 1.6 : 1.1;
                boolean found = pet.getNavigation().moveTo(owner, speed);
                // Count as stuck only when pathing fails while still far from the owner.
                if ((found && !pet.getNavigation().isStuck()) || !(distance > 8.0)) {
                    pet.stuckTicks = 0;
                } else {
                    pet.stuckTicks += 10;
                }
                if (pet.stuckTicks >= 60) {
                    pet.stuckTicks = 0;
                    pet.tryTeleportToOwner(owner);
                }
            }
        }
    }

    @Override
    public void addAdditionalSaveData(CompoundTag tag) {
        super.addAdditionalSaveData(tag);
        if (getOwnerUUID() != null) tag.putUUID("Owner", getOwnerUUID());
        // Saved as remaining ticks, so a save with 300 ticks left resumes with 300 left whatever
        // the game time at load.
        tag.putLong("BlessCooldown", Math.max(0L, blessingReadyTime - level().getGameTime()));
        tag.putBoolean("IdolRitualDone", idolRitualDone);
        // Persist an in-progress eclose so it resumes after reload.
        if (isEclosing() && eclosePlayer != null) {
            tag.putInt("EcloseTicks", eclosingTicks);
            tag.putUUID("EclosePlayer", eclosePlayer);
        }
    }

    @Override
    public void readAdditionalSaveData(CompoundTag tag) {
        super.readAdditionalSaveData(tag);
        // setOwner also re-records ownership when a server is reachable.
        setOwner(tag.hasUUID("Owner") ? tag.getUUID("Owner") : null);
        this.blessingReadyTime = level().getGameTime() + Math.max(0L, tag.getLong("BlessCooldown"));
        this.idolRitualDone = tag.getBoolean("IdolRitualDone");
        // Both keys must be present; a negative count is clamped to 0 so the load cannot produce a
        // non-eclosing value.
        if (tag.contains("EcloseTicks") && tag.hasUUID("EclosePlayer")) {
            this.eclosingTicks = Math.max(0, tag.getInt("EcloseTicks"));
            this.eclosePlayer = tag.getUUID("EclosePlayer");
            // Resume the eclose: freeze her and restore the animation clock.
            setNoAi(true);
            entityData.set(DATA_ANIM, WitherPrincessAnim.ECLOSE_READY.ordinal());
            // The start is backdated by the elapsed ticks so the clip continues: 40 ticks saved
            // and a load at game time 9000 give a start of 8960 and an animation time of 40.
            entityData.set(DATA_ANIM_START, level().getGameTime() - eclosingTicks);
        }
    }
}
