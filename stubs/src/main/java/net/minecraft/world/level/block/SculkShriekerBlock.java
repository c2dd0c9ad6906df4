// Stand-in for the host's net.minecraft.world.level.block.SculkShriekerBlock.
package net.minecraft.world.level.block;

import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.StateDefinition;
import net.minecraft.world.level.block.state.properties.BooleanProperty;

public class SculkShriekerBlock extends Block implements EntityBlock {
    public static final BooleanProperty CAN_SUMMON = BooleanProperty.create("can_summon");
    /** The shrieker's block entity, by which the level's block entity list finds it. */
    private static final net.minecraft.world.level.block.entity.BlockEntityType<net.minecraft.world.level.block.entity.BlockEntity> BLOCK_ENTITY =
            net.minecraft.world.level.block.entity.BlockEntityType.Builder.<net.minecraft.world.level.block.entity.BlockEntity>of(
                    (pos, state) -> new net.minecraft.world.level.block.entity.BlockEntity(SculkShriekerBlock.BLOCK_ENTITY, pos, state) {
                    }).build(null);

    public SculkShriekerBlock(Properties properties) {
        super(properties);
    }

    @Override
    protected void createBlockStateDefinition(StateDefinition.Builder<Block, BlockState> builder) {
        // Only CAN_SUMMON is defined; Minecraft's shrieker also has shrieking and waterlogged
        // properties.
        builder.add(CAN_SUMMON);
    }

    @Override
    public net.minecraft.world.level.block.entity.BlockEntity newBlockEntity(net.minecraft.core.BlockPos pos, BlockState state) {
        return new net.minecraft.world.level.block.entity.BlockEntity(BLOCK_ENTITY, pos, state) {
        };
    }
}
