// Stand-in for the host's net.minecraft.world.level.LevelAccessor.
package net.minecraft.world.level;

import net.minecraft.core.BlockPos;
import net.minecraft.server.MinecraftServer;
import net.minecraft.util.RandomSource;
import net.minecraft.world.Difficulty;

public interface LevelAccessor extends BlockGetter {
    Difficulty getDifficulty();

    RandomSource getRandom();

    long dayTime();

    MinecraftServer getServer();

    boolean canSeeSky(BlockPos pos);
}
