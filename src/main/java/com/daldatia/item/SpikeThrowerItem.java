package com.daldatia.item;

import com.daldatia.entity.projectile.DecayThornProjectile;

import net.minecraft.core.component.DataComponents;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceKey;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.stats.Stats;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResultHolder;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.UseAnim;
import net.minecraft.world.item.component.ItemAttributeModifiers;
import net.minecraft.world.item.enchantment.Enchantment;
import net.minecraft.world.item.enchantment.Enchantments;
import net.minecraft.world.item.enchantment.ItemEnchantments;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.Vec3;

/**
 * The Spike Thrower - the Decay's thorn trident.
 *
 * <p>Held like a trident: hold right-click, and a release after at least {@link #MIN_CHARGE_TICKS}
 * throws a decay thorn ({@link DecayThornProjectile}) along the aim. The thrower itself stays in
 * hand; the thorn is grown, not spent. Trident enchantments on the stack carry over to the thorn:
 * Impaling adds damage against impaling-sensitive mobs, Channeling calls lightning in a storm.
 * A stunned holder cannot start the throw (StunEvents).
 */
public class SpikeThrowerItem extends Item {

    public static final int ATTACK_DAMAGE_BONUS = 8;
    public static final float ATTACK_SPEED_MODIFIER = -2.9F;

    /** Shortest hold that throws, as for a trident. */
    public static final int MIN_CHARGE_TICKS = 10;
    /** Ticks between throws. */
    public static final int COOLDOWN_TICKS = 20;

    private static final float THORN_SPEED = 2.5F;
    private static final float THORN_DAMAGE = 8.0F;
    /** Decay I on every landed hit. */
    private static final int THORN_DECAY_AMPLIFIER = 0;
    private static final float THORN_DECAY_CHANCE = 1.0F;

    public SpikeThrowerItem(Item.Properties properties) {
        super(properties);
    }

    public static ItemAttributeModifiers createAttributes() {
        // 9 damage at 1.1 swings per second, a trident's numbers.
        return BloodStoneSwordItem.createAttributes(ATTACK_DAMAGE_BONUS + 1.0F, ATTACK_SPEED_MODIFIER + 4.0F);
    }

    @Override
    public UseAnim getUseAnimation(ItemStack stack) {
        return UseAnim.SPEAR;
    }

    @Override
    public int getUseDuration(ItemStack stack, LivingEntity entity) {
        // Held until released.
        return 72000;
    }

    @Override
    public InteractionResultHolder<ItemStack> use(Level level, Player player, InteractionHand hand) {
        ItemStack stack = player.getItemInHand(hand);
        if (player.getCooldowns().isOnCooldown(this)) {
            return InteractionResultHolder.fail(stack);
        }
        // The throw happens on release; this only starts the hold.
        player.startUsingItem(hand);
        return InteractionResultHolder.consume(stack);
    }

    @Override
    public void releaseUsing(ItemStack stack, Level level, LivingEntity entity, int timeLeft) {
        if (!(entity instanceof Player player)) {
            return;
        }
        int held = getUseDuration(stack, entity) - timeLeft;
        // A short tap throws nothing and costs nothing.
        if (held < MIN_CHARGE_TICKS) {
            return;
        }
        if (!level.isClientSide) {
            Vec3 look = player.getLookAngle();
            Vec3 origin = player.getEyePosition().add(look.scale(0.6)).subtract(0, 0.1, 0);
            DecayThornProjectile.shoot(player, origin, look, THORN_SPEED, THORN_DAMAGE,
                            THORN_DECAY_AMPLIFIER, THORN_DECAY_CHANCE)
                    .withTridentEnchants(enchantLevel(level, stack, Enchantments.IMPALING),
                            enchantLevel(level, stack, Enchantments.CHANNELING) > 0);
            level.playSound(null, player.getX(), player.getY(), player.getZ(),
                    SoundEvents.TRIDENT_THROW.value(), SoundSource.PLAYERS, 1.0F, 0.7F);
            player.getCooldowns().addCooldown(this, COOLDOWN_TICKS);
            player.awardStat(Stats.ITEM_USED.get(this));
        }
    }

    /**
     * The stack's level of the given enchantment, 0 when absent. Enchantments are data-driven,
     * so the key is resolved through this level's registry first.
     */
    private static int enchantLevel(Level level, ItemStack stack, ResourceKey<Enchantment> key) {
        ItemEnchantments enchantments = stack.getOrDefault(DataComponents.ENCHANTMENTS, ItemEnchantments.EMPTY);
        return level.registryAccess().registryOrThrow(Registries.ENCHANTMENT).getHolder(key)
                .map(enchantments::getLevel)
                .orElse(0);
    }
}
