package com.daldatia.entity.repentantor;

import com.daldatia.DaldaTiaMod;
import com.daldatia.config.DecayConfig;
import com.daldatia.entity.BossMusicEngagement;
import com.daldatia.entity.BossMusicSource;
import com.daldatia.entity.lionheart.LionheartRewards;
import com.daldatia.event.RepentantorRules;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.UUID;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.core.registries.BuiltInRegistries;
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
import net.minecraft.tags.BlockTags;
import net.minecraft.tags.DamageTypeTags;
import net.minecraft.util.Mth;
import net.minecraft.world.BossEvent;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.effect.MobEffectCategory;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.PathfinderMob;
import net.minecraft.world.entity.Pose;
import net.minecraft.world.entity.ai.attributes.AttributeSupplier;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.ai.goal.FloatGoal;
import net.minecraft.world.entity.ai.goal.LookAtPlayerGoal;
import net.minecraft.world.entity.ai.goal.target.NearestAttackableTargetGoal;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.LiquidBlock;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;
import net.neoforged.neoforge.event.EventHooks;

/**
 * The Repentantor boss. He is summoned, fights, and either leaves when no audience remains or,
 * once defeated, is held at 1 HP through a dying sequence that ends with his disc being thrown.
 * Combat is delegated to {@link RepentantorCombat}.
 */
public class RepentantorEntity extends PathfinderMob implements BossMusicSource {

    /** Players within this many blocks see the boss bar. */
    private static final double BAR_RADIUS = 64.0;

    /** Current animation ordinal, -1 for none. */
    private static final EntityDataAccessor<Integer> DATA_ANIM = SynchedEntityData.defineId(
            RepentantorEntity.class, EntityDataSerializers.INT);
    /**
     * Game time at which the current animation began. Clients derive its progress from this.
     */
    private static final EntityDataAccessor<Long> DATA_ANIM_START = SynchedEntityData.defineId(
            RepentantorEntity.class, EntityDataSerializers.LONG);
    /** Players engaged with the boss music (BossMusicSource). */
    private static final EntityDataAccessor<String> DATA_MUSIC_PLAYERS = SynchedEntityData.defineId(
            RepentantorEntity.class, EntityDataSerializers.STRING);

    public enum State { SUMMONING, BATTLE, LEAVING, DYING }

    /**
     * An entity created without beginDescent or beginArrival starts fighting at once.
     */
    private State state = State.BATTLE;
    private int stateTicks;
    /** False while a fresh summon still owes its arrival dialogue. */
    private boolean announced;
    /** The player who caused the summon; targeted once the summon ends. */
    private UUID focus;
    /** Last steady floor he stood on; void escape warps here. */
    private Vec3 lastSafe;
    /** Tick of the last wall clear, so it runs at most every few ticks. */
    private int wallCooldown;
    /** Ticks with no living player nearby. */
    private int lonelyTicks;
    /**
     * True once the disc throw has run, whether or not a disc item existed.
     */
    private boolean discGiven;

    private final RepentantorCombat combat = new RepentantorCombat(this);
    private final ServerBossEvent bossEvent = new ServerBossEvent(getDisplayName(), BossEvent.BossBarColor.YELLOW,
            BossEvent.BossBarOverlay.PROGRESS);
    /** Players who hit him or were hit by him. */
    private final Set<UUID> participants = new HashSet<>();

    public RepentantorEntity(EntityType<? extends RepentantorEntity> type, Level level) {
        super(type, level);
        this.xpReward = 0;
        this.setPersistenceRequired();     // a boss must not despawn
    }

    public static AttributeSupplier.Builder createAttributes() {
        return Mob.createMobAttributes()
                .add(Attributes.MAX_HEALTH, 900.0)
                .add(Attributes.ARMOR, 20.0)
                .add(Attributes.ATTACK_DAMAGE, 20.0)
                .add(Attributes.MOVEMENT_SPEED, 0.3)
                .add(Attributes.FOLLOW_RANGE, 64.0)
                .add(Attributes.KNOCKBACK_RESISTANCE, 1.0);
    }

    @Override
    protected void registerGoals() {
        this.goalSelector.addGoal(0, new FloatGoal(this));
        this.goalSelector.addGoal(6, new LookAtPlayerGoal(this, Player.class, 16f));
        // The target goal skips creative and spectator players.
        this.targetSelector.addGoal(1, new NearestAttackableTargetGoal<>(this, Player.class, 0, true,
                false, p -> !((Player) p).isCreative() && !((Player) p).isSpectator()));
    }

    @Override
    protected void defineSynchedData(SynchedEntityData.Builder builder) {
        super.defineSynchedData(builder);
        builder.define(DATA_ANIM, -1);
        builder.define(DATA_ANIM_START, 0L);
        builder.define(DATA_MUSIC_PLAYERS, "");
    }

    /**
     * Applies the configured attributes. Health is refilled only if he was at full health, so a
     * wounded boss keeps its damage.
     */
    @Override
    public void onAddedToLevel() {
        super.onAddedToLevel();
        if (level().isClientSide) return;
        // Read before the base values change, because it compares against the old maximum.
        boolean full = getHealth() >= getMaxHealth();
        getAttribute(Attributes.MAX_HEALTH).setBaseValue(DecayConfig.REPENTANTOR_MAX_HEALTH.get());
        getAttribute(Attributes.ARMOR).setBaseValue(DecayConfig.REPENTANTOR_ARMOR.get());
        getAttribute(Attributes.ATTACK_DAMAGE).setBaseValue(DecayConfig.REPENTANTOR_ATTACK_DAMAGE.get());
        // A wounded boss keeps its current health under the new maximum.
        if (full) setHealth(getMaxHealth());
    }

    public State getState() { return state; }

    /** Starts a full summon: the arrival dialogue plays on the next state tick. */
    public void beginDescent(UUID culprit) {
        this.state = State.SUMMONING;
        this.stateTicks = 0;
        this.focus = culprit;
        this.announced = false;
        // Clears the vanilla invulnerable flag. Phase protection comes from isInvulnerableTo
        // instead.
        this.setInvulnerable(false);
    }

    /** Starts a short summon: only the last 40 ticks of the summon animation, no dialogue. */
    public void beginArrival(UUID culprit) {
        this.state = State.SUMMONING;
        this.focus = culprit;
        this.announced = true;
        // The summon finishes once stateTicks reaches SUMMON.ticks(), so only 40 ticks of standing
        // still remain.
        this.stateTicks = RepentantorAnim.SUMMON.ticks() - 40;
        this.lastSafe = null;                           // re-judge landing ground on arrival
        playAnim(RepentantorAnim.SUMMON);
        // playAnim stamps the start as now, so this override must follow it. Backdating by
        // stateTicks makes the client begin 40 ticks before the end: a 100-tick summon shows from
        // tick 60.
        entityData.set(DATA_ANIM_START, level().getGameTime() - stateTicks);
    }

    // ------------------------------------------------------------------ immunity

    /** Harmful effects do not apply to him. */
    @Override
    public boolean canBeAffected(MobEffectInstance effect) {
        return effect.getEffect().value().getCategory() != MobEffectCategory.HARMFUL
                && super.canBeAffected(effect);
    }

    // ------------------------------------------------------------------ phases

    /** Only damage that bypasses invulnerability hurts him outside of battle. */
    @Override
    public boolean isInvulnerableTo(DamageSource source) {
        // While dying, damage that bypasses invulnerability still lands, but die holds him at 1
        // HP.
        if (state != State.BATTLE && !source.is(DamageTypeTags.BYPASSES_INVULNERABILITY)) return true;
        return super.isInvulnerableTo(source);
    }

    /** He stands still outside of battle and while an attack is running. */
    @Override
    protected boolean isImmobile() {
        // isImmobile also stops movement while an attack plays, not just outside of battle.
        return state != State.BATTLE || combat.isAttacking() || super.isImmobile();
    }

    @Override
    public void tick() {
        // While immobile the base AI skips customServerAiStep, so the bar and music run from here.
        boolean skipsAi = isImmobile();
        super.tick();
        if (level() instanceof ServerLevel server && isAlive()) {
            tickState(server);
            if (skipsAi) customServerAiStep();
        }
    }

    // ------------------------------------------------------------------ leaving

    public void beginLeaving() {
        if (state == State.LEAVING || !(level() instanceof ServerLevel server)) return;
        state = State.LEAVING;
        stateTicks = 0;
        combat.cleanup(server);
        setTarget(null);
        getNavigation().stop();
        playAnim(RepentantorAnim.DESPAWN);
    }

    /** Leaves when a player dies in battle and no other fighting player is within 96 blocks. */
    public void onPlayerDied(Player dead) {
        if (state != State.BATTLE) return;
        for (Player p : level().players()) {
            if (p != dead && p.isAlive() && !p.isCreative() && !p.isSpectator()
                    && p.distanceToSqr(this) < 9216.0) {
                return;                                 // someone is still here
            }
        }
        beginLeaving();
    }

    // ------------------------------------------------------------------ tick machine

    private void tickState(ServerLevel server) {
        if (state == State.DYING) { tickDying(server); return; }
        if (state == State.LEAVING) {
            setTarget(null);
            getNavigation().stop();
            // Removed only after the full despawn animation.
            if (++stateTicks >= RepentantorAnim.DESPAWN.ticks()) discard();
            return;
        }
        // Leave after 10 seconds with no living player within 96 blocks.
        if (state == State.BATTLE && tickCount % 20 == 0) {
            boolean anyone = false;
            for (Player p : server.players()) {
                // 9216 is 96 squared. Creative players count here, and only spectators are
                // ignored.
                if (p.isAlive() && !p.isSpectator() && p.distanceToSqr(this) < 9216.0) {
                    anyone = true;
                    break;
                }
            }
            // The check runs every 20 ticks and adds 20 each time, so 200 means ten empty checks
            // in a row.
            lonelyTicks = anyone ? 0 : lonelyTicks + 20;
            if (lonelyTicks >= 200) { beginLeaving(); return; }
        }
        // The safe spot refreshes every 5 ticks.
        if (tickCount % 5 == 0) rememberSafeSpot(server);
        // Fallback so void rescue always has a base, even if he never stood on safe ground.
        if (lastSafe == null && tickCount > 2) lastSafe = position();
        // Runs while summoning too, not only in battle.
        checkVoid(server);

        if (state == State.BATTLE) {
            // Runs every 4 ticks and only in battle.
            if (tickCount % 4 == 0) RepentantorRules.purgeAllies(server, this);
            combat.tick(server);
            return;
        }
        // --- SUMMONING: stand still until the summon animation is over.
        if (!announced) {
            announced = true;
            playAnim(RepentantorAnim.SUMMON);
            RepentantorDialogue.detected(server, position());
            RepentantorDialogue.say(server, position(), RepentantorLine.SUMMON);
            playSound(SoundEvents.LIGHTNING_BOLT_THUNDER, 4.0F, 0.6F);
        }
        setTarget(null);
        getNavigation().stop();
        stateTicks++;
        if (stateTicks >= RepentantorAnim.SUMMON.ticks()) {
            state = State.BATTLE;
            stateTicks = 0;
            clearAnim();
            Player p = focus == null ? null : server.getPlayerByUUID(focus);
            // A focus player who is offline, creative or spectating is ignored, and the target
            // goal picks one later.
            if (p != null && !p.isCreative() && !p.isSpectator()) setTarget(p);
        }
    }

    // ------------------------------------------------------------------ persistence

    @Override
    public void addAdditionalSaveData(CompoundTag tag) {
        super.addAdditionalSaveData(tag);
        tag.putString("State", state.name());
        tag.putInt("StateTicks", stateTicks);
        tag.putBoolean("Announced", announced);
        tag.putBoolean("DiscGiven", discGiven);
        ListTag people = new ListTag();
        for (UUID id : participants) people.add(StringTag.valueOf(id.toString()));
        tag.put("Participants", people);
        if (lastSafe != null) {
            tag.putDouble("SafeX", lastSafe.x);
            tag.putDouble("SafeY", lastSafe.y);
            tag.putDouble("SafeZ", lastSafe.z);
        }
        if (focus != null) tag.putUUID("Focus", focus);
    }

    @Override
    public void readAdditionalSaveData(CompoundTag tag) {
        super.readAdditionalSaveData(tag);
        try {
            // A missing or unknown name, including an empty string, throws and falls back to
            // BATTLE.
            state = State.valueOf(tag.getString("State"));
        } catch (IllegalArgumentException e) {
            state = State.BATTLE;
        }
        stateTicks = tag.getInt("StateTicks");
        announced = tag.getBoolean("Announced");
        discGiven = tag.getBoolean("DiscGiven");
        participants.clear();
        // 8 is the NBT string tag type. Entries that are not valid UUIDs are skipped.
        for (Tag entry : tag.getList("Participants", 8)) {
            try { participants.add(UUID.fromString(entry.getAsString())); } catch (IllegalArgumentException ignored) {}
        }
        lastSafe = tag.contains("SafeX") ? new Vec3(tag.getDouble("SafeX"), tag.getDouble("SafeY"), tag.getDouble("SafeZ")) : null;
        focus = tag.hasUUID("Focus") ? tag.getUUID("Focus") : null;
        // A summon loaded mid-way restarts its animation.
        if (state == State.SUMMONING && announced) playAnim(RepentantorAnim.SUMMON);
    }

    // ========================================================================
    // Ground and void: safe spots, void rescue, wall clearing
    // ========================================================================

    /** Never shown burning. */
    @Override public boolean isOnFire() { return false; }

    @Override
    public void setRemainingFireTicks(int ticks) {
        // Fire never sticks to him.
        super.setRemainingFireTicks(0);
    }

    private static boolean dangerousBlock(BlockState state) {
        return state.is(BlockTags.FIRE) || state.is(Blocks.MAGMA_BLOCK) || state.is(Blocks.CACTUS)
                || state.is(Blocks.LAVA) || state.is(Blocks.CAMPFIRE) || state.is(Blocks.SOUL_CAMPFIRE)
                || state.is(Blocks.SWEET_BERRY_BUSH) || state.is(Blocks.WITHER_ROSE)
                || state.is(Blocks.POWDER_SNOW) || state.is(Blocks.COBWEB);
    }

    /**
     * A spot is safe when his standing box fits there without collisions or liquid, touches no
     * dangerous block, and stands on a sturdy, harmless floor.
     */
    private boolean isSafeSpot(ServerLevel level, double x, double y, double z) {
        // Measured with the standing pose at the given point, not his current box.
        AABB box = getDimensions(Pose.STANDING).makeBoundingBox(x, y, z);
        // The bottom layer of the world never counts.
        if (y < level.getMinBuildHeight() + 1) return false;
        if (!level.noCollision(this, box)) return false;
        if (level.containsAnyLiquid(box)) return false;
        for (BlockPos pos : BlockPos.betweenClosed(Mth.floor(box.minX), Mth.floor(box.minY), Mth.floor(box.minZ),
                Mth.floor(box.maxX), Mth.floor(box.maxY), Mth.floor(box.maxZ))) {
            if (dangerousBlock(level.getBlockState(pos))) return false;
        }
        // Half a block under the feet is the block he stands on.
        BlockPos below = BlockPos.containing(x, y - 0.5, z);
        BlockState floor = level.getBlockState(below);
        return floor.isFaceSturdy(level, below, Direction.UP) && !dangerousBlock(floor);
    }

    /** Remembers the current position if he stands on safe, dry ground. */
    private void rememberSafeSpot(ServerLevel level) {
        if (!onGround() || isInWaterOrBubble()) return;
        if (isSafeSpot(level, getX(), getY(), getZ())) lastSafe = position();
    }

    /**
     * Teleports to the safe spot closest to {@link #lastSafe} within 6 blocks sideways and 3
     * vertically (vertical distance weighs more), or to {@link #lastSafe} itself if none is found.
     * Particles appear at both ends.
     * @return false if no safe spot is remembered yet
     */
    public boolean teleportToSafety(ServerLevel level) {
        if (lastSafe == null) return false;
        Vec3 base = lastSafe;
        Vec3 best = null;
        double bestDist = Double.MAX_VALUE;
        for (int dx = -6; dx <= 6; dx++) {
            for (int dz = -6; dz <= 6; dz++) {
                for (int dy = -3; dy <= 3; dy++) {
                    // Vertical steps weigh four times as much. dy = 1 costs 4, the same as dx = 2,
                    // and dy = 3 costs 36, the same as dx = 6.
                    double d = dx * dx + dz * dz + dy * dy * 4.0;
                    // Candidates that cannot beat the current best skip the costly isSafeSpot
                    // check. On equal distance the first one found wins.
                    if (d >= bestDist) continue;
                    // x and z are centred on the block column and y is snapped to the block's
                    // bottom face. At most 13 x 13 x 7 = 1183 spots are checked.
                    double x = Math.floor(base.x) + 0.5 + dx;
                    double y = Math.floor(base.y) + dy;
                    double z = Math.floor(base.z) + 0.5 + dz;
                    if (isSafeSpot(level, x, y, z)) { best = new Vec3(x, y, z); bestDist = d; }
                }
            }
        }
        // With no safe spot nearby he lands on the remembered point itself, even if it has since
        // become unsafe.
        Vec3 to = best != null ? best : base;

        level.sendParticles(ParticleTypes.END_ROD, getX(), getY() + 2.0, getZ(), 30, 0.4, 1.0, 0.4, 0.05);
        teleportTo(to.x, to.y, to.z);
        // Clearing motion and fall distance stops leftover falling speed from carrying over and
        // hurting him after the warp.
        setDeltaMovement(Vec3.ZERO);
        fallDistance = 0.0F;
        getNavigation().stop();
        level.sendParticles(ParticleTypes.END_ROD, to.x, to.y + 2.0, to.z, 30, 0.4, 1.0, 0.4, 0.05);
        playSound(SoundEvents.ENDERMAN_TELEPORT, 2.0F, 0.6F);
        return true;
    }

    /** Below the world he teleports to safety and says his void line. */
    private void checkVoid(ServerLevel level) {
        // Four blocks below the minimum build height. If no safe spot is known yet, he keeps
        // falling.
        if (getY() < level.getMinBuildHeight() - 4 && teleportToSafety(level)) {
            RepentantorRules.sayLine(level, this, RepentantorLine.VOID);
        }
    }

    // --- walls --------------------------------------------------------------------

    /**
     * Clears blocks inside his body (at or above his feet) and restores his air. Solid blocks are
     * broken without drops and liquids are removed. If griefing is not allowed or a block is
     * unbreakable, he teleports to safety instead. Runs at most once every 5 ticks.
     */
    public void relieveBlockage(ServerLevel level) {
        // A stored 0 counts as never run, so this check does not throttle a call made while
        // tickCount is 0.
        if (tickCount - wallCooldown < 5 && wallCooldown != 0) return;
        wallCooldown = tickCount;
        setAirSupply(getMaxAirSupply());

        // The small margin also catches blocks that only touch his box.
        AABB body = getBoundingBox().inflate(0.05);
        // Blocks below his feet are floor, not wall.
        int floorY = Mth.floor(getBoundingBox().minY);
        boolean grief = EventHooks.canEntityGrief(level, this);
        boolean blocked = false;
        for (BlockPos pos : BlockPos.betweenClosed(Mth.floor(body.minX), Mth.floor(body.minY), Mth.floor(body.minZ),
                Mth.floor(body.maxX), Mth.floor(body.maxY), Mth.floor(body.maxZ))) {
            // betweenClosed yields one reused mutable position, so immutable() is taken before it
            // is handed to the level.
            if (pos.getY() < floorY) continue;
            BlockState state = level.getBlockState(pos);
            if (state.isAir()) continue;
            // Blocks without collision do not stop him.
            boolean liquid = state.getBlock() instanceof LiquidBlock;
            if (!liquid && state.getCollisionShape(level, pos).isEmpty()) continue;
            // Negative destroy speed marks an unbreakable block. Such a block, or any block when
            // griefing is off, ends in a teleport instead.
            if (!grief || state.getDestroySpeed(level, pos) < 0.0F) {
                blocked = true;
                continue;
            }
            if (liquid) {
                // Flag 3 updates neighbours and sends the change to clients.
                level.setBlock(pos.immutable(), Blocks.AIR.defaultBlockState(), 3);
            } else {
                level.destroyBlock(pos.immutable(), false, this);
            }
        }

        if (blocked) teleportToSafety(level);
    }

    // ========================================================================
    // Animation sync (server sets, client plays)
    // ========================================================================

    public int getAnimId() { return entityData.get(DATA_ANIM); }

    /** Ticks since the current animation began, including the partial tick. */
    public float getAnimTime(float partialTick) { return level().getGameTime() - entityData.get(DATA_ANIM_START) + partialTick; }

    public void playAnim(RepentantorAnim anim) {
        entityData.set(DATA_ANIM, anim.ordinal());
        entityData.set(DATA_ANIM_START, level().getGameTime());
    }

    public void clearAnim() { entityData.set(DATA_ANIM, -1); }

    // ========================================================================
    // Boss bar, music engagement
    // ========================================================================

    public int getMusicTrack() {
        // Track 1 while summoning or fighting, 0 for silence otherwise.
        return isAlive() && (getState() == State.BATTLE || getState() == State.SUMMONING) ? 1 : 0;
    }

    @Override
    public String getMusicPlayers() { return entityData.get(DATA_MUSIC_PLAYERS); }

    @Override
    protected void customServerAiStep() {
        super.customServerAiStep();
        if (!(level() instanceof ServerLevel serverLevel)) return;

        // The bar is hidden while dying or leaving.
        bossEvent.setProgress(Mth.clamp(getHealth() / getMaxHealth(), 0.0F, 1.0F));
        if (state == State.DYING || state == State.LEAVING) {
            // Cleared every tick while hidden, which also removes viewers added by
            // startSeenByPlayer.
            bossEvent.removeAllPlayers();
        } else if (tickCount % 20 == 0) {
            for (ServerPlayer p : serverLevel.players()) {
                // A real distance, not squared, compared with 64 blocks.
                if (p.distanceTo(this) <= BAR_RADIUS) bossEvent.addPlayer(p);
                else bossEvent.removePlayer(p);
            }
        }
        if (tickCount % 10 == 0) {
            // The previous value is passed back in, so engagement is worked out step by step every
            // 10 ticks.
            entityData.set(DATA_MUSIC_PLAYERS, BossMusicEngagement.compute(this, entityData.get(DATA_MUSIC_PLAYERS)));
        }
    }

    // ========================================================================
    // Hit damage: attack damage times multiplier plus a configured share of the victim's max health
    // ========================================================================

    public boolean hit(LivingEntity victim, double mult, double knock) {
        return hit(victim, mult, knock, position());
    }

    public boolean hit(LivingEntity victim, double mult, double knock, Vec3 from) {
        return hit(victim, mult, knock, from, false);
    }

    public boolean hit(LivingEntity victim, double mult, double knock, Vec3 from, boolean ignoreInvulnerableFrames) {
        if (!victim.isAlive() || victim.level().isClientSide()) return false;
        if (!(victim.level() instanceof ServerLevel server)) return false;
        // Worked example: attack 20 times mult 1.5 gives 30, plus a 20 HP victim times a ratio of
        // 0.1 gives 2, for 32 in total.
        double damage = getAttributeValue(Attributes.ATTACK_DAMAGE) * mult;
        float hp = victim.getMaxHealth();
        if (Float.isFinite(hp) && hp > 0f) {
            damage += hp * DecayConfig.REPENTANTOR_HP_RATIO.get();
        }
        // A non-finite or non-positive total does not strike, knock back or record anyone.
        if (!Double.isFinite(damage) || damage <= 0.0) return false;
        // Clearing the hurt cooldown lets follow-up hits of one attack land inside the victim's
        // usual immunity window.
        if (ignoreInvulnerableFrames) victim.invulnerableTime = 0;

        if (!victim.hurt(RepentantorRules.strike(server, this), (float) damage)) return false;
        // knockback takes the direction from the victim towards the source and pushes the victim
        // away from from.
        if (knock > 0.0) victim.knockback(knock, from.x - victim.getX(), from.z - victim.getZ());
        // Players are recorded only when the hit actually dealt damage.
        if (victim instanceof Player player) participants.add(player.getUUID());
        return true;
    }

    @Override
    public boolean doHurtTarget(Entity target) {
        // Melee goes through the combat code; the plain vanilla attack does nothing.
        return false;
    }

    @Override
    public boolean hurt(DamageSource source, float amount) {
        // Any damage from a player counts, and is recorded even if super.hurt then rejects it.
        if (source.getEntity() instanceof Player player) participants.add(player.getUUID());
        return super.hurt(source, amount);
    }

    public Set<UUID> getParticipants() { return participants; }

    // ========================================================================
    // Death: held at 1 HP through the dying sequence, then the disc is thrown
    // ========================================================================

    @Override
    public void die(DamageSource source) {
        if (!(level() instanceof ServerLevel)) { super.die(source); return; }
        // On the server the killing blow does not kill; he stays at 1 HP and starts dying.
        setHealth(1.0F);
        // A second killing blow while dying or leaving only refills to 1 HP and does not restart
        // anything.
        if (state == State.DYING || state == State.LEAVING) return;
        beginDefeat(source.getEntity() instanceof Player player ? player : null);
    }

    /** Starts the dying sequence: rewards participants, ends combat and restores the world rules. */
    public void beginDefeat(Player invoker) {
        if (!(level() instanceof ServerLevel server) || state == State.DYING || state == State.LEAVING) return;
        if (invoker != null) participants.add(invoker.getUUID());
        // A copy is iterated so changes to participants during the loop cannot disturb it.
        for (UUID id : new ArrayList<>(participants)) {
            ServerPlayer p = server.getServer().getPlayerList().getPlayer(id);
            if (p != null && !p.isSpectator()) LionheartRewards.award(p, "gods_mercy", "done");
        }
        state = State.DYING;
        stateTicks = 0;
        // Set again for callers that reach this directly rather than through die.
        setHealth(1.0F);

        combat.cleanup(server);
        // Restored at defeat, and again in remove when he is destroyed.
        RepentantorRules.restoreAll(server.getServer());
        bossEvent.removeAllPlayers();
        setTarget(null);
        getNavigation().stop();
        clearAnim();
        playSound(SoundEvents.BEACON_DEACTIVATE, 3.0F, 0.6F);
    }

    // ------------------------------------------------------------------ dying sequence

    private static final int[] DYING_LINE_TICKS = {20, 80, 170, 260};
    /**
     * Parallel to DYING_LINE_TICKS, so the two arrays must stay the same length.
     */
    private static final RepentantorLine[] DYING_LINES = {RepentantorLine.DEATH_1, RepentantorLine.DEATH_2,
            RepentantorLine.DEATH_3, RepentantorLine.DEATH_4};
    private static final int DYING_DISC_TICK = 340;
    private static final int DYING_DESPAWN_TICK = 360;

    private void tickDying(ServerLevel level) {
        setTarget(null);
        getNavigation().stop();
        // Stays at 1 HP until the sequence ends.
        if (getHealth() < 1.0F) setHealth(1.0F);
        checkVoid(level);
        // The counter rises by one per tick and every event below compares with ==, so each fires
        // once. A timeline: lines at 20, 80, 170 and 260, the disc at 340, the despawn animation
        // at 360, removal after it ends.
        int t = ++stateTicks;
        for (int i = 0; i < DYING_LINE_TICKS.length; i++) {
            if (t == DYING_LINE_TICKS[i]) RepentantorDialogue.say(level, position(), DYING_LINES[i]);
        }
        if (t == DYING_DISC_TICK) throwDiscs(level);
        if (t == DYING_DESPAWN_TICK) playAnim(RepentantorAnim.DESPAWN);
        if (t >= DYING_DESPAWN_TICK + RepentantorAnim.DESPAWN.ticks()) discard();
    }

    /**
     * Throws one disc to each living participant within 100 blocks. Without any, the nearest
     * player within 64 blocks gets one; with nobody around, a single disc drops at his hand.
     */
    private void throwDiscs(ServerLevel level) {
        // The flag is saved, so reloading during the sequence never throws a second round of
        // discs.
        if (discGiven) return;
        discGiven = true;
        Item disc = BuiltInRegistries.ITEM.getOptional(DaldaTiaMod.id("music_disc_repentantor")).orElse(null);
        if (disc == null) {
            DaldaTiaMod.LOGGER.warn("Repentantor: daldatia:music_disc_repentantor is not registered yet - no disc was thrown");
            return;
        }
        List<ServerPlayer> recipients = new ArrayList<>();
        for (UUID id : participants) {
            ServerPlayer p = level.getServer().getPlayerList().getPlayer(id);
            // Participants may be in another dimension or offline, so the level and range are
            // checked. 100 * 100 is a squared distance.
            if (p != null && p.level() == level && p.isAlive() && !p.isSpectator()
                    && p.distanceToSqr(this) < 100.0 * 100.0) {
                recipients.add(p);
            }
        }
        if (recipients.isEmpty()) {
            ServerPlayer nearest = null;
            // level.players() holds only this dimension's players.
            for (ServerPlayer p : level.players()) {
                if (p.isAlive() && !p.isSpectator() && p.distanceToSqr(this) < 64.0 * 64.0
                        && (nearest == null || p.distanceToSqr(this) < nearest.distanceToSqr(this))) {
                    nearest = p;
                }
            }
            if (nearest != null) recipients.add(nearest);
        }
        Vec3 hand = position().add(0.0, 2.4, 0.0);
        if (recipients.isEmpty()) {
            spawnDisc(level, disc, hand, Vec3.ZERO, null);
            return;
        }
        // Each disc is thrown in an arc towards its recipient.
        for (ServerPlayer p : recipients) {
            // Worked example: aim at 60% of the player's height, 1.08 for a 1.8 tall player. Ten
            // blocks away on the same floor, delta.y is -1.32 and the velocity is about (0.6,
            // 0.367, 0) for delta along x.
            Vec3 to = p.position().add(0.0, p.getBbHeight() * 0.6, 0.0);
            Vec3 delta = to.subtract(hand);
            double horizontal = Math.sqrt(delta.x * delta.x + delta.z * delta.z);
            Vec3 velocity = new Vec3(delta.x * 0.06, 0.3 + delta.y * 0.04 + horizontal * 0.012, delta.z * 0.06);
            spawnDisc(level, disc, hand, velocity, p.getUUID());
        }
        level.playSound(null, hand.x, hand.y, hand.z, SoundEvents.AMETHYST_BLOCK_CHIME, SoundSource.HOSTILE, 3f, 1.2f);
    }

    private void spawnDisc(ServerLevel level, Item disc, Vec3 pos, Vec3 velocity, UUID owner) {
        ItemEntity item = new ItemEntity(level, pos.x, pos.y, pos.z, new ItemStack(disc));
        item.setDeltaMovement(velocity);
        // 20 ticks is one second before pickup.
        item.setPickUpDelay(20);
        item.setGlowingTag(true);
        item.setInvulnerable(true);
        // The disc never despawns and cannot be destroyed.
        item.setUnlimitedLifetime();
        if (owner != null) item.setTarget(owner);   // only the owner can pick it up
        level.addFreshEntity(item);
    }

    // ------------------------------------------------------------------ cleanup

    @Override
    public void remove(RemovalReason reason) {
        // Combat cleanup runs on every removal, unloading included.
        if (level() instanceof ServerLevel serverLevel) combat.cleanup(serverLevel);
        if (!level().isClientSide) {
            bossEvent.removeAllPlayers();
            // Only a removal that destroys him restores the world rules; unloading does not.
            if (reason.shouldDestroy() && level().getServer() != null) {
                RepentantorRules.restoreAll(level().getServer());
            }
        }
        super.remove(reason);
    }

    // ------------------------------------------------------------------ boss bar audience

    @Override
    public void startSeenByPlayer(ServerPlayer player) {
        super.startSeenByPlayer(player);
        // Viewers are added only while the bar is meant to show. customServerAiStep also re-checks
        // every 20 ticks.
        if (state != State.DYING && state != State.LEAVING) bossEvent.addPlayer(player);
    }

    @Override
    public void stopSeenByPlayer(ServerPlayer player) {
        super.stopSeenByPlayer(player);
        bossEvent.removePlayer(player);
    }

    @Override
    public void setCustomName(Component name) {
        super.setCustomName(name);
        // The bar's title was taken at construction, so it is refreshed on rename.
        bossEvent.setName(getDisplayName());
    }

    // ------------------------------------------------------------------ misc rules

    @Override
    public boolean removeWhenFarAway(double distanceToClosestPlayer) { return false; }

    @Override
    public boolean isPushable() { return false; }

    @Override
    protected SoundEvent getHurtSound(DamageSource source) {
        return SoundEvents.AMETHYST_CLUSTER_HIT;
    }

    @Override
    protected SoundEvent getDeathSound() {
        return SoundEvents.BEACON_DEACTIVATE;
    }
}
