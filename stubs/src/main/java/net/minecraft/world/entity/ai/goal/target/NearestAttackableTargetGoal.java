// Stand-in for the host's net.minecraft.world.entity.ai.goal.target.NearestAttackableTargetGoal.
package net.minecraft.world.entity.ai.goal.target;

import java.util.ArrayList;
import java.util.EnumSet;
import java.util.List;
import java.util.function.Predicate;

import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.ai.targeting.TargetingConditions;
import net.minecraft.world.entity.player.Player;

/** Now and then targets the nearest entity of a type within follow range that passes the conditions. */
public class NearestAttackableTargetGoal<T extends LivingEntity> extends TargetGoal {
    protected final Class<T> targetType;
    protected final int randomInterval;
    protected LivingEntity target;
    protected TargetingConditions targetConditions;

    public NearestAttackableTargetGoal(Mob mob, Class<T> targetType, boolean mustSee) {
        this(mob, targetType, 10, mustSee, false, null);
    }

    public NearestAttackableTargetGoal(Mob mob, Class<T> targetType, int randomInterval, boolean mustSee,
                                       boolean mustReach, Predicate<LivingEntity> selector) {
        // mustReach is dropped here, whereas the host hands it on to its base goal.
        super(mob, mustSee);
        this.targetType = targetType;
        // The host stores about half this interval (divided by two, rounded up); here it is kept
        // whole, so the default 10 lets about one call in ten go on.
        this.randomInterval = randomInterval;
        setFlags(EnumSet.of(Flag.TARGET));
        this.targetConditions = TargetingConditions.forCombat().selector(selector);
        if (!mustSee) {
            this.targetConditions.ignoreLineOfSight();
        }
    }

    @Override
    public boolean canUse() {
        if (randomInterval > 0 && mob.getRandom().nextInt(randomInterval) != 0) {
            return false;
        }
        findTarget();
        return target != null;
    }

    protected void findTarget() {
        double range = getFollowDistance();
        TargetingConditions conditions = targetConditions.range(range);
        List<LivingEntity> candidates = new ArrayList<>();
        if (Player.class.isAssignableFrom(targetType)) {
            candidates.addAll(mob.level().players());
        } else {
            candidates.addAll(mob.level().getEntitiesOfClass(targetType,
                    mob.getBoundingBox().inflate(range, 4.0, range)));
        }
        target = null;
        double best = Double.MAX_VALUE;
        for (LivingEntity e : candidates) {
            if (!targetType.isInstance(e) || !conditions.test(mob, e)) {
                continue;
            }
            double d = mob.distanceToSqr(e);
            if (d < best) {
                best = d;
                target = e;
            }
        }
    }

    @Override
    public void start() {
        mob.setTarget(target);
        targetMob = target;
        super.start();
    }
}
