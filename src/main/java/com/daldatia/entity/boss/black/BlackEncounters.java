package com.daldatia.entity.boss.black;

import com.daldatia.DaldaTiaMod;
import com.daldatia.block.FirstHeroCoffinBlock;
import com.daldatia.registry.ModBlocks;
import com.daldatia.registry.ModEntities;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import net.minecraft.core.BlockPos;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.Difficulty;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.Vec3;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.event.server.ServerStoppedEvent;
import net.neoforged.neoforge.event.tick.ServerTickEvent;

/**
 * Lifecycle of the Black encounter: summoning from the First Hero's Coffin,
 * one-encounter-per-world enforcement, and abandonment detection (if Black
 * isn't on the server for a continuous grace period while players are online,
 * the fight ends and the coffin closes).
 */
@EventBusSubscriber(modid = "daldatia")
public final class BlackEncounters {

    /**
     * The watchdog checks every 20 ticks and adds 20 to missingTicks per check, so the counter
     * tracks elapsed ticks.
     */
    private static final int WATCH_INTERVAL = 20;
    /** Ticks the boss may be missing before the fight is declared abandoned. */
    private static final int MISSING_GRACE_TICKS = 600;

    /**
     * Bound to one server instance and cleared on server stop, so a later server session refetches
     * its own world's record.
     */
    private static BlackEncounterData cached;
    private static MinecraftServer cachedFor;
    private static int missingTicks;

    private BlackEncounters() {}

    public enum SummonResult { OK, BUSY, NO_SPACE, PEACEFUL, FAILED }

    private static BlackEncounterData data(MinecraftServer server) {
        // Refetch when the server changes, so a new server never reads the previous world's
        // record.
        if (cached == null || cachedFor != server) {
            cached = BlackEncounterData.get(server);
            cachedFor = server;
        }
        return cached;
    }

    public static boolean isActive(MinecraftServer server) {
        return data(server).isActive();
    }

    /** True if the given Black is the one bound to this world's active encounter. */
    public static boolean isOwner(MinecraftServer server, UUID boss) {
        BlackEncounterData d = data(server);
        // Returns false while inactive even if the UUID matches. boss must be non-null.
        return d.isActive() && boss.equals(d.bossId());
    }

    /** All summon validation + spawn in one place. */
    public static SummonResult trySummon(ServerLevel level, BlockPos coffin) {
        // Checks run in order: peaceful, then busy, then space. The first failing check decides
        // the result.
        if (level.getDifficulty() == Difficulty.PEACEFUL) return SummonResult.PEACEFUL;
        if (isActive(level.getServer())) return SummonResult.BUSY;
        // The three blocks above the coffin must be clear.
        for (int i = 1; i <= 3; i++) {
            BlockState s = level.getBlockState(coffin.above(i));
            // Collision shape, not block type, decides: blocks with no collision count as clear
            // space.
            if (!s.getCollisionShape(level, coffin.above(i)).isEmpty()) return SummonResult.NO_SPACE;
        }
        return startFight(level, coffin) != null ? SummonResult.OK : SummonResult.FAILED;
    }

    /**
     * Spawns Black at the coffin, claims this world's encounter and opens the
     * coffin. Returns null when a fight is already active for this world or
     * the entity could not be created.
     */
    public static BlackEntity startFight(ServerLevel level, BlockPos coffin) {
        MinecraftServer server = level.getServer();
        BlackEncounterData d = data(server);
        // Repeats the active check because startFight is public, so callers that skip trySummon
        // still cannot start a second fight.
        if (d.isActive()) return null;

        BlackEntity black = ModEntities.BLACK.get().create(level);
        if (black == null) return null;

        black.setAnchor(coffin);
        // Centered on the coffin block in X and Z, 1.2 blocks below its base.
        black.moveTo(coffin.getX() + 0.5, coffin.getY() + -1.2, coffin.getZ() + 0.5, 0, 0);
        black.beginEncounter();
        level.addFreshEntity(black);

        d.begin(black.getUUID(), level.dimension().location().toString(), coffin);
        // A new fight starts with the full grace period.
        missingTicks = 0;
        setCoffinOpen(level, coffin, true);
        return black;
    }

    /**
     * Ends the active encounter and closes the coffin. Safe to call when
     * nothing is active.
     */
    public static void end(MinecraftServer server) {
        BlackEncounterData d = data(server);
        if (!d.isActive()) return;
        // The stored string is parsed back into a dimension key, so it must be a valid resource
        // id.
        ResourceKey<Level> key = ResourceKey.create(Registries.DIMENSION, ResourceLocation.parse(d.dimension()));
        ServerLevel level = server.getLevel(key);
        BlockPos coffin = d.coffin();
        d.clear();
        missingTicks = 0;
        // If the dimension is not loaded, the record is still cleared but the coffin block is left
        // as it is.
        if (level != null) setCoffinOpen(level, coffin, false);
    }

    private static void setCoffinOpen(ServerLevel level, BlockPos pos, boolean open) {
        BlockState state = level.getBlockState(pos);
        if (state.is(ModBlocks.FIRST_HERO_COFFIN.get())
                && state.getValue(FirstHeroCoffinBlock.OPENED) != open) {
            level.setBlock(pos, state.setValue(FirstHeroCoffinBlock.OPENED, open), Block.UPDATE_ALL);
        }
    }

    /** Abandonment watchdog: only counts down while players are online and Black is missing. */
    @SubscribeEvent
    public static void onServerTick(ServerTickEvent.Post event) {
        MinecraftServer server = event.getServer();
        BlackEncounterData d = data(server);
        // Skips at once when no fight is active or the tick count is not a multiple of
        // WATCH_INTERVAL.
        if (!d.isActive() || server.getTickCount() % WATCH_INTERVAL != 0) return;

        ResourceKey<Level> key = ResourceKey.create(Registries.DIMENSION, ResourceLocation.parse(d.dimension()));
        ServerLevel level = server.getLevel(key);
        // getEntity only finds loaded entities, so a boss in an unloaded chunk counts as missing.
        Entity boss = level == null || d.bossId() == null ? null : level.getEntity(d.bossId());
        if (boss instanceof BlackEntity && boss.isAlive()) {
            missingTicks = 0;
            return;
        }
        // Boss missing: only count while someone is online.
        if (server.getPlayerList().getPlayers().isEmpty()) return; // freeze, keep grace intact
        missingTicks += WATCH_INTERVAL;
        // 600 / 20 = 30 checks, about 30 seconds at 20 ticks per second with players online.
        if (missingTicks >= MISSING_GRACE_TICKS) {
            DaldaTiaMod.LOGGER.warn("Black encounter has no living boss; ending it and closing the coffin.");
            end(server);
        }
    }

    @SubscribeEvent
    public static void onServerStopped(ServerStoppedEvent event) {
        // Drops the server-bound cache and the counter so nothing carries into the next server
        // run.
        cached = null;
        cachedFor = null;
        missingTicks = 0;
    }

    /** Living, non-spectator players within {@code radius} of {@code center}. */
    public static List<ServerPlayer> playersNear(ServerLevel level, Vec3 center, double radius) {
        List<ServerPlayer> out = new ArrayList<>();
        for (ServerPlayer p : level.players()) {
            if (!p.isAlive() || p.isSpectator()) continue;
            // Squared comparison, with the boundary inclusive: a player exactly at radius is
            // included.
            if (p.position().distanceToSqr(center) <= radius * radius) out.add(p);
        }
        return out;
    }
}
