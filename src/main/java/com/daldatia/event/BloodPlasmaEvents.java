package com.daldatia.event;

import com.daldatia.item.BloodPlasmaKatanaItem;
import com.daldatia.registry.ModItems;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.tags.DamageTypeTags;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.decoration.ArmorStand;
import net.minecraft.world.entity.player.Player;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.event.entity.living.LivingDamageEvent;
import net.neoforged.neoforge.event.entity.living.LivingIncomingDamageEvent;
import net.neoforged.neoforge.event.entity.player.PlayerEvent;
import net.neoforged.neoforge.event.tick.PlayerTickEvent;

/**
 * Blood Plasma Katana's mark stacking and sneak guard.
 *
 * <ul>
 * <li>Each direct hit adds one mark while holding the katana (at most one per
 * tick per player, up to 20).</li>
 * <li>15% damage reduction during the guard window while sneaking.</li>
 * </ul>
 */
@EventBusSubscriber(modid = "daldatia")
public final class BloodPlasmaEvents {
    private BloodPlasmaEvents() {
    }

    /** Damage reduction while guarding. */
    public static final float GUARD_REDUCTION = 0.15F;
    /** Active guard window after sneaking starts, in ticks. */
    public static final int GUARD_TICKS = 60;
    /** Cooldown after the window before another guard can trigger, in ticks. */
    public static final int GUARD_COOLDOWN_TICKS = 60;

    /**
     * Keyed by player UUID and cleared on logout. Holds the game tick of the last counted hit, so
     * several damage events in one tick add only one mark.
     */
    private static final Map<UUID, Long> LAST_MARK = new HashMap<>();
    // {guard-active-until tick, cooldown-until tick, shift-edge latch}
    private static final Map<UUID, long[]> GUARD = new HashMap<>();

    private static boolean holdsKatana(Player player) {
        return player.getMainHandItem().is(ModItems.BLOOD_PLASMA_KATANA.get());
    }

    /* ---- mark stacking --------------------------------------------- */

    @SubscribeEvent
    public static void onDamaged(LivingDamageEvent.Post event) {
        LivingEntity target = event.getEntity();
        DamageSource source = event.getSource();
        if (!(source.getEntity() instanceof ServerPlayer player))
            return;
        // Only hits whose direct entity is the player count, so projectiles don't. Self-damage and
        // armor stands are excluded too.
        if (source.getDirectEntity() != player || target == player || target instanceof ArmorStand)
            return;
        if (!(player.level() instanceof ServerLevel level))
            return;
        // Hits reduced to zero or less by earlier handlers add no mark.
        if (event.getNewDamage() <= 0)
            return;
        if (!holdsKatana(player))
            return;
        long now = level.getGameTime();
        Long last = LAST_MARK.get(player.getUUID());
        if (last != null && last == now)
            return;
        // The tick is recorded before the cap check, so at 20 marks later hits in that tick still
        // return early here.
        LAST_MARK.put(player.getUUID(), now);
        int before = BloodPlasmaKatanaItem.getMarks(player);
        if (before >= 20)
            return;
        BloodPlasmaKatanaItem.setMarks(player, before + 1);
        BloodPlasmaKatanaItem.showMarks(player);
    }

    /* ---- sneak guard ------------------------------------------------- */

    /**
     * Arms the guard on the rising edge of sneaking while holding the katana,
     * for a 60-tick window followed by a 60-tick cooldown.
     */
    @SubscribeEvent
    public static void onPlayerTick(PlayerTickEvent.Post event) {
        if (!(event.getEntity() instanceof ServerPlayer player))
            return;
        if (!(player.level() instanceof ServerLevel level))
            return;
        boolean want = player.isShiftKeyDown() && holdsKatana(player);
        long[] st = GUARD.get(player.getUUID());
        // Releasing shift or switching off the katana ends the active window at once. The cooldown
        // in index 1 is kept, so a quick re-press cannot skip it.
        if (!want) {
            if (st != null) {
                st[0] = 0;
                st[2] = 0;
            } // stopped sneaking
            return;
        }
        long now = level.getGameTime();
        if (st == null) {
            st = new long[] { 0, 0, 0 };
            GUARD.put(player.getUUID(), st);
        }
        // Only the rising edge of sneaking reaches this branch. A press during cooldown still sets
        // the latch, so the player must release and press again later.
        if (st[2] == 0) {
            st[2] = 1;
            // Example: a press at tick 100 guards until tick 160, and the next guard can arm from
            // tick 220.
            if (now >= st[1]) { // new press that isn't still in its cooldown
                st[0] = now + GUARD_TICKS;
                st[1] = now + GUARD_TICKS + GUARD_COOLDOWN_TICKS;
                level.playSound(null, player.blockPosition(), SoundEvents.AMETHYST_BLOCK_CHIME, SoundSource.PLAYERS,
                        0.8f, 0.6f);
                level.sendParticles(ParticleTypes.CRIMSON_SPORE, player.getX(), player.getY(0.6),
                        player.getZ(), 12, 0.4, 0.5, 0.4, 0.02);
            }
        }
    }

    /** Cuts 15% off incoming damage while the guard window is active. */
    @SubscribeEvent
    public static void onIncoming(LivingIncomingDamageEvent event) {
        if (!(event.getEntity() instanceof ServerPlayer player))
            return;
        if (!(player.level() instanceof ServerLevel level))
            return;
        // Damage tagged to bypass invulnerability is never reduced.
        if (event.getSource().is(DamageTypeTags.BYPASSES_INVULNERABILITY))
            return;
        long[] st = GUARD.get(player.getUUID());
        // Also checks sneak and katana here, because a hit can arrive before this player's tick
        // handler has cleared index 0.
        if (st != null && st[0] > level.getGameTime() && player.isShiftKeyDown()
                && holdsKatana(player)) {
            // Example: 10 incoming damage becomes 8.5.
            event.setAmount(event.getAmount() * (1F - GUARD_REDUCTION));
        }
    }

    @SubscribeEvent
    public static void onLogout(PlayerEvent.PlayerLoggedOutEvent event) {
        // Both maps are static and keyed by UUID. Removing entries keeps them from growing, and a
        // re-login starts with no guard window or cooldown.
        LAST_MARK.remove(event.getEntity().getUUID());
        GUARD.remove(event.getEntity().getUUID());
    }
}
