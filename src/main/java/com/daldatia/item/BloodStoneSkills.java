package com.daldatia.item;

import com.daldatia.config.DecayConfig;
import com.daldatia.registry.ModEffects;
import com.daldatia.registry.ModParticles;

import java.util.List;

import net.minecraft.ChatFormatting;
import net.minecraft.core.particles.DustParticleOptions;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.damagesource.DamageTypes;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.OwnableEntity;
import net.minecraft.world.entity.decoration.ArmorStand;
import net.minecraft.world.entity.projectile.ProjectileUtil;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.ClipContext;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.EntityHitResult;
import net.minecraft.world.phys.HitResult;
import net.minecraft.world.phys.Vec3;

import org.joml.Vector3f;

/** The blood-plasma skills fired by the Blood-Stone Sword's right-click. The laser
 *  and the Armor Breaker spend the player's blood plasma; the bullet earns it. */
final class BloodStoneSkills {

    /**
     * Plasma costs. The bullet stops adding plasma at 20, which equals BREAKER_COST, so bullets
     * alone can bank exactly one Armor Breaker and nothing beyond it.
     */
    private static final int LASER_COST = 10;
    private static final int BREAKER_COST = 20;

    private static final double LASER_RANGE = 48.0;
    private static final double BULLET_RANGE = 40.0;
    private static final double EXPLOSION_RADIUS = 3.0;

    private static final DustParticleOptions BLOOD_DUST =
            new DustParticleOptions(new Vector3f(0.82F, 0.02F, 0.08F), 1.5F);
    private static final DustParticleOptions BULLET_DUST =
            new DustParticleOptions(new Vector3f(0.55F, 0.0F, 0.05F), 0.9F);

    private BloodStoneSkills() {}

    /** Right-click in Redline: laser if there's enough plasma, else a dark bullet.
     *  Only the bullet puts the sword on cooldown. Always returns {@code true}. */
    static boolean redline(ServerPlayer player, ItemStack stack) {
        // With the base 18 damage the laser hits for 31.5 and the bullet for about 12.06. While
        // Overloaded (24) they become 42 and about 16.08.
        float base = BloodStoneSwordItem.currentDamage(stack);
        int plasma = BloodPlasmaKatanaItem.getMarks(player);
        // Exactly 10 plasma still fires the laser and leaves 0. The laser sets no cooldown, so it
        // can be repeated until plasma drops below 10.
        if (plasma >= LASER_COST) {
            BloodPlasmaKatanaItem.setMarks(player, plasma - LASER_COST);
            laser(player, base * 1.75F);
            BloodPlasmaKatanaItem.showMarks(player);
        } else {
            bullet(player, stack, base * 0.67F);
            player.getCooldowns().addCooldown(stack.getItem(), BloodStoneSwordItem.cooldownTicks());
        }
        return true;
    }

    /** Continuous laser to the block/entity in front, dealing {@code damage} to
     *  every enemy in a 3-block blast at the impact point. */
    private static void laser(ServerPlayer player, float damage) {
        ServerLevel level = player.serverLevel();
        Vec3 eye = player.getEyePosition();
        Vec3 dir = player.getLookAngle();
        Vec3 end = trace(player, level, eye, dir, LASER_RANGE);
        double len = eye.distanceTo(end);

        // The trail starts 0.8 blocks out and sits 0.15 below eye height. A ray shorter than 0.8
        // draws no trail but still explodes at its end.
        for (double t = 0.8; t < len; t += 0.5) {
            Vec3 p = eye.add(dir.scale(t)).add(0.0, -0.15, 0.0);
            level.sendParticles(BLOOD_DUST, p.x, p.y, p.z, 1, 0.0, 0.0, 0.0, 0.0);
        }
        level.sendParticles(ParticleTypes.EXPLOSION, end.x, end.y, end.z, 3, 0.8, 0.5, 0.8, 0.0);
        level.sendParticles(ParticleTypes.CRIMSON_SPORE, end.x, end.y, end.z, 20, 1.0, 0.6, 1.0, 0.1);

        level.playSound(null, player.blockPosition(), SoundEvents.WARDEN_SONIC_BOOM,
                SoundSource.PLAYERS, 0.8F, 1.4F);
        level.playSound(null, end.x, end.y, end.z, SoundEvents.GENERIC_EXPLODE.value(),
                SoundSource.PLAYERS, 1.2F, 1.0F);

        // The box is a cube around the impact point; the squared-distance check trims it to a
        // 3-block sphere. Every valid entity inside takes damage, not only the one the ray struck.
        AABB area = new AABB(end, end).inflate(EXPLOSION_RADIUS);
        for (LivingEntity e : level.getEntitiesOfClass(LivingEntity.class, area,
                t -> canHit(player, t) && t.distanceToSqr(end) <= EXPLOSION_RADIUS * EXPLOSION_RADIUS)) {
            e.hurt(level.damageSources().indirectMagic(player, player), damage);
        }
    }

    /** A fast dark bullet: one entity hit for {@code damage}; grants +1 plasma if
     *  it connects and the sword isn't overloaded. */
    private static void bullet(ServerPlayer player, ItemStack stack, float damage) {
        ServerLevel level = player.serverLevel();
        Vec3 eye = player.getEyePosition();
        Vec3 dir = player.getLookAngle();
        Vec3 end = trace(player, level, eye, dir, BULLET_RANGE);
        double len = eye.distanceTo(end);

        for (double t = 1.0; t < len; t += 0.7) {
            Vec3 p = eye.add(dir.scale(t)).add(0.0, -0.15, 0.0);
            level.sendParticles(BULLET_DUST, p.x, p.y, p.z, 1, 0.0, 0.0, 0.0, 0.0);
        }
        level.sendParticles(ParticleTypes.DAMAGE_INDICATOR, end.x, end.y, end.z, 2, 0.1, 0.1, 0.1, 0.0);

        level.playSound(null, player.blockPosition(), SoundEvents.ARROW_SHOOT,
                SoundSource.PLAYERS, 1.0F, 0.6F);

        // The end point already stops at the first entity that trace found, so searching the same
        // segment again picks that entity back up to damage it.
        EntityHitResult hit = entityHit(player, level, eye, end);
        if (hit != null && hit.getEntity() instanceof LivingEntity living && canHit(player, living)) {
            // Plasma depends on hurt reporting that the damage landed, so a target that ignores
            // the hit, such as one still in its invulnerability window, grants nothing.
            boolean hurt = living.hurt(level.damageSources()
                    .source(DamageTypes.ARROW, player, player), damage);
            // no plasma from the bullet while overloaded
            if (hurt && !BloodStoneSwordItem.isOverloaded(stack)) {
                int plasma = BloodPlasmaKatanaItem.getMarks(player);
                // At 20 or more the hit still lands, but plasma stays unchanged.
                if (plasma < 20) {
                    BloodPlasmaKatanaItem.setMarks(player, plasma + 1);
                    BloodPlasmaKatanaItem.showMarks(player);
                }
            }
        }
    }

    /** Armor Breaker (Breaker form, 20 plasma): blood wave hits nearby mobs for
     *  2.25× and rips their armor, then the sword Overloads. Returns whether it
     *  fired (enough plasma). */
    static boolean armorBreaker(ServerPlayer player, ItemStack stack) {
        if (BloodPlasmaKatanaItem.getMarks(player) < BREAKER_COST) {
            return false;
        }
        // Plasma is emptied to 0 rather than reduced by 20, so any surplus is lost.
        BloodPlasmaKatanaItem.setMarks(player, 0);

        // The caller only reaches this when the sword isn't Overloaded, because Overload forces
        // Redline. With the base 18 this is 40.5.
        float damage = BloodStoneSwordItem.currentDamage(stack) * 2.25F;
        double radius = DecayConfig.BLOOD_STONE_SPIN_RADIUS.get();
        ServerLevel level = player.serverLevel();

        level.sendParticles(ModParticles.BLOOD_SLASH.get(),
                player.getX(), player.getY() + 1.0, player.getZ(), 1, 0.0, 0.0, 0.0, 0.0);
        level.playSound(null, player.blockPosition(), SoundEvents.PLAYER_ATTACK_SWEEP,
                SoundSource.PLAYERS, 1.5F, 0.6F);
        level.playSound(null, player.blockPosition(), SoundEvents.IRON_GOLEM_DAMAGE,
                SoundSource.PLAYERS, 1.0F, 0.7F);

        // Reach is the configured radius sideways but only 2 blocks above and below the player's
        // box. The distance check then trims the horizontal corners. Only Mob instances are
        // collected, so other players are never hit by the wave.
        AABB area = player.getBoundingBox().inflate(radius, 2.0, radius);
        List<Mob> targets = level.getEntitiesOfClass(Mob.class, area,
                m -> canHit(player, m) && m.distanceToSqr(player) <= radius * radius);
        int rip = DecayConfig.BLOOD_STONE_ARMOR_BREAK_TICKS.get();
        // The finally block clears the flag even if a hurt call throws, so no later, unrelated hit
        // is treated as skill damage.
        BloodStoneSwordItem.skillDamage = true; // marks the wave's hits as skill damage
        try {
            for (Mob mob : targets) {
                if (mob.hurt(level.damageSources().playerAttack(player), damage)) {
                    mob.addEffect(new MobEffectInstance(ModEffects.ARMOR_BREAK, rip, 0), player);
                    // Armor break and knockback apply only to mobs that actually took the damage.
                    // The knockback pushes them away from the player.
                    mob.knockback(0.6, player.getX() - mob.getX(), player.getZ() - mob.getZ());
                }
            }
        } finally {
            BloodStoneSwordItem.skillDamage = false;
        }

        // Overload begins whenever plasma was spent, even if no mob was in range.
        BloodStoneSwordItem.startOverload(stack,
                level.getGameTime() + DecayConfig.BLOOD_STONE_OVERLOAD_TICKS.get());
        level.playSound(null, player.blockPosition(), SoundEvents.BEACON_ACTIVATE,
                SoundSource.PLAYERS, 1.0F, 0.8F);
        player.displayClientMessage(Component.translatable("message.daldatia.blood_stone.overload")
                .withStyle(ChatFormatting.DARK_RED), true);
        return true;
    }

    /** Whether a skill should damage/affect this entity — alive, not a spectator or
     *  armor stand, not the player themselves, and not a pet they own. */
    private static boolean canHit(ServerPlayer player, LivingEntity living) {
        // An ownable with no owner has a null owner UUID. The equals check is then false, so such
        // an entity stays hittable.
        if (living == player || !living.isAlive() || living.isSpectator()
                || living instanceof ArmorStand) {
            return false;
        }
        return !(living instanceof OwnableEntity owned
                && player.getUUID().equals(owned.getOwnerUUID()));
    }

    /** First impact point along the ray: the nearest block hit, else {@code range}
     *  blocks out, and (within those bounds, ignoring the player) an entity it
     *  passes closer through. */
    private static Vec3 trace(ServerPlayer player, ServerLevel level, Vec3 eye, Vec3 dir, double range) {
        Vec3 rayEnd = eye.add(dir.scale(range));
        BlockHitResult blockHit = level.clip(new ClipContext(
                eye, rayEnd, ClipContext.Block.COLLIDER, ClipContext.Fluid.NONE, player));
        // Blocks cut the ray first, so the entity search below never reaches past a wall.
        Vec3 end = blockHit.getType() == HitResult.Type.MISS ? rayEnd : blockHit.getLocation();
        EntityHitResult ehr = entityHit(player, level, eye, end);
        return ehr != null ? ehr.getLocation() : end;
    }

    private static EntityHitResult entityHit(ServerPlayer player, ServerLevel level, Vec3 from, Vec3 to) {
        // The search box is the segment's bounds padded by 1, and each entity's box is grown by
        // 0.3, so rays passing just beside a target still count as hits.
        AABB box = new AABB(from, to).inflate(1.0);
        return ProjectileUtil.getEntityHitResult(level, player, from, to, box,
                e -> e instanceof LivingEntity living && canHit(player, living), 0.3F);
    }
}
