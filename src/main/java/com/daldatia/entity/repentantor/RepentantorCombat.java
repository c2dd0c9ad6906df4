/*
 * Drives a boss fight from the boss entity's server tick: each call counts down per-attack
 * cooldowns, advances pending ground strikes, the ultimate's light pillar and a permanent field of
 * giant nails, then either continues the running attack or picks a new one. Attack choice is a
 * weighted random draw over attacks whose range and cooldown allow them, followed by a
 * tick-by-tick script keyed on the elapsed tick count t. Most attacks track the target until a
 * lock tick and then hold that yaw while the damage lands. The nail field and the pillar live
 * outside any single attack and are torn down only by cleanup.
 */
package com.daldatia.entity.repentantor;

import com.daldatia.config.DecayConfig;
import com.daldatia.registry.ModEntities;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;
import java.util.UUID;

import net.minecraft.ChatFormatting;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.particles.DustParticleOptions;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.util.Mth;
import net.minecraft.util.RandomSource;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;

import org.joml.Vector3f;

/**
 * The Repentantor's attack selection and attack logic. Everything here runs on the
 * server tick of the boss entity.
 */
public final class RepentantorCombat {

    /**
     * Each attack pairs the animation that times it with a cooldown in server ticks, applied when
     * the attack ends; runAttack finishes an attack once t reaches its animation's tick count. For
     * ULTIMATE, end() reads the configured cooldown instead of this field.
     */
    public enum Attack {
        SWING(RepentantorAnim.CROSS_SWING, 0),
        JUDGMENT(RepentantorAnim.CROSS_SLAM, 100),
        NAILS(RepentantorAnim.LIGHT_NAILS, 80),
        BLAST(RepentantorAnim.CROSS_SLAM, 240),
        DARKNESS(RepentantorAnim.CROSS_SLAM, 700),
        ULTIMATE(RepentantorAnim.CROSS_HEAVEN, 800);

        final RepentantorAnim anim;
        final int cooldown;

        Attack(RepentantorAnim anim, int cooldown) {
            this.anim = anim;
            this.cooldown = cooldown;
        }
    }

    private final RepentantorEntity boss;
    /**
     * Indexed by Attack ordinal; every entry counts down by one per tick, and choose() gives zero
     * weight to any attack whose entry is still above zero.
     */
    private final int[] cooldowns = new int[Attack.values().length];
    /**
     * Delayed ground hits that tick themselves; a strike is dropped from the list as soon as its
     * own tick reports it finished.
     */
    private final List<RepentantorStrike> strikes = new ArrayList<>();

    // The permanent nail field: live giant nails, their x/z footprints for placement,
    // and a budget accumulator for the steady spawn rate.
    private final List<GiantNailEntity> nails = new ArrayList<>();
    /**
     * Keys are BlockPos.asLong(x, 0, z): y is fixed at 0, so each key names a whole block column
     * rather than a single block.
     */
    private final Set<Long> nailCells = new HashSet<>();
    /**
     * Fractional spawn budget: each tick adds nails-per-second / 20, and every whole unit is spent
     * on one spawn attempt.
     */
    private double nailAccum;

    // Ultimate state: the locked target, the marked position (it stops following the
    // player once aim locks), and the running pillar's position and age.
    private UUID ultTarget;
    private Vec3 ultPos = Vec3.ZERO;
    private Vec3 pillarPos;
    private int pillarAge;

    /**
     * Null while idle. t counts ticks since begin(), and gap counts idle ticks left before the
     * next attack may be chosen, starting at 30 for the first one.
     */
    private Attack current;
    private int t;
    private int gap = 30;

    // Melee swing + nail volley track the target while channeling, then lock aim for release.
    private static final int SWING_LOCK_TICK = 10;
    private static final int SWING_HIT_TICK = 14;
    private static final double SWING_REACH = 5.5;
    /**
     * Cosine of the cone half-angle: a player counts as in front when the cosine of their angle
     * from the facing direction is at least this value, about 0.574, i.e. within 55 degrees to
     * either side.
     */
    private static final double SWING_HALF_ANGLE_COS = Math.cos(Math.toRadians(55));
    private Vec3 lockedAim = Vec3.ZERO;
    private float lockedYaw;

    // The nail volley: three shots, fired a beat apart with a small spread.
    private static final int[] NAIL_FIRE_TICKS = {14, 18, 22};
    /**
     * Degrees added to the aim of each shot, matched to NAIL_FIRE_TICKS by index.
     */
    private static final double[] NAIL_FIRE_YAW = {0, 12, -12};

    // Blast of Judgment: one zone on the target, the rest scattered around the boss, detonating in a stagger.
    private static final int BLAST_START_TICK = 14;
    /**
     * Detonation delay of the first zone; zone i waits BLAST_WARN + i * BLAST_STAGGER ticks, so
     * the nine zones go off at 36, 39, ... 60.
     */
    private static final int BLAST_WARN = 36;
    private static final int BLAST_STAGGER = 3;
    private static final int BLAST_ZONES = 9;
    private static final double BLAST_RADIUS = 3.0;

    /** Tick the darkness burst fires; the warning ring shows until then. */
    private static final int DARKNESS_FIRE_TICK = 18;
    private static final double DARKNESS_RADIUS = 9.0;

    // Ultimate timeline: track the target until the lock tick, then charge until the pillar lands.
    private static final int ULT_LOCK_TICK = 60;
    /**
     * The ring fills from tick 60 to 153, and the pillar lands at 153.
     */
    private static final int ULT_LAND_TICK = 153;
    private static final int ULT_FIRST_COOLDOWN = 400;
    /**
     * Search radius for ultimate targets and for players who drive nail spawning; distances are
     * compared squared, against 48 * 48 = 2304.
     */
    private static final double ULT_RANGE = 48.0;
    /**
     * Pale-gold dust colour shared by the ultimate's warning ring and the pillar's ground ring.
     */
    private static final Vector3f LIGHT = new Vector3f(1.0f, 1.0f, 0.7f);
    /** The darkness ring's tint. */
    private static final Vector3f DARK = new Vector3f(0.25f, 0.1f, 0.4f);
    /** Gap between attacks, after the animation ends, before thinking again. */
    private static final int GAP_MIN = 14;
    private static final int GAP_RANDOM = 10;
    private static final double PREFERRED_DISTANCE = 3.5;
    /**
     * A nail column is refused when its centre lies closer than this to any living player.
     */
    private static final double NAIL_PLAYER_CLEARANCE = 2.8;

    public RepentantorCombat(RepentantorEntity owner) {
        boss = owner;
        // Starts the ultimate on a 400-tick cooldown, so it cannot be picked in the first 20
        // seconds of a fight at 20 ticks per second.
        cooldowns[Attack.ULTIMATE.ordinal()] = ULT_FIRST_COOLDOWN;
    }

    public boolean isAttacking() {
        return current != null;
    }

    public int nailCount() {
        return nails.size();
    }

    /**
     * Cooldowns, strikes, the pillar and the nail field advance every tick even when the boss has
     * no target, so hazards already placed keep running.
     */
    public void tick(ServerLevel level) {
        for (int i = 0; i < cooldowns.length; i++) {
            if (cooldowns[i] > 0) cooldowns[i]--;
        }
        tickStrikes(level);
        tickPillar(level);
        tickNails(level);

        LivingEntity target = boss.getTarget();
        if (current != null) {
            // A target that dies mid-attack becomes null rather than cancelling the attack; each
            // attack step falls back to the locked yaw or to the boss's own position.
            if (target != null && !target.isAlive()) target = null;
            runAttack(level, target);
            return;
        }
        if (target == null || !target.isAlive()) return;
        face(target.position(), 30);
        double dist = boss.distanceTo(target);
        if (gap > 0) {
            gap--;
        } else {
            // choose() may return null when every eligible attack is out of range or on cooldown;
            // gap stays at 0, so the draw is repeated next tick.
            Attack next = choose(level, target, dist);
            if (next != null) {
                begin(next);
                return;
            }
        }
        // No attack chosen: hold a little distance so reach-limited swings can connect.
        if (dist > PREFERRED_DISTANCE) {
            // Re-pathing only every fifth tick keeps the pathfinder from being restarted on every
            // tick while the boss closes in.
            if (boss.tickCount % 5 == 0) boss.getNavigation().moveTo(target, 1.0);
        } else {
            boss.getNavigation().stop();
        }
    }

    /**
     * Weighted random draw. Example at distance 4 with line of sight, a player within 48 and no
     * cooldowns: SWING 5, JUDGMENT 3, NAILS 3, BLAST 2, ULTIMATE 8 and DARKNESS 1.5 give a total
     * of 22.5, so ULTIMATE wins about 36% of draws.
     */
    private Attack choose(ServerLevel level, LivingEntity target, double dist) {
        RandomSource rnd = boss.getRandom();
        Attack[] all = Attack.values();
        double[] weight = new double[all.length];
        // The half-block margin keeps swings to distances at most 5.0, inside the 5.5 hit reach
        // checked in swingHit.
        weight[Attack.SWING.ordinal()] = dist <= SWING_REACH - 0.5 ? 5.0 : 0.0;
        weight[Attack.JUDGMENT.ordinal()] = dist <= 28.0 ? 3.0 : 0.0;
        weight[Attack.NAILS.ordinal()] = dist >= 4.0 && dist <= 32.0
                && boss.getSensing().hasLineOfSight(target) ? 3.0 : 0.0;
        weight[Attack.BLAST.ordinal()] = dist <= 30.0 ? 2.0 : 0.0;
        // The ultimate's eligibility ignores the current target's distance; it only needs some
        // valid player within ULT_RANGE, and runUltimate picks that player itself.
        weight[Attack.ULTIMATE.ordinal()] = nearestPlayer(level) != null ? 8.0 : 0.0;
        weight[Attack.DARKNESS.ordinal()] = dist <= 12.0 && !RadiantNailEntity.isBlinded(target.getUUID()) ? 1.5 : 0.0;
        double total = 0;
        for (int i = 0; i < all.length; i++) {
            if (cooldowns[i] > 0) weight[i] = 0;
            total += weight[i];
        }
        if (total <= 0) return null;
        // pick is in [0, total). Each entry's weight is subtracted in ordinal order; the weight >
        // 0 test stops a zero-weight entry from being returned when pick is already 0. Example:
        // weights 0, 3, 3 with pick 4.2 become 4.2, 1.2, then -1.8, returning the third attack.
        double pick = rnd.nextDouble() * total;
        for (int i = 0; i < all.length; i++) {
            pick -= weight[i];
            if (pick <= 0 && weight[i] > 0) return all[i];
        }
        // Only reached by floating-point rounding, when pick stays just above 0 after every
        // subtraction.
        return null;
    }

    private void begin(Attack attack) {
        current = attack;
        t = 0;
        boss.getNavigation().stop();
        boss.playAnim(attack.anim);
        // Seeds lockedYaw with the current facing so setYaw(lockedYaw) is well defined even if the
        // target is lost before the lock tick.
        lockedYaw = boss.getYRot();
    }

    private void end() {
        if (current != null) {
            cooldowns[current.ordinal()] = current == Attack.ULTIMATE
                    ? DecayConfig.REPENTANTOR_ULT_COOLDOWN.get() : current.cooldown;
        }
        current = null;
        // The animation is only cleared while the boss is in its BATTLE state, so an animation
        // started for another state is not interrupted by an attack ending.
        if (boss.getState() == RepentantorEntity.State.BATTLE) {
            boss.clearAnim();
        }
        // Idle gap of 14 to 23 ticks before the next choose().
        gap = GAP_MIN + boss.getRandom().nextInt(GAP_RANDOM);
    }

    private void runAttack(ServerLevel level, LivingEntity target) {
        Attack a = current;
        // Local copy of the tick index, read by every branch; the field is only advanced after the
        // switch, so each step value is seen exactly once.
        int t = this.t;
        switch (a) {
            case SWING -> {
                // The swing follows the target at up to 40 degrees per tick until tick 10, then
                // holds that yaw. During ticks 10 to 14 the aim no longer follows the target.
                if (t < SWING_LOCK_TICK && target != null) { face(target.position(), 40); lockedYaw = boss.getYRot(); }
                else setYaw(lockedYaw);
                if (t == SWING_HIT_TICK) swingHit(level);
            }
            case JUDGMENT -> {
                if (t == 0) startJudgment(level, target);
                holdYaw(target, 12);
            }
            case NAILS -> {
                // The lock tick equals the first fire tick (14), so all three bolts leave from a
                // hand position on the locked yaw. Each bolt's direction still points at the
                // target's current position.
                holdYaw(target, NAIL_FIRE_TICKS[0]);
                for (int i = 0; i < NAIL_FIRE_TICKS.length; i++) {
                    if (t == NAIL_FIRE_TICKS[i]) fireNail(level, target, NAIL_FIRE_YAW[i]);
                }
            }
            case BLAST -> {
                holdYaw(target, 12);
                if (t == BLAST_START_TICK) startBlast(level, target);
            }
            case DARKNESS -> {
                holdYaw(target, 10);
                // Even ticks before 18 (0, 2, ... 16) draw the warning ring, nine times in all.
                if (t < DARKNESS_FIRE_TICK && t % 2 == 0) showDarknessRing(level);
                if (t == DARKNESS_FIRE_TICK) fireDarkness(level);
            }
            // An abandoned ultimate ends at once and returns before t is advanced; end() still
            // puts the ultimate on cooldown.
            case ULTIMATE -> { if (!runUltimate(level, t)) { end(); return; } }
            default -> {}
        }
        this.t++;
        // Every attack lasts exactly as many ticks as its animation, whatever its own steps do.
        if (this.t >= a.anim.ticks()) end();
    }

    /** Tracks the target while channeling, then holds the locked yaw for the release. */
    private void holdYaw(LivingEntity target, int lockTick) {
        if (t < lockTick && target != null) { face(target.position(), 40); lockedYaw = boss.getYRot(); }
        else setYaw(lockedYaw);
    }

    private void face(Vec3 pos, float maxStep) {
        double dx = pos.x - boss.getX();
        double dz = pos.z - boss.getZ();
        // A point within 0.01 blocks horizontally has no usable direction, so the yaw is left
        // unchanged.
        if (dx * dx + dz * dz < 1.0E-4) return;
        // Converts atan2 to Minecraft yaw, where 0 faces +z and the forward vector is (-sin yaw,
        // cos yaw); the -90 shifts atan2's zero from +x to +z.
        float want = (float) (Mth.atan2(dz, dx) * (180.0 / Math.PI)) - 90.0f;
        // Turns at most maxStep degrees per call, taking the shorter way round.
        float yaw = Mth.approachDegrees(boss.getYRot(), want, maxStep);
        setYaw(yaw);
    }

    /**
     * Body and head rotation are set with the main yaw so the model does not lag behind or twist
     * away from the aim.
     */
    private void setYaw(float yaw) {
        boss.setYRot(yaw);
        boss.yBodyRot = yaw;
        boss.setYHeadRot(yaw);
    }

    private void swingHit(ServerLevel level) {
        // Forward unit vector from the yaw, the same convention face() targets.
        float yaw = boss.getYRot() * Mth.DEG_TO_RAD;
        double fx = -Mth.sin(yaw);
        double fz = Mth.cos(yaw);
        float mult = DecayConfig.REPENTANTOR_SWING_MULT.get().floatValue();
        for (Player p : level.getPlayers(pl -> pl.isAlive() && !pl.isSpectator() && !pl.isCreative())) {
            double dx = p.getX() - boss.getX();
            double dz = p.getZ() - boss.getZ();
            double dist = Math.sqrt(dx * dx + dz * dz);
            // Reach is measured horizontally with 0.3 slack for the player's width, so a player at
            // 5.8 blocks (5.8 - 0.3 = 5.5) is still hit. Players more than 3.5 blocks above or
            // below are skipped.
            if (dist - 0.3 > SWING_REACH || Math.abs(p.getY() - boss.getY()) > 3.5) continue;
            // The dot product divided by the distance is the cosine of the angle off forward.
            // Below 1.0E-3 blocks the direction is undefined, so a player standing inside the boss
            // is hit without the cone test.
            if (dist > 1.0E-3 && (dx * fx + dz * fz) / dist < SWING_HALF_ANGLE_COS) continue;
            boss.hit(p, mult, 0.9, boss.position());
        }
        level.playSound(null, boss.blockPosition(), SoundEvents.PLAYER_ATTACK_SWEEP, SoundSource.HOSTILE, 1.5f, 0.6f);
        level.sendParticles(ParticleTypes.SWEEP_ATTACK, boss.getX() + fx * 2.5, boss.getY(0.45), boss.getZ() + fz * 2.5,
                3, 0.8, 0.3, 0.8, 0);
    }

    private void startJudgment(ServerLevel level, LivingEntity target) {
        // Without a target the pattern centres on the boss itself.
        Vec3 base = target != null ? target.position() : boss.position();
        float mult = DecayConfig.REPENTANTOR_JUDGMENT_MULT.get().floatValue();
        // The centre pillar uses the base position as is; only the four outer pillars are snapped
        // to ground by groundNear.
        strikes.add(new RepentantorStrike(RepentantorStrike.Kind.PILLAR, base, 2.2, 28, mult, 0.9));
        RandomSource rnd = boss.getRandom();
        for (int i = 0; i < 4; i++) {
            double ang = rnd.nextDouble() * Math.PI * 2;
            // Outer pillars fall 3.6 to 8.0 blocks from the centre in random directions.
            double d = 3.6 + rnd.nextDouble() * 4.4;
            Vec3 pos = groundNear(level, base.x + Math.cos(ang) * d, base.y, base.z + Math.sin(ang) * d);
            strikes.add(new RepentantorStrike(RepentantorStrike.Kind.PILLAR, pos, 2.2, 28, mult, 0.9));
        }
    }

    /** Fires one nail bolt toward the target, rotated by yawOffset degrees for spread. */
    private void fireNail(ServerLevel level, LivingEntity target, double yawOffset) {
        float yaw = boss.getYRot() * Mth.DEG_TO_RAD;
        // Bolts start 1.2 blocks in front of the boss along its yaw and 2.6 blocks up.
        Vec3 hand = new Vec3(boss.getX() - Mth.sin(yaw) * 1.2, boss.getY() + 2.6, boss.getZ() + Mth.cos(yaw) * 1.2);
        Vec3 aim = target != null ? target.position().add(0, target.getBbHeight() * 0.5, 0)
                : hand.add(-Mth.sin(yaw), 0, Mth.cos(yaw));
        Vec3 dir = aim.subtract(hand);
        if (dir.lengthSqr() < 1.0E-4) return;
        double rad = Math.toRadians(yawOffset);
        Vec3 d = dir.normalize();
        // Rotates the normalised direction about the vertical axis by yawOffset, leaving the
        // vertical part alone, so the result stays unit length. Example: +12 degrees turns (0, 0,
        // 1) into about (-0.208, 0, 0.978).
        Vec3 rotated = new Vec3(d.x * Math.cos(rad) - d.z * Math.sin(rad), d.y,
                d.z * Math.cos(rad) + d.x * Math.sin(rad));
        NailBoltEntity bolt = ModEntities.NAIL_BOLT.get().create(level);
        // If the entity type yields no instance, the shot is skipped without sound.
        if (bolt == null) return;
        bolt.launch(boss, hand, rotated, DecayConfig.REPENTANTOR_NAIL_MULT.get().floatValue());
        level.addFreshEntity(bolt);
        level.playSound(null, hand.x, hand.y, hand.z, SoundEvents.AMETHYST_CLUSTER_BREAK, SoundSource.HOSTILE, 1.2f, 0.5f);
    }

    // ---------------- Blast of Judgment ------------------------------------------

    /**
     * Places the first blast zone on the targeted player and the rest at random around
     * the boss, each detonating a few ticks after the previous one.
     */
    private void startBlast(ServerLevel level, LivingEntity target) {
        RandomSource rnd = boss.getRandom();
        float mult = DecayConfig.REPENTANTOR_BLAST_MULT.get().floatValue();
        Vec3 center = boss.position();
        for (int i = 0; i < BLAST_ZONES; i++) {
            Vec3 pos;
            // The first zone is placed on the target's exact position without ground snapping;
            // without a target all nine zones are scattered.
            if (i == 0 && target != null) {
                pos = target.position();
            } else {
                double ang = rnd.nextDouble() * Math.PI * 2;
                // Scattered zones fall 3 to 14 blocks from the boss, snapped to ground when a spot
                // is found within the scan.
                double d = 3.0 + rnd.nextDouble() * 11.0;
                pos = groundNear(level, center.x + Math.cos(ang) * d, center.y, center.z + Math.sin(ang) * d);
            }
            strikes.add(new RepentantorStrike(RepentantorStrike.Kind.BLAST, pos, BLAST_RADIUS,
                    BLAST_WARN + i * BLAST_STAGGER, mult, 1.1));
        }
    }

    // ---------------- Darkness radiant nails -------------------------------------

    /**
     * Shows a ring of dark dust at the darkness radius around the boss; the heartbeat
     * plays on the first tick of the windup.
     */
    private void showDarknessRing(ServerLevel level) {
        DustParticleOptions dust = new DustParticleOptions(DARK, 1.8f);
        for (int i = 0; i < 40; i++) {
            // 40 evenly spaced points, 9 degrees apart.
            double a = Math.PI * 2 * i / 40;
            level.sendParticles(dust, boss.getX() + Math.cos(a) * DARKNESS_RADIUS, boss.getY() + 0.1,
                    boss.getZ() + Math.sin(a) * DARKNESS_RADIUS, 1, 0, 0, 0, 0);
        }
        if (t == 0) level.playSound(null, boss.blockPosition(), SoundEvents.WARDEN_HEARTBEAT, SoundSource.HOSTILE, 2.0f, 0.6f);
    }

    /**
     * Curses every player within the darkness radius who isn't already blinded, placing
     * a radiant nail at a free spot some distance away from them.
     */
    private void fireDarkness(ServerLevel level) {
        level.playSound(null, boss.blockPosition(), SoundEvents.ELDER_GUARDIAN_CURSE, SoundSource.HOSTILE, 1.5f, 0.7f);
        level.sendParticles(ParticleTypes.SQUID_INK, boss.getX(), boss.getY() + 1, boss.getZ(),
                80, DARKNESS_RADIUS * 0.4, 0.6, DARKNESS_RADIUS * 0.4, 0.05);
        // Only players not yet blinded are cursed, so a second darkness cannot stack on the same
        // player.
        for (ServerPlayer p : level.players()) {
            if (!p.isAlive() || p.isSpectator() || p.isCreative()
                    || RadiantNailEntity.isBlinded(p.getUUID())) continue;
            double dx = p.getX() - boss.getX();
            double dz = p.getZ() - boss.getZ();
            // Horizontal distance compared squared against 9 * 9 = 81.
            if (dx * dx + dz * dz > DARKNESS_RADIUS * DARKNESS_RADIUS) continue;
            // Skip players on a different floor than the boss.
            if (Math.abs(p.getY() - boss.getY()) > 6.0) continue;
            Vec3 spot = findRadiantSpot(level, p);
            // A player for whom no free spot is found within the search is left uncursed.
            if (spot != null) RadiantNailEntity.curse(level, boss, p, spot);
        }
    }

    /** A grounded, nail-free block 8-16 away from the player — never on the player's own tile. */
    private Vec3 findRadiantSpot(ServerLevel level, ServerPlayer p) {
        // Up to 40 random tries; null means none of them gave a grounded, nail-free spot.
        RandomSource rnd = boss.getRandom();
        for (int i = 0; i < 40; i++) {
            double ang = rnd.nextDouble() * Math.PI * 2;
            double d = 8.0 + rnd.nextDouble() * 8.0;
            // Coordinates are snapped to the block centre, so the spot and the nail-column key
            // line up.
            double x = Math.floor(p.getX() + Math.cos(ang) * d) + 0.5;
            double z = Math.floor(p.getZ() + Math.sin(ang) * d) + 0.5;
            // Only scan a few blocks around the player's height, so the spot stays on
            // the player's own floor.
            Vec3 ground = findGround(level, x, z, (int) Math.floor(p.getY()), 3, 3, 0.9, 2.3);
            if (ground != null && nailCellFree(ground)) return ground;
        }
        return null;
    }

    /** True when no live nail owns this block column's tile. */
    private boolean nailCellFree(Vec3 pos) {
        // Checks only this exact column; it does not keep the 3x3 spacing that cellAllowed
        // requires of the nail field.
        return !nailCells.contains(BlockPos.asLong(Mth.floor(pos.x), 0, Mth.floor(pos.z)));
    }

    // ---------------- Permanent nail field ---------------------------------------

    private void tickNails(ServerLevel level) {
        // Forget nails that have been removed from the world.
        Iterator<GiantNailEntity> it = nails.iterator();
        while (it.hasNext()) {
            GiantNailEntity n = it.next();
            if (n.isRemoved()) {
                nailCells.remove(GiantNailEntity.cellKey(n.blockPosition()));
                it.remove();
            }
        }
        // Example: 0.5 nails per second adds 0.025 per tick, giving one spawn attempt every 40
        // ticks.
        nailAccum += DecayConfig.REPENTANTOR_NAILS_PER_SECOND.get() / 20.0;
        int cap = DecayConfig.REPENTANTOR_NAIL_CAP.get();
        int guard = 0;
        // At most four attempts per tick. With a cap of zero or below the budget is still spent
        // but no nail is dropped.
        while (nailAccum >= 1.0 && guard++ < 4) {
            nailAccum -= 1.0;
            if (cap > 0) dropNail(level, cap);
        }
        if (nailAccum > 4.0) nailAccum = 0; // don't bank a backlog
    }

    /**
     * Eligible players are alive, not spectating, not in creative mode, and within ULT_RANGE of
     * the boss; with none, nothing spawns and the budget unit is lost.
     */
    private void dropNail(ServerLevel level, int cap) {
        List<ServerPlayer> players = new ArrayList<>();
        for (ServerPlayer p : level.players()) {
            if (p.isAlive() && !p.isSpectator() && !p.isCreative()
                    && p.distanceToSqr(boss) < ULT_RANGE * ULT_RANGE) {
                players.add(p);
            }
        }
        if (players.isEmpty()) return;
        RandomSource rnd = boss.getRandom();
        // Spawn around a random nearby player, at their floor height.
        ServerPlayer focus = players.get(rnd.nextInt(players.size()));
        double min = DecayConfig.REPENTANTOR_NAIL_MIN_DISTANCE.get();
        // Forces max to be at least min + 1 so the ring below always has width.
        double max = Math.max(min + 1, DecayConfig.REPENTANTOR_NAIL_MAX_DISTANCE.get());
        for (int attempt = 0; attempt < 10; attempt++) {
            double ang = rnd.nextDouble() * Math.PI * 2;
            // Drawing the squared distance uniformly between min² and max² spreads spawns evenly
            // over the ring's area instead of crowding the inner edge. Example with min 4, max 10
            // and a draw of 0.5: sqrt(16 + 0.5 * 84) = sqrt(58), about 7.6.
            double d = Math.sqrt(min * min + rnd.nextDouble() * (max * max - min * min));
            int cx = Mth.floor(focus.getX() + Math.cos(ang) * d);
            int cz = Mth.floor(focus.getZ() + Math.sin(ang) * d);
            if (!cellAllowed(cx, cz, players)) continue;
            // Scans from 8 blocks above to 6 below the focus player's feet for a sturdy floor with
            // room for a 0.75-wide, 2.1-tall nail.
            Vec3 ground = findGround(level, cx + 0.5, cz + 0.5, Mth.floor(focus.getY()), 8, 6, 0.75, 2.1);
            if (ground == null) continue;
            GiantNailEntity nail = ModEntities.GIANT_NAIL.get().create(level);
            // If the nail entity cannot be created, the whole drop is abandoned rather than
            // retried.
            if (nail == null) return;
            nail.setOwner(boss.getUUID());
            nail.setPos(ground.x, ground.y, ground.z);
            level.addFreshEntity(nail);
            nails.add(nail);
            nailCells.add(BlockPos.asLong(cx, 0, cz));
            while (nails.size() > cap) evictOldest();
            return;
        }
    }

    /** The oldest nail makes room and sinks into the floor. */
    private void evictOldest() {
        // The column is freed right away, while the entity only starts sinking; its later removal
        // in tickNails finds nothing left to clear.
        GiantNailEntity old = nails.remove(0);
        nailCells.remove(GiantNailEntity.cellKey(old.blockPosition()));
        old.startSink();
    }

    /**
     * A column is rejected when it touches a live nail's 3x3 neighborhood, lies within
     * 3 blocks of the boss, or lies within the clearance of any living player.
     */
    private boolean cellAllowed(int cx, int cz, List<ServerPlayer> players) {
        // Keeps every new nail out of the 8 columns around each existing nail as well as its own,
        // so nails are never adjacent.
        for (int dx = -1; dx <= 1; dx++) {
            for (int dz = -1; dz <= 1; dz++) {
                if (nailCells.contains(BlockPos.asLong(cx + dx, 0, cz + dz))) return false;
            }
        }
        double x = cx + 0.5;
        double z = cz + 0.5;
        double bx = x - boss.getX();
        double bz = z - boss.getZ();
        // 9.0 is 3 blocks squared from the boss's position.
        if (bx * bx + bz * bz < 9.0) return false;
        // Clearance applies to every living player in the boss's level, not only the players
        // passed in.
        for (Player p : boss.level().players()) {
            double dx = x - p.getX();
            double dz = z - p.getZ();
            if (p.isAlive() && dx * dx + dz * dz < NAIL_PLAYER_CLEARANCE * NAIL_PLAYER_CLEARANCE) return false;
        }
        return true;
    }

    /**
     * Scans down from baseY + up to baseY - down for a spot with a sturdy floor and a
     * clear, dry box of the given width and height above it. Returns the standing
     * position, or null if none is found or the column isn't loaded.
     */
    private Vec3 findGround(ServerLevel level, double x, double z, int baseY, int up, int down,
                            double width, double height) {
        BlockPos.MutableBlockPos pos = new BlockPos.MutableBlockPos();
        // Scans top-down, so the highest qualifying spot in the range wins.
        for (int y = baseY + up; y >= baseY - down; y--) {
            pos.set(Mth.floor(x), y, Mth.floor(z));
            // The first unloaded block aborts the whole scan so the search never reads unloaded
            // chunks.
            if (!level.isLoaded(pos)) return null;
            BlockPos below = pos.below();
            if (!level.getBlockState(below).isFaceSturdy(level, below, Direction.UP)) continue;
            AABB box = new AABB(x - width / 2, y, z - width / 2, x + width / 2, y + height, z + width / 2);
            // The returned y is the top of the sturdy block, i.e. the feet position for standing
            // on it.
            if (level.noCollision(box) && !level.containsAnyLiquid(box)) return new Vec3(x, y, z);
        }
        return null;
    }

    /**
     * Falls back to the raw point when no floor is found, so callers always get a position.
     */
    private Vec3 groundNear(ServerLevel level, double x, double y, double z) {
        Vec3 ground = findGround(level, x, z, Mth.floor(y), 4, 6, 0.6, 1.8);
        return ground != null ? ground : new Vec3(x, y, z);
    }

    // ---------------- Strikes + ultimate -------------------------------------------

    private void tickStrikes(ServerLevel level) {
        if (strikes.isEmpty()) return;
        // Iterates over a copy so strikes can be removed from the list during the loop; the
        // contains check skips any strike already taken out before its turn.
        for (RepentantorStrike strike : new ArrayList<>(strikes)) {
            if (!strikes.contains(strike)) continue; // skip strikes no longer in the list
            if (strike.tick(level, boss)) strikes.remove(strike);
        }
    }

    private ServerPlayer nearestPlayer(ServerLevel level) {
        ServerPlayer best = null;
        // Starting bestDist at the range squared means only players strictly inside 48 blocks
        // qualify; null when there are none.
        double bestDist = ULT_RANGE * ULT_RANGE;
        for (ServerPlayer p : level.players()) {
            if (!p.isAlive() || p.isSpectator() || p.isCreative()) continue;
            double d = p.distanceToSqr(boss);
            if (d < bestDist) {
                bestDist = d;
                best = p;
            }
        }
        return best;
    }

    /** @return false if the cast should be abandoned (target gone) */
    private boolean runUltimate(ServerLevel level, int t) {
        if (t == 0) {
            ServerPlayer nearest = nearestPlayer(level);
            // With no valid player the cast is abandoned on its first tick.
            if (nearest == null) return false;
            ultTarget = nearest.getUUID();
            ultPos = nearest.position();
        }
        if (t < ULT_LOCK_TICK) {
            // The target is looked up by UUID each tick, so a player who logs out, dies, turns
            // spectator or changes dimension before the lock cancels the ultimate.
            ServerPlayer target = ultTarget == null ? null
                    : level.getServer().getPlayerList().getPlayer(ultTarget);
            if (target == null || !target.isAlive() || target.isSpectator() || target.level() != level) return false;
            ultPos = target.position();
            face(ultPos, 40);
            lockedYaw = boss.getYRot();
            // Fill 0 draws only the outer ring during tracking.
            if (t % 2 == 0) showUltRing(level, 0);
            return true;
        }
        // From the lock on, ultPos is frozen; moving away after tick 60 escapes the pillar.
        setYaw(lockedYaw); // locked aim through the cast
        if (t == ULT_LOCK_TICK) {
            // Announce the charge with sounds and an action-bar message to nearby players.
            level.playSound(null, ultPos.x, ultPos.y, ultPos.z, SoundEvents.BELL_RESONATE, SoundSource.HOSTILE, 4.0f, 0.6f);
            level.playSound(null, boss.blockPosition(), SoundEvents.BEACON_ACTIVATE, SoundSource.HOSTILE, 2.0f, 0.5f);
            for (ServerPlayer p : level.players()) {
                // Players within 100 blocks of the boss, compared squared.
                if (p.distanceToSqr(boss) < 100 * 100) {
                    p.displayClientMessage(Component.translatable("message.daldatia.repentantor.ultimate")
                            .withStyle(ChatFormatting.GOLD, ChatFormatting.BOLD), true);
                }
            }
        }
        if (t < ULT_LAND_TICK) {
            // The inner ring grows from 0 at the lock tick toward the full radius at landing.
            // Example at t = 106: (106 - 60) / 93, about 0.49 of the radius.
            if (t % 2 == 0) showUltRing(level, (t - ULT_LOCK_TICK) / (double) (ULT_LAND_TICK - ULT_LOCK_TICK));
            if (t % 4 == 0) {
                for (int y = 0; y < 24; y += 3) {
                    level.sendParticles(ParticleTypes.END_ROD, ultPos.x, ultPos.y + y, ultPos.z, 1, 0.3, 0.2, 0.3, 0);
                }
            }
        } else if (t == ULT_LAND_TICK) {
            // The pillar stays at the marked position — it does not home onto the player.
            pillarPos = ultPos;
            pillarAge = 0;
            level.sendParticles(ParticleTypes.FLASH, pillarPos.x, pillarPos.y + 1, pillarPos.z, 1, 0, 0, 0, 0);
            level.sendParticles(ParticleTypes.EXPLOSION_EMITTER, pillarPos.x, pillarPos.y + 0.5, pillarPos.z, 1, 0, 0, 0, 0);
            level.playSound(null, pillarPos.x, pillarPos.y, pillarPos.z, SoundEvents.LIGHTNING_BOLT_THUNDER, SoundSource.HOSTILE, 5.0f, 0.7f);
            level.playSound(null, pillarPos.x, pillarPos.y, pillarPos.z, SoundEvents.GENERIC_EXPLODE.value(), SoundSource.HOSTILE, 3.0f, 0.6f);
        }
        // After landing the cast keeps returning true until the animation's tick count ends it.
        return true;
    }

    private void showUltRing(ServerLevel level, double fill) {
        double radius = DecayConfig.REPENTANTOR_ULT_RADIUS.get();
        DustParticleOptions dust = new DustParticleOptions(LIGHT, 2.0f);
        for (int i = 0; i < 48; i++) {
            double a = Math.PI * 2 * i / 48;
            level.sendParticles(dust, ultPos.x + Math.cos(a) * radius, ultPos.y + 0.1,
                    ultPos.z + Math.sin(a) * radius, 1, 0, 0, 0, 0);
        }
        double inner = radius * fill;
        // The inner ring is skipped until it is wider than 0.2 blocks, so it does not clump at the
        // centre.
        if (inner > 0.2) {
            for (int i = 0; i < 24; i++) {
                double a = Math.PI * 2 * i / 24;
                level.sendParticles(dust, ultPos.x + Math.cos(a) * inner, ultPos.y + 0.1,
                        ultPos.z + Math.sin(a) * inner, 1, 0, 0, 0, 0);
            }
        }
    }

    private void tickPillar(ServerLevel level) {
        // The pillar runs for the configured duration, counted in ticks from landing, and then
        // clears itself.
        if (pillarPos == null) return;
        int duration = DecayConfig.REPENTANTOR_ULT_DURATION.get();
        if (pillarAge >= duration) {
            pillarPos = null;
            return;
        }
        showPillar(level);
        int interval = DecayConfig.REPENTANTOR_ULT_INTERVAL.get();
        // Damage lands on age 0 and every interval ticks after. Example: duration 100 with
        // interval 10 hits at ages 0, 10, ... 90, ten times.
        if (pillarAge % interval == 0) pillarDamage(level);
        pillarAge++;
    }

    private void showPillar(ServerLevel level) {
        double radius = DecayConfig.REPENTANTOR_ULT_RADIUS.get();
        // The column of light is redrawn every 2 ticks, the ground ring every 4, and the hum every
        // 20.
        if (pillarAge % 2 == 0) {
            for (int y = 0; y < 26; y += 2) {
                level.sendParticles(ParticleTypes.END_ROD, pillarPos.x, pillarPos.y + y, pillarPos.z,
                        4, radius * 0.3, 0.4, radius * 0.3, 0.04);
            }
        }
        if (pillarAge % 4 == 0) {
            DustParticleOptions dust = new DustParticleOptions(LIGHT, 2.0f);
            for (int i = 0; i < 40; i++) {
                double a = Math.PI * 2 * i / 40;
                level.sendParticles(dust, pillarPos.x + Math.cos(a) * radius, pillarPos.y + 0.1,
                        pillarPos.z + Math.sin(a) * radius, 1, 0, 0, 0, 0);
            }
        }
        if (pillarAge % 20 == 0) {
            level.playSound(null, pillarPos.x, pillarPos.y, pillarPos.z, SoundEvents.BEACON_AMBIENT, SoundSource.HOSTILE, 4.0f, 0.8f);
        }
    }

    private void pillarDamage(ServerLevel level) {
        Vec3 pos = pillarPos;
        if (pos == null) return;
        // The damage cylinder is 0.3 blocks wider than the drawn ring and reaches from 2 blocks
        // below to 24 above the pillar's base.
        double reach = DecayConfig.REPENTANTOR_ULT_RADIUS.get() + 0.3;
        float mult = DecayConfig.REPENTANTOR_ULT_MULT.get().floatValue();
        for (Player p : level.getPlayers(pl -> pl.isAlive() && !pl.isSpectator() && !pl.isCreative())) {
            double dx = p.getX() - pos.x;
            double dz = p.getZ() - pos.z;
            double dy = p.getY() - pos.y;
            if (dx * dx + dz * dz <= reach * reach && dy >= -2 && dy <= 24) {
                boss.hit(p, mult, 0, pos, true);
            }
        }
    }

    /** Clears all attack state, sinks the nail field and releases the radiant nails. */
    public void cleanup(ServerLevel level) {
        // Cooldowns, gap and the nail spawn budget keep their values; only attack, strike, pillar
        // and nail state is reset.
        strikes.clear();
        pillarPos = null;
        ultTarget = null;
        current = null;
        // Nails are told to sink rather than being removed outright, and their tracking is dropped
        // at once.
        for (GiantNailEntity n : nails) n.startSink();
        nails.clear();
        nailCells.clear();
        RadiantNailEntity.releaseAllFor(level, boss.getUUID());
    }
}
