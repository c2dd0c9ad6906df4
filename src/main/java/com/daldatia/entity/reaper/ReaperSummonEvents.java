package com.daldatia.entity.reaper;

import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.projectile.AbstractArrow;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.event.entity.EntityJoinLevelEvent;
import net.neoforged.neoforge.event.entity.living.LivingDropsEvent;
import net.neoforged.neoforge.event.entity.living.LivingExperienceDropEvent;

/**
 * Keeps the Joyful Reaper's summons unrewarding.
 *
 * Summons are tagged {@link ReaperSummons#SUMMON_TAG} when spawned. Their drops are
 * cancelled, they give no experience, and arrows shot by them cannot be picked up.
 */
@EventBusSubscriber(modid = "daldatia")
public final class ReaperSummonEvents {
    private ReaperSummonEvents() {}

    @SubscribeEvent
    public static void onDrops(LivingDropsEvent event) {
        // Cancelling the event drops the whole drop list for a tagged summon. Mobs without the tag
        // keep their normal drops.
        if (ReaperSummons.isSummon(event.getEntity())) event.setCanceled(true);
    }

    @SubscribeEvent
    public static void onExperience(LivingExperienceDropEvent event) {
        if (ReaperSummons.isSummon(event.getEntity())) event.setDroppedExperience(0);
    }

    @SubscribeEvent
    public static void onArrowJoin(EntityJoinLevelEvent event) {
        // Client-side copies of arrows are skipped, so the pickup rule is set on the server.
        if (event.getLevel().isClientSide) return;
        // Only arrows owned by a tagged living summon are changed. Arrows with no owner, or from
        // other shooters, keep their pickup rule.
        if (event.getEntity() instanceof AbstractArrow arrow
                && arrow.getOwner() instanceof LivingEntity owner
                && ReaperSummons.isSummon(owner)) {
            arrow.pickup = AbstractArrow.Pickup.DISALLOWED;
        }
    }
}
