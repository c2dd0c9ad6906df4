/*
 * Runs a boss attack in which the boss teleports near its target and stomps three times, each
 * stomp sending out a ring wave that hugs the terrain. step() runs once per tick: it fires
 * teleports, warning rings and stomps on the ticks listed in the parallel TELEPORT_TICKS and
 * STOMP_TICKS arrays, then advances every live wave and drops the spent ones. Each wave is 72 rays
 * that share one radius but keep their own ground height and alive flag. advance() moves the rays
 * outward, kills rays that meet a tall ledge or deep drop, and hits each victim inside the moving
 * band once per wave. The attack ends after the animation length once no waves remain, or at
 * HARD_END regardless.
 */
package com.daldatia.entity.ivel.attack;

import com.daldatia.entity.ivel.IvelAnim;
import com.daldatia.entity.ivel.IvelAttack;
import com.daldatia.entity.ivel.IvelDamage;
import com.daldatia.entity.ivel.IvelFx;
import com.daldatia.entity.ivel.IvelMarks;
import com.daldatia.entity.ivel.IvelTargets;
import com.daldatia.entity.ivel.IvelTerrain;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.UUID;

import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;

/**
 * Triple teleport-stomp. Teleports to a spot 5-9 blocks from the target and
 * stomps at 16/36/56, each stomp sending out a ring-shaped wave that follows
 * the terrain and hits victims it passes over.
 */
public class WaveStompAttack extends IvelAttack {

    /**
     * Indexed together with STOMP_TICKS by the same k, so STOMP_TICKS must be at least this long.
     */
    public static final int[] TELEPORT_TICKS = {1, 21, 41};
    public static final int[] STOMP_TICKS    = {16, 36, 56};
    /**
     * Warning rings show on even ticks in [stomp-10, stomp): for the stomp at 16 that is ticks 6,
     * 8, 10, 12 and 14.
     */
    public static final int PREVIEW_BEFORE = 10;
    public static final int RAYS = 72;
    /**
     * The radius grows this much per tick, so going from 1.5 to past 20 takes 21 ticks; the last
     * wave from tick 56 is spent by about tick 77, well before HARD_END.
     */
    public static final double SPEED = 0.9;
    public static final double MAX_RADIUS = 20;
    public static final double START_RADIUS = 1.5;
    /** A ray climbs ledges at most this tall. */
    public static final double MAX_STEP_UP = 1.25;
    /** A ray dies on drops deeper than this. */
    public static final double DROP_MAX = 3;
    /** Entities this far or more above the wave's ground are not hit. */
    public static final double HIT_HEIGHT = 0.7;
    /**
     * Only BAND * 0.2 = 0.18 is used, as slack on both edges of the ring band.
     */
    public static final double BAND = 0.9;
    public static final float DAMAGE = 8.0f;
    public static final int HARD_END = 110;

    /**
     * State of one expanding ring: its centre, one ground height and alive flag per ray, and the
     * set of entities it has already hit.
     */
    private static final class Wave {
        final double ox, oz;
        final double[] y = new double[RAYS];
        final boolean[] alive = new boolean[RAYS];
        /**
         * Keeps each entity to one hit per wave, while each of the three waves can still hit it.
         */
        final Set<UUID> hit = new HashSet<>();
        double radius = START_RADIUS;

        Wave(double ox, double oy, double oz) {
            this.ox = ox;
            this.oz = oz;
            for (int i = 0; i < RAYS; i++) {
                y[i] = oy;
                alive[i] = true;
            }
        }

        /**
         * Ray i points at angle 2*pi*i/72, which is 5-degree steps; ray 18 lies at 90 degrees, so
         * px is about ox and pz is oz + r.
         */
        double px(int i, double r) {
            return ox + Math.cos((2 * Math.PI * i) / RAYS) * r;
        }

        double pz(int i, double r) {
            return oz + Math.sin((2 * Math.PI * i) / RAYS) * r;
        }
    }

    private final List<Wave> waves = new ArrayList<>();

    @Override
    protected void onStart() {
        play(IvelAnim.WAVE_STOMP);
    }

    @Override
    protected boolean step() {
        int t = tick();

        // Stopping navigation every tick keeps pathing from moving the boss between teleports.
        boss.getNavigation().stop();
        for (int k = 0; k < TELEPORT_TICKS.length; k++) {
            if (t == TELEPORT_TICKS[k]) {
                teleport();
            }
            int stomp = STOMP_TICKS[k];
            if (t >= stomp - PREVIEW_BEFORE && t < stomp && t % 2 == 0) {
                // The rings sit 0.15 above the boss's feet, at the full wave reach and at radius
                // 5.
                Vec3 g = boss.position().add(0, 0.15, 0);
                IvelFx.ring(level, IvelFx.WARN, g, MAX_RADIUS, 96);
                IvelFx.ring(level, IvelFx.WARN, g, 5, 32);
            }
            if (t == stomp) {
                stomp();
            }
        }
        boss.faceToward(target.position());

        // Walks backward so that removing an index does not skip the wave after it.
        for (int i = waves.size() - 1; i >= 0; i--) {
            if (advance(waves.get(i))) {
                waves.remove(i);
            }
        }

        // The HARD_END test ends the attack even if a wave is still alive.
        return (t >= IvelAnim.WAVE_STOMP.ticks() && waves.isEmpty()) || t >= HARD_END;
    }

    private void teleport() {
        Vec3 spot = IvelTerrain.findSpot(level, boss, target.position(), 5, 9,
                boss.getRandom(), 16);
        // If no spot is found, the boss stays where it is and still stomps from there.
        if (spot == null) {
            return;
        }
        Vec3 from = boss.position();
        level.sendParticles(ParticleTypes.PORTAL, from.x, from.y + 1, from.z, 30,
                0.4, 0.8, 0.4, 0.2);
        boss.teleportTo(spot.x, spot.y, spot.z);
        level.sendParticles(ParticleTypes.PORTAL, spot.x, spot.y + 1, spot.z, 30,
                0.4, 0.8, 0.4, 0.2);
        level.playSound(null, boss.blockPosition(), SoundEvents.AMETHYST_BLOCK_RESONATE,
                SoundSource.HOSTILE, 1.5f, 1.6f);
    }

    private void stomp() {
        Vec3 p = boss.position();
        Wave w = new Wave(p.x, p.y, p.z);
        // The ground under the boss seeds every ray's height; NaN falls back to the boss's own y.
        double gy = IvelTerrain.groundY(level, p.x, p.z, p.y, 2, (int) Math.ceil(DROP_MAX));
        double base = Double.isNaN(gy) ? p.y : gy;
        for (int i = 0; i < RAYS; i++) {
            w.y[i] = base;
        }
        waves.add(w);
        level.playSound(null, boss.blockPosition(), SoundEvents.ANVIL_LAND,
                SoundSource.HOSTILE, 2.0f, 0.5f);
        level.sendParticles(ParticleTypes.EXPLOSION, p.x, p.y + 0.2, p.z, 2, 0.5,
                0.0, 0.5, 0.0);
    }

    /** @return true when the wave is spent. */
    private boolean advance(Wave w) {
        // The old radius is the inner edge of the band swept this tick.
        double prev = w.radius;
        double nr = prev + SPEED;
        boolean any = false;

        for (int i = 0; i < RAYS; i++) {
            if (!w.alive[i]) {
                continue;
            }
            double x = w.px(i, nr);
            double z = w.pz(i, nr);
            double ny = IvelTerrain.groundY(level, x, z, w.y[i], 2,
                    (int) Math.ceil(DROP_MAX));
            // From y 64, ground at 65.5 is a 1.5 step, above 1.25, so the ray dies; ground at 60.5
            // is a 3.5 drop, above 3, so it dies too.
            if (Double.isNaN(ny) || ny - w.y[i] > MAX_STEP_UP || w.y[i] - ny > DROP_MAX) {
                w.alive[i] = false;
                continue;
            }
            w.y[i] = ny;
            any = true;
            level.sendParticles(IvelFx.BLOOD, x, ny + 0.2, z, 1, 0.1, 0.05, 0.1, 0.0);
            // Glints go on even rays only, 36 per tick.
            if (i % 2 == 0) {
                level.sendParticles(IvelFx.GLINT, x, ny + 0.6, z, 1, 0.1, 0.1, 0.1, 0.0);
            }
        }
        w.radius = nr;

        // A square around the ring's outer edge plus 1, reaching 12 blocks above and below the
        // boss.
        AABB box = new AABB(w.ox - nr - 1, boss.getY() - 12, w.oz - nr - 1,
                w.ox + nr + 1, boss.getY() + 12, w.oz + nr + 1);
        for (LivingEntity e : level.getEntitiesOfClass(LivingEntity.class, box,
                v -> IvelTargets.isVictim(boss, v))) {
            if (w.hit.contains(e.getUUID())) {
                continue;
            }
            double dx = e.getX() - w.ox;
            double dz = e.getZ() - w.oz;
            double d = Math.sqrt(dx * dx + dz * dz);
            double half = e.getBbWidth() * 0.5;
            // The entity's horizontal extent must overlap [prev - 0.18, nr + 0.18]. With prev 5.1,
            // nr 6.0, half 0.3 and d 4.7: 5.0 >= 4.92, so it counts.
            if (d + half < prev - BAND * 0.2 || d - half > nr + BAND * 0.2) {
                continue;
            }
            double ang = Math.atan2(dz, dx);
            if (ang < 0) {
                ang += 2 * Math.PI;
            }
            // Picks the nearest ray; the modulo wraps 359 degrees (71.8, rounded to 72) back to
            // ray 0.
            int idx = (int) Math.round(ang / (2 * Math.PI / RAYS)) % RAYS;
            boolean covered = false;
            double ground = w.y[idx];
            // Checks rays idx-1, idx and idx+1 in that order; the first one alive covers the
            // entity and gives the ground height.
            for (int o = -1; o <= 1 && !covered; o++) {
                int j = (idx + o + RAYS) % RAYS;
                if (w.alive[j]) {
                    covered = true;
                    ground = w.y[j];
                }
            }
            // Entities 0.7 or more above the covering ray's ground, for example mid-jump, are
            // skipped.
            if (!covered || e.getY() - ground >= HIT_HEIGHT) {
                continue;
            }
            w.hit.add(e.getUUID());
            // Clearing invulnerability frames lets the hit land even right after other damage.
            e.invulnerableTime = 0;
            IvelDamage.hit(e, level.damageSources().explosion(boss, boss), DAMAGE);
            IvelMarks.addMark(e);
        }

        // A wave is spent when all its rays have died or its radius passes MAX_RADIUS.
        return !any || nr > MAX_RADIUS;
    }

    @Override
    protected void cleanup() {
        // Drops any waves still in flight when the attack ends.
        waves.clear();
    }
}
