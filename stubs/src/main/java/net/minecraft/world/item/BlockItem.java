// Stand-in for the host's net.minecraft.world.item.BlockItem.
package net.minecraft.world.item;

import net.minecraft.world.level.block.Block;

public class BlockItem extends Item {
    private final Block block;

    public BlockItem(Block block, Properties properties) {
        super(properties);
        this.block = block;
    }

    /** Places the block against the clicked face when that space is free. */
    @Override
    public net.minecraft.world.InteractionResult useOn(net.minecraft.world.item.context.UseOnContext context) {
        net.minecraft.world.level.Level level = context.getLevel();
        net.minecraft.core.BlockPos pos = context.getClickedPos().relative(context.getClickedFace());
        // Only air beside the face takes the block's default state, while the game also fills
        // replaceable blocks and asks the block for its placement state.
        if (!level.getBlockState(pos).isAir() || !level.setBlock(pos, block.defaultBlockState(), Block.UPDATE_ALL)) {
            return net.minecraft.world.InteractionResult.FAIL;
        }
        if (context.getPlayer() == null || !context.getPlayer().getAbilities().instabuild) {
            context.getItemInHand().shrink(1);
        }
        return net.minecraft.world.InteractionResult.sidedSuccess(level.isClientSide());
    }
}
