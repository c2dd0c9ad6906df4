package com.daldatia.entity.lionheart;

import com.daldatia.entity.BossMusicSource;
import com.daldatia.registry.ModEntities;

import java.util.HashSet;
import java.util.Set;
import java.util.UUID;

import net.minecraft.core.BlockPos;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.nbt.StringTag;
import net.minecraft.nbt.Tag;
import net.minecraft.network.syncher.EntityDataAccessor;
import net.minecraft.network.syncher.EntityDataSerializers;
import net.minecraft.network.syncher.SynchedEntityData;
import net.minecraft.server.level.ServerBossEvent;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.tags.DamageTypeTags;
import net.minecraft.world.BossEvent;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.MoverType;
import net.minecraft.world.entity.ai.attributes.AttributeSupplier;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;

import software.bernie.geckolib.animatable.GeoEntity;
import software.bernie.geckolib.animatable.instance.AnimatableInstanceCache;
import software.bernie.geckolib.animation.AnimatableManager;
import software.bernie.geckolib.animation.AnimationController;
import software.bernie.geckolib.util.GeckoLibUtil;

/**
 * The Lionheart boss: one invisible, non-colliding, immovable parent entity that owns
 * the battle state, the boss bar, the phases and the victory sequence. A ring of
 * {@link LionheartWallEntity} collision parts surrounds it, and Victor plus four
 * pillagers are spawned as parts pinned to model-space anchors.
 */
public class LionheartEntity extends Mob implements GeoEntity, BossMusicSource {

    public static final double MAX_HEALTH = 500.0D;
    public static final double ATTACK_DAMAGE = 12.0D;
    public static final double ARMOR = 10.0D;

    /** Collision box extents in model space. */
    private static final double BOX_X = 6.5D;    // ±6.5 width
    private static final double BOX_Z_MIN = -4.19D;
    private static final double BOX_Z_MAX = 3.19D;
    private static final double BOX_HEIGHT = 12.9D;

    /** Model-space anchor of Victor. */
    public static final Vec3 VICTOR_ANCHOR = new Vec3(0, 4.031, -2.660);

    /** Model-space anchors of the four pillagers. */
    public static final Vec3[] PILLAGER_ANCHORS = {
            new Vec3(-4.0, 4.031, -2.625),
            new Vec3(-2.0, 4.031, -2.625),
            new Vec3( 2.0, 4.031, -2.625),
            new Vec3( 4.0, 4.031, -2.625)};

    /** Currently-playing clip (LionheartAnim ordinal), synced to clients. */
    private static final EntityDataAccessor<Integer> DATA_ANIM = SynchedEntityData.<Integer>defineId(LionheartEntity.class, EntityDataSerializers.INT);
    /** Battle state (ordinal) synced to clients — drives boss music gating.
     *  ACTIVE covers both phases; music never dies for a phase swap. */
    private static final EntityDataAccessor<Integer> DATA_STATE = SynchedEntityData.<Integer>defineId(LionheartEntity.class, EntityDataSerializers.INT);
    /** Players the boss music plays for, as computed by BossMusicEngagement. */
    private static final EntityDataAccessor<String> DATA_MUSIC_PLAYERS = SynchedEntityData.<String>defineId(LionheartEntity.class, EntityDataSerializers.STRING);

    // ---- fight thresholds ----
    /** Health at which phase 1 ends and the brain starts its phase transition. */
    public static final float PHASE2_HEALTH = 250.0F;
    /** Health floor while the fight is running; a lethal hit starts the victory sequence instead. */
    public static final float TEMP_MIN_HEALTH = 1.0F;
    public static final int VICTORY_TICKS = 180;

    private int phase = 1;
    private final ServerBossEvent bossEvent = new ServerBossEvent(getDisplayName(),
            BossEvent.BossBarColor.RED, BossEvent.BossBarOverlay.PROGRESS);
    private final LionheartBrain brain = new LionheartBrain(this);


    private final AnimatableInstanceCache geoCache = GeckoLibUtil.createInstanceCache(this);
    /**
     * Java runs the super constructor before this class's field initialisers, and the overridden
     * setPos can be called during super(type, level). This flag is still false then, so refreshBox
     * does nothing until the constructor sets it.
     */
    private boolean boxReady;
    /** Ticks left on the current non-looping clip; 0 = not started / already returned to idle. */
    private int animTimer;

    /** UUID of the Victor part; re-created at runtime (not persisted). */
    private UUID victorId;
    private final UUID[] pillagerIds = new UUID[4];

    public LionheartEntity(EntityType<? extends LionheartEntity> type, Level level) {
        super(type, level);
        this.boxReady = true;
        this.setNoGravity(true);
        this.setNoAi(true);
        // Persistent, so the boss is not despawned. removeWhenFarAway also returns false.
        this.setPersistenceRequired();
        this.refreshBox();
    }

    public static AttributeSupplier.Builder createAttributes() {
        return Mob.createMobAttributes()
                .add(Attributes.MAX_HEALTH, MAX_HEALTH)
                .add(Attributes.ATTACK_DAMAGE, ATTACK_DAMAGE)
                .add(Attributes.ARMOR, ARMOR)
                .add(Attributes.KNOCKBACK_RESISTANCE, 1.0D)
                .add(Attributes.FOLLOW_RANGE, 48.0D);
    }

    // ---- model math: the ONE place that converts model-space to world ----
    // Model X and Z are negated, then rotated by the entity's yaw around its position.

    /** The world point a *model-space* coordinate currently maps to. */
    public Vec3 modelToWorld(double mx, double my, double mz) {
        // Model X and Z are negated, then rotated by yaw. Model (2, 0, 1) at yaw 0 gives offset
        // (-2, 0, -1); at yaw 90 (c=0, s=1) it gives (1, 0, -2).
        double lx = -mx, lz = -mz;
        double r = Math.toRadians(getYRot());
        double c = Math.cos(r), s = Math.sin(r);
        return new Vec3(this.getX() + lx * c - lz * s, this.getY() + my, this.getZ() + lx * s + lz * c);
    }

    public Vec3 modelToWorld(Vec3 m) {
        return modelToWorld(m.x, m.y, m.z);
    }

    /** Unit vector of the boss's front in world space. */
    public Vec3 frontDirection() {
        double r = Math.toRadians(getYRot());
        // At yaw 0 the front is world +Z. Model -Z points to the front, so Victor's anchor z of
        // -2.66 lands 2.66 blocks in front of the boss.
        return new Vec3(-Math.sin(r), 0.0D, Math.cos(r));
    }

    /** Axis-aligned box around the rotated model corners. */
    private AABB computeBox() {
        // This is the axis-aligned hull of the four rotated footprint corners. At yaw 0 it spans x
        // ±6.5 and z -3.19..+4.19 around the boss. At yaw 90 it spans x -4.19..+3.19 and z ±6.5.
        // At other yaws the box grows.
        double minX = Double.MAX_VALUE, maxX = -Double.MAX_VALUE;
        double minZ = Double.MAX_VALUE, maxZ = -Double.MAX_VALUE;
        for (double mx : new double[]{-BOX_X, BOX_X})
            for (double mz : new double[]{BOX_Z_MIN, BOX_Z_MAX}) {
                Vec3 w = modelToWorld(mx, 0.0D, mz);
                minX = Math.min(minX, w.x);
                maxX = Math.max(maxX, w.x);
                minZ = Math.min(minZ, w.z);
                maxZ = Math.max(maxZ, w.z);
            }
        return new AABB(minX, this.getY(), minZ, maxX, this.getY() + BOX_HEIGHT, maxZ);
    }

    public void refreshBox() {
        if (!this.boxReady) return;
        this.setBoundingBox(this.computeBox());
    }

    @Override
    public void setPos(double x, double y, double z) {
        super.setPos(x, y, z);
        this.refreshBox();
    }

    /** Snap the facing to the nearest multiple of 90 degrees. */
    public void faceCardinal(float yaw) {
        // Math.round rounds half up. Yaw 134 snaps to 90, yaw 45 snaps to 90, yaw -45 snaps to 0,
        // and yaw -46 snaps to -90. The result is not wrapped into 0..360.
        float snapped = Math.round(yaw / 90.0F) * 90.0F;
        this.setYRot(snapped);
        // The previous yaw is set to match, so the turn is not interpolated on clients.
        this.yRotO = snapped;
        this.setYBodyRot(snapped);
        this.setYHeadRot(snapped);
        this.refreshBox();
    }

    // ---- the invisible wall: a ring of collision parts ----

    /** Spawn / repair the collision ring. */
    private final UUID[] wallIds = new UUID[8];

    private void ensureWalls() {
        if (!(this.level() instanceof ServerLevel server)) return;
        for (int i = 0; i < this.wallIds.length; i++) {
            // A slot is kept only if its UUID resolves to a live wall in the loaded level.
            // Otherwise a new wall is spawned and its UUID overwrites the old one. wallIds is not
            // saved, so after loading every slot starts empty.
            boolean keep = this.wallIds[i] != null
                    && server.getEntity(this.wallIds[i]) instanceof LionheartWallEntity w && w.isAlive();
            if (!keep) {
                LionheartWallEntity wall = ModEntities.LIONHEART_WALL.get().create(server);
                // A failed create leaves the slot as it was. The next repair pass tries it again.
                if (wall == null) continue;
                wall.bind(this, i);
                server.addFreshEntity(wall);
                this.wallIds[i] = wall.getUUID();
            }
        }
    }

    private void removeWalls() {
        if (!(this.level() instanceof ServerLevel server)) return;
        for (int i = 0; i < this.wallIds.length; i++) {
            discardPart(server, this.wallIds[i]);
            this.wallIds[i] = null;
        }
    }

    /** Barrier block positions recorded by older saves, removed once after loading. */
    private final java.util.List<Long> legacyBarriers = new java.util.ArrayList<>();

    private void clearLegacyBarriers() {
        if (this.legacyBarriers.isEmpty() || !(this.level() instanceof ServerLevel server)) return;
        for (long packed : this.legacyBarriers) {
            BlockPos pos = BlockPos.of(packed);
            if (server.getBlockState(pos).is(Blocks.BARRIER)) {
                // Flag 2 sends the change to clients without neighbour block updates. Only
                // positions that still hold a barrier are cleared.
                server.setBlock(pos, Blocks.AIR.defaultBlockState(), 2);
            }
        }
        // Cleared after one pass. addAdditionalSaveData never writes "Barrier", so the positions
        // do not come back on the next save.
        this.legacyBarriers.clear();
    }

    /** Number of wall parts currently present in the level. */
    public int wallCount() {
        int n = 0;
        if (this.level() instanceof ServerLevel server) {
            for (UUID id : this.wallIds) {
                if (id != null && server.getEntity(id) != null) n++;
            }
        }
        return n;
    }

    /** The parent is never solid, pickable or pushable; the wall parts provide the collision. */
    @Override
    public boolean canBeCollidedWith() {
        return false;
    }

    @Override
    public boolean isPickable() {
        return false;
    }

    @Override
    public boolean isPushable() {
        return false;
    }

    @Override
    public void push(Entity entity) {
    }

    @Override
    public void push(double x, double y, double z) {
    }

    /**
     * Together with the push overrides, this means velocity, knockback and entity pushes never
     * move the parent. Its position changes only through setPos.
     */
    @Override
    public void move(MoverType type, Vec3 movement) {
    }

    @Override
    public boolean isPushedByFluid() {
        return false;
    }

    @Override
    public boolean removeWhenFarAway(double distance) {
        return false;
    }

    /** Only damage that bypasses invulnerability reaches the vanilla check; everything
     *  else is ignored (fight damage goes through applyVictorDamage). */
    @Override
    public boolean isInvulnerableTo(DamageSource source) {
        // Every damage type is refused except those tagged as bypassing invulnerability. Health
        // changes during the fight come only from applyVictorDamage.
        if (source.is(DamageTypeTags.BYPASSES_INVULNERABILITY)) return super.isInvulnerableTo(source);
        return true;
    }

    // ===== animation =====

    @Override
    protected void defineSynchedData(SynchedEntityData.Builder builder) {
        super.defineSynchedData(builder);
        builder.define(DATA_ANIM, LionheartAnim.WAIT_HIDDEN.ordinal());
        // 0 is DORMANT's ordinal. isMusicOn compares ordinals on the client, so BattleState's
        // declaration order is part of the synced value.
        builder.define(DATA_STATE, 0);
        builder.define(DATA_MUSIC_PLAYERS, "");
    }

    public LionheartAnim getAnim() {
        return LionheartAnim.byId(this.entityData.get(DATA_ANIM));
    }

    /** Swap the clip and arm the return-to-idle timer for timed clips. */
    public void playAnim(LionheartAnim anim) {
        if (this.level().isClientSide) return;
        this.entityData.set(DATA_ANIM, anim.ordinal());
        // Non-timed clips get 0, so tick never swaps them back to idle.
        this.animTimer = anim.isTimed() ? anim.ticks : 0;
    }

    /** Illusion clones mirror the state machine's animation without live battle AI. */
    public void setIllusionAnim(int animId) {
        // Unlike playAnim, this has no client-side guard and arms no return-to-idle timer.
        this.entityData.set(DATA_ANIM, animId);
    }

    /**
     * The 3 passed to the controller is the blend time in ticks between clips.
     */
    @Override
    public void registerControllers(AnimatableManager.ControllerRegistrar controllers) {
        // Single state-driven controller playing the synced clip.
        controllers.add(new AnimationController<LionheartEntity>(this, "main", 3,
                state -> state.setAndContinue(getAnim().raw())));
    }

    @Override
    public AnimatableInstanceCache getAnimatableInstanceCache() {
        return this.geoCache;
    }

    @Override
    public void tick() {
        super.tick();
        // Keep the bounding box in line with the current yaw.
        this.refreshBox();

        // Everything below runs only on the server. The box refresh above runs on both sides so
        // client bounds follow the yaw.
        if (this.level().isClientSide) return;

        // One-time cleanup of barrier blocks recorded by older saves.
        if (this.tickCount == 2) clearLegacyBarriers();

        // The ring persists as collision entities; repair it every 5 seconds.
        if (this.tickCount == 2 || this.tickCount % 100 == 0) {
            // Also runs at tickCount 2 so the ring exists right after loading. tickCount restarts
            // from 0 on every load, so the tick-2 steps run once per load.
            this.ensureWalls();
        }

        // This pays rewards that were saved as pending. A reloaded boss is already DEFEATED, so
        // serverBattleTick returns early and finishVictory never runs. The tickCount guard waits a
        // few ticks after the load.
        if (this.rewardPending && this.battle == BattleState.DEFEATED && this.tickCount > 5) {
            this.rewardPending = false;
            grantVictoryRewards();
        }
        discoveryTick();
        this.serverBattleTick();

        // The timer only counts down while positive. A timed clip returns to IDLE if Victor's id
        // is held, otherwise to WAIT_HIDDEN.
        if (this.animTimer > 0 && --this.animTimer == 0) {
            this.entityData.set(DATA_ANIM, (hasParts() ? LionheartAnim.IDLE : LionheartAnim.WAIT_HIDDEN).ordinal());
        }

        // Forget Victor's id once his entity is gone.
        if (this.victorId != null && this.level() instanceof ServerLevel server
                && server.getEntity(this.victorId) == null) {
            // Clearing the id makes hasParts false. getEntity also returns null while Victor's
            // chunk is unloaded.
            this.victorId = null;
        }
    }

    /** Parts, walls and the boss bar are torn down only when the boss is destroyed, not on unload. */
    @Override
    public void remove(Entity.RemovalReason reason) {
        if (!this.level().isClientSide && reason.shouldDestroy()) {
            this.removeParts();
            this.removeWalls();
            this.brain.cleanup();
            this.bossEvent.removeAllPlayers();
        }
        super.remove(reason);
    }

    // ===== save data =====

    @Override
    public void addAdditionalSaveData(CompoundTag tag) {
        super.addAdditionalSaveData(tag);
        // Only facing, defeat and pending rewards are saved. A boss unloaded during INTRO, ACTIVE
        // or DYING without defeat reloads DORMANT and hidden.
        tag.putFloat("Facing", this.getYRot());
        tag.putBoolean("Defeated", this.defeated);
        if (this.rewardPending) {
            tag.putBoolean("RewardPending", true);
            ListTag list = new ListTag();
            for (UUID id : this.participants) list.add(StringTag.valueOf(id.toString()));
            tag.put("Participants", list);
        }
    }

    @Override
    public void readAdditionalSaveData(CompoundTag tag) {
        super.readAdditionalSaveData(tag);
        // A missing key reads as an empty array, so nothing is queued.
        for (long packed : tag.getLongArray("Barrier")) this.legacyBarriers.add(packed);
        if (tag.contains("Facing")) this.faceCardinal(tag.getFloat("Facing"));
        this.defeated = tag.getBoolean("Defeated");
        if (this.defeated) {
            this.setBattle(BattleState.DEFEATED);
            // The animation is set directly rather than through playAnim, so animTimer stays 0 and
            // the death clip is never swapped back to idle. The DYING sequence is not replayed.
            this.entityData.set(DATA_ANIM, LionheartAnim.DEATH.ordinal());
            if (tag.getBoolean("RewardPending")) {
                this.rewardPending = true;
                // NBT list type 8 means string entries. Entries that are not valid UUIDs are
                // skipped.
                for (Tag t : tag.getList("Participants", 8)) {
                    try {
                        this.participants.add(UUID.fromString(t.getAsString()));
                    } catch (IllegalArgumentException ignored) {
                    }
                }
            }
        } else {
            this.entityData.set(DATA_ANIM, LionheartAnim.WAIT_HIDDEN.ordinal());
        }
    }

    // =====================================================================
    // Battle flow — DORMANT → INTRO → ACTIVE → DYING → DEFEATED.
    // =====================================================================

    // ---- battle state ----

    public enum BattleState { DORMANT, INTRO, ACTIVE, DYING, DEFEATED }

    private BattleState battle = BattleState.DORMANT;
    private int introTicks;
    private int emptyTicks;
    private final Set<UUID> participants = new HashSet<>();
    private boolean defeated;
    private boolean rewardPending;
    private int victoryTick;

    public BattleState getBattleState() {
        return this.battle;
    }

    public boolean isBattleOn() {
        return this.battle != BattleState.DORMANT;
    }

    private void setBattle(BattleState state) {
        this.battle = state;
        this.entityData.set(DATA_STATE, state.ordinal());
    }

    // ===== boss-music contract: the fight runs phase-to-phase under ONE track =====

    public boolean isMusicOn() {
        int st = this.entityData.get(DATA_STATE);
        // This reads the synced state, so it works on clients too. DORMANT and DEFEATED are
        // silent.
        return this.isAlive() && (st == BattleState.INTRO.ordinal()
                || st == BattleState.ACTIVE.ordinal() || st == BattleState.DYING.ordinal());
    }

    @Override
    public String getMusicPlayers() {
        return this.entityData.get(DATA_MUSIC_PLAYERS);
    }

    /** Victor can be hurt only during the active fight and outside a phase transition. */
    public boolean canVictorBeHurt() {
        return this.battle == BattleState.ACTIVE && !this.brain.isTransitioning();
    }

    public int getPhase() {
        return this.phase;
    }

    /** All player damage lands on the body through this. Health is floored a beat
     *  above zero so the finishing sequence (not an instant corpse) owns the kill. */
    public void applyVictorDamage(float damage) {
        // A lethal hit floors health at 1 and starts the finish. From 30 health, 40 damage gives a
        // raw -10, so health becomes 1 and the victory sequence begins.
        if (this.level().isClientSide || damage <= 0.0F || this.battle != BattleState.ACTIVE) return;
        float raw = this.getHealth() - damage;
        if (raw <= 0.0F) {
            this.setHealth(TEMP_MIN_HEALTH);
            this.startVictory();
            return;
        }
        // A hit that leaves less than 1 is raised to 1: from 1.5 health, 1 damage gives 0.5, which
        // becomes 1. At the floor, any hit of 1 or more is lethal.
        float next = Math.max(TEMP_MIN_HEALTH, raw);
        this.setHealth(next);

        // Phase 2 starts once, at the first hit ending at 250 or below. From 260 health, 15 damage
        // gives 245 and starts the transition. A single hit from above 250 that is lethal skips
        // phase 2.
        if (this.phase == 1 && next <= PHASE2_HEALTH) {
            this.phase = 2;
            this.brain.startTransition();
        }
    }

    public LionheartBrain brain() {
        return this.brain;
    }

    public LionheartPillagerEntity getPillager(int slot) {
        // Returns null for an out-of-range slot, an empty slot, an unloaded part, or an entity of
        // another type.
        if (slot < 0 || slot >= this.pillagerIds.length || this.pillagerIds[slot] == null) return null;
        if (this.level() instanceof ServerLevel server
                && server.getEntity(this.pillagerIds[slot]) instanceof LionheartPillagerEntity p) return p;
        return null;
    }

    /** Radius of the boss-bar / music range around the boss. */
    public static final double ARENA_RADIUS = 64.0D;
    /**
     * 200 ticks, which is 10 seconds at 20 ticks per second.
     */
    private static final int ABANDON_TICKS = 20 * 10;


    /** Whether the player stands in the zone in front of the boss that can start the fight. */
    public boolean isInStartArea(Player player) {
        if (player.level() != this.level()) return false;
        Vec3 d = player.position().subtract(this.position());
        Vec3 front = this.frontDirection();
        // The offset is projected onto the front and side axes. At yaw 0, front is (0, 0, 1). A
        // player offset by (10, y, 20) is 20 along and -10 to the side, so the player is inside
        // the zone.
        double along = d.x * front.x + d.z * front.z;     // metres in front
        double side  = d.x * (-front.z) + d.z * front.x;  // metres to the side
        return along >= START_FRONT_MIN && along <= START_FRONT_MAX
                && Math.abs(side) <= START_SIDE_MAX && Math.abs(d.y) <= START_HEIGHT_MAX;
    }

    public static final double START_FRONT_MIN = 4.0D;
    public static final double START_FRONT_MAX = 48.0D;
    public static final double START_SIDE_MAX = 36.0D;
    public static final double START_HEIGHT_MAX = 14.0D;

    /** The start: lock in the participant, spawn the parts, play the laugh, go INTRO. */
    public boolean tryStart(ServerPlayer starter) {
        // Only a DORMANT boss can start. A DEFEATED boss stays down until resetToDormant.
        if (this.battle != BattleState.DORMANT || this.level().isClientSide) return false;
        this.setBattle(BattleState.INTRO);
        this.introTicks = LionheartAnim.START_LAUGH.ticks;
        this.emptyTicks = 0;
        this.participants.clear();
        if (starter != null) this.participants.add(starter.getUUID());

        // Health and phase are reset here as well as on reset, so each attempt starts at full
        // health in phase 1.
        this.setHealth(this.getMaxHealth());
        this.phase = 1;
        this.brain.reset();
        this.spawnParts();

        this.playAnim(LionheartAnim.START_LAUGH);
        return true;
    }

    /** Back to the start state — reset and hide (room empty / command reset). */
    public void resetToDormant() {
        this.setBattle(BattleState.DORMANT);
        this.defeated = false;
        this.rewardPending = false;
        this.victoryTick = 0;
        this.introTicks = 0;
        this.emptyTicks = 0;
        this.participants.clear();
        this.phase = 1;
        this.brain.reset();
        this.bossEvent.removeAllPlayers();
        this.entityData.set(DATA_MUSIC_PLAYERS, "");
        this.removeParts();
        this.setHealth(this.getMaxHealth());
        this.playAnim(LionheartAnim.WAIT_HIDDEN);
    }

    // ---- live tick: intro, boss bar + music, brain, abandon ----

    /** Live, non-spectator players within ARENA_RADIUS of the boss. */
    public java.util.List<ServerPlayer> arenaPlayers() {
        java.util.List<ServerPlayer> out = new java.util.ArrayList<>();
        if (this.level() instanceof ServerLevel server) {
            for (ServerPlayer p : server.players())
                if (p.isAlive() && !p.isSpectator()
                        && p.distanceToSqr(this) <= ARENA_RADIUS * ARENA_RADIUS) out.add(p);
        }
        return out;
    }

    private void serverBattleTick() {
        if (this.battle == BattleState.DORMANT || this.battle == BattleState.DEFEATED) return;

        boolean fighting = this.battle == BattleState.INTRO || this.battle == BattleState.ACTIVE;
        // Any player inside the arena for even one INTRO or ACTIVE tick becomes a participant. No
        // one is added during DYING.
        if (fighting) for (ServerPlayer p : this.arenaPlayers()) this.participants.add(p.getUUID());

        // Celebration cries during the intro laugh.
        if (this.battle == BattleState.INTRO) this.laughSounds(LionheartAnim.START_LAUGH.ticks - this.introTicks);

        // When the laugh ends, the fight starts.
        if (this.battle == BattleState.INTRO && --this.introTicks <= 0) {
            // introTicks is decremented before the test, so INTRO lasts exactly START_LAUGH.ticks
            // server ticks. laughSounds sees elapsed 0 on the first of them.
            this.setBattle(BattleState.ACTIVE);
            this.playAnim(LionheartAnim.IDLE);
        }

        // Boss bar and music audience refresh twice a second.
        if (this.tickCount % 10 == 0) {
            java.util.List<ServerPlayer> near = this.arenaPlayers();
            for (ServerPlayer p : near) this.bossEvent.addPlayer(p);
            // The players are copied first so removePlayer does not change the collection being
            // iterated.
            for (ServerPlayer p : new java.util.ArrayList<>(this.bossEvent.getPlayers()))
                if (!near.contains(p)) this.bossEvent.removePlayer(p);

            // The previous audience is passed in, so the engagement rule can depend on who was
            // already listening.
            this.entityData.set(DATA_MUSIC_PLAYERS,
                    com.daldatia.entity.BossMusicEngagement.compute(this, this.entityData.get(DATA_MUSIC_PLAYERS)));
        }
        this.bossEvent.setProgress(this.battle == BattleState.DYING
                ? 0.0F : this.getHealth() / this.getMaxHealth());

        // The finish owns everything until it completes.
        if (this.battle == BattleState.DYING) {
            // Returning here means the finish runs to its end even if the arena empties. It also
            // skips the part respawn below.
            this.tickVictory();
            return;
        }

        // Live fight: the brain runs, and every second the summons are kept on the arena players.
        if (this.battle == BattleState.ACTIVE) {
            this.brain.tick();
            if (this.tickCount % 20 == 0) this.brain.keepSummonsOnPlayers(this.arenaPlayers());
        }

        // Room empty for 10s = abandoned: back to start.
        if (this.arenaPlayers().isEmpty()) {
            // Abandonment applies during both INTRO and ACTIVE. The count resets as soon as any
            // arena player returns.
            if (++this.emptyTicks >= ABANDON_TICKS) {
                this.resetToDormant();
                return;
            }
        } else {
            this.emptyTicks = 0;
        }

        // Respawn the parts whenever Victor has gone missing mid-fight.
        if (this.getVictor() == null) {
            // removeParts runs first because spawnParts returns early while Victor's id is held.
            // getVictor is also null when Victor's chunk is unloaded, and this step replaces the
            // pillagers too.
            this.removeParts();
            this.spawnParts();
        }
    }

    // ---- the finish ----

    public boolean isDefeated() {
        return this.defeated;
    }

    private void startVictory() {

        // This guards against starting the finish twice. applyVictorDamage only calls it while
        // ACTIVE.
        if (this.battle != BattleState.ACTIVE && this.battle != BattleState.INTRO) return;
        this.setBattle(BattleState.DYING);
        this.victoryTick = 0;
        this.defeated = true;
        // defeated and rewardPending are set now, so a save taken during DYING reloads as DEFEATED
        // with rewards pending. Those rewards are then paid from tick.
        this.rewardPending = true;   // paid out when the sequence finishes
        this.brain.reset();
        this.playAnim(LionheartAnim.DEATH);
        this.bossEvent.setProgress(0.0F);

        if (this.level() instanceof ServerLevel server) {
            Vec3 c = this.modelToWorld(0.0D, 3.0D, 0.0D);
            server.playSound(null, c.x, c.y, c.z, SoundEvents.BLAZE_SHOOT, SoundSource.HOSTILE, 4.0F, 0.5F);
        }
    }

    /** Death sequence: flames, smoke and lava over the body, hurt cries, three totem bursts,
     *  then the parts die at tick 165 and the fight finishes at VICTORY_TICKS. */
    private void tickVictory() {
        if (!(this.level() instanceof ServerLevel server)) return;
        int t = ++this.victoryTick;
        // After tick 118, the last totem burst, the fire shrinks to 4 flames under 5 blocks high.
        // Before that, flames grow from 3 at tick 1 to 4 at tick 8, and reach the cap of 14 from
        // tick 88.
        boolean collapsed = t > 118;

        // Particles are scattered over model x ±6, height 0..top, and model z ±3.2, so they follow
        // the boss's facing.
        int flames = collapsed ? 4 : Math.min(14, 3 + t / 8);
        double top = collapsed ? 5.0D : 12.0D;
        for (int i = 0; i < flames; i++) {
            Vec3 p = this.modelToWorld((this.random.nextDouble() * 2.0D - 1.0D) * 6.0D,
                    this.random.nextDouble() * top,
                    (this.random.nextDouble() * 2.0D - 1.0D) * 3.2D);
            server.sendParticles(net.minecraft.core.particles.ParticleTypes.FLAME,
                    p.x, p.y, p.z, 1, 0.1D, 0.2D, 0.1D, 0.02D);
        }
        for (int i = 0; i < 3; i++) {
            Vec3 p = this.modelToWorld((this.random.nextDouble() * 2.0D - 1.0D) * 6.0D,
                    this.random.nextDouble() * top,
                    (this.random.nextDouble() * 2.0D - 1.0D) * 3.2D);
            server.sendParticles(net.minecraft.core.particles.ParticleTypes.LARGE_SMOKE,
                    p.x, p.y, p.z, 1, 0.1D, 0.3D, 0.1D, 0.02D);
        }
        if (t % 3 == 0) {
            Vec3 p = this.modelToWorld((this.random.nextDouble() * 2.0D - 1.0D) * 6.0D,
                    this.random.nextDouble() * top,
                    (this.random.nextDouble() * 2.0D - 1.0D) * 3.2D);
            server.sendParticles(net.minecraft.core.particles.ParticleTypes.LAVA,
                    p.x, p.y, p.z, 1, 0.0D, 0.0D, 0.0D, 0.0D);
        }
        // Fires on ticks 1, 21, 41 and so on, once a second.
        if (t % 20 == 1) {
            Vec3 c = this.modelToWorld(0.0D, 4.0D, 0.0D);
            server.playSound(null, c.x, c.y, c.z, SoundEvents.FIRE_AMBIENT, SoundSource.HOSTILE, 3.0F, 0.8F);
        }
        // Hurt cries from Victor and one pillager post at a time.
        if (t == 10 || t == 30 || t == 50 || t == 70) {
            Vec3 v = this.modelToWorld(VICTOR_ANCHOR).add(0.0D, 1.5D, 0.0D);
            server.playSound(null, v.x, v.y, v.z, SoundEvents.VINDICATOR_HURT, SoundSource.HOSTILE, 2.5F, 0.7F);
            // (t / 20) % 4 gives pillager 0, 1, 2 and 3 for ticks 10, 30, 50 and 70.
            Vec3 p = this.modelToWorld(PILLAGER_ANCHORS[(t / 20) % PILLAGER_ANCHORS.length]).add(0.0D, 1.5D, 0.0D);
            server.playSound(null, p.x, p.y, p.z, SoundEvents.PILLAGER_HURT, SoundSource.HOSTILE, 2.5F, 0.8F);
        }
        // Three totem bursts with rising pitch.
        if (t == 90 || t == 104 || t == 118) {
            Vec3 c = this.modelToWorld(0.0D, 4.0D, 0.0D);
            float pitch = t == 90 ? 0.7F : t == 104 ? 0.85F : 1.0F;
            server.playSound(null, c.x, c.y, c.z, SoundEvents.TOTEM_USE, SoundSource.HOSTILE, 8.0F, pitch);
            server.sendParticles(net.minecraft.core.particles.ParticleTypes.TOTEM_OF_UNDYING,
                    c.x, c.y + 2.0D, c.z, 80, 4.5D, 2.5D, 2.0D, 0.6D);
            server.sendParticles(net.minecraft.core.particles.ParticleTypes.POOF,
                    c.x, c.y, c.z, 40, 5.0D, 1.5D, 2.5D, 0.1D);
        }
        // Victor and the crew die together.
        if (t == 165 && hasParts()) {
            Vec3 v = this.modelToWorld(VICTOR_ANCHOR).add(0.0D, 1.0D, 0.0D);
            server.playSound(null, v.x, v.y, v.z, SoundEvents.VINDICATOR_DEATH, SoundSource.HOSTILE, 3.0F, 0.6F);
            server.sendParticles(net.minecraft.core.particles.ParticleTypes.POOF,
                    v.x, v.y, v.z, 20, 0.5D, 0.8D, 0.5D, 0.05D);
            for (Vec3 anchor : PILLAGER_ANCHORS) {
                Vec3 p = this.modelToWorld(anchor).add(0.0D, 1.0D, 0.0D);
                server.playSound(null, p.x, p.y, p.z, SoundEvents.PILLAGER_DEATH, SoundSource.HOSTILE, 2.0F, 0.8F);
                server.sendParticles(net.minecraft.core.particles.ParticleTypes.POOF,
                        p.x, p.y, p.z, 10, 0.4D, 0.6D, 0.4D, 0.05D);
            }
            removeParts();
        }
        // 180 ticks is 9 seconds of DYING. finishVictory runs on the first tick at or past it.
        if (t >= VICTORY_TICKS) this.finishVictory();
    }

    private void finishVictory() {

        // This discards any part still present. Pillagers are discarded by their own ids even when
        // Victor's id was already cleared and the tick-165 step skipped.
        this.removeParts();
        this.setBattle(BattleState.DEFEATED);
        this.bossEvent.removeAllPlayers();
        this.entityData.set(DATA_MUSIC_PLAYERS, "");
        this.brain.reset();

        // The flag is cleared before granting, so rewards are paid once, whether from here or from
        // tick's pending check after a reload.
        if (this.rewardPending) {
            this.rewardPending = false;
            this.grantVictoryRewards();
        }
    }

    /** Defeat drops: an advancement for every participant still online, honey rice cakes
     *  spat out at the gate, and a 33% chance at the music disc. */
    protected void grantVictoryRewards() {
        if (!(this.level() instanceof ServerLevel server)) return;
        for (java.util.UUID id : this.participants) {
            ServerPlayer p = server.getServer().getPlayerList().getPlayer(id);
            if (p != null) com.daldatia.entity.lionheart.LionheartRewards.award(p, "burnt_fortress", "lionheart_defeated");
        }
        Vec3 front = this.frontDirection();
        Vec3 gate = this.position().add(front.scale(3.5D)).add(0.0D, 1.0D, 0.0D);
        // nextInt(53) gives 0..52, so 12..64 cakes. The loop spits them in stacks of at most 64.
        int cakes = 12 + this.random.nextInt(53); // 12–64
        while (cakes > 0) {
            int n = Math.min(cakes, 64);
            cakes -= n;
            this.spit(server, gate, front, new net.minecraft.world.item.ItemStack(
                    com.daldatia.registry.ModItems.HONEY_RICE_CAKE.get(), n));
        }
        // nextFloat is in [0, 1), so this is a 33% chance.
        if (this.random.nextFloat() < 0.33F)
            this.spit(server, gate, front, new net.minecraft.world.item.ItemStack(
                    com.daldatia.registry.ModItems.MUSIC_DISC_LIONHEART.get()));
        server.playSound(null, gate.x, gate.y, gate.z, net.minecraft.sounds.SoundEvents.LLAMA_SPIT,
                net.minecraft.sounds.SoundSource.HOSTILE, 2.0F, 0.8F);
    }

    private void spit(ServerLevel server, Vec3 gate, Vec3 front, net.minecraft.world.item.ItemStack stack) {
        net.minecraft.world.entity.item.ItemEntity item = new net.minecraft.world.entity.item.ItemEntity(server, gate.x, gate.y, gate.z, stack);
        // Forward speed is 0.30..0.45, and sideways drift is ±0.02 along (-front.z, front.x),
        // perpendicular to the front.
        double speed = 0.30D + this.random.nextDouble() * 0.15D;
        double side = (this.random.nextDouble() - 0.5D) * 0.04D;
        item.setDeltaMovement(front.x * speed - front.z * side, 0.25D + this.random.nextDouble() * 0.10D,
                front.z * speed + front.x * side);
        item.setDefaultPickUpDelay();
        item.setGlowingTag(true);
        server.addFreshEntity(item);
    }

    /** Every 5 seconds, awards the camp discovery advancement to non-spectator players
     *  within 48 blocks horizontally. */
    private void discoveryTick() {
        // The offset 7 keeps this off the ticks where tickCount % 100 == 0 and the wall repair
        // runs. Advancements are awarded again on every pass.
        if (this.tickCount % 100 != 7 || !(this.level() instanceof ServerLevel server)) return;
        for (ServerPlayer p : server.players()) {
            double dx = p.getX() - this.getX(), dz = p.getZ() - this.getZ();
            // This compares squared horizontal distance: 48 * 48 = 2304. Height is ignored.
            if (dx * dx + dz * dz > 48 * 48 || p.isSpectator()) continue;
            com.daldatia.entity.lionheart.LionheartRewards.award(p, "oriental_illager_slavery_camp", "near_lionheart");
        }
    }

    /** Alternating vindicator / evoker celebration cries every 10 ticks from tick 28 to 84 of the laugh. */
    private void laughSounds(int elapsed) {
        // Cries play at elapsed 28, 38, 48, 58, 68 and 78, six in all. The vindicator cries at 28,
        // 48 and 68, and the evoker at the others.
        if (elapsed < 28 || elapsed > 84 || (elapsed - 28) % 10 != 0
                || !(this.level() instanceof ServerLevel server)) return;
        Vec3 v = this.modelToWorld(VICTOR_ANCHOR).add(0.0D, 2.2D, 0.0D);
        boolean even = ((elapsed - 28) / 10 % 2 == 0);
        server.playSound(null, v.x, v.y, v.z,
                even ? SoundEvents.VINDICATOR_CELEBRATE : SoundEvents.EVOKER_CELEBRATE,
                SoundSource.HOSTILE, 3.0F, even ? 0.75F : 0.65F);
    }

    // ---- the parts ----

    public boolean hasParts() {
        return this.victorId != null;
    }

    public void spawnParts() {
        // hasParts only checks Victor's id. Missing pillagers are not respawned while it is held.
        if (!(this.level() instanceof ServerLevel server) || this.hasParts()) return;

        VictorEntity victor = ModEntities.VICTOR.get().create(server);
        if (victor != null) {
            victor.bind(this);
            server.addFreshEntity(victor);
            this.victorId = victor.getUUID();
        }
        // Each pillager is bound to its anchor slot before it is added to the level.
        for (int i = 0; i < PILLAGER_ANCHORS.length; i++) {
            LionheartPillagerEntity p = ModEntities.LIONHEART_PILLAGER.get().create(server);
            if (p != null) {
                p.bind(this, i);
                server.addFreshEntity(p);
                this.pillagerIds[i] = p.getUUID();
            }
        }
    }

    public void removeParts() {
        if (!(this.level() instanceof ServerLevel server)) return;
        this.discardPart(server, this.victorId);
        this.victorId = null;
        for (int i = 0; i < this.pillagerIds.length; i++) {
            this.discardPart(server, this.pillagerIds[i]);
            this.pillagerIds[i] = null;
        }
    }

    private void discardPart(ServerLevel server, UUID id) {
        if (id == null) return;
        Entity e = server.getEntity(id);
        // Parts in unloaded chunks are not found and so are not discarded. Their ids are still
        // cleared by the callers.
        if (e != null) e.discard();
    }

    public VictorEntity getVictor() {
        if (this.victorId != null && this.level() instanceof ServerLevel server
                && server.getEntity(this.victorId) instanceof VictorEntity v) return v;
        return null;
    }

    public BlockPos homePos() {
        return this.blockPosition();
    }

}
