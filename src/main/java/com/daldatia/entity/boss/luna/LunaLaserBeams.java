/*
 * Holds straight beam segments that the boss places and then advances each tick. add() builds a
 * horizontal segment of LENGTH through a centre at a given angle, stores it with warning and
 * firing tick counts, and sends a line marker through the pattern controller for the warning
 * period. tick() first counts down each beam's warning and plays a sound when it ends. On each
 * firing tick it draws particle columns along the beam and damages players inside the line, once
 * per beam, then drops the beam when its firing count runs out.
 */
package com.daldatia.entity.boss.luna;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;
import java.util.UUID;

import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.phys.Vec3;

/**
 * Finite laser segments centred on a point. Each beam is telegraphed, fires for a
 * set number of ticks, hits each player at most once, and is then removed.
 */
public final class LunaLaserBeams {
    public static final double LENGTH = 34.0D;
    public static final double WIDTH = 2.0D;
    private static final float DAMAGE = 10.0F;

    /**
     * Mutable state for one beam; hit records player UUIDs, so a player standing in the beam takes
     * DAMAGE once rather than on every firing tick.
     */
    private static final class Beam {
        final Vec3 a;
        final Vec3 b;
        int warn;
        int active;
        final Set<UUID> hit = new HashSet<>();

        Beam(Vec3 a, Vec3 b, int warn, int active) {
            this.a = a;
            this.b = b;
            this.warn = warn;
            this.active = active;
        }
    }

    private final List<Beam> beams = new ArrayList<>();

    public boolean isEmpty() {
        return beams.isEmpty();
    }

    public void add(LunaBulletPatternController fx, Vec3 center, double angle, int warn, int active) {
        // The angle is in radians in the x-z plane: 0 points along +x and pi/2 along +z, with the
        // ends 17 blocks either side of center.
        Vec3 dir = new Vec3(Math.cos(angle), 0.0D, Math.sin(angle));
        Vec3 a = center.subtract(dir.scale(LENGTH / 2.0D));
        Vec3 b = center.add(dir.scale(LENGTH / 2.0D));
        beams.add(new Beam(a, b, warn, active));
        // Marker shape 1: line.
        fx.marker(1, a, b.subtract(a), 2.0F, warn);
    }

    public void clear() {
        beams.clear();
    }

    public void tick(ServerLevel level, LunaEntity boss, List<LivingEntity> players) {
        Iterator<Beam> it = beams.iterator();
        while (it.hasNext()) {
            Beam beam = it.next();
            if (beam.warn > 0) {
                // A beam added with warn 0 skips this branch and its sound and fires on its first
                // tick; with warn 5 the sound plays on the fifth tick and firing starts on the
                // sixth.
                if (--beam.warn == 0) {
                    level.playSound(null, beam.a.x, beam.a.y, beam.a.z,
                            SoundEvents.BEACON_ACTIVATE, SoundSource.HOSTILE, 3.0F, 1.6F);
                }
                continue;
            }

            Vec3 along = beam.b.subtract(beam.a);
            // For a 34-block beam, steps is 22, giving 23 points about 1.55 blocks apart, each
            // with four motes stacked 1.6 blocks apart.
            int steps = (int) (along.length() / 1.5D);
            for (int i = 0; i <= steps; i++) {
                // Math.max keeps the divisor positive when a segment is under 1.5 blocks long and
                // steps is 0, in which case only point a is drawn.
                Vec3 p = beam.a.add(along.scale((double) i / Math.max(1, steps)));
                for (int h = 0; h < 4; h++) {
                    level.sendParticles(ParticleTypes.END_ROD, p.x, p.y + 0.30D + h * 1.6D, p.z,
                            1, 0.25D, 0.20D, 0.25D, 0.0D);
                }
            }
            // Half of WIDTH gives 1 block either side, inLine adds 0.3 more, and the 3.5-block
            // vertical band is measured from the height of a.
            for (LivingEntity pl : LunaHits.inLine(players, beam.a, beam.b, WIDTH / 2.0D, 3.5D)) {
                if (beam.hit.add(pl.getUUID())) {
                    // The knockback origin is offset a quarter turn from the player, so the shove
                    // goes sideways across the beam rather than away from its centre.
                    LunaHits.hurt(level, boss, pl, DAMAGE, pl.position().add(along.normalize().yRot(1.5708F)), 0.9D);
                }
            }

            // active counts firing ticks: active 3 fires three times before removal, and active 0
            // or less still fires once.
            if (--beam.active <= 0) {
                it.remove();
            }
        }
    }
}
