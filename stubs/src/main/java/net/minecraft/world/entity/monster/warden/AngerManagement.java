// Stand-in for the host's net.minecraft.world.entity.monster.warden.AngerManagement.
package net.minecraft.world.entity.monster.warden;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import net.minecraft.world.entity.Entity;

/** A warden's anger level per entity. */
public class AngerManagement {
    private final Map<UUID, Integer> anger = new HashMap<>();

    public void increaseAnger(Entity entity, int amount) {
        anger.merge(entity.getUUID(), amount, Integer::sum);
    }

    public void clearAnger(Entity entity) {
        anger.remove(entity.getUUID());
    }
}
