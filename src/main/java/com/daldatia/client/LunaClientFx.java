package com.daldatia.client;

import com.daldatia.entity.boss.luna.LunaFxPayload;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import net.minecraft.client.Minecraft;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.particle.Particle;
import net.minecraft.core.particles.DustParticleOptions;
import net.neoforged.api.distmarker.Dist;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.client.event.ClientTickEvent;

import org.joml.Vector3f;

/**
 * Renders what Luna sends over {@link LunaFxPayload}: boss bullets (blue, gold, magenta,
 * purple halos around a white core) and <b>ground attack markers</b>. A marker draws its
 * outline and fills up over its lifetime. Client-visual only.
 */
@EventBusSubscriber(modid = "daldatia", value = Dist.CLIENT)
public final class LunaClientFx {

    private static final class Bullet {
        double x, y, z;
        final double vx, vy, vz;
        int age;
        final int life;
        final float radius;
        final int style;

        Bullet(LunaFxPayload.Entry e) {
            this.x = e.x();
            this.y = e.y();
            this.z = e.z();
            this.vx = e.vx();
            this.vy = e.vy();
            this.vz = e.vz();
            this.life = e.life();
            this.radius = e.radius();
            this.style = e.style();
        }
    }

    private static final class Marker {
        /** 0 = ring, 1 = line, 3 = square, anything else = cone. */
        final int shape;
        final double x, y, z;
        final double vx, vy, vz;
        final float size;
        int age;
        final int life;

        Marker(LunaFxPayload.Entry e) {
            this.shape = e.style();
            this.x = e.x();
            this.y = e.y();
            this.z = e.z();
            this.vx = e.vx();
            this.vy = e.vy();
            this.vz = e.vz();
            this.size = e.radius();
            // At least 1, so the progress division in tickMarkers never divides by zero.
            this.life = Math.max(1, e.life());
        }
    }

    private static final Map<Integer, Bullet> BULLETS = new HashMap<>();
    /**
     * Markers carry no id, so they leave only by expiring or by a kind 2 clear.
     */
    private static final List<Marker> MARKERS = new ArrayList<>();

    /** Bullet halo by style 0..3: sky blue, gold, magenta, purple. */
    private static final DustParticleOptions[] HALO = {
            new DustParticleOptions(new Vector3f(0.35f, 0.6f, 1.0f), 3.4f),  // cerulean
            new DustParticleOptions(new Vector3f(1.0f, 0.72f, 0.15f), 3.4f), // gold
            new DustParticleOptions(new Vector3f(1.0f, 0.25f, 0.45f), 3.6f), // magenta
            new DustParticleOptions(new Vector3f(0.7f, 0.45f, 1.0f), 4.0f),  // purple
    };

    /** The larger white core used for style 3 bullets. */
    private static final DustParticleOptions ORB_CORE = new DustParticleOptions(new Vector3f(1.0f, 1.0f, 1.0f), 3.0f);
    /** Warning dust along the perimeter (red), and the hot part of the fill. */
    private static final DustParticleOptions WARN = new DustParticleOptions(new Vector3f(1.0f, 0.35f, 0.2f), 1.3f);
    private static final DustParticleOptions WARN_HOT = new DustParticleOptions(new Vector3f(1.0f, 0.95f, 0.5f), 1.5f);
    /** The bullet core. */
    private static final DustParticleOptions CORE = new DustParticleOptions(new Vector3f(1.0f, 1.0f, 1.0f), 1.8f);

    private static final int PARTICLE_LIFE = 2;

    private LunaClientFx() {
    }

    /**
     * Entries apply in order. Kind 0 adds the bullet with that id, or replaces it and restarts its
     * age. Kind 1 removes it, kind 2 wipes bullets and markers, and kind 3 adds a marker. Other
     * kinds are ignored. A clear followed by adds in one payload keeps the adds.
     */
    public static void handle(LunaFxPayload payload) {
        for (LunaFxPayload.Entry e : payload.entries()) {
            switch (e.kind()) {
                case 0 -> BULLETS.put(e.id(), new Bullet(e));
                case 1 -> BULLETS.remove(e.id());
                case 2 -> {
                    // Tout disparaît d'un coup : les balles et les marqueurs au sol.
                    BULLETS.clear();
                    MARKERS.clear();
                }
                case 3 -> MARKERS.add(new Marker(e));
                default -> {
                }
            }
        }
    }

    @SubscribeEvent
    public static void onClientTick(ClientTickEvent.Post event) {
        Minecraft minecraft = Minecraft.getInstance();
        ClientLevel level = minecraft.level;
        // Leaving the world drops everything, so nothing from the last world shows after joining
        // again.
        if (level == null) {
            BULLETS.clear();
            MARKERS.clear();
            return;
        }
        // While paused nothing moves or ages, so markers resume at the same progress.
        if (minecraft.isPaused()) return;

        tickMarkers(minecraft, level);

        Iterator<Bullet> bullets = BULLETS.values().iterator();
        while (bullets.hasNext()) {
            Bullet bullet = bullets.next();
            bullet.x += bullet.vx;
            bullet.y += bullet.vy;
            bullet.z += bullet.vz;
            bullet.age++;
            // Position and age advance before this check. A bullet with life 3 is drawn at ages 1
            // and 2 only, and a life of 1 or less is never drawn.
            if (bullet.age >= bullet.life) {
                bullets.remove();
                continue;
            }
            // A style outside 0..3 takes the nearest halo, so negatives look blue and anything
            // above 3 looks purple. Only exactly 3 gets the larger core.
            spawn(minecraft, level, HALO[Math.max(0, Math.min(HALO.length - 1, bullet.style))], bullet.x, bullet.y, bullet.z);
            // A white core is drawn on top of the colored halo.
            spawn(minecraft, level, bullet.style == 3 ? ORB_CORE : CORE, bullet.x, bullet.y, bullet.z);
        }
    }

    /** Draws the ground markers: red outline + a hot fill that grows over the marker's lifetime. */
    private static void tickMarkers(Minecraft minecraft, ClientLevel level) {
        Iterator<Marker> iterator = MARKERS.iterator();
        while (iterator.hasNext()) {
            Marker m = iterator.next();
            m.age++;
            // Markers are removed only once age exceeds life, so the last drawn tick has progress
            // exactly 1.0. With life 20, progress runs from 0.05 to 1.0.
            if (m.age > m.life) {
                iterator.remove();
                continue;
            }
            double progress = (double) m.age / m.life;
            DustParticleOptions edge = progress > 0.75 ? WARN_HOT : WARN;
            switch (m.shape) {
                case 0 -> { // ring: the full outline + an inner ring at the reached radius
                    ring(minecraft, level, edge, m.x, m.y, m.z, m.size);
                    ring(minecraft, level, WARN_HOT, m.x, m.y, m.z, m.size * progress);
                }
                case 1 -> { // line: two long sides + the centerline filled from the base forward
                    // The horizontal velocity gives both direction and length, and vy is ignored.
                    // A zero vector draws nothing for this marker.
                    double len = Math.sqrt(m.vx * m.vx + m.vz * m.vz);
                    if (len < 0.0001) break;
                    double dx = m.vx / len;
                    double dz = m.vz / len;
                    double half = m.size * 0.5;
                    for (double d = 0; d <= len; d += 1.0) {
                        double cx = m.x + dx * d;
                        double cz = m.z + dz * d;
                        // The sides sit half the size away along the perpendicular (-dz, dx), so
                        // size is the full width. With vx 6 and vz 8 the length is 10, and posts
                        // stand at 0, 1, ... 10 blocks.
                        spawn(minecraft, level, edge, cx - dz * half, m.y, cz + dx * half);
                        spawn(minecraft, level, edge, cx + dz * half, m.y, cz - dx * half);
                        if (d <= len * progress) spawn(minecraft, level, WARN_HOT, cx, m.y, cz); // the centerline is filling
                    }
                }
                case 3 -> { // square: the outline + the middle lights up past half the lifetime
                    double h = m.size;
                    // Here size is the half-width. The 0.01 allowance keeps the far corner despite
                    // floating-point drift in d.
                    for (double d = -h; d <= h + 0.01; d += 1.0) {
                        spawn(minecraft, level, edge, m.x + d, m.y, m.z - h); // back
                        spawn(minecraft, level, edge, m.x + d, m.y, m.z + h); // front
                        spawn(minecraft, level, edge, m.x - h, m.y, m.z + d); // left
                        spawn(minecraft, level, edge, m.x + h, m.y, m.z + d); // right
                    }
                    if (progress > 0.5) spawn(minecraft, level, WARN_HOT, m.x, m.y, m.z); // the middle lights up
                }
                default -> { // cone: two boundary lines, the far arc, and a hot arc moving outward
                    double len = Math.sqrt(m.vx * m.vx + m.vz * m.vz);
                    if (len < 0.0001) break;
                    // In a cone, size is the half-angle in radians around this heading, and the
                    // velocity length is its reach.
                    double base = Math.atan2(m.vz, m.vx);
                    // two boundary lines
                    for (double d = 0.5; d <= len; d += 0.8) {
                        spawn(minecraft, level, edge, m.x + Math.cos(base - m.size) * d, m.y,
                                m.z + Math.sin(base - m.size) * d);
                        spawn(minecraft, level, edge, m.x + Math.cos(base + m.size) * d, m.y,
                                m.z + Math.sin(base + m.size) * d);
                    }
                    // cone edge (far edge)
                    int arc = 10;
                    // Eleven points, with i from 0 to 10, so both ends of the arc land on the
                    // boundary lines.
                    for (int i = 0; i <= arc; i++) {
                        double a = base - m.size + (2.0 * m.size) * (i) / arc;
                        spawn(minecraft, level, edge, m.x + Math.cos(a) * len, m.y, m.z + Math.sin(a) * len);
                        // hot arc at the depth reached so far
                        spawn(minecraft, level, WARN_HOT, m.x + Math.cos(a) * len * progress, m.y,
                                m.z + Math.sin(a) * len * progress);
                    }
                }
            }
        }
    }

    /** A ring of dots at the given radius; skipped when the radius is below 0.3. */
    private static void ring(Minecraft minecraft, ClientLevel level, DustParticleOptions options,
                              double x, double y, double z, double radius) {
        if (radius < 0.3) return;
        // About 7 dots per block of radius, kept within 12..64. A radius of 3 gives 21 dots.
        int points = (int) Math.max(12, Math.min(64, radius * 7));
        for (int i = 0; i < points; i++) {
            double a = (Math.PI * 2.0) * i / points;
            spawn(minecraft, level, options, x + Math.cos(a) * radius, y, z + Math.sin(a) * radius);
        }
    }

    private static void spawn(Minecraft minecraft, ClientLevel level, DustParticleOptions options,
                               double x, double y, double z) {
        // The engine can return no particle, and nothing is drawn then.
        Particle particle = minecraft.particleEngine.createParticle(options, x, y, z, 0, 0, 0);
        if (particle != null) {
            // Every tick spawns fresh dots. A lifetime of a few ticks keeps the shapes continuous
            // and lets them disappear soon after their bullet or marker is gone.
            particle.setLifetime(3);
            minecraft.particleEngine.add(particle);
        }
    }
}
