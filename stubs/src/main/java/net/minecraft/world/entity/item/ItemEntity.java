// Stand-in for the host's net.minecraft.world.entity.item.ItemEntity.
package net.minecraft.world.entity.item;

import java.util.UUID;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.syncher.SynchedEntityData;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.MoverType;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.Vec3;

/**
 * A dropped stack: falls, despawns after 6000 ticks unless unlimited, and goes into the inventory
 * of a touching player (the target only, if set) once its pickup delay is over.
 */
public class ItemEntity extends Entity {
    private static final int LIFETIME = 6000;
    private static final int INFINITE_PICKUP_DELAY = Short.MAX_VALUE;
    private static final int UNLIMITED_AGE = Short.MIN_VALUE;

    private ItemStack item = ItemStack.EMPTY;
    private int age;
    private int pickupDelay;
    private UUID target;

    public ItemEntity(EntityType<? extends ItemEntity> type, Level level) {
        super(type, level);
    }

    public ItemEntity(Level level, double x, double y, double z, ItemStack stack) {
        this(EntityType.ITEM, level);
        setPos(x, y, z);
        setYRot(random.nextFloat() * 360.0F);
        setDeltaMovement(random.nextDouble() * 0.2 - 0.1, 0.2, random.nextDouble() * 0.2 - 0.1);
        setItem(stack);
    }

    @Override
    protected void defineSynchedData(SynchedEntityData.Builder builder) {
    }

    public ItemStack getItem() {
        return item;
    }

    public void setItem(ItemStack stack) {
        this.item = stack;
    }

    public void setPickUpDelay(int ticks) {
        this.pickupDelay = ticks;
    }

    public void setDefaultPickUpDelay() {
        this.pickupDelay = 10;
    }

    public void setNoPickUpDelay() {
        this.pickupDelay = 0;
    }

    public void setUnlimitedLifetime() {
        this.age = UNLIMITED_AGE;
    }

    public void setTarget(UUID target) {
        this.target = target;
    }

    @Override
    public void tick() {
        super.tick();
        if (item.isEmpty()) {
            discard();
            return;
        }
        Vec3 motion = getDeltaMovement();
        if (!isNoGravity()) {
            motion = motion.add(0.0, -0.04, 0.0);
        }
        setDeltaMovement(motion);
        move(MoverType.SELF, motion);
        // The host takes ground friction from the block below, so ice is slippery, and bounces a
        // landing item up at half its falling speed; here ground friction is fixed and a fall
        // simply stops.
        double friction = onGround() ? 0.6 * 0.98 : 0.98;
        motion = getDeltaMovement().multiply(friction, 0.98, friction);
        setDeltaMovement(onGround() && motion.y < 0.0 ? new Vec3(motion.x, 0.0, motion.z) : motion);
        if (level().isClientSide) {
            return;
        }
        if (pickupDelay > 0 && pickupDelay != INFINITE_PICKUP_DELAY) {
            pickupDelay--;
        }
        if (age != UNLIMITED_AGE && ++age >= LIFETIME) {
            discard();
            return;
        }
        if (pickupDelay == 0) {
            tryPickup();
        }
    }

    private void tryPickup() {
        for (Player player : level().players()) {
            if (player.isSpectator() || !player.isAlive() || (target != null && !target.equals(player.getUUID()))
                    || !player.getBoundingBox().inflate(1.0, 0.5, 1.0).intersects(getBoundingBox())) {
                continue;
            }
            // The host discards only once the stack is empty, so the rest of a partial pickup
            // stays on the ground; here any true from add discards.
            if (player.getInventory().add(item) || item.isEmpty()) {
                discard();
                return;
            }
        }
    }

    @Override
    public void addAdditionalSaveData(CompoundTag tag) {
        tag.putInt("Age", age);
        tag.putInt("PickupDelay", pickupDelay);
        if (target != null) {
            // The host saves this id under "Owner".
            tag.putUUID("Target", target);
        }
        if (!item.isEmpty()) {
            tag.put("Item", item.save(registryAccess()));
        }
    }

    @Override
    public void readAdditionalSaveData(CompoundTag tag) {
        age = tag.getInt("Age");
        pickupDelay = tag.getInt("PickupDelay");
        target = tag.hasUUID("Target") ? tag.getUUID("Target") : null;
        item = tag.contains("Item") ? ItemStack.parse(registryAccess(), tag.get("Item")).orElse(ItemStack.EMPTY) : ItemStack.EMPTY;
    }
}
