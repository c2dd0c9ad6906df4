package com.daldatia.block;

import com.daldatia.block.entity.StarSeaAltarBlockEntity;
import com.daldatia.entity.milkywhale.MilkyWhaleEntity;
import com.daldatia.registry.ModBlockEntities;
import com.daldatia.registry.ModItems;

import net.minecraft.core.BlockPos;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.ItemInteractionResult;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.EntityBlock;
import net.minecraft.world.level.block.RenderShape;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.entity.BlockEntityTicker;
import net.minecraft.world.level.block.entity.BlockEntityType;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.StateDefinition;
import net.minecraft.world.level.block.state.properties.BooleanProperty;
import net.minecraft.world.phys.BlockHitResult;

/**
 * <h1>별바다 제단 (Star sea altar)</h1>
 * Using the star sea heart on this block asks its {@link StarSeaAltarBlockEntity} to start the
 * Milky Whale fight. The block entity runs the whole fight on the server tick; this class only
 * hands it the heart, sends a player who uses it mid-fight back through the whale, and shows the
 * beam state.
 */
public class StarSeaAltarBlock extends Block implements EntityBlock {

    /**
     * True while a fight runs (the beam is up). Only the block entity sets it; the renderer reads
     * it to play the activation clip.
     */
    public static final BooleanProperty ACTIVE = BooleanProperty.create("active");

    public StarSeaAltarBlock(BlockBehaviour.Properties properties) {
        super(properties);
        registerDefaultState(stateDefinition.any().setValue(ACTIVE, false));
    }

    @Override
    protected void createBlockStateDefinition(StateDefinition.Builder<Block, BlockState> builder) {
        builder.add(ACTIVE);
    }

    /** StarSeaAltarRenderer draws the whole altar, so the block itself has no baked model. */
    @Override
    protected RenderShape getRenderShape(BlockState state) {
        return RenderShape.ENTITYBLOCK_ANIMATED;
    }

    @Override
    public BlockEntity newBlockEntity(BlockPos pos, BlockState state) {
        return new StarSeaAltarBlockEntity(pos, state);
    }

    /**
     * Server side only: the client keeps no fight state, it just follows ACTIVE through the
     * block state.
     */
    @Override
    public <T extends BlockEntity> BlockEntityTicker<T> getTicker(Level level, BlockState state,
            BlockEntityType<T> type) {
        if (level.isClientSide() || type != ModBlockEntities.STAR_SEA_ALTAR.get()) {
            return null;
        }
        return (tickLevel, pos, tickState, blockEntity) -> StarSeaAltarBlockEntity.serverTick(
                (ServerLevel) tickLevel, pos, tickState, (StarSeaAltarBlockEntity) blockEntity);
    }

    @Override
    protected ItemInteractionResult useItemOn(ItemStack stack, BlockState state, Level level, BlockPos pos,
            Player player, InteractionHand hand, BlockHitResult hit) {
        // Any other item falls back to the default block interaction, unless a fight runs: then
        // any hand may use the altar to get back onto the sky floor.
        if (!stack.is(ModItems.STAR_SEA_HEART.get())
                && !(level.getBlockEntity(pos) instanceof StarSeaAltarBlockEntity running && !running.isIdle())) {
            return ItemInteractionResult.PASS_TO_DEFAULT_BLOCK_INTERACTION;
        }
        if (level.isClientSide() || !(level instanceof ServerLevel serverLevel)
                || !(player instanceof ServerPlayer serverPlayer)
                || !(level.getBlockEntity(pos) instanceof StarSeaAltarBlockEntity altar)) {
            return ItemInteractionResult.sidedSuccess(level.isClientSide());
        }
        StarSeaAltarBlockEntity.SummonResult result = altar.trySummon(serverLevel);
        switch (result) {
            // 심장은 제단에 바쳐진다. 보스 처치 뒤 설정(milkyWhaleReturnHeartItem)에 따라 돌아온다.
            // Creative players keep theirs.
            case OK -> {
                if (!player.getAbilities().instabuild) {
                    stack.shrink(1);
                }
            }
            // In phase 2 the whale puts the player back onto its sky floor; otherwise the altar is
            // busy. Passing true shows the message on the action bar, not in chat.
            case BUSY -> {
                MilkyWhaleEntity whale = altar.findWhale(serverLevel);
                if (whale == null || !whale.getCombat().reenter(serverPlayer)) {
                    serverPlayer.displayClientMessage(
                            Component.translatable("message.daldatia.star_sea_altar.busy"), true);
                }
            }
            case NO_SPACE -> serverPlayer.displayClientMessage(
                    Component.translatable("message.daldatia.star_sea_altar.no_space"), true);
            case PEACEFUL -> serverPlayer.displayClientMessage(
                    Component.translatable("message.daldatia.star_sea_altar.peaceful"), true);
            default -> serverPlayer.displayClientMessage(
                    Component.translatable("message.daldatia.star_sea_altar.failed"), true);
        }
        // Refusals count as handled too, so no further interaction runs for this click.
        return ItemInteractionResult.sidedSuccess(false);
    }
}
