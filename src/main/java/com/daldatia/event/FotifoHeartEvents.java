/*
 * Intercepts player deaths and, when the player carries the heart and its cooldown has run out,
 * cancels the death and restores the player. The cooldown is kept in FotifoHeartData, keyed by
 * player UUID. onDeath starts it, and the login, respawn and dimension-change handlers read what
 * remains and copy it onto the item's cooldown so the client shows it. The heart item itself is
 * not used up.
 */
package com.daldatia.event;

import com.daldatia.data.player.FotifoHeartData;
import com.daldatia.registry.ModItems;

import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.tags.DamageTypeTags;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.player.Player;
import net.neoforged.bus.api.EventPriority;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.event.entity.living.LivingDeathEvent;
import net.neoforged.neoforge.event.entity.player.PlayerEvent;

/** Fotifo's Heart: carried in the inventory, it cancels the player's death and revives them,
 *  then goes on a cooldown stored server-side. The remaining cooldown is mirrored onto the
 *  item's use-cooldown on login, respawn and dimension change so it shows in the HUD. */
@EventBusSubscriber(modid = "daldatia")
public final class FotifoHeartEvents {
    /** 10 minutes between revives. */
    public static final int COOLDOWN_TICKS = 12_000;
    /**
     * Revive health is half of max health but at least 1; with 20 max health the player comes back
     * with 10.
     */
    public static final float REVIVE_HEALTH_FRACTION = 0.5F;
    public static final int REGENERATION_TICKS = 900;
    public static final int ABSORPTION_TICKS = 100;
    public static final int FIRE_RESISTANCE_TICKS = 800;
    // Short, strong resistance after the revive so follow-up hits from the same burst of
    // damage don't kill the player again right away.
    public static final int IMMUNITY_TICKS = 60;

    private FotifoHeartEvents() {
    }

    private static boolean hasHeart(Player player) {
        return player.getInventory().contains(stack -> stack.is(ModItems.FOTIFO_HEART.get()));
    }

    /**
     * High priority runs this before normal-priority death listeners, so they see the death
     * already cancelled.
     */
    @SubscribeEvent(priority = EventPriority.HIGH)
    public static void onDeath(LivingDeathEvent event) {
        if (!(event.getEntity() instanceof ServerPlayer player)
                || player.level().isClientSide
                || event.getSource().is(DamageTypeTags.BYPASSES_INVULNERABILITY)
                || !hasHeart(player)) {
            return; // damage that bypasses invulnerability can't be cheated
        }

        FotifoHeartData data = FotifoHeartData.get(player.server);
        // While any cooldown remains, the death goes ahead normally.
        if (data.remaining(player.server, player.getUUID()) > 0) {
            return;
        }

        // The cooldown belongs to the player, not to a stack, so carrying several hearts still
        // gives only one revive per 12,000 ticks.
        data.startCooldown(player.server, player.getUUID(), COOLDOWN_TICKS);
        event.setCanceled(true);

        // All effects are cleared first, good ones included, before the revive effects are added.
        player.removeAllEffects();
        player.clearFire();
        player.setHealth(Math.max(1.0F, player.getMaxHealth() * REVIVE_HEALTH_FRACTION));

        // Amplifiers start at zero: regeneration and absorption are level II, fire resistance
        // level I, and resistance level V for the 60 immunity ticks.
        player.addEffect(new MobEffectInstance(MobEffects.REGENERATION, REGENERATION_TICKS, 1));
        player.addEffect(new MobEffectInstance(MobEffects.ABSORPTION, ABSORPTION_TICKS, 1));
        player.addEffect(new MobEffectInstance(MobEffects.FIRE_RESISTANCE, FIRE_RESISTANCE_TICKS, 0));
        player.addEffect(new MobEffectInstance(MobEffects.DAMAGE_RESISTANCE, IMMUNITY_TICKS, 4));

        // This item cooldown only shows the wait on the client; the data store alone decides
        // whether a revive is allowed.
        player.getCooldowns().addCooldown(ModItems.FOTIFO_HEART.get(), COOLDOWN_TICKS);

        player.displayClientMessage(
                Component.translatable("message.daldatia.fotifo_heart.revived"), true);

        if (player.level() instanceof ServerLevel level) {
            level.sendParticles(ParticleTypes.TOTEM_OF_UNDYING,
                    player.getX(), player.getY() + 1.0, player.getZ(),
                    40, 0.5, 0.8, 0.5, 0.4);
            level.playSound(null, player.getX(), player.getY(), player.getZ(),
                    SoundEvents.TOTEM_USE, SoundSource.PLAYERS, 1.0F, 0.7F);
        }
    }

    private static void syncCooldownDisplay(Player player) {
        if (!(player instanceof ServerPlayer sp)) {
            return;
        }
        long left = FotifoHeartData.get(sp.server).remaining(sp.server, sp.getUUID());
        if (left > 0) {
            // Capping at COOLDOWN_TICKS keeps the cast from long to int in range; 5,000 ticks left
            // shows as 5,000.
            sp.getCooldowns().addCooldown(ModItems.FOTIFO_HEART.get(), (int) Math.min(left, COOLDOWN_TICKS));
        }
    }

    @SubscribeEvent
    public static void onLogin(PlayerEvent.PlayerLoggedInEvent event) {
        syncCooldownDisplay(event.getEntity());
    }

    @SubscribeEvent
    public static void onRespawn(PlayerEvent.PlayerRespawnEvent event) {
        syncCooldownDisplay(event.getEntity());
    }

    @SubscribeEvent
    public static void onDimension(PlayerEvent.PlayerChangedDimensionEvent event) {
        syncCooldownDisplay(event.getEntity());
    }
}
