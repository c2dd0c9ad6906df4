/*
 * Runs a boss spear as a server-driven state machine: each server tick switches on the synced mode
 * to fall, count down while stuck, or fly. Falling and flight move the spear by clipping a segment
 * against block colliders, so it stops at the first surface it meets; landing switches it to the
 * ground mode and starts the lifetime. A new spear defaults to the ground mode with zero life, so
 * it despawns on its first server tick unless dropFrom or launch is called first. Mode and fading
 * are synced so clients can read them, and bossId is passed on to the item when a player picks the
 * spear up.
 */
package com.daldatia.entity.sylvaneth;

import com.daldatia.config.DecayConfig;
import com.daldatia.item.SilverbloodSpearItem;

import java.util.UUID;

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
import net.minecraft.util.Mth;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.entity.projectile.ProjectileUtil;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.ClipContext;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.EntityHitResult;
import net.minecraft.world.phys.HitResult;
import net.minecraft.world.phys.Vec3;

/**
 * The spear dropped by the Silverblood boss.
 *
 * <p>Lifecycle:
 * <ol>
 *   <li>{@link Mode#FALLING} — dropping from the sky until it hits the ground.</li>
 *   <li>{@link Mode#GROUND} — stuck in the ground for
 *       {@link DecayConfig#SYLVANETH_SPEAR_LIFETIME_TICKS}. A player
 *       right-clicking it with the main hand gets a {@link SilverbloodSpearItem}.
 *       The spear is marked as fading for its last {@link #FADE_TICKS} ticks.</li>
 *   <li>{@link Mode#THROWN} — flies along the thrower's aim: hitting a
 *       {@link SylvanethEntity} that can be speared consumes the spear; hitting a
 *       block, reaching {@link #RANGE} or {@link #MAX_FLIGHT_TICKS} drops it to
 *       the ground instead.</li>
 * </ol>
 *
 * <p>Movement, hit detection and despawn timing run on the server. The spear
 * is never saved.
 */
public class SilverbloodSpearEntity extends Entity {

    /**
     * The mode is stored as its ordinal in a synced int, so reordering these constants changes
     * what existing values mean.
     */
    public enum Mode {
        FALLING, GROUND, THROWN;

        /**
         * Out-of-range ids fall back to GROUND, so both -1 and 3 read as GROUND.
         */
        static Mode byId(int id) {
            Mode[] v = values();
            return id >= 0 && id < v.length ? v[id] : GROUND;
        }
    }

    private static final EntityDataAccessor<Integer> DATA_MODE = SynchedEntityData.defineId(
            SilverbloodSpearEntity.class, EntityDataSerializers.INT);
    /**
     * Set once life drops to FADE_TICKS or below, and cleared again by land.
     */
    private static final EntityDataAccessor<Boolean> DATA_FADING = SynchedEntityData.defineId(
            SilverbloodSpearEntity.class, EntityDataSerializers.BOOLEAN);

    /** Fall speed in blocks/tick while dropping from the sky. */
    private static final double FALL_SPEED = 1.4D;
    /** Max range of a thrown spear. */
    private static final double RANGE = 40.0D;

    /** Server-authoritative owning Silverblood. */
    private UUID bossId;
    /**
     * Null for spears dropped from the sky; a hit then passes a null owner to onSpearHit.
     */
    private UUID ownerId; // player who threw it
    /**
     * Stays 0 until land reads the configured lifetime.
     */
    private int life;     // ticks remaining while stuck in the ground
    /**
     * Sum of distance moved while thrown, compared against RANGE.
     */
    private double traveled;
    private int flightTicks; // server — caps a thrown spear's flight
    /**
     * Unit length, so one flight step covers exactly the configured throw speed.
     */
    private Vec3 dir = new Vec3(0, -1, 0);

    private static final int FADE_TICKS = 60; // 3s of fading before it despawns
    private static final int MAX_FLIGHT_TICKS = 100; // 5s max flight, then drops

    public SilverbloodSpearEntity(EntityType<? extends SilverbloodSpearEntity> type, Level level) {
        super(type, level);
        // Vanilla motion is disabled; every move is a direct setPos in the tick handlers.
        this.noPhysics = true;
        this.setNoGravity(true);
    }

    @Override
    protected void defineSynchedData(SynchedEntityData.Builder builder) {
        builder.define(DATA_MODE, Mode.GROUND.ordinal());
        builder.define(DATA_FADING, false);
    }

    public Mode getMode() {
        return Mode.byId(entityData.get(DATA_MODE));
    }

    private void setMode(Mode mode) {
        entityData.set(DATA_MODE, mode.ordinal());
    }

    public boolean isFading() {
        return entityData.get(DATA_FADING);
    }

    public UUID getBossId() {
        return bossId;
    }

    /** Begin the falling phase above a ground point. */
    public void dropFrom(Vec3 groundPoint, double height, UUID bossId) {
        // The start height sets the fall time: at 1.4 blocks per tick, a height of 28 lands after
        // about 20 ticks.
        this.bossId = bossId;
        setMode(Mode.FALLING);
        this.dir = new Vec3(0, -1, 0);
        this.setPos(groundPoint.x, groundPoint.y + height, groundPoint.z);
    }

    /** Throw the spear toward where {@code shooter} is looking. */
    public void launch(ServerPlayer shooter, UUID bossId) {
        this.bossId = bossId;
        this.ownerId = shooter.getUUID();
        Vec3 look = shooter.getLookAngle();
        this.dir = look.normalize();
        setMode(Mode.THROWN);
        // Starts 0.6 blocks ahead of the eyes and 0.15 lower, so the first step begins just in
        // front of the thrower.
        this.setPos(shooter.getEyePosition().add(look.scale(0.6D)).subtract(0, 0.15D, 0));
        // Yaw comes from atan2(x, z) and pitch from asin(y): a throw along +x gives a yaw of 90
        // and a pitch of 0.
        this.setYRot((float) (Mth.atan2(dir.x, dir.z) * (180F / Math.PI)));
        this.setXRot((float) (Math.asin(Mth.clamp(dir.y, -1, 1)) * (180F / Math.PI)));
        // Matching the previous rotation to the new one keeps the first rendered frame from
        // interpolating from a stale angle.
        this.yRotO = this.getYRot();
        this.xRotO = this.getXRot();
    }

    /** Right-clickable only while stuck in the ground. */
    @Override
    public boolean isPickable() {
        // Only a live spear stuck in the ground can be targeted, so interact is reached only in
        // that mode.
        return getMode() == Mode.GROUND && this.isAlive();
    }

    @Override
    public boolean canBeCollidedWith() {
        return false;
    }

    @Override
    public void tick() {
        super.tick();
        // Clients stop here; position and mode arrive from the server.
        if (!(this.level() instanceof ServerLevel server)) {
            return;
        }
        switch (getMode()) {
            case FALLING -> tickFalling(server);
            case GROUND -> tickGround(server);
            case THROWN -> tickThrown(server);
        }
    }

    private void tickFalling(ServerLevel level) {
        Vec3 from = this.position();
        Vec3 to = from.add(0, -FALL_SPEED, 0);
        // Clipping the whole 1.4-block segment keeps the spear from passing through thin blocks;
        // fluids are ignored.
        HitResult hit = level.clip(new ClipContext(from, to, ClipContext.Block.COLLIDER,
                ClipContext.Fluid.NONE, this));
        if (hit.getType() != HitResult.Type.MISS) {
            land(level, hit.getLocation());
            return;
        }
        this.setPos(to);
        if (this.tickCount % 2 == 0) {
            level.sendParticles(ParticleTypes.END_ROD, this.getX(), this.getY() + 1.0D,
                    this.getZ(), 1, 0.05D, 0.4D, 0.05D, 0.0D);
        }
        // Discards the spear once it is 8 blocks below the lowest build height.
        if (this.getY() < level.getMinBuildHeight() - 8) {
            this.discard(); // safety net: never fell onto anything
        }
    }

    private void tickGround(ServerLevel level) {
        // Life is decremented first, so a lifetime of L discards the spear on its L-th ground
        // tick.
        this.life--;
        if (this.life <= 0) {
            level.sendParticles(ParticleTypes.POOF, this.getX(), this.getY() + 1.0D,
                    this.getZ(), 12, 0.2D, 0.8D, 0.2D, 0.02D);
            level.playSound(null, this.getX(), this.getY(), this.getZ(),
                    SoundEvents.AMETHYST_BLOCK_BREAK, SoundSource.HOSTILE, 1.0F, 0.6F);
            this.discard();
            return;
        }
        // With FADE_TICKS at 60, the flag is set when life reaches 60, which marks the last 60
        // ticks before the discard at 0.
        if (this.life <= FADE_TICKS && !isFading()) {
            entityData.set(DATA_FADING, true);
        }
        if (this.tickCount % 10 == 0) {
            level.sendParticles(ParticleTypes.END_ROD, this.getX(), this.getY() + 2.0D,
                    this.getZ(), 1, 0.1D, 0.6D, 0.1D, 0.0D);
        }
    }

    private void tickThrown(ServerLevel level) {
        // Looked up every tick; this is null when the thrower is offline.
        ServerPlayer owner = ownerId == null ? null
                : level.getServer().getPlayerList().getPlayer(ownerId);
        Vec3 from = this.position();
        Vec3 to = from.add(dir.scale(DecayConfig.SYLVANETH_THROW_SPEED.get()));

        boolean stopped = false;
        HitResult block = level.clip(new ClipContext(from, to, ClipContext.Block.COLLIDER,
                ClipContext.Fluid.NONE, this));
        // A block hit shortens the segment to the hit point, so the entity search cannot reach
        // past a wall.
        if (block.getType() != HitResult.Type.MISS) {
            to = block.getLocation();
            stopped = true;
        }

        // Hit the first Silverblood along the path.
        EntityHitResult entityHit = ProjectileUtil.getEntityHitResult(level, this, from, to,
                new AABB(from, to).inflate(0.8D),
                e -> e instanceof SylvanethEntity se && se.canBeSpeared());
        // Only a Sylvaneth whose canBeSpeared returns true can be hit, and the first one along the
        // segment takes the hit.
        if (entityHit != null && entityHit.getEntity() instanceof SylvanethEntity silverblood) {
            this.setPos(entityHit.getLocation());
            silverblood.onSpearHit(owner, this);
            level.playSound(null, this.getX(), this.getY(), this.getZ(),
                    SoundEvents.TRIDENT_HIT, SoundSource.PLAYERS, 1.2F, 0.7F);
            this.discard();
            return;
        }

        this.setPos(to);
        // At a throw speed of 2, RANGE is reached after 20 ticks; the tick cap of 100 comes first
        // only when the speed is below 0.4.
        traveled += from.distanceTo(to);
        level.sendParticles(ParticleTypes.END_ROD, this.getX(), this.getY(), this.getZ(),
                1, 0.03D, 0.03D, 0.03D, 0.0D);

        // Because of short-circuiting, flightTicks is counted only when the flight did not already
        // stop on a block or at range.
        if (stopped || traveled >= RANGE || ++flightTicks > MAX_FLIGHT_TICKS) {
            level.playSound(null, this.getX(), this.getY(), this.getZ(),
                    SoundEvents.TRIDENT_HIT_GROUND, SoundSource.PLAYERS, 1.0F, 0.8F);
            dropToGround(level);
        }
    }

    /** Settle into the ground at the floor beneath the current position. */
    private void dropToGround(ServerLevel level) {
        // Starting 0.3 above the current position lets a spear resting exactly on a surface still
        // find it; the search goes down 48 blocks.
        Vec3 from = this.position().add(0, 0.3D, 0);
        HitResult down = level.clip(new ClipContext(from, from.add(0, -48.0D, 0),
                ClipContext.Block.COLLIDER, ClipContext.Fluid.NONE, this));
        // With no floor within 48 blocks, the spear is removed instead of landing.
        if (down.getType() == HitResult.Type.MISS) {
            this.discard();
            return;
        }
        land(level, down.getLocation());
    }

    private void land(ServerLevel level, Vec3 groundPoint) {
        this.setPos(groundPoint.x, groundPoint.y, groundPoint.z);
        setMode(Mode.GROUND);
        // Every landing restarts the full configured lifetime and clears the fading flag,
        // including after a throw.
        this.life = DecayConfig.SYLVANETH_SPEAR_LIFETIME_TICKS.get();
        entityData.set(DATA_FADING, false);
        level.playSound(null, this.getX(), this.getY(), this.getZ(),
                SoundEvents.TRIDENT_HIT_GROUND, SoundSource.HOSTILE, 1.2F, 0.7F);
        level.sendParticles(ParticleTypes.CRIT, this.getX(), this.getY() + 0.1D,
                this.getZ(), 10, 0.3D, 0.1D, 0.3D, 0.2D);
    }

    @Override
    public InteractionResult interact(Player player, InteractionHand hand) {
        // Off-hand clicks and spears that are not stuck in the ground pass to other handlers.
        if (getMode() != Mode.GROUND || hand != InteractionHand.MAIN_HAND) {
            return InteractionResult.PASS;
        }
        // The client reports success so the hand swings, while the server does the pickup.
        if (this.level().isClientSide) {
            return InteractionResult.SUCCESS;
        }
        // A player may hold only one spear; a refusal consumes the click but keeps the entity.
        if (SilverbloodSpearItem.countHeld(player) > 0) {
            player.displayClientMessage(
                    Component.translatable("message.daldatia.silverblood_spear.already_holding"), true);
            return InteractionResult.CONSUME;
        }
        // The item carries the boss id taken from this spear.
        ItemStack spear = SilverbloodSpearItem.create(bossId);
        // An empty main hand receives the spear directly; otherwise it goes to the inventory, and
        // a full inventory leaves the spear in the world.
        if (player.getMainHandItem().isEmpty()) {
            player.setItemInHand(InteractionHand.MAIN_HAND, spear);
        } else if (!player.getInventory().add(spear)) {
            player.displayClientMessage(
                    Component.translatable("message.daldatia.silverblood_spear.inventory_full"), true);
            return InteractionResult.CONSUME;
        }
        this.level().playSound(null, this.getX(), this.getY(), this.getZ(),
                SoundEvents.ITEM_PICKUP, SoundSource.PLAYERS, 0.8F, 0.6F);
        this.discard();
        return InteractionResult.CONSUME;
    }

    /**
     * Nothing is written or read, because shouldBeSaved returns false and the spear does not
     * survive a save and reload.
     */
    @Override
    protected void readAdditionalSaveData(CompoundTag tag) {
    }

    @Override
    protected void addAdditionalSaveData(CompoundTag tag) {
    }

    @Override
    public boolean shouldBeSaved() {
        return false;
    }
}
