// Stand-in for the host's net.minecraft.world.entity.ai.control.LookControl.
package net.minecraft.world.entity.ai.control;

import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.Mob;

/**
 * Turns the mob's head (and pitch) toward a wanted point, limited degrees per tick; the body stays
 * within 75 degrees of the head and, while the mob stands, follows it 10 degrees per tick.
 */
public class LookControl {
    private static final float MAX_HEAD_BODY_ANGLE = 75.0F;
    private static final float BODY_FOLLOW_SPEED = 10.0F;

    protected final Mob mob;
    private float yMaxRotSpeed;
    private float xMaxRotAngle;
    private int lookAtCooldown;
    private double wantedX;
    private double wantedY;
    private double wantedZ;

    public LookControl(Mob mob) {
        this.mob = mob;
    }

    public void setLookAt(double x, double y, double z) {
        setLookAt(x, y, z, 10.0F, mob.getMaxHeadXRot());
    }

    public void setLookAt(Entity entity, float yMaxRotSpeed, float xMaxRotAngle) {
        setLookAt(entity.getX(), entity.getEyeY(), entity.getZ(), yMaxRotSpeed, xMaxRotAngle);
    }

    public void setLookAt(double x, double y, double z, float yMaxRotSpeed, float xMaxRotAngle) {
        this.wantedX = x;
        this.wantedY = y;
        this.wantedZ = z;
        this.yMaxRotSpeed = yMaxRotSpeed;
        this.xMaxRotAngle = xMaxRotAngle;
        this.lookAtCooldown = 2;
    }

    public void tick() {
        // Without a target the head stays put here; the game's LookControl turns it back toward
        // the body and resets pitch each tick.
        if (lookAtCooldown <= 0) {
            return;
        }
        lookAtCooldown--;
        double dx = wantedX - mob.getX();
        double dy = wantedY - mob.getEyeY();
        double dz = wantedZ - mob.getZ();
        double horizontal = Math.sqrt(dx * dx + dz * dz);
        if (horizontal > 1.0E-5 || Math.abs(dy) > 1.0E-5) {
            float yaw = (float) (Math.atan2(dz, dx) * 180.0 / Math.PI) - 90.0F;
            float pitch = (float) (-(Math.atan2(dy, horizontal) * 180.0 / Math.PI));
            mob.yHeadRot = rotateTowards(mob.yHeadRot, yaw, yMaxRotSpeed);
            mob.setXRot(rotateTowards(mob.getXRot(), pitch, xMaxRotAngle));
        }
        // The game turns the body in a separate BodyRotationControl, not here.
        float diff = wrapDegrees(mob.yHeadRot - mob.yBodyRot);
        boolean standing = Math.abs(mob.getX() - mob.xo) < 1.0E-3 && Math.abs(mob.getZ() - mob.zo) < 1.0E-3;
        float turn = Math.abs(diff) > MAX_HEAD_BODY_ANGLE ? diff - Math.copySign(MAX_HEAD_BODY_ANGLE, diff)
                : standing ? Math.max(-BODY_FOLLOW_SPEED, Math.min(BODY_FOLLOW_SPEED, diff)) : 0.0F;
        if (turn != 0.0F) {
            mob.yBodyRot += turn;
            mob.setYRot(mob.yBodyRot);
        }
    }

    static float wrapDegrees(float degrees) {
        float d = degrees % 360.0F;
        if (d >= 180.0F) {
            d -= 360.0F;
        }
        if (d < -180.0F) {
            d += 360.0F;
        }
        return d;
    }

    private static float rotateTowards(float from, float to, float maxDelta) {
        float delta = wrapDegrees(to - from);
        return from + Math.max(-maxDelta, Math.min(maxDelta, delta));
    }
}
