package com.daldatia.item;

import com.daldatia.config.DecayConfig;
import com.daldatia.entity.mirror.GridField;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.UUID;

import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.event.server.ServerStoppedEvent;
import net.neoforged.neoforge.event.tick.ServerTickEvent;

/**
 * Server-side lifecycle for Mirror Sword grid fields.
 *
 * <p>This class ticks every active {@link GridField}, damaging hostile living
 * entities caught inside while leaving allies untouched. Capped per player and
 * in total so spam never builds an unbounded list.</p>
 */
@EventBusSubscriber(modid = "daldatia")
public final class MirrorSwordFields {

    /**
     * The level is fixed at placement; a field is dropped once its owner is no longer in that
     * level.
     */
    private record Active(ServerLevel level, UUID owner, GridField field) {
    }

    private static final List<Active> ACTIVE = new ArrayList<>();

    private MirrorSwordFields() {
    }

    /** @return false if the per-player or total cap is already reached. */
    static boolean tryPlace(
            final ServerLevel level,
            final ServerPlayer owner,
            final double cx,
            final double cz,
            final double floorY
    ) {
        // Both caps are read from config on every call. Lowering them blocks new fields but leaves
        // existing ones running.
        int mine = 0;
        for (final Active active : ACTIVE) {
            if (active.owner.equals(owner.getUUID())) mine++;
        }
        if (mine >= DecayConfig.MIRROR_SWORD_MAX_FIELDS_PER_PLAYER.get()
                || ACTIVE.size() >= DecayConfig.MIRROR_SWORD_MAX_FIELDS_TOTAL.get()) {
            return false;
        }
        final GridField field = GridField.centered(
                cx, cz, floorY,
                DecayConfig.MIRROR_SWORD_GRID_CELLS.get(),
                DecayConfig.MIRROR_SWORD_GRID_WARM_TICKS.get(),
                DecayConfig.MIRROR_SWORD_GRID_ACTIVE_TICKS.get(),
                DecayConfig.MIRROR_SWORD_GRID_HIT_INTERVAL.get()
        );
        // Holds the owner's UUID, not the player, so the owner is looked up again each tick.
        ACTIVE.add(new Active(level, owner.getUUID(), field));
        return true;
    }

    @SubscribeEvent
    public static void onServerTick(final ServerTickEvent.Post event) {
        if (ACTIVE.isEmpty()) return;
        // Read once per tick, so a config change applies to existing fields from the next tick.
        final float damage = DecayConfig.MIRROR_SWORD_GRID_DAMAGE.get().floatValue();
        final Iterator<Active> it = ACTIVE.iterator();
        while (it.hasNext()) {
            final Active active = it.next();
            final ServerPlayer owner = event.getServer().getPlayerList().getPlayer(active.owner);
            // Owner gone or changed dimension — drop the field.
            if (owner == null || owner.isRemoved() || owner.level() != active.level) {
                it.remove();
                continue;
            }
            // Targets are chosen by the Lord's Blade hostility rule. A true result removes the
            // field.
            final boolean done = active.field.tick(
                    active.level,
                    target -> LordsBladeItem.isHostileTarget(owner, target),
                    target -> {
                        if (target.hurt(active.level.damageSources().playerAttack(owner), damage)) {
                            // Clear the invulnerability window so every
                            // damage tick lands, not just the first.
                            target.invulnerableTime = 0;
                        }
                    }
            );
            if (done) it.remove();
        }
    }

    @SubscribeEvent
    public static void onServerStopped(final ServerStoppedEvent event) {
        // Static state outlives a server in the same JVM, so levels from a stopped server are not
        // carried over.
        ACTIVE.clear();
    }
}
