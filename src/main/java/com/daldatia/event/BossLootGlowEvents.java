package com.daldatia.event;

import net.minecraft.world.entity.item.ItemEntity;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.event.entity.living.LivingDropsEvent;

/**
 * Every boss drop glows: each item entity dropped by a boss gets the glowing tag.
 */
@EventBusSubscriber(modid = "daldatia")
public final class BossLootGlowEvents {

    private BossLootGlowEvents() {}

    @SubscribeEvent
    public static void onDrops(LivingDropsEvent event) {
        if (event.getEntity().level().isClientSide()) return;
        // Shares the damage cap's boss list, so a boss missing from isBoss() drops items without
        // glowing.
        if (!BossDamageCapEvents.isBoss(event.getEntity())) return;
        for (ItemEntity drop : event.getDrops()) {
            drop.setGlowingTag(true);
        }
    }
}
