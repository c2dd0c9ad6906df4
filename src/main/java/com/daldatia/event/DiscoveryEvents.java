/*
 * Grants discovery advancements on the server when a player stands inside a fixed box around one
 * of several boss entities, or near a placed coffin block. Each player tick is cut down to one
 * check per interval. An entity query around the player then finds candidate anchors, inside
 * compares the player's position with a box built from each anchor, and award grants the named
 * criterion if that advancement is loaded. Where a box reaches past the base search volume, the
 * query for that entity type is widened so its anchors are still found. The coffin check scans
 * block sections instead and stops once its advancement is done.
 */
package com.daldatia.event;

import com.daldatia.DaldaTiaMod;
import com.daldatia.entity.BlancheEntity;
import com.daldatia.entity.CoronaEntity;
import com.daldatia.entity.FotifoEntity;
import com.daldatia.entity.JoyfulReaperEntity;
import com.daldatia.entity.DaldaTiaEntity;
import com.daldatia.entity.mirror.MirrorOfRancorEntity;
import com.daldatia.entity.princess.WitherCradleEntity;
import com.daldatia.registry.ModBlocks;

import net.minecraft.advancements.AdvancementHolder;
import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.level.chunk.LevelChunk;
import net.minecraft.world.level.chunk.LevelChunkSection;
import net.minecraft.world.phys.AABB;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.event.tick.PlayerTickEvent;

/** Discovery advancements for visiting the home areas of the mod's bosses. They are awarded
 *  by proximity, checked every {@link #CHECK_INTERVAL_TICKS} ticks per player. */
@EventBusSubscriber(modid = "daldatia")
public final class DiscoveryEvents {
    /**
     * Checks run only on ticks whose tickCount is a multiple of 40, about once every two seconds
     * at the normal 20 ticks per second.
     */
    private static final int CHECK_INTERVAL_TICKS = 40;
    /** Horizontal radius around the player searched for the First Hero's coffin. */
    private static final int TEMPLE_RADIUS = 38;
    /**
     * Vertical range of the coffin scan: from 8 blocks below to 20 blocks above the player's block
     * position, both ends inclusive.
     */
    private static final int TEMPLE_DOWN = 8;
    private static final int TEMPLE_UP = 20;

    private DiscoveryEvents() {
    }

    @SubscribeEvent
    public static void onPlayerTick(PlayerTickEvent.Post event) {
        // Only the server player instance is handled, so the client's copy of the tick does
        // nothing here and advancements are granted server-side.
        if (!(event.getEntity() instanceof ServerPlayer player)) {
            return;
        }
        // Spectators never earn these discoveries.
        if (player.tickCount % CHECK_INTERVAL_TICKS != 0 || player.isSpectator()) {
            return;
        }

        ServerLevel level = player.serverLevel();
        // Base query reaches 48 blocks horizontally and 24 vertically beyond the player's hitbox,
        // so an anchor entity is tested only if it lies within that reach, unless the loop widens
        // it.
        AABB search = player.getBoundingBox().inflate(48.0, 24.0, 48.0);

        for (DaldaTiaEntity decay : level.getEntitiesOfClass(DaldaTiaEntity.class, search)) {
            // The box spans 44 blocks each way horizontally, 8 below and 20 above the entity; an
            // entity at (100, 64, 100) gives x and z from 56 to 144 and y from 56 to 84.
            if (inside(player, decay.getX() - 44, decay.getY() - 8, decay.getZ() - 44,
                    decay.getX() + 44, decay.getY() + 20, decay.getZ() + 44)) {
                award(player, "origin_of_infection", "entered_citadel");
            }
        }
        // Widened by another 16 vertically (±40), since this box reaches 40 above Blanche.
        for (BlancheEntity blanche : level.getEntitiesOfClass(BlancheEntity.class, search.inflate(0, 16, 0))) {
            if (inside(player, blanche.getX() - 22, blanche.getY() - 3, blanche.getZ() - 22,
                    blanche.getX() + 22, blanche.getY() + 40, blanche.getZ() + 22)) {
                award(player, "homesick_shrine", "entered_observatory");
            }
        }
        for (CoronaEntity corona : level.getEntitiesOfClass(CoronaEntity.class, search)) {
            // With no home set, the box is built on the mob's current position and moves with it;
            // a set home is centred on its block by adding 0.5 to x and z.
            BlockPos home = corona.getHomePos();
            // The area extends mostly towards +z from the home position.
            double hx = home == null ? corona.getX() : home.getX() + 0.5;
            double hy = home == null ? corona.getY() : home.getY();
            double hz = home == null ? corona.getZ() : home.getZ() + 0.5;
            // The box is 34 wide in x, spans 3 below to 9 above, and runs from 4 behind to 27
            // ahead in z; a home block at (0, 70, 0) gives x from -16.5 to 17.5, y from 67 to 79
            // and z from -3.5 to 27.5.
            if (inside(player, hx - 17, hy - 3, hz - 4, hx + 17, hy + 9, hz + 27)) {
                award(player, "cruel_hell", "entered_kitchen");
            }
        }
        for (JoyfulReaperEntity reaper : level.getEntitiesOfClass(JoyfulReaperEntity.class, search)) {
            BlockPos home = reaper.getHomePos();
            // The area extends mostly towards +z from the home position.
            double hx = home == null ? reaper.getX() : home.getX() + 0.5;
            double hy = home == null ? reaper.getY() : home.getY();
            double hz = home == null ? reaper.getZ() : home.getZ() + 0.5;
            // The box is 50 wide in x, 21 tall, and runs from 12 behind to 37 ahead of the home in
            // z.
            if (inside(player, hx - 25, hy - 3, hz - 12, hx + 25, hy + 18, hz + 37)) {
                award(player, "what_the_grave", "entered_grave");
            }
        }
        // Search widened by another 40 vertically (±64 in all), since this box reaches 42 above
        // the throne, and by another 14 along z (±62), since it reaches 62 towards +z. No throne
        // means no award.
        for (FotifoEntity fotifo : level.getEntitiesOfClass(FotifoEntity.class, search.inflate(0, 40, 14))) {
            BlockPos throne = fotifo.getThronePos();
            // The box spans 46 each way in x, from 8 below to 42 above the throne, and from 34
            // behind to 62 ahead in z; throne block coordinates are used as they are, without the
            // 0.5 centring used for homes.
            if (throne != null && inside(player, throne.getX() - 46, throne.getY() - 8, throne.getZ() - 34,
                    throne.getX() + 46, throne.getY() + 42, throne.getZ() + 62)) {
                award(player, "to_the_castle_in_the_sky", "entered_sky_castle");
            }
        }
        // Widened by 40 vertically to ±64 in all, more than the 10 below and 30 above that this
        // box reaches.
        for (MirrorOfRancorEntity mirror : level.getEntitiesOfClass(MirrorOfRancorEntity.class, search.inflate(0, 40, 0))) {
            if (inside(player, mirror.getX() - 40, mirror.getY() - 10, mirror.getZ() - 40,
                    mirror.getX() + 40, mirror.getY() + 30, mirror.getZ() + 40)) {
                award(player, "distortion_world", "entered_rift");
            }
        }
        for (WitherCradleEntity cradle : level.getEntitiesOfClass(WitherCradleEntity.class, search)) {
            if (inside(player, cradle.getX() - 22, cradle.getY() - 6, cradle.getZ() - 22,
                    cradle.getX() + 22, cradle.getY() + 20, cradle.getZ() + 22)) {
                award(player, "strange_cradle", "entered_cradle");
            }
        }
        // First Hero's Temple: awarded by proximity to the First Hero's coffin block. The block
        // scan is skipped once the advancement is done.
        AdvancementHolder temple = player.server.getAdvancements().get(DaldaTiaMod.id("the_last_battle"));
        // An advancement id that is not loaded also skips the scan, matching award's own null
        // check.
        if (temple != null && !player.getAdvancements().getOrStartProgress(temple).isDone()
                && nearCoffin(level, player)) {
            award(player, "the_last_battle", "entered_temple");
        }
    }

    /** Scans the loaded chunks around the player for a First Hero's coffin within the temple box. */
    private static boolean nearCoffin(ServerLevel level, ServerPlayer player) {
        BlockPos base = player.blockPosition();
        // Shifting right by 4 turns a block coordinate into its chunk coordinate, flooring
        // negatives too; x = 10 with radius 38 gives -28 >> 4 = -2 and 48 >> 4 = 3, so chunks -2
        // through 3 are scanned.
        int minCx = (base.getX() - TEMPLE_RADIUS) >> 4;
        int maxCx = (base.getX() + TEMPLE_RADIUS) >> 4;
        int minCz = (base.getZ() - TEMPLE_RADIUS) >> 4;
        int maxCz = (base.getZ() + TEMPLE_RADIUS) >> 4;
        int minY = base.getY() - TEMPLE_DOWN;
        int maxY = base.getY() + TEMPLE_UP;
        BlockPos.MutableBlockPos cursor = new BlockPos.MutableBlockPos();
        for (int cx = minCx; cx <= maxCx; cx++) {
            for (int cz = minCz; cz <= maxCz; cz++) {
                // getChunkNow returns only chunks that are already loaded and null otherwise, so
                // the scan never loads terrain; an unloaded chunk counts as having no coffin.
                LevelChunk chunk = level.getChunkSource().getChunkNow(cx, cz);
                if (chunk == null) {
                    continue;
                }
                LevelChunkSection[] sections = chunk.getSections();
                for (int i = 0; i < sections.length; i++) {
                    // Each section covers 16 rows starting at the chunk's lowest section times 16;
                    // with a lowest section of -4, section 0 starts at y -64 and section 5 at y
                    // 16.
                    int sectionMinY = chunk.getMinSection() * 16 + i * 16;
                    // Sections lying wholly below minY or wholly above maxY are skipped.
                    if (sectionMinY + 15 < minY || sectionMinY > maxY) {
                        continue;
                    }
                    // maybeHas asks the section's palette, so a section that cannot hold the
                    // coffin is skipped without visiting its 4096 blocks.
                    if (!sections[i].maybeHas(st -> st.is(ModBlocks.FIRST_HERO_COFFIN.get()))) {
                        continue;
                    }
                    for (int lx = 0; lx < 16; lx++) {
                        for (int ly = 0; ly < 16; ly++) {
                            for (int lz = 0; lz < 16; lz++) {
                                if (sections[i].getBlockState(lx, ly, lz)
                                        .is(ModBlocks.FIRST_HERO_COFFIN.get())) {
                                    cursor.set(cx * 16 + lx, sectionMinY + ly, cz * 16 + lz);
                                    // Whole chunks extend past the radius, so each coffin found is
                                    // checked again against the exact ±38 horizontal range and the
                                    // vertical range before the method returns.
                                    if (Math.abs(cursor.getX() - base.getX()) <= TEMPLE_RADIUS
                                            && Math.abs(cursor.getZ() - base.getZ()) <= TEMPLE_RADIUS
                                            && cursor.getY() >= minY && cursor.getY() <= maxY) {
                                        return true;
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }
        return false;
    }

    private static boolean inside(Entity entity, double x0, double y0, double z0,
                                  double x1, double y1, double z1) {
        // All six bounds are inclusive, and the entity's position (its feet) is tested, not its
        // hitbox.
        return entity.getX() >= x0 && entity.getX() <= x1
                && entity.getY() >= y0 && entity.getY() <= y1
                && entity.getZ() >= z0 && entity.getZ() <= z1;
    }

    private static void award(ServerPlayer player, String advancement, String criterion) {
        // The advancement is looked up by mod id on every call; an id with no loaded advancement
        // is ignored without error.
        AdvancementHolder holder = player.server.getAdvancements().get(DaldaTiaMod.id(advancement));
        if (holder != null) {
            player.getAdvancements().award(holder, criterion);
        }
    }
}
