/*
 * Makes every item dropped by the four listed boss types glow by setting the glowing tag on each
 * dropped item entity. Drops from any other entity are ignored.
 */
package com.daldatia.entity;

import com.daldatia.entity.empress.EmpressOfWitherEntity;

import net.minecraft.world.entity.item.ItemEntity;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.event.entity.living.LivingDropsEvent;

/**
 * Šo bosu nomestie priekšmeti spīd, lai tos uz zemes būtu viegli atrast.
 */
@EventBusSubscriber(modid = "daldatia")
public final class BossDropGlowEvents {

    private BossDropGlowEvents() {}

    @SubscribeEvent
    public static void onDrops(LivingDropsEvent event) {
        // Returns early unless the dying entity is one of these four boss classes.
        if (!(event.getEntity() instanceof DaldaTiaEntity)
                && !(event.getEntity() instanceof BlancheEntity)
                && !(event.getEntity() instanceof CoronaEntity)
                && !(event.getEntity() instanceof EmpressOfWitherEntity)) {
            return;
        }
        // Glowing is set on the item entities that are about to spawn, so it applies to every
        // stack in the drop list.
        for (ItemEntity item : event.getDrops()) {
            item.setGlowingTag(true);
        }
    }
}
