// Stand-in for the host's net.minecraft.world.entity.monster.warden.Warden.
package net.minecraft.world.entity.monster.warden;

import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.ai.Brain;
import net.minecraft.world.entity.ai.goal.MeleeAttackGoal;
import net.minecraft.world.entity.ai.memory.MemoryModuleType;
import net.minecraft.world.entity.monster.Monster;
import net.minecraft.world.level.Level;

/** Grows angry at whoever hurts it; its brain's ATTACK_TARGET memory names its target. */
public class Warden extends Monster {
    private static final int ANGER_PER_HURT = 100;

    private final Brain<Warden> brain = new Brain<>();
    private final AngerManagement angerManagement = new AngerManagement();
    private int lastHurtSeen;

    public Warden(EntityType<? extends Warden> type, Level level) {
        super(type, level);
    }

    public Brain<Warden> getBrain() {
        return brain;
    }

    @Override
    protected void registerGoals() {
        // Melee comes from a goal here, while Minecraft's warden fights through brain behaviours,
        // including its sonic boom.
        goalSelector.addGoal(1, new MeleeAttackGoal(this, 1.0, true));
    }

    public AngerManagement getAngerManagement() {
        return angerManagement;
    }

    @Override
    public void tick() {
        super.tick();
        if (level().isClientSide) {
            return;
        }
        brain.tick();
        LivingEntity attacker = getLastHurtByMob();
        if (attacker != null && getLastHurtByMobTimestamp() != lastHurtSeen) {
            lastHurtSeen = getLastHurtByMobTimestamp();
            // Anger is added in tick once a new hurt timestamp appears, while Minecraft adds it as
            // the warden is hurt.
            angerManagement.increaseAnger(attacker, ANGER_PER_HURT);
            brain.setMemory(MemoryModuleType.ATTACK_TARGET, attacker);
        }
        LivingEntity target = brain.getMemory(MemoryModuleType.ATTACK_TARGET).orElse(null);
        if (target != null && !target.isAlive()) {
            brain.eraseMemory(MemoryModuleType.ATTACK_TARGET);
            target = null;
        }
        setTarget(target);
    }
}
