/*
 * Stores a Wither Princess's UUID, health, optional owner and a non-negative bless cooldown in an
 * item stack's custom data through pack, and rebuilds the entity from that data when the stack is
 * used on a block. useOn works only on the server: it picks the target block, creates a fresh
 * entity, checks for collisions and for a loaded entity with the saved UUID, restores the state,
 * spawns it and swaps the stack for an empty bucket unless the player is in creative mode. The
 * tooltip reads the same custom data and shows the stored health as a whole number.
 */
package com.daldatia.item;

import com.daldatia.entity.princess.WitherPrincessEntity;
import com.daldatia.registry.ModEntities;
import com.daldatia.registry.ModItems;

import java.util.List;
import java.util.UUID;

import net.minecraft.core.BlockPos;
import net.minecraft.core.component.DataComponents;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.item.TooltipFlag;
import net.minecraft.world.item.component.CustomData;
import net.minecraft.world.item.context.UseOnContext;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.gameevent.GameEvent;

/**
 * Verpackt eine Wither Princess samt Lebensenergie, Besitzer und Segen-Cooldown
 * in einen Eimer. Rechtsklick auf einen Block setzt sie wieder ab.
 */
public class PrincessBucketItem extends Item {

    public PrincessBucketItem(Properties properties) {
        super(properties);
    }

    /** Verpackt eine Princess samt Lebensenergie, Besitzer und Segen-Cooldown. */
    public static ItemStack pack(WitherPrincessEntity princess, long bless) {
        // Each call builds a new single bucket stack, and the keys written here must match the
        // ones useOn and appendHoverText read.
        ItemStack stack = new ItemStack(ModItems.WITHER_PRINCESS_BUCKET.get());
        CompoundTag tag = new CompoundTag();
        tag.putUUID("PetId", princess.getUUID());
        tag.putFloat("Health", princess.getHealth());
        // Negative cooldowns are clamped, so -40 is stored as 0 while 120 stays 120.
        tag.putLong("BlessCooldown", Math.max(0L, bless));
        // The Owner key is written only for owned princesses, so useOn's hasUUID check yields a
        // null owner for the others.
        if (princess.getOwnerUUID() != null) {
            tag.putUUID("Owner", princess.getOwnerUUID());
        }
        stack.set(DataComponents.CUSTOM_DATA, CustomData.of(tag));
        return stack;
    }

    @Override
    public InteractionResult useOn(UseOnContext context) {
        Level level = context.getLevel();
        if (level.isClientSide) {
            // The client only reports success, and spawning and the stack swap happen in the
            // server branch below.
            return InteractionResult.sidedSuccess(true);
        }
        Player player = context.getPlayer();
        BlockPos clicked = context.getClickedPos();
        // Example: clicking the top face of a solid block at (0,64,0) places the princess at
        // (0,65,0), while clicking a block with an empty collision shape places her inside that
        // block.
        BlockState state = level.getBlockState(clicked);
        // Wie der Eimer: ins Loch, sonst an der getroffenen Flaeche absetzen.
        BlockPos pos = state.getCollisionShape(level, clicked).isEmpty()
                ? clicked : clicked.relative(context.getClickedFace());
        // create can return null, and then the bucket stays unchanged.
        WitherPrincessEntity princess = ModEntities.WITHER_PRINCESS.get().create(level);
        if (princess == null) {
            return InteractionResult.FAIL;
        }
        // A stack without custom data reads as an empty tag, so every later lookup falls back to
        // its default.
        CompoundTag tag = context.getItemInHand()
                .getOrDefault(DataComponents.CUSTOM_DATA, CustomData.EMPTY).copyTag();
        // Centres her on the block and turns her to face the player by adding 180 degrees to the
        // player's yaw, with yaw 0 when there is no player.
        princess.moveTo(pos.getX() + 0.5, pos.getY(), pos.getZ() + 0.5,
                player != null ? player.getYRot() + 180.0F : 0.0F, 0.0F);
        // The collision check runs before the UUID and state are restored, so a blocked spot fails
        // early and keeps the bucket.
        if (!level.noCollision(princess)) {
            return InteractionResult.FAIL;
        }
        UUID owner = tag.hasUUID("Owner") ? tag.getUUID("Owner") : null;
        // Lebt schon eine Instanz mit der gespeicherten UUID, wird nichts abgesetzt;
        // sonst uebernimmt die neue Princess die alte UUID.
        if (tag.hasUUID("PetId")) {
            if (level instanceof ServerLevel sl && sl.getEntity(tag.getUUID("PetId")) != null) {
                return InteractionResult.FAIL;
            }
            // The UUID is set before addFreshEntity, so the spawned princess keeps the identity
            // pack recorded.
            princess.setUUID(tag.getUUID("PetId"));
        }
        // -1 is passed when no health was stored, and a missing BlessCooldown reads as 0.
        princess.restoreFromBucket(
                tag.contains("Health") ? tag.getFloat("Health") : -1.0F,
                owner, tag.getLong("BlessCooldown"));
        // If the level rejects the entity, no sound plays and the filled bucket is kept.
        if (!level.addFreshEntity(princess)) {
            return InteractionResult.FAIL;
        }
        level.playSound(null, pos, SoundEvents.BUCKET_EMPTY_FISH, SoundSource.NEUTRAL, 1.0F, 1.0F);
        level.gameEvent(player, GameEvent.ENTITY_PLACE, pos);
        // Creative players keep the filled bucket, and everyone else gets an empty bucket in the
        // same hand.
        if (player != null && !player.getAbilities().instabuild) {
            player.setItemInHand(context.getHand(), new ItemStack(Items.BUCKET));
        }
        return InteractionResult.sidedSuccess(false);
    }

    @Override
    public void appendHoverText(ItemStack stack, TooltipContext context,
                                List<Component> tooltip, TooltipFlag flag) {
        CompoundTag tag = stack.getOrDefault(DataComponents.CUSTOM_DATA, CustomData.EMPTY).copyTag();
        // The line appears only when Health was stored, and %.0f rounds half-up, so 19.6 shows as
        // 20 and 7.4 as 7.
        if (tag.contains("Health")) {
            tooltip.add(Component.translatable("item.daldatia.wither_princess_bucket.health",
                    String.format("%.0f", tag.getFloat("Health"))));
        }
    }
}
