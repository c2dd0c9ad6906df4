/*
 * A single area attack that the herald advances with one `tick` call per server tick. While `age`
 * is below `warnTicks`, each call counts up and draws a ground warning on even ages. The next call
 * shows the impact, damages qualifying players and returns true so the caller can drop the strike.
 * `hit` holds the UUIDs already struck, so a call made after completion replays the effects but
 * damages no one twice.
 */
package com.daldatia.entity.repentantor;

import java.util.HashSet;
import java.util.Set;
import java.util.UUID;

import net.minecraft.core.particles.DustParticleOptions;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.phys.Vec3;

import org.joml.Vector3f;

/**
 * Один удар вестника по области: колонна или взрыв.
 * Каждый удар проходит две фазы на сервере: предупредительную (кольцо частиц на полу и звук)
 * и собственно урон по игрокам внутри зоны.
 */
public final class RepentantorStrike {

    public enum Kind { PILLAR, BLAST }

    /**
     * RGB in the 0 to 1 range for the dust particles; gold marks pillars and orange marks blasts.
     */
    private static final Vector3f GOLD = new Vector3f(1.0F, 0.85F, 0.30F);
    private static final Vector3f ORANGE = new Vector3f(1.0F, 0.35F, 0.10F);

    private final Kind kind;
    private final Vec3 center;
    private final double radius;
    private final int warnTicks;
    private final float mult;
    /**
     * Passed to the herald's hit together with the strike centre.
     */
    private final double knock;

    // кому уже нанесли удар: больше одного попадания на цель не требуется
    private final Set<UUID> hit = new HashSet<>();
    /**
     * Counts warning calls and stops rising once it reaches warnTicks.
     */
    private int age;

    public RepentantorStrike(Kind kind, Vec3 center, double radius, int warnTicks, float mult, double knock) {
        this.kind = kind;
        this.center = center;
        this.radius = radius;
        this.warnTicks = warnTicks;
        this.mult = mult;
        this.knock = knock;
    }

    /** {@code true} после нанесения урона (удар завершён). */
    public boolean tick(ServerLevel level, RepentantorEntity boss) {
        // With warnTicks 20, calls at ages 0 to 19 are warnings that draw on 10 of them, and the
        // 21st call strikes. With 0, the first call strikes at once and showWarning is never
        // reached.
        if (age < warnTicks) {
            if (age % 2 == 0) showWarning(level);
            age++;
            return false;
        }
        showImpact(level);
        applyDamage(level, boss);
        return true;
    }

    private void showWarning(ServerLevel level) {
        Vector3f color = kind == Kind.PILLAR ? GOLD : ORANGE;
        DustParticleOptions dust = new DustParticleOptions(color, 1.4F);
        // Runs from 0 toward just under 1. At age 10 of 20 the inner ring sits at half the radius.
        double frac = (double) age / warnTicks;

        // Круг зоны + внутреннее кольцо, растущее до края зоны по мере приближения удара.
        int ring = 28;
        // Twenty-eight dust points trace the zone edge just above the centre height.
        for (int i = 0; i < ring; i++) {
            double a = Math.PI * 2.0 * i / ring;
            level.sendParticles(dust, center.x + Math.cos(a) * radius, center.y + 0.1,
                    center.z + Math.sin(a) * radius, 1, 0, 0, 0, 0);
        }
        double r = radius * frac;
        for (int i = 0; i < 16; i++) {
            double a = Math.PI * 2.0 * i / 16;
            level.sendParticles(dust, center.x + Math.cos(a) * r, center.y + 0.1,
                    center.z + Math.sin(a) * r, 1, 0, 0, 0, 0);
        }
        // Звук предупреждения — один раз в начале.
        if (age == 0) {
            // This sound plays only on the first warning call, since age 0 is always an even age.
            level.playSound(null, center.x, center.y, center.z, SoundEvents.BEACON_POWER_SELECT,
                    SoundSource.HOSTILE, 0.8F, kind == Kind.PILLAR ? 1.6F : 0.8F);
        }
    }

    private void showImpact(ServerLevel level) {
        // A pillar is drawn as a 16-block column of end-rod particles spread over about a third of
        // the radius.
        if (kind == Kind.PILLAR) {
            for (int y = 0; y < 16; y++) {
                level.sendParticles(ParticleTypes.END_ROD, center.x, center.y + y, center.z,
                        6, radius * 0.35, 0.2, radius * 0.35, 0.02);
            }
            level.sendParticles(ParticleTypes.FLASH, center.x, center.y + 1.0, center.z, 1, 0, 0, 0, 0);
            level.playSound(null, center.x, center.y, center.z, SoundEvents.LIGHTNING_BOLT_THUNDER,
                    SoundSource.HOSTILE, 1.2F, 1.5F);
        } else {
            level.sendParticles(ParticleTypes.EXPLOSION, center.x, center.y + 0.5, center.z,
                    4, radius * 0.4, 0.3, radius * 0.4, 0);
            level.sendParticles(ParticleTypes.FLAME, center.x, center.y + 0.3, center.z,
                    30, radius * 0.5, 0.4, radius * 0.5, 0.05);
            level.playSound(null, center.x, center.y, center.z, SoundEvents.GENERIC_EXPLODE.value(),
                    SoundSource.HOSTILE, 1.0F, 1.0F);
        }
    }

    private void applyDamage(ServerLevel level, RepentantorEntity boss) {
        // A 0.3-block margin is added to the radius. For radius 3, players count within a
        // horizontal distance of 3.3, squared to 10.89.
        double reachSq = (radius + 0.3) * (radius + 0.3);
        // Vertical window around the centre: a pillar reaches 2 below to 12 above, a blast 2.5
        // below to 3 above.
        double below = kind == Kind.PILLAR ? 2.0 : 2.5;
        double above = kind == Kind.PILLAR ? 12.0 : 3.0;
        // Dead, spectator and creative players are never damaged.
        for (Player player : level.getPlayers(p -> p.isAlive() && !p.isSpectator() && !p.isCreative())) {
            double dx = player.getX() - center.x;
            double dz = player.getZ() - center.z;
            double dy = player.getY() - center.y;
            if (dx * dx + dz * dz > reachSq) continue;
            if (dy < -below || dy > above) continue;
            // Set.add returns false for a UUID already present, so each player is hit by this
            // strike at most once.
            if (hit.add(player.getUUID())) boss.hit(player, mult, knock, center);
        }
    }
}
