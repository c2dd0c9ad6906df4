package com.daldatia.event;

import com.daldatia.DaldaTiaMod;
import com.daldatia.item.BloodPlasmaKatanaItem;
import com.daldatia.item.BloodStoneSwordItem;
import com.daldatia.registry.ModItems;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.damagesource.DamageTypes;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.ai.attributes.AttributeInstance;
import net.minecraft.world.entity.ai.attributes.AttributeModifier;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.decoration.ArmorStand;
import net.minecraft.world.item.ItemStack;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.event.entity.living.LivingDamageEvent;
import net.neoforged.neoforge.event.entity.living.LivingIncomingDamageEvent;
import net.neoforged.neoforge.event.entity.player.AttackEntityEvent;
import net.neoforged.neoforge.event.tick.ServerTickEvent;

/**
 * Blood Stone Sword behaviour:
 * <ul>
 *   <li>Attacks in form 0 put the sword on cooldown, unless it is overloaded.</li>
 *   <li>Hits in effective form 1 ignore armor (via a transient armor-subtracting
 *       attribute modifier, cleared at the end of the server tick).</li>
 *   <li>Direct melee hits add katana marks while the sword isn't overloaded.</li>
 * </ul>
 */
@EventBusSubscriber(modid = "daldatia")
public final class BloodStoneEvents {

    /** Armor points the sword ignores in form 1. */
    public static final double ARMOR_IGNORED = 5.0;

    /**
     * A fixed id lets removeModifier find exactly this modifier, both before re-adding it and at
     * the end of the tick.
     */
    private static final ResourceLocation IGNORE_ID =
            DaldaTiaMod.id("blood_stone_armor_ignore");

    /** Living targets carrying the temporary armor-ignore modifier. */
    private static final List<LivingEntity> PENDING = new ArrayList<>();

    private BloodStoneEvents() {
    }

    /* ------------------------------------------------------------------ */
    /* Cooldowns                                                           */
    /* ------------------------------------------------------------------ */

    /** Puts the sword on its cooldown after each attack made in form 0. */
    @SubscribeEvent
    public static void onAttack(AttackEntityEvent event) {
        if (!(event.getEntity() instanceof ServerPlayer player)) {
            return;
        }
        if (!player.getMainHandItem().is(ModItems.BLOOD_STONE_SWORD.get())) {
            return;
        }
        // An overloaded sword attacks without going on cooldown.
        if (BloodStoneSwordItem.isOverloaded(player.getMainHandItem())) {
            return;
        }
        // Checks the stored form via getForm, while the armor hook below checks effectiveForm.
        if (BloodStoneSwordItem.getForm(player.getMainHandItem()) == 0) {
            player.getCooldowns().addCooldown(ModItems.BLOOD_STONE_SWORD.get(),
                    BloodStoneSwordItem.cooldownTicks());
        }
    }

    /* ------------------------------------------------------------------ */
    /* Form 1 — armor-ignoring hits                                        */
    /* ------------------------------------------------------------------ */

    /**
     * Subtracts up to {@link #ARMOR_IGNORED} from the target's armor for the
     * duration of the hit. The modifier is transient and removed again at the end
     * of the server tick.
     */
    @SubscribeEvent
    public static void onIncoming(LivingIncomingDamageEvent event) {
        if (!(event.getSource().getEntity() instanceof ServerPlayer player)
                || event.getSource().getDirectEntity() != player) {
            return;
        }
        ItemStack held = player.getMainHandItem();
        if (!held.is(ModItems.BLOOD_STONE_SWORD.get())
                || BloodStoneSwordItem.effectiveForm(held) != 1) {
            return;
        }
        LivingEntity target = event.getEntity();
        AttributeInstance armor = target.getAttribute(Attributes.ARMOR);
        if (armor == null) {
            return;
        }
        // The cut is capped at current armor so armor stops at 0. Example: armor 3 gives a cut of
        // 3, and armor 12 drops to 7.
        double cut = Math.min(ARMOR_IGNORED, armor.getValue());
        if (cut <= 0) {
            return;
        }
        // Attribute instances reject a modifier whose id is already present. Removing it first
        // lets a second hit in the same tick replace it.
        armor.removeModifier(IGNORE_ID);
        armor.addTransientModifier(
                new AttributeModifier(IGNORE_ID, -cut, AttributeModifier.Operation.ADD_VALUE));
        // The cut stays on the target until the end of the server tick, so other damage it takes
        // in that tick also sees lowered armor.
        PENDING.add(target);
    }

    /**
     * Clears every pending armor-ignore modifier at the end of the server tick.
     */
    @SubscribeEvent
    public static void onServerTick(ServerTickEvent.Post event) {
        if (PENDING.isEmpty()) {
            return;
        }
        for (LivingEntity target : PENDING) {
            AttributeInstance armor = target.getAttribute(Attributes.ARMOR);
            if (armor != null) {
                armor.removeModifier(IGNORE_ID);
            }
        }
        // Cleared after the loop rather than during it, so the iteration does not fail on
        // concurrent modification.
        PENDING.clear();
    }

    @SubscribeEvent
    public static void onDamaged(LivingDamageEvent.Post event) {
        if (!(event.getSource().getEntity() instanceof ServerPlayer player)) {
            return;
        }
        // Only PLAYER_ATTACK damage counts. The skillDamage flag keeps the sword's own skill hits
        // from adding marks.
        if (event.getSource().getDirectEntity() != player
                || !event.getSource().is(DamageTypes.PLAYER_ATTACK)
                || BloodStoneSwordItem.skillDamage
                || event.getEntity() == player
                || event.getEntity() instanceof ArmorStand) {
            return;
        }
        if (event.getNewDamage() <= 0.0F) {
            return;
        }
        if (!player.getMainHandItem().is(ModItems.BLOOD_STONE_SWORD.get())) {
            return;
        }
        if (BloodStoneSwordItem.isOverloaded(player.getMainHandItem())) {
            return;
        }

        // Uses the same mark store and the same cap of 20 as the katana. There is no once-per-tick
        // limit here.
        int before = BloodPlasmaKatanaItem.getMarks(player);
        if (before >= 20) {
            return;
        }
        BloodPlasmaKatanaItem.setMarks(player, before + 1);
        BloodPlasmaKatanaItem.showMarks(player);
    }
}
