package com.daldatia.entity.boss.luna;

import com.daldatia.DaldaTiaMod;
import com.daldatia.registry.ModEntities;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import net.minecraft.core.BlockPos;
import net.minecraft.core.registries.Registries;
import net.minecraft.network.protocol.game.ClientboundSetTimePacket;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.Difficulty;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.Vec3;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.event.server.ServerStoppedEvent;
import net.neoforged.neoforge.event.tick.ServerTickEvent;

/**
 * Tracks the single running Luna fight and freezes overworld time at midnight for
 * its duration. Only one fight happens at a time.
 *
 * <p>The lock is re-asserted every server tick. The boss id is kept as a secondary
 * health check; if it stops resolving for a long continuous spell the fight is
 * ended so time can't stay frozen forever.
 */
@EventBusSubscriber(modid = "daldatia")
public final class LunaEncounters {
    /** Overworld day length in ticks. */
    private static final long DAY_LENGTH = 24000L;

    /** The time of day the world is held at while Luna fights: midnight. */
    private static final long MIDNIGHT = 18000L;

    /** Continuous ticks to tolerate the boss not resolving before force-ending. */
    private static final int MISSING_GRACE_TICKS = 20 * 30;

    /**
     * The boss is looked up once every 20 ticks. missingTicks grows in steps of 20, so the
     * 600-tick grace needs 30 failed checks in a row.
     */
    private static final int WATCH_INTERVAL = 20;

    /**
     * The cache is keyed by the server instance, so a new server in the same JVM reloads its own
     * data. onServerStopped also drops it.
     */
    private static LunaEncounterData cached;
    private static MinecraftServer cachedFor;
    private static int missingTicks;

    private LunaEncounters() {
    }

    private static LunaEncounterData data(MinecraftServer server) {
        if (cached == null || cachedFor != server) {
            cached = LunaEncounterData.get(server);
            cachedFor = server;
        }
        return cached;
    }

    public static boolean isActive(MinecraftServer server) {
        return data(server).isActive();
    }

    public static boolean isOwner(MinecraftServer server, UUID boss) {
        LunaEncounterData d = data(server);
        return d.isActive() && boss.equals(d.bossId());
    }

    public enum SummonResult {
        OK,
        BUSY,
        NO_SPACE,
        PEACEFUL,
        FAILED
    }

    /**
     * Attempts to start an encounter at {@code altar}. Fails on Peaceful, while
     * another fight is running, or when the four blocks above the altar are not clear.
     */
    public static SummonResult trySummon(ServerLevel level, BlockPos altar) {
        if (level.getDifficulty() == Difficulty.PEACEFUL) {
            return SummonResult.PEACEFUL;
        }
        if (isActive(level.getServer())) {
            return SummonResult.BUSY;
        }

        // Any block with a non-empty collision shape in the four blocks above the altar blocks the
        // summon.
        for (int i = 1; i <= 4; i++) {
            BlockState state = level.getBlockState(altar.above(i));
            if (!state.getCollisionShape(level, altar.above(i)).isEmpty()) {
                return SummonResult.NO_SPACE;
            }
        }

        // startFight checks the active flag again and returns null if a fight is running.
        LunaEntity boss = startFight(level, altar);
        return boss != null ? SummonResult.OK : SummonResult.FAILED;
    }

    /**
     * Spawns the boss and, in the overworld, freezes time. Returns null if the fight
     * is already running or the boss could not be created.
     */
    public static LunaEntity startFight(ServerLevel level, BlockPos anchor) {
        MinecraftServer server = level.getServer();
        LunaEncounterData data = data(server);
        if (data.isActive()) {
            return null;
        }

        LunaEntity boss = ModEntities.LUNA.get().create(level);
        if (boss == null) {
            return null;
        }
        boss.setAnchor(anchor);
        boss.moveTo(anchor.getX() + 0.5D, anchor.getY() + 1.0D, anchor.getZ() + 0.5D, 0.0F, 0.0F);
        boss.beginEncounter();
        level.addFreshEntity(boss);

        // Only overworld fights lock time. The saved day time is still read from the overworld in
        // every case.
        boolean lock = level.dimension() == Level.OVERWORLD;
        ServerLevel overworld = server.overworld();
        long savedDayTime = overworld.getDayTime();
        // The locked time is midnight of the current day. For example, 50,000 becomes 48,000 +
        // 18,000 = 66,000. A saved time of 23,000 locks at 18,000, which is earlier that same day.
        long lockedDayTime = (savedDayTime / DAY_LENGTH) * DAY_LENGTH + MIDNIGHT;
        data.begin(boss.getUUID(), level.dimension().location().toString(), anchor,
                lock, savedDayTime, lockedDayTime);
        missingTicks = 0;
        if (lock) {
            setTime(server, lockedDayTime);
        }
        return boss;
    }

    /** Clears the fight and restores the day cycle. Safe to call twice. */
    public static void end(MinecraftServer server) {
        LunaEncounterData data = data(server);
        if (!data.isActive()) {
            return;
        }
        // These are read before clear(), because clear() resets timeLocked.
        boolean restore = data.isTimeLocked();
        long returnTo = data.savedDayTime();
        data.clear();
        missingTicks = 0;
        if (restore) {
            setTime(server, returnTo);
        }
    }

    /** Sets the overworld time and sends it to the players in the overworld. */
    private static void setTime(MinecraftServer server, long dayTime) {
        ServerLevel overworld = server.overworld();
        overworld.setDayTime(dayTime);
        // false: clients do not advance the day time on their own.
        server.getPlayerList().broadcastAll(
                new ClientboundSetTimePacket(overworld.getGameTime(), dayTime, false),
                Level.OVERWORLD);
    }

    @SubscribeEvent
    public static void onServerTick(ServerTickEvent.Post event) {
        MinecraftServer server = event.getServer();
        LunaEncounterData data = data(server);
        if (!data.isActive()) {
            return;
        }

        // The time is reset every tick, before the watch-interval check, so it does not drift on
        // ticks that skip the boss check. Only setTime() broadcasts a packet.
        if (data.isTimeLocked()) {
            server.overworld().setDayTime(data.lockedDayTime());
        }

        if (server.getTickCount() % WATCH_INTERVAL != 0) {
            return;
        }

        ResourceKey<Level> key = ResourceKey.create(Registries.DIMENSION,
                ResourceLocation.parse(data.dimension()));
        ServerLevel level = server.getLevel(key);
        // A dimension that is not loaded, or a null boss id, counts the same as a missing boss.
        Entity entity = level != null && data.bossId() != null
                ? level.getEntity(data.bossId())
                : null;

        // One successful lookup resets the count, so the grace window only runs over consecutive
        // misses.
        if (entity instanceof LunaEntity luna && luna.isAlive()) {
            missingTicks = 0;
            return;
        }

        // The boss did not resolve. Only count while players are online; a boss that
        // stays gone for the whole grace window ends the fight so the time lock
        // does not hold forever.
        if (!server.getPlayerList().getPlayers().isEmpty()) {
            missingTicks += WATCH_INTERVAL;
            if (missingTicks >= MISSING_GRACE_TICKS) {
                DaldaTiaMod.LOGGER.warn("Luna encounter has no living boss; ending it and restoring the time.");
                end(server);
            }
        }
    }

    @SubscribeEvent
    public static void onServerStopped(ServerStoppedEvent event) {
        // The fields are static, so they would otherwise carry a stale cache and counter into the
        // next server started in this JVM.
        cached = null;
        cachedFor = null;
        missingTicks = 0;
    }

    /** Living, non-spectator players currently within {@code radius} of {@code center}. */
    public static List<ServerPlayer> playersNear(ServerLevel level, Vec3 center, double radius) {
        List<ServerPlayer> out = new ArrayList<>();
        for (ServerPlayer player : level.players()) {
            // Squared distances are compared, so the radius is inclusive.
            if (player.isAlive() && !player.isSpectator() && player.position().distanceToSqr(center) <= radius * radius) {
                out.add(player);
            }
        }
        return out;
    }
}
