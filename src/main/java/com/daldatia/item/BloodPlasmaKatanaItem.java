/*
 * A diamond-tier sword with fixed main-hand attack modifiers and a per-player mark counter kept in
 * the player's persistent data. getMarks and setMarks always keep the counter between 0 and
 * MAX_MARKS. Raising the counter is left to callers of setMarks. Using the sword spends all marks
 * to heal a share of maximum health equal to the mark count in percent. It then clears the marks,
 * starts a cooldown, plays a sound, shows particles and shows the new count.
 */
package com.daldatia.item;

import java.util.List;

import net.minecraft.ChatFormatting;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResultHolder;
import net.minecraft.world.entity.EquipmentSlotGroup;
import net.minecraft.world.entity.ai.attributes.AttributeModifier;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.SwordItem;
import net.minecraft.world.item.Tiers;
import net.minecraft.world.item.TooltipFlag;
import net.minecraft.world.item.component.ItemAttributeModifiers;
import net.minecraft.world.level.Level;

public class BloodPlasmaKatanaItem extends SwordItem {

    /**
     * Added to the player's base attack damage of 1, so the sword hits for 8.
     */
    public static final int ATTACK_DAMAGE_BONUS = 7;
    /**
     * With the player's base attack speed of 4, this gives 2.4 attacks per second.
     */
    public static final float ATTACK_SPEED_MODIFIER = -1.6F;
    /**
     * Caps the marks, and so the heal, at 20% of maximum health.
     */
    public static final int MAX_MARKS = 20;
    /**
     * 100 ticks is 5 seconds at the normal tick rate.
     */
    public static final int COOLDOWN_TICKS = 100;

    /**
     * Stored on the player, not on the stack, so marks stay with the player whichever katana is
     * held.
     */
    private static final String MARKS_KEY = "BloodPlasmaMarks";

    public BloodPlasmaKatanaItem(Item.Properties properties) {
        super(Tiers.DIAMOND, properties);
    }

    public static ItemAttributeModifiers createAttributes() {
        // Both modifiers apply only while the sword is in the main hand.
        return ItemAttributeModifiers.builder()
                .add(
                        Attributes.ATTACK_DAMAGE,
                        new AttributeModifier(
                                ResourceLocation.withDefaultNamespace("base_attack_damage"),
                                ATTACK_DAMAGE_BONUS,
                                AttributeModifier.Operation.ADD_VALUE
                        ),
                        EquipmentSlotGroup.MAINHAND
                )
                .add(
                        Attributes.ATTACK_SPEED,
                        new AttributeModifier(
                                ResourceLocation.withDefaultNamespace("base_attack_speed"),
                                ATTACK_SPEED_MODIFIER,
                                AttributeModifier.Operation.ADD_VALUE
                        ),
                        EquipmentSlotGroup.MAINHAND
                )
                .build();
    }

    public static int getMarks(Player player) {
        // Clamps on read: a missing key reads as 0, and a stored 35 reads as 20.
        return Math.max(0, Math.min(MAX_MARKS, player.getPersistentData().getInt(MARKS_KEY)));
    }

    public static void setMarks(Player player, int marks) {
        CompoundTag data = player.getPersistentData();
        int clamped = Math.max(0, Math.min(MAX_MARKS, marks));
        // A result of zero, including any negative input, removes the key instead of storing 0;
        // reading gives 0 either way.
        if (clamped <= 0) {
            data.remove(MARKS_KEY);
        } else {
            data.putInt(MARKS_KEY, clamped);
        }
    }

    public static void showMarks(Player player) {
        // The true flag sends it to the action bar as current marks over MAX_MARKS.
        player.displayClientMessage(
                Component.translatable("message.daldatia.plasma_marks", getMarks(player), MAX_MARKS)
                        .withStyle(ChatFormatting.DARK_RED),
                true
        );
    }

    @Override
    public InteractionResultHolder<ItemStack> use(Level level, Player player, InteractionHand hand) {
        ItemStack stack = player.getItemInHand(hand);

        // Checks run in this order: cooldown, marks, full health. Any of them failing returns fail
        // with nothing spent.
        if (player.getCooldowns().isOnCooldown(this)) {
            return InteractionResultHolder.fail(stack);
        }

        int marks = getMarks(player);
        if (marks <= 0) {
            return InteractionResultHolder.fail(stack);
        }

        if (player.getHealth() >= player.getMaxHealth()) {
            // The message is sent only from the server, while both sides return fail.
            if (!level.isClientSide) {
                player.displayClientMessage(
                        Component.translatable("message.daldatia.plasma_full"),
                        true
                );
            }
            return InteractionResultHolder.fail(stack);
        }

        // The client only swings and reports success; healing, mark reset and cooldown happen only
        // on the server.
        if (!(level instanceof ServerLevel server)) {
            player.swing(hand, true);
            return InteractionResultHolder.sidedSuccess(stack, level.isClientSide());
        }

        // Heal is max health × marks / 100, e.g. 20 maximum health and 15 marks heal 3.
        float heal = player.getMaxHealth() * marks / 100F;
        player.heal(heal);
        // Health is clamped in case heal leaves it above the maximum.
        if (player.getHealth() > player.getMaxHealth()) {
            player.setHealth(player.getMaxHealth());
        }
        // The whole stock is spent at once, and the cooldown blocks reuse for 100 ticks.
        setMarks(player, 0);
        player.getCooldowns().addCooldown(this, COOLDOWN_TICKS);

        server.playSound(
                null,
                player.getX(), player.getY(), player.getZ(),
                SoundEvents.AMETHYST_BLOCK_RESONATE,
                SoundSource.PLAYERS,
                1.2F, 0.7F
        );
        server.sendParticles(
                ParticleTypes.DAMAGE_INDICATOR,
                player.getX(), player.getY(0.6), player.getZ(),
                8, 0.4, 0.5, 0.4, 0.1
        );
        // The heart count is 2 + marks / 2, capped at 10: 5 marks give 4 hearts, 15 give 9, and 16
        // or more give 10.
        server.sendParticles(
                ParticleTypes.HEART,
                player.getX(), player.getY(0.9), player.getZ(),
                Math.min(10, 2 + marks / 2), 0.4, 0.5, 0.4, 0.0
        );
        // Runs after the reset, so it shows 0 marks.
        showMarks(player);

        player.swing(hand, true);
        return InteractionResultHolder.sidedSuccess(stack, level.isClientSide());
    }

    @Override
    public boolean isEnchantable(ItemStack stack) {
        // Only a single item can be enchanted, not a larger stack.
        return stack.getCount() == 1;
    }

    @Override
    public void appendHoverText(
            ItemStack stack,
            Item.TooltipContext context,
            List<Component> tooltip,
            TooltipFlag flag
    ) {
        // Three gray tooltip lines are added after the inherited ones.
        super.appendHoverText(stack, context, tooltip, flag);
        tooltip.add(Component.translatable("item.daldatia.blood_plasma_katana.tooltip1")
                .withStyle(ChatFormatting.GRAY));
        tooltip.add(Component.translatable("item.daldatia.blood_plasma_katana.tooltip2")
                .withStyle(ChatFormatting.GRAY));
        tooltip.add(Component.translatable("item.daldatia.blood_plasma_katana.tooltip3")
                .withStyle(ChatFormatting.GRAY));
    }
}
