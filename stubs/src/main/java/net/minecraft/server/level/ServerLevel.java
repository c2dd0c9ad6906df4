// Stand-in for the host's net.minecraft.server.level.ServerLevel.
package net.minecraft.server.level;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.function.BooleanSupplier;
import java.util.function.Predicate;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Holder;
import net.minecraft.core.particles.ParticleOptions;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.network.ServerGamePacketListenerImpl;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.level.ChunkPos;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.ServerLevelAccessor;
import net.minecraft.world.level.biome.Biome;
import net.minecraft.world.level.block.EntityBlock;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.entity.BlockEntityTicker;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.dimension.DimensionType;
import net.minecraft.world.level.entity.EntityTypeTest;
import net.minecraft.world.level.levelgen.Heightmap;
import net.minecraft.world.level.portal.PortalForcer;
import net.minecraft.world.level.storage.DimensionDataStorage;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.event.tick.LevelTickEvent;

/** The server's level: ticks its entities and block entities and advances time every game tick. */
public class ServerLevel extends Level implements ServerLevelAccessor {
    private static final ResourceKey<net.minecraft.core.Registry<Biome>> BIOMES =
            ResourceKey.createRegistryKey(ResourceLocation.withDefaultNamespace("worldgen/biome"));
    private static final Holder<Biome> PLAINS =
            new Holder.Reference<>(ResourceKey.create(BIOMES, ResourceLocation.withDefaultNamespace("plains")), new Biome());

    private final MinecraftServer server;
    private final ServerChunkCache chunkSource = new ServerChunkCache(this);
    private final DimensionDataStorage dataStorage;
    private final PortalForcer portalForcer = new PortalForcer(this);
    private final DimensionType dimensionType;
    private final Set<Long> forcedChunks = new LinkedHashSet<>();
    private int clearWeatherTime;
    private int rainTime;

    /**
     * Coordinate scale is 8 for the Nether and 1 for any other dimension, where the game reads it
     * from dimension type data.
     */
    public ServerLevel(MinecraftServer server, ResourceKey<Level> dimension) {
        super(dimension, false);
        this.server = server;
        this.dataStorage = new DimensionDataStorage();
        this.dimensionType = new DimensionType(dimension == NETHER ? 8.0 : 1.0);
    }

    @Override
    public MinecraftServer getServer() { return server; }

    @Override
    public ServerLevel getLevel() { return this; }

    public ServerChunkCache getChunkSource() { return chunkSource; }
    public DimensionDataStorage getDataStorage() { return dataStorage; }
    public PortalForcer getPortalForcer() { return portalForcer; }
    public DimensionType dimensionType() { return dimensionType; }

    /** Ground level at the world origin. */
    public BlockPos getSharedSpawnPos() {
        return getHeightmapPos(Heightmap.Types.MOTION_BLOCKING, BlockPos.ZERO);
    }

    /**
     * Always plains, whatever the position, unlike the game's biome lookup.
     */
    public Holder<Biome> getBiome(BlockPos pos) { return PLAINS; }

    /** Every loaded chunk ticks entities here. */
    public boolean isPositionEntityTicking(BlockPos pos) { return true; }

    /**
     * Only the set of forced positions changes and no chunk is loaded or kept loaded; the result
     * is whether that set changed.
     */
    public boolean setChunkForced(int x, int z, boolean forced) {
        return forced ? forcedChunks.add(ChunkPos.asLong(x, z)) : forcedChunks.remove(ChunkPos.asLong(x, z));
    }

    public void setDayTime(long time) { this.dayTime = time; }

    public void setWeatherParameters(int clearTime, int weatherTime, boolean raining, boolean thundering) {
        this.clearWeatherTime = clearTime;
        this.rainTime = weatherTime;
        this.raining = raining;
        this.thundering = thundering;
    }

    // ---- ticking ----

    /** One game tick: time advances, every entity ticks, removed ones leave, block entities tick. */
    public void tick(BooleanSupplier hasTimeLeft) {
        NeoForge.EVENT_BUS.post(new LevelTickEvent.Pre(this));
        // hasTimeLeft is ignored, and day time advances every tick with no daylight-cycle game
        // rule checked, as the game would.
        gameTime++;
        dayTime++;
        tickWeather();
        for (Entity e : List.copyOf(entities)) {
            if (isHere(e)) e.tick();
        }
        Entity.postTickEvents();
        entities.removeIf(e -> !isHere(e));
        tickBlockEntities();
        NeoForge.EVENT_BUS.post(new LevelTickEvent.Post(this));
    }

    /**
     * Weather only counts down and ends; unlike the game's weather cycle, rain or thunder never
     * starts by itself.
     */
    private void tickWeather() {
        if (clearWeatherTime > 0) {
            if (--clearWeatherTime == 0) raining = thundering = false;
        } else if (rainTime > 0 && --rainTime == 0) {
            raining = thundering = false;
        }
    }

    private void tickBlockEntities() {
        for (Map.Entry<BlockPos, BlockEntity> e : List.copyOf(blockEntities.entrySet())) {
            BlockEntity be = e.getValue();
            if (be.isRemoved()) continue;
            BlockState state = getBlockState(e.getKey());
            if (state.getBlock() instanceof EntityBlock eb) tickOne(eb, be, state);
        }
    }

    @SuppressWarnings("unchecked")
    private <T extends BlockEntity> void tickOne(EntityBlock block, T be, BlockState state) {
        BlockEntityTicker<T> ticker = block.getTicker(this, state, (net.minecraft.world.level.block.entity.BlockEntityType<T>) be.getType());
        if (ticker != null) ticker.tick(this, be.getBlockPos(), state, be);
    }

    // ---- entities ----

    @Override
    public List<ServerPlayer> players() {
        List<ServerPlayer> out = new ArrayList<>();
        for (Entity e : entities) if (e instanceof ServerPlayer p && isHere(p)) out.add(p);
        return out;
    }

    public List<ServerPlayer> getPlayers(Predicate<? super ServerPlayer> filter) {
        List<ServerPlayer> out = new ArrayList<>();
        for (ServerPlayer p : players()) if (filter.test(p)) out.add(p);
        return out;
    }

    public Entity getEntity(UUID id) {
        for (Entity e : entities) if (e.getUUID().equals(id) && isHere(e)) return e;
        return null;
    }

    public Iterable<Entity> getAllEntities() {
        return entities.stream().filter(this::isHere).toList();
    }

    public <T extends Entity> List<? extends T> getEntities(EntityTypeTest<Entity, T> test, Predicate<? super T> filter) {
        List<T> out = new ArrayList<>();
        for (Entity e : List.copyOf(entities)) {
            if (!isHere(e)) continue;
            T t = test.tryCast(e);
            if (t != null && filter.test(t)) out.add(t);
        }
        return out;
    }

    // ---- particles: sent to the connections of the players in range; the count of them comes back ----

    public <T extends ParticleOptions> int sendParticles(T particle, double x, double y, double z, int count,
            double dx, double dy, double dz, double speed) {
        int sent = 0;
        for (ServerPlayer p : players()) {
            if (sendParticles(p, particle, false, x, y, z, count, dx, dy, dz, speed)) sent++;
        }
        return sent;
    }

    public <T extends ParticleOptions> boolean sendParticles(ServerPlayer player, T particle, boolean longDistance,
            double x, double y, double z, int count, double dx, double dy, double dz, double speed) {
        double range = longDistance ? 512.0 : 32.0;
        if (player.level() != this || player.distanceToSqr(x, y, z) >= range * range) return false;
        if (player.connection != null) {
            player.connection.sendParticles(new ServerGamePacketListenerImpl.Particles(particle, x, y, z, count, dx, dy, dz, speed));
        }
        return true;
    }
}
