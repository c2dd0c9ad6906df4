package com.daldatia.effect;

import net.minecraft.core.BlockPos;
import net.minecraft.tags.FluidTags;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.material.FluidState;
import net.minecraft.world.phys.Vec3;

/**
 * 용암 위 걷기.
 * 발 위치부터 3칸 아래까지 처음 만나는 용암의 바로 위가 용암이 아니고,
 * 플레이어가 그 표면 근처에 있으면 플레이어를 용암 표면 위에 세운다.
 */
public final class LavaWalk {
    private LavaWalk() {}

    public static void apply(Player player) {
        if (player.isSpectator() || player.getAbilities().flying || player.isPassenger()) return;
        if (player.isShiftKeyDown() || player.isFallFlying()) return; // 스니킹 자유 하강·엘리트라 글라이드 보호
        Vec3 motion = player.getDeltaMovement();
        if (motion.y > 0.05D) return; // 점프 상승 중에는 표면 스냅하지 않음

        Level level = player.level();
        BlockPos feet = player.blockPosition();
        // Checks the feet block and the three blocks below it, top down.
        for (int dy = 0; dy >= -3; dy--) {
            BlockPos pos = feet.offset(0, dy, 0);
            FluidState fluid = level.getFluidState(pos);
            if (fluid.is(FluidTags.LAVA)) {
                if (level.getFluidState(pos.above()).is(FluidTags.LAVA)) return; // 잠수 상태
                // A lower fluid height gives a lower surface.
                double surface = pos.getY() + fluid.getHeight(level, pos);
                double y = player.getY();
                // The window reaches 0.6 below the surface, plus this tick's fall speed, so fast
                // falls are still caught. For example, surface 64.9 and motion.y -0.5 give lowest
                // 63.8.
                double lowest = surface - 0.6D + Math.min(0.0D, motion.y);
                if (y <= surface + 0.1D && y >= lowest) {
                    player.setPos(player.getX(), surface, player.getZ());
                    player.setDeltaMovement(motion.x, 0.0D, motion.z);
                    player.setOnGround(true);
                    player.resetFallDistance();
                }
                return;
            }
            // Solid terrain or another fluid above any lava ends the search without snapping.
            if (!level.getBlockState(pos).getCollisionShape(level, pos).isEmpty()) return; // 단단한 지형 위
            if (!fluid.isEmpty()) return; // 물 등 다른 유체
        }
    }
}
