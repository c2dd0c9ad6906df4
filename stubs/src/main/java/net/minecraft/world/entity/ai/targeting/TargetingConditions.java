// Stand-in for the host's net.minecraft.world.entity.ai.targeting.TargetingConditions.
package net.minecraft.world.entity.ai.targeting;

import java.util.function.Predicate;

import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.player.Player;

/** Tests whether one living entity may target another: alive, range, selector, line of sight. */
public class TargetingConditions {
    public static final TargetingConditions DEFAULT = forCombat();

    private double range = -1.0;
    private boolean checkLineOfSight = true;
    private Predicate<LivingEntity> selector;

    private TargetingConditions() {
    }

    public static TargetingConditions forCombat() {
        return new TargetingConditions();
    }

    public TargetingConditions range(double range) {
        this.range = range;
        return this;
    }

    public TargetingConditions ignoreLineOfSight() {
        this.checkLineOfSight = false;
        return this;
    }

    public TargetingConditions selector(Predicate<LivingEntity> selector) {
        this.selector = selector;
        return this;
    }

    public boolean test(LivingEntity tester, LivingEntity target) {
        if (tester == target || !target.isAlive() || target.isSpectator()) {
            return false;
        }
        if (selector != null && !selector.test(target)) {
            return false;
        }
        if (tester == null) {
            return true;
        }
        if (target instanceof Player p && p.isCreative()) {
            return false;
        }
        // The host scales the range by the target's visibility (invisibility, sneaking) and never
        // lets it fall under 2 blocks; here the raw range applies.
        if (range > 0.0 && tester.distanceToSqr(target) > range * range) {
            return false;
        }
        return !checkLineOfSight || !(tester instanceof Mob mob) || mob.hasLineOfSight(target);
    }
}
