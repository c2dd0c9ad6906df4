/*
 * On each server player tick, this checks whether the off-hand holds Sylvaneth Heart and whether
 * MAX_HEALTH carries the modifier ID. It then adds or removes a flat +10 modifier so the two
 * match. Health is clamped when the bonus goes away.
 */
package com.daldatia.event;

import com.daldatia.DaldaTiaMod;
import com.daldatia.registry.ModItems;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.ai.attributes.AttributeInstance;
import net.minecraft.world.entity.ai.attributes.AttributeModifier;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.event.tick.PlayerTickEvent;

/**
 * 副手持有 Sylvaneth Heart：+10 生命值（5 心）；离开副手即移除（Attribute Modifier）。
 */
@EventBusSubscriber(modid = "daldatia")
public final class SylvanethHeartEvents {

    /**
     * Applied with ADD_VALUE, so a base maximum of 20 becomes 30.
     */
    public static final double BONUS = 10D;
    private static final ResourceLocation ID =
            DaldaTiaMod.id("sylvaneth_heart_health");

    private SylvanethHeartEvents() {}

    @SubscribeEvent
    public static void onPlayerTick(PlayerTickEvent.Post event) {
        if (!(event.getEntity() instanceof ServerPlayer player)) return;
        AttributeInstance max = player.getAttribute(Attributes.MAX_HEALTH);
        if (max == null) return;

        boolean holding = player.getItemBySlot(EquipmentSlot.OFFHAND)
                .is(ModItems.SYLVANETH_HEART.get());
        // Checking hasModifier first means the attribute changes only when the holding state
        // changes, not on every tick.
        boolean has = max.hasModifier(ID);
        if (holding && !has) {
            // Uses the fixed ID, so it replaces any modifier with the same ID instead of stacking.
            max.addOrReplacePermanentModifier(new AttributeModifier(
                    ID, BONUS, AttributeModifier.Operation.ADD_VALUE));
        } else if (!holding && has) {
            max.removeModifier(ID);
            // Health above the lowered maximum is cut down, e.g. 28 health with the maximum back
            // at 20 becomes 20.
            if (player.getHealth() > player.getMaxHealth()) {
                player.setHealth(player.getMaxHealth());
            }
        }
    }
}
