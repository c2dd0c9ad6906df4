// Stand-in for the host's net.minecraft.world.entity.projectile.AbstractArrow.
package net.minecraft.world.entity.projectile;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.syncher.SynchedEntityData;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.EntityHitResult;
import net.minecraft.world.phys.HitResult;
import net.minecraft.world.phys.Vec3;

/**
 * An arrow: flies with drag 0.99 and gravity 0.05, hurts what it hits for its speed times its
 * base damage, sticks in blocks (for 1200 ticks) where a player may pick it up.
 */
public abstract class AbstractArrow extends Projectile {
    private static final double GRAVITY = 0.05;
    private static final int MAX_GROUND_TICKS = 1200;

    public Pickup pickup = Pickup.DISALLOWED;
    private double baseDamage = 2.0;
    private boolean inGround;
    private int inGroundTime;

    protected AbstractArrow(EntityType<? extends AbstractArrow> type, Level level) {
        super(type, level);
    }

    protected abstract ItemStack getDefaultPickupItem();

    @Override
    protected void defineSynchedData(SynchedEntityData.Builder builder) {
    }

    public void setBaseDamage(double baseDamage) {
        this.baseDamage = baseDamage;
    }

    @Override
    public void tick() {
        super.tick();
        if (inGround) {
            if (++inGroundTime >= MAX_GROUND_TICKS) {
                discard();
            } else {
                tryPickup();
            }
            return;
        }
        HitResult hit = ProjectileUtil.getHitResultOnMoveVector(this, this::canHitEntity);
        if (hit.getType() != HitResult.Type.MISS) {
            onHit(hit);
        }
        if (isRemoved() || inGround) {
            return;
        }
        Vec3 motion = getDeltaMovement();
        setPos(getX() + motion.x, getY() + motion.y, getZ() + motion.z);
        updateRotation();
        motion = motion.scale(isInWater() ? 0.6 : 0.99);
        if (!isNoGravity()) {
            motion = motion.add(0.0, -GRAVITY, 0.0);
        }
        setDeltaMovement(motion);
    }

    /**
     * The arrow's own tick checks every player for pickup, while in Minecraft the arrow reacts
     * when a player touches it.
     */
    private void tryPickup() {
        if (pickup == Pickup.DISALLOWED || level().isClientSide) {
            return;
        }
        for (Player player : level().players()) {
            if (!player.getBoundingBox().intersects(getBoundingBox()) || player.isSpectator()) {
                continue;
            }
            boolean taken = pickup == Pickup.ALLOWED
                    ? player.getInventory().add(getDefaultPickupItem())
                    : player.isCreative();
            if (taken) {
                discard();
                return;
            }
        }
    }

    @Override
    protected void onHitEntity(EntityHitResult result) {
        Entity target = result.getEntity();
        Entity owner = getOwner();
        // No critical-hit bonus is rolled here, while Minecraft's arrow adds a random extra amount
        // when it is critical.
        int damage = (int) Math.ceil(Math.max(0.0, getDeltaMovement().length() * baseDamage));
        DamageSource source = damageSources().arrow(this, owner == null ? this : owner);
        if (isOnFire()) {
            target.igniteForSeconds(5.0F);
        }
        // A successful hit always discards the arrow here, while Minecraft's piercing arrows fly
        // on and also apply knockback.
        if (target.hurt(source, (float) damage)) {
            discard();
        } else {
            setDeltaMovement(getDeltaMovement().scale(-0.1));
            setYRot(getYRot() + 180.0F);
            if (getDeltaMovement().lengthSqr() < 1.0E-7) {
                discard();
            }
        }
    }

    @Override
    protected void onHitBlock(BlockHitResult result) {
        Vec3 motion = getDeltaMovement();
        Vec3 back = motion.lengthSqr() > 1.0E-12 ? motion.normalize().scale(0.05) : Vec3.ZERO;
        Vec3 at = result.getLocation().subtract(back);
        setPos(at.x, at.y, at.z);
        setDeltaMovement(Vec3.ZERO);
        // No hit sound or shake is set here, unlike Minecraft's arrow.
        inGround = true;
        inGroundTime = 0;
    }

    @Override
    public void addAdditionalSaveData(CompoundTag tag) {
        super.addAdditionalSaveData(tag);
        tag.putInt("pickup", pickup.ordinal());
        tag.putDouble("damage", baseDamage);
        tag.putBoolean("inGround", inGround);
    }

    @Override
    public void readAdditionalSaveData(CompoundTag tag) {
        super.readAdditionalSaveData(tag);
        pickup = Pickup.values()[Math.min(tag.getInt("pickup"), Pickup.values().length - 1)];
        if (tag.contains("damage")) {
            baseDamage = tag.getDouble("damage");
        }
        inGround = tag.getBoolean("inGround");
    }

    public enum Pickup { DISALLOWED, ALLOWED, CREATIVE_ONLY }
}
