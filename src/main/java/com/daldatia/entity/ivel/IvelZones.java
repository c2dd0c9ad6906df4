/*
 * Holds a static, server-wide list of timed areas, each owned by one Ivel entity, that add marks
 * to living things inside them. addDisc and addSegment build a zone through base and add, which
 * caps the list at MAX_ZONES by evicting the oldest. On each post server tick every zone ages by
 * one and is removed when its level or living owner can't be found or its life is over. Surviving
 * zones draw particles every PARTICLE_EVERY ticks and check targets every 4 ticks. A per-zone map
 * of each entity's last mark age limits marks to one per INTERVAL_TICKS, and the list is cleared
 * when the server stops.
 */
package com.daldatia.entity.ivel;

import com.daldatia.entity.IvelEntity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import net.minecraft.resources.ResourceKey;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.Vec3;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.event.server.ServerStoppedEvent;
import net.neoforged.neoforge.event.tick.ServerTickEvent;

/**
 * Постоянные зоны, ставящие mark'и живым целям внутри. Серверный тик пересчитывает
 * находящихся в зоне — по одному mark'у на жертву за INTERVAL_TICKS тиков.
 *
 * <ul>
 *   <li>disc — кольцо [inner, outer] вокруг центра.</li>
 *   <li>segment — отрезок a→b с полушириной.</li>
 * </ul>
 */
@EventBusSubscriber(modid = "daldatia")
public final class IvelZones {

    private IvelZones() {}

    /**
     * a is the disc centre or segment start; outer is the outer radius or the segment half-width;
     * inner applies only to discs. age counts ticks since creation and life is the last age at
     * which the zone still works.
     */
    private static final class Zone {
        UUID owner;
        ResourceKey<Level> dim;
        boolean segment;
        Vec3 a;
        Vec3 b;
        double inner;
        double outer;
        double height;
        int age;
        int life;
        /**
         * Entity UUID to the zone age at its last mark; grows as new entities are marked and goes
         * away with the zone.
         */
        final Map<UUID, Integer> lastMarked = new HashMap<>();
    }

    /**
     * Kept in insertion order, which add relies on to evict the oldest zone first.
     */
    private static final List<Zone> ZONES = new ArrayList<>();
    public static final int INTERVAL_TICKS = 20;
    public static final int MAX_ZONES = 24;
    private static final int PARTICLE_EVERY = 6;

    /** Кровавое плато: кольцо [inner, outer] вокруг центра, удерживается lifeTicks. */
    public static void addDisc(IvelEntity owner, ServerLevel level, Vec3 center, double inner, double outer, int lifeTicks) {
        Zone z = base(owner, level, lifeTicks);
        z.a = center;
        z.inner = inner;
        z.outer = outer;
        // Disc zones always reach 2.5 blocks above the centre height.
        z.height = 2.5;
        add(z);
    }

    /** Луч пустоты: отрезок a→b с полушириной halfWidth. */
    public static void addSegment(IvelEntity owner, ServerLevel level, Vec3 a, Vec3 b, double halfWidth, double height, int lifeTicks) {
        Zone z = base(owner, level, lifeTicks);
        z.segment = true;
        z.a = a;
        z.b = b;
        // Half-width is kept in outer so inside and apply read one field for both shapes.
        z.outer = halfWidth;
        z.height = height;
        add(z);
    }

    private static Zone base(IvelEntity owner, ServerLevel level, int life) {
        Zone z = new Zone();
        z.owner = owner.getUUID();
        z.dim = level.dimension();
        z.life = life;
        return z;
    }

    private static void add(Zone z) {
        // Index 0 is the oldest zone of any owner, so a 25th zone evicts the first one added, even
        // another owner's.
        if (ZONES.size() >= MAX_ZONES) ZONES.remove(0);
        ZONES.add(z);
    }

    /** Сброс зон владельца. */
    public static void discardAll(IvelEntity owner) {
        // Matches by owner UUID, removing that owner's zones in every dimension.
        ZONES.removeIf(z -> z.owner.equals(owner.getUUID()));
    }

    public static int count(IvelEntity owner) {
        int n = 0;
        for (Zone z : ZONES) if (z.owner.equals(owner.getUUID())) n++;
        return n;
    }

    @SubscribeEvent
    public static void onServerTick(ServerTickEvent.Post event) {
        if (ZONES.isEmpty()) return;
        MinecraftServer server = event.getServer();
        Iterator<Zone> it = ZONES.iterator();
        while (it.hasNext()) {
            Zone z = it.next();
            ServerLevel level = server.getLevel(z.dim);
            // The owner must be found by UUID in the zone's own dimension, be an IvelEntity and be
            // alive; otherwise the zone is dropped, so a dead or absent owner ends all its zones.
            IvelEntity owner = (level != null && level.getEntity(z.owner) instanceof IvelEntity e && e.isAlive()) ? e : null;
            // age is incremented before the life check, so with life 40 the zone works at ages 1
            // to 40 and is removed on the 41st tick.
            if (level == null || owner == null || ++z.age > z.life) {
                it.remove();
                continue;
            }
            // Drawing happens on multiples of 6 and marking on multiples of 4, so both run
            // together every 12 ticks.
            if (z.age % PARTICLE_EVERY == 0) draw(level, z);
            if (z.age % 4 == 0) apply(level, owner, z);
        }
    }

    private static void draw(ServerLevel level, Zone z) {
        if (z.segment) {
            // Над самым полом: тонкий бордо-блеск. Честно читаемо, без шумового дыма.
            IvelFx.line(level, IvelFx.BLOOD, z.a.add(0, 0.15, 0), z.b.add(0, 0.15, 0), 0.8);
            // Лёгкий glint самой кромки — чтобы глаз поймал.
            Vec3 mid = z.a.lerp(z.b, 0.5).add(0, 1.0, 0);
            level.sendParticles(IvelFx.GLINT, mid.x, mid.y, mid.z, 1, 0.3, 0.5, 0.3, 0);
        } else {
            // Point count grows with radius and is truncated, e.g. outer 4.5 gives 27 particles.
            IvelFx.ring(level, IvelFx.BLOOD, z.a.add(0, 0.15, 0), z.outer, (int) (z.outer * 6));
            if (z.inner > 0) IvelFx.ring(level, IvelFx.BLOOD, z.a.add(0, 0.15, 0), z.inner, (int) (z.inner * 6));
        }
    }

    private static void apply(ServerLevel level, IvelEntity owner, Zone z) {
        Vec3 c = z.segment ? z.a.lerp(z.b, 0.5) : z.a;
        // Search radius covers the farthest point of the shape plus a one-block margin; for a
        // 10-block segment with half-width 1.5 it is 5 + 1.5 + 1 = 7.5 around the midpoint.
        double reach = z.segment ? z.a.distanceTo(z.b) * 0.5 + z.outer + 1 : z.outer + 1;
        for (LivingEntity e : IvelTargets.around(owner, level, c, reach, z.height)) {
            Integer last = z.lastMarked.get(e.getUUID());
            // Because apply runs on multiples of 4, an entity marked at age 4 can next be marked
            // at age 24.
            if (last != null && z.age - last < INTERVAL_TICKS) continue;
            if (!inside(z, e)) continue;
            // The age is recorded only when a mark is placed, so an entity that was near but
            // outside the shape gets no cooldown.
            z.lastMarked.put(e.getUUID(), z.age);
            IvelMarks.addMark(e);
        }
    }

    /**
     * Horizontal tests widen the shape by half the entity's bounding-box width, so partial overlap
     * counts.
     */
    private static boolean inside(Zone z, LivingEntity e) {
        double half = e.getBbWidth() * 0.5;
        // Y: энтити должен находиться в пределах высоты зоны.
        if (e.getY() > z.a.y + z.height || e.getY() + e.getBbHeight() < z.a.y - 1.0) return false;
        if (!z.segment) {
            double d = Math.sqrt((e.getX() - z.a.x) * (e.getX() - z.a.x) + (e.getZ() - z.a.z) * (e.getZ() - z.a.z));
            // Ring example: inner 3, outer 6, entity half-width 0.3 at distance 2.8 gives 2.8 +
            // 0.3 = 3.1 ≥ 3, so inside.
            return (d - half) <= z.outer && (d + half) >= z.inner;
        }
        double abx = z.b.x - z.a.x;
        double abz = z.b.z - z.a.z;
        double len2 = abx * abx + abz * abz;
        // Projects the entity onto a→b in the XZ plane; a near-zero-length segment falls back to
        // point a.
        double t = len2 < 1.0E-6 ? 0 : ((e.getX() - z.a.x) * abx + (e.getZ() - z.a.z) * abz) / len2;
        // Clamping t to [0,1] gives rounded ends. Example: a=(0,0), b=(10,0), entity at (12,1)
        // gives t=1.2 clamped to 1, distance √5 ≈ 2.24, minus half 0.3 is 1.94, outside a
        // half-width of 1.5.
        t = Math.max(0, Math.min(1, t));
        double px = z.a.x + abx * t;
        double pz = z.a.z + abz * t;
        double d = Math.sqrt((e.getX() - px) * (e.getX() - px) + (e.getZ() - pz) * (e.getZ() - pz));
        return (d - half) <= z.outer;
    }

    @SubscribeEvent
    public static void onServerStopped(ServerStoppedEvent event) {
        // The static list outlives a server instance, so it is emptied here to keep zones from
        // carrying into the next server run in the same process.
        ZONES.clear();
    }
}
