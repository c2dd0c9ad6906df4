package com.daldatia.item.mechanical;

import com.daldatia.combat.ExplosionHandler;
import com.daldatia.registry.ModSounds;

import java.util.List;

import net.minecraft.ChatFormatting;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.sounds.SoundSource;
import net.minecraft.stats.Stats;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResultHolder;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.OwnableEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.entity.projectile.ProjectileUtil;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.TooltipFlag;
import net.minecraft.world.level.ClipContext;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.EntityHitResult;
import net.minecraft.world.phys.HitResult;
import net.minecraft.world.phys.Vec3;

/**
 * Der Kopf des Annihilators. Rechtsklick speit dessen Feuerball: er schlaegt am ersten Block oder
 * Wesen in Blickrichtung ein und trifft alles Feindliche im Umkreis wie die Feuerbaelle des
 * Bosses - Schaden, Rueckstoss, Brand - ohne Bloecke zu zerstoeren.
 */
public class SteelDragonHeadItem extends Item {

    private static final double RANGE = 32.0;
    /** The Annihilator's fireball blast: radius 3, knockback 1, 4 s of fire. */
    private static final double BLAST_RADIUS = 3.0;
    private static final double KNOCKBACK = 1.0;
    private static final float IGNITE_SECONDS = 4.0F;
    public static final float DAMAGE = 12.0F;
    /** 3 s between fireballs. */
    public static final int COOLDOWN_TICKS = 60;

    public SteelDragonHeadItem(Properties properties) {
        super(properties);
    }

    @Override
    public InteractionResultHolder<ItemStack> use(Level level, Player player, InteractionHand hand) {
        ItemStack stack = player.getItemInHand(hand);
        if (player.getCooldowns().isOnCooldown(this)) {
            if (!level.isClientSide) {
                player.displayClientMessage(
                        Component.translatable("message.daldatia.steel_dragon_head.cooldown"), true);
            }
            return InteractionResultHolder.fail(stack);
        }
        if (!(level instanceof ServerLevel server)) {
            // Only the server fires; the client only reports the use.
            return InteractionResultHolder.sidedSuccess(stack, level.isClientSide);
        }
        Vec3 mouth = player.getEyePosition();
        Vec3 impact = impactPoint(server, player, mouth);
        trail(server, mouth, impact);
        int hits = blast(server, player, impact);
        ExplosionHandler.visual(server, impact, 2.0F);
        server.playSound(null, player.getX(), player.getY(), player.getZ(),
                ModSounds.MECHANICAL_FIREBALL.get(), SoundSource.PLAYERS, 1.5F, 1.1F);
        if (hits == 0) {
            // A miss still costs the cooldown, but the player learns nothing was hit.
            player.displayClientMessage(Component.translatable("message.daldatia.steel_dragon_head.miss"), true);
        }
        player.getCooldowns().addCooldown(this, COOLDOWN_TICKS);
        player.awardStat(Stats.ITEM_USED.get(this));
        player.swing(hand, true);
        return InteractionResultHolder.success(stack);
    }

    /** The first block or enemy on the look ray, or the ray's end at {@link #RANGE}. */
    private static Vec3 impactPoint(ServerLevel level, Player player, Vec3 from) {
        Vec3 rayEnd = from.add(player.getLookAngle().scale(RANGE));
        BlockHitResult block = level.clip(new ClipContext(from, rayEnd,
                ClipContext.Block.COLLIDER, ClipContext.Fluid.NONE, player));
        // Blocks cut the ray first, so the fireball never reaches through a wall.
        Vec3 end = block.getType() == HitResult.Type.MISS ? rayEnd : block.getLocation();
        EntityHitResult entity = ProjectileUtil.getEntityHitResult(level, player, from, end,
                new AABB(from, end).inflate(1.0),
                e -> e instanceof LivingEntity living && isVictim(player, living), 0.3F);
        return entity != null ? entity.getLocation() : end;
    }

    /** Flames along the path, one puff per 1.5 blocks. */
    private static void trail(ServerLevel level, Vec3 from, Vec3 to) {
        Vec3 step = to.subtract(from);
        double length = step.length();
        if (length < 1.0E-4) return;
        step = step.scale(1.0 / length);
        for (double d = 1.0; d < length; d += 1.5) {
            level.sendParticles(ParticleTypes.FLAME, from.x + step.x * d, from.y + step.y * d,
                    from.z + step.z * d, 1, 0.05, 0.05, 0.05, 0.0);
        }
    }

    /**
     * Hurts, ignites and pushes every victim within the radius, measured flat with a vertical band
     * around each body's centre as the boss's blast does. Returns how many were hurt.
     */
    private static int blast(ServerLevel level, Player player, Vec3 pos) {
        DamageSource source = level.damageSources().playerAttack(player);
        int hits = 0;
        AABB box = new AABB(pos, pos).inflate(BLAST_RADIUS);
        for (LivingEntity e : level.getEntitiesOfClass(LivingEntity.class, box, c -> isVictim(player, c))) {
            double dx = e.getX() - pos.x;
            double dz = e.getZ() - pos.z;
            double dist = Math.sqrt(dx * dx + dz * dz);
            if (dist > BLAST_RADIUS) continue;
            if (Math.abs(e.getY() + e.getBbHeight() * 0.5 - pos.y) > BLAST_RADIUS + 1.0) continue;
            if (!e.hurt(source, DAMAGE)) continue;
            hits++;
            e.igniteForSeconds(IGNITE_SECONDS);
            // The 0.01 floor avoids dividing by zero for a target right at the centre.
            double len = Math.max(0.01, dist);
            e.setDeltaMovement(e.getDeltaMovement()
                    .add(dx / len * KNOCKBACK, 0.35 + KNOCKBACK * 0.1, dz / len * KNOCKBACK));
            e.hurtMarked = true;
        }
        return hits;
    }

    /** Never the user, another player or the user's own pet. */
    private static boolean isVictim(Player user, LivingEntity e) {
        if (e == user || !e.isAlive() || e.isSpectator() || e instanceof Player) return false;
        return !(e instanceof OwnableEntity owned && user.getUUID().equals(owned.getOwnerUUID()));
    }

    @Override
    public void appendHoverText(ItemStack stack, TooltipContext context,
            List<Component> tooltip, TooltipFlag flag) {
        super.appendHoverText(stack, context, tooltip, flag);
        tooltip.add(Component.translatable("item.daldatia.steel_dragon_head.tooltip1").withStyle(ChatFormatting.GRAY));
        tooltip.add(Component.translatable("item.daldatia.steel_dragon_head.tooltip2", COOLDOWN_TICKS / 20)
                .withStyle(ChatFormatting.RED));
    }
}
