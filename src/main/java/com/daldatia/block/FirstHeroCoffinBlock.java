/*
 * A block that, when used with the complete rune, asks the Black encounter code to summon at its
 * position on the server and tells the player on the action bar when the summon is refused. Other
 * held items fall through to the default block interaction, and the client side only reports
 * success without doing anything.
 */
package com.daldatia.block;

import com.daldatia.entity.boss.black.BlackEncounters;
import com.daldatia.registry.ModItems;

import net.minecraft.core.BlockPos;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.ItemInteractionResult;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.BlockGetter;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.StateDefinition;
import net.minecraft.world.level.block.state.properties.BooleanProperty;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.shapes.CollisionContext;
import net.minecraft.world.phys.shapes.VoxelShape;

/**
 * <h1>First hero's coffin</h1>
 * Using the complete rune on this block tries to summon Black through
 * {@link BlackEncounters#trySummon}; when the summon is refused, the player is told why.
 */
public class FirstHeroCoffinBlock extends Block {

    /**
     * Block-state flag registered in the state definition and defaulting to false; nothing in this
     * class sets it to true.
     */
    public static final BooleanProperty OPENED = BooleanProperty.create("opened");

    /**
     * Full-width footprint one pixel short of a full block: 16 by 15 by 16 pixels.
     */
    private static final VoxelShape SHAPE = Block.box(0F, 0F, 0F, 16F, 15F, 16F);

    public FirstHeroCoffinBlock(BlockBehaviour.Properties properties) {
        super(properties);
        // The default state has the coffin closed.
        registerDefaultState(stateDefinition.any().setValue(OPENED, false));
    }

    @Override
    protected void createBlockStateDefinition(StateDefinition.Builder<Block, BlockState> builder) {
        builder.add(OPENED);
    }

    @Override
    protected VoxelShape getShape(BlockState state, BlockGetter level, BlockPos pos, CollisionContext context) {
        return SHAPE;
    }

    @Override
    protected ItemInteractionResult useItemOn(ItemStack stack, BlockState state, Level level, BlockPos pos,
            Player player, InteractionHand hand, BlockHitResult hit) {
        // Only the complete rune triggers a summon; any other stack lets the default block use
        // run.
        if (!stack.is(ModItems.COMPLETE_RUNE.get())) {
            return ItemInteractionResult.PASS_TO_DEFAULT_BLOCK_INTERACTION;
        }
        // Summoning needs the server level and a server player. On the client, sidedSuccess(true)
        // yields SUCCESS, so the hand swings. A server call without those types returns CONSUME.
        if (level.isClientSide() || !(level instanceof ServerLevel serverLevel)
                || !(player instanceof ServerPlayer serverPlayer)) {
            return ItemInteractionResult.sidedSuccess(level.isClientSide());
        }
        // The summon outcome picks the message; the translated text shows on the action bar
        // because the overlay flag is true.
        BlackEncounters.SummonResult result = BlackEncounters.trySummon(serverLevel, pos);
        switch (result) {
            case OK -> { /* A successful summon needs no message. */ }
            case BUSY -> serverPlayer.displayClientMessage(
                    Component.translatable("message.daldatia.black.busy"), true);
            case NO_SPACE -> serverPlayer.displayClientMessage(
                    Component.translatable("message.daldatia.black.no_space"), true);
            case PEACEFUL -> serverPlayer.displayClientMessage(
                    Component.translatable("message.daldatia.black.peaceful"), true);
            // Any other result constant falls back to the generic failure message.
            default -> serverPlayer.displayClientMessage(
                    Component.translatable("message.daldatia.black.failed"), true);
        }
        // Returns CONSUME on the server whatever the outcome; the held stack is never shrunk here.
        return ItemInteractionResult.sidedSuccess(false);
    }
}
