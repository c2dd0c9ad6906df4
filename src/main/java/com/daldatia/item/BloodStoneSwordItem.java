package com.daldatia.item;

import com.mojang.serialization.JsonOps;
import com.daldatia.config.DecayConfig;

import java.util.List;

import net.minecraft.ChatFormatting;
import net.minecraft.core.component.DataComponentType;
import net.minecraft.core.component.DataComponents;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResultHolder;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EquipmentSlotGroup;
import net.minecraft.world.entity.ai.attributes.AttributeModifier;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.SwordItem;
import net.minecraft.world.item.Tiers;
import net.minecraft.world.item.TooltipFlag;
import net.minecraft.world.item.component.CustomData;
import net.minecraft.world.item.component.ItemAttributeModifiers;
import net.minecraft.world.level.Level;

/**
 * The Blood-Stone Sword — a diamond-tier sword that switches <b>form</b> with
 * Shift+right-click. The form decides which blood-plasma skill a right-click fires:
 * <ul>
 *   <li><b>Redline</b> (default) — Laser Beam (10) / Dark Bullet.</li>
 *   <li><b>Breaker</b> — Armor Breaker (20): a blood wave that rips mob armor and
 *       Overloads the sword.</li>
 * </ul>
 * Overload buffs the sword and holds it in Redline until it expires.
 */
public class BloodStoneSwordItem extends SwordItem {

    /**
     * These values feed the attribute modifiers and also serve as the base for every skill's
     * damage, so changing them rescales all skills.
     */
    public static final float BASE_DAMAGE = 18.0F;
    public static final float BASE_SPEED = 1.1F;

    /** Overload strengthens the whole sword (every skill hits harder, swings faster). */
    public static final float OVERLOAD_DAMAGE = 24.0F;
    public static final float OVERLOAD_SPEED = 1.6F;

    /** Redline — the default form. */
    public static final int FORM_REDLINE = 0;
    /** Breaker form. Holds the Armor Breaker, which sets Overload. */
    public static final int FORM_BREAKER = 1;

    // --- server-side skill damage flag (armor break) ---
    /** Set while the Armor Breaker wave deals its damage. */
    public static boolean skillDamage = false;

    /**
     * These are custom-data keys stored on existing items. Renaming one drops that state from
     * saved stacks.
     */
    private static final String FORM_KEY = "BloodStoneForm";
    private static final String OVERLOAD_KEY = "BloodStoneOverload";
    private static final String OVERLOAD_UNTIL_KEY = "BloodStoneOverloadUntil";

    public BloodStoneSwordItem(Item.Properties properties) {
        super(Tiers.DIAMOND, properties);
    }

    /** Only enchantable as a single item. */
    @Override
    public boolean isEnchantable(ItemStack stack) {
        // A stacked sword cannot be enchanted.
        return stack.getCount() == 1;
    }

    /** Attributes for a given base damage/attack-speed. The damage entry is set to
     *  {@code attackDamage - 1} on top of the player's base of 1.0, and the speed
     *  entry to {@code attackSpeed - 4} on top of the base of 4.0. */
    public static ItemAttributeModifiers createAttributes(float attackDamage, float attackSpeed) {
        // Base values give +17 damage (18 in total) and -2.9 speed (1.1 in total). Overload gives
        // +23 and -2.4.
        return ItemAttributeModifiers.builder()
                .add(Attributes.ATTACK_DAMAGE, new AttributeModifier(
                                ResourceLocation.withDefaultNamespace("base_attack_damage"),
                                attackDamage - 1.0F, AttributeModifier.Operation.ADD_VALUE),
                        EquipmentSlotGroup.MAINHAND)
                .add(Attributes.ATTACK_SPEED, new AttributeModifier(
                                ResourceLocation.withDefaultNamespace("base_attack_speed"),
                                attackSpeed - 4.0F, AttributeModifier.Operation.ADD_VALUE),
                        EquipmentSlotGroup.MAINHAND)
                .build();
    }

    // ------------------------------------------------------------------
    //  Form (which skill the right-click fires)
    // ------------------------------------------------------------------

    private static CompoundTag data(ItemStack stack) {
        // The returned tag is a copy, so edits to it are not saved. All writes go through
        // CustomData.update.
        return stack.getOrDefault(DataComponents.CUSTOM_DATA, CustomData.EMPTY).copyTag();
    }

    public static int getForm(ItemStack stack) {
        // A missing key reads as 0, and any stored value other than 1 also reads as Redline.
        return data(stack).getInt(FORM_KEY) == FORM_BREAKER ? FORM_BREAKER : FORM_REDLINE;
    }

    /** Whether the sword is currently Overloaded (post-Armor-Breaker buffed form). */
    public static boolean isOverloaded(ItemStack stack) {
        return data(stack).getBoolean(OVERLOAD_KEY);
    }

    /** The form that actually fires/damages — Overload always forces Redline. */
    public static int effectiveForm(ItemStack stack) {
        return isOverloaded(stack) ? FORM_REDLINE : getForm(stack);
    }

    /**
     * Model-predicate value: 0 = Redline, 1 = Breaker, 2 = Overloaded. Overload takes
     * priority so its highlighted model shows (server-synced).
     */
    public static float displayForm(ItemStack stack) {
        if (isOverloaded(stack)) return 2.0F;
        return getForm(stack) == FORM_BREAKER ? 1.0F : 0.0F;
    }

    private static void setForm(ItemStack stack, int form) {
        CustomData.update(DataComponents.CUSTOM_DATA, stack,
                tag -> tag.putInt(FORM_KEY, form));
    }

    /** Start the Overload buff (server). Sticks the sword in Redline and swaps the
     *  attributes to the buffed values; {@link #inventoryTick} expires it on time. */
    public static void startOverload(ItemStack stack, long untilGameTime) {
        CustomData.update(DataComponents.CUSTOM_DATA, stack, tag -> {
            tag.putBoolean(OVERLOAD_KEY, true);
            tag.putLong(OVERLOAD_UNTIL_KEY, untilGameTime);
        });
        // The whole attribute component is replaced, not merged with any modifiers the stack held.
        stack.set(DataComponents.ATTRIBUTE_MODIFIERS, createAttributes(OVERLOAD_DAMAGE, OVERLOAD_SPEED));
    }

    /** Expire the Overload — remove the flag and restore the base attributes. */
    private static void endOverload(ItemStack stack) {
        CustomData.update(DataComponents.CUSTOM_DATA, stack, tag -> {
            tag.remove(OVERLOAD_KEY);
            tag.remove(OVERLOAD_UNTIL_KEY);
        });
        // The base values are written back regardless of what the stack held before Overload.
        stack.set(DataComponents.ATTRIBUTE_MODIFIERS, createAttributes(BASE_DAMAGE, BASE_SPEED));
    }

    /** The sword's current damage — the Overload value while overloaded, else the base value. */
    public static float currentDamage(ItemStack stack) {
        return isOverloaded(stack) ? OVERLOAD_DAMAGE : BASE_DAMAGE;
    }

    /**
     * Mirror the Better Combat compatibility tweak onto the item: the vanilla
     * <b>iron sword</b> preset in Redline, and the <b>mace</b> preset in Breaker.
     * No-op if Better Combat isn't loaded or the preset is unchanged. Keyed off the
     * <i>effective</i> form, so Overload — which forces Redline — forces a switch back
     * to the iron-sword preset.
     */
    private static void applyBetterCombatPreset(ItemStack stack) {
        try {
            DataComponentType<Object> preset = (DataComponentType<Object>)
                    BuiltInRegistries.DATA_COMPONENT_TYPE.get(
                            ResourceLocation.fromNamespaceAndPath("bettercombat", "preset_id"));
            if (preset == null || preset.codec() == null) return; // Better Combat not present

            String wanted = (effectiveForm(stack) == FORM_BREAKER) ? "bettercombat:mace" : "minecraft:iron_sword";
            // The write is skipped when the preset already matches, so the stack isn't rewritten
            // on every tick.
            if (wanted.equals(stack.get(preset))) return;          // already correct for this form
            // Encoding with the component's own codec first means a rejected value throws here,
            // before the stack is changed.
            preset.codec().encodeStart(JsonOps.INSTANCE, wanted).getOrThrow();
            stack.set(preset, wanted);
        } catch (Throwable ignored) {
            // Better Combat absent / API changed — degrade gracefully, item still works.
        }
    }

    @Override
    public void inventoryTick(ItemStack stack, Level level, Entity entity, int slot, boolean selected) {
        super.inventoryTick(stack, level, entity, slot, selected);
        // Re-assert the right Better Combat attack preset for the current form
        // (server-side, so it syncs; covers form toggles, Overload, and old saves).
        if (!level.isClientSide) {
            // This runs before the expiry check below. When Overload ends, the preset therefore
            // switches back to the stored form on the following tick.
            applyBetterCombatPreset(stack);
        }
        if (level.isClientSide || !isOverloaded(stack)) return;

        // The deadline is absolute game time and is checked only while the stack is
        // inventory-ticked. A stack that isn't ticked keeps Overload until it is, then ends on its
        // first tick. A missing deadline reads as 0 and ends it at once.
        if (level.getGameTime() >= data(stack).getLong(OVERLOAD_UNTIL_KEY)) {
            endOverload(stack);
            // Only players get the sound and message; other holders just lose the buff.
            if (entity instanceof ServerPlayer player) {
                player.level().playSound(null, player.blockPosition(),
                        SoundEvents.BEACON_DEACTIVATE, SoundSource.PLAYERS, 0.8F, 1.2F);
                player.displayClientMessage(Component.translatable("message.daldatia.blood_stone.overload_end")
                        .withStyle(ChatFormatting.GRAY), true);
            }
        }
    }

    /**
     * Main-hand right-click (off cooldown) fires the effective form's skill;
     * Shift+right-click toggles the form, which is refused while Overloaded.
     */
    @Override
    public InteractionResultHolder<ItemStack> use(Level level, Player player, InteractionHand hand) {
        ItemStack stack = player.getItemInHand(hand);
        // The cooldown check comes before the Shift branch, so the form can't be toggled during
        // the cooldown either. Off-hand use always fails.
        if (hand == InteractionHand.MAIN_HAND && !player.getCooldowns().isOnCooldown(this)) {
            if (level instanceof ServerLevel server && player instanceof ServerPlayer serverPlayer) {
                if (player.isShiftKeyDown()) {
                    // Overload pins Redline, so the toggle is refused rather than stored for
                    // later.
                    if (isOverloaded(stack)) {
                        player.displayClientMessage(Component.translatable("message.daldatia.blood_stone.overloaded")
                                .withStyle(ChatFormatting.RED), true);
                        return InteractionResultHolder.fail(stack);
                    }
                    int next = getForm(stack) == FORM_REDLINE ? FORM_BREAKER : FORM_REDLINE;
                    setForm(stack, next);
                    server.playSound(null, player.getX(), player.getY(), player.getZ(),
                            SoundEvents.AMETHYST_BLOCK_RESONATE, SoundSource.PLAYERS, 1.0F,
                            next == FORM_BREAKER ? 0.6F : 1.0F);
                    player.displayClientMessage(Component.translatable(next == FORM_BREAKER
                                    ? "message.daldatia.blood_stone.to_breaker" : "message.daldatia.blood_stone.to_redline")
                            .withStyle(ChatFormatting.DARK_RED), true);
                    return InteractionResultHolder.sidedSuccess(stack, false);
                }
                // armorBreaker returns false when plasma is short, which yields fail. Redline
                // always reports success.
                boolean used = effectiveForm(stack) == FORM_BREAKER
                        ? BloodStoneSkills.armorBreaker(serverPlayer, stack)
                        : BloodStoneSkills.redline(serverPlayer, stack);
                if (!used) {
                    return InteractionResultHolder.fail(stack);
                }
                player.swing(hand, true);
                return InteractionResultHolder.sidedSuccess(stack, false);
            }
            // The client reports success so it plays the swing locally. Only the server branch
            // changes state or fires skills.
            return InteractionResultHolder.sidedSuccess(stack, true);
        }
        return InteractionResultHolder.fail(stack);
    }

    public static int cooldownTicks() {
        return DecayConfig.BLOOD_STONE_COOLDOWN_TICKS.get();
    }

    /** The displayed name reflects state: the base name with the overload suffix while
     *  Overloaded, else the Breaker or Redline form name. */
    @Override
    public Component getName(ItemStack stack) {
        // While Overloaded the form suffix is dropped, and the name becomes the plain item name
        // plus the overload suffix.
        Component base = Component.translatable(getDescriptionId() + (getForm(stack) == FORM_BREAKER ? ".breaker" : ".redline"));
        if (isOverloaded(stack)) {
            return Component.empty()
                    .append(Component.translatable(getDescriptionId()))
                    .append(Component.translatable("item.daldatia.blood_stone_sword.overload"));
        }
        return base;
    }

    @Override
    public void appendHoverText(ItemStack stack, TooltipContext context,
                                List<Component> tooltip, TooltipFlag flag) {
        super.appendHoverText(stack, context, tooltip, flag);
        tooltip.add(Component.translatable("item.daldatia.blood_stone_sword.tooltip1").withStyle(ChatFormatting.GRAY));
        tooltip.add(Component.translatable("item.daldatia.blood_stone_sword.tooltip2").withStyle(ChatFormatting.GRAY));
        tooltip.add(Component.translatable("item.daldatia.blood_stone_sword.tooltip3").withStyle(ChatFormatting.GRAY));
        tooltip.add(Component.translatable("item.daldatia.blood_stone_sword.tooltip4").withStyle(ChatFormatting.GRAY));
        tooltip.add(Component.translatable("item.daldatia.blood_stone_sword.tooltip5").withStyle(ChatFormatting.GRAY));
    }
}
