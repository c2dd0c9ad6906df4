// Stand-in for the host's net.minecraft.world.entity.monster.piglin.AbstractPiglin.
package net.minecraft.world.entity.monster.piglin;

import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.ai.Brain;
import net.minecraft.world.entity.ai.memory.MemoryModuleType;
import net.minecraft.world.entity.monster.Monster;
import net.minecraft.world.level.Level;

/** A piglin: its brain's ANGRY_AT memory names the entity it targets. */
public abstract class AbstractPiglin extends Monster {
    private final Brain<AbstractPiglin> brain = new Brain<>();

    protected AbstractPiglin(EntityType<? extends AbstractPiglin> type, Level level) {
        super(type, level);
    }

    public Brain<AbstractPiglin> getBrain() {
        return brain;
    }

    @Override
    public void tick() {
        super.tick();
        if (!(level() instanceof ServerLevel server)) {
            return;
        }
        brain.tick();
        brain.getMemory(MemoryModuleType.ANGRY_AT).ifPresent(id -> {
            // On each tick the anger memory is copied straight into the target; in Minecraft,
            // piglin brain behaviours choose the attack target.
            if (server.getEntity(id) instanceof LivingEntity angryAt && angryAt.isAlive() && getTarget() != angryAt) {
                setTarget(angryAt);
                brain.setMemory(MemoryModuleType.ATTACK_TARGET, angryAt);
            }
        });
    }
}
