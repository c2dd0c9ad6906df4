// Stand-in for the host's net.minecraft.world.level.LevelAccessor.
package net.minecraft.world.level;

import net.minecraft.core.BlockPos;

public interface LevelAccessor extends BlockGetter {
    long dayTime();

    boolean canSeeSky(BlockPos pos);
}
