// Stand-in for the host's net.minecraft.world.entity.projectile.ThrowableProjectile.
package net.minecraft.world.entity.projectile;

import net.minecraft.world.entity.EntityType;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.HitResult;
import net.minecraft.world.phys.Vec3;

/** A thrown projectile: hit test along the motion, move, then drag 0.99 and gravity 0.03 per tick. */
public abstract class ThrowableProjectile extends Projectile {
    private static final double GRAVITY = 0.03;

    protected ThrowableProjectile(EntityType<? extends ThrowableProjectile> type, Level level) {
        super(type, level);
    }

    @Override
    public void tick() {
        super.tick();
        HitResult hit = ProjectileUtil.getHitResultOnMoveVector(this, this::canHitEntity);
        // No projectile impact event is posted before onHit here, so, unlike NeoForge's
        // ThrowableProjectile, nothing can cancel the hit.
        if (hit.getType() != HitResult.Type.MISS) {
            onHit(hit);
        }
        if (isRemoved()) {
            return;
        }
        Vec3 motion = getDeltaMovement();
        setPos(getX() + motion.x, getY() + motion.y, getZ() + motion.z);
        updateRotation();
        motion = motion.scale(isInWater() ? 0.8 : 0.99);
        if (!isNoGravity()) {
            motion = motion.add(0.0, -GRAVITY, 0.0);
        }
        setDeltaMovement(motion);
    }
}
