package com.daldatia.entity.fotifo;

import com.daldatia.entity.FotifoEntity;

import net.minecraft.world.entity.LivingEntity;
import net.neoforged.bus.api.EventPriority;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.event.entity.living.LivingShieldBlockEvent;

/**
 * Boss melee damage that tells a shield block apart from a landed hit: every boss attack deals
 * through {@link #hit}, which reports {@code HIT}, {@code BLOCKED} or {@code NONE}.
 */
@EventBusSubscriber(modid = "daldatia")
public final class FotifoDamage {

    private FotifoDamage() {}

    /** The boss's attack damage plus five percent of the target's max health, scaled by the multiplier. */
    public static float amount(FotifoEntity boss, LivingEntity target, float multiplier) {
        // For example, attack damage 6 on a 20-health target with multiplier 1.5 gives (6 + 1) *
        // 1.5 = 10.5.
        return (boss.getAttackDamage() + target.getMaxHealth() * PERCENT_OF_MAX_HEALTH) * multiplier;
    }

    public enum Result {
        /** Landed — the target takes the damage. */
        HIT,
        /** Met an active shield and was blocked. */
        BLOCKED,
        /** Missed, no longer valid, or (for {@code hurt()}'s own reasons) cancelled. */
        NONE
    }

    /**
     * Deals melee damage and reports whether it landed, was blocked by a shield, or did nothing.
     * Server side only; a dead target or a client call is {@code NONE}.
     */
    public static Result hit(FotifoEntity boss, LivingEntity target, float multiplier) {
        // Returns NONE without dealing damage on the client or against a dead target.
        if (boss.level().isClientSide || !target.isAlive()) return Result.NONE;
        // The block is caught where it happens: LivingShieldBlockEvent fires inside hurt(),
        // so the verdict is known before this returns.
        FotifoDamage.Probe probe = new FotifoDamage.Probe(target);
        // Keeps the probe of any hit already in progress on this thread so it can be restored
        // after a nested hit.
        FotifoDamage.Probe outer = PROBE.get();
        PROBE.set(probe);
        boolean hurt;
        try {
            hurt = target.hurt(boss.damageSources().mobAttack(boss), amount(boss, target, multiplier));
        } finally {
            // Removes or restores the probe so a later shield event on this thread cannot mark a
            // finished hit.
            if (outer == null) PROBE.remove(); else PROBE.set(outer);
        }
        // BLOCKED wins even if hurt() reported damage.
        if (probe.blocked) return Result.BLOCKED;
        return hurt ? Result.HIT : Result.NONE;
    }

    private static final class Probe {
        final LivingEntity target;
        /** Written from inside target.hurt() by onShieldBlock. */
        boolean blocked;

        Probe(LivingEntity target) { this.target = target; }
    }

    // Scoped to one hit. Saved and restored around each hit so a nested hurt() cannot clobber
    // the probe of the outer hit.
    private static final ThreadLocal<FotifoDamage.Probe> PROBE = new ThreadLocal<>();

    /**
     * Marks the current probe as blocked when its target blocks with a shield and the block
     * was not cancelled.
     */
    @SubscribeEvent(priority = EventPriority.LOWEST)
    public static void onShieldBlock(LivingShieldBlockEvent event) {
        var probe = PROBE.get();
        // The target must match, so a shield block by some other entity during a nested hurt()
        // does not mark this probe.
        if (probe != null && probe.target == event.getEntity() && event.getBlocked() && !event.isCanceled()) {
            probe.blocked = true;
        }
    }

    /** Five percent of the target's max health. */
    public static final float PERCENT_OF_MAX_HEALTH = 0.05f;
}
