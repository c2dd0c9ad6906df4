package com.daldatia.item;

import com.daldatia.entity.projectile.DecayThornProjectile;

import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.stats.Stats;
import net.minecraft.util.Mth;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResultHolder;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.UseAnim;
import net.minecraft.world.item.component.ItemAttributeModifiers;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.Vec3;

/**
 * Nihility - the Decay's thorn bow.
 *
 * <p>Drawn like a bow: the longer the hold (up to {@link #FULL_CHARGE_TICKS}), the wider the
 * fan of decay thorns it looses on release - one thorn at the shortest draw, five at full draw -
 * and the harder and faster each flies. Thorns may apply Decay I; a full draw always does. A
 * stunned holder cannot start the draw (StunEvents).
 */
public class NihilityItem extends Item {

    public static final int ATTACK_DAMAGE_BONUS = 6;
    public static final float ATTACK_SPEED_MODIFIER = -2.4F;

    /** Draw time for full power (1 s). */
    public static final int FULL_CHARGE_TICKS = 20;
    /** A release before this looses nothing. */
    public static final int MIN_CHARGE_TICKS = 5;
    public static final int COOLDOWN_TICKS = 15;

    private static final int MAX_THORNS = 5;
    /** Degrees between neighbouring thorns of the fan. */
    private static final float SPREAD_DEGREES = 7.5F;

    public NihilityItem(Item.Properties properties) {
        super(properties);
    }

    public static ItemAttributeModifiers createAttributes() {
        // 7 damage at 1.6 swings per second on the player's base values.
        return BloodStoneSwordItem.createAttributes(ATTACK_DAMAGE_BONUS + 1.0F, ATTACK_SPEED_MODIFIER + 4.0F);
    }

    @Override
    public UseAnim getUseAnimation(ItemStack stack) {
        return UseAnim.BOW;
    }

    @Override
    public int getUseDuration(ItemStack stack, LivingEntity entity) {
        return 72000;
    }

    @Override
    public InteractionResultHolder<ItemStack> use(Level level, Player player, InteractionHand hand) {
        ItemStack stack = player.getItemInHand(hand);
        if (player.getCooldowns().isOnCooldown(this)) {
            return InteractionResultHolder.fail(stack);
        }
        // No ammunition: the thorns are the bow's own. The shot is loosed on release.
        player.startUsingItem(hand);
        return InteractionResultHolder.consume(stack);
    }

    /** Draw power 0..1 for a hold of {@code held} ticks. */
    public static float power(int held) {
        return Mth.clamp(held / (float) FULL_CHARGE_TICKS, 0.0F, 1.0F);
    }

    @Override
    public void releaseUsing(ItemStack stack, Level level, LivingEntity entity, int timeLeft) {
        if (!(entity instanceof Player player)) {
            return;
        }
        int held = getUseDuration(stack, entity) - timeLeft;
        if (held < MIN_CHARGE_TICKS) {
            return;
        }
        if (level.isClientSide) {
            return;
        }
        float power = power(held);
        // 0.25 power gives 2 thorns, 0.5 gives 3, full draw 5.
        int count = 1 + Math.round(power * (MAX_THORNS - 1));
        float damage = 4.0F + 6.0F * power;
        float speed = 1.5F + 1.5F * power;
        float decayChance = 0.5F + 0.5F * power;
        Vec3 look = player.getLookAngle();
        Vec3 origin = player.getEyePosition().add(look.scale(0.5)).subtract(0, 0.1, 0);
        for (int i = 0; i < count; i++) {
            // Symmetric about the aim: for 3 thorns the offsets are -7.5, 0 and +7.5 degrees.
            float offset = (i - (count - 1) * 0.5F) * SPREAD_DEGREES;
            Vec3 dir = look.yRot((float) Math.toRadians(offset));
            DecayThornProjectile.shoot(player, origin, dir, speed, damage, 0, decayChance);
        }
        level.playSound(null, player.getX(), player.getY(), player.getZ(),
                SoundEvents.CROSSBOW_SHOOT, SoundSource.PLAYERS, 1.0F, 0.6F + 0.4F * power);
        player.getCooldowns().addCooldown(this, COOLDOWN_TICKS);
        player.awardStat(Stats.ITEM_USED.get(this));
    }
}
