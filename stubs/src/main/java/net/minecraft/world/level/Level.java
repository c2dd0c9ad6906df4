// Stand-in for the host's net.minecraft.world.level.Level.
package net.minecraft.world.level;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.function.Predicate;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.Holder;
import net.minecraft.core.RegistryAccess;
import net.minecraft.core.particles.ParticleOptions;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.MinecraftServer;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundSource;
import net.minecraft.util.Mth;
import net.minecraft.util.RandomSource;
import net.minecraft.world.Difficulty;
import net.minecraft.world.DifficultyInstance;
import net.minecraft.world.damagesource.DamageSources;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.EntityBlock;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.border.WorldBorder;
import net.minecraft.world.level.entity.EntityTypeTest;
import net.minecraft.world.level.gameevent.GameEvent;
import net.minecraft.world.level.levelgen.Heightmap;
import net.minecraft.world.level.material.FluidState;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.Vec3;
import net.minecraft.world.phys.shapes.CollisionContext;
import net.minecraft.world.phys.shapes.VoxelShape;
import net.minecraft.world.scores.Scoreboard;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.event.entity.EntityJoinLevelEvent;

/**
 * A world: entities in a list, blocks in a sparse map over flat ground (stone below y = 64 down to
 * the bottom of the world, air above unless set), game and day time, one random source.
 */
public abstract class Level implements LevelAccessor {
    public static final ResourceKey<Level> OVERWORLD = ResourceKey.create(Registries.DIMENSION, ResourceLocation.withDefaultNamespace("overworld"));
    public static final ResourceKey<Level> NETHER = ResourceKey.create(Registries.DIMENSION, ResourceLocation.withDefaultNamespace("the_nether"));

    /** Blocks below this y are ground. */
    private static final int GROUND_Y = 64;
    /**
     * The build limits are the same for every dimension, NETHER included, while the game takes
     * them from the dimension type (0 to 256 in the nether).
     */
    private static final int MIN_Y = -64;
    private static final int MAX_Y = 320;
    /** Loading these also registers the vanilla blocks, so they can be found by id from the start. */
    private static final BlockState GROUND = Blocks.STONE.defaultBlockState();
    private static final BlockState AIR = Blocks.AIR.defaultBlockState();

    public final boolean isClientSide;
    public final RandomSource random = RandomSource.create();
    private final ResourceKey<Level> dimension;
    protected final List<Entity> entities = new ArrayList<>();
    protected final Map<BlockPos, BlockState> blocks = new HashMap<>();
    protected final Map<BlockPos, BlockEntity> blockEntities = new HashMap<>();
    private final WorldBorder worldBorder = new WorldBorder();
    private final GameRules gameRules = new GameRules();
    private final Scoreboard scoreboard = new Scoreboard();
    private DamageSources damageSources;
    private int highestPlacedY = GROUND_Y - 1;
    protected long gameTime;
    protected long dayTime;
    /**
     * Difficulty is fixed at NORMAL with no setter, whereas the game reads it from the world's
     * saved settings.
     */
    private final Difficulty difficulty = Difficulty.NORMAL;
    protected boolean raining;
    protected boolean thundering;

    protected Level(ResourceKey<Level> dimension, boolean isClientSide) {
        this.dimension = dimension;
        this.isClientSide = isClientSide;
    }

    public boolean isClientSide() { return isClientSide; }
    public ResourceKey<Level> dimension() { return dimension; }
    public RandomSource getRandom() { return random; }
    public long getGameTime() { return gameTime; }
    public long getDayTime() { return dayTime; }
    @Override public long dayTime() { return dayTime; }
    public Difficulty getDifficulty() { return difficulty; }
    /**
     * pos is ignored and no time enters the result; the game raises local difficulty with days
     * played, moon phase and how long players have stayed in the chunk.
     */
    public DifficultyInstance getCurrentDifficultyAt(BlockPos pos) { return new DifficultyInstance(difficulty); }
    public GameRules getGameRules() { return gameRules; }
    public WorldBorder getWorldBorder() { return worldBorder; }
    public Scoreboard getScoreboard() { return scoreboard; }
    public boolean isRaining() { return raining; }
    public boolean isThundering() { return thundering; }
    public MinecraftServer getServer() { return null; }
    /**
     * This always returns the same built-in registries, whereas the game takes them from the
     * running server, data-pack entries included.
     */
    public RegistryAccess registryAccess() { return RegistryAccess.BUILTIN; }

    public DamageSources damageSources() {
        if (damageSources == null) damageSources = new DamageSources(registryAccess());
        return damageSources;
    }

    public int getMinBuildHeight() { return MIN_Y; }
    public int getMaxBuildHeight() { return MAX_Y; }
    private boolean isOutsideBuildHeight(int y) { return y < MIN_Y || y >= MAX_Y; }

    /** Every chunk counts as loaded. */
    public boolean hasChunkAt(BlockPos pos) { return true; }
    public boolean isLoaded(BlockPos pos) { return true; }
    public boolean hasChunk(int chunkX, int chunkZ) { return true; }

    // ---- entities ----

    /** Adds an entity made for this level to its entity list, unless an EntityJoinLevelEvent handler cancels. */
    public boolean addFreshEntity(Entity entity) {
        if (entity.isRemoved() || entities.contains(entity)) return false;
        if (NeoForge.EVENT_BUS.post(new EntityJoinLevelEvent(entity, this)).isCanceled()) return false;
        entities.add(entity);
        entity.onAddedToLevel();
        return true;
    }

    /** In this level now: not removed and not moved to another level since the last tick. */
    protected boolean isHere(Entity e) {
        return !e.isRemoved() && e.level() == this;
    }

    public Entity getEntity(int id) {
        for (Entity e : entities) if (e.getId() == id && isHere(e)) return e;
        return null;
    }

    public List<? extends Player> players() {
        List<Player> out = new ArrayList<>();
        for (Entity e : entities) if (e instanceof Player p && isHere(p)) out.add(p);
        return out;
    }

    public Player getPlayerByUUID(UUID id) {
        for (Player p : players()) if (p.getUUID().equals(id)) return p;
        return null;
    }

    /** The nearest player within maxDistance (any distance when negative) that passes the filter. */
    public Player getNearestPlayer(double x, double y, double z, double maxDistance, Predicate<Entity> filter) {
        Player best = null;
        double bestSq = Double.MAX_VALUE;
        for (Player p : players()) {
            if (filter != null && !filter.test(p)) continue;
            double d = p.distanceToSqr(x, y, z);
            if ((maxDistance < 0 || d < maxDistance * maxDistance) && d < bestSq) {
                best = p;
                bestSq = d;
            }
        }
        return best;
    }

    public Player getNearestPlayer(Entity entity, double maxDistance) {
        return getNearestPlayer(entity.getX(), entity.getY(), entity.getZ(), maxDistance, p -> !p.isSpectator());
    }

    public <T extends Entity> List<T> getEntitiesOfClass(Class<T> cls, AABB box, Predicate<? super T> filter) {
        List<T> out = new ArrayList<>();
        for (Entity e : List.copyOf(entities)) {
            if (isHere(e) && cls.isInstance(e) && e.getBoundingBox().intersects(box)) {
                T t = cls.cast(e);
                if (filter.test(t)) out.add(t);
            }
        }
        return out;
    }

    public <T extends Entity> List<T> getEntitiesOfClass(Class<T> cls, AABB box) {
        return getEntitiesOfClass(cls, box, e -> true);
    }

    public List<Entity> getEntities(Entity except, AABB box, Predicate<? super Entity> filter) {
        List<Entity> out = new ArrayList<>();
        for (Entity e : List.copyOf(entities)) {
            if (e != except && isHere(e) && e.getBoundingBox().intersects(box) && filter.test(e)) out.add(e);
        }
        return out;
    }

    public List<Entity> getEntities(Entity except, AABB box) {
        return getEntities(except, box, e -> !e.isSpectator());
    }

    public <T extends Entity> List<T> getEntities(EntityTypeTest<Entity, T> test, AABB box, Predicate<? super T> filter) {
        List<T> out = new ArrayList<>();
        for (Entity e : List.copyOf(entities)) {
            if (!isHere(e) || !e.getBoundingBox().intersects(box)) continue;
            T t = test.tryCast(e);
            if (t != null && filter.test(t)) out.add(t);
        }
        return out;
    }

    /** Entity events go to clients, which this host has none of. */
    public void broadcastEntityEvent(Entity entity, byte event) {
    }

    /**
     * The event is dropped; the game passes it to nearby game event listeners such as sculk
     * sensors.
     */
    public void gameEvent(Entity entity, Holder<GameEvent> event, BlockPos pos) {
    }

    // ---- sounds and particles: accepted and dropped ----

    public void playSound(Player except, double x, double y, double z, SoundEvent sound, SoundSource source, float volume, float pitch) {
    }

    public void playSound(Player except, BlockPos pos, SoundEvent sound, SoundSource source, float volume, float pitch) {
    }

    public void addParticle(ParticleOptions particle, double x, double y, double z, double dx, double dy, double dz) {
    }

    // ---- blocks ----

    private BlockState groundState(int y) {
        return y >= MIN_Y && y < GROUND_Y ? GROUND : AIR;
    }

    public BlockState getBlockState(BlockPos pos) {
        BlockState placed = blocks.get(pos);
        return placed != null ? placed : groundState(pos.getY());
    }

    public FluidState getFluidState(BlockPos pos) {
        return getBlockState(pos).getFluidState();
    }

    public BlockEntity getBlockEntity(BlockPos pos) {
        return blockEntities.get(pos);
    }

    /** Every block placed over the flat ground (host use). */
    public Map<BlockPos, BlockState> placedBlocks() { return blocks; }

    /** Every block entity by position (host use). */
    public Map<BlockPos, BlockEntity> blockEntities() { return blockEntities; }

    /** Sets a block; a block entity of the old block goes, one for a new entity block is made. */
    public boolean setBlock(BlockPos pos, BlockState state, int flags) {
        // flags are ignored: there are no neighbour updates, no onPlace or onRemove callbacks and
        // no change sent to clients, all of which the game performs as the flags ask.
        if (isOutsideBuildHeight(pos.getY())) return false;
        BlockPos key = pos.immutable();
        BlockState old = getBlockState(key);
        if (old == state) return false;
        if (state == groundState(key.getY())) blocks.remove(key);
        else {
            blocks.put(key, state);
            highestPlacedY = Math.max(highestPlacedY, key.getY());
        }
        BlockEntity oldEntity = blockEntities.get(key);
        if (oldEntity != null && old.getBlock() != state.getBlock()) {
            oldEntity.setRemoved();
            blockEntities.remove(key);
            oldEntity = null;
        }
        if (oldEntity != null) oldEntity.setBlockState(state);
        else if (state.getBlock() instanceof EntityBlock eb) {
            BlockEntity be = eb.newBlockEntity(key, state);
            if (be != null) {
                be.setLevel(this);
                blockEntities.put(key, be);
            }
        }
        return true;
    }

    /** Breaks a block, leaving its fluid (or air); this host has no loot tables, so nothing drops. */
    public boolean destroyBlock(BlockPos pos, boolean dropBlock, Entity breaker) {
        // dropBlock and breaker have no effect here, and the break particles, sound and
        // block-destroy game event that the game emits are skipped as well.
        BlockState state = getBlockState(pos);
        if (state.isAir()) return false;
        return setBlock(pos, getFluidState(pos).createLegacyBlock(), Block.UPDATE_ALL);
    }

    /** One above the highest non-air block of the column. */
    public int getHeight(Heightmap.Types type, int x, int z) {
        // type is ignored, so every heightmap counts any non-air block; in the game,
        // MOTION_BLOCKING, OCEAN_FLOOR and others each skip some kinds of block.
        BlockPos.MutableBlockPos p = new BlockPos.MutableBlockPos();
        for (int y = Math.min(MAX_Y - 1, Math.max(highestPlacedY, GROUND_Y - 1)); y >= MIN_Y; y--) {
            if (!getBlockState(p.set(x, y, z)).isAir()) return y + 1;
        }
        return MIN_Y;
    }

    public BlockPos getHeightmapPos(Heightmap.Types type, BlockPos pos) {
        return new BlockPos(pos.getX(), getHeight(type, pos.getX(), pos.getZ()), pos.getZ());
    }

    /** True when no block above the position is anything but air. */
    @Override
    public boolean canSeeSky(BlockPos pos) {
        // The answer comes from the column height rather than from sky light as in the game, so a
        // glass block overhead also hides the sky here.
        return pos.getY() >= getHeight(Heightmap.Types.MOTION_BLOCKING, pos.getX(), pos.getZ());
    }

    // ---- collision ----

    /** The collision shapes (moved to world space) of the blocks that touch the box. */
    public List<VoxelShape> getBlockCollisions(Entity entity, AABB box) {
        CollisionContext ctx = entity == null ? CollisionContext.empty() : CollisionContext.of(entity);
        List<VoxelShape> out = new ArrayList<>();
        BlockPos.MutableBlockPos p = new BlockPos.MutableBlockPos();
        int x0 = Mth.floor(box.minX - 1.0E-7), x1 = Mth.floor(box.maxX + 1.0E-7);
        int y0 = Math.max(MIN_Y, Mth.floor(box.minY - 1.0E-7)), y1 = Math.min(MAX_Y - 1, Mth.floor(box.maxY + 1.0E-7));
        int z0 = Mth.floor(box.minZ - 1.0E-7), z1 = Mth.floor(box.maxZ + 1.0E-7);
        for (int x = x0; x <= x1; x++) {
            for (int z = z0; z <= z1; z++) {
                for (int y = y0; y <= y1; y++) {
                    BlockState state = getBlockState(p.set(x, y, z));
                    if (state.isAir()) continue;
                    VoxelShape shape = state.getCollisionShape(this, p, ctx);
                    if (shape.isEmpty()) continue;
                    VoxelShape moved = shape.move(x, y, z);
                    for (AABB b : moved.toAabbs()) {
                        if (b.intersects(box)) {
                            out.add(moved);
                            break;
                        }
                    }
                }
            }
        }
        return out;
    }

    public boolean noBlockCollision(Entity entity, AABB box) {
        return getBlockCollisions(entity, box).isEmpty();
    }

    /** No block collides with the box (entities never block here). */
    public boolean noCollision(Entity entity, AABB box) {
        // The world border is not checked either, unlike the game's collision test.
        return noBlockCollision(entity, box);
    }

    public boolean noCollision(AABB box) {
        return noCollision(null, box);
    }

    public boolean noCollision(Entity entity) {
        return noCollision(entity, entity.getBoundingBox());
    }

    public boolean containsAnyLiquid(AABB box) {
        BlockPos.MutableBlockPos p = new BlockPos.MutableBlockPos();
        for (int x = Mth.floor(box.minX); x < Math.ceil(box.maxX); x++)
            for (int y = Mth.floor(box.minY); y < Math.ceil(box.maxY); y++)
                for (int z = Mth.floor(box.minZ); z < Math.ceil(box.maxZ); z++)
                    if (!getBlockState(p.set(x, y, z)).getFluidState().isEmpty()) return true;
        return false;
    }

    /**
     * Walks the blocks along the ray, one cell at a time, and returns the first face of a block
     * shape (or picked fluid) it enters; a miss ends at the ray's end.
     */
    public BlockHitResult clip(ClipContext ctx) {
        Vec3 from = ctx.getFrom(), to = ctx.getTo();
        Vec3 d = to.subtract(from);
        if (d.lengthSqr() < 1.0E-14) return BlockHitResult.miss(to, Direction.UP, BlockPos.containing(to));
        int x = Mth.floor(from.x), y = Mth.floor(from.y), z = Mth.floor(from.z);
        int endX = Mth.floor(to.x), endY = Mth.floor(to.y), endZ = Mth.floor(to.z);
        int sx = (int) Math.signum(d.x), sy = (int) Math.signum(d.y), sz = (int) Math.signum(d.z);
        double tdx = sx == 0 ? Double.MAX_VALUE : Math.abs(1.0 / d.x);
        double tdy = sy == 0 ? Double.MAX_VALUE : Math.abs(1.0 / d.y);
        double tdz = sz == 0 ? Double.MAX_VALUE : Math.abs(1.0 / d.z);
        double tmx = sx == 0 ? Double.MAX_VALUE : tdx * (sx > 0 ? 1.0 - (from.x - x) : from.x - x);
        double tmy = sy == 0 ? Double.MAX_VALUE : tdy * (sy > 0 ? 1.0 - (from.y - y) : from.y - y);
        double tmz = sz == 0 ? Double.MAX_VALUE : tdz * (sz > 0 ? 1.0 - (from.z - z) : from.z - z);
        BlockPos.MutableBlockPos p = new BlockPos.MutableBlockPos();
        int guard = Math.abs(endX - x) + Math.abs(endY - y) + Math.abs(endZ - z) + 2;
        for (int i = 0; i < guard; i++) {
            BlockHitResult hit = clipBlock(ctx, p.set(x, y, z), from, to);
            if (hit != null) return hit;
            if (x == endX && y == endY && z == endZ) break;
            if (tmx < tmy && tmx < tmz) {
                x += sx;
                tmx += tdx;
            } else if (tmy < tmz) {
                y += sy;
                tmy += tdy;
            } else {
                z += sz;
                tmz += tdz;
            }
        }
        Vec3 back = from.subtract(to);
        return BlockHitResult.miss(to, nearest(back), BlockPos.containing(to));
    }

    private BlockHitResult clipBlock(ClipContext ctx, BlockPos pos, Vec3 from, Vec3 to) {
        if (isOutsideBuildHeight(pos.getY())) return null;
        BlockState state = getBlockState(pos);
        VoxelShape shape = ctx.blockMode() == ClipContext.Block.COLLIDER
                ? state.getCollisionShape(this, pos, ctx.collisionContext()) : state.getShape(this, pos);
        List<AABB> boxes = new ArrayList<>(shape.move(pos.getX(), pos.getY(), pos.getZ()).toAabbs());
        FluidState fluid = state.getFluidState();
        if (ctx.fluidMode().canPick(fluid)) {
            boxes.add(new AABB(pos.getX(), pos.getY(), pos.getZ(), pos.getX() + 1, pos.getY() + fluid.getHeight(this, pos), pos.getZ() + 1));
        }
        double bestT = Double.MAX_VALUE;
        Direction bestFace = null;
        for (AABB b : boxes) {
            java.util.Optional<Vec3> at = b.clip(from, to);
            if (at.isEmpty()) continue;
            double t = at.get().distanceToSqr(from);
            if (t < bestT) {
                bestT = t;
                bestFace = faceOf(b, at.get(), from.subtract(to));
            }
        }
        if (bestFace == null) return null;
        Vec3 loc = from.add(to.subtract(from).normalize().scale(Math.sqrt(bestT)));
        return new BlockHitResult(loc, bestFace, pos.immutable(), bestT == 0.0);
    }

    /** The face of the box the point lies on; the ray's back direction decides when inside. */
    private static Direction faceOf(AABB b, Vec3 at, Vec3 back) {
        double eps = 1.0E-7;
        if (Math.abs(at.y - b.maxY) < eps && back.y > 0) return Direction.UP;
        if (Math.abs(at.y - b.minY) < eps && back.y < 0) return Direction.DOWN;
        if (Math.abs(at.x - b.maxX) < eps && back.x > 0) return Direction.EAST;
        if (Math.abs(at.x - b.minX) < eps && back.x < 0) return Direction.WEST;
        if (Math.abs(at.z - b.maxZ) < eps && back.z > 0) return Direction.SOUTH;
        if (Math.abs(at.z - b.minZ) < eps && back.z < 0) return Direction.NORTH;
        return nearest(back);
    }

    private static Direction nearest(Vec3 v) {
        double ax = Math.abs(v.x), ay = Math.abs(v.y), az = Math.abs(v.z);
        if (ay >= ax && ay >= az) return v.y >= 0 ? Direction.UP : Direction.DOWN;
        if (ax >= az) return v.x >= 0 ? Direction.EAST : Direction.WEST;
        return v.z >= 0 ? Direction.SOUTH : Direction.NORTH;
    }
}
