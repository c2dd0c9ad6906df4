/*
 * Gives mods a per-entity hook that runs after a whole server level has finished ticking. Bridge
 * queues living entities as their tick starts, keyed by level, and when that level's tick ends it
 * removes the queue and posts one LivingPostTickEvent per entity still present in that level.
 */
package com.daldatia.compat;

import java.util.Collections;
import java.util.IdentityHashMap;
import java.util.Map;
import java.util.Set;
import java.util.WeakHashMap;

import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.level.Level;
import net.neoforged.bus.api.EventPriority;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.event.entity.living.LivingEvent;
import net.neoforged.neoforge.event.level.LevelEvent;
import net.neoforged.neoforge.event.tick.EntityTickEvent;
import net.neoforged.neoforge.event.tick.LevelTickEvent;

/**
 * Fired once for each living entity that ticked on the logical server, at the
 * end of its level's tick. {@link Bridge} collects the ticked entities and
 * posts the event.
 */
public final class LivingPostTickEvent extends LivingEvent {
    public LivingPostTickEvent(LivingEntity entity) { super(entity); }

    /** Queues each ticked living entity and posts the event when its level tick closes. */
    @EventBusSubscriber(modid = "daldatia")
    public static final class Bridge {
        private static final Map<Level, Set<LivingEntity>> PENDING =
                new WeakHashMap<>();

        private Bridge() {}

        @SubscribeEvent(priority = EventPriority.LOWEST)
        public static void queue(EntityTickEvent.Pre event) {
            if (!(event.getEntity() instanceof LivingEntity entity)) return;
            if (entity.level().isClientSide()) return;
            // The set compares by identity, so an entity that ticks twice in one level tick is
            // still posted once.
            PENDING.computeIfAbsent(entity.level(),
                ignored -> Collections.newSetFromMap(
                    new IdentityHashMap<>())).add(entity);
        }

        @SubscribeEvent
        public static void finish(LevelTickEvent.Post event) {
            if (event.getLevel().isClientSide()) return;
            // Taking the set out leaves the queue empty for the next level tick.
            var entities = PENDING.remove(event.getLevel());
            if (entities == null) return;
            for (LivingEntity entity : entities) {
                // Entities removed or moved to another level during the tick are skipped.
                if (!entity.isRemoved() && entity.level() == event.getLevel()) {
                    NeoForge.EVENT_BUS.post(new LivingPostTickEvent(entity));
                }
            }
        }

        @SubscribeEvent
        public static void unload(LevelEvent.Unload event) {
            if (event.getLevel().isClientSide()) return;
            // Dropping the queue on unload keeps entities of an unloaded level from being posted
            // later.
            PENDING.remove(event.getLevel());
        }
    }
}
