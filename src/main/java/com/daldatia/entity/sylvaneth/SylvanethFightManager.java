/*
 * Runs a boss phase in which players near the boss are pulled into an arena in a separate
 * dimension and must kill a configured number of blood cells; afterwards they go back and the boss
 * learns the outcome. enterHeart stores a Fight in the SylvanethFights data with the boss position
 * and one return point per player, prepares the arena, spawns the heart and places players on a
 * ring. tick must be called every server tick: it drives tickFight for each stored fight and
 * sweeps unlisted players once a second. onCellKilled raises the kill count and switches stage 0
 * to stage 1, which tickFight then times out into a victory. Fights are removed from the data only
 * in finish, which moves players and items out, discards arena entities and releases forced
 * chunks.
 */
package com.daldatia.entity.sylvaneth;

import com.daldatia.DaldaTiaMod;
import com.daldatia.config.DecayConfig;
import com.daldatia.registry.ModEntities;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import net.minecraft.core.BlockPos;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceKey;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.util.Mth;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.levelgen.Heightmap;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;

/**
 * Holds no state of its own. Every per-fight value lives in the SylvanethFights object fetched
 * from the server, and the code calls setDirty whenever it changes a stored count or player list
 * outside put and remove.
 */
public final class SylvanethFightManager {

    public static final ResourceKey<Level> HEART_DIM = ResourceKey.create(Registries.DIMENSION, DaldaTiaMod.id("silverblood_heart"));

    /**
     * Compared with the arena version stored in the data. If the two differ, prepareArena wipes
     * the old blocks (when any were built) and rebuilds the arena.
     */
    private static final int ARENA_VERSION = 2;
    /**
     * Top of the block column that clearArena wipes. It sits well above the current roof at y 79,
     * so taller structures are removed before a rebuild.
     */
    private static final int OLD_MAX_Y = 100;
    /**
     * The floor is at y 64 and the ceiling slab at y 78, so the air space is y 65 to 77. RADIUS is
     * measured from block column 0,0, and player positions are centred on 0.5.
     */
    private static final int FLOOR_Y = 64;
    private static final int CEIL_Y = 78;
    private static final int RADIUS = 26;
    /**
     * Used only by keepInside, which returns escaped players to x 8.5, z 0.5. enterHeart uses its
     * own literal ring of radius 8.
     */
    private static final double ENTRY_RADIUS = 8.0;
    private static final double HEART_HEIGHT = 7.3;
    /**
     * A wave needs ticks >= 80 and ticks divisible by 30, so the first wave arrives on tick 90 and
     * later ones on 120, 150 and so on, each adding at most WAVE_SIZE cells.
     */
    private static final int FIRST_WAVE_DELAY = 80;
    private static final int WAVE_INTERVAL = 30;
    private static final int WAVE_SIZE = 4;
    /**
     * The chance that each spawned cell is a white cell instead of a normal one.
     */
    private static final double WHITE_RATIO = 0.30;
    /**
     * Length of stage 1 in ticks before finish is called with victory.
     */
    private static final int FINISH_TICKS = 90;
    /**
     * Empty-arena allowance used while at least one listed player is offline. With nobody offline
     * the allowance is only 40 ticks.
     */
    private static final int OFFLINE_GRACE_TICKS = 6000;
    /**
     * The fight is abandoned once the boss has been missing or dead for more than this many
     * consecutive ticks.
     */
    private static final int BOSS_MISSING_LIMIT = 200;

    private SylvanethFightManager() { }

    public static boolean isHeartLevel(Level level) {
        return level.dimension().equals(HEART_DIM);
    }

    /**
     * Returns false and changes nothing if the heart dimension is not loaded or no eligible player
     * is within 48 blocks of the boss. Otherwise it first ends every stored fight for a different
     * boss as a loss, because all fights share the one arena at the origin.
     */
    public static boolean enterHeart(ServerLevel bossLevel, SylvanethEntity boss) {
        MinecraftServer server = bossLevel.getServer();
        ServerLevel heartLevel = server.getLevel(HEART_DIM);
        if (heartLevel == null) {
            DaldaTiaMod.LOGGER.error("심장 차원 {}을(를) 찾을 수 없다 (데이터팩 dimension 파일 확인)", HEART_DIM.location());
            return false;
        }
        List<ServerPlayer> players = bossLevel.getEntitiesOfClass(ServerPlayer.class,
                boss.getBoundingBox().inflate(48), p -> p.isAlive() && !p.isSpectator());
        if (players.isEmpty()) {
            return false;
        }
        SylvanethFights data = SylvanethFights.get(server);
        // The values are copied because finish removes entries from the map being iterated.
        for (SylvanethFights.Fight old : new ArrayList<>(data.all().values())) {
            if (!old.bossId.equals(boss.getUUID())) {
                finish(server, data, old, false);
            }
        }
        SylvanethFights.Fight fight = new SylvanethFights.Fight(boss.getUUID());
        fight.bossLevel = bossLevel.dimension();
        fight.bossX = boss.getX();
        fight.bossY = boss.getY();
        fight.bossZ = boss.getZ();
        fight.kills = 0;
        fight.required = DecayConfig.SYLVANETH_HEART_KILLS_REQUIRED.get();
        // Each return point records the player's current dimension, position and rotation. finish
        // uses it when a player is not spat out beside the boss.
        for (ServerPlayer p : players) {
            fight.players.put(p.getUUID(), new SylvanethFights.ReturnPoint(p.level().dimension(), p.getX(), p.getY(), p.getZ(), p.getYRot(), p.getXRot()));
        }
        // Keeps the boss chunk loaded while its players are away. finish unforces the same chunk
        // from the stored bossX and bossZ.
        bossLevel.setChunkForced(boss.chunkPosition().x, boss.chunkPosition().z, true);
        // The arena must exist before the heart is spawned and players arrive. If spawnHeart
        // yields null, tickFight retries every tick.
        prepareArena(heartLevel, data);
        SilverbloodHeartEntity heart = spawnHeart(heartLevel, fight);
        if (heart != null) {
            fight.heartId = heart.getUUID();
        }
        data.put(fight);
        int i = 0;
        for (ServerPlayer p : players) {
            // Players are spread evenly on a radius-8 circle around 0.5, 0.5. With four players
            // the angles are 0, 90, 180 and 270 degrees, giving x,z of 8.5,0.5, then 0.5,8.5, then
            // -7.5,0.5, then 0.5,-7.5.
            double angle = Math.PI * 2 * i++ / players.size();
            double x = 0.5 + Math.cos(angle) * 8;
            double z = 0.5 + Math.sin(angle) * 8;
            // Computes a yaw that faces the centre. For the player at 8.5,0.5, dx is -8 and dz is
            // 0, so atan2(8, 0) gives 90 degrees, which in Minecraft looks toward negative x,
            // where the centre lies.
            float yaw = (float) (Mth.atan2(-(0.5 - x), 0.5 - z) * (180.0 / Math.PI));
            p.teleportTo(heartLevel, x, FLOOR_Y + 1, z, yaw, -5);
            p.setDeltaMovement(Vec3.ZERO);
            p.fallDistance = 0;
            // Amplifier 4 resistance for 80 ticks covers the arrival. Its particles and icon are
            // hidden.
            p.addEffect(new MobEffectInstance(MobEffects.DAMAGE_RESISTANCE, 80, 4, false, false));
        }
        heartLevel.playSound(null, 0.5, FLOOR_Y + 2, 0.5, SoundEvents.WARDEN_HEARTBEAT, SoundSource.HOSTILE, 2.0F, 0.7F);
        return true;
    }

    /**
     * Kills for an unknown boss, or kills after the fight has reached stage 1, are ignored, so the
     * count cannot pass the threshold twice.
     */
    public static void onCellKilled(ServerLevel level, UUID bossId) {
        SylvanethFights data = SylvanethFights.get(level.getServer());
        SylvanethFights.Fight fight = data.byBoss(bossId);
        if (fight == null || fight.stage != 0) {
            return;
        }
        fight.kills++;
        data.setDirty();
        SilverbloodHeartEntity heart = heartOf(level.getServer(), fight);
        if (heart != null) {
            heart.onKill(fight.kills, fight.required);
        }
        // Reaching the requirement starts the finish stage and clears every remaining cell with a
        // puff of particles, so no further kills are counted.
        if (fight.kills >= fight.required) {
            fight.stage = 1;
            fight.stageTicks = 0;
            if (heart != null) {
                heart.beginFinish();
            }
            ServerLevel heartLevel = level.getServer().getLevel(HEART_DIM);
            if (heartLevel != null) {
                for (BloodCellEntity c : heartLevel.getEntitiesOfClass(BloodCellEntity.class, arenaBox(), e -> e.isAlive())) {
                    heartLevel.sendParticles(ParticleTypes.POOF, c.getX(), c.getY() + 0.8, c.getZ(), 8, 0.4, 0.4, 0.4, 0.02);
                    c.discard();
                }
            }
        }
    }

    /**
     * finish skips players who are offline. A player who logs back into the heart without
     * belonging to a fight is therefore sent to their respawn point.
     */
    public static void onLogin(ServerPlayer player) {
        if (!isHeartLevel(player.level())) {
            return;
        }
        MinecraftServer server = player.getServer();
        if (server != null && SylvanethFights.get(server).byPlayer(player.getUUID()) == null) {
            sendHome(server, player);
        }
    }

    /**
     * The values are copied because tickFight can call finish, which removes the fight. Stray
     * players are swept every 20 server ticks.
     */
    public static void tick(MinecraftServer server) {
        SylvanethFights data = SylvanethFights.get(server);
        if (!data.all().isEmpty()) {
            for (SylvanethFights.Fight fight : new ArrayList<>(data.all().values())) {
                tickFight(server, data, fight);
            }
        }
        if (server.getTickCount() % 20 == 0) {
            sweepStrays(server, data);
        }
    }

    private static void tickFight(MinecraftServer server, SylvanethFights data, SylvanethFights.Fight fight) {
        ServerLevel heartLevel = server.getLevel(HEART_DIM);
        ServerLevel bossLevel = server.getLevel(fight.bossLevel);
        // If either dimension cannot be resolved, the fight ends at once as a loss.
        if (heartLevel == null || bossLevel == null) {
            finish(server, data, fight, false);
            return;
        }
        fight.ticks++;
        Entity bossEntity = bossLevel.getEntity(fight.bossId);
        // While the boss is absent, the counter grows and the rest of the tick is skipped: no
        // waves, no player checks and no finish countdown. It must exceed 200 consecutive ticks
        // before the fight is abandoned.
        if (!(bossEntity instanceof SylvanethEntity boss) || !boss.isAlive()) {
            if (++fight.bossMissing > BOSS_MISSING_LIMIT) {
                finish(server, data, fight, false);
            }
            return;
        }
        fight.bossMissing = 0;
        int present = 0;
        int offline = 0;
        boolean changed = false;
        // Offline players stay listed, and players alive in the heart count as present. Anyone
        // else, such as a player who died or left the dimension, is dropped from the fight and
        // will not be returned by finish.
        for (UUID id : new ArrayList<>(fight.players.keySet())) {
            ServerPlayer p = server.getPlayerList().getPlayer(id);
            if (p == null) {
                offline++;
            } else if (isHeartLevel(p.level()) && p.isAlive()) {
                present++;
            } else {
                fight.players.remove(id);
                changed = true;
            }
        }
        if (changed) {
            data.setDirty();
        }
        // emptyTicks must exceed the limit, so with nobody offline the fight ends on the 41st
        // consecutive empty tick.
        if (present == 0) {
            int limit = offline > 0 ? OFFLINE_GRACE_TICKS : 40;
            if (++fight.emptyTicks > limit) {
                finish(server, data, fight, false);
                return;
            }
        } else {
            fight.emptyTicks = 0;
        }
        SilverbloodHeartEntity heart = heartOf(server, fight);
        if (heart == null) {
            heart = spawnHeart(heartLevel, fight);
            if (heart != null) {
                fight.heartId = heart.getUUID();
                data.setDirty();
            }
        }
        // Every 20 fight ticks the heart display is resynced, and any other heart in the arena is
        // discarded so that only the one whose id is stored remains.
        if (heart != null && fight.ticks % 20 == 0) {
            heart.sync(fight.kills, fight.required);
            // 중복 하트 정리
            for (SilverbloodHeartEntity extra : heartLevel.getEntitiesOfClass(SilverbloodHeartEntity.class, arenaBox(), h -> h != null)) {
                if (!extra.getUUID().equals(fight.heartId)) {
                    extra.discard();
                }
            }
        }
        // Stage 0 confines players and spawns waves. Stage 1 plays a heartbeat every 15 ticks and
        // ends in victory after FINISH_TICKS.
        if (fight.stage == 0) {
            keepInside(heartLevel, fight);
            if (fight.ticks >= FIRST_WAVE_DELAY && fight.ticks % WAVE_INTERVAL == 0) {
                spawnWave(heartLevel, fight, present);
            }
        } else {
            fight.stageTicks++;
            if (fight.stageTicks % 15 == 0) {
                heartLevel.playSound(null, 0.5, FLOOR_Y + 4, 0.5, SoundEvents.WARDEN_HEARTBEAT, SoundSource.HOSTILE, 3.0F, 1.1F);
            }
            if (fight.stageTicks >= FINISH_TICKS) {
                finish(server, data, fight, true);
            }
        }
    }

    /**
     * Only listed players found in the heart dimension are checked. A player below y 60, above y
     * 80, or more than 29 blocks from the centre on x or z is put back at 8.5, 65, 0.5 with fall
     * distance cleared.
     */
    private static void keepInside(ServerLevel heartLevel, SylvanethFights.Fight fight) {
        for (UUID id : fight.players.keySet()) {
            Entity e = heartLevel.getEntity(id);
            if (e instanceof ServerPlayer p
                    && (p.getY() < FLOOR_Y - 4 || p.getY() > CEIL_Y + 2 || Math.abs(p.getX()) > RADIUS + 3 || Math.abs(p.getZ()) > RADIUS + 3)) {
                p.teleportTo(heartLevel, 0.5 + ENTRY_RADIUS, FLOOR_Y + 1, 0.5, p.getYRot(), 0);
                p.fallDistance = 0;
            }
        }
    }

    private static void spawnWave(ServerLevel level, SylvanethFights.Fight fight, int players) {
        List<BloodCellEntity> alive = level.getEntitiesOfClass(BloodCellEntity.class, arenaBox(), e -> e.isAlive());
        int cap = DecayConfig.SYLVANETH_CELL_MAX_ALIVE.get();
        // The budget is the smallest of the free alive slots, the kills still needed minus the
        // cells already alive, and the wave size. For example, with a cap of 10, 3 cells alive, 20
        // required and 15 kills, it is min(7, 2, 4) = 2. A negative result spawns nothing.
        int budget = Math.min(Math.min(cap - alive.size(), fight.required - fight.kills - alive.size()), WAVE_SIZE);
        for (int i = 0; i < budget; i++) {
            boolean white = level.random.nextDouble() < WHITE_RATIO;
            BloodCellEntity cell = white ? ModEntities.WHITE_SILVERBLOOD_CELL.get().create(level) : ModEntities.SILVERBLOOD_CELL.get().create(level);
            // If create returns null, that slot is skipped without spawning a replacement.
            if (cell == null) {
                continue;
            }
            double bestX = 0.5;
            double bestZ = 0.5;
            double bestDist = -1;
            // Tries six random points at 9 to 24 blocks from the centre and keeps the one whose
            // nearest listed player is farthest away. When no player entity is found, the first
            // point wins, with a distance of 999.
            for (int attempt = 0; attempt < 6; attempt++) {
                double angle = level.random.nextDouble() * Math.PI * 2;
                double r = 9 + level.random.nextDouble() * (RADIUS - 11);
                double x = 0.5 + Math.cos(angle) * r;
                double z = 0.5 + Math.sin(angle) * r;
                double nearest = 999;
                for (UUID id : fight.players.keySet()) {
                    Entity e = level.getEntity(id);
                    if (e != null) {
                        nearest = Math.min(nearest, Math.sqrt(e.distanceToSqr(x, FLOOR_Y + 1, z)));
                    }
                }
                if (nearest > bestDist) {
                    bestDist = nearest;
                    bestX = x;
                    bestZ = z;
                }
            }
            cell.moveTo(bestX, FLOOR_Y + 1, bestZ, level.random.nextFloat() * 360.0F, 0.0F);
            // Tags the cell with the fight's boss id before it joins the level.
            cell.setBoss(fight.bossId);
            level.addFreshEntity(cell);
            level.sendParticles(ParticleTypes.CRIMSON_SPORE, bestX, FLOOR_Y + 1.2, bestZ, 12, 0.5, 0.6, 0.5, 0.02);
        }
    }

    /**
     * Victory with a living boss tries to place each player beside the boss, falling back to the
     * return point when that fails. Players who are offline or already outside the heart are
     * skipped, and onLogin or sweepStrays handle them later.
     */
    private static void finish(MinecraftServer server, SylvanethFights data, SylvanethFights.Fight fight, boolean victory) {
        ServerLevel heartLevel = server.getLevel(HEART_DIM);
        ServerLevel bossLevel = server.getLevel(fight.bossLevel);
        Entity bossEntity = bossLevel != null ? bossLevel.getEntity(fight.bossId) : null;
        SylvanethEntity boss = bossEntity instanceof SylvanethEntity b && b.isAlive() ? b : null;
        for (Map.Entry<UUID, SylvanethFights.ReturnPoint> e : new ArrayList<>(fight.players.entrySet())) {
            ServerPlayer p = server.getPlayerList().getPlayer(e.getKey());
            if (p == null || !isHeartLevel(p.level())) {
                continue;
            }
            if (victory && boss != null && bossLevel != null && spitOut(bossLevel, boss, p)) {
                p.addEffect(new MobEffectInstance(MobEffects.DAMAGE_RESISTANCE, 60, 4, false, false));
            } else {
                returnToPoint(server, p, e.getValue());
            }
        }
        if (heartLevel != null) {
            // Items are moved to the stored boss position, or to the overworld shared spawn when
            // the boss dimension is gone, and the originals are discarded.
            ServerLevel dest = bossLevel != null ? bossLevel : server.overworld();
            Vec3 destPos = bossLevel != null ? new Vec3(fight.bossX, fight.bossY + 0.5, fight.bossZ) : Vec3.atCenterOf(server.overworld().getSharedSpawnPos());
            for (ItemEntity item : heartLevel.getEntitiesOfClass(ItemEntity.class, arenaBox())) {
                ItemEntity copy = new ItemEntity(dest, destPos.x, destPos.y, destPos.z, item.getItem().copy());
                dest.addFreshEntity(copy);
                item.discard();
            }
            for (BloodCellEntity c : heartLevel.getEntitiesOfClass(BloodCellEntity.class, arenaBox())) {
                c.discard();
            }
            // Leftover hearts and white-cell bullets are removed, as well as cells.
            for (Entity e : heartLevel.getEntitiesOfClass(Entity.class, arenaBox(), en -> en instanceof SilverbloodHeartEntity
                    || en instanceof WhiteCellBulletEntity)) {
                e.discard();
            }
        }
        // Only a living boss is told the result.
        if (boss != null) {
            if (victory) {
                boss.heartCleared();
            } else {
                boss.heartAborted();
            }
        }
        if (bossLevel != null) {
            // Recomputes the chunk from the stored coordinates. For example, bossX -0.3 floors to
            // -1, and -1 >> 4 is chunk -1, matching the chunk forced in enterHeart.
            bossLevel.setChunkForced((int) Math.floor(fight.bossX) >> 4, (int) Math.floor(fight.bossZ) >> 4, false);
        }
        data.remove(fight.bossId);
        // Arena chunks stay forced while any fight remains.
        if (data.all().isEmpty() && heartLevel != null) {
            forceArena(heartLevel, false);
        }
    }

    /**
     * Tries up to 24 random points at 7 to 10 blocks from the boss, each at four heights relative
     * to the boss's feet. A spot is accepted only when the player's box is free and the box one
     * block lower, shrunk by 0.1, collides, meaning ground lies underneath. The player then faces
     * the boss. Returning false sends the caller to the fallback path.
     */
    private static boolean spitOut(ServerLevel level, SylvanethEntity boss, ServerPlayer p) {
        for (int i = 0; i < 24; i++) {
            double angle = level.random.nextDouble() * Math.PI * 2;
            double r = 7 + level.random.nextDouble() * 3;
            double x = boss.getX() + Math.cos(angle) * r;
            double z = boss.getZ() + Math.sin(angle) * r;
            for (double dy : new double[] {0.1, 1.1, 2.1, -0.9}) {
                AABB box = p.getBoundingBox().move(x - p.getX(), boss.getY() + dy - p.getY(), z - p.getZ());
                if (level.noCollision(box) && !level.noCollision(box.move(0, -1, 0).deflate(0.1))) {
                    float yaw = (float) (Mth.atan2(-(boss.getX() - x), boss.getZ() - z) * (180.0 / Math.PI));
                    p.teleportTo(level, x, boss.getY() + dy, z, yaw, 0.0F);
                    p.setDeltaMovement(Vec3.ZERO);
                    p.fallDistance = 0;
                    return true;
                }
            }
        }
        return false;
    }

    private static void returnToPoint(MinecraftServer server, ServerPlayer p, SylvanethFights.ReturnPoint r) {
        ServerLevel level = server.getLevel(r.level());
        // A missing dimension, or a stored y more than 8 below the build floor, sends the player
        // home instead.
        if (level == null || r.y() < level.getMinBuildHeight() - 8) {
            sendHome(server, p);
            return;
        }
        p.teleportTo(level, r.x(), r.y(), r.z(), r.yRot(), r.xRot());
        p.setDeltaMovement(Vec3.ZERO);
        p.fallDistance = 0;
    }

    /**
     * Uses the player's respawn position when one is set and its dimension exists. Otherwise the
     * player lands on top of the motion-blocking heightmap at the overworld shared spawn. The
     * respawn block itself is not checked.
     */
    public static void sendHome(MinecraftServer server, ServerPlayer p) {
        BlockPos pos = p.getRespawnPosition();
        ServerLevel level = pos != null ? server.getLevel(p.getRespawnDimension()) : null;
        if (level != null) {
            p.teleportTo(level, pos.getX() + 0.5, pos.getY() + 0.1, pos.getZ() + 0.5, p.getYRot(), 0.0F);
        } else {
            ServerLevel overworld = server.overworld();
            BlockPos spawn = overworld.getSharedSpawnPos();
            BlockPos top = overworld.getHeightmapPos(Heightmap.Types.MOTION_BLOCKING, spawn);
            p.teleportTo(overworld, top.getX() + 0.5, top.getY() + 0.1, top.getZ() + 0.5, p.getYRot(), 0.0F);
        }
        p.setDeltaMovement(Vec3.ZERO);
        p.fallDistance = 0;
    }

    private static void sweepStrays(MinecraftServer server, SylvanethFights data) {
        ServerLevel heartLevel = server.getLevel(HEART_DIM);
        if (heartLevel == null) {
            return;
        }
        for (ServerPlayer p : new ArrayList<>(heartLevel.players())) {
            // Creative and spectator players may stay in the heart. Any other player not listed in
            // a fight is sent home.
            if (data.byPlayer(p.getUUID()) == null && !p.isCreative() && !p.isSpectator()) {
                sendHome(server, p);
            }
        }
    }

    private static AABB arenaBox() {
        // Covers x and z from -30 to 31 and y from 60 to 84, enclosing the walls and the
        // keepInside limits.
        return new AABB(-30, FLOOR_Y - 4, -30, 31, CEIL_Y + 6, 31);
    }

    private static SilverbloodHeartEntity heartOf(MinecraftServer server, SylvanethFights.Fight fight) {
        ServerLevel level = server.getLevel(HEART_DIM);
        if (level != null && fight.heartId != null) {
            return level.getEntity(fight.heartId) instanceof SilverbloodHeartEntity h && h.isAlive() ? h : null;
        }
        return null;
    }

    /**
     * Discards every heart already in the arena before creating a new one, and places it 6.7
     * blocks above the floor. It returns null if the entity type cannot be created.
     */
    private static SilverbloodHeartEntity spawnHeart(ServerLevel level, SylvanethFights.Fight fight) {
        for (SilverbloodHeartEntity old : level.getEntitiesOfClass(SilverbloodHeartEntity.class, arenaBox())) {
            old.discard();
        }
        SilverbloodHeartEntity heart = ModEntities.SILVERBLOOD_HEART.get().create(level);
        if (heart == null) {
            return null;
        }
        heart.moveTo(0.5, 70.7, 0.5, 0, 0);
        heart.setActive(true);
        heart.sync(fight.kills, fight.required);
        level.addFreshEntity(heart);
        return heart;
    }

    private static void forceArena(ServerLevel level, boolean forced) {
        // Chunks -2 to 1 on both axes span blocks -32 to 31, which contains the arena and
        // arenaBox.
        for (int cx = -2; cx <= 1; cx++) {
            for (int cz = -2; cz <= 1; cz++) {
                level.setChunkForced(cx, cz, forced);
            }
        }
    }

    /**
     * The chunks are forced on every entry, even when the arena is already current. Version 0
     * means nothing was ever built, so there is nothing to clear.
     */
    private static void prepareArena(ServerLevel level, SylvanethFights data) {
        forceArena(level, true);
        if (data.getArenaVersion() == ARENA_VERSION) {
            return;
        }
        if (data.getArenaVersion() != 0) {
            clearArena(level);
        }
        buildArena(level);
        data.setArenaVersion(ARENA_VERSION);
    }

    private static void clearArena(ServerLevel level) {
        // Sets a 59 by 59 square from y 62 to 100 to air.
        for (int dx = -RADIUS - 3; dx <= RADIUS + 3; dx++) {
            for (int dz = -RADIUS - 3; dz <= RADIUS + 3; dz++) {
                for (int y = FLOOR_Y - 2; y <= OLD_MAX_Y; y++) {
                    set(level, dx, y, dz, Blocks.AIR);
                }
            }
        }
    }

    /**
     * Fills a disc of block columns out to distance 27. Columns within 25.5 of the centre get a
     * two-layer floor, a two-layer ceiling and air between them. The remaining ring is a solid
     * wall from y 63 to 79.
     */
    private static void buildArena(ServerLevel level) {
        Block wart = Blocks.NETHER_WART_BLOCK;
        Block brick = Blocks.RED_NETHER_BRICKS;
        Block light = Blocks.SHROOMLIGHT;
        for (int dx = -RADIUS - 1; dx <= RADIUS + 1; dx++) {
            for (int dz = -RADIUS - 1; dz <= RADIUS + 1; dz++) {
                double d = Math.sqrt(dx * dx + dz * dz);
                if (d > RADIUS + 1) {
                    continue;
                }
                boolean inside = d <= RADIUS - 0.5;
                // Light spots sit where both offsets are multiples of 6. Java's remainder is 0 for
                // negative multiples as well, so the grid is symmetric.
                boolean lightSpot = dx % 6 == 0 && dz % 6 == 0 && d < RADIUS - 2;
                if (inside) {
                    // Columns get brick where dx + dz is a multiple of 8 or where they lie 24 or
                    // more from the centre, and wart elsewhere. For example, dx 3 with dz 5 sums
                    // to 8 and becomes brick.
                    Block floorBlock = lightSpot ? light
                            : ((dx + dz) & 7) != 0 && d < RADIUS - 2 ? wart : brick;
                    set(level, dx, FLOOR_Y, dz, floorBlock);
                    set(level, dx, FLOOR_Y - 1, dz, wart);
                    Block ceilBlock = dx % 8 == 0 && dz % 8 == 0 && d < RADIUS - 2 ? light : wart;
                    set(level, dx, CEIL_Y, dz, ceilBlock);
                    set(level, dx, CEIL_Y + 1, dz, wart);
                    for (int y = FLOOR_Y + 1; y < CEIL_Y; y++) {
                        set(level, dx, y, dz, Blocks.AIR);
                    }
                } else {
                    for (int y = FLOOR_Y - 1; y <= CEIL_Y + 1; y++) {
                        // (y - FLOOR_Y) % 8 == 4 selects wall heights 68 and 76 only. At y 63 the
                        // remainder is -1, so no light appears there.
                        Block b = (y - FLOOR_Y) % 8 == 4 && (dx + dz) % 5 == 0 ? light
                                : ((y + dx) & 3) == 0 ? brick : wart;
                        set(level, dx, y, dz, b);
                    }
                }
            }
        }
    }

    private static void set(ServerLevel level, int x, int y, int z, Block block) {
        // Flag 2 sends the change to clients without notifying neighbouring blocks.
        level.setBlock(new BlockPos(x, y, z), block.defaultBlockState(), 2);
    }
}
