package com.daldatia.block;

import com.daldatia.block.entity.MoonAltarBlockEntity;
import com.daldatia.entity.boss.luna.LunaEncounters;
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
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.BlockHitResult;

/**
 * <h1>달의 제단 (Moon altar)</h1>
 * Using the moon rune on this block summons Luna through {@link LunaEncounters#trySummon}, with
 * the altar as the fight's anchor. The rune is spent on a summon; an aborted fight puts it back
 * on the arena, and Luna drops it again when she falls.
 */
public class MoonAltarBlock extends Block implements EntityBlock {

    public MoonAltarBlock(BlockBehaviour.Properties properties) {
        super(properties);
    }

    /** MoonAltarRenderer draws the altar, so the block itself has no baked model. */
    @Override
    protected RenderShape getRenderShape(BlockState state) {
        return RenderShape.ENTITYBLOCK_ANIMATED;
    }

    @Override
    public BlockEntity newBlockEntity(BlockPos pos, BlockState state) {
        return new MoonAltarBlockEntity(pos, state);
    }

    @Override
    protected ItemInteractionResult useItemOn(ItemStack stack, BlockState state, Level level, BlockPos pos,
            Player player, InteractionHand hand, BlockHitResult hit) {
        // Any other item falls back to the default block interaction.
        if (!stack.is(ModItems.MOON_RUNE.get())) {
            return ItemInteractionResult.PASS_TO_DEFAULT_BLOCK_INTERACTION;
        }
        if (level.isClientSide() || !(level instanceof ServerLevel serverLevel)
                || !(player instanceof ServerPlayer serverPlayer)) {
            return ItemInteractionResult.sidedSuccess(level.isClientSide());
        }
        // Luna stands one block above her anchor, so the altar itself is the anchor, as the
        // clicked floor block is for her spawn egg.
        LunaEncounters.SummonResult result = LunaEncounters.trySummon(serverLevel, pos);
        if (result == LunaEncounters.SummonResult.OK) {
            // Creative players keep the rune.
            if (!player.getAbilities().instabuild) {
                stack.shrink(1);
            }
            return ItemInteractionResult.sidedSuccess(false);
        }
        // The same action-bar messages as the spawn egg; results without their own key get the
        // generic one.
        String messageKey = switch (result) {
            case BUSY -> "message.daldatia.luna.busy";
            case NO_SPACE -> "message.daldatia.luna.no_space";
            case PEACEFUL -> "message.daldatia.luna.peaceful";
            default -> "message.daldatia.luna.failed";
        };
        serverPlayer.displayClientMessage(Component.translatable(messageKey), true);
        // A refusal keeps the rune but still counts as handled.
        return ItemInteractionResult.sidedSuccess(false);
    }
}
