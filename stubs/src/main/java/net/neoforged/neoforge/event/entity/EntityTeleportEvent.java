// Stand-in for the host's net.neoforged.neoforge.event.entity.EntityTeleportEvent.
package net.neoforged.neoforge.event.entity;

import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;
import net.neoforged.bus.api.ICancellableEvent;

public abstract class EntityTeleportEvent extends EntityEvent implements ICancellableEvent {
    /**
     * Final in this stub, so listeners cannot move the target, unlike NeoForge, whose event has
     * setTargetX, setTargetY and setTargetZ.
     */
    private final double targetX;
    private final double targetY;
    private final double targetZ;

    protected EntityTeleportEvent(Entity entity, double targetX, double targetY, double targetZ) {
        super(entity);
        this.targetX = targetX;
        this.targetY = targetY;
        this.targetZ = targetZ;
    }

    public double getTargetX() {
        return targetX;
    }

    public double getTargetY() {
        return targetY;
    }

    public double getTargetZ() {
        return targetZ;
    }

    /** A player teleported by a thrown ender pearl. */
    public static class EnderPearl extends EntityTeleportEvent {
        public EnderPearl(Player player, double targetX, double targetY, double targetZ) {
            super(player, targetX, targetY, targetZ);
        }
    }

    /** A living entity teleported by eating a chorus fruit. */
    public static class ChorusFruit extends EntityTeleportEvent {
        public ChorusFruit(LivingEntity entity, double targetX, double targetY, double targetZ) {
            super(entity, targetX, targetY, targetZ);
        }
    }
}
