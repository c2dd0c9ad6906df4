// Stand-in for the host's net.neoforged.neoforge.event.entity.living.LivingShieldBlockEvent.
package net.neoforged.neoforge.event.entity.living;

import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.LivingEntity;
import net.neoforged.bus.api.ICancellableEvent;

/** Fired when a shield is about to block damage; cancelling it lets the damage through. */
public class LivingShieldBlockEvent extends LivingEvent implements ICancellableEvent {
    private final DamageSource source;

    public LivingShieldBlockEvent(LivingEntity blocker, DamageSource source) {
        super(blocker);
        this.source = source;
    }

    public DamageSource getDamageSource() {
        return source;
    }
}
