// Stand-in for the host's net.minecraft.world.entity.npc.Villager.
package net.minecraft.world.entity.npc;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.PathfinderMob;
import net.minecraft.world.entity.ai.village.ReputationEventType;
import net.minecraft.world.level.Level;

/** A villager that keeps a reputation score per entity. */
public class Villager extends PathfinderMob implements Npc {
    private final Map<UUID, Integer> reputation = new HashMap<>();

    public Villager(EntityType<? extends Villager> type, Level level) {
        super(type, level);
    }

    public void onReputationEventFrom(ReputationEventType type, Entity target) {
        // The reputation here is a plain sum per entity, while Minecraft's villager records gossip
        // entries.
        reputation.merge(target.getUUID(), type.reputationChange(), Integer::sum);
    }
}
