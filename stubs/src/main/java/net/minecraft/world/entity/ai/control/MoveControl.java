// Stand-in for the host's net.minecraft.world.entity.ai.control.MoveControl.
package net.minecraft.world.entity.ai.control;

import net.minecraft.world.entity.MoverType;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.phys.Vec3;

/**
 * Moves the mob one step per tick, for the tick it was asked: toward a wanted position, or a
 * strafe relative to its facing (at half speed). A step is speed modifier times the movement
 * speed attribute; a ground mob blocked by a wall while heading up jumps.
 */
public class MoveControl {
    protected final Mob mob;
    private Operation operation = Operation.WAIT;
    private double wantedX;
    private double wantedY;
    private double wantedZ;
    private double speedModifier;
    private float strafeForwards;
    private float strafeRight;

    public MoveControl(Mob mob) {
        this.mob = mob;
    }

    public void setWantedPosition(double x, double y, double z, double speedModifier) {
        this.wantedX = x;
        this.wantedY = y;
        this.wantedZ = z;
        this.speedModifier = speedModifier;
        this.operation = Operation.MOVE_TO;
    }

    public void strafe(float forwards, float right) {
        this.strafeForwards = forwards;
        this.strafeRight = right;
        this.speedModifier = 0.5;
        this.operation = Operation.STRAFE;
    }

    public void tick() {
        double speed = speedModifier * mob.getAttributeValue(Attributes.MOVEMENT_SPEED);
        if (operation == Operation.STRAFE) {
            float len = Math.max(1.0F, (float) Math.sqrt(strafeForwards * strafeForwards + strafeRight * strafeRight));
            double yaw = Math.toRadians(mob.getYRot());
            double fx = -Math.sin(yaw);
            double fz = Math.cos(yaw);
            double f = strafeForwards / len * speed;
            double r = strafeRight / len * speed;
            if (f != 0.0 || r != 0.0) {
                // The stub moves the mob itself; the game's MoveControl only sets its speed and
                // its forward and sideways inputs for travel to use.
                mob.move(MoverType.SELF, new Vec3(fx * f + fz * r, 0.0, fz * f - fx * r));
            }
        } else if (operation == Operation.MOVE_TO) {
            double dx = wantedX - mob.getX();
            double dy = mob.isNoGravity() ? wantedY - mob.getY() : 0.0;
            double dz = wantedZ - mob.getZ();
            double dist = Math.sqrt(dx * dx + dy * dy + dz * dz);
            if (dist > 1.0E-4) {
                double step = Math.min(dist, speed) / dist;
                float yaw = (float) (Math.atan2(dz, dx) * 180.0 / Math.PI) - 90.0F;
                // Yaw snaps at once here; the game turns at most 90 degrees a tick.
                mob.setYRot(yaw);
                mob.yBodyRot = yaw;
                boolean grounded = mob.onGround();
                mob.move(MoverType.SELF, new Vec3(dx * step, dy * step, dz * step));
                if (!mob.isNoGravity() && mob.horizontalCollision && grounded && wantedY > mob.getY() - 0.5) {
                    // The game jumps through the mob's JumpControl, not by setting vertical speed.
                    mob.setDeltaMovement(mob.getDeltaMovement().x, 0.42, mob.getDeltaMovement().z);
                }
            }
        }
        operation = Operation.WAIT;
    }

    private enum Operation { WAIT, MOVE_TO, STRAFE }
}
