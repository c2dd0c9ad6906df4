package com.daldatia.event;

import com.daldatia.config.DecayConfig;
import com.daldatia.entity.milkywhale.MilkyWhaleCombat;
import com.daldatia.entity.milkywhale.MilkyWhaleEntity;
import com.daldatia.registry.ModEffects;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.damagesource.DamageTypes;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.entity.LivingEntity;
import net.neoforged.bus.api.EventPriority;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.event.entity.EntityTeleportEvent;
import net.neoforged.neoforge.event.entity.living.LivingDamageEvent;
import net.neoforged.neoforge.event.entity.living.LivingFallEvent;
import net.neoforged.neoforge.event.entity.living.LivingIncomingDamageEvent;
import net.neoforged.neoforge.event.entity.player.PlayerEvent;
import net.neoforged.neoforge.event.server.ServerStoppedEvent;
import net.neoforged.neoforge.event.tick.PlayerTickEvent;

@EventBusSubscriber(modid = "daldatia")
public final class MilkyWhaleEvents {

    private MilkyWhaleEvents() {
    }

    /** A victim whose hits from a MilkyWhaleEntity deal exactly {@code fixedAmount}. */
    private static LivingEntity fixedVictim;
    /**
     * Read only while fixedVictim is non-null. clearFixed leaves the old amount in place.
     */
    private static float fixedAmount;

    /** Mark a victim whose hits from the boss must do exactly {@code amount}. */
    public static void markFixed(LivingEntity victim, float amount) {
        // One slot only: marking a new victim replaces the previous mark.
        fixedVictim = victim;
        fixedAmount = amount;
    }

    /** Clear the mark so normal damage applies again. */
    public static void clearFixed() {
        fixedVictim = null;
    }

    // While the whale is groggy, incoming damage is multiplied by 1.5.
    @SubscribeEvent(priority = EventPriority.HIGH)
    public static void onGroggy(LivingDamageEvent.Pre event) {
        if (!(event.getEntity() instanceof MilkyWhaleEntity whale)) return;
        if (whale.getCombat().isGroggy()) {
            // HIGH runs before LOWEST handlers, so the boss cap still clamps the raised value.
            // Example: 10 becomes 15.
            event.setNewDamage(event.getNewDamage() * 1.5F);
        }
    }

    // Force exactly the marked amount on a hit from a MilkyWhaleEntity to the marked victim.
    @SubscribeEvent(priority = EventPriority.LOWEST)
    public static void onDamagePre(LivingDamageEvent.Pre event) {
        if (fixedVictim == null) return;
        if (event.getEntity() != fixedVictim) return;
        if (!(event.getSource().getEntity() instanceof MilkyWhaleEntity)) return;
        // At LOWEST this overrides whatever earlier handlers set. getEntity() is the responsible
        // entity, so the owner of an indirect hit also counts.
        event.setNewDamage(fixedAmount);
    }

    // ---- Pin state ----

    private static final class Pin {
        final double x;
        final double z;
        int jumps;
        double lastY;
        boolean wasOnGround;
        int cooldown;

        /**
         * Only X and Z are anchored. lastY feeds jump detection, so vertical movement stays free.
         */
        Pin(double x, double y, double z) {
            this.x = x;
            this.z = z;
            this.lastY = y;
        }
    }

    /** player UUID → active pin. Cleared on release, logout and server stop. */
    private static final Map<UUID, Pin> PINS = new HashMap<>();

    /** Pin a player in place. */
    public static void pin(ServerPlayer player, int durationTicks) {
        // Re-pinning replaces any active pin, with a new anchor and the jump count reset to zero.
        PINS.put(player.getUUID(), new Pin(player.getX(), player.getY(), player.getZ()));
        player.removeEffect(ModEffects.PINNED); // refresh the effect
        player.addEffect(new MobEffectInstance(ModEffects.PINNED, durationTicks, 0, false, true, true));
    }

    /** End a pin. {@code escaped} = broke free via jumps (particles + sound). */
    public static void release(ServerPlayer player, boolean escaped) {
        PINS.remove(player.getUUID());
        player.removeEffect(ModEffects.PINNED);
        if (escaped && player.level() instanceof ServerLevel level) {
            level.sendParticles(ParticleTypes.CLOUD, player.getX(), player.getY() + 0.2,
                    player.getZ(), 12, 0.4, 0.1, 0.4, 0.05);
            level.playSound(null, player.getX(), player.getY(), player.getZ(),
                    SoundEvents.GRAVEL_BREAK, SoundSource.PLAYERS, 1.0F, 0.8F);
        }
    }

    public static boolean isPinned(ServerPlayer player) {
        return PINS.containsKey(player.getUUID());
    }

    // Block pearls while the fight suppresses teleports, and always cancel a pinned player's.
    @SubscribeEvent
    public static void onEnderPearl(EntityTeleportEvent.EnderPearl event) {
        if (!(event.getEntity() instanceof ServerPlayer player)) return;
        // A teleport blocked by the fight returns early; otherwise a pinned player is still
        // cancelled.
        if (MilkyWhaleCombat.blocksTeleport(player, event.getTargetX(), event.getTargetY(), event.getTargetZ())) {
            event.setCanceled(true);
            return;
        }
        if (PINS.containsKey(player.getUUID())) {
            event.setCanceled(true);
        }
    }

    @SubscribeEvent
    public static void onChorus(EntityTeleportEvent.ChorusFruit event) {
        if (!(event.getEntity() instanceof ServerPlayer player)) return;
        if (MilkyWhaleCombat.blocksTeleport(player, event.getTargetX(), event.getTargetY(), event.getTargetZ())) {
            event.setCanceled(true);
            return;
        }
        if (PINS.containsKey(player.getUUID())) {
            event.setCanceled(true);
        }
    }

    // ---- Safe players and Star Dance fall protection ----

    public static final Set<UUID> SAFE = new HashSet<>();
    /**
     * Persistent data survives relogging, so the flag is also checked on login.
     */
    private static final String FLY_TAG = "daldatia_milky_whale_fly";

    // Safe players take no suffocation, drowning, fall, fly-into-wall or cramming damage.
    @SubscribeEvent
    public static void onIncoming(LivingIncomingDamageEvent event) {
        if (!(event.getEntity() instanceof ServerPlayer player)) return;
        if (SAFE.contains(player.getUUID())) {
            if (event.getSource().is(DamageTypes.IN_WALL)
                    || event.getSource().is(DamageTypes.DROWN)
                    || event.getSource().is(DamageTypes.FALL)
                    || event.getSource().is(DamageTypes.FLY_INTO_WALL)
                    || event.getSource().is(DamageTypes.CRAMMING)) {
                event.setCanceled(true);
            }
        }
    }

    @SubscribeEvent
    public static void onFall(LivingFallEvent event) {
        if (!(event.getEntity() instanceof ServerPlayer player)) return;
        if (SAFE.contains(player.getUUID())
                || (player.hasEffect(ModEffects.STAR_DANCE)
                        && event.getDistance() <= 9.0F)) {
            // A multiplier of 0 removes fall damage. Star Dance alone covers falls of 9 blocks or
            // less; a longer fall is left untouched.
            event.setDamageMultiplier(0.0F);
        }
    }

    /** Drop every cached UUID when the server stops. */
    @SubscribeEvent
    public static void onServerStopped(ServerStoppedEvent event) {
        SAFE.clear();
        PINS.clear();
        GROUND_Y.clear();
        MilkyWhaleCombat.clearStatic();
    }

    /** Drop a player id from every cache when they log out. */
    @SubscribeEvent
    public static void onLogout(PlayerEvent.PlayerLoggedOutEvent event) {
        UUID id = event.getEntity().getUUID();
        SAFE.remove(id);
        PINS.remove(id);
        GROUND_Y.remove(id);
    }

    /** Strip leftover flight from a player who logs in still flagged with FLY_TAG. */
    @SubscribeEvent
    public static void onLogin(PlayerEvent.PlayerLoggedInEvent event) {
        if (!(event.getEntity() instanceof ServerPlayer sp)) return;
        if (sp.getPersistentData().getBoolean(FLY_TAG)) {
            sp.getPersistentData().remove(FLY_TAG);
            if (!sp.isCreative() && !sp.isSpectator()) {
                sp.getAbilities().mayfly = false;
                sp.getAbilities().flying = false;
                sp.onUpdateAbilities();
            }
        }
    }

    private static final Map<UUID, Double> GROUND_Y = new HashMap<>();

    @SubscribeEvent
    public static void onPlayerTick(PlayerTickEvent.Post event) {
        if (!(event.getEntity() instanceof ServerPlayer player)) return;

        boolean survival = !player.isCreative() && !player.isSpectator();

        // Flight flagged with FLY_TAG ends at once for survival players.
        if (player.getPersistentData().getBoolean(FLY_TAG)) {
            // The flag is dropped in every game mode, but creative and spectator players keep
            // their flight.
            player.getPersistentData().remove(FLY_TAG);
            if (survival) {
                player.getAbilities().mayfly = false;
                player.getAbilities().flying = false;
                player.onUpdateAbilities();
            }
        }

        // Star Dance: remember the last ground level and stop any rise of more
        // than 7.6 blocks above it.
        if (player.hasEffect(ModEffects.STAR_DANCE) && !SAFE.contains(player.getUUID())) {
            // Water counts as ground, so swimming resets the reference height.
            if (player.onGround() || player.isInWater()) {
                GROUND_Y.put(player.getUUID(), player.getY());
            } else {
                // With no recorded ground the current Y is used, so the first airborne tick never
                // triggers the push.
                double ground = GROUND_Y.getOrDefault(player.getUUID(), player.getY());
                // Only a rise is stopped. Example: ground 64, at 71.7 and moving up gives a Y
                // velocity of -0.1. hurtMarked makes the server send the changed velocity to the
                // client.
                if (player.getY() - ground > 7.6 && player.getDeltaMovement().y > 0.0) {
                    player.setDeltaMovement(player.getDeltaMovement().x, -0.1,
                            player.getDeltaMovement().z);
                    player.hurtMarked = true;
                }
            }
        }

        // Quick exit so unpinned servers skip the lookup.
        if (PINS.isEmpty()) return;
        Pin pin = PINS.get(player.getUUID());
        if (pin == null) return;
        // An expired effect or death ends the pin silently, without the escape particles.
        if (!player.isAlive() || !player.hasEffect(ModEffects.PINNED)) {
            PINS.remove(player.getUUID());
            return;
        }

        // After each counted jump, 6 ticks pass before another can count, so one jump spanning
        // several ticks counts once.
        if (pin.cooldown > 0) pin.cooldown--;

        // A rise of more than 0.05 right after standing on the ground counts as a jump;
        // enough jumps break the pin.
        if (pin.wasOnGround && pin.cooldown == 0 && (player.getY() - pin.lastY) > 0.05) {
            pin.cooldown = 6;
            pin.jumps++;
            // Example: with the setting at 3, the third counted jump releases with effects.
            if (pin.jumps >= DecayConfig.MILKY_WHALE_PIN_ESCAPE_JUMPS.get()) {
                release(player, true);
                return;
            }
        }

        // Updated after the jump check, so the next tick compares against this tick's height and
        // ground state.
        pin.lastY = player.getY();
        pin.wasOnGround = player.onGround();

        // horizontal anchor — snap back if a push slid them off the XZ
        if (Math.hypot(player.getX() - pin.x, player.getZ() - pin.z) > 0.05) {
            // Only X and Z are reset. Y and rotation stay, so falling and looking around continue.
            // Drift up to 0.05 is tolerated.
            player.connection.teleport(pin.x, player.getY(), pin.z, player.getYRot(), player.getXRot());
        }
    }
}
