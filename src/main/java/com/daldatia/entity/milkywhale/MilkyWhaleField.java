/*
 * Geometry and block helpers for an underwater boss arena centred on an altar block position.
 * Every vertical layer (standing height, deck row, water top, tank floor) is a fixed offset from
 * the altar's Y, and horizontal distance is measured from the altar column's block centre. The
 * player tests and participants() filter online players by these ranges. breakRing and
 * restoreFloor clear or rebuild the glass deck row, while liftWaterPlayersToDeck and toGround pull
 * swimmers back onto it. The class keeps no state of its own; everything it reads or changes lives
 * in the world.
 */
package com.daldatia.entity.milkywhale;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.core.BlockPos;
import net.minecraft.core.particles.BlockParticleOption;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.StainedGlassBlock;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.Vec3;

/** Su altı boss arenasının zemin ve oyuncu konumu yardımcıları. */
public final class MilkyWhaleField {

    private MilkyWhaleField() {}

    /**
     * Deck radius in blocks: floor cells whose centre distance is below 32 belong to the deck, and
     * the player tests allow one extra block of slack.
     */
    public static final double RADIUS = 32.0;
    public static final double MOVE_RADIUS = RADIUS - 3.0;
    /**
     * Wider than RADIUS and used only by participants(), so players near the arena edge, or above
     * or below it, still count as being in the fight.
     */
    public static final double PARTICIPANT_RADIUS = 60.0;
    public static final double STRUCTURE_RADIUS = 38.0;

    /**
     * Any stained glass colour counts, plus the bone block, so every block that originalGlass can
     * return is treated as floor by breakRing and floorIntact.
     */
    public static boolean isFloorBlock(BlockState state) {
        return state.getBlock() instanceof StainedGlassBlock
                || state.is(FLOOR_BONE.getBlock());
    }
    /** Deck zemininin cam olmayan bloğu. */
    public static final BlockState FLOOR_BONE = Blocks.PRISMARINE_BRICKS.defaultBlockState();

    /** Oyuncu DURUŞ yüksekliği = deck blok üst yüzeyi. */
    public static int standY(BlockPos altar) { return altar.getY(); }
    /** Deck blok hücresi. */
    public static int deckY(BlockPos altar) { return altar.getY() - 1; }
    /** Su yüzeyi = su kütlesinin üst blok hücresi. */
    public static int waterTopY(BlockPos altar) { return altar.getY() - 2; }
    /** Akvaryum tabanındaki duruş yüksekliği. */
    public static int tankFloorStandY(BlockPos altar) { return altar.getY() - 31; }

    public static double centerX(BlockPos a) { return a.getX() + 0.5; }
    public static double centerZ(BlockPos a) { return a.getZ() + 0.5; }

    /**
     * Plain Euclidean XZ distance from the altar column's centre; Y is ignored, so the player
     * tests add their own height windows.
     */
    public static double horizontal(BlockPos altar, double x, double z) {
        return Math.hypot(x - centerX(altar), z - centerZ(altar));
    }

    /** Su hacminin içindeki oyuncu. */
    public static boolean inWaterField(BlockPos altar, ServerPlayer p) {
        // With the altar at Y 100 this is true for 66 < Y < 98.5, that is, below the deck cell at
        // 99, within 33 blocks of the column.
        return horizontal(altar, p.getX(), p.getZ()) <= RADIUS + 1.0
                // Deck blok hücresinin altından tabana kadar olan hacim.
                && p.getY() < altar.getY() - 1.5
                && p.getY() > altar.getY() - 34.0;
    }

    /** Sahaya (deck üstüne) çıkmış oyuncu. */
    public static boolean onDeck(BlockPos altar, ServerPlayer p) {
        // With the altar at Y 100 the window is 98.8 ≤ Y < 160, so a player sunk slightly into the
        // deck cell still counts as on deck.
        return horizontal(altar, p.getX(), p.getZ()) <= RADIUS + 1.0
                && p.getY() >= altar.getY() - 1.2
                && p.getY() < altar.getY() + 60.0;
    }

    public static List<ServerPlayer> participants(ServerLevel level, BlockPos altar) {
        List<ServerPlayer> list = new ArrayList<>();
        for (ServerPlayer p : level.players()) {
            // Dead, spectator and creative players never take part; the result keeps the order of
            // level.players() and is empty when nobody matches.
            if (!p.isAlive() || p.isSpectator() || p.isCreative()) continue;
            if (horizontal(altar, p.getX(), p.getZ()) <= PARTICIPANT_RADIUS
                    && p.getY() > altar.getY() - 40.0 && p.getY() < altar.getY() + 90.0) {
                list.add(p);
            }
        }
        return list;
    }

    /** Arena zemininin özgün bloğu: ortada mavi cam, eksenlerde ve 13.4–14.6
        halkasında FLOOR_BONE, geri kalanı açık gri cam. */
    public static BlockState originalGlass(int dx, int dz) {
        // Examples: (2,2) has d≈2.83 and gives blue; (3,2) has d≈3.61, just past 3.6, and gives
        // light gray; (10,10) has d≈14.14, inside the ring, and gives bone; (0,7) lies on an axis
        // and gives bone.
        double d = Math.hypot(dx, dz);
        if (d <= 3.6) return Blocks.BLUE_STAINED_GLASS.defaultBlockState();     // orta göl
        if (dx == 0 || dz == 0 || (d >= 13.4 && d <= 14.6)) return FLOOR_BONE;  // eksenler ve halka
        return Blocks.LIGHT_GRAY_STAINED_GLASS.defaultBlockState();
    }

    /** [rMin,rMax) bandındaki zemini kırar ve cam parçacıkları saçar; RADIUS
        dışına taşmaz. Kırılan blok sayısını döndürür. */
    public static int breakRing(ServerLevel level, BlockPos altar, double rMin, double rMax) {
        int broken = 0;
        // The scan square is bounded by the smaller of rMax and RADIUS; for example, rMax 40 still
        // scans only ±32.
        int reach = (int) Math.ceil(Math.min(rMax, RADIUS));
        int y = deckY(altar);
        BlockPos.MutableBlockPos mp = new BlockPos.MutableBlockPos();
        int idx = 0;
        for (int dx = -reach; dx <= reach; dx++) {
            for (int dz = -reach; dz <= reach; dz++) {
                double d = Math.hypot(dx, dz);
                // Cells at distance 32 or more are always skipped, so no band can break past the
                // deck edge; rMin ≥ rMax breaks nothing.
                if (d < rMin || d >= rMax || d >= RADIUS) continue;
                mp.set(altar.getX() + dx, y, altar.getZ() + dz);
                // Cells in unloaded chunks are left alone and are not counted.
                if (!level.hasChunkAt(mp)) continue;
                BlockState st = level.getBlockState(mp);
                if (!isFloorBlock(st)) continue;
                // UPDATE_CLIENTS sends the change to clients without the neighbour-update flag.
                level.setBlock(mp, Blocks.AIR.defaultBlockState(), Block.UPDATE_CLIENTS);
                broken++;
                // idx only advances for broken blocks, so particles appear on the 1st, 10th, 19th…
                // broken block, which caps the particle volume.
                if ((idx++ % 9) == 0) {
                    level.sendParticles(new BlockParticleOption(ParticleTypes.BLOCK, st),
                            mp.getX() + 0.5, mp.getY() + 0.6, mp.getZ() + 0.5,
                            6, 0.4, 0.2, 0.4, 0.05);
                }
            }
        }
        if (broken > 0) {
            // Pitch rises with the inner radius: rMin 0 gives 0.6, and rMin 16 gives 0.6 + 0.5·0.5
            // = 0.85.
            level.playSound(null, altar.getX() + 0.5, y, altar.getZ() + 0.5,
                    SoundEvents.GLASS_BREAK, SoundSource.HOSTILE, 3.0f, 0.6f + (float) (rMin / RADIUS) * 0.5f);
        }
        return broken;
    }

    /** X ekseni boyunca örnekleyerek zeminin sağlam olup olmadığını sınar. */
    public static boolean floorIntact(ServerLevel level, BlockPos altar) {
        int sy = deckY(altar);
        // Eleven samples at x offsets −30, −24 … 30, all at z+1 on the deck row; the first
        // non-floor sample ends the check with false.
        for (int t = -30; t <= 30; t += 6) {
            if (!isFloorBlock(level.getBlockState(new BlockPos(altar.getX() + t, sy, altar.getZ() + 1)))) {
                return false;
            }
        }
        return true;
    }

    /** Zemini originalGlass düzenine döndürür. */
    public static void restoreFloor(ServerLevel level, BlockPos altar) {
        int y = deckY(altar);
        int reach = (int) Math.ceil(RADIUS);
        BlockPos.MutableBlockPos mp = new BlockPos.MutableBlockPos();
        boolean any = false;
        for (int dx = -reach; dx <= reach; dx++) {
            for (int dz = -reach; dz <= reach; dz++) {
                // This is the same disc as breakRing (d < 32), so every cell that breakRing can
                // clear is rebuilt here.
                if (Math.hypot(dx, dz) >= RADIUS) continue;
                mp.set(altar.getX() + dx, y, altar.getZ() + dz);
                if (!level.hasChunkAt(mp)) continue;
                BlockState target = originalGlass(dx, dz);
                BlockState cur = level.getBlockState(mp);
                // BlockState instances are shared per state, so comparing references finds
                // differing cells; only those cells are written, and the sound plays only if at
                // least one changed.
                if (cur != target) {
                    level.setBlock(mp, target, Block.UPDATE_CLIENTS);
                    any = true;
                }
            }
        }
        if (any) {
            level.playSound(null, altar.getX() + 0.5, y, altar.getZ() + 0.5,
                    SoundEvents.AMETHYST_BLOCK_RESONATE, SoundSource.HOSTILE, 3.0f, 1.2f);
        }
    }

    /** Server-authoritative ışınlama + hareket sıfırlama (fall hasarı yok). */
    public static void teleport(ServerPlayer p, double x, double y, double z) {
        // This keeps the player's current yaw and pitch. Zeroing velocity and fall distance means
        // the move carries no momentum and no stored fall damage.
        p.connection.teleport(x, y, z, p.getYRot(), p.getXRot());
        p.setDeltaMovement(Vec3.ZERO);
        p.fallDistance = 0.0f;
    }

    /** Sudaki katılımcıları deck üstüne ışınlar: 30 bloktan uzaktakiler kenara
        çekilir, merkeze çok yakın olanlar göl dışına kaydırılır. */
    public static void liftWaterPlayersToDeck(ServerLevel level, BlockPos altar) {
        for (ServerPlayer p : participants(level, altar)) {
            if (!inWaterField(altar, p)) continue;
            double dx = p.getX() - centerX(altar);
            double dz = p.getZ() - centerZ(altar);
            double r = Math.hypot(dx, dz);
            // Players beyond 30 blocks are pulled in along their own bearing, e.g. offset (40, 0)
            // becomes (30, 0).
            if (r > 30.0) {
                dx *= 30.0 / r;
                dz *= 30.0 / r;
                r = 30.0;
            }
            // Within 2 blocks of the centre, the bearing is replaced by a fixed offset 2.5 blocks
            // toward +X.
            if (r < 2.0) { dx = 2.5; dz = 0.0; }

            teleport(p, centerX(altar) + dx, standY(altar) + 0.05, centerZ(altar) + dz);
        }
    }

    /** Sudaki oyuncuları deck'e çıkarır ve zemini onarır. */
    public static void toGround(ServerLevel level, BlockPos altar) {
        // Lifting first moves swimmers above the deck row before restoreFloor refills it, so
        // nobody is left underneath the rebuilt floor.
        liftWaterPlayersToDeck(level, altar);
        restoreFloor(level, altar);
    }
}
