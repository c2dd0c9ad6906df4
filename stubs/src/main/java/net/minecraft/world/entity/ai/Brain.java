// Stand-in for the host's net.minecraft.world.entity.ai.Brain.
package net.minecraft.world.entity.ai;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Optional;

import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.ai.memory.MemoryModuleType;

/** A mob's memories: values by type, some with a time to live counted down by tick(). */
public class Brain<E extends LivingEntity> {
    private final Map<MemoryModuleType<?>, Memory> memories = new HashMap<>();

    private static final class Memory {
        final Object value;
        long ttl;

        Memory(Object value, long ttl) {
            this.value = value;
            this.ttl = ttl;
        }
    }

    @SuppressWarnings("unchecked")
    public <U> Optional<U> getMemory(MemoryModuleType<U> type) {
        Memory m = memories.get(type);
        // An unset type gives empty here; the game's Brain throws for a memory type it was not
        // created with.
        return m == null ? Optional.empty() : Optional.of((U) m.value);
    }

    public <U> void setMemory(MemoryModuleType<U> type, U value) {
        setMemoryWithExpiry(type, value, Long.MAX_VALUE);
    }

    public <U> void setMemoryWithExpiry(MemoryModuleType<U> type, U value, long ttl) {
        if (value == null) {
            memories.remove(type);
        } else {
            memories.put(type, new Memory(value, ttl));
        }
    }

    public <U> void eraseMemory(MemoryModuleType<U> type) {
        memories.remove(type);
    }

    /**
     * The game's tick also runs sensors and behaviours.
     */
    public void tick() {
        for (Iterator<Memory> it = memories.values().iterator(); it.hasNext(); ) {
            Memory m = it.next();
            if (m.ttl != Long.MAX_VALUE && --m.ttl <= 0) {
                it.remove();
            }
        }
    }
}
