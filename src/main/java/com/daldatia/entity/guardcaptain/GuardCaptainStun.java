package com.daldatia.entity.guardcaptain;

import com.daldatia.effect.StunEffect;

import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.player.Player;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.event.entity.living.LivingDeathEvent;
import net.neoforged.neoforge.event.entity.player.PlayerEvent;

/**
 * Стан игрока от капитана с иммунитетом к повтору. Иммунитет сбрасывается при смерти,
 * смене измерения и выходе игрока.
 */
@EventBusSubscriber(modid = "daldatia")
public final class GuardCaptainStun {

    /** uuid игрока → gameTime, до которого повторный стан невозможен. */
    private static final Map<UUID, Long> IMMUNE_UNTIL = new ConcurrentHashMap<>();

    private GuardCaptainStun() {}

    /** Станит игрока, если он не застанен и иммунитет истёк; иммунитет длится стан + immunityTicks. */
    public static boolean tryStun(Player player, int ticks, int immunityTicks) {
        // Only server players are stunned, and a non-positive duration does nothing.
        if (!(player instanceof ServerPlayer) || ticks <= 0) {
            return false;
        }
        long now = player.level().getGameTime();
        Long until = IMMUNE_UNTIL.get(player.getUUID());
        if (StunEffect.isStunned(player) || (until != null && now < until)) {
            return false;
        }
        StunEffect.apply(player, ticks);
        // Example: with now 1000, ticks 40 and immunityTicks 60, there is no restun before 1100.
        // The entry stays in the map after expiry until clear runs.
        IMMUNE_UNTIL.put(player.getUUID(), now + ticks + immunityTicks);
        return true;
    }

    /** Снимает иммунитет и, если он был, снимает стан. */
    private static void clear(Player player) {
        // Any entry, even an expired one, triggers release.
        if (IMMUNE_UNTIL.remove(player.getUUID()) != null) {
            StunEffect.release(player);
        }
    }

    @SubscribeEvent
    public static void onDeath(LivingDeathEvent event) {
        if (event.getEntity() instanceof Player player) {
            clear(player);
        }
    }

    @SubscribeEvent
    public static void onDimension(PlayerEvent.PlayerChangedDimensionEvent event) {
        clear(event.getEntity());
    }

    @SubscribeEvent
    public static void onLogout(PlayerEvent.PlayerLoggedOutEvent event) {
        clear(event.getEntity());
    }
}
