package com.daldatia.entity.guardcaptain;

import com.daldatia.registry.ModEntities;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Holder;
import net.minecraft.core.Registry;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceKey;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.tags.BlockTags;
import net.minecraft.tags.StructureTags;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.level.ChunkPos;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.chunk.LevelChunk;
import net.minecraft.world.level.levelgen.Heightmap;
import net.minecraft.world.level.levelgen.structure.BoundingBox;
import net.minecraft.world.level.levelgen.structure.Structure;
import net.minecraft.world.level.levelgen.structure.StructureStart;
import net.minecraft.world.phys.AABB;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.event.level.ChunkEvent;
import net.neoforged.neoforge.event.tick.ServerTickEvent;

/**
 * Размещение одного капитана на каждую деревню. При загрузке чанка ({@link ChunkEvent.Load}) ищем
 * {@code StructureStart} с village-тегом, якорный чанк которого — этот чанк, и заводим заметку.
 * Сам спавн — на тике сервера, ОТЛОЖЕННО, после окна ожидания и только когда чанки вокруг точки
 * уже загружены. Деревня помечается в {@link GuardCaptainVillageData} ТОЛЬКО после реального
 * спавна; ключ заметки и ключ пометки считаются в одном месте.
 */
@EventBusSubscriber(modid = "daldatia")
public final class GuardCaptainSpawner {

    private GuardCaptainSpawner() {}

    /** Сколько тиков ждать после обнаружения деревни перед первой попыткой спавна. */
    private static final int READY_DELAY_TICKS = 100;
    /** Заметки проверяются раз в столько тиков, а не каждый тик. */
    private static final int CHECK_INTERVAL_TICKS = 20;
    /** После стольких неудачных проверок заметка снимается без пометки. */
    private static final int MAX_ATTEMPTS = 15;
    /**
     * Half-width of the search grid around the village centre. With step 2 this gives 29 × 29 =
     * 841 candidate columns, cut to the village bounds.
     */
    private static final int SEARCH_RADIUS = 28;

    /** Заметка-кандидат: где спавнить, когда можно пробовать и сколько попыток сделано. */
    private record Pending(ResourceKey<Level> dimension, ChunkPos chunk, BoundingBox box,
                           long readyTime, int[] attempts) {
    }

    /**
     * Keys are the same strings GuardCaptainVillageData stores. ConcurrentHashMap lets the tick
     * loop remove entries while iterating without a ConcurrentModificationException. Record fields
     * are final, so attempts is a one-element array and is bumped in place without replacing the
     * entry.
     */
    private static final Map<String, Pending> PENDING = new ConcurrentHashMap<>();

    /** Сколько заметок ждёт спавна. */
    public static int pendingCount() {
        return PENDING.size();
    }

    @SubscribeEvent
    public static void onChunkLoad(ChunkEvent.Load event) {
        // Chunk loads also fire on the client and for chunks that are not yet full; only full
        // server chunks are scanned for starts.
        if (!(event.getLevel() instanceof ServerLevel level) || !(event.getChunk() instanceof LevelChunk chunk)) {
            return;
        }
        // Перебираем старты структур, якорный чанк которых — этот чанк.
        Registry<Structure> registry = level.registryAccess().registryOrThrow(Registries.STRUCTURE);
        Map<Structure, StructureStart> starts = chunk.getAllStarts();
        for (Map.Entry<Structure, StructureStart> entry : starts.entrySet()) {
            StructureStart start = entry.getValue();
            // Invalid starts are structures that did not generate. The anchor check means a
            // village yields a note only from its start chunk.
            if (!start.isValid() || !start.getChunkPos().equals(chunk.getPos())) {
                continue;
            }
            Holder<Structure> holder = registry.wrapAsHolder(entry.getKey());
            if (!holder.is(StructureTags.VILLAGE)) {
                continue;
            }
            String key = key(level, registry, entry.getKey(), start.getChunkPos());
            // Marked villages get no note, so a village that already has a captain is never
            // considered again.
            if (GuardCaptainVillageData.get(level.getServer()).has(key)) {
                continue;
            }
            // Время готовности считаем здесь, реальный спавн — на тике сервера.
            // putIfAbsent: при повторной загрузке того же чанка не перезаписываем заметку,
            // иначе attempts[] сбросится на 0.
            PENDING.putIfAbsent(key, new Pending(level.dimension(), start.getChunkPos(), start.getBoundingBox(),
                    level.getGameTime() + READY_DELAY_TICKS, new int[]{0}));
        }
    }

    /**
     * Example: "minecraft:overworld|minecraft:village_plains|12,-7". Changing this format orphans
     * keys already saved in GuardCaptainVillageData.
     */
    private static String key(ServerLevel level, Registry<Structure> registry, Structure structure, ChunkPos chunk) {
        return level.dimension().location() + "|" + registry.getKey(structure) + "|" + chunk.x + "," + chunk.z;
    }

    @SubscribeEvent
    public static void onServerTick(ServerTickEvent.Post event) {
        MinecraftServer server = event.getServer();
        // Checks run only on server ticks divisible by 20 (0, 20, 40…).
        if (PENDING.isEmpty() || server.getTickCount() % CHECK_INTERVAL_TICKS != 0) {
            return;
        }
        GuardCaptainVillageData data = GuardCaptainVillageData.get(server);
        for (Map.Entry<String, Pending> entry : PENDING.entrySet()) {
            String key = entry.getKey();
            Pending p = entry.getValue();
            ServerLevel level = server.getLevel(p.dimension());
            // The note is dropped if its dimension is gone or the village was marked in the
            // meantime.
            if (level == null || data.has(key)) {
                PENDING.remove(key);
                continue;
            }
            // Ждём конца окна; если якорный чанк уже выгружен — снимаем заметку.
            if (level.getGameTime() < p.readyTime()) {
                continue;
            }
            // The note is dropped without a mark, so the next load of the anchor chunk creates a
            // fresh note with zero attempts.
            if (level.getChunkSource().getChunkNow(p.chunk().x, p.chunk().z) == null) {
                PENDING.remove(key);
                continue;
            }
            BlockPos spot = findSpot(level, p.box());
            // Failures count only after readyTime, so 15 attempts × 20 ticks give up about 300
            // ticks later. Giving up leaves the village unmarked, so a later load of its anchor
            // chunk can note it again.
            if (spot != null && spawn(level, spot)) {
                // Пометка — ТОЛЬКО при успешном спавне.
                data.mark(key);
                PENDING.remove(key);
            } else if (++p.attempts()[0] >= MAX_ATTEMPTS) {
                // Точки так и не нашлось — сдаёмся БЕЗ пометки.
                PENDING.remove(key);
            }
        }
    }

    private static boolean spawn(ServerLevel level, BlockPos spot) {
        // create can return null; spawn then reports failure and the attempt is counted.
        GuardCaptainEntity captain = ModEntities.GUARD_CAPTAIN.get().create(level);
        if (captain == null) {
            return false;
        }
        // The captain is centred on the block with a random yaw in [0, 360).
        captain.moveTo(spot.getX() + 0.5, spot.getY(), spot.getZ() + 0.5, level.random.nextFloat() * 360f, 0f);
        captain.setHome(spot);
        // A refused add also counts as a failed attempt.
        return level.addFreshEntity(captain);
    }

    /**
     * Ищем ближайшую к центру деревни подходящую точку на сетке с шагом 2 в пределах
     * её границ. null — подходящей площадки нет.
     */
    public static BlockPos findSpot(ServerLevel level, BoundingBox box) {
        // Integer division rounds toward zero: minX -10 and maxX -5 give cx -7.
        int cx = (box.minX() + box.maxX()) / 2;
        int cz = (box.minZ() + box.maxZ()) / 2;
        BlockPos best = null;
        double bestDist = Double.MAX_VALUE;
        for (int dx = -SEARCH_RADIUS; dx <= SEARCH_RADIUS; dx += 2) {
            for (int dz = -SEARCH_RADIUS; dz <= SEARCH_RADIUS; dz += 2) {
                int x = cx + dx;
                int z = cz + dz;
                double dist = dx * (double) dx + dz * (double) dz;
                // Only a strictly closer point replaces best. Among equal distances the first one
                // scanned wins, and farther candidates skip the costlier validSpot.
                if (dist >= bestDist || x < box.minX() || x > box.maxX() || z < box.minZ() || z > box.maxZ()) {
                    continue;
                }
                BlockPos spot = validSpot(level, x, z);
                if (spot != null) {
                    best = spot;
                    bestDist = dist;
                }
            }
        }
        return best;
    }

    /**
     * Returns the position for the captain's feet, or null. x >> 4 gives the chunk coordinate for
     * negatives too: -1 >> 4 is -1.
     */
    private static BlockPos validSpot(ServerLevel level, int x, int z) {
        // Чанк точки и соседние чанки должны быть уже загружены.
        if (!level.hasChunk(x >> 4, z >> 4) || !level.hasChunk((x + 2) >> 4, z >> 4)
                || !level.hasChunk((x - 2) >> 4, z >> 4) || !level.hasChunk(x >> 4, (z + 2) >> 4)
                || !level.hasChunk(x >> 4, (z - 2) >> 4)) {
            return null;
        }
        int y = level.getHeight(Heightmap.Types.MOTION_BLOCKING_NO_LEAVES, x, z);
        BlockPos feet = new BlockPos(x, y, z);
        BlockPos floor = feet.below();
        BlockState floorState = level.getBlockState(floor);
        if (floorState.is(Blocks.SNOW)) {
            floor = floor.below();
            floorState = level.getBlockState(floor);
        }
        // Под снежным слоем проверяем блок ниже; подходят земля, песок, тропа, гравий и снежный блок.
        boolean ground = floorState.is(BlockTags.DIRT) || floorState.is(BlockTags.SAND)
                || floorState.is(Blocks.DIRT_PATH) || floorState.is(Blocks.GRAVEL)
                || floorState.is(Blocks.SNOW_BLOCK)
                || floorState.is(Blocks.COARSE_DIRT);
        if (!ground || !level.getFluidState(feet).isEmpty() || !level.getFluidState(floor).isEmpty()) {
            return null;
        }
        // Column heights two blocks away on each axis may differ from y by at most 1.
        int[][] around = {{2, 0}, {-2, 0}, {0, 2}, {0, -2}};
        for (int[] d : around) {
            int h = level.getHeight(Heightmap.Types.MOTION_BLOCKING_NO_LEAVES, x + d[0], z + d[1]);
            if (Math.abs(h - y) > 1) {
                return null;
            }
        }
        // This is the block above the accepted ground. After stepping under a snow layer, it is
        // the layer's own position, one below feet.
        BlockPos spawnPos = floor.above();
        // Хитбокс должен поместиться: без столкновений, без жидкости и без сущностей рядом.
        AABB box = ModEntities.GUARD_CAPTAIN.get().getSpawnAABB(spawnPos.getX() + 0.5, spawnPos.getY(), spawnPos.getZ() + 0.5);
        // Any entity within 1.5 blocks of the hitbox also rejects the spot.
        if (!level.noCollision(box) || level.containsAnyLiquid(box)
                || !level.getEntities((Entity) null, box.inflate(1.5)).isEmpty()) {
            return null;
        }
        return spawnPos;
    }
}
