package com.daldatia.entity;

import com.daldatia.config.DecayConfig;
import com.daldatia.registry.ModItems;

import java.util.UUID;

import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.syncher.SynchedEntityData;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.util.Mth;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.TamableAnimal;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.entity.player.Inventory;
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
 * Gungnir's throw — a visible spear that flies where the thrower looks, hits the first living
 * entity in its path for the configured damage, sticks in blocks, then flies back to its
 * owner and returns to their inventory.
 */
public class GungnirThrownEntity extends Entity {

    private enum Mode { FLYING, STUCK, RETURNING }

    private static final double SPEED = 2.2;          // blocks/tick out and back
    private static final double RANGE = 40.0;         // max outbound distance flown
    private static final int STUCK_TICKS = 5;         // ~0.25s planted, then returns
    private static final int MAX_LIFE_TICKS = 400;    // after this the spear always returns
    /** How long a returning spear waits for its owner before dropping as an item. */
    private static final int OWNER_WAIT_TICKS = 200;  // 10s

    private UUID ownerId;
    private ItemStack stack = ItemStack.EMPTY;
    private boolean creativeCopy;
    private int slot;                 // inventory slot to restore the stack into

    private Vec3 dir = new Vec3(0, 0, 1);
    private Mode mode = Mode.FLYING;
    private double traveled;
    private int life;
    private int stuckTicks;
    private int waitTicks;            // returning-without-owner stall counter
    private boolean delivered;        // item already restored — on-remove fallback must not double it

    public GungnirThrownEntity(EntityType<? extends GungnirThrownEntity> type, Level level) {
        super(type, level);
        this.noPhysics = true;        // we do our own movement + hit tests
        this.setNoGravity(true);
    }

    /**
     * Starts the throw from the owner's eyes along their look direction. A creative copy is
     * not handed back on return.
     */
    public void launch(ServerPlayer owner, ItemStack thrown, boolean creativeCopy, int slot) {
        this.ownerId = owner.getUUID();
        this.stack = thrown;
        this.creativeCopy = creativeCopy;
        this.slot = slot; // where to put it back

        Vec3 look = owner.getLookAngle();
        this.dir = look.normalize();
        // Spawns 0.6 blocks ahead of the eyes and 0.15 below them.
        Vec3 muzzle = owner.getEyePosition().add(look.scale(0.6)).subtract(0, 0.15, 0);
        this.setPos(muzzle);
        faceDirection(dir);
    }

    private void faceDirection(Vec3 d) {
        // Yaw from the direction: (0, 0, 1) gives 0° and (-1, 0, 0) gives 90°. The clamp keeps
        // asin defined if rounding pushes d.y past ±1. Pitch is negative when pointing up.
        this.setYRot((float) (Mth.atan2(-d.x, d.z) * (180.0 / Math.PI)));
        this.setXRot((float) (-Math.asin(Mth.clamp(d.y, -1.0, 1.0)) * (180.0 / Math.PI)));
        // Previous rotation is set to match, so rendering does not interpolate from stale angles.
        this.yRotO = this.getYRot();
        this.xRotO = this.getXRot();
    }

    @Override
    protected void defineSynchedData(SynchedEntityData.Builder builder) {}

    @Override
    public void tick() {
        super.tick();
        // All movement, hits and delivery run on the server only.
        if (!(level() instanceof ServerLevel level)) return;

        // With nothing to return, it is marked delivered so remove() does not attempt a hand-back.
        if (stack.isEmpty() && !creativeCopy) { delivered = true; this.discard(); return; }
        // Past MAX_LIFE_TICKS a flying or stuck spear is forced home.
        if (++life > MAX_LIFE_TICKS && mode != Mode.RETURNING) mode = Mode.RETURNING;

        ServerPlayer owner = ownerId == null ? null
                : level.getServer().getPlayerList().getPlayer(ownerId);
        // The owner only counts for the return if they are in this level, alive and not
        // spectating. Otherwise the return stalls.
        boolean ownerHere = owner != null && owner.level() == level && owner.isAlive() && !owner.isSpectator();

        switch (mode) {
            // Flying uses the owner even when absent, for damage credit and the pet check.
            case FLYING -> tickFlying(level, owner);
            case STUCK -> {
                if (++stuckTicks >= STUCK_TICKS) mode = Mode.RETURNING;
            }
            case RETURNING -> tickReturning(level, ownerHere ? owner : null);
        }
    }

    // Skips the thrower and their own pets.
    private boolean canHit(ServerPlayer owner, LivingEntity e) {
        if (!e.isAlive() || e.isSpectator()) return false;
        if (owner != null && e == owner) return false;
        // Pets are only spared while the owner is online.
        return !(e instanceof TamableAnimal pet && owner != null && pet.isOwnedBy(owner));
    }

    private void tickFlying(ServerLevel level, ServerPlayer owner) {
        Vec3 start = this.position();
        Vec3 end = start.add(dir.scale(SPEED));

        // Blocks are traced first and the segment is cut at the wall, so entities behind it cannot
        // be hit.
        BlockHitResult block = level.clip(new ClipContext(start, end,
                ClipContext.Block.COLLIDER, ClipContext.Fluid.NONE, this));
        boolean stuck = block.getType() != HitResult.Type.MISS;
        if (stuck) end = block.getLocation();

        // Sweep the segment for a living mob first — a hit ends the flight into a return.
        AABB sweep = new AABB(start, end).inflate(0.6);
        // The sweep box is widened by 0.6 so near misses along the segment still count.
        EntityHitResult hit = ProjectileUtil.getEntityHitResult(level, this, start, end, sweep,
                e -> e instanceof LivingEntity le && canHit(owner, le));
        if (hit != null && hit.getEntity() instanceof LivingEntity victim) {
            // Snaps to the hit point, and the return starts from there.
            this.setPos(hit.getLocation());
            victim.hurt(level.damageSources().thrown(this, owner),
                    DecayConfig.GUNGNIR_THROW_DAMAGE.get().floatValue());
            // Passing the negated flight direction pushes the victim along the spear's path.
            victim.knockback(0.5, -dir.x, -dir.z);
            level.playSound(null, getX(), getY(), getZ(), SoundEvents.TRIDENT_HIT, SoundSource.PLAYERS, 1.0F, 0.9F);
            mode = Mode.RETURNING;
            return;
        }

        this.setPos(end);
        // Distance only accumulates on segments that hit no entity.
        traveled += start.distanceTo(end);
        level.sendParticles(ParticleTypes.SOUL_FIRE_FLAME, getX(), getY(), getZ(), 1, 0.05, 0.05, 0.05, 0);

        if (stuck || traveled >= RANGE) {
            // Reaching RANGE in open air goes straight to returning, skipping the stuck pause.
            mode = stuck ? Mode.STUCK : Mode.RETURNING;
            stuckTicks = 0;
            if (stuck) level.playSound(null, getX(), getY(), getZ(), SoundEvents.TRIDENT_HIT_GROUND, SoundSource.PLAYERS, 1.0F, 0.9F);
        }
    }

    private void tickReturning(ServerLevel level, ServerPlayer owner) {
        if (owner == null) {
            // No reachable owner: wait OWNER_WAIT_TICKS, then drop the spear as an item.
            if (++waitTicks > OWNER_WAIT_TICKS) deliver(level, null);
            return;
        }
        // Homes to 0.4 below the owner's eyes.
        Vec3 target = owner.getEyePosition().subtract(0, 0.4, 0);
        Vec3 delta = target.subtract(this.position());
        double dist = delta.length();
        // A 1.6-block catch radius. The step below is capped by the remaining distance, so the
        // spear never overshoots.
        if (dist < 1.6) { deliver(level, owner); return; }

        Vec3 d = delta.scale(1.0 / dist);
        faceDirection(d);
        this.setPos(this.position().add(d.scale(Math.min(dist, SPEED))));
        level.sendParticles(ParticleTypes.SOUL_FIRE_FLAME, getX(), getY(), getZ(), 1, 0.05, 0.05, 0.05, 0);
    }

    /** Hands the stack back to the owner, or drops it when there is no owner. */
    private void deliver(ServerLevel level, ServerPlayer owner) {
        if (delivered) return;          // never hand the relic back twice
        delivered = true;               // set before discard() below re-enters remove()
        // The stack is cleared before it is handed out, so a later save or remove holds nothing to
        // return again.
        ItemStack give = stack;
        stack = ItemStack.EMPTY;
        if (!creativeCopy && !give.isEmpty()) {
            if (owner != null) {
                // Prefer the original slot if it is still empty.
                Inventory inv = owner.getInventory();
                // 0..40 spans the player inventory, with the offhand at 40. An out-of-range or
                // occupied slot falls back to a normal add.
                if (slot >= 0 && slot <= 40 && inv.getItem(slot).isEmpty()) inv.setItem(slot, give);
                else if (!inv.add(give)) dropItem(level, give);
            } else {
                // No owner: drop it on the ground.
                dropItem(level, give);
            }
        }
        if (owner != null) level.playSound(null, owner.getX(), owner.getY(), owner.getZ(),
                SoundEvents.TRIDENT_RETURN, SoundSource.PLAYERS, 1.0F, 1.0F);
        this.discard();
    }

    private void dropItem(ServerLevel level, ItemStack give) {
        ItemEntity drop = new ItemEntity(level, getX(), getY(), getZ(), give);
        drop.setUnlimitedLifetime(); // do NOT let the game despawn the relic
        // Drops in place instead of scattering.
        drop.setDeltaMovement(Vec3.ZERO);
        level.addFreshEntity(drop);
    }

    @Override
    public void remove(RemovalReason reason) {
        // Killed or discarded before delivering: hand the stack back. Unloads are left to the
        // save, which keeps the stack with the entity.
        if (!level().isClientSide && !delivered
                && (reason == RemovalReason.KILLED || reason == RemovalReason.DISCARDED)
                && level() instanceof ServerLevel level) {
            ServerPlayer owner = ownerId == null ? null
                    : level.getServer().getPlayerList().getPlayer(ownerId);
            // An owner in another dimension is treated as absent, so the stack drops here.
            deliver(level, owner != null && owner.level() == level ? owner : null);
        }
        super.remove(reason);
    }

    @Override
    protected void readAdditionalSaveData(CompoundTag tag) {
        if (tag.hasUUID("Owner")) ownerId = tag.getUUID("Owner");
        creativeCopy = tag.getBoolean("CreativeCopy");
        slot = tag.getInt("Slot");
        // Delivered is persisted so a reloaded spear never hands the relic back twice.
        delivered = tag.getBoolean("Delivered");
        stack = tag.contains("Stack")
                ? ItemStack.parse(this.registryAccess(), tag.get("Stack")).orElse(ItemStack.EMPTY)
                : ItemStack.EMPTY;
        mode = Mode.RETURNING; // whatever it was doing, it now flies home
    }

    @Override
    protected void addAdditionalSaveData(CompoundTag tag) {
        if (ownerId != null) tag.putUUID("Owner", ownerId);
        tag.putBoolean("CreativeCopy", creativeCopy);
        tag.putInt("Slot", slot);
        tag.putBoolean("Delivered", delivered);
        // An empty stack is not saved. It loads as EMPTY and is discarded on the next tick unless
        // it is a creative copy.
        if (!stack.isEmpty()) tag.put("Stack", stack.save(this.registryAccess()));
    }

    /** A fresh Gungnir stack for display. */
    public static ItemStack displayStack() {
        return new ItemStack(ModItems.GUNGNIR.get());
    }
}
