package com.daldatia.item;

import com.daldatia.entity.sylvaneth.SilverbloodSpearEntity;
import com.daldatia.registry.ModEntities;
import com.daldatia.registry.ModItems;

import java.util.UUID;

import net.minecraft.core.component.DataComponents;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.stats.Stats;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResultHolder;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.component.CustomData;
import net.minecraft.world.level.Level;

/**
 * The Silverblood Spear as an item - what a player holds after pulling a spear out of the
 * ground during the Silverblood fight ({@link SilverbloodSpearEntity}).
 *
 * <p>The stack remembers which Silverblood dropped it. Right-click with the main hand throws it
 * as a {@link SilverbloodSpearEntity} along the player's aim; the throw always uses up the
 * stack, creative included, because a spear is a piece of the fight, not loot. A player holds
 * at most one spear; the ground spear checks {@link #countHeld} before handing one out.
 */
public class SilverbloodSpearItem extends Item {

    /**
     * Custom-data key holding the owning boss's UUID. Renaming it drops the owner from spears
     * already held.
     */
    private static final String BOSS_KEY = "SilverbloodBoss";

    public SilverbloodSpearItem(Item.Properties properties) {
        super(properties);
    }

    /** A spear stack tagged with its boss. A null boss gives an untagged spear. */
    public static ItemStack create(UUID bossId) {
        ItemStack stack = new ItemStack(ModItems.SILVERBLOOD_SPEAR.get());
        if (bossId != null) {
            CustomData.update(DataComponents.CUSTOM_DATA, stack, tag -> tag.putUUID(BOSS_KEY, bossId));
        }
        return stack;
    }

    /** The boss that dropped this spear, or null for an untagged one. */
    public static UUID getBossId(ItemStack stack) {
        CompoundTag tag = stack.getOrDefault(DataComponents.CUSTOM_DATA, CustomData.EMPTY).copyTag();
        return tag.hasUUID(BOSS_KEY) ? tag.getUUID(BOSS_KEY) : null;
    }

    /** How many spears the player carries, counting every inventory slot, armor and off hand. */
    public static int countHeld(Player player) {
        Inventory inventory = player.getInventory();
        int count = 0;
        for (int i = 0; i < inventory.getContainerSize(); i++) {
            ItemStack stack = inventory.getItem(i);
            if (stack.getItem() instanceof SilverbloodSpearItem) {
                count += stack.getCount();
            }
        }
        return count;
    }

    @Override
    public InteractionResultHolder<ItemStack> use(Level level, Player player, InteractionHand hand) {
        ItemStack stack = player.getItemInHand(hand);
        // Like picking it up, throwing is a main-hand action.
        if (hand != InteractionHand.MAIN_HAND) {
            return InteractionResultHolder.fail(stack);
        }
        if (level.isClientSide || !(level instanceof ServerLevel server) || !(player instanceof ServerPlayer sp)) {
            return InteractionResultHolder.sidedSuccess(stack, level.isClientSide);
        }
        SilverbloodSpearEntity spear = ModEntities.SILVERBLOOD_SPEAR.get().create(server);
        if (spear == null) {
            return InteractionResultHolder.fail(stack);
        }
        spear.launch(sp, getBossId(stack));
        server.addFreshEntity(spear);
        server.playSound(null, sp.getX(), sp.getY(), sp.getZ(),
                SoundEvents.TRIDENT_THROW.value(), SoundSource.PLAYERS, 1.0F, 0.8F);
        sp.awardStat(Stats.ITEM_USED.get(this));
        sp.swing(hand, true);
        // The spear now lives as the entity: the held stack is gone.
        stack.shrink(1);
        return InteractionResultHolder.success(stack);
    }
}
