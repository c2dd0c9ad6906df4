/*
 * Runs a timed player attack on the server. start queues an Active record in the shared static
 * list, and each post-tick event advances every record by one tick through tick, which calls
 * slash, drawCircle and blast in turn. A sequence makes five fan slashes eight ticks apart around
 * the owner's current position. It then fixes a blast center and draws a warning circle there for
 * thirty ticks, then explodes once and is dropped. Records are dropped early if the owner is
 * removed, dies or changes level, and the list is emptied when the server stops.
 */
package com.daldatia.item;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.monster.Enemy;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.event.server.ServerStoppedEvent;
import net.neoforged.neoforge.event.tick.ServerTickEvent;

@EventBusSubscriber(modid = "daldatia")
public final class PlayerMoonDanceManager {
    /**
     * With 5 slashes every 8 ticks, the slash phase covers ages 0 to 39, with hits on ages 0, 8,
     * 16, 24 and 32.
     */
    private static final int SLASHES = 5;
    private static final int SLASH_INTERVAL = 8;   // quinque ictus: 40 tick
    private static final int PAUSE_TICKS = 30;     // 1.5 s di suspense
    private static final double SLASH_RANGE = 5.0;
    /**
     * Half of the cone: targets within 60 degrees either side of the facing direction are hit,
     * giving a 120-degree arc.
     */
    private static final double SLASH_HALF_ANGLE = Math.toRadians(60);
    private static final float SLASH_DAMAGE = 9.0f;
    private static final double BLAST_RADIUS = 7.0;
    private static final float BLAST_DAMAGE = 27.0f;
    private static final double VERTICAL_REACH = 3.0;
    private static final int MAX_ACTIVE = 8;
    private static final List<Active> ACTIVE = new ArrayList<>();

    private static final class Active {
        final ServerLevel level;
        final Player owner;
        Vec3 blastCenter;
        int age;

        Active(ServerLevel level, Player owner) {
            this.level = level;
            this.owner = owner;
        }
    }

    private PlayerMoonDanceManager() {}

    public static boolean start(ServerLevel level, Player owner) {
        // Returns false without queuing once eight sequences are running across all players, so
        // the caller can tell the cast did not start.
        if (ACTIVE.size() >= MAX_ACTIVE) return false;
        ACTIVE.add(new Active(level, owner));
        return true;
    }

    @SubscribeEvent
    public static void onServerTick(ServerTickEvent.Post event) {
        if (ACTIVE.isEmpty()) return;
        // tick returns true when a sequence has finished or been cancelled, and removeIf drops it
        // from the list in the same pass.
        ACTIVE.removeIf(a -> PlayerMoonDanceManager.tick(a));
    }

    @SubscribeEvent
    public static void onServerStopped(ServerStoppedEvent event) {
        // Clearing here keeps records that hold level and player references from outliving the
        // stopped server.
        ACTIVE.clear();
    }

    private static boolean isTarget(Active a, LivingEntity e) {
        return e != a.owner && e.isAlive() && e instanceof Enemy;
    }

    // --- State machine ------------------------------------------------------

    private static boolean tick(Active a) {
        // An owner that left, died or changed level ends the sequence with no blast.
        if (a.owner.isRemoved() || !a.owner.isAlive() || a.owner.level() != a.level) {
            return true;
        }
        int slashEnd = SLASHES * SLASH_INTERVAL;
        if (a.age < slashEnd) {
            // index is age / 8, so the five slashes get indexes 0 to 4, which raise the sound
            // pitch step by step.
            if (a.age % SLASH_INTERVAL == 0) {
                slash(a, a.age / SLASH_INTERVAL);
            }
        } else if (a.age < slashEnd + PAUSE_TICKS) {
            // The center is fixed once, on age 40, the first pause tick, so later owner movement
            // no longer moves the circle or the blast.
            if (a.blastCenter == null) {
                a.blastCenter = a.owner.position();
                a.level.playSound(null, a.blastCenter.x, a.blastCenter.y, a.blastCenter.z,
                        SoundEvents.END_PORTAL_FRAME_FILL, SoundSource.PLAYERS, 1.5f, 0.7f);
            }
            // Drawn only on even ages, 40 to 68.
            if (a.age % 2 == 0) drawCircle(a);
        } else {
            // Reached at age 70 (40 + 30): the blast fires and the record is removed in the same
            // tick.
            blast(a);
            return true;
        }
        a.age++;
        return false;
    }

    // --- Quinque ictus: fendenti a ventaglio --------------------------------

    private static void slash(Active a, int index) {
        ServerLevel level = a.level;
        Vec3 pos = a.owner.position();
        Vec3 look = a.owner.getLookAngle();
        Vec3 flat = new Vec3(look.x, 0, look.z);
        // Looking straight up or down leaves almost no horizontal component, so the slash faces +Z
        // instead of normalizing a near-zero vector.
        if (flat.lengthSqr() < 1.0E-4) flat = new Vec3(0, 0, 1);
        flat = flat.normalize();

        // Danno: arco orizzontale, portata verticale ridotta.
        for (LivingEntity target : level.getEntitiesOfClass(LivingEntity.class,
                new AABB(pos, pos).inflate(SLASH_RANGE + 1, VERTICAL_REACH, SLASH_RANGE + 1),
                e -> isTarget(a, e))) {
            double dx = target.getX() - pos.x;
            double dz = target.getZ() - pos.z;
            double hDist = Math.sqrt(dx * dx + dz * dz);
            // The search box is one block wider than the range, and this check then admits a
            // target whose centre lies up to half its width beyond 5 blocks.
            if (hDist > SLASH_RANGE + target.getBbWidth() * 0.5) continue;
            if (Math.abs(target.getY() - pos.y) > VERTICAL_REACH) continue;
            // Targets under 0.8 blocks away horizontally are hit whatever their direction.
            if (hDist >= 0.8) {
                // cos is the dot product of the unit facing and the unit direction to the target,
                // and the clamp keeps acos inside its domain despite rounding. Example facing +X:
                // dx=3, dz=0 gives 0 degrees and a hit, while dx=0, dz=3 gives 90 degrees and is
                // skipped.
                double cos = (dx * flat.x + dz * flat.z) / hDist;
                if (Math.acos(Math.max(-1.0, Math.min(1.0, cos))) > SLASH_HALF_ANGLE) continue;
            }
            // If hurt() reports no damage, the target is not pushed either.
            // Each slash of the sequence lands in full, even within the previous hit's hurt window.
            target.invulnerableTime = 0;
            if (!target.hurt(level.damageSources().playerAttack(a.owner), SLASH_DAMAGE)) continue;
            // Hit targets are nudged 0.25 along the facing and 0.1 upward, and hurtMarked makes
            // the server send the changed velocity to clients.
            target.setDeltaMovement(target.getDeltaMovement().add(flat.x * 0.25, 0.1, flat.z * 0.25));
            target.hurtMarked = true;
        }

        // Particelle: linee di end rod che disegnano il fendente a ventaglio.
        double sign = (index % 2 == 0) ? 1.0 : -1.0;
        double base = Math.atan2(flat.z, flat.x);
        for (int k = -6; k <= 6; k++) {
            double angle = base + sign * k * (SLASH_HALF_ANGLE / 6.0);
            for (double r = 1.5; r <= SLASH_RANGE; r += 1.7) {
                level.sendParticles(ParticleTypes.END_ROD,
                        pos.x + Math.cos(angle) * r, pos.y + 1.0, pos.z + Math.sin(angle) * r,
                        1, 0, 0, 0, 0);
            }
        }
        level.sendParticles(ParticleTypes.SWEEP_ATTACK,
                pos.x + flat.x * 2.0, pos.y + 1.0, pos.z + flat.z * 2.0, 1, 0, 0, 0, 0);
        // Pitch rises by 0.12 per slash, from 1.0 on the first to 1.48 on the fifth.
        level.playSound(null, pos.x, pos.y, pos.z, SoundEvents.PLAYER_ATTACK_SWEEP,
                SoundSource.PLAYERS, 1.2f, 1.0f + index * 0.12f);
    }

    // --- Circulus: cerchio di end rod attorno al centro dell'esplosione ----

    private static void drawCircle(Active a) {
        Vec3 c = a.blastCenter;
        // 36 points put an end rod every 10 degrees on the 7-block radius that blast will hit.
        int points = 36;
        for (int i = 0; i < points; i++) {
            double angle = i * (2 * Math.PI / points);
            a.level.sendParticles(ParticleTypes.END_ROD,
                    c.x + Math.cos(angle) * BLAST_RADIUS, c.y + 0.15, c.z + Math.sin(angle) * BLAST_RADIUS,
                    1, 0, 0, 0, 0);
        }
        a.level.sendParticles(ParticleTypes.GLOW, c.x, c.y + 0.2, c.z,
                3, BLAST_RADIUS * 0.4, 0.05, BLAST_RADIUS * 0.4, 0.02);
    }

    // --- Coup: vampa di esplosione magica -----------------------------------

    private static void blast(Active a) {
        ServerLevel level = a.level;
        // Uses the owner's current position only if no center was stored.
        Vec3 c = a.blastCenter != null ? a.blastCenter : a.owner.position();

        for (LivingEntity target : level.getEntitiesOfClass(LivingEntity.class,
                new AABB(c, c).inflate(BLAST_RADIUS, VERTICAL_REACH + 1, BLAST_RADIUS),
                e -> isTarget(a, e))) {
            double dx = target.getX() - c.x;
            double dz = target.getZ() - c.z;
            double hDist = Math.sqrt(dx * dx + dz * dz);
            if (hDist > BLAST_RADIUS + target.getBbWidth() * 0.5) continue;
            // Vertical tolerance here is 4 blocks, one more than for slashes, matching the search
            // box height.
            if (Math.abs(target.getY() - c.y) > VERTICAL_REACH + 1) continue;
            if (!target.hurt(level.damageSources().playerAttack(a.owner), BLAST_DAMAGE)) continue;
            // A target exactly on the center has no direction, so it gets +X and the division
            // below never divides by zero.
            if (hDist < 0.001) {
                dx = 1.0;
                dz = 0.0;
                hDist = 1.0;
            }
            // knockback pushes opposite to the vector it is given, so the negated unit offset
            // drives the target outward. For example, dx=3, dz=4 passes (-0.6, -0.8) and pushes
            // along (0.6, 0.8).
            target.knockback(1.2, -dx / hDist, -dz / hDist);
            target.setDeltaMovement(target.getDeltaMovement().add(0, 0.35, 0));
            target.hurtMarked = true;
        }

        // Particelle: lampo e sfera luminosa sull'impatto.
        level.sendParticles(ParticleTypes.FLASH, c.x, c.y + 0.5, c.z, 1, 0, 0, 0, 0);
        level.sendParticles(ParticleTypes.END_ROD, c.x, c.y + 0.6, c.z,
                120, BLAST_RADIUS * 0.45, 0.5, BLAST_RADIUS * 0.45, 0.2);
        level.sendParticles(ParticleTypes.GLOW, c.x, c.y + 0.6, c.z,
                50, BLAST_RADIUS * 0.45, 0.5, BLAST_RADIUS * 0.45, 0.1);
        level.playSound(null, c.x, c.y, c.z, SoundEvents.FIREWORK_ROCKET_LARGE_BLAST,
                SoundSource.PLAYERS, 2.5f, 1.3f);
        level.playSound(null, c.x, c.y, c.z, SoundEvents.AMETHYST_CLUSTER_BREAK,
                SoundSource.PLAYERS, 2.0f, 0.8f);
    }
}
