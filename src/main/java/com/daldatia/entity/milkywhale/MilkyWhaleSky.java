/*
 * Builds, detects and removes a floating glass arena above the altar. The arena is a central hub
 * plus eight radial slices separated by gaps, surrounded by a hashed cloud wall. Radius, height
 * and gap are read from DecayConfig on every call, so build and remove cover the same cells only
 * while those values are unchanged. The shape tests isPlatform, pieceOf and cloudHeight depend
 * only on the offsets and config. build, remove and exists apply them around a base from baseOf,
 * and render only emits particles.
 */
package com.daldatia.entity.milkywhale;

import com.daldatia.config.DecayConfig;

import net.minecraft.core.BlockPos;
import net.minecraft.core.particles.DustParticleOptions;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.nbt.ListTag;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockState;

import org.joml.Vector3f;

/** Gökyüzü arenası: 8 dilimli cam platform ve çevresindeki bulut halkası. */
public final class MilkyWhaleSky {

    private MilkyWhaleSky() {}

    public static final double POND_RADIUS = 2.5;
    /** Orta plak yarıçapı. */
    public static final double HUB_RADIUS = 4.5;

    private static final DustParticleOptions BLUE =
            new DustParticleOptions(new Vector3f(0.45f, 0.7f, 1.0f), 1.6f);
    private static final DustParticleOptions CYAN =
            new DustParticleOptions(new Vector3f(0.55f, 0.95f, 1.0f), 1.6f);
    private static final DustParticleOptions WHITE =
            new DustParticleOptions(new Vector3f(0.92f, 0.95f, 1.0f), 1.6f);
    private static final double CLOUD_WIDTH = 3.0;
    private static final int CLOUD_OFFSET = 2;

    /**
     * This is read live from config on every call; the platform spans offsets with distance below
     * this value, and the cloud wall starts CLOUD_OFFSET further out.
     */
    public static int radius() {
        return DecayConfig.MILKY_WHALE_AIR_FIELD_RADIUS.get();
    }

    /** Taban noktası; dünya tavanının 50 blok altında ve altarın en az 30 blok
        üstünde kalacak şekilde kırpılır. */
    public static BlockPos baseOf(ServerLevel level, BlockPos altar) {
        // Example with the altar at Y 64 and a max build height of 320: a configured height of 80
        // gives 144; a height of 300 gives 364, which is capped to 270. Because the max is applied
        // last, the 30-block minimum wins when the two bounds conflict.
        int y = altar.getY() + DecayConfig.MILKY_WHALE_AIR_FIELD_HEIGHT.get();
        y = Math.min(y, level.getMaxBuildHeight() - 50);
        y = Math.max(y, altar.getY() + 30);
        return new BlockPos(altar.getX(), y, altar.getZ());
    }

    private static double gap() {
        return DecayConfig.MILKY_WHALE_AIR_FIELD_GAP.get();
    }

    /** Bu taban noktasında yapı hâlâ var mı (ya da yüklenmemiş olduğundan bilinmiyor mu)? */
    public static boolean exists(ServerLevel level, BlockPos base) {
        int r = radius();
        // 8 yönde r*0.6 uzaklıktaki taban bloklarını örnekler.
        for (int k = 0; k < 8; k++) {
            // The angles k·45° are the slice centrelines that pieceOf uses, so the samples land on
            // slices rather than gaps; with radius 20 each sample sits 12 blocks out on the base−1
            // layer.
            double a = k * (Math.PI / 4.0);
            BlockPos p = new BlockPos(base.getX() + (int) Math.round(Math.cos(a) * (r * 0.6)),
                    base.getY() - 1, base.getZ() + (int) Math.round(Math.sin(a) * (r * 0.6)));
            if (!level.hasChunkAt(p)) return true;        // bilinmiyor → dokunma
            if (isCloud(level.getBlockState(p))) return true;
        }
        // The structure counts as absent only when all eight samples are loaded and none of them
        // is palette glass.
        return false;
    }

    /** Verilen ofset platformun parçası mı? */
    public static boolean isPlatform(double dx, double dz) {
        double d = Math.hypot(dx, dz);
        if (d >= radius()) return false;
        // The hub covers distances below 4.5 whatever the gap setting, so the centre never has
        // holes.
        if (d < HUB_RADIUS) return true;                  // orta plak
        return pieceOf(dx, dz) >= 0;                      // dilim üzerinde mi
    }

    /** Dilim indeksi (0..7); dilimler arasındaki boşluktaysa -1. */
    private static int pieceOf(double dx, double dz) {
        // Each gap is a strip of full width gap(), centred on one of the rays at 22.5° + k·45°.
        double half = gap() / 2.0;
        for (int k = 0; k < 8; k++) {
            double a = (k + 0.5) * (Math.PI / 4.0);
            double ux = Math.cos(a), uz = Math.sin(a);
            // The dot product keeps the test on the ray's own half-line, not the opposite side;
            // the cross term is the perpendicular distance to the ray. With gap 2, point (10, 4)
            // is about 0.13 from the 22.5° ray, so it falls in a gap.
            if (dx * ux + dz * uz > 0 && Math.abs(dx * uz - dz * ux) <= half) return -1;
        }
        double ang = Math.atan2(dz, dx);
        if (ang < 0) ang += Math.PI * 2;
        // Shifting by π/8 centres sector k on angle k·45°. For (10, 1) at ≈5.7°, (0.10 +
        // 0.39)/0.785 ≈ 0.63 gives 0. An angle near 350° yields 8, which % 8 wraps to 0.
        return (int) Math.floor((ang + Math.PI / 8.0) / (Math.PI / 4.0)) % 8;
    }

    /** En yakın yürünebilir dilim konumu. */
    public static double[] nearestPlatformOffset(double dx, double dz) {
        double extent = radius() - 3.0;
        double d = Math.hypot(dx, dz);
        // A point already on a slice, outside the hub and no further out than radius − 3, is
        // returned unchanged.
        if (d >= HUB_RADIUS && d <= extent && pieceOf(dx, dz) >= 0) return new double[]{dx, dz};
        // En yakın dilimin orta çizgisine, orta plağın dışına taşı.
        double a = Math.atan2(dz, dx);
        if (a < 0) a += Math.PI * 2;
        int k = (int) Math.floor((a + Math.PI / 8.0) / (Math.PI / 4.0)) % 8;
        double sa = k * (Math.PI / 4.0);
        // Example with radius 20: (2, 1) lies inside the hub at ≈26.6°, so k = 1 (45°). The
        // distance is raised to 6.5, giving about (4.6, 4.6).
        double rr = Math.max(6.5, Math.min(d, extent));
        return new double[]{Math.cos(sa) * rr, Math.sin(sa) * rr};
    }

    /** Orta plak camgöbeği; dilimler sırayla açık mavi ve beyaz. */
    private static BlockState platformBlock(int dx, int dz) {
        double d = Math.hypot(dx, dz);
        if (d < HUB_RADIUS) {
            return Blocks.CYAN_STAINED_GLASS.defaultBlockState();
        }
        // A gap result of −1 maps to slice 0. build only calls this for cells that isPlatform
        // accepts, so even slices are light blue and odd slices white.
        int k = Math.max(0, pieceOf(dx, dz));
        return (k % 2 == 0 ? Blocks.LIGHT_BLUE_STAINED_GLASS : Blocks.WHITE_STAINED_GLASS).defaultBlockState();
    }

    /** Bizim cam paletimiz — söküm yalnızca bu blokları kaldırır. */
    private static boolean isCloud(BlockState st) {
        // This covers every colour that platformBlock and cloudBlock place, so exists can detect
        // any part of the arena and remove can clear all of it.
        return st.is(Blocks.WHITE_STAINED_GLASS) || st.is(Blocks.LIGHT_BLUE_STAINED_GLASS)
                || st.is(Blocks.CYAN_STAINED_GLASS) || st.is(Blocks.LIGHT_GRAY_STAINED_GLASS)
                || st.is(Blocks.PINK_STAINED_GLASS);
    }

    /** Deterministik konum hash'i. */
    private static int mix(int x, int z, int salt) {
        // The mix is deterministic, so build and remove derive identical cloud shapes for the same
        // offsets; int overflow simply wraps.
        int h = x * 73856093 ^ z * 19349663 ^ salt * 83492791;
        h ^= h >>> 13; h *= 0x5bd1e995; h ^= h >>> 15;
        return h;
    }

    /** Bulut halkasının yüksekliği: [r, r+CLOUD_WIDTH) bandında, içte 3 blok,
        dışa doğru hash'e bağlı olarak alçalır. */
    private static int cloudHeight(int dx, int dz, int r) {
        double d = Math.hypot(dx, dz);
        // A zero height means the cell is not part of the wall, so the row loops in build and
        // remove do nothing for it.
        if (d < r || d >= r + CLOUD_WIDTH) return 0;
        if (d < r + 1.0) return 3;
        // The unsigned shift keeps the value non-negative, so lump is 0–2. floorDiv groups each
        // 2×2 cell block the same way on negative offsets.
        int lump = (mix(Math.floorDiv(dx, 2), Math.floorDiv(dz, 2), 7) >>> 4) % 3; // 2x2 hücre başına tepe
        // Example with r = 22: at d = 23.5 the height is 1 + lump (1–3); at d = 24.6 it is lump
        // (0–2). The result is then clamped to 0–3.
        int h = 1 + lump - (int) ((d - (r + 1.0)) / 1.0);
        return Math.max(0, Math.min(3, h));
    }

    /** Çoğunlukla beyaz, arada açık mavi, açık gri ve pembe. */
    private static BlockState cloudBlock(int dx, int dz, int row) {
        // v lies in 0–99: below 55 gives white, 55–79 light blue, 80–91 light gray, 92–99 pink.
        // Including the row in the salt lets each layer pick its colour independently.
        int v = Math.floorMod(mix(dx, dz, row + 31) >>> 3, 100);
        Block b = v < 55 ? Blocks.WHITE_STAINED_GLASS
                : v < 80 ? Blocks.LIGHT_BLUE_STAINED_GLASS
                : v < 92 ? Blocks.LIGHT_GRAY_STAINED_GLASS : Blocks.PINK_STAINED_GLASS;
        return b.defaultBlockState();
    }

    /** Bulut halkasını ve platformu yalnızca boş (hava) hücrelere kurar. */
    public static void build(ServerLevel level, BlockPos base, ListTag backup) {
        int r = radius();
        BlockPos.MutableBlockPos pos = new BlockPos.MutableBlockPos();
        // The wall starts at r + 2, and the scan square extends one block past the wall's outer
        // edge at rt + 3.
        int rt = r + CLOUD_OFFSET, span = rt + (int) Math.ceil(CLOUD_WIDTH) + 1;
        for (int dx = -span; dx <= span; dx++) {
            for (int dz = -span; dz <= span; dz++) {
                int h = cloudHeight(dx, dz, rt);
                // Rows stack upward from the platform layer base−1, so row 0 shares its Y with the
                // platform.
                for (int row = 0; row < h; row++) {
                    pos.set(base.getX() + dx, base.getY() - 1 + row, base.getZ() + dz);
                    // Unloaded cells and any non-air block are skipped, so existing terrain or
                    // builds are never overwritten.
                    if (!level.hasChunkAt(pos) || !level.getBlockState(pos).isAir()) continue;
                    level.setBlock(pos, cloudBlock(dx, dz, row), Block.UPDATE_CLIENTS);
                }
            }
        }
        // Yürünebilir platform tabanın bir altındaki katmana (by-1) dökülür.
        for (int dx = -r; dx <= r; dx++) {
            // The platform ends below r and the wall starts at r + 2, so the two passes never
            // compete for a cell.
            for (int dz = -r; dz <= r; dz++) {
                if (!isPlatform(dx, dz)) continue;
                pos.set(base.getX() + dx, base.getY() - 1, base.getZ() + dz);
                if (!level.hasChunkAt(pos) || !level.getBlockState(pos).isAir()) continue;
                level.setBlock(pos, platformBlock(dx, dz), Block.UPDATE_CLIENTS);
            }
        }
    }

    /** Platformu ve bulut halkasını söker; yalnızca bizim cam paletimize dokunur. */
    public static void remove(ServerLevel level, BlockPos base, ListTag backup) {
        int r = radius();
        BlockPos.MutableBlockPos fp = new BlockPos.MutableBlockPos();
        int rt = r + CLOUD_OFFSET, span = rt + (int) Math.ceil(CLOUD_WIDTH) + 1;
        for (int dx = -span; dx <= span; dx++) {
            for (int dz = -span; dz <= span; dz++) {
                int h = cloudHeight(dx, dz, rt);
                for (int row = 0; row < h; row++) {
                    fp.set(base.getX() + dx, base.getY() - 1 + row, base.getZ() + dz);
                    // Only palette glass is cleared; any other block in the wall cells stays.
                    if (!level.hasChunkAt(fp) || !isCloud(level.getBlockState(fp))) continue;
                    level.setBlock(fp, Blocks.AIR.defaultBlockState(), Block.UPDATE_CLIENTS);
                }
            }
        }
        // This pass mirrors the platform pass of build over the same isPlatform cells.
        for (int dx = -r; dx <= r; dx++) {
            for (int dz = -r; dz <= r; dz++) {
                if (!isPlatform(dx, dz)) continue;
                fp.set(base.getX() + dx, base.getY() - 1, base.getZ() + dz);
                if (!level.hasChunkAt(fp) || !isCloud(level.getBlockState(fp))) continue;
                level.setBlock(fp, Blocks.AIR.defaultBlockState(), Block.UPDATE_CLIENTS);
            }
        }
        // Platform kenarına bitişik (ofsetsiz) bulut bandını da temizler.
        span = r + (int) Math.ceil(CLOUD_WIDTH) + 1;
        BlockPos.MutableBlockPos pos = new BlockPos.MutableBlockPos();
        // The third pass applies the wall shape starting right at r, with no CLOUD_OFFSET,
        // covering the band between the platform edge and the offset wall.
        for (int dx = -span; dx <= span; dx++) {
            for (int dz = -span; dz <= span; dz++) {
                int h = cloudHeight(dx, dz, r);
                for (int row = 0; row < h; row++) {
                    pos.set(base.getX() + dx, base.getY() - 1 + row, base.getZ() + dz);
                    if (!level.hasChunkAt(pos) || !isCloud(level.getBlockState(pos))) continue;
                    level.setBlock(pos, Blocks.AIR.defaultBlockState(), Block.UPDATE_CLIENTS);
                }
            }
        }
    }

    public static boolean snap(Player p, BlockPos base) {
        return false;
    }

    /** Orta gölün çevresinde dönen su sıçraması ve kabarcık parçacıkları. */
    public static void render(ServerLevel level, BlockPos base, int clock) {
        // centerX/centerZ give the block centre of the base column, which is the pond centre.
        double cx = MilkyWhaleField.centerX(base), cz = MilkyWhaleField.centerZ(base);
        double y = base.getY() + 0.08;
        // Each tick advances the ring by 0.06 rad, so a full turn takes about 105 ticks.
        double spin = clock * 0.03;
        // Göl kenarında 12 noktalı dönen halka.
        for (int i = 0; i < 12; i++) {
            double a = i * (Math.PI / 6.0) + spin * 2.0;
            level.sendParticles(ParticleTypes.SPLASH,
                    cx + Math.cos(a) * POND_RADIUS, y + 0.1, cz + Math.sin(a) * POND_RADIUS, 1, 0, 0.1, 0, 0);
        }
        // Three pops are scattered ±1.5 blocks around the pond centre each call.
        level.sendParticles(ParticleTypes.BUBBLE_POP, cx, y + 0.1, cz, 3, 1.5, 0.1, 1.5, 0);
    }
}
