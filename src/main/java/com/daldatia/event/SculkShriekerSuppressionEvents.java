/*
 * Every 20 game ticks on each server level, this collects every living DaldaTiaEntity and, for
 * each one, turns off the can_summon state of sculk shriekers in a 64-block horizontal square
 * around it. onLevelTick gathers the bosses and calls suppress once per boss. suppress reads only
 * block entities in chunks that are already loaded, collects matching positions, then rewrites
 * them in a second pass. Nothing is kept between ticks, so a shrieker placed or reset later is
 * caught at the next interval.
 */
package com.daldatia.event;

import com.daldatia.entity.DaldaTiaEntity;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.level.block.SculkShriekerBlock;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.chunk.LevelChunk;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.event.tick.LevelTickEvent;

/**
 * 在 The Decay 周边 {@value #RADIUS} 格内，定期关闭 Sculk Shrieker 的 can_summon，
 * 使其无法召唤 Warden。通过已加载区块的 BlockEntity 列表查找，
 * 不逐个扫描方块。
 */
@EventBusSubscriber(modid = "daldatia")
public final class SculkShriekerSuppressionEvents {

    /**
     * Measured on X and Z only; Y is never checked, so shriekers at any height inside the square
     * are affected.
     */
    private static final int RADIUS = 64;
    /**
     * Ticks between scans, so at the normal tick rate the work runs about once per second.
     */
    private static final int INTERVAL = 20;

    private SculkShriekerSuppressionEvents() {}

    @SubscribeEvent
    public static void onLevelTick(LevelTickEvent.Post event) {
        if (!(event.getLevel() instanceof ServerLevel level)) return;
        // The modulo lets only game times 0, 20, 40 and so on through.
        if (level.getGameTime() % INTERVAL != 0) return;

        List<DaldaTiaEntity> bosses = new ArrayList<>();
        for (Entity entity : level.getAllEntities()) {
            if (entity instanceof DaldaTiaEntity decay && decay.isAlive()) {
                bosses.add(decay);
            }
        }
        // With no living boss loaded, the tick ends before any chunk lookup.
        if (bosses.isEmpty()) return;

        for (DaldaTiaEntity boss : bosses) {
            suppress(level, boss.blockPosition());
        }
    }

    private static void suppress(ServerLevel level, BlockPos center) {
        // Shifting right by 4 turns block coordinates into chunk coordinates and floors negatives,
        // e.g. x = -70 gives (-134) >> 4 = -9 and (-6) >> 4 = -1, so chunks -9 to -1.
        int minCx = (center.getX() - RADIUS) >> 4;
        int maxCx = (center.getX() + RADIUS) >> 4;
        int minCz = (center.getZ() - RADIUS) >> 4;
        int maxCz = (center.getZ() + RADIUS) >> 4;

        List<BlockPos> targets = new ArrayList<>();

        for (int cx = minCx; cx <= maxCx; cx++) {
            for (int cz = minCz; cz <= maxCz; cz++) {
                // getChunkNow returns only chunks already loaded, so the scan never loads or
                // generates chunks and skips the rest.
                LevelChunk chunk = level.getChunkSource().getChunkNow(cx, cz);
                if (chunk == null) continue;
                for (BlockEntity be : new ArrayList<>(chunk.getBlockEntities().values())) {
                    BlockPos pos = be.getBlockPos();
                    // Edge chunks hold blocks outside the square, so each position is checked
                    // again against RADIUS per axis.
                    if (Math.abs(pos.getX() - center.getX()) > RADIUS
                            || Math.abs(pos.getZ() - center.getZ()) > RADIUS) continue;
                    BlockState state = be.getBlockState();
                    // Shriekers whose CAN_SUMMON is already false are not collected, so they get
                    // no needless block update.
                    if (state.getBlock() instanceof SculkShriekerBlock
                            && state.getValue(SculkShriekerBlock.CAN_SUMMON)) {
                        targets.add(pos);
                    }
                }
            }
        }

        for (BlockPos pos : targets) {
            // The state is read again and the block checked again, so a position whose block
            // changed since it was collected is left alone.
            BlockState state = level.getBlockState(pos);
            if (state.getBlock() instanceof SculkShriekerBlock) {
                level.setBlock(pos, state.setValue(SculkShriekerBlock.CAN_SUMMON, false), 3);
            }
        }
    }
}
