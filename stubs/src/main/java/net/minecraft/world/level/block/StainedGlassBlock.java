// Stand-in for the host's net.minecraft.world.level.block.StainedGlassBlock.
package net.minecraft.world.level.block;

public class StainedGlassBlock extends Block {
    public StainedGlassBlock(Properties properties) {
        super(properties);
    }
}
