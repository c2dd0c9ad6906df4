/*
 * Runs the Lionheart boss's attack cycle from its server tick. Every tick, tick() first advances
 * the burning pools and the expiry of spawned arrows and boulders. It then either counts down the
 * idle cooldown and picks a pattern, or advances the running pattern through patternTick. begin()
 * sets the pattern and starts its animation and sound, and each pattern's tick method finishes by
 * calling end(), which returns to NONE with a random cooldown. The summoned-mob UUID list, the
 * tracked-entity list, the pools and the per-player gate-contact times are shared by all patterns.
 * Positions are worked out in boss-relative along/side coordinates taken from frontDirection().
 */
package com.daldatia.entity.lionheart;

import com.daldatia.registry.ModEntities;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.UUID;

import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.util.RandomSource;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.MobSpawnType;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.monster.Ravager;
import net.minecraft.world.entity.monster.Vindicator;
import net.minecraft.world.entity.projectile.AbstractArrow;
import net.minecraft.world.entity.projectile.Arrow;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;

/**
 * Attack-pattern controller for the Lionheart boss. A random pattern is
 * picked after each cooldown, shaped around the boss's model anchors:
 *
 *  A  ARROWS    three volleys of aimed arrows from the pillager anchors
 *  B  SUMMON    three vindicators spawn in front of the gate
 *  C  OIL+FIRE  fire arrows mark four spots that become burning pools
 *  D  PULL-IN   players in front of the gate are dragged toward it, hurt
 *               on contact, then flung forward
 *  E  RAVAGER   phase 2 only — summons a ravager
 *  F  BOULDER   phase 2 only — launches a boulder forward at a slight angle
 *  G  ARROW RAIN phase 2 only — arrows fired skyward and dropped across the
 *               courtyard, concentrated around the players
 *
 * A–D are always available; E–G are added in phase 2. The phase-2
 * transition interrupts whatever is running.
 */
public final class LionheartBrain {

    /**
     * NONE means idle and counting down the cooldown. TRANSITION is entered only through
     * startTransition(); neither choose() nor force() ever returns it.
     */
    enum Pattern { NONE, ARROWS, SUMMON, OIL, PULL, TRANSITION, RAVAGER, BOULDER, RAIN }

    /** Pattern A arrow speed (blocks/tick), base damage and inaccuracy. */
    static final float ARROW_SPEED = 1.8f;
    /**
     * Passed to setBaseDamage for pattern A arrows; the oil pattern's fire arrows pass 0.5
     * instead.
     */
    static final double ARROW_BASE_DAMAGE = 3.5;
    /**
     * Passed to Arrow.shoot as its spread argument, so each arrow deviates randomly from the aimed
     * line.
     */
    static final float ARROW_INACCURACY = 5f;

    /** Pattern A timing. */
    static final int VOLLEY_COUNT = 3;
    /**
     * With 44 ticks per volley, the three volleys cover patternTick 1 to 132. The pattern ends at
     * patternTick 133, when the volley index reaches 3.
     */
    static final int VOLLEY_PERIOD = 44;
    /** Tick within a volley at which the guns fire, plus a random 0–5 tick delay. */
    static final int VOLLEY_SHOT_TICK = 16;

    /** Pattern B timing/tuning. */
    static final int SUMMON_COUNT = 3;
    /**
     * Checked only when choose() runs, so summoning can start just below the cap and add up to
     * three more. For example, 5 alive plus 3 new gives 8.
     */
    static final int SUMMON_ALIVE_CAP = 6;
    /** Pattern C oil pools. */
    static final double POOL_RADIUS = 3d;
    /**
     * Pools last this many game ticks from the tick they are created, and tickPools drops them
     * once now reaches their expiry.
     */
    static final int POOL_TICKS = 240;
    /**
     * Hits land on game ticks divisible by this period. Each pool checks on its own, so
     * overlapping pools each hurt a player standing in both.
     */
    static final int POOL_HIT_PERIOD = 10;
    static final float POOL_DAMAGE = 3f;        // 1.5 hearts

    /** Pattern D pull-in. */
    static final int PULL_START = 30;
    /**
     * The drag acts on patternTick 30 through 170 inclusive.
     */
    static final int PULL_END = 170;
    /**
     * Gate contact damage is active on patternTick 24 through 176 inclusive. The end tick is also
     * when players are flung forward.
     */
    static final int GATE_OPEN_START = 24;
    static final int GATE_OPEN_END = 176;
    static final double PULL_ACCEL = 0.08d;     // per tick toward the gate
    /**
     * The cap applies to horizontal speed after the pull is added. For example, a player already
     * at 0.40 who gains 0.08 reaches 0.48 and is scaled back to 0.45.
     */
    static final double PULL_MAX_SPEED = 0.45d;
    /**
     * Together with PULL_RANGE_SIDE, this defines the pull box: along (3, 30], |side| ≤ 16, and
     * within 8 blocks of the boss's Y.
     */
    static final double PULL_RANGE_ALONG = 30d;
    static final double PULL_RANGE_SIDE = 16d;
    static final double GATE_FRONT = 3d;        // port center, blocks out front
    /** Contact-damage box at the gate, in front-relative coordinates. */
    static final double CONTACT_ALONG_MAX = 4.6d;
    /**
     * The contact box spans along 2.8 to 4.6 and |side| ≤ 2, and it only counts players less than
     * 3.2 blocks above the boss's feet.
     */
    static final double CONTACT_SIDE_MAX = 2d;
    static final int CONTACT_PERIOD = 20;       // ticks between contact hits per player

    /** Phase 2 musical entrance. */
    static final int TRANSITION_HORN_TICK = 20;

    /** Pattern E — summoned ravager health and alive cap. */
    public static final double RAVAGER_HEALTH = 40d;
    /**
     * choose() drops pattern E while this many summoned ravagers are alive.
     */
    static final int RAVAGER_ALIVE_CAP = 2;
    /** Pattern F — launch angle off straight ahead, in degrees. */
    static final double BOULDER_ANGLE = 10d;
    /** Pattern G — arrow rain. */
    public static final int RAIN_START = 48;
    public static final int RAIN_TICKS = 200;    // ~10 s sustained
    /**
     * Works out to 248, so drops happen on patternTick 48 through 247.
     */
    static final int RAIN_END = RAIN_START + RAIN_TICKS;
    static final int RAIN_HEIGHT = 26;           // drop height above the boss
    /**
     * Counts every tracked arrow, including skyward shots and any pattern A or C arrows still
     * alive, not only the dropped ones.
     */
    static final int RAIN_ALIVE_CAP = 160;
    /**
     * RAIN_ALONG_MIN, RAIN_ALONG_MAX and RAIN_SIDE_MAX bound the rain rectangle in front of the
     * boss: along 5 to 46 and side −24 to +24.
     */
    static final double RAIN_ALONG_MIN = 5d;
    static final double RAIN_ALONG_MAX = 46d;
    static final double RAIN_SIDE_MAX = 24d;
    static final double RAIN_NEAR_PLAYER = 4.5d; // scatter radius per player
    static final double RAIN_ARROW_DAMAGE = 3d;  // 1.5 hearts
    /**
     * Measured from the game time at which the last rain began, as stamped in begin().
     */
    static final int RAIN_COOLDOWN_TICKS = 600;  // 30 s between rains
    /** Persistent-data tag set on summoned ravagers. */
    public static final String SUMMON_TAG = "daldatia_lionheart_summon";

    /**
     * The boss supplies position, facing, phase, arena players, anchors and animations for every
     * pattern.
     */
    private final LionheartEntity boss;
    private final RandomSource random = RandomSource.create();

    private Pattern pattern = Pattern.NONE;
    private int patternTick;
    /**
     * First idle countdown. It only decreases while arena players are present.
     */
    private int cooldown = 60;
    /**
     * Removed from the next choice so the same pattern is not picked twice in a row. A TRANSITION
     * value removes nothing, because TRANSITION is never among the options.
     */
    private Pattern last = Pattern.NONE;
    /**
     * Halving MIN_VALUE keeps now − lastRainAt from overflowing, and the difference far exceeds
     * the rain cooldown. Rain is therefore available on the first phase-2 choice.
     */
    private long lastRainAt = Long.MIN_VALUE / 2;

    /**
     * UUIDs of summoned vindicators and ravagers. They are resolved through server.getEntity on
     * each use, so unloaded or dead mobs are simply skipped by counts and retargeting.
     */
    private final List<UUID> summoned = new ArrayList<>();
    /**
     * Active burning pools. They outlive the oil pattern that created them, because tickPools runs
     * every tick.
     */
    private final List<Pool> pools = new ArrayList<>();
    /** Spawned arrows and boulders, discarded once their lifetime runs out. */
    private final List<TrackedEntity> tracked = new ArrayList<>();
    /** Last gate-contact tick per player. */
    private final Map<UUID, Long> contactAt = new HashMap<>();

    /**
     * The center sits at the boss's feet height, and expires is an absolute game time.
     */
    private record Pool(Vec3 center, long expires, long ignites) {}
    /**
     * expires is an absolute game time; tickTracked discards the entity once it is reached.
     */
    private record TrackedEntity(Entity entity, long expires) {}

    public LionheartBrain(LionheartEntity boss) { this.boss = boss; }

    public Pattern current() { return pattern; }

    /**
     * Returns to the initial idle state with a 60-tick cooldown. Clearing pools stops their damage
     * at once, and cleanup() removes summons and tracked entities.
     */
    public void reset() {
        pattern = Pattern.NONE;
        patternTick = 0;
        cooldown = 60;
        last = Pattern.NONE;
        lastRainAt = Long.MIN_VALUE / 2;
        pools.clear();
        contactAt.clear();
        cleanup();
    }

    /** Discards all summoned mobs and tracked entities. */
    public void cleanup() {
        // Only runs on the server; on the client the lists are left untouched.
        if (boss.level() instanceof ServerLevel server) {
            for (UUID id : summoned) {
                Entity e = server.getEntity(id);
                // A mob that is not currently loaded resolves to null, so it stays in the world
                // but is still dropped from the list below.
                if (e != null) e.discard();
            }
            summoned.clear();
            // Tracked entities are held by reference, so they are discarded directly without a
            // lookup.
            for (TrackedEntity t : tracked) t.entity.discard();
            tracked.clear();
        }
    }

    /**
     * Called once per boss tick. Pools and tracked expiry run before the pattern logic and
     * regardless of players, so fires keep burning and arrows expire between patterns.
     */
    public void tick() {
        if (!(boss.level() instanceof ServerLevel server)) return;
        long now = server.getGameTime();
        tickPools(server, now);
        tickTracked(now);

        List<ServerPlayer> players = boss.arenaPlayers();
        if (pattern == Pattern.NONE) {
            // With nobody in the arena the cooldown is frozen, not consumed.
            if (players.isEmpty()) return;
            // Pre-decrement: from a cooldown of 60, the pattern begins on the 60th tick with
            // players present.
            if (--cooldown <= 0) begin(choose(players), server);
            return;
        }
        // begin() sets patternTick to 0, so the first tick each pattern method sees is 1.
        patternTick++;
        switch (pattern) {
            case ARROWS -> tickArrows(server, players);
            case SUMMON -> tickSummon(server, players);
            case OIL -> tickOil(server, players);
            case PULL -> tickPull(server, players);
            case TRANSITION -> tickTransition(server);
            case RAVAGER -> tickRavager(server, players);
            case BOULDER -> tickBoulder(server);
            case RAIN -> tickRain(server, players);
            default -> { }
        }
    }

    /**
     * Starts a pattern by its letter a to g, case-insensitive. It skips choose()'s phase, cooldown
     * and cap filters. It returns false while any pattern, including the transition, is running,
     * off the server, or for an unknown letter.
     */
    public boolean force(String id) {
        if (pattern != Pattern.NONE || !(boss.level() instanceof ServerLevel server)) return false;
        Pattern next = switch (id.toLowerCase(Locale.ROOT)) {
            case "a" -> Pattern.ARROWS;
            case "b" -> Pattern.SUMMON;
            case "c" -> Pattern.OIL;
            case "d" -> Pattern.PULL;
            case "e" -> Pattern.RAVAGER;
            case "f" -> Pattern.BOULDER;
            case "g" -> Pattern.RAIN;
            default -> Pattern.NONE;
        };
        if (next == Pattern.NONE) return false;
        begin(next, server);
        return true;
    }

    /**
     * Builds the candidate list and picks uniformly from it. A to D are always added, so the list
     * is never empty: at most three of those four are removed (last, SUMMON, PULL). For example,
     * in phase 1 with last = ARROWS, vindicators at the cap and nobody in the pull zone, only OIL
     * remains.
     */
    private Pattern choose(List<ServerPlayer> players) {
        List<Pattern> options = new ArrayList<>(List.of(
                Pattern.ARROWS, Pattern.SUMMON, Pattern.OIL, Pattern.PULL));
        if (boss.getPhase() >= 2) {
            options.add(Pattern.RAVAGER);
            options.add(Pattern.BOULDER);
            // Rain joins the options only after RAIN_COOLDOWN_TICKS game ticks have passed since
            // the last rain began.
            if (boss.level().getGameTime() - lastRainAt >= RAIN_COOLDOWN_TICKS) {
                options.add(Pattern.RAIN);
            }
            if (alive(EntityType.RAVAGER) >= RAVAGER_ALIVE_CAP) {
                options.remove(Pattern.RAVAGER);
            }
        }
        // Done after the phase-2 additions, so two boulders or two rains in a row are also
        // avoided.
        options.remove(last);
        if (alive(EntityType.VINDICATOR) >= SUMMON_ALIVE_CAP) {
            options.remove(Pattern.SUMMON);
        }
        // Nobody close enough to be pulled → don't open the gate.
        boolean anyInPullZone = false;
        for (ServerPlayer p : players) if (inPullZone(p)) anyInPullZone = true;
        // Opening the gate with nobody in range would do nothing, so PULL is removed.
        if (!anyInPullZone) options.remove(Pattern.PULL);
        return options.get(random.nextInt(options.size()));
    }

    /**
     * Also records the pattern as last, so forced patterns count toward the no-repeat rule as
     * well.
     */
    private void begin(Pattern next, ServerLevel server) {
        pattern = next;
        patternTick = 0;
        last = next;
        switch (next) {
            case ARROWS -> boss.playAnim(LionheartAnim.VOLLEY);
            case SUMMON -> {
                boss.playAnim(LionheartAnim.GATE_OPEN);
                playAtGate(server, SoundEvents.IRON_DOOR_OPEN, 1.4f, 0.6f);
            }
            case OIL -> boss.playAnim(LionheartAnim.OIL_FIRE);
            case PULL -> {
                boss.playAnim(LionheartAnim.PULL_IN);
                playAtGate(server, SoundEvents.IRON_DOOR_OPEN, 1.6f, 0.5f);
            }
            case RAVAGER, BOULDER -> {
                boss.playAnim(LionheartAnim.GATE_OPEN);
                playAtGate(server, SoundEvents.IRON_DOOR_OPEN, 1.6f, 0.5f);
            }
            case RAIN -> {
                boss.playAnim(LionheartAnim.ARROW_RAIN);
                // Stamped at start, including for forced rains, which restarts the rain cooldown.
                lastRainAt = server.getGameTime();
            }
            default -> { }
        }
    }

    private void end() {
        pattern = Pattern.NONE;
        patternTick = 0;
        // The next idle wait is 50 to 99 ticks.
        cooldown = 50 + random.nextInt(50);
    }

    // ─── world helpers ───

    private Vec3 gateCenter() {
        // Gate center: GATE_FRONT blocks ahead of the boss's position, at its feet height.
        return boss.position().add(boss.frontDirection().scale(GATE_FRONT));
    }

    private void playAtGate(ServerLevel server, SoundEvent sound, float volume, float pitch) {
        Vec3 g = gateCenter();
        // A null player sends the sound to every nearby listener. It plays one block above the
        // gate center.
        server.playSound(null, g.x, g.y + 1d, g.z, sound, SoundSource.HOSTILE, volume, pitch);
    }

    /** Signed distance along the boss's facing. */
    private double along(Vec3 p) {
        Vec3 d = p.subtract(boss.position());
        Vec3 f = boss.frontDirection();
        return d.x * f.x + d.z * f.z;
    }

    /** Signed distance to the boss's right (+)/left (−). */
    private double side(Vec3 p) {
        Vec3 d = p.subtract(boss.position());
        Vec3 f = boss.frontDirection();
        // Uses the right vector (−f.z, 0, f.x). With a facing of (0,0,1), a point 3 blocks toward
        // −X gives d.x = −3 and a side value of +3.
        return d.x * -f.z + d.z * f.x;
    }

    private Vec3 worldFromFront(double along, double side) {
        Vec3 f = boss.frontDirection();
        // The same right vector as side(). For a unit-length front, along() and side() of the
        // result give back the inputs.
        Vec3 r = new Vec3(-f.z, 0d, f.x);
        return boss.position().add(f.scale(along)).add(r.scale(side));
    }

    private void track(Entity e, long now, int lifeTicks) {
        // Lifetime is counted from now; tickTracked enforces it.
        tracked.add(new TrackedEntity(e, now + lifeTicks));
    }

    private void tickTracked(long now) {
        // Drops entries whose entity was already removed (hit something, or was killed), and
        // discards those past their lifetime.
        tracked.removeIf(t -> {
            if (t.entity.isRemoved()) return true;
            if (now >= t.expires) { t.entity.discard(); return true; }
            return false;
        });
    }

    // ─── pattern A — arrow flak ───

    private int[] volleyDelay = new int[4];

    private void tickArrows(ServerLevel server, List<ServerPlayer> players) {
        // patternTick starts at 1, so local is zero-based. For example, patternTick 45 gives
        // volley 1 at in-volley tick 0.
        int local = patternTick - 1;
        int volley = local / VOLLEY_PERIOD;
        int inVolley = local % VOLLEY_PERIOD;
        if (volley >= VOLLEY_COUNT) { end(); return; }
        // At the start of each volley, every slot's delay is re-rolled to 0–5. The VOLLEY
        // animation is replayed for the second and third volleys, since begin() already played it
        // for the first.
        if (inVolley == 0) {
            if (volley > 0) boss.playAnim(LionheartAnim.VOLLEY);
            for (int i = 0; i < volleyDelay.length; i++) volleyDelay[i] = random.nextInt(6);
        }
        for (int i = 0; i < LionheartEntity.PILLAGER_ANCHORS.length; i++) {
            // Each slot fires once per volley, on in-volley tick 16 plus its own delay, so shots
            // land between 16 and 21.
            if (inVolley != VOLLEY_SHOT_TICK + volleyDelay[i] || players.isEmpty()) continue;
            // Targets rotate by slot and volley. With two players, slot 0 aims at player 0, then
            // 1, then 0 across the three volleys.
            ServerPlayer target = players.get((i + volley) % players.size());
            // Aims at 70% of the target's bounding-box height, roughly chest level.
            Vec3 aim = target.position().add(0d, target.getBbHeight() * 0.7d, 0d);
            shootArrow(server, i, aim, ARROW_BASE_DAMAGE, false);
        }
    }

    /** One gun → one arrow toward a world point. */
    private Arrow shootArrow(ServerLevel server, int slot, Vec3 aim,
                             double baseDamage, boolean fire) {
        // Guns fire from 1.6 blocks above their model anchor, converted to world space.
        Vec3 origin = boss.modelToWorld(LionheartEntity.PILLAGER_ANCHORS[slot])
                .add(0d, 1.6d, 0d);
        Arrow arrow = EntityType.ARROW.create(server);
        // If creation fails nothing is fired, and the null return is not used by any caller here.
        if (arrow == null) return null;
        arrow.setPos(origin.x, origin.y, origin.z);
        LionheartPillagerEntity owner = boss.getPillager(slot);
        // Credits the arrow to the slot's pillager when it exists, otherwise to the boss.
        arrow.setOwner(owner != null ? owner : boss);
        arrow.setBaseDamage(baseDamage);
        // Players cannot pick these arrows up.
        arrow.pickup = AbstractArrow.Pickup.DISALLOWED;
        if (fire) arrow.igniteForSeconds(8f);
        // Aim above the target in proportion to the horizontal distance to
        // make up for arrow drop.
        double dx = aim.x - origin.x;
        double dy = aim.y - origin.y;
        double dz = aim.z - origin.z;
        double horizontal = Math.sqrt(dx * dx + dz * dz);
        // For a target 20 blocks away horizontally, the aim point is raised by 3.6 blocks before
        // ARROW_INACCURACY spread is applied.
        arrow.shoot(dx, dy + horizontal * 0.18d, dz, ARROW_SPEED, ARROW_INACCURACY);
        server.addFreshEntity(arrow);
        server.playSound(null, origin.x, origin.y, origin.z,
                SoundEvents.CROSSBOW_SHOOT, SoundSource.HOSTILE, 1f,
                0.8f + random.nextFloat() * 0.3f);
        // The arrow is discarded 160 ticks after firing if it is still around.
        track(arrow, server.getGameTime(), 160);
        return arrow;
    }

    // ─── pattern B — vindicator summon ───

    private void tickSummon(ServerLevel server, List<ServerPlayer> players) {
        // Vindicators appear on tick 20, and the pattern lasts as long as the gate-open animation.
        if (patternTick == 20) summonVindicators(server, players);
        if (patternTick >= LionheartAnim.GATE_OPEN.ticks) end();
    }

    /**
     * Counts summoned mobs of the given type that are loaded and alive. The list is not pruned
     * here.
     */
    private int alive(EntityType<?> type) {
        if (!(boss.level() instanceof ServerLevel server)) return 0;
        int n = 0;
        for (UUID id : summoned) {
            Entity e = server.getEntity(id);
            if (e != null && e.isAlive() && e.getType() == type) n++;
        }
        return n;
    }

    /**
     * Prunes entries whose entity is missing or dead, then returns how many remain.
     */
    private int aliveSummoned() {
        if (!(boss.level() instanceof ServerLevel server)) return 0;
        summoned.removeIf(id -> {
            Entity e = server.getEntity(id);
            return e == null || !e.isAlive();
        });
        return summoned.size();
    }

    private void summonVindicators(ServerLevel server, List<ServerPlayer> players) {
        // Lateral offsets for the three vindicators: left, center and right, 2.2 blocks apart.
        double[] sides = {-2.2d, 0d, 2.2d};
        int made = 0;
        for (int i = 0; i < SUMMON_COUNT; i++) {
            // Each slot searches on its own; a slot with no free spot is skipped, so fewer than
            // three may appear.
            Vec3 spot = findSpawn(server, sides[i], players);
            Vindicator v = EntityType.VINDICATOR.create(server);
            if (v == null || spot == null) continue;
            // Faces the same way as the boss, with zero pitch.
            v.moveTo(spot.x, spot.y, spot.z, boss.getYRot() + 0f, 0f);
            // Runs the mob's normal spawn setup as a summoned mob, with no group data.
            v.finalizeSpawn(server, server.getCurrentDifficultyAt(v.blockPosition()),
                    MobSpawnType.MOB_SUMMONED, null);
            // Keeps the vindicator from despawning when players move away.
            v.setPersistenceRequired();
            ServerPlayer target = nearest(players, spot);
            if (target != null) v.setTarget(target);
            server.addFreshEntity(v);
            server.sendParticles(ParticleTypes.POOF, spot.x, spot.y + 1d, spot.z,
                    12, 0.3d, 0.5d, 0.3d, 0.02d);
            // Recorded so alive caps, keepSummonsOnPlayers and cleanup can find it.
            summoned.add(v.getUUID());
            made++;
        }
        // The celebrate sound plays only when at least one vindicator spawned.
        if (made > 0) {
            playAtGate(server, SoundEvents.VINDICATOR_CELEBRATE, 1.5f, 0.8f);
        }
    }

    private Vec3 findSpawn(ServerLevel server, double side, List<ServerPlayer> players) {
        // Uses a vindicator-sized box: 0.4 half-width and 1.95 tall.
        return findSpawn(server, side, players, 0.4d, 1.95d);
    }

    /** First collision-free spot stepping outward from the gate that is not
     *  within 2.5 blocks of a player, or null if there is none. */
    private Vec3 findSpawn(ServerLevel server, double side, List<ServerPlayer> players,
                           double half, double height) {
        // Tries along distances 5, 6.5, 8, 9.5, 11 and 12.5 at the given side offset, returning
        // the first that fits.
        for (int step = 0; step < 6; step++) {
            Vec3 p = worldFromFront(5d + step * 1.5d, side);
            // Y is fixed at the boss's feet; no ground search is made, so the arena floor is
            // assumed level with the boss.
            Vec3 pos = new Vec3(p.x, boss.getY(), p.z);
            // The box starts 0.01 above the floor so the floor block itself does not count as a
            // collision.
            AABB box = new AABB(
                    pos.x - half, pos.y + 0.01d, pos.z - half, pos.x + half,
                    pos.y + height, pos.z + half);
            if (!server.noCollision(box)) continue;
            boolean clear = true;
            for (ServerPlayer pl : players) {
                // 6.25 is 2.5 squared, which keeps spawns at least 2.5 blocks from every player.
                if (pl.position().distanceToSqr(pos) < 6.25d) { clear = false; break; }
            }
            if (clear) return pos;
        }
        return null;
    }

    private ServerPlayer nearest(List<ServerPlayer> players, Vec3 from) {
        // Returns null for an empty list. On equal distances the earlier player wins.
        ServerPlayer best = null;
        double bestD = Double.MAX_VALUE;
        for (ServerPlayer p : players) {
            double d = p.position().distanceToSqr(from);
            if (d < bestD) { bestD = d; best = p; }
        }
        return best;
    }

    /** Points every living summon without a live player target at the
     *  nearest player. */
    public void keepSummonsOnPlayers(List<ServerPlayer> players) {
        if (players.isEmpty() || !(boss.level() instanceof ServerLevel server)) return;
        for (UUID id : summoned) {
            // Entries that are not loaded, not a Mob, or dead are skipped.
            if (!(server.getEntity(id) instanceof Mob v)
                    || !v.isAlive()) continue;
            LivingEntity t = v.getTarget();
            // Leaves mobs that already target a living player alone; only missing or non-player
            // targets are replaced.
            if (t instanceof ServerPlayer && t.isAlive()) continue;
            ServerPlayer p = nearest(players, v.position());
            if (p != null) v.setTarget(p);
        }
    }

    // ─── pattern C — oil & fire ───

    private static final double[][] POOL_SPOTS = {
            {11d, -9d}, {21d, -10d}, {11d, 9d}, {21d, 10d}
    };
    /**
     * Filled on oil tick 1 and reused until the pools ignite. Entry i is shot by gun slot i, so
     * slots 0–3 each mark one pool.
     */
    private Vec3[] poolTargets = new Vec3[4];

    private void tickOil(ServerLevel server, List<ServerPlayer> players) {
        // Each preset (along, side) spot is jittered by up to ±1.5 blocks on both axes. For
        // example, the {11, −9} spot lands at along 9.5–12.5 and side −10.5 to −7.5.
        if (patternTick == 1) {
            for (int i = 0; i < POOL_SPOTS.length; i++) {
                Vec3 spot = worldFromFront(
                        POOL_SPOTS[i][0] + (random.nextDouble() - 0.5d) * 3d,
                        POOL_SPOTS[i][1] + (random.nextDouble() - 0.5d) * 3d);
                // Pool centers sit at the boss's feet height, like the damage test in tickPools.
                poolTargets[i] = new Vec3(spot.x, boss.getY(), spot.z);
            }
        }
        // Smoke marks where the pools will ignite.
        if (patternTick >= 22 && patternTick <= 56 && patternTick % 3 == 0) {
            for (Vec3 c : poolTargets) {
                server.sendParticles(ParticleTypes.LARGE_SMOKE,
                        c.x, c.y + 0.15d, c.z, 4, POOL_RADIUS * 0.4d, 0.05d, POOL_RADIUS * 0.4d, 0d);
            }
        }
        // Fire arrows carry only 0.5 base damage; the pool is what deals the real damage.
        if (patternTick == 40) {
            for (int i = 0; i < poolTargets.length; i++) {
                Vec3 c = poolTargets[i];
                shootArrow(server, i, new Vec3(c.x, c.y + 0.2d, c.z),
                        0.5d, true);
            }
        }
        // Pools are created on tick 56, 16 ticks after the fire arrows, whether or not the arrows
        // landed.
        if (patternTick == 56) {
            long now = server.getGameTime();
            for (Vec3 c : poolTargets) {
                pools.add(new Pool(c, now + POOL_TICKS, now));
                server.playSound(null, c.x, c.y, c.z,
                        SoundEvents.FIRECHARGE_USE, SoundSource.HOSTILE, 1.4f, 0.7f);
            }
        }
        // Ending the pattern does not remove pools; they keep burning until POOL_TICKS run out.
        if (patternTick >= LionheartAnim.OIL_FIRE.ticks) end();
    }

    private void tickPools(ServerLevel server, long now) {
        if (pools.isEmpty()) return;
        // Expired pools are removed before drawing or damage, so a pool does nothing on its expiry
        // tick.
        pools.removeIf(p -> now >= p.expires());
        for (Pool pool : pools) {
            Vec3 c = pool.center();
            // Flames and smoke are drawn every third game tick to limit particle traffic.
            if (now % 3 == 0) {
                for (int k = 0; k < 6; k++) {
                    double a = random.nextDouble() * Math.PI * 2d;
                    // Taking the square root spreads flames evenly over the disc area instead of
                    // bunching them at the center.
                    double r = Math.sqrt(random.nextDouble()) * POOL_RADIUS;
                    server.sendParticles(ParticleTypes.FLAME,
                            c.x + Math.cos(a) * r, c.y + 0.1d, c.z + Math.sin(a) * r,
                            1, 0d, 0.08d, 0d, 0.01d);
                }
                server.sendParticles(ParticleTypes.SMOKE,
                        c.x, c.y + 0.6d, c.z, 1, POOL_RADIUS * 0.4d, 0.2d, POOL_RADIUS * 0.4d, 0d);
            }
            // The hit timing follows world time, not pool age, so all pools hit on the same ticks.
            if (now % POOL_HIT_PERIOD == 0) {
                // Reads arena players directly, because this runs before tick() fetches its player
                // list.
                for (ServerPlayer p : boss.arenaPlayers()) {
                    double dx = p.getX() - c.x;
                    double dz = p.getZ() - c.z;
                    // Horizontal circle of radius 3, plus a vertical band: a player more than 2
                    // blocks above or below the center is not hit.
                    if (dx * dx + dz * dz <= POOL_RADIUS * POOL_RADIUS
                            && Math.abs(p.getY() - c.y) < 2d) {
                        p.hurt(server.damageSources().inFire(), POOL_DAMAGE);
                        p.igniteForSeconds(3);
                    }
                }
            }
        }
    }

    // ─── pattern D — pull-in (gravity well + gate contact) ───

    private boolean inPullZone(ServerPlayer p) {
        // a > GATE_FRONT leaves out players level with the gate center or behind it, including
        // anyone behind the boss.
        double a = along(p.position());
        return a > GATE_FRONT && a <= PULL_RANGE_ALONG
                && Math.abs(side(p.position())) <= PULL_RANGE_SIDE
                && Math.abs(p.getY() - boss.getY()) < 8d;
    }

    private void tickPull(ServerLevel server, List<ServerPlayer> players) {
        int t = patternTick;
        Vec3 gate = gateCenter();

        // The drag: one gravity well toward the gate center.
        if (t >= PULL_START && t <= PULL_END) {
            if (t % 4 == 0) {
                // Particles gather 1.4 blocks above the boss's feet at the gate center.
                Vec3 m = new Vec3(gate.x, boss.getY() + 1.4d, gate.z);
                server.sendParticles(ParticleTypes.PORTAL, m.x, m.y, m.z,
                        24, 1.0d, 1.0d, 1.0d, 0.6d);
                server.sendParticles(ParticleTypes.REVERSE_PORTAL, m.x, m.y, m.z,
                        8, 0.4d, 0.8d, 0.4d, 0.1d);
            }
            if (t % 20 == 0) {
                playAtGate(server, SoundEvents.PORTAL_AMBIENT, 1f, 0.6f);
            }
            for (ServerPlayer p : players) {
                if (!inPullZone(p)) continue;
                // Only the horizontal direction is used, so the pull never changes vertical
                // motion.
                Vec3 to = new Vec3(gate.x - p.getX(), 0d, gate.z - p.getZ());
                double len = to.length();
                // A player exactly at the gate center has no direction to pull along and is
                // skipped, avoiding division by zero.
                if (len < 0.001d) continue;
                Vec3 dir = to.scale(1d / len);
                Vec3 dm = p.getDeltaMovement();
                Vec3 next = new Vec3(dm.x + dir.x * PULL_ACCEL, dm.y,
                        dm.z + dir.z * PULL_ACCEL);
                double hs = Math.sqrt(next.x * next.x + next.z * next.z);
                if (hs > PULL_MAX_SPEED) {
                    next = new Vec3(next.x * PULL_MAX_SPEED / hs, next.y,
                            next.z * PULL_MAX_SPEED / hs);
                }
                p.setDeltaMovement(next);
                // Flags the player so the server sends the changed velocity to their client.
                p.hurtMarked = true;
            }
        }

        // Contact damage for players standing at the gate mouth.
        if (t >= GATE_OPEN_START && t <= GATE_OPEN_END) {
            long now = server.getGameTime();
            for (ServerPlayer p : players) {
                double a = along(p.position());
                // Hits players between 0.2 blocks short of the gate center and CONTACT_ALONG_MAX
                // ahead of the boss.
                if (a < GATE_FRONT - 0.2d || a > CONTACT_ALONG_MAX) continue;
                if (Math.abs(side(p.position())) > CONTACT_SIDE_MAX) continue;
                if (p.getY() - boss.getY() >= 3.2d) continue;
                Long prev = contactAt.get(p.getUUID());
                // Per-player spacing by game time. A player who stays in the box for the whole
                // 153-tick window is hit up to 8 times. contactAt is only cleared by reset(), so
                // it carries over between pulls.
                if (prev != null && now - prev < CONTACT_PERIOD) continue;
                contactAt.put(p.getUUID(), now);
                // Attributed to the boss as a mob attack.
                p.hurt(server.damageSources().mobAttack(boss), 12f); // 6 hearts
                server.playSound(null, p.getX(), p.getY(), p.getZ(),
                        SoundEvents.IRON_DOOR_CLOSE, SoundSource.HOSTILE, 1.2f, 0.7f);
            }
        }

        // The release: fling players in the zone forward.
        if (t == GATE_OPEN_END) {
            // Players still in the pull zone on the last gate tick have their velocity replaced:
            // 1.1 along the facing and 0.45 upward.
            Vec3 f = boss.frontDirection();
            for (ServerPlayer p : players) {
                if (along(p.position()) > PULL_RANGE_ALONG || !inPullZone(p)) continue;
                p.setDeltaMovement(f.x * 1.1d, 0.45d, f.z * 1.1d);
                p.hurtMarked = true;
            }
            playAtGate(server, SoundEvents.ANVIL_LAND, 0.8f, 1.2f);
        }

        // The pattern lasts for the PULL_IN animation's length.
        if (t >= LionheartAnim.PULL_IN.ticks) end();
    }

    // ─── phase 2 transition ───

    public boolean isTransitioning() {
        return pattern == Pattern.TRANSITION;
    }

    /** The phase-2 musical set piece; interrupts anything running. */
    public void startTransition() {
        // Overwrites the running pattern without calling end(), so its remaining steps just stop.
        // Summons, pools and tracked entities are left in place.
        if (!(boss.level() instanceof ServerLevel server)) return;
        pattern = Pattern.TRANSITION;
        patternTick = 0;
        last = Pattern.TRANSITION;
        boss.playAnim(LionheartAnim.PHASE2_TRANSITION);
        server.playSound(null, boss.getX(), boss.getY() + 4d, boss.getZ(),
                SoundEvents.ENDER_DRAGON_GROWL, SoundSource.HOSTILE, 2f, 0.6f);
    }

    private void tickTransition(ServerLevel server) {
        // The horn sounds from the VICTOR_ANCHOR model point on tick 20, with notes above it.
        if (patternTick == TRANSITION_HORN_TICK) {
            Vec3 v = boss.modelToWorld(LionheartEntity.VICTOR_ANCHOR);
            server.playSound(null, v.x, v.y + 2d, v.z, horn(2),
                    SoundSource.HOSTILE, 8f, 0.9f);
            server.sendParticles(ParticleTypes.NOTE, v.x, v.y + 3.2d, v.z,
                    12, 0.6d, 0.4d, 0.6d, 1d);
        }
        if (patternTick >= LionheartAnim.PHASE2_TRANSITION.ticks) {
            end();
            // Replaces the random cooldown that end() just set.
            cooldown = 40; // short pause before the first phase-2 pattern
        }
    }

    /**
     * Looks up a goat-horn sound event by its index n in the vanilla registry, falling back to the
     * bell sound if the lookup returns null.
     */
    private static SoundEvent horn(int n) {
        SoundEvent s = BuiltInRegistries.SOUND_EVENT.get(
                ResourceLocation.withDefaultNamespace("item.goat_horn.sound." + n));
        return s != null ? s : SoundEvents.BELL_BLOCK;
    }

    // ─── pattern E — ravager ───

    /** Summons a ravager with 40 max health in front of the gate, tagged
     *  with {@link #SUMMON_TAG}. Same spot search as pattern B. */
    private void tickRavager(ServerLevel server, List<ServerPlayer> players) {
        if (patternTick == 20) {
            // Uses a wider, taller box than the vindicator search (1.1 half-width, 2.4 tall),
            // centered on the gate line.
            Vec3 spot = findSpawn(server, 0d, players, 1.1d, 2.4d);
            Ravager r = EntityType.RAVAGER.create(server);
            if (r != null && spot != null) {
                // Max health is changed before spawning, and current health is set to match so the
                // ravager starts full.
                r.getAttribute(Attributes.MAX_HEALTH)
                        .setBaseValue(RAVAGER_HEALTH);
                r.setHealth((float) RAVAGER_HEALTH);
                r.moveTo(spot.x, spot.y, spot.z, boss.getYRot(), 0f);
                r.finalizeSpawn(server, server.getCurrentDifficultyAt(r.blockPosition()),
                        MobSpawnType.MOB_SUMMONED, null);
                r.setPersistenceRequired();
                // The persistent-data flag marks the ravager as a Lionheart summon to any code
                // that reads SUMMON_TAG.
                r.getPersistentData().putBoolean(SUMMON_TAG, true);
                ServerPlayer target = nearest(players, spot);
                if (target != null) r.setTarget(target);
                server.addFreshEntity(r);
                server.sendParticles(ParticleTypes.POOF, spot.x, spot.y + 1d, spot.z,
                        20, 0.6d, 0.8d, 0.6d, 0.03d);
                // Listing the ravager in summoned makes it count toward RAVAGER_ALIVE_CAP through
                // alive().
                summoned.add(r.getUUID());
                playAtGate(server, SoundEvents.RAVAGER_ROAR, 2f, 0.8f);
            }
        }
        if (patternTick >= LionheartAnim.GATE_OPEN.ticks) end();
    }

    // ─── pattern F — boulder ───

    /** Launches a boulder from in front of the boss, turned
     *  {@link #BOULDER_ANGLE} degrees to a random side. */
    private void tickBoulder(ServerLevel server) {
        if (patternTick == 1) {
            server.playSound(null, boss.getX(), boss.getY(), boss.getZ(),
                    SoundEvents.STONE_BREAK, SoundSource.HOSTILE, 3f, 0.4f);
        }
        if (patternTick == 20) {
            // theta is +10° or −10°, chosen at random.
            double theta = Math.toRadians(((random.nextBoolean() ? 1d : -1d)) * BOULDER_ANGLE);
            Vec3 f = boss.frontDirection();
            // Rotates the front vector in the XZ plane. For a front of (0,0,1) and +10°, the
            // direction is about (−0.17, 0, 0.98).
            Vec3 dir = new Vec3(f.x * Math.cos(theta) - f.z * Math.sin(theta), 0d,
                    f.x * Math.sin(theta) + f.z * Math.cos(theta));
            LionheartBoulderEntity boulder =
                    ModEntities.LIONHEART_BOULDER.get().create(server);
            if (boulder != null) {
                // The boulder starts 4.45 blocks ahead of the boss at its feet height.
                Vec3 start = boss.position().add(f.scale(4.45d));
                boulder.setPos(start.x, boss.getY(), start.z);
                // Hands over the direction and the boss's UUID; what the boulder does with them
                // lies in LionheartBoulderEntity.
                boulder.launch(dir, boss.getUUID());
                server.addFreshEntity(boulder);
                // The boulder is discarded after 200 ticks if still present.
                track(boulder, server.getGameTime(), 200);
            }
        }
        if (patternTick >= LionheartAnim.GATE_OPEN.ticks) end();
    }

    // ─── pattern G — ARROW RAIN ───

    private void tickRain(ServerLevel server, List<ServerPlayer> players) {
        int t = patternTick;
        if (t == 1) {
            for (ServerPlayer p : players) {
                // Passing true shows the translated warning above the hotbar rather than in chat.
                p.displayClientMessage(Component.translatable(
                        "message.daldatia.lionheart.arrow_rain"), true);
            }
        }
        // Three bell strikes announce the rain.
        if (t == 1 || t == 9 || t == 17) {
            server.playSound(null, boss.getX(), boss.getY() + 3d, boss.getZ(),
                    SoundEvents.BELL_BLOCK, SoundSource.HOSTILE, 6f, 0.6f);
        }
        // A second horn, using variant 5, sounds between the bell strikes on tick 12.
        if (t == 12) {
            Vec3 v = boss.modelToWorld(LionheartEntity.VICTOR_ANCHOR);
            server.playSound(null, v.x, v.y + 2d, v.z, horn(5),
                    SoundSource.HOSTILE, 8f, 0.9f);
            server.sendParticles(ParticleTypes.NOTE, v.x, v.y + 3.2d, v.z,
                    12, 0.6d, 0.4d, 0.6d, 1d);
        }
        if (t >= RAIN_START && t < RAIN_END) {
            // Every 10 ticks each gun fires an arrow straight up.
            if ((t - RAIN_START) % 10 == 0) {
                for (int i = 0; i < LionheartEntity.PILLAGER_ANCHORS.length; i++) {
                    shootSkyward(server, i);
                }
            }
            // Every other tick, while under the cap: drop arrows around up to
            // three players and at two random spots in the rain zone.
            if (t % 2 == 0 && trackedArrows() < RAIN_ALIVE_CAP) {
                int near = Math.min(3, players.size());
                for (int i = 0; i < near; i++) {
                    // The (t / 2) offset rotates the start index, so with more than three players
                    // successive drops cycle through all of them.
                    ServerPlayer p = players.get(((t / 2) + i) % players.size());
                    double a = random.nextDouble() * Math.PI * 2d;
                    // Points are spread evenly over a 4.5-block disc around the player.
                    double r = Math.sqrt(random.nextDouble()) * RAIN_NEAR_PLAYER;
                    double tx = p.getX() + Math.cos(a) * r;
                    double tz = p.getZ() + Math.sin(a) * r;
                    // Points outside the rain rectangle are skipped, so a player standing outside
                    // it gets no aimed drops.
                    if (!inRainZone(tx, tz)) continue;
                    dropArrow(server, tx, tz);
                }
                for (int i = 0; i < 2; i++) {
                    // Two drops per even tick land anywhere in the zone: along 5 to 46, side ±24.
                    double along = RAIN_ALONG_MIN
                            + random.nextDouble() * (RAIN_ALONG_MAX - RAIN_ALONG_MIN);
                    double side = (random.nextDouble() * 2d - 1d) * RAIN_SIDE_MAX;
                    Vec3 w = worldFromFront(along, side);
                    dropArrow(server, w.x, w.z);
                }
            }
            // A shooting sound plays every fourth tick while the rain lasts.
            if (t % 4 == 0) {
                server.playSound(null, boss.getX(), boss.getY() + 2d, boss.getZ(),
                        SoundEvents.ARROW_SHOOT, SoundSource.HOSTILE, 3f,
                        0.6f + random.nextFloat() * 0.3f);
            }
        }
        // The rain lasts for the ARROW_RAIN animation's length. Every tracked arrow is then
        // discarded, including any left from earlier patterns.
        if (t >= LionheartAnim.ARROW_RAIN.ticks) {
            // Rain over: remove the remaining arrows.
            discardTrackedArrows();
            end();
        }
    }

    private boolean inRainZone(double x, double z) {
        // The point is placed at the boss's Y only because along() and side() ignore height
        // anyway.
        Vec3 p = new Vec3(x, boss.getY(), z);
        return along(p) >= RAIN_ALONG_MIN && along(p) <= RAIN_ALONG_MAX
                && Math.abs(side(p)) <= RAIN_SIDE_MAX;
    }

    private int trackedArrows() {
        int n = 0;
        // Only arrows count; boulders in the list are not included.
        for (TrackedEntity t : tracked) if (t.entity instanceof AbstractArrow) n++;
        return n;
    }

    private void discardTrackedArrows() {
        // Boulders stay tracked and keep their own expiry.
        tracked.removeIf(t -> {
            if (t.entity instanceof AbstractArrow) { t.entity.discard(); return true; }
            return false;
        });
    }

    /** One gun fires an arrow straight up. */
    private void shootSkyward(ServerLevel server, int slot) {
        Vec3 origin = boss.modelToWorld(LionheartEntity.PILLAGER_ANCHORS[slot])
                .add(0d, 1.6d, 0d);
        Arrow arrow = EntityType.ARROW.create(server);
        if (arrow == null) return;
        arrow.setPos(origin.x, origin.y, origin.z);
        LionheartPillagerEntity owner = boss.getPillager(slot);
        arrow.setOwner(owner != null ? owner : boss);
        arrow.setBaseDamage(RAIN_ARROW_DAMAGE);
        arrow.pickup = AbstractArrow.Pickup.DISALLOWED;
        // Straight up at speed 1.3 with wide spread. These arrows fly upward and are only tracked
        // for 70 ticks.
        arrow.shoot(0d, 1d, 0d, 1.3f, 14f);
        server.addFreshEntity(arrow);
        server.playSound(null, origin.x, origin.y, origin.z,
                SoundEvents.CROSSBOW_SHOOT, SoundSource.HOSTILE, 1f, 0.6f);
        track(arrow, server.getGameTime(), 70);
    }

    /** One arrow spawned {@link #RAIN_HEIGHT} blocks above the boss at
     *  (x, z) and fired straight down. */
    private void dropArrow(ServerLevel server, double x, double z) {
        Arrow arrow = EntityType.ARROW.create(server);
        if (arrow == null) return;
        // The height is measured from the boss's feet, not from the target, so the fall distance
        // is the same everywhere.
        arrow.setPos(x, boss.getY() + RAIN_HEIGHT, z);
        // Always credited to the boss, unlike gun-fired arrows.
        arrow.setOwner(boss);
        arrow.setBaseDamage(RAIN_ARROW_DAMAGE);
        arrow.pickup = AbstractArrow.Pickup.DISALLOWED;
        // Straight down at speed 1.4 with no spread, so the arrow lands at the chosen x, z.
        arrow.shoot(0d, -1d, 0d, 1.4f, 0f);
        server.addFreshEntity(arrow);
        // Discarded after 55 ticks if it has not hit anything.
        track(arrow, server.getGameTime(), 55);
    }
}
