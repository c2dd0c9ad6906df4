/*
 * Simulates Luna's server-side projectiles: straight bullets, homing orbs that explode, split orbs
 * that burst into bullet rings, and the laser beams it owns. Spawns, hits and removals queue
 * LunaFxPayload entries in pending. tick() advances bullets, then orbs, then lasers, and flush()
 * then sends everything queued as one payload to players near the boss. Bullets and orbs draw ids
 * from one counter, so a client remove entry points at a single object. timeScale makes new
 * bullets faster and shortens their lives and marker durations.
 */
package com.daldatia.entity.boss.luna;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.UUID;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;
import net.neoforged.neoforge.network.PacketDistributor;

/**
 * Bullet pattern server-side: balas en línea recta a velocidad constante,
 * orbes perseguidores, orbes que se dividen y láseres. El daño de cada bala
 * es por overlap de su radio contra el hitbox de cada jugador, y se quita al
 * golpear. Los cambios se envían a los clientes cercanos como LunaFxPayload.
 */
public final class LunaBulletPatternController {
    /**
     * Straight projectile with fixed velocity. It is removed when age reaches life or on its first
     * player hit.
     */
    private static final class Bullet {
        final int id;
        Vec3 pos;
        final Vec3 vel;
        int age;
        final int life;
        final float radius;
        final float damage;

        Bullet(int id, Vec3 pos, Vec3 vel, int life, float radius, float damage) {
            this.id = id;
            this.pos = pos;
            this.vel = vel;
            this.life = life;
            this.radius = radius;
            this.damage = damage;
        }
    }

    /**
     * Projectile that is either homing (split false, steered toward target at constant speed) or
     * split (flies straight and may burst into bullets). blast is the explosion radius used only
     * by homing orbs.
     */
    private static final class Orb {
        final int id;
        Vec3 pos;
        Vec3 vel;
        UUID target;
        final double speed;
        int age;
        final int life;
        final float damage;
        final double blast;
        boolean split;

        Orb(int id, Vec3 pos, Vec3 vel, UUID target, double speed, int life, float damage, double blast) {
            this.id = id;
            this.pos = pos;
            this.vel = vel;
            this.target = target;
            this.speed = speed;
            this.life = life;
            this.damage = damage;
            this.blast = blast;
        }
    }

    /**
     * Cap checked only in spawn, so it limits bullets, including split-orb rings, but never orbs.
     */
    public static final int MAX_BULLETS = 520;

    /**
     * Compared against squared distance in flush, so the radius is 192 blocks.
     */
    private static final double SEND_RADIUS = 192.0;

    public static final int STYLE_ORB = 3;

    private final List<Bullet> bullets = new ArrayList<>();
    private final List<Orb> orbs = new ArrayList<>();
    /**
     * Client entries gathered since the last flush; emptied each time they are sent.
     */
    private final List<LunaFxPayload.Entry> pending = new ArrayList<>();
    private final LunaLaserBeams lasers = new LunaLaserBeams();
    /**
     * Shared by bullets and orbs, so their ids never collide within one controller.
     */
    private int nextId = 1;
    private int timeScale = 1;
    private static final double SPLIT_SAFE_DISTANCE = 7.0;
    private static final int SPLIT_MIN_AGE = 40;

    /** Factor de velocidades (mínimo 1). */
    public void setTimeScale(int scale) {
        // Values below 1, including 0 and negatives, become 1, meaning normal speed.
        timeScale = Math.max(1, scale);
    }

    public LunaLaserBeams lasers() {
        return lasers;
    }

    public int size() {
        return bullets.size();
    }

    /** Bala en línea recta; se ignora si ya hay MAX_BULLETS. */
    public void spawn(Vec3 origin, Vec3 velocity, int life, float radius, float damage, int style) {
        if (bullets.size() >= MAX_BULLETS) {
            return;
        }
        // Example: scale 2 turns velocity 0.2 and life 190 into 0.4 and 95. Integer division can
        // reach 0 (life 1 at scale 3), so life is floored at 1.
        if (timeScale > 1) {
            velocity = velocity.scale(timeScale);
            life = Math.max(1, life / timeScale);
        }
        int id = nextId++;
        bullets.add(new Bullet(id, origin, velocity, life, radius, damage));
        // Each spawned bullet is announced once with its full motion; later ticks send nothing for
        // it unless it hits.
        pending.add(LunaFxPayload.Entry.bullet(
                id, (float) origin.x, (float) origin.y, (float) origin.z,
                (float) velocity.x, (float) velocity.y, (float) velocity.z,
                life, radius, style));
    }

    /** Orbe que persigue a un jugador y estalla. */
    public void spawnOrb(Vec3 origin, UUID target, double speed, int life, float damage, double blast) {
        int id = nextId++;
        // Starts at rest; on its first tick it takes the desired velocity directly. It sends no
        // spawn entry: the client first hears of it at age 1, when the odd-age update fires.
        orbs.add(new Orb(id, origin, Vec3.ZERO, target, speed, life, damage, blast));
    }

    /** Orbe libre que vuela recto y puede dividirse en un anillo de balas. */
    public void spawnSplitOrb(Vec3 origin, Vec3 velocity, int life, float damage) {
        int id = nextId++;
        // speed is derived from the initial velocity, and blast is 0 because split orbs never call
        // explosion.
        Orb orb = new Orb(id, origin, velocity, null, velocity.length(), life, damage, 0.0);
        orb.split = true;
        orbs.add(orb);
    }

    public boolean hasOrbs() {
        return !orbs.isEmpty();
    }

    /** Marcador de telegrafía con duración visual. */
    public void marker(int shape, Vec3 origin, Vec3 vec, float size, int life) {
        if (timeScale > 1) {
            life = Math.max(1, life / timeScale);
        }
        // The marker is raised 0.08 above the given origin. It is a client-only visual and holds
        // no server state.
        pending.add(LunaFxPayload.Entry.marker(
                shape, (float) origin.x, (float) origin.y + 0.08f, (float) origin.z,
                (float) vec.x, (float) vec.y, (float) vec.z, life, size));
    }

    /** Avanza balas, orbes y láseres y envía los cambios. Una bala impacta y se quita. */
    public void tick(ServerLevel level, LunaEntity boss, List<LivingEntity> players) {
        Iterator<Bullet> it = bullets.iterator();
        while (it.hasNext()) {
            Bullet b = it.next();
            Vec3 prev = b.pos;
            b.pos = prev.add(b.vel);
            b.age++;
            // Expired bullets are dropped without a remove entry, since clients got the life at
            // spawn. Bullets with zero damage never hit anything.
            boolean remove = b.age >= b.life;
            if (!remove && b.damage > 0) {
                for (LivingEntity player : players) {
                    // Inflating the player's box by the bullet radius lets the check treat the
                    // bullet as a point.
                    AABB box = player.getBoundingBox().inflate(b.radius);
                    // Overlap del tramo (swept), no solo del punto: una bala rápida
                    // puede cruzar el hitbox entre dos ticks.
                    if (box.contains(b.pos) || box.clip(prev, b.pos).isPresent()) {
                        player.hurt(level.damageSources().mobAttack(boss), b.damage);
                        remove = true;
                        pending.add(LunaFxPayload.Entry.remove(b.id));
                        // A bullet hurts at most one player, the first in list order.
                        break;
                    }
                }
            }
            if (remove) {
                it.remove();
            }
        }
        // Runs after the bullet loop, so a ring spawned by a split orb this tick first moves on
        // the next tick.
        tickOrbs(level, boss, players);
        lasers.tick(level, boss, players);
        flush(level, boss);
    }

    private void tickOrbs(ServerLevel level, LunaEntity boss, List<LivingEntity> players) {
        Iterator<Orb> it = orbs.iterator();
        while (it.hasNext()) {
            Orb o = it.next();
            if (o.split) {
                if (tickSplitOrb(level, boss, players, o)) {
                    it.remove();
                }
                continue;
            }
            LivingEntity target = null;
            // No break, so if several entries share the UUID the last one wins.
            for (LivingEntity p : players) {
                if (p.getUUID().equals(o.target)) {
                    target = p;
                }
            }
            // With the stored target gone, the orb locks onto the nearest player. If there are no
            // players, target stays null and the orb coasts on its current velocity.
            if (target == null) {
                double best = Double.MAX_VALUE;
                for (LivingEntity p : players) {
                    double d = p.distanceToSqr(o.pos.x, o.pos.y, o.pos.z);
                    if (d < best) {
                        best = d;
                        target = p;
                    }
                }
                o.target = target == null ? null : target.getUUID();
            }
            if (target != null) {
                // Aims one block above the target's feet.
                Vec3 want = target.position().add(0, 1.0, 0).subtract(o.pos);
                if (want.lengthSqr() > 1.0e-4) {
                    Vec3 desired = want.normalize().scale(o.speed);
                    // Blending 5% toward the desired direction makes the orb turn gradually.
                    // Renormalizing keeps the speed constant, falling back to the desired vector
                    // when the blend cancels out.
                    Vec3 blended = o.vel.lengthSqr() < 1.0e-6 ? desired : o.vel.lerp(desired, 0.05);
                    o.vel = blended.lengthSqr() < 1.0e-6 ? desired : blended.normalize().scale(o.speed);
                }
            }
            o.pos = o.pos.add(o.vel);
            o.age++;
            // Detonates at end of life, inside a block with a collision shape, or within 0.45 of
            // any player's box, whichever happens first.
            boolean detonate = o.age >= o.life;
            BlockPos bp = BlockPos.containing(o.pos);
            BlockState state = level.getBlockState(bp);
            if (!state.getCollisionShape(level, bp).isEmpty()) {
                detonate = true;
            }
            for (LivingEntity p : players) {
                if (p.getBoundingBox().inflate(0.45).contains(o.pos)) {
                    detonate = true;
                }
            }
            if (detonate) {
                pending.add(LunaFxPayload.Entry.remove(o.id));
                LunaHits.explosion(level, boss, players, o.pos, o.blast, o.damage, 1.3);
                it.remove();
                continue;
            }
            // Position updates go out only on odd ages, every other tick, with the remaining life
            // so the client can fade the orb.
            if (o.age % 2 == 1) {
                pending.add(LunaFxPayload.Entry.bullet(
                        o.id, (float) o.pos.x, (float) o.pos.y, (float) o.pos.z,
                        (float) o.vel.x, (float) o.vel.y, (float) o.vel.z,
                        o.life - o.age, 0.6f, STYLE_ORB));
            }
        }
    }

    /**
     * Orbe split: vuela recto a velocidad constante y daña al jugador que toca.
     * Pasada la edad mínima, si todos los jugadores están lejos se divide en un
     * anillo de balas; si choca o agota su vida sin dividirse, se apaga.
     */
    private boolean tickSplitOrb(ServerLevel level, LunaEntity boss, List<LivingEntity> players, Orb o) {
        o.pos = o.pos.add(o.vel);
        o.age++;

        double nearest = Double.MAX_VALUE;
        for (LivingEntity p : players) {
            // Distance is measured from one block above each player's feet. It feeds the split
            // check only after contact damage has been ruled out.
            nearest = Math.min(nearest, p.position().add(0, 1.0, 0).distanceTo(o.pos));
            // Touching a player hurts only that player and ends the orb before any split check.
            if (p.getBoundingBox().inflate(0.6).contains(o.pos)) {
                p.hurt(level.damageSources().mobAttack(boss), o.damage);
                pending.add(LunaFxPayload.Entry.remove(o.id));
                LunaHits.lightBurst(level, o.pos, 1.5);
                return true;
            }
        }
        BlockPos bp = BlockPos.containing(o.pos);
        boolean blocked = !level.getBlockState(bp).getCollisionShape(level, bp).isEmpty();
        boolean far = nearest >= SPLIT_SAFE_DISTANCE;
        // A split needs an age of at least 40 ticks and every player at least 7 blocks away. With
        // no players, nearest stays at MAX_VALUE, so the orb splits once old enough.
        boolean split = o.age >= SPLIT_MIN_AGE && far;

        // A split has priority: an orb that is old, far away and also blocked or expired still
        // bursts rather than fizzling.
        if (!split && (blocked || o.age >= o.life)) {
            // Choca o agota su vida sin dividirse: se apaga.
            pending.add(LunaFxPayload.Entry.remove(o.id));
            LunaHits.lightBurst(level, o.pos, 1.5);
            return true;
        }
        if (split) {
            pending.add(LunaFxPayload.Entry.remove(o.id));
            LunaHits.lightBurst(level, o.pos, 2.5);
            level.playSound(null, o.pos.x, o.pos.y, o.pos.z,
                    SoundEvents.AMETHYST_CLUSTER_BREAK, SoundSource.HOSTILE, 3.0f, 0.7f);
            // Eight bullets at 45-degree steps, with the whole ring turned by a random angle in
            // [0, π). They go through spawn, so MAX_BULLETS and timeScale apply to them.
            double rot = level.random.nextDouble() * Math.PI;
            for (int i = 0; i < 8; i++) {
                double a = rot + Math.PI * 2 * i / 8.0;
                spawn(o.pos, new Vec3(Math.cos(a) * 0.3, 0,
                        Math.sin(a) * 0.3), 80, 0.4f,
                        7.0f, 0);
            }
            return true;
        }
        if (o.age % 2 == 1) {
            pending.add(LunaFxPayload.Entry.bullet(
                    o.id, (float) o.pos.x, (float) o.pos.y, (float) o.pos.z,
                    (float) o.vel.x, (float) o.vel.y, (float) o.vel.z,
                    o.life - o.age, 0.6f, STYLE_ORB));
        }
        return false;
    }

    /**
     * Drops all queued entries and sends a single clear entry immediately, so clients wipe their
     * effects even between ticks.
     */
    public void clear(ServerLevel level, LunaEntity boss) {
        bullets.clear();
        orbs.clear();
        lasers.clear();
        pending.clear();
        pending.add(LunaFxPayload.Entry.clear());
        flush(level, boss);
    }

    private void flush(ServerLevel level, LunaEntity boss) {
        if (pending.isEmpty()) {
            return;
        }
        // Copying pending lets it be cleared while the payload keeps its entries. The same payload
        // object goes to every nearby player.
        LunaFxPayload payload = new LunaFxPayload(new ArrayList<>(pending));
        pending.clear();
        for (ServerPlayer player : level.players()) {
            if (player.distanceToSqr(boss) <= SEND_RADIUS * SEND_RADIUS) {
                PacketDistributor.sendToPlayer(player, payload);
            }
        }
    }
}
