/*
 * Carries a battling Repentantor after a player who crosses between the Overworld and the Nether.
 * When a survival player starts the crossing, onTravel predicts the destination portal, places a
 * region ticket there and records a Pending entry keyed by the boss's UUID. When that player lands
 * in the matching dimension, onArrived removes the entry, drops the ticket and moves the boss
 * beside them. onServerTick drops entries that go stale, and onStopped releases every ticket left
 * when the server stops.
 */
package com.daldatia.event;

import com.daldatia.DaldaTiaMod;
import com.daldatia.entity.repentantor.RepentantorDescent;
import com.daldatia.entity.repentantor.RepentantorEntity;

import java.util.Comparator;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Optional;
import java.util.UUID;

import net.minecraft.core.BlockPos;
import net.minecraft.resources.ResourceKey;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.server.level.TicketType;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.level.ChunkPos;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.border.WorldBorder;
import net.minecraft.world.level.portal.DimensionTransition;
import net.minecraft.world.phys.Vec3;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.event.entity.EntityTravelToDimensionEvent;
import net.neoforged.neoforge.event.entity.player.PlayerEvent;
import net.neoforged.neoforge.event.server.ServerStoppingEvent;
import net.neoforged.neoforge.event.tick.ServerTickEvent;

/**
 * Lets a battling Repentantor follow a player through an Overworld/Nether
 * portal. When the player travels, this predicts where the portal will be on
 * the far side and holds that chunk loaded; once the player has arrived, the
 * boss is moved across next to them.
 */
@EventBusSubscriber(modid = "daldatia")
public final class RepentantorPortal {
    /** Lifetime of the chunk ticket placed at the predicted arrival. */
    public static final int HOLD_TICKS = 200;

    /** How long a pending traversal may wait before the hold is released. */
    public static final int WAIT_TICKS = 600;

    /** Boss search range around the traveller when a portal is taken. */
    private static final double FOLLOW_RANGE = 64.0D;

    /** Chunk ticket for the predicted arrival, removed once the follow resolves. */
    private static final TicketType<ChunkPos> TICKET = TicketType.create(
        "daldatia_repentantor_portal", Comparator.comparingLong(ChunkPos::toLong), HOLD_TICKS);

    /**
     * One follow awaiting arrival; center is the ticketed chunk and expire is an absolute server
     * tick count.
     */
    private record Pending(UUID boss, UUID player, ResourceKey<Level> from, ResourceKey<Level> to,
        ChunkPos center, long expire) {}

    /**
     * Keyed by boss UUID, so each boss has at most one pending follow and a second crossing by the
     * same boss is ignored until this one resolves.
     */
    private static final Map<UUID, Pending> PENDING = new HashMap<>();

    private RepentantorPortal() {}

    /**
     * Only the Overworld–Nether pair in either direction counts; other dimensions such as the End
     * are never followed.
     */
    private static boolean isPortalPair(ResourceKey<Level> a, ResourceKey<Level> b) {
        return (a == Level.OVERWORLD && b == Level.NETHER)
            || (a == Level.NETHER && b == Level.OVERWORLD);
    }

    @SubscribeEvent
    public static void onTravel(EntityTravelToDimensionEvent event) {
        // Only a server player in survival or adventure mode crossing between the two portal
        // dimensions triggers a follow.
        if (!(event.getEntity() instanceof ServerPlayer player)
            || !(player.level() instanceof ServerLevel from)
            || !isPortalPair(from.dimension(), event.getDimension())
            || player.isCreative() || player.isSpectator()) {
            return;
        }
        RepentantorEntity boss = RepentantorRules.battleBossNear(player, FOLLOW_RANGE);
        ServerLevel to = player.server.getLevel(event.getDimension());
        if (boss == null || to == null || PENDING.containsKey(boss.getUUID())) {
            return;
        }
        try {
            BlockPos predicted = predict(player, from, to);
            ChunkPos center = new ChunkPos(predicted);
            // Keep the arrival chunk loaded until the follow resolves.
            to.getChunkSource().addRegionTicket(TICKET, center, 1, center);
            // Example: a crossing at server tick 1000 gives expire 1600, after which onServerTick
            // drops the entry.
            PENDING.put(boss.getUUID(), new Pending(boss.getUUID(), player.getUUID(),
                from.dimension(), to.dimension(), center,
                player.server.getTickCount() + WAIT_TICKS));
        } catch (RuntimeException e) {
            // A failed prediction must never break the player's own traversal.
            DaldaTiaMod.LOGGER.warn("Repentantor portal prediction failed", e);
        }
    }

    /** Predicts the portal position on the destination side. */
    private static BlockPos predict(ServerPlayer player, ServerLevel from, ServerLevel to) {
        // With the vanilla scales of 1 for the Overworld and 8 for the Nether, going to the Nether
        // gives 0.125 (x 800 becomes 100) and coming back gives 8.
        double factor = from.dimensionType().coordinateScale() / to.dimensionType().coordinateScale();
        WorldBorder border = to.getWorldBorder();
        // Y is left unscaled; clamping keeps the scaled guess inside the destination border before
        // the search.
        BlockPos guess = border.clampToBounds(player.getX() * factor, player.getY(), player.getZ() * factor);
        // The flag is true when the destination is the Nether; if no existing portal is found the
        // raw guess is used, so a newly built portal may sit elsewhere.
        Optional<BlockPos> found = to.getPortalForcer().findClosestPortalPosition(
            guess, to.dimension() == Level.NETHER, border);
        return found.orElse(guess);
    }

    private static void release(MinecraftServer server, Pending pending) {
        ServerLevel level = server.getLevel(pending.to());
        if (level != null) {
            // Must pass the same ticket type, chunk, distance and value that onTravel used, or the
            // ticket is not matched.
            level.getChunkSource().removeRegionTicket(TICKET, pending.center(), 1, pending.center());
        }
    }

    /** The traveller arrived in the destination dimension — carry the boss. */
    @SubscribeEvent
    public static void onArrived(PlayerEvent.PlayerChangedDimensionEvent event) {
        // Any player's dimension change reaches here; the empty check skips the scan in the common
        // case.
        if (!(event.getEntity() instanceof ServerPlayer player) || PENDING.isEmpty()) {
            return;
        }
        Iterator<Pending> it = PENDING.values().iterator();
        while (it.hasNext()) {
            Pending pending = it.next();
            // Entries are matched by traveller and destination, so a player who reaches some other
            // dimension leaves theirs for onServerTick to expire.
            if (!pending.player().equals(player.getUUID())
                || pending.to() != event.getTo()) {
                continue;
            }
            // Removing the entry before following means a throw inside follow cannot leave the
            // same entry to run again.
            it.remove();
            release(player.server, pending);
            follow(player, pending);
        }
    }

    private static void follow(ServerPlayer player, Pending pending) {
        ServerLevel from = player.server.getLevel(pending.from());
        ServerLevel to = player.serverLevel();
        // Nothing follows if the source level is gone or the player died on arrival; the ticket is
        // already released by then.
        if (from == null || !player.isAlive()) {
            return;
        }
        // The boss is looked up again by UUID in the source level, so one that died or was
        // unloaded meanwhile is skipped.
        Entity found = from.getEntity(pending.boss());
        if (!(found instanceof RepentantorEntity boss) || !boss.isAlive()) {
            return;
        }
        Vec3 spot = RepentantorDescent.findSpot(to, player, boss);
        // Turns the boss to face the player. Example: with the player straight along +z from the
        // spot, atan2(0, positive) is 0, which is Minecraft's south-facing yaw.
        float yaw = (float) Math.toDegrees(Math.atan2(
            -(player.getX() - spot.x), player.getZ() - spot.z));
        try {
            Entity moved = boss.changeDimension(new DimensionTransition(
                to, spot, Vec3.ZERO, yaw, 0.0F, DimensionTransition.DO_NOTHING));
            // Only an entity that arrived as a Repentantor starts its arrival sequence with the
            // player's UUID.
            if (moved instanceof RepentantorEntity arrived) {
                arrived.beginArrival(player.getUUID());
            }
        } catch (RuntimeException e) {
            DaldaTiaMod.LOGGER.warn("Repentantor could not follow through the portal", e);
        }
    }

    /** Releases holds whose traveller stalled, left, died, or whose boss vanished. */
    @SubscribeEvent
    public static void onServerTick(ServerTickEvent.Post event) {
        if (PENDING.isEmpty()) {
            return;
        }
        MinecraftServer server = event.getServer();
        Iterator<Pending> it = PENDING.values().iterator();
        while (it.hasNext()) {
            Pending pending = it.next();
            ServerLevel from = server.getLevel(pending.from());
            ServerPlayer player = server.getPlayerList().getPlayer(pending.player());
            // A boss counts as gone if the source level is missing or the UUID there no longer
            // resolves to a living Repentantor.
            boolean bossGone = from == null
                || !(from.getEntity(pending.boss()) instanceof RepentantorEntity b) || !b.isAlive();
            boolean expired = server.getTickCount() >= pending.expire();
            // Any one of expiry, the player going offline, the player dying or the boss vanishing
            // frees the entry and its ticket.
            if (expired || player == null || !player.isAlive() || bossGone) {
                it.remove();
                release(server, pending);
            }
        }
    }

    @SubscribeEvent
    public static void onStopped(ServerStoppingEvent event) {
        for (Pending pending : PENDING.values()) {
            release(event.getServer(), pending);
        }
        // Cleared after releasing so no entry outlives the server that owned its ticket.
        PENDING.clear();
    }
}
