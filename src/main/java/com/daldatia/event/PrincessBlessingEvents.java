/*
 * Gives lava walking to players who have the princess blessing effect: after each player tick, the
 * handler checks for the effect and, only when it is present, passes the player to LavaWalk.apply.
 */
package com.daldatia.event;

import com.daldatia.effect.LavaWalk;
import com.daldatia.registry.ModEffects;

import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.event.tick.PlayerTickEvent;

/** The princess blessing's lava walking; the effect itself has no tick logic. */
@EventBusSubscriber(modid = "daldatia")
public final class PrincessBlessingEvents {
    private PrincessBlessingEvents() {}

    @SubscribeEvent
    public static void onPlayerTick(PlayerTickEvent.Post event) {
        // There is no side check, so this runs on whichever side fires the tick event.
        if (event.getEntity().hasEffect(ModEffects.PRINCESS_BLESSING)) {
            LavaWalk.apply(event.getEntity());
        }
    }
}
