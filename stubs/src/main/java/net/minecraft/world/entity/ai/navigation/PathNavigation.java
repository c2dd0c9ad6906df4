// Stand-in for the host's net.minecraft.world.entity.ai.navigation.PathNavigation.
package net.minecraft.world.entity.ai.navigation;

import net.minecraft.core.BlockPos;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.Vec3;

/**
 * Straight-line navigation: each tick hands the mob's move control the goal position. A path to a
 * point is done once the mob is there; a path to an entity follows it and waits beside it until
 * stopped or the entity is gone. A mob that makes no progress for 40 ticks is stuck (path ends).
 */
public abstract class PathNavigation {
    private static final int STUCK_CHECK_TICKS = 40;

    protected final Mob mob;
    protected final Level level;
    private Vec3 goal;
    private Entity goalEntity;
    private double speedModifier;
    private boolean stuck;
    private int ticksSinceCheck;
    private Vec3 lastCheckPos;

    protected PathNavigation(Mob mob, Level level) {
        this.mob = mob;
        this.level = level;
    }

    public boolean moveTo(double x, double y, double z, double speedModifier) {
        BlockPos pos = BlockPos.containing(x, y, z);
        // The host refuses a point it finds no path to; here a point is refused only when both its
        // block and the one above are solid.
        if (level.getBlockState(pos).isSolid() && level.getBlockState(pos.above()).isSolid()) {
            return false;
        }
        start(new Vec3(x, y, z), null, speedModifier);
        return true;
    }

    public boolean moveTo(Entity entity, double speedModifier) {
        if (entity == null || entity.isRemoved() || entity.level() != level) {
            return false;
        }
        start(null, entity, speedModifier);
        return true;
    }

    private void start(Vec3 goal, Entity goalEntity, double speedModifier) {
        this.goal = goal;
        this.goalEntity = goalEntity;
        this.speedModifier = speedModifier;
        this.stuck = false;
        this.ticksSinceCheck = 0;
        this.lastCheckPos = mob.position();
    }

    public void stop() {
        goal = null;
        goalEntity = null;
    }

    public boolean isDone() {
        return goal == null && goalEntity == null;
    }

    public boolean isStuck() {
        return stuck;
    }

    public void tick() {
        if (isDone()) {
            return;
        }
        if (goalEntity != null && (goalEntity.isRemoved() || !goalEntity.isAlive())) {
            stop();
            return;
        }
        Vec3 target = goalEntity != null ? goalEntity.position() : goal;
        double dx = target.x - mob.getX();
        double dz = target.z - mob.getZ();
        double horizontal = Math.sqrt(dx * dx + dz * dz);
        double reach = goalEntity != null
                ? (mob.getBbWidth() + goalEntity.getBbWidth()) * 0.5 + 0.5
                : (mob.getBbWidth() > 0.75F ? mob.getBbWidth() / 2.0F : 0.75F - mob.getBbWidth() / 2.0F);
        double dy = Math.abs(target.y - mob.getY());
        if (horizontal <= reach && dy < (mob.isNoGravity() ? 1.0 : 2.0)) {
            // The host's path to an entity is fixed to where the entity stood and ends on arrival;
            // here an entity goal never ends by arrival, so isDone stays false until stop().
            if (goalEntity == null) {
                stop();
            } else {
                ticksSinceCheck = 0;
                lastCheckPos = mob.position();
            }
            return;
        }
        mob.getMoveControl().setWantedPosition(target.x, target.y, target.z, speedModifier);
        if (++ticksSinceCheck >= STUCK_CHECK_TICKS) {
            if (mob.position().distanceToSqr(lastCheckPos) < 0.25) {
                stuck = true;
                stop();
                return;
            }
            ticksSinceCheck = 0;
            lastCheckPos = mob.position();
        }
    }
}
