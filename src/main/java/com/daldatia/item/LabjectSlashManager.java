/*
 * Runs a timed blade-sweep skill on the server. `start` queues at most one pending slash per
 * player in a shared static list, and the post-tick handler advances every entry by one tick. Ages
 * 1 to 8 draw a charging blade over the shoulder. Ages 9 to 14 play six sweep frames, each
 * damaging targets in one angular slice. An entry is dropped after age 14, or as soon as its owner
 * is gone, dead or in another level, and each slash's hit set stops any entity being struck twice
 * per cast.
 */
package com.daldatia.item;

import com.daldatia.entity.boss.black.BlackFx;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;
import java.util.UUID;

import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.resources.ResourceKey;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.EntitySelector;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.TamableAnimal;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.decoration.ArmorStand;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.event.server.ServerStoppedEvent;
import net.neoforged.neoforge.event.tick.ServerTickEvent;

/**
 * Server-side engine for the Frame of the Labject melee skill.
 *
 * The move is a directional blade sweep: first a short prepare cue charges a
 * flat blade over the player's shoulder in the cast direction, then six
 * slash frames fan that blade across the cast arc. Each frame strikes targets in
 * the matching slice ahead of the player.
 */
@EventBusSubscriber(modid = "daldatia")
public final class LabjectSlashManager {

    /**
     * Length of the charge phase; slash ages 1 through PREP run prepare.
     */
    private static final int PREP = 8;
    private static final int SWEEP = 6;
    private static final double RANGE = 7.5;
    /**
     * Half-width of the swept arc in radians, about 66 degrees to each side; frame centres and the
     * per-frame slice tolerance are both derived from it.
     */
    private static final double HALF_ANGLE = 1.15;
    /**
     * Scales the owner's attack damage attribute, so an attack damage of 10 deals 18 per hit.
     */
    private static final double DAMAGE_MULTIPLIER = 1.8;
    private static final double KNOCKBACK = 1.1;

    /**
     * Cap across all players together; start refuses new casts once this many are in flight.
     */
    private static final int MAX_ACTIVE = 32;

    private static final class Slash {
        final UUID owner;
        final ResourceKey<Level> dimension;
        /**
         * Entity ids already struck by this cast; an id is added before hurt is called, so a
         * target that ignores the hit is still not retried in later frames.
         */
        final Set<Integer> hit = new HashSet<>();
        /**
         * Horizontal cast direction; replaced in start and again on the last charge tick.
         */
        Vec3 dir = new Vec3(0, 0, 1);
        int age;

        Slash(final UUID owner, final ResourceKey<Level> dimension) {
            this.owner = owner;
            this.dimension = dimension;
        }
    }

    /**
     * Shared across all levels; entries keep a dimension key and owner UUID rather than object
     * references, so both are looked up again through the server each tick.
     */
    private static final List<Slash> ACTIVE = new ArrayList<>();

    private LabjectSlashManager() {
    }

    /**
     * Returns false with no side effects when the global cap is reached or this player already has
     * a slash in flight; otherwise queues a slash aimed along the flat look direction and plays
     * the charge cue.
     */
    public static boolean start(final ServerLevel level, final Player player) {
        if (ACTIVE.size() >= MAX_ACTIVE) return false;
        for (final Slash slash : ACTIVE) {
            if (slash.owner.equals(player.getUUID())) return false; // one at a time
        }
        final Slash slash = new Slash(player.getUUID(), level.dimension());
        slash.dir = horizontalLook(player);
        ACTIVE.add(slash);

        level.playSound(null, player.getX(), player.getY(), player.getZ(),
                SoundEvents.AMETHYST_BLOCK_RESONATE, SoundSource.PLAYERS, 1.6F, 1.2F);
        return true;
    }

    @SubscribeEvent
    public static void onServerTick(ServerTickEvent.Post event) {
        if (ACTIVE.isEmpty()) return;
        final MinecraftServer server = event.getServer();
        final Iterator<Slash> it = ACTIVE.iterator();
        while (it.hasNext()) {
            final Slash slash = it.next();
            final ServerLevel level = server.getLevel(slash.dimension);
            final ServerPlayer player = server.getPlayerList().getPlayer(slash.owner);
            // Looking up owner and level every tick means a logout, death or level change cancels
            // the cast at any phase.
            if (level == null || player == null || !player.isAlive() || player.level() != level) {
                it.remove();
                continue;
            }
            slash.age++;
            if (slash.age <= PREP) {
                prepare(level, player, slash);
            } else if (slash.age <= PREP + SWEEP) {
                // Ages 9 to 14 become frame indices 0 to 5.
                sweep(level, player, slash, slash.age - PREP - 1);
            }
            // Checked after the phase call, so the final frame at age 14 still runs before
            // removal.
            if (slash.age >= PREP + SWEEP) it.remove();
        }
    }

    @SubscribeEvent
    public static void onServerStopped(final ServerStoppedEvent event) {
        // Clears the static list so no slash carries over into a later server session in the same
        // process.
        ACTIVE.clear();
    }

    private static void prepare(final ServerLevel level, final ServerPlayer player, final Slash slash) {
        final Vec3 look = horizontalLook(player);
        // On the last charge tick the direction is taken again from the current look, so the sweep
        // follows where the player faces when charging ends, not when it began.
        if (slash.age == PREP) slash.dir = look;

        // k runs from 0.125 to 1, so the charging blade grows from 2.0 to 5.5 blocks.
        final double k = slash.age / (double) PREP;
        final Vec3 hand = player.position().add(0, 1.3, 0);
        // The charge blade points at the leading edge of the arc, the side frame 0 starts from.
        final Vec3 start = look.yRot((float) HALF_ANGLE);
        BlackFx.blade(level, hand, new Vec3(start.x, 0.15, start.z), 1.5 + 4.0 * k);
        if (slash.age % 2 == 0) {
            BlackFx.converge(level, hand, 1.4, slash.age, PREP, 5, BlackFx.HOLY);
        }
    }

    private static void sweep(final ServerLevel level, final ServerPlayer player, final Slash slash, final int w) {
        final Vec3 origin = player.position();
        // Frame centres step by 2*HALF_ANGLE/SWEEP, about 0.383 rad, from +0.958 at w=0 down to
        // -0.958 at w=5.
        final double angle = HALF_ANGLE - 2 * HALF_ANGLE * (w + 0.5) / SWEEP;
        final Vec3 bd = slash.dir.yRot((float) angle);
        final Vec3 hand = origin.add(0, 1.3, 0);

        if (w == 0) {
            level.playSound(null, origin.x, origin.y, origin.z,
                    SoundEvents.PLAYER_ATTACK_SWEEP, SoundSource.PLAYERS, 2.5F, 0.6F);
            level.playSound(null, origin.x, origin.y, origin.z,
                    SoundEvents.RAVAGER_ATTACK, SoundSource.PLAYERS, 1.2F, 1.2F);
        }

        BlackFx.blade(level, hand, new Vec3(bd.x, 0.1, bd.z), RANGE);
        for (int i = 1; i <= 4; i++) {
            final Vec3 p = hand.add(bd.scale(i * (RANGE / 4)));
            level.sendParticles(ParticleTypes.SWEEP_ATTACK, p.x, p.y - 0.2, p.z, 1, 0, 0, 0, 0);
        }

        // Each frame accepts targets within ±0.2875 rad of its centre, more than half the frame
        // spacing, so neighbouring slices overlap and the hit set prevents double hits.
        final double slice = HALF_ANGLE / 4.0;
        final double damage = player.getAttributeValue(Attributes.ATTACK_DAMAGE) * DAMAGE_MULTIPLIER;
        // Coarse search box, one block wider than RANGE horizontally and spanning 2 below to 3
        // above the feet; the reach and angle tests below narrow it.
        final AABB box = new AABB(origin.x - RANGE - 1, origin.y - 2, origin.z - RANGE - 1,
                origin.x + RANGE + 1, origin.y + 3, origin.z + RANGE + 1);

        for (final LivingEntity target : level.getEntitiesOfClass(LivingEntity.class, box,
                e -> canHit(player, e))) {
            if (slash.hit.contains(target.getId())) continue;
            final double dx = target.getX() - origin.x;
            final double dz = target.getZ() - origin.z;
            final double dist = Math.sqrt(dx * dx + dz * dz);
            // Horizontal distance only, plus half the target's width so large bodies at the edge
            // still count.
            if (dist > RANGE + target.getBbWidth() * 0.5) continue;
            // Targets within 0.8 blocks are treated as lying on every frame's centre, so frame 0
            // strikes them; signedAngle shares yRot's sign convention, so a target exactly on bd
            // gives pa equal to angle.
            final double pa = dist < 0.8 ? angle : signedAngle(slash.dir, dx, dz);
            if (Math.abs(pa - angle) > slice) continue;

            slash.hit.add(target.getId());
            final DamageSource source = level.damageSources().playerAttack(player);
            if (target.hurt(source, (float) damage)) {
                // Knockback pushes the target away from the player; it and the crit burst happen
                // only when hurt reports damage was applied.
                target.knockback(KNOCKBACK, player.getX() - target.getX(), player.getZ() - target.getZ());
                level.sendParticles(ParticleTypes.CRIT, target.getX(), target.getY(0.5), target.getZ(),
                        10, 0.3, 0.4, 0.3, 0.3);
            }
        }
    }

    private static boolean canHit(final ServerPlayer player, final LivingEntity e) {
        // Excludes the caster, dead entities, armor stands and spectators.
        if (e == player || !e.isAlive() || e instanceof ArmorStand || !EntitySelector.NO_SPECTATORS.test(e)) return false;
        // Skips teammates and the caster's own tamed animals; other players are hit only if the
        // caster may harm them.
        if (e.isAlliedTo(player) || (e instanceof TamableAnimal pet && pet.isOwnedBy(player))) return false;
        return !(e instanceof Player other) || player.canHarmPlayer(other);
    }

    private static Vec3 horizontalLook(final Player player) {
        final Vec3 look = player.getLookAngle();
        final Vec3 flat = new Vec3(look.x, 0, look.z);
        // When looking almost straight up or down the flattened vector is near zero, so the
        // yaw-only direction is used instead of normalizing it.
        return flat.lengthSqr() < 1.0E-4 ? Vec3.directionFromRotation(0, player.getYRot()) : flat.normalize();
    }

    private static double signedAngle(final Vec3 dir, final double vx, final double vz) {
        // atan2 of the cross and dot products; for dir (0,0,1) and vector (1,0) it gives +π/2, the
        // same sense in which yRot(π/2) turns (0,0,1) into (1,0,0).
        return Math.atan2(dir.z * vx - dir.x * vz, dir.x * vx + dir.z * vz);
    }
}
