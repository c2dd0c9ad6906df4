package com.daldatia.entity.lionheart;

import java.util.UUID;

import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.MoverType;
import net.minecraft.world.entity.ai.attributes.AttributeSupplier;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.Vec3;

/**
 * Base of the pieces Lionheart spawns around itself (Victor, the pillagers, the wall
 * segments). A part has no AI, no gravity and cannot be pushed: every server tick it is
 * pinned to its model-space {@link #anchor()} through the owner's modelToWorld, and it
 * removes itself once the owner is gone. Parts are never saved; the owner rebuilds them.
 */
public abstract class LionheartPartEntity extends Mob {

    private UUID ownerId;
    /** Cached owner; re-resolved by UUID whenever it is missing or removed. */
    private LionheartEntity owner;

    protected LionheartPartEntity(EntityType<? extends LionheartPartEntity> type, Level level) {
        super(type, level);
        this.setNoGravity(true);
        this.setNoAi(true);
        this.setPersistenceRequired();
        this.xpReward = 0;
    }

    /** Shared attribute set: health and armor per part, never knocked back. */
    protected static AttributeSupplier.Builder partAttributes(double health, double armor) {
        return Mob.createMobAttributes()
                .add(Attributes.MAX_HEALTH, health)
                .add(Attributes.ARMOR, armor)
                .add(Attributes.KNOCKBACK_RESISTANCE, 1.0D);
    }

    /** Model-space point this part is held at. */
    protected abstract Vec3 anchor();

    /** Ties the part to its owner and places it on its anchor at once. */
    protected void bindOwner(LionheartEntity owner) {
        this.owner = owner;
        this.ownerId = owner.getUUID();
        this.snapToAnchor(owner);
    }

    /** The living owner on the server, or null (always null on clients). */
    public LionheartEntity getOwner() {
        if (this.ownerId == null || !(this.level() instanceof ServerLevel server)) return null;
        if (this.owner == null || this.owner.isRemoved()) {
            this.owner = server.getEntity(this.ownerId) instanceof LionheartEntity l ? l : null;
        }
        return this.owner != null && this.owner.isAlive() ? this.owner : null;
    }

    private void snapToAnchor(LionheartEntity owner) {
        Vec3 p = owner.modelToWorld(this.anchor());
        float yaw = owner.getYRot();
        this.moveTo(p.x, p.y, p.z, yaw, 0.0F);
        this.setYBodyRot(yaw);
        this.setYHeadRot(yaw);
        this.setDeltaMovement(Vec3.ZERO);
    }

    @Override
    public void tick() {
        super.tick();
        if (this.level().isClientSide || !this.isAlive()) return;
        LionheartEntity owner = this.getOwner();
        // An orphaned part (owner dead, discarded or unloaded) has nothing to belong to.
        if (owner == null) {
            this.discard();
            return;
        }
        this.snapToAnchor(owner);
    }

    /** Position changes only through the anchor; velocity never moves a part. */
    @Override
    public void move(MoverType type, Vec3 movement) {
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

    @Override
    public boolean isPushedByFluid() {
        return false;
    }

    @Override
    public boolean removeWhenFarAway(double distance) {
        return false;
    }

    /** Parts drop nothing; the owner pays out the rewards. */
    @Override
    protected void dropAllDeathLoot(ServerLevel level, DamageSource source) {
    }
}
