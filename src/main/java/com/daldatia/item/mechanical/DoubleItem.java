package com.daldatia.item.mechanical;

import com.daldatia.item.BloodStoneSwordItem;
import java.util.List;

import net.minecraft.ChatFormatting;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.ai.attributes.AttributeModifier;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.SwordItem;
import net.minecraft.world.item.Tiers;
import net.minecraft.world.item.TooltipFlag;
import net.minecraft.world.item.component.ItemAttributeModifiers;

/**
 * Double - die Klinge des Duos Blastray und Dashblaze, Beute ihres gemeinsamen Kampfes.
 *
 * <p>Jeder Treffer schlaegt zweimal zu: nach dem normalen Hieb folgt sofort ein zweiter Schlag
 * mit {@link #FOLLOW_UP_RATIO} des Angriffsschadens - der zweite Teil des Duos.
 */
public class DoubleItem extends SwordItem {

    public static final int ATTACK_DAMAGE_BONUS = 7;
    public static final float ATTACK_SPEED_MODIFIER = -2.0F;

    /** The second strike deals half of the wielder's attack damage. */
    public static final float FOLLOW_UP_RATIO = 0.5F;

    public DoubleItem(Item.Properties properties) {
        super(Tiers.NETHERITE, properties);
    }

    public static ItemAttributeModifiers createAttributes() {
        // 8 damage at 2 swings per second on the player's base values.
        return BloodStoneSwordItem.createAttributes(ATTACK_DAMAGE_BONUS + 1.0F, ATTACK_SPEED_MODIFIER + 4.0F);
    }

    @Override
    public boolean hurtEnemy(ItemStack stack, LivingEntity target, LivingEntity attacker) {
        if (attacker.level() instanceof ServerLevel level && target.isAlive()) {
            // Read from the attribute, so the follow-up grows with whatever raises the main hit.
            float damage = (float) attacker.getAttributeValue(Attributes.ATTACK_DAMAGE) * FOLLOW_UP_RATIO;
            DamageSource source = attacker instanceof Player player
                    ? level.damageSources().playerAttack(player)
                    : level.damageSources().mobAttack(attacker);
            // The first hit has just started the target's invulnerability window; clearing it lets
            // the second strike land in full instead of being swallowed.
            target.invulnerableTime = 0;
            if (target.hurt(source, damage)) {
                level.sendParticles(ParticleTypes.ELECTRIC_SPARK, target.getX(),
                        target.getY() + target.getBbHeight() * 0.5, target.getZ(), 8, 0.3, 0.3, 0.3, 0.1);
                level.sendParticles(ParticleTypes.FLAME, target.getX(),
                        target.getY() + target.getBbHeight() * 0.5, target.getZ(), 6, 0.3, 0.3, 0.3, 0.02);
                level.playSound(null, target.getX(), target.getY(), target.getZ(),
                        SoundEvents.PLAYER_ATTACK_SWEEP, SoundSource.PLAYERS, 0.8F, 1.6F);
            }
        }
        return true;
    }

    @Override
    public void appendHoverText(ItemStack stack, Item.TooltipContext context,
                                List<Component> tooltip, TooltipFlag flag) {
        super.appendHoverText(stack, context, tooltip, flag);
        tooltip.add(Component.translatable("item.daldatia.double.tooltip1").withStyle(ChatFormatting.GRAY));
        tooltip.add(Component.translatable("item.daldatia.double.tooltip2", (int) (FOLLOW_UP_RATIO * 100))
                .withStyle(ChatFormatting.YELLOW));
    }

    /** Nur einzelne Stuecke sind verzauberbar. */
    @Override
    public boolean isEnchantable(ItemStack stack) {
        return stack.getCount() == 1;
    }
}
