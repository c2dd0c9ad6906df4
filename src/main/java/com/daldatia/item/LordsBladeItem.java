/*
 * Sword whose right-click performs an instant cone attack, gated both by the item cooldown tracker
 * and by a game-time stamp in the player's persistent data. use checks both gates on the server,
 * then records the new stamp and cooldown. It then runs cleaveDamage for hits and cleaveVisual for
 * particles and sound along the same flattened look direction. The victim rule isHostileTarget is
 * package-visible and is also used by MirrorSwordFields to pick grid-field targets.
 */
package com.daldatia.item;

import com.daldatia.config.DecayConfig;
import com.daldatia.entity.zodiac.ZodiacSoldierEntity;
import com.daldatia.event.BossDamageCapEvents;

import java.util.List;

import net.minecraft.ChatFormatting;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.stats.Stats;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResultHolder;
import net.minecraft.world.entity.EquipmentSlotGroup;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.TamableAnimal;
import net.minecraft.world.entity.ai.attributes.AttributeModifier;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.monster.Enemy;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.SwordItem;
import net.minecraft.world.item.Tiers;
import net.minecraft.world.item.TooltipFlag;
import net.minecraft.world.item.component.ItemAttributeModifiers;
import net.minecraft.world.level.ClipContext;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.HitResult;
import net.minecraft.world.phys.Vec3;

/**
 * The Lord's Blade — a Netherite-tier heavy blade tuned for clearing crowds.
 *
 * <ul>
 *   <li><b>Heavy hits.</b> 7 attack damage on a −2.4 attack
 *       speed: high impact per swing, low throughput per second.</li>
 *   <li><b>Active — Cleave.</b> Right-click for a positional sweep that
 *       everything {@link #isHostileTarget(Player, LivingEntity) hostile}
 *       in front of the player loses health through. Uses its own
 *       cooldown.</li>
 * </ul>
 */
public class LordsBladeItem extends SwordItem {

    /** Attack damage modifier applied in the main hand. */
    public static final int ATTACK_DAMAGE_BONUS = 7;

    /** Attack speed modifier applied in the main hand. */
    public static final float ATTACK_SPEED_MODIFIER = -2.4F;

    /** Persistent-data key for the per-player Cleave cooldown timestamp. */
    private static final String LAST_USE_KEY = "LordsBladeLastCleave";

    public LordsBladeItem(Properties properties) {
        super(Tiers.NETHERITE, properties);
    }

    /** Builds the item's attribute-modifier component (bonus damage + slower speed). */
    public static ItemAttributeModifiers createAttributes() {
        // Both modifiers use the vanilla base ids with ADD_VALUE and apply only while the blade is
        // in the main hand.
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

    @Override
    public InteractionResultHolder<ItemStack> use(Level level, Player player, InteractionHand hand) {
        final ItemStack stack = player.getItemInHand(hand);

        // The tracker is checked first on both sides, so a blade still cooling down fails before
        // any server-only logic.
        if (player.getCooldowns().isOnCooldown(this)) {
            return InteractionResultHolder.fail(stack);
        }

        // The client only confirms the swing; damage, cooldown and effects all run on the server.
        if (level.isClientSide() || !(player instanceof ServerPlayer serverPlayer)) {
            return InteractionResultHolder.sidedSuccess(stack, level.isClientSide());
        }

        final ServerLevel server = (ServerLevel) level;
        final long now = server.getGameTime();
        final long cooldown = DecayConfig.LORDS_BLADE_CLEAVE_COOLDOWN_TICKS.get();
        final long last = serverPlayer.getPersistentData().contains(LAST_USE_KEY)
                ? serverPlayer.getPersistentData().getLong(LAST_USE_KEY) : Long.MIN_VALUE / 2;
        // Blocks only while now lies in [last, last + cooldown); with cooldown 100 and last 1000,
        // ticks 1000 to 1099 fail. A stored stamp later than the current game time does not block.
        if (now < last + cooldown && now >= last) {
            return InteractionResultHolder.fail(stack);
        }
        serverPlayer.getPersistentData().putLong(LAST_USE_KEY, now);
        // The tracker gets the same configured length as the timestamp gate.
        player.getCooldowns().addCooldown(this, (int) cooldown);

        final Vec3 dir = horizontalLook(serverPlayer);
        cleaveDamage(server, serverPlayer, dir);
        cleaveVisual(server, serverPlayer, dir);

        player.awardStat(Stats.ITEM_USED.get(this));
        player.swing(hand, true);
        return InteractionResultHolder.success(stack);
    }

    private static Vec3 horizontalLook(final Player player) {
        final Vec3 look = player.getLookAngle().multiply(1, 0, 1);
        // If the look is nearly vertical the flattened vector is near zero, so the yaw-only
        // direction is used instead.
        return look.lengthSqr() > 1.0E-4 ? look.normalize() : Vec3.directionFromRotation(0, player.getYRot());
    }

    /**
     * Players never count, and tamed animals never count whoever owns them. Monsters, bosses and
     * zodiac soldiers always count, and any other mob counts only while it is targeting this user.
     */
    static boolean isHostileTarget(final Player user, final LivingEntity victim) {
        if (victim == user || !victim.isAlive()) return false;
        if (victim instanceof Player) return false;
        if (victim instanceof TamableAnimal pet && pet.isTame()) return false;
        if (victim instanceof Enemy || BossDamageCapEvents.isBoss(victim) || victim instanceof ZodiacSoldierEntity) {
            return true;
        }
        return victim instanceof Mob mob && mob.getTarget() == user;
    }

    /**
     * Hits every hostile victim within reach horizontally, within 2.5 blocks vertically of the
     * player's feet, inside the cone and in clear line of sight. Each deals the configured flat
     * damage, not the player's attack damage.
     */
    static void cleaveDamage(final ServerLevel level, final ServerPlayer player, final Vec3 dir) {
        final double reach = DecayConfig.LORDS_BLADE_CLEAVE_REACH.get();
        // The cone test compares a dot product with the cosine of the half angle: a 60-degree half
        // angle gives 0.5, so a victim 45 degrees off-axis (dot about 0.707) passes.
        final double cos = Math.cos(Math.toRadians(DecayConfig.LORDS_BLADE_CLEAVE_HALF_ANGLE.get()));
        final float damage = DecayConfig.LORDS_BLADE_CLEAVE_DAMAGE.get().floatValue();
        final Vec3 eye = player.getEyePosition();
        final AABB box = player.getBoundingBox().inflate(reach, 2.5, reach);

        for (final LivingEntity victim : level.getEntitiesOfClass(
                LivingEntity.class, box, e -> isHostileTarget(player, e))) {
            final Vec3 to = victim.position().subtract(player.position()).multiply(1, 0, 1);
            final double len = to.length();
            if (len > reach + victim.getBbWidth() * 0.5) continue;
            if (Math.abs(victim.getY() - player.getY()) > 2.5) continue;
            // Victims within 0.6 blocks skip the angle test, so anything pressed against the
            // player is hit whichever way they face.
            if (len > 0.6 && to.normalize().dot(dir) < cos) continue;

            final Vec3 chest = victim.position().add(0, victim.getBbHeight() * 0.5, 0);
            // Any block collider between the player's eyes and the victim's mid-height cancels the
            // hit; fluids do not.
            if (level.clip(new ClipContext(
                    eye, chest, ClipContext.Block.COLLIDER, ClipContext.Fluid.NONE, player
            )).getType() != HitResult.Type.MISS) {
                continue;
            }

            if (victim.hurt(level.damageSources().playerAttack(player), damage)) {
                // Knockback receives the reversed player-to-victim direction, so the victim is
                // pushed away; if both share a position, the cast direction is used instead.
                final Vec3 push = len > 1.0E-4 ? to.scale(1.0 / len) : dir;
                victim.knockback(0.9, -push.x, -push.z);
            }
        }
    }

    /**
     * Draws a polar grid: rings every 1.5 blocks out to reach and spokes every 20 degrees across
     * the arc. With reach 6 and half angle 60 that is 4 rings of 7 spokes, 28 bursts.
     */
    static void cleaveVisual(final ServerLevel level, final ServerPlayer player, final Vec3 dir) {
        final double reach = DecayConfig.LORDS_BLADE_CLEAVE_REACH.get();
        final double half = DecayConfig.LORDS_BLADE_CLEAVE_HALF_ANGLE.get();

        for (double r = 1.5; r <= reach; r += 1.5) {
            for (double deg = -half; deg <= half; deg += 20.0) {
                final double rad = Math.toRadians(deg);
                // Standard 2D rotation of dir by deg on the X-Z plane.
                final double dx = dir.x * Math.cos(rad) - dir.z * Math.sin(rad);
                final double dz = dir.x * Math.sin(rad) + dir.z * Math.cos(rad);
                level.sendParticles(
                        ParticleTypes.CHERRY_LEAVES,
                        player.getX() + dx * r, player.getY() + 1.0, player.getZ() + dz * r,
                        2, 0.3, 0.5, 0.3, 0.05
                );
            }
        }

        // A single sweep particle marks the arc's middle at 55 percent of reach, 1.1 blocks up.
        final Vec3 mid = player.position().add(dir.scale(reach * 0.55)).add(0, 1.1, 0);
        level.sendParticles(ParticleTypes.SWEEP_ATTACK, mid.x, mid.y, mid.z, 1, 0, 0, 0, 0);
        level.playSound(
                null, player.getX(), player.getY(), player.getZ(),
                SoundEvents.PLAYER_ATTACK_SWEEP, SoundSource.PLAYERS, 1.3F, 0.6F
        );
        level.playSound(
                null, player.getX(), player.getY(), player.getZ(),
                SoundEvents.PLAYER_ATTACK_STRONG, SoundSource.PLAYERS, 1.0F, 0.6F
        );
    }

    @Override
    public void appendHoverText(ItemStack stack,
                                Item.TooltipContext context,
                                List<Component> tooltip,
                                TooltipFlag flag) {
        super.appendHoverText(stack, context, tooltip, flag);
        tooltip.add(Component.translatable("item.daldatia.lords_blade.tooltip1").withStyle(ChatFormatting.GRAY));
        tooltip.add(Component.translatable("item.daldatia.lords_blade.tooltip2").withStyle(ChatFormatting.GRAY));
    }

    @Override
    public boolean isEnchantable(ItemStack stack) {
        // Only single-item stacks can be enchanted.
        return stack.getCount() == 1;
    }
}
