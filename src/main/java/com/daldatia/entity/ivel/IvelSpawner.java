package com.daldatia.entity.ivel;

import com.daldatia.DaldaTiaMod;
import com.daldatia.entity.IvelEntity;
import com.daldatia.registry.ModEntities;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.core.BlockPos;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.util.RandomSource;
import net.minecraft.world.entity.MobSpawnType;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.chunk.LevelChunk;
import net.minecraft.world.level.levelgen.Heightmap;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.event.tick.LevelTickEvent;

/**
 * Spawns the Ivel in the overworld once the world record allows a new one and its respawn time has
 * passed. The spot is picked from random surface samples around a living player, and only
 * already-loaded chunks are examined.
 */
@EventBusSubscriber(modid = "daldatia")
public final class IvelSpawner {

    /** Roll for a spawn every 30 seconds. */
    public static final int ATTEMPT_INTERVAL_TICKS = 600;
    /** 1-in-N odds per roll, so the average wait is ~50 minutes. */
    public static final int ATTEMPT_ODDS = 100;
    /** One in-game day. */
    public static final long RESPAWN_COOLDOWN_TICKS = 24000L;

    /** Inner radius, in blocks, of the ring around the chosen player where the Ivel is placed. */
    public static final int MIN_DISTANCE = 48;
    /** Outer radius, in blocks, of the ring around the chosen player where the Ivel is placed. */
    public static final int MAX_DISTANCE = 96;
    /** Never within this many blocks of any non-spectator player. */
    public static final double MIN_PLAYER_DISTANCE = 32.0;
    /** Random columns sampled per attempt. */
    public static final int CANDIDATES = 48;
    /** Stop sampling once this many spots passed, then take the most scenic of them. */
    private static final int MAX_VALID = 6;
    /** The world record must point at an absent Ivel for this many consecutive checks before it is
     * released. */
    private static final int LOST_CHECKS = 4;

    private IvelSpawner() {}

    /** Consecutive checks where the record pointed at an Ivel that was not there. */
    private static int lostChecks;

    /** True when the last spawn attempt failed; the next eligible roll then skips the odds. */
    private static boolean pendingRoll;

    @SubscribeEvent
    public static void onLevelTick(LevelTickEvent.Post event) {
        if (!(event.getLevel() instanceof ServerLevel level)) return;
        if (level.dimension() != Level.OVERWORLD) return;
        // Rolls only on game times that are multiples of 600, every 30 seconds at 20 ticks per
        // second.
        if (level.getGameTime() % ATTEMPT_INTERVAL_TICKS != 0L) return;

        MinecraftServer server = level.getServer();
        if (server == null) return;
        IvelWorldData data = IvelWorldData.get(server);

        // An Ivel is already on record: only check whether it has gone missing.
        if (!data.canSpawn()) {
            checkLost(server, data);
            return;
        }
        // The counter only applies while an Ivel is on record.
        lostChecks = 0;
        if (level.getGameTime() < data.nextSpawnTime()) return;

        if (!pendingRoll && level.random.nextInt(ATTEMPT_ODDS) != 0) return;

        List<ServerPlayer> players = new ArrayList<>();
        for (ServerPlayer player : level.players()) {
            if (player.isAlive() && !player.isSpectator()) players.add(player);
        }
        if (players.isEmpty()) return;

        ServerPlayer near = players.get(level.random.nextInt(players.size()));
        // Any failure, including no spot found, sets pendingRoll. The next eligible roll then
        // skips the 1-in-100 odds, and only a successful spawn clears it.
        pendingRoll = spawn(level, near, MIN_DISTANCE, MAX_DISTANCE, MIN_PLAYER_DISTANCE, false) == null;
    }

    /** Command entry point. Ignores the respawn time but still requires {@code canSpawn()}. Places the
     * Ivel 12 to 24 blocks away, with no player distance floor. */
    public static IvelEntity spawnNear(ServerLevel level, ServerPlayer player) {
        return spawn(level, player, 12, 24, 0.0, true);
    }

    /**
     * Returns null on any failure. force skips only the respawn time.
     */
    private static IvelEntity spawn(ServerLevel level, ServerPlayer near,
                                    int minDist, int maxDist, double minPlayerDist,
                                    boolean force) {
        MinecraftServer server = level.getServer();
        IvelWorldData data = IvelWorldData.get(server);
        // canSpawn must hold even when forcing.
        if (!data.canSpawn()) return null;
        if (!force && level.getGameTime() < data.nextSpawnTime()) return null;

        RandomSource random = level.random;

        // Keep the ring within simulation distance: spots are only found in already-loaded,
        // entity-ticking chunks.
        int simBlocks = Math.max(1, server.getPlayerList().getSimulationDistance() - 1) * 16;
        // Example: simulation distance 5 gives (5-1)*16 = 64 blocks, so the 48-96 ring becomes
        // 40-64. At distance 2 it gives 16, and maxDist becomes max(16, 32+8) = 40, which can
        // still exceed the ticking area. minDist never ends above maxDist, since maxDist is always
        // at least 16.
        if (maxDist > simBlocks) {
            maxDist = Math.max(simBlocks, (int) Math.ceil(minPlayerDist) + 8);
            minDist = Math.min(minDist, Math.max(8, maxDist - 24));
        }

        BlockPos best = null;
        // Double.MIN_VALUE is positive, so this is the lowest possible score. Every score is at
        // least -8.
        double bestScore = -Double.MAX_VALUE;
        int valid = 0;
        // The counters are static and cleared here, so the summary describes only the latest
        // attempt, whether automatic or from a command.
        resetRejects();
        // Sampling stops at 48 columns or at 6 passing spots, whichever comes first.
        for (int i = 0; i < CANDIDATES && valid < MAX_VALID; i++) {
            double angle = random.nextDouble() * Math.PI * 2.0;
            // The radius is uniform, not the area, so spots near the inner edge are picked more
            // often per block.
            double dist = minDist + random.nextDouble() * (maxDist - minDist);
            int x = floorInt(near.getX() + Math.cos(angle) * dist);
            int z = floorInt(near.getZ() + Math.sin(angle) * dist);
            BlockPos spot = findSpot(level, x, z);
            if (spot == null) continue;
            // Too close to a player: counted, not used.
            if (!farFromPlayers(level, spot, minPlayerDist)) {
                noCandidate++;
                continue;
            }
            valid++;
            double score = scenicScore(level, spot);
            if (score > bestScore) {
                bestScore = score;
                best = spot;
            }
        }
        if (best == null) {
            DaldaTiaMod.LOGGER.info("Ivel spawn attempt found no safe spot: {}", lastRejectSummary());
            return null;
        }

        // create can return null, in which case nothing is claimed.
        IvelEntity ivel = ModEntities.IVEL.get().create(level);
        if (ivel == null) return null;
        ivel.moveTo(best.getX() + 0.5, best.getY(), best.getZ() + 0.5, random.nextFloat() * 360f, 0f);
        // finalizeSpawn runs before the claim, so the UUID recorded is the one of the entity being
        // added.
        ivel.finalizeSpawn(level, level.getCurrentDifficultyAt(best), MobSpawnType.EVENT, null);
        // Claim the world record before adding the entity; release it again if the add fails.
        if (!data.claim(ivel.getUUID(), level.dimension().location().toString(), best)) return null;
        if (!level.addFreshEntity(ivel)) {
            // Without this, the record would point at an Ivel that never entered the world.
            data.release(ivel.getUUID(), 0L);
            return null;
        }
        DaldaTiaMod.LOGGER.info("Ivel appeared at {} ({})", best.toShortString(),
                level.getBiome(best).unwrapKey().map(k -> k.location().toString()).orElse("?"));
        return ivel;
    }

    private static int floorInt(double v) {
        return (int) Math.floor(v);
    }

    private static boolean farFromPlayers(ServerLevel level, BlockPos pos, double minDistance) {
        if (minDistance <= 0.0) return true;
        for (ServerPlayer player : level.players()) {
            if (player.isSpectator()) continue;
            // Squared distances avoid a square root. Dead players still count here, unlike in the
            // roll.
            if (player.distanceToSqr(pos.getX() + 0.5, pos.getY(), pos.getZ() + 0.5) < minDistance * minDistance) {
                return false;
            }
        }
        return true;
    }

    /** Indices into {@link #REJECT_NAMES} and {@link #REJECTS}. */
    private static final int R_UNLOADED = 0, R_EDGE = 1, R_SIMULATED = 2, R_GROUND = 3, R_FLUID = 4,
            R_BLOCKED = 5, R_HAZARD = 9;

    /** Counts a rejection and returns null. */
    private static BlockPos reject(int reason) {
        REJECTS[reason]++;
        return null;
    }

    private static final String[] REJECT_NAMES = {
            "chunk not loaded", "world edge", "chunk not entity-ticking", "ground not natural/solid",
            "in fluid/powder snow", "no room for body", "no open sky (trees/caves)", "artificial light",
            "cliff nearby", "hazard block nearby", "building blocks nearby"};
    /**
     * Sized from the names, so every reason index has a counter.
     */
    private static final int[] REJECTS = new int[REJECT_NAMES.length];

    /** Spots that passed but were too close to a player. */
    private static int noCandidate;

    /**
     * The first colliding block found when the body does not fit at the surface height, tallied as
     * {@code blockId@dy} (height relative to the surface) for the status line.
     */
    private static final java.util.Map<String, Integer> BLOCKERS = new java.util.HashMap<>();

    private static void noteBlocker(ServerLevel level, net.minecraft.world.phys.AABB body, int centreY) {
        // Kept if no block in the box has a collision shape, since the collision then came from
        // something other than a block.
        String found = "entity/other";
        // The small offset pulls in the block under the feet when minY is a whole number, so the
        // ground block itself can be reported as @-1.
        for (BlockPos p : BlockPos.betweenClosed(
                (int) Math.floor(body.minX), (int) Math.floor(body.minY - 1.0E-7),
                (int) Math.floor(body.minZ), (int) Math.floor(body.maxX), (int) Math.floor(body.maxY),
                (int) Math.floor(body.maxZ))) {
            net.minecraft.world.level.block.state.BlockState state = level.getBlockState(p);
            if (!state.getCollisionShape(level, p).isEmpty()) {
                found = net.minecraft.core.registries.BuiltInRegistries.BLOCK.getKey(state.getBlock())
                        .getPath() + "@" + (p.getY() - centreY);
                break;
            }
        }
        BLOCKERS.merge(found, 1, Integer::sum);
    }

    private static void resetRejects() {
        BLOCKERS.clear();
        java.util.Arrays.fill(REJECTS, 0);
        noCandidate = 0;
    }

    /** "cliff nearby=12; no open sky (trees/caves)=9; " style summary, or a fallback if nothing tried. */
    public static String lastRejectSummary() {
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < REJECTS.length; i++) {
            if (REJECTS[i] > 0) sb.append(REJECT_NAMES[i]).append('=').append(REJECTS[i]).append("; ");
        }
        if (!BLOCKERS.isEmpty()) {
            // Which blocks the body hit, and at what height relative to the surface.
            sb.append("body blocked by ").append(BLOCKERS).append("; ");
        }
        if (noCandidate > 0) sb.append("too close to a player=").append(noCandidate);
        // An empty summary means no column was examined.
        return sb.length() == 0 ? "(no candidates examined)" : sb.toString();
    }

    /** The 8 compass directions. */
    private static final int[][] DIRS = {{1, 0}, {-1, 0}, {0, 1}, {0, -1}, {1, 1}, {1, -1}, {-1, 1}, {-1, -1}};

    /** Blocks that suggest a player build. */
    private static boolean isManMade(net.minecraft.world.level.block.state.BlockState state) {
        return state.is(net.minecraft.tags.BlockTags.PLANKS)
                || state.is(net.minecraft.tags.BlockTags.STAIRS)
                || state.is(net.minecraft.tags.BlockTags.SLABS)
                || state.is(net.minecraft.tags.BlockTags.FENCES)
                || state.is(net.minecraft.tags.BlockTags.WALLS)
                || state.is(net.minecraft.tags.BlockTags.DOORS)
                || state.is(net.minecraft.tags.BlockTags.BEDS)
                || state.is(net.minecraft.tags.BlockTags.WOOL)
                || state.is(net.minecraft.tags.BlockTags.IMPERMEABLE)
                || state.is(net.minecraft.tags.BlockTags.STONE_BRICKS)
                || state.is(net.minecraft.tags.BlockTags.RAILS)
                || state.is(net.minecraft.world.level.block.Blocks.CHEST)
                || state.is(net.minecraft.world.level.block.Blocks.CRAFTING_TABLE)
                || state.is(net.minecraft.world.level.block.Blocks.FURNACE)
                || state.is(net.minecraft.world.level.block.Blocks.BRICKS)
                || state.is(net.minecraft.world.level.block.Blocks.DIRT_PATH)
                || state.is(net.minecraft.world.level.block.Blocks.TORCH)
                || state.is(net.minecraft.world.level.block.Blocks.LANTERN)
                || state.is(net.minecraft.world.level.block.Blocks.CAMPFIRE);
    }

    /** Blocks that read as natural ground rather than a built floor. */
    private static boolean isNaturalGround(net.minecraft.world.level.block.state.BlockState state) {
        return state.is(net.minecraft.tags.BlockTags.DIRT)
                || state.is(net.minecraft.tags.BlockTags.SAND)
                || state.is(net.minecraft.tags.BlockTags.BASE_STONE_OVERWORLD)
                || state.is(net.minecraft.tags.BlockTags.TERRACOTTA)
                || state.is(net.minecraft.world.level.block.Blocks.GRAVEL)
                || state.is(net.minecraft.world.level.block.Blocks.CLAY)
                || state.is(net.minecraft.world.level.block.Blocks.SNOW_BLOCK)
                || state.is(net.minecraft.world.level.block.Blocks.SANDSTONE)
                || state.is(net.minecraft.world.level.block.Blocks.RED_SANDSTONE)
                || state.is(net.minecraft.world.level.block.Blocks.MUD);
    }

    /** Height of the spot above the mean surface height in 8 directions at two rings around it (loaded
     * chunks only). A point well BELOW that mean sits in a pit; well ABOVE sits on a knoll. Clamped to
     * [-8, 16], plus a little random jitter. */
    private static double scenicScore(ServerLevel level, BlockPos spot) {
        double sum = 0.0;
        int n = 0;
        for (int ring : new int[]{10, 16}) {
            for (int[] d : DIRS) {
                // Diagonal samples lie farther out, about 14 and 23 blocks.
                int sy = loadedHeight(level, spot.getX() + d[0] * ring, spot.getZ() + d[1] * ring);
                // Unloaded samples are skipped. If none are loaded, relief is 0.
                if (sy == Integer.MIN_VALUE) continue;
                sum += sy;
                n++;
            }
        }
        double relief = n == 0 ? 0.0 : spot.getY() - sum / n;
        // Example: spot at y 80 with a mean of 70 scores 10, and with a mean of 100 it is clamped
        // to -8. The jitter in [0, 1) breaks ties, so scores lie in [-8, 17).
        return Math.max(-8.0, Math.min(16.0, relief)) + level.random.nextDouble();
    }

    /** True if every chunk within {@code radius} blocks of (x, z) is already loaded. */
    private static boolean areaLoaded(ServerLevel level, int x, int z, int radius) {
        // Example: x = -3 with radius 6 covers chunk columns -1 to 0.
        for (int cx = (x - radius) >> 4; cx <= (x + radius) >> 4; cx++) {
            for (int cz = (z - radius) >> 4; cz <= (z + radius) >> 4; cz++) {
                if (level.getChunkSource().getChunkNow(cx, cz) == null) return false;
            }
        }
        return true;
    }

    /** Motion-blocking (no leaves) heightmap of an already-loaded chunk, or MIN_VALUE if the chunk is
     * not loaded. */
    private static int loadedHeight(ServerLevel level, int x, int z) {
        // >> 4 and & 15 also work for negative coordinates: x = -1 gives chunk -1, local 15.
        LevelChunk chunk = level.getChunkSource().getChunkNow(x >> 4, z >> 4);
        if (chunk == null) return Integer.MIN_VALUE;
        // The heightmap gives the first free block above the highest motion-blocking block,
        // ignoring leaves, so this is feet level. Tree canopies do not raise it, and leaves can
        // then block the body.
        return chunk.getHeight(Heightmap.Types.MOTION_BLOCKING_NO_LEAVES, x & 15, z & 15);
    }

    /**
     * Clears the world record once the recorded Ivel is missing from its loaded, entity-ticking chunk
     * for several consecutive checks. A dimension or chunk that is not loaded proves nothing and is
     * skipped.
     */
    private static void checkLost(MinecraftServer server, IvelWorldData data) {
        if (data.entityId() == null) {
            lostChecks = 0;
            return;
        }

        // A malformed dimension id parses to null and is treated like an unloaded dimension.
        net.minecraft.resources.ResourceLocation dimId = net.minecraft.resources.ResourceLocation.tryParse(data.dimension());
        ServerLevel where = dimId == null ? null : server.getLevel(net.minecraft.resources.ResourceKey.create(
                net.minecraft.core.registries.Registries.DIMENSION, dimId));
        if (where == null) {
            lostChecks = 0;
            return;
        }
        BlockPos pos = data.lastPos();
        // getChunkNow only reads loaded chunks and never loads one for the check.
        boolean loaded = where.getChunkSource().getChunkNow(pos.getX() >> 4, pos.getZ() >> 4) != null
                && where.isPositionEntityTicking(pos);
        // Any check that cannot prove absence resets the counter, so the misses must be
        // consecutive.
        if (!loaded || where.getEntity(data.entityId()) != null) {
            // Not loaded, or the Ivel is present: nothing to conclude.
            lostChecks = 0;
            return;
        }
        // Loaded, ticking, and the entity is not in it. Only clear after several consecutive misses.
        if (++lostChecks >= LOST_CHECKS) {
            // This runs on the fourth consecutive miss, about 90 seconds after the first at the
            // 600-tick interval.
            DaldaTiaMod.LOGGER.warn(
                    "Ivel's world record points at {} but no Ivel exists there; clearing the record.",
                    pos.toShortString());
            data.forceRelease();
            lostChecks = 0;
        }
    }

    /**
     * Returns a standable spot in the surface column at (x, z), up to 6 blocks above the heightmap,
     * or null after counting why the column was rejected.
     */
    static BlockPos findSpot(ServerLevel level, int x, int z) {
        // The chunks within 6 blocks of the column must be loaded, so the body and block reads
        // around it stay in loaded chunks.
        if (!areaLoaded(level, x, z, 6)) return reject(R_UNLOADED);

        int surfaceY = loadedHeight(level, x, z);
        // Heights within 2 blocks of the bottom or 8 of the top of the build range are refused.
        if (surfaceY <= level.getMinBuildHeight() + 2 || surfaceY >= level.getMaxBuildHeight() - 8) {
            return reject(R_EDGE);
        }
        BlockPos surface = new BlockPos(x, surfaceY, z);
        if (!level.isPositionEntityTicking(surface)) return reject(R_SIMULATED);
        // Widens the body by 0.15 on each horizontal side, 0.3 in all.
        double clearance = 0.15;
        // Raise the body until it fits; the first height that fits decides the outcome.
        for (int dy = 0; dy <= 6; dy++) {
            BlockPos ground = surface.above(dy);
            net.minecraft.world.phys.AABB body = ModEntities.IVEL.get().getDimensions()
                    .makeBoundingBox(x + 0.5, ground.getY(), z + 0.5)
                    .inflate(clearance, 0.0, clearance);
            if (!level.noCollision(body)) {
                // Only a collision at the surface height is tallied, so each column adds at most
                // one entry.
                if (dy == 0) noteBlocker(level, body, surfaceY);
                continue;
            }
            net.minecraft.world.level.block.state.BlockState below = level.getBlockState(ground.below());
            // Fluid, including waterlogged blocks, is checked under the feet, at the feet and one
            // block above.
            if (below.getFluidState().isEmpty()
                    && level.getBlockState(ground).getFluidState().isEmpty()
                    && level.getBlockState(ground.above()).getFluidState().isEmpty()) {
                if (below.is(net.minecraft.world.level.block.Blocks.MAGMA_BLOCK)
                        || below.is(net.minecraft.world.level.block.Blocks.CACTUS)
                        || below.is(net.minecraft.tags.BlockTags.FIRE)
                        || below.is(net.minecraft.world.level.block.Blocks.POWDER_SNOW)
                        || level.getBlockState(ground).is(net.minecraft.tags.BlockTags.FIRE)
                        || level.getBlockState(ground).is(net.minecraft.world.level.block.Blocks.POWDER_SNOW)) {
                    return reject(R_HAZARD);
                }
                // The body must stand on something with a collision shape, not on air.
                if (below.getCollisionShape(level, ground.below()).isEmpty()) return reject(R_GROUND);
                return ground;
            }
            // The first height where the body fits decides the outcome: fluid there rejects the
            // whole column, and no higher height is tried.
            return reject(R_FLUID);
        }
        // The body collided at all seven heights, 0 to 6.
        return reject(R_BLOCKED);
    }
}
