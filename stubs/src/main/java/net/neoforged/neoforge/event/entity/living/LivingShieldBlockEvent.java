// Stand-in for the host's net.neoforged.neoforge.event.entity.living.LivingShieldBlockEvent.
package net.neoforged.neoforge.event.entity.living;

import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.LivingEntity;
import net.neoforged.bus.api.ICancellableEvent;

/**
 * Fired for each hit, whether or not a shield is raised; getBlocked tells whether the shield
 * blocks it. Cancelling it lets the damage through.
 */
public class LivingShieldBlockEvent extends LivingEvent implements ICancellableEvent {
    private final DamageSource source;
    private final boolean blocked;

    public LivingShieldBlockEvent(LivingEntity blocker, DamageSource source, boolean blocked) {
        super(blocker);
        this.source = source;
        this.blocked = blocked;
    }

    public boolean getBlocked() {
        return blocked;
    }

    public DamageSource getDamageSource() {
        return source;
    }
}
