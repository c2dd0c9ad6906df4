// Stand-in for the host's net.minecraft.world.entity.projectile.ShulkerBullet.
package net.minecraft.world.entity.projectile;

import net.minecraft.core.Direction;
import net.minecraft.network.syncher.SynchedEntityData;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.EntityHitResult;
import net.minecraft.world.phys.HitResult;
import net.minecraft.world.phys.Vec3;

/** A slow homing bullet: steers toward its target each tick and hurts it for 4 on contact. */
public class ShulkerBullet extends Projectile {
    private static final double SPEED = 0.15;
    private static final double TURN = 0.2;
    private static final float DAMAGE = 4.0F;

    private Entity finalTarget;

    public ShulkerBullet(EntityType<? extends ShulkerBullet> type, Level level) {
        super(type, level);
        setNoGravity(true);
    }

    /**
     * The axis argument is ignored here, while the game's bullet uses it to pick its first
     * axis-aligned step.
     */
    public ShulkerBullet(Level level, LivingEntity shooter, Entity target, Direction.Axis axis) {
        this(EntityType.SHULKER_BULLET, level);
        setOwner(shooter);
        this.finalTarget = target;
        setPos(shooter.getX(), shooter.getY() + shooter.getBbHeight() * 0.5, shooter.getZ());
    }

    @Override
    protected void defineSynchedData(SynchedEntityData.Builder builder) {
    }

    @Override
    public void tick() {
        super.tick();
        if (level().isClientSide) {
            return;
        }
        if (finalTarget != null && (!finalTarget.isAlive() || finalTarget.isRemoved())) {
            finalTarget = null;
        }
        Vec3 motion = getDeltaMovement();
        if (finalTarget != null) {
            Vec3 to = finalTarget.getBoundingBox().getCenter().subtract(position());
            if (to.lengthSqr() > 1.0E-6) {
                Vec3 dir = motion.lengthSqr() > 1.0E-6 ? motion.normalize() : to.normalize();
                // Steers smoothly toward the target here, while the game's bullet moves in
                // axis-aligned steps.
                motion = dir.scale(1.0 - TURN).add(to.normalize().scale(TURN)).normalize().scale(SPEED);
            }
        } else if (!isNoGravity()) {
            motion = motion.add(0.0, -0.04, 0.0);
        }
        setDeltaMovement(motion);
        HitResult hit = ProjectileUtil.getHitResultOnMoveVector(this, this::canHitEntity);
        if (hit.getType() != HitResult.Type.MISS) {
            onHit(hit);
        }
        if (isRemoved()) {
            return;
        }
        setPos(getX() + motion.x, getY() + motion.y, getZ() + motion.z);
        updateRotation();
    }

    @Override
    protected void onHitEntity(EntityHitResult result) {
        Entity owner = getOwner();
        LivingEntity livingOwner = owner instanceof LivingEntity living ? living : null;
        // Unlike the game's bullet, the target gets no Levitation effect after a hit.
        result.getEntity().hurt(damageSources().mobProjectile(this, livingOwner), DAMAGE);
        discard();
    }

    @Override
    protected void onHitBlock(BlockHitResult result) {
        discard();
    }
}
