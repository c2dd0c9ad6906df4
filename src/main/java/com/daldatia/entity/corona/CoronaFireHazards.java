package com.daldatia.entity.corona;

import com.daldatia.entity.BossMobTargeting;
import com.daldatia.entity.CoronaEntity;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;
import java.util.UUID;

import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.LivingEntity;

/**
 * <b>Hazard zones</b>
 * <p>Fire zones on the ground, such as those placed by {@link CoronaIgniteAttack}.
 * Valid targets standing in a zone take periodic damage and are set on fire.
 */
public final class CoronaFireHazards {

    /** Maximum simultaneous fire zones; adding more drops the oldest. */
    public static final int MAX_ZONES = 48;

    /**
     * Keyed to the boss's tick count, so every zone deals damage on the same tick.
     */
    private static final int DAMAGE_INTERVAL_TICKS = 10;
    /**
     * Damage per hit is the boss's attack damage × 0.30; 20 attack damage gives 6.
     */
    private static final float DAMAGE_MULTIPLIER = 0.30f;
    /**
     * Burning is raised to at least 60 ticks and never shortened.
     */
    private static final int BURN_TICKS = 60;
    /** Vertical tolerance below and above a zone's ground height. */
    private static final double VERTICAL_BELOW = 0.60d;
    private static final double VERTICAL_ABOVE = 1.40d;

    /** One fire zone. */
    private static final class Zone {
        final double x;
        final double y;
        final double z;
        final double radius;
        int ticksLeft;

        Zone(double x, double y, double z, double radius, int ticksLeft) {
            this.x = x;
            this.y = y;
            this.z = z;
            this.radius = radius;
            this.ticksLeft = ticksLeft;
        }
    }

    private final CoronaEntity boss;
    private final List<Zone> zones = new ArrayList<>();

    public CoronaFireHazards(CoronaEntity boss) {
        this.boss = boss;
    }

    /** Current number of live fire zones. */
    public int size() {
        return zones.size();
    }

    /** Add a fire zone.  If already at {@link #MAX_ZONES}, the oldest zone is
     * removed to make room so old fire makes way for fresh fire rather than a
     * new zone being dropped. */
    public void add(double x, double y, double z, double radius, int durationTicks) {
        if (zones.size() >= MAX_ZONES) {
            // Zones are appended in order, so index 0 is always the oldest.
            zones.remove(0);
        }
        zones.add(new Zone(x, y, z, radius, durationTicks));
    }

    /** True if a fire zone is within {@code minDistance} of the given horizontal
     * position — used by Ignite to avoid stacking new hazards on old ones. */
    public boolean isNear(double x, double z, double minDistance) {
        for (Zone zone : zones) {
            if (Math.hypot(zone.x - x, zone.z - z) < minDistance) {
                return true;
            }
        }
        return false;
    }

    /** Remove all fire zones. */
    public void clear() {
        zones.clear();
    }

    /**
     * Server-side expiry, VFX, and damage application for existing hazards.
     */
    public void tick(ServerLevel level) {
        if (zones.isEmpty()) {
            return;
        }

        boolean damageTick = boss.tickCount % DAMAGE_INTERVAL_TICKS == 0;
        // Track UUIDs already burned this tick so overlapping zones never double-hit.
        Set<UUID> hitThisTick = damageTick ? new HashSet<>() : null;
        List<Zone> active = new ArrayList<>(zones.size());
        int index = 0;
        for (Iterator<Zone> iterator = zones.iterator(); iterator.hasNext(); ) {
            Zone zone = iterator.next();
            // Decremented before the check, so a zone added with 160 ticks burns for 159 ticks.
            zone.ticksLeft--;
            if (zone.ticksLeft <= 0) {
                iterator.remove();
                continue;
            }

            // Fire particles, staggered per zone and thinned out in the last second.
            if ((boss.tickCount + index) % 3 == 0 && (zone.ticksLeft > 20 || (boss.tickCount + index) % 6 == 0)) {
                level.sendParticles(ParticleTypes.FLAME,
                    zone.x, zone.y + 0.2d, zone.z, 2, zone.radius * 0.5d, 0.15d, zone.radius * 0.5d, 0.01d);
                if ((boss.tickCount + index) % 9 == 0) {
                    level.sendParticles(ParticleTypes.SMOKE,
                        zone.x, zone.y + 0.8d, zone.z, 1, zone.radius * 0.3d, 0.2d, zone.radius * 0.3d, 0.01d);
                }
            }
            // Counts only surviving zones, so the particle stagger shifts as zones expire.
            index++;
            active.add(zone);
        }

        // hitThisTick is null off damage ticks; this return keeps it from being used then.
        if (!damageTick || active.isEmpty()) {
            return;
        }

        for (Zone zone : active) {
            // Only entities within 64 blocks of the boss are checked, even for zones farther out.
            for (LivingEntity player : BossMobTargeting.playersAndMobs(level, boss, 64.0d)) {
                if (!boss.isAlive()) {
                    return;     // boss died mid-damage
                }
                if (!CoronaEntity.isValidTarget(player) || hitThisTick.contains(player.getUUID())) {
                    continue;
                }
                double dx = player.getX() - zone.x;
                double dz = player.getZ() - zone.z;
                double dy = player.getY() - zone.y;
                // Squared comparison that widens the radius by half the target's width; a 1.7 zone
                // and a 0.6-wide player give 2.0.
                if (dx * dx + dz * dz > Math.pow(zone.radius + player.getBbWidth() * 0.5d, 2)) {
                    continue;
                }
                // Vertical-tolerance gate: only targets near the zone's ground level are hit.
                if (dy < -VERTICAL_BELOW || dy > VERTICAL_ABOVE) {
                    continue;
                }
                // Recorded before hurt, so a target that takes no damage is still not retried by
                // another zone this tick.
                hitThisTick.add(player.getUUID());
                // Fire is applied only when the hit actually lands.
                if (player.hurt(level.damageSources().mobAttack(boss), boss.getAttackDamage() * DAMAGE_MULTIPLIER)) {
                    player.setRemainingFireTicks(Math.max(player.getRemainingFireTicks(), BURN_TICKS));
                }
            }
        }
    }
}
