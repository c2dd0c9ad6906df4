package com.daldatia.compat;

import java.util.Collections;
import java.util.IdentityHashMap;
import java.util.Map;
import java.util.Set;
import java.util.WeakHashMap;

import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.level.Level;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.event.entity.living.LivingEvent;
import net.minecraftforge.event.level.LevelEvent;
import net.minecraftforge.eventbus.api.EventPriority;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

/**
 * Fired once for each living entity that ticked on the logical server, at the
 * end of its level's tick. {@link Bridge} collects the ticked entities and
 * posts the event.
 */
public final class LivingPostTickEvent extends LivingEvent {
    public LivingPostTickEvent(LivingEntity entity) { super(entity); }

    /** Queues each ticked entity and posts the event when its level tick closes. */
    @Mod.EventBusSubscriber(modid = "daldatia")
    public static final class Bridge {
        /**
         * Keyed weakly by level. The identity set queues an entity only once per tick, however
         * many tick events it fires.
         */
        private static final Map<Level, Set<LivingEntity>> PENDING =
                new WeakHashMap<>();

        private Bridge() {}

        /**
         * Lowest priority, so entities are queued only after other handlers have seen the tick,
         * and cancelled ticks are not queued.
         */
        @SubscribeEvent(priority = EventPriority.LOWEST)
        public static void queue(LivingEvent.LivingTickEvent event) {
            LivingEntity entity = event.getEntity();
            // Client levels are never queued.
            if (entity.m_9236_().m_5776_()) return;
            PENDING.computeIfAbsent(entity.m_9236_(),
                ignored -> Collections.newSetFromMap(
                    new IdentityHashMap<>())).add(entity);
        }

        @SubscribeEvent
        public static void finish(TickEvent.LevelTickEvent event) {
            if (event.phase != TickEvent.Phase.END || event.level.m_5776_()) return;
            // Removing the set means the next tick starts with an empty queue.
            var entities = PENDING.remove(event.level);
            if (entities == null) return;
            for (LivingEntity entity : entities) {
                // Skips entities that were removed or moved to another level after they ticked.
                if (!entity.m_213877_() && entity.m_9236_() == event.level) {
                    MinecraftForge.EVENT_BUS.post(new LivingPostTickEvent(entity));
                }
            }
        }

        @SubscribeEvent
        public static void unload(LevelEvent.Unload event) {
            // Drops entities still queued for a level that is unloading.
            PENDING.remove(event.getLevel());
        }
    }
}
