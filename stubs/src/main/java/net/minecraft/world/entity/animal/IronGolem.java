// Stand-in for the host's net.minecraft.world.entity.animal.IronGolem.
package net.minecraft.world.entity.animal;

import java.util.UUID;

import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.PathfinderMob;
import net.minecraft.world.entity.ai.goal.MeleeAttackGoal;
import net.minecraft.world.entity.ai.goal.target.HurtByTargetGoal;
import net.minecraft.world.entity.ai.goal.target.NearestAttackableTargetGoal;
import net.minecraft.world.entity.monster.Enemy;
import net.minecraft.world.level.Level;

/** Fights hostile mobs; stays angry at a remembered entity for 20 to 39 seconds. */
public class IronGolem extends PathfinderMob {
    /** Set only for golems a player builds, which the stand-in world has no way to do. */
    private boolean playerCreated;
    private UUID persistentAngerTarget;
    private int remainingPersistentAngerTime;

    public IronGolem(EntityType<? extends IronGolem> type, Level level) {
        super(type, level);
    }

    @Override
    protected void registerGoals() {
        goalSelector.addGoal(1, new MeleeAttackGoal(this, 1.0, true));
        targetSelector.addGoal(2, new HurtByTargetGoal(this));
        // The host's selector also leaves out creepers, and the host's golem has more goals; here
        // every Enemy qualifies.
        targetSelector.addGoal(3, new NearestAttackableTargetGoal<>(this, Mob.class, 5, false, false,
                e -> e instanceof Enemy));
    }

    public boolean isPlayerCreated() {
        return playerCreated;
    }

    public void setPersistentAngerTarget(UUID target) {
        this.persistentAngerTarget = target;
    }

    public void startPersistentAngerTimer() {
        remainingPersistentAngerTime = 400 + getRandom().nextInt(380);
    }

    @Override
    public void tick() {
        super.tick();
        if (remainingPersistentAngerTime <= 0 || !(level() instanceof ServerLevel server)) {
            return;
        }
        if (--remainingPersistentAngerTime == 0) {
            persistentAngerTarget = null;
        } else if (persistentAngerTarget != null && getTarget() == null
                && server.getEntity(persistentAngerTarget) instanceof LivingEntity angryAt && angryAt.isAlive()) {
            setTarget(angryAt);
        }
    }
}
