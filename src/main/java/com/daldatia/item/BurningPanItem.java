package com.daldatia.item;

import java.util.List;

import net.minecraft.ChatFormatting;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.ai.attributes.AttributeModifier;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.SwordItem;
import net.minecraft.world.item.Tiers;
import net.minecraft.world.item.TooltipFlag;
import net.minecraft.world.item.component.ItemAttributeModifiers;

/**
 * The Burning Pan - Corona's frying pan, still hot.
 *
 * <ul>
 *   <li><b>Heavy bonk.</b> High damage on a slow swing, with extra knockback.</li>
 *   <li><b>Searing.</b> Every hit sets the target on fire for {@link #BURN_SECONDS} seconds,
 *       unless it is fire immune or already burning longer.</li>
 * </ul>
 */
public class BurningPanItem extends SwordItem {

    public static final int ATTACK_DAMAGE_BONUS = 8;
    public static final float ATTACK_SPEED_MODIFIER = -3.0F;

    /** 4 s of fire, 80 ticks. */
    public static final int BURN_SECONDS = 4;
    /** Added on top of the normal attack knockback. */
    private static final double EXTRA_KNOCKBACK = 0.6;

    public BurningPanItem(Item.Properties properties) {
        super(Tiers.NETHERITE, properties);
    }

    public static ItemAttributeModifiers createAttributes() {
        // 9 damage at one swing per second on the player's base values.
        return BloodStoneSwordItem.createAttributes(ATTACK_DAMAGE_BONUS + 1.0F, ATTACK_SPEED_MODIFIER + 4.0F);
    }

    @Override
    public boolean hurtEnemy(ItemStack stack, LivingEntity target, LivingEntity attacker) {
        if (attacker.level() instanceof ServerLevel level) {
            // Only extends a burn, never shortens a longer one.
            if (!target.fireImmune() && target.getRemainingFireTicks() < BURN_SECONDS * 20) {
                target.setRemainingFireTicks(BURN_SECONDS * 20);
            }
            // Push away from the attacker: knockback pushes opposite to its (x, z) argument.
            double dx = target.getX() - attacker.getX();
            double dz = target.getZ() - attacker.getZ();
            double len = Math.sqrt(dx * dx + dz * dz);
            if (len > 1.0E-4) {
                target.knockback(EXTRA_KNOCKBACK, -dx / len, -dz / len);
            }
            level.sendParticles(ParticleTypes.FLAME, target.getX(), target.getY() + target.getBbHeight() * 0.5,
                    target.getZ(), 10, 0.3, 0.3, 0.3, 0.02);
            level.playSound(null, target.getX(), target.getY(), target.getZ(),
                    SoundEvents.ANVIL_LAND, SoundSource.PLAYERS, 0.6F, 1.8F);
        }
        return true;
    }

    @Override
    public void appendHoverText(ItemStack stack, Item.TooltipContext context,
                                List<Component> tooltip, TooltipFlag flag) {
        super.appendHoverText(stack, context, tooltip, flag);
        tooltip.add(Component.translatable("item.daldatia.burning_pan.tooltip1").withStyle(ChatFormatting.GRAY));
        tooltip.add(Component.translatable("item.daldatia.burning_pan.tooltip2", BURN_SECONDS).withStyle(ChatFormatting.GOLD));
    }

    @Override
    public boolean isEnchantable(ItemStack stack) {
        return stack.getCount() == 1;
    }
}
