/*
 * Runs a boss mob's server-side attacks. chooseSkill picks one of four skills from distance, line
 * of sight and health, and beginSkill starts its animation. tickSkill then advances it once per
 * tick with a counter t until it returns true, after which onSkillEnd drops the bite latch and
 * handles the ring's cooldown. Fired waves and the crescent ring outlive their skill: they live in
 * the waves list and the ring fields, and tick() moves and resolves them each tick while the boss
 * is active. clearAttacks wipes all of that state on death or removal.
 */
package com.daldatia.entity.wilders;

import com.daldatia.config.DecayConfig;
import com.daldatia.registry.ModItems;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

import net.minecraft.core.BlockPos;
import net.minecraft.core.particles.DustParticleOptions;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.ai.attributes.AttributeSupplier;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.monster.Monster;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;

import org.joml.Vector3f;

/** Wilders chief BLAD. Ground-bound, close-range: a short scythe slash, a scythe
 *  WAVE projectile for longer lanes, a lifesteal BLOOD BITE and the heavy cast,
 *  CRESCENT RING — a red ring that slides along the ground to the boss's mark
 *  (radius and duration from config). */
public class BladEntity extends WildersChief {

    public static final String CHIEF_ID = "blad";

    /**
     * Skill ids returned by chooseSkill and passed back into beginSkill, tickSkill and onSkillEnd;
     * chooseSkill returns 0 when none fits.
     */
    private static final int SLASH = 1, WAVE = 2, BITE = 3, RING = 4;

    /**
     * Tick timings within each skill: *_TOTAL is the tick at which tickSkill reports the skill
     * finished, and the others are the ticks at which its hit, shot, mark or release happens.
     */
    private static final int SLASH_TOTAL = 30, SLASH_HIT = 10;
    private static final int WAVE_TOTAL = 34, WAVE_FIRE = 12;
    private static final int BITE_TOTAL = 44, BITE_LUNGE_FROM = 3, BITE_HIT = 10;
    /**
     * Ticks after the bite lands at tick 10 when a latched victim is drained again, 4 ticks apart;
     * all fall before BITE_RELEASE, so the latch-walk covers them.
     */
    private static final int[] BITE_DRAINS = {14, 18, 22, 26, 30};
    private static final int BITE_RELEASE = 31;
    /**
     * Ring cast: the target's position is marked at tick 30, a red preview circle shows the mark
     * until the launch at tick 44, and the skill ends at 66 while the ring may still be sliding
     * (up to 26 more ticks).
     */
    private static final int RING_TOTAL = 66, RING_MARK = 30, RING_FIRE = 44;
    /**
     * A wave moves 1 block per tick and bursts after 24 ticks, so it reaches about 24 blocks
     * beyond its 1.2-block spawn offset.
     */
    private static final double WAVE_SPEED = 1.0;
    private static final int WAVE_MAX_AGE = 24;
    /**
     * The ring slides 1.1 blocks per tick for at most 26 ticks, about 28.6 blocks, before planting
     * where it is.
     */
    private static final double RING_SPEED = 1.10;
    private static final int RING_MAX_TRAVEL = 26;
    /**
     * Once landed, the ring hits the same player at most once per 10 ticks of ringAge.
     */
    private static final int RING_HIT_INTERVAL = 10;

    private static final DustParticleOptions RED_DUST = new DustParticleOptions(
            new Vector3f(0.75f, 0.03f, 0.12f), 1.3f);

    /**
     * A flying scythe wave: tickWaves moves pos by dir once per tick, and age counts the ticks it
     * has been alive.
     */
    private static final class Wave {
        Vec3 pos;
        final Vec3 dir;
        int age;
        Wave(Vec3 pos, Vec3 dir) { this.pos = pos; this.dir = dir; }
    }

    /**
     * Waves in flight: fireWave adds them, tickWaves advances and removes them, and clearAttacks
     * empties the list.
     */
    private final List<Wave> waves = new ArrayList<>();

    /**
     * Ring phases: ringTravelling while it slides toward ringMark, ringLanded while it sits and
     * pulses at ringPos; tickRing does nothing when both are false.
     */
    private boolean ringTravelling;
    private boolean ringLanded;
    private Vec3 ringPos = Vec3.ZERO;
    private Vec3 ringDir = Vec3.ZERO;
    private Vec3 ringMark;
    private int ringTravelTicks, ringAge;
    /**
     * Players already hit during the current slide, so each takes the slide damage once.
     */
    private final Set<UUID> ringTravelHit = new HashSet<>();
    /**
     * The ringAge at which each player was last hit by the landed ring, used for the
     * RING_HIT_INTERVAL throttle.
     */
    private final Map<UUID, Integer> ringLastHit = new HashMap<>();

    /** The entity bitten by the blood bite, drained on the following drain ticks. */
    private UUID drainTarget;
    /**
     * Ticks until the ring may be chosen again. It starts at 100, tickCooldowns counts it down,
     * and it resets to 360–559 when a ring skill ends.
     */
    private int ultCooldown = 100;

    public BladEntity(EntityType<? extends BladEntity> type, Level level) {
        super(type, level);
    }

    /**
     * Default attribute values; applyConfigStats overwrites health, attack and armor from config.
     */
    public static AttributeSupplier.Builder createAttributes() {
        return Monster.createMonsterAttributes()
                .add(Attributes.MAX_HEALTH, 200.0)
                .add(Attributes.ATTACK_DAMAGE, 10.0)
                .add(Attributes.ARMOR, 10.0)
                .add(Attributes.MOVEMENT_SPEED, 0.30)
                .add(Attributes.FOLLOW_RANGE, 40.0)
                .add(Attributes.KNOCKBACK_RESISTANCE, 0.30);
    }

    @Override
    protected void applyConfigStats() {
        getAttribute(Attributes.MAX_HEALTH).setBaseValue(DecayConfig.BLAD_MAX_HEALTH.get());
        getAttribute(Attributes.ATTACK_DAMAGE).setBaseValue(DecayConfig.BLAD_ATTACK.get());
        getAttribute(Attributes.ARMOR).setBaseValue(DecayConfig.BLAD_ARMOR.get());
    }

    // ---- identity hooks ----
    @Override protected String chiefId() { return CHIEF_ID; }
    @Override protected net.minecraft.world.item.ItemStack rewardStack() { return new net.minecraft.world.item.ItemStack(ModItems.BLADS_TOOTH.get()); }
    @Override protected int deathAnimOrdinal() { return BladAnim.DEATH.ordinal(); }
    @Override protected int deathAnimTicks() { return BladAnim.DEATH.ticks(); }
    @Override protected double activateRange() { return DecayConfig.BLAD_ACTIVATE_RANGE.get(); }
    @Override protected SoundEvent getHurtSound(DamageSource src) { return SoundEvents.BAT_HURT; }
    @Override protected SoundEvent getDeathSound() { return SoundEvents.BAT_DEATH; }
    /**
     * Returning null leaves the boss without an ambient sound.
     */
    @Override protected SoundEvent getAmbientSound() { return null; }
    @Override protected SoundEvent activateSound() { return SoundEvents.BAT_TAKEOFF; }
    @Override protected float deathSoundPitch() { return 0.7f; }
    @Override public float getVoicePitch() { return 0.7f; }

    @Override
    protected void tickCooldowns() {
        // Only the ring has a cooldown of its own in this class.
        if (ultCooldown > 0) ultCooldown--;
    }

    @Override
    public void tick() {
        super.tick();
        // Waves and the ring advance only on the server and only while the state is ACTIVE. In any
        // other state they stop moving but are not cleared; clearing happens in onBeginDeath and
        // remove.
        if (!level().isClientSide && level() instanceof ServerLevel sl && state == State.ACTIVE) {
            tickWaves(sl);
            tickRing(sl);
        }
    }

    /**
     * Drops in-flight waves, the ring and the bite latch so nothing keeps hitting after death.
     */
    @Override protected void onBeginDeath() { clearAttacks(); }

    @Override
    public void remove(Entity.RemovalReason reason) {
        // Same cleanup as on death, run before the entity leaves the level.
        clearAttacks();
        super.remove(reason);
    }

    private void clearAttacks() {
        waves.clear();
        ringTravelling = false;
        ringLanded = false;
        ringMark = null;
        ringTravelHit.clear();
        ringLastHit.clear();
        drainTarget = null;
    }

    // ---- brain ----
    @Override
    protected int chooseSkill(LivingEntity target, double dist) {
        boolean los = hasLineOfSight(target);
        // The heavy cast — only off cooldown and at or below 70% health.
        if (ultCooldown <= 0 && los && dist >= 4.0 && dist <= 20.0
                && getHealth() <= getMaxHealth() * 0.7f) {
            return RING;
        }
        // Weighted pool: each entry is one lot, so skills added more times are picked more often.
        // At 5 blocks with sight there is no slash (over 4), 2 bites and 1 wave (under 6), so bite
        // is chosen 2 times in 3.
        List<Integer> options = new ArrayList<>();
        if (dist <= 4.0)
            for (int i = 0; i < 4; i++) options.add(SLASH);
        if (dist <= 5.5) { options.add(BITE); options.add(BITE); }
        if (los && dist >= 3.0 && dist <= 22.0) {
            int w = dist >= 6 ? 4 : 1;
            for (int i = 0; i < w; i++) options.add(WAVE);
        }
        // The pool is empty beyond 22 blocks, or beyond 5.5 blocks without sight, and then 0 is
        // returned.
        return options.isEmpty() ? 0 : options.get(random.nextInt(options.size()));
    }

    @Override
    protected void beginSkill(int skill) {
        switch (skill) {
            case SLASH -> playAnimId(BladAnim.SCYTHE_SLASH.ordinal());
            case WAVE -> playAnimId(BladAnim.SCYTHE_WAVE.ordinal());
            // Clears any latch left from an earlier bite, so draining starts only after this bite
            // lands.
            case BITE -> { playAnimId(BladAnim.BLOOD_BITE.ordinal()); drainTarget = null; }
            case RING -> {
                playAnimId(BladAnim.CRESCENT_RING.ordinal());
                // A new cast picks its own mark at RING_MARK.
                ringMark = null;
                level().playSound(null, getX(), getY(), getZ(), SoundEvents.BAT_LOOP,
                        SoundSource.HOSTILE, 1.6f, 0.6f);
            }
        }
    }

    @Override
    protected void onSkillEnd(int skill) {
        // Ending any skill drops the bite latch.
        drainTarget = null;
        if (skill == RING) {
            // Set whenever a ring skill ends, finished or interrupted: 360 to 559 ticks.
            ultCooldown = 360 + random.nextInt(200);
            // A ring still sliding after an interrupt steers by its mark until it lands.
            if (!ringTravelling) ringMark = null;
        }
    }

    @Override
    protected boolean tickSkill(ServerLevel sl, LivingEntity target, int skill, int t) {
        // Read on each tick, so all damage scales from the live attribute value.
        float atk = (float) getAttributeValue(Attributes.ATTACK_DAMAGE);
        switch (skill) {
            case SLASH -> {
                holdAndFace(target, t < 8);
                // Between ticks 6 and 9 it closes in when more than 2.8 blocks away, just before
                // the hit at tick 10; comparing squared distances avoids a square root.
                if (t >= 6 && t < 10 && distanceToSqr(target) > 2.8 * 2.8) lunge(0.22); // tighter chase
                if (t == SLASH_HIT) {
                    // coneHit reports whether anyone was hit, and that picks the strong-attack
                    // sound over the plain sweep.
                    boolean any = coneHit(sl, 4.2, 80, 1.0f * atk, 0.8);
                    sl.playSound(null, getX(), getY(), getZ(), any
                            ? SoundEvents.PLAYER_ATTACK_STRONG : SoundEvents.PLAYER_ATTACK_SWEEP,
                            SoundSource.HOSTILE, 1.2f, 0.9f);
                    // The yaw-only direction puts the sweep particle 2 blocks ahead at chest
                    // height.
                    Vec3 look = Vec3.directionFromRotation(0, getYRot());
                    sl.sendParticles(ParticleTypes.SWEEP_ATTACK, getX() + look.x * 2, getY() + 1.1,
                            getZ() + look.z * 2, 1, 0, 0, 0, 0);
                }
                return t >= SLASH_TOTAL;
            }
            case WAVE -> {
                holdAndFace(target, t < WAVE_FIRE - 1);
                // The heading is locked one tick before firing, at tick 11, so fireWave at tick 12
                // aims where the target was then.
                if (t == WAVE_FIRE - 1) lockHorizontalDir(target);
                if (t == WAVE_FIRE) fireWave(sl);
                return t >= WAVE_TOTAL;
            }
            case BITE -> {
                tickBite(sl, target, atk, t);
                return t >= BITE_TOTAL;
            }
            case RING -> {
                tickRingSkill(sl, target, t);
                return t >= RING_TOTAL;
            }
        }
        // An unknown skill id ends at once.
        return true;
    }

    // ---- scythe wave ----
    private void fireWave(ServerLevel sl) {
        // Falls back to the boss's yaw when the locked direction's squared length is under 1e-4,
        // too short to give a heading.
        Vec3 dir = lockDir.lengthSqr() < 1.0E-4 ? Vec3.directionFromRotation(0, getYRot())
                : lockDir.normalize();
        faceDir(dir);
        waves.add(new Wave(new Vec3(getX() + dir.x * 1.2, getY() + 1.0, getZ() + dir.z * 1.2), dir));
        sl.playSound(null, getX(), getY(), getZ(), SoundEvents.PLAYER_ATTACK_SWEEP,
                SoundSource.HOSTILE, 1.3f, 0.6f);
        sl.playSound(null, getX(), getY(), getZ(), SoundEvents.BAT_TAKEOFF,
                SoundSource.HOSTILE, 1.0f, 0.6f);
    }

    private void tickWaves(ServerLevel sl) {
        if (waves.isEmpty()) return;
        float atk = (float) getAttributeValue(Attributes.ATTACK_DAMAGE);
        // Players within 40 blocks are gathered once per tick and shared by all waves.
        List<ServerPlayer> players = hostilePlayers(sl, 40);
        Iterator<Wave> it = waves.iterator();
        while (it.hasNext()) {
            Wave w = it.next();
            // Each wave ages one tick, then tests its next position. After 24 ticks, or if the
            // next block has a collision shape, it bursts where it is without moving.
            w.age++;
            Vec3 next = w.pos.add(w.dir.scale(WAVE_SPEED));
            BlockPos bp = BlockPos.containing(next);
            if (w.age > WAVE_MAX_AGE || !sl.getBlockState(bp).getCollisionShape(sl, bp).isEmpty()) {
                sl.sendParticles(ParticleTypes.CRIT, w.pos.x, w.pos.y, w.pos.z,
                        6, 0.3, 0.3, 0.3, 0.05);
                it.remove();
                continue;
            }
            w.pos = next;

            // gentle forward curve + red crescent trail (a slash cutting the air)
            Vec3 side = new Vec3(-w.dir.z, 0, w.dir.x);
            // Seven dust points spaced 0.4 apart along side. curve pulls the outer points back,
            // for example i = ±3 sits 0.27 blocks behind the centre, which forms a crescent.
            for (int i = -3; i <= 3; i++) {
                double off = i * 0.4;
                double curve = -0.12 * (i * i) * 0.25;
                sl.sendParticles(RED_DUST, w.pos.x + side.x * off + w.dir.x * curve,
                        w.pos.y, w.pos.z + side.z * off + w.dir.z * curve,
                        1, 0, 0, 0, 0);
            }
            // A sweep particle every third tick.
            if (w.age % 3 == 0)
                sl.sendParticles(ParticleTypes.SWEEP_ATTACK, w.pos.x, w.pos.y, w.pos.z, 1, 0, 0, 0, 0);

            boolean hit = false;
            for (ServerPlayer p : players) {
                // A hit counts when the wave point is inside the player's box grown by 0.4, 0.3
                // and 0.4, or when a 1.8 by 1.2 by 1.8 box around the wave overlaps that grown
                // box.
                if (p.isAlive() && (p.getBoundingBox().inflate(0.4, 0.3, 0.4).contains(w.pos)
                        || p.getBoundingBox().inflate(0.4, 0.3, 0.4).intersects(new AABB(w.pos.x - 0.9, w.pos.y - 0.6, w.pos.z - 0.9,
                                w.pos.x + 0.9, w.pos.y + 0.6, w.pos.z + 0.9)))) {
                    // chiefHit's result only picks the crit sound. The wave is consumed on contact
                    // whether or not damage landed, so each wave strikes at most one player.
                    if (chiefHit(p, atk * 1.1f, 0.6)) {
                        sl.playSound(null, p.getX(), p.getY(), p.getZ(), SoundEvents.PLAYER_ATTACK_CRIT,
                                SoundSource.HOSTILE, 1f, 0.9f);
                    }
                    hit = true;
                    break;
                }
            }
            if (hit) {
                sl.sendParticles(ParticleTypes.CRIT, w.pos.x, w.pos.y, w.pos.z,
                        10, 0.3, 0.3, 0.3, 0.1);
                it.remove();
            }
        }
    }

    // ---- blood bite (lifesteal) ----
    private float dealtDamage(LivingEntity victim, float damage, double knock) {
        // Counts health plus absorption before and after the hit, so damage soaked by absorption
        // still feeds lifesteal. The result is clamped so it never goes below 0.
        float before = victim.getHealth() + victim.getAbsorptionAmount();
        chiefHit(victim, damage, knock);
        return Math.max(0f, before - (victim.getHealth() + victim.getAbsorptionAmount()));
    }

    private void drainHeal(ServerLevel sl, float dealt) {
        // Heals nothing from zero damage or at full health. Otherwise it heals dealt times the
        // configured ratio, for example 12 dealt at a ratio of 0.5 heals 6.
        if (dealt <= 0 || getHealth() >= getMaxHealth()) return;
        heal(dealt * DecayConfig.BLAD_LIFESTEAL_RATIO.get().floatValue());
        sl.sendParticles(ParticleTypes.HEART, getX(), getY() + 1.8, getZ(), 2, 0.3, 0.2, 0.3, 0);
        sl.sendParticles(RED_DUST, getX(), getY() + 1.2, getZ(), 6, 0.3, 0.4, 0.3, 0);
    }

    private void tickBite(ServerLevel sl, LivingEntity target, float atk, int t) {
        // The latch holds only while the stored UUID still resolves to a living entity in this
        // level; otherwise the bite works on the current target.
        LivingEntity drain = null;
        if (drainTarget != null && sl.getEntity(drainTarget) instanceof LivingEntity le && le.isAlive())
            drain = le;
        // For the first 3 ticks it only winds up facing the target.
        if (t < BITE_LUNGE_FROM) {
            holdAndFace(target, true);
            return;
        }
        LivingEntity face = drain != null ? drain : target;
        getLookControl().setLookAt(face, 60f, 60f);
        faceTowards(face);
        double dist = Math.sqrt(distanceToSqr(face));
        Vec3 to = new Vec3(face.getX() - getX(), 0, face.getZ() - getZ());
        // Chases until the bite lands at tick 10, then keeps walking after a latched victim until
        // tick 31. It stops within 1.9 blocks, or when the horizontal offset is near zero.
        boolean approach = t < BITE_HIT || (drain != null && t < BITE_RELEASE);
        if (approach && dist > 1.9 && to.lengthSqr() > 1.0E-4) {
            Vec3 d = to.normalize().scale(t < BITE_HIT ? 0.55 : 0.3); // tight chase, slow latch-walk
            // Keeps the vertical velocity so gravity still applies; hasImpulse flags the new
            // motion so it is synced.
            setDeltaMovement(d.x, getDeltaMovement().y, d.z);
            hasImpulse = true;
        } else {
            freeze();
        }

        // Every hostile player within 8 blocks and inside the 3-block cone takes 1.2x attack. The
        // last one who took damage becomes the latch, and the summed damage heals in one call.
        if (t == BITE_HIT) {
            float total = 0;
            for (ServerPlayer p : hostilePlayers(sl, 8.0)) {
                if (inCone(p, 3.0, 60)) {
                    float dealt = dealtDamage(p, atk * 1.2f, 0);
                    if (dealt > 0) drainTarget = p.getUUID(); // keep draining the one we bit
                    total += dealt;
                }
            }
            drainHeal(sl, total);
            sl.playSound(null, getX(), getY(), getZ(), total > 0
                    ? SoundEvents.PLAYER_ATTACK_CRIT : SoundEvents.PLAYER_ATTACK_SWEEP,
                    SoundSource.HOSTILE, 1.2f, 0.7f);
        }
        // while latched, the boss drinks again on each drain tick if the victim stays close
        if (drain != null) {
            // drain was resolved at the start of this tick, so drains begin on the first drain
            // tick after the latch is set, at tick 14. Each drain deals 0.35x attack and only
            // within 3.2 blocks.
            for (int drainTick : BITE_DRAINS) {
                if (t == drainTick && distanceToSqr(drain) <= 3.2 * 3.2) {
                    float dealt = dealtDamage(drain, atk * 0.35f, 0);
                    drainHeal(sl, dealt);
                    sl.playSound(null, drain.getX(), drain.getY(), drain.getZ(),
                            SoundEvents.WITCH_DRINK, SoundSource.HOSTILE, 0.9f, 0.6f);
                    sl.sendParticles(RED_DUST, drain.getX(), drain.getY() + 1.2, drain.getZ(),
                            8, 0.3, 0.4, 0.3, 0);
                }
            }
        }
    }

    // ---- crescent ring ----
    private void tickRingSkill(ServerLevel sl, LivingEntity target, int t) {
        // Before tick 30 it tracks the target and sends charge particles every other tick.
        if (t < RING_MARK) {
            holdAndFace(target, true);
            if (t % 2 == 0) chargeParticles(sl, t);
            return;
        }
        // From the mark onward the boss holds still.
        freeze();
        if (t == RING_MARK) {
            // The mark is the target's position at tick 30, and the ring heads there even if the
            // target moves.
            ringMark = target.position();
            lockHorizontalDir(target); // fallback heading only
        }
        if (t < RING_FIRE) {
            faceDir(lockDir);
            // An 18-point preview circle at the configured radius every other tick until launch.
            if (ringMark != null && t % 2 == 0) ringCircle(sl, ringMark, DecayConfig.BLAD_RING_RADIUS.get(), 18);
            if (t % 2 == 0) chargeParticles(sl, t);
        }
        // The ring launches only if a mark was set.
        if (t == RING_FIRE && ringMark != null) {
            faceDir(lockDir);
            Vec3 from = new Vec3(getX(), getY() + 0.1, getZ());
            Vec3 dir = new Vec3(ringMark.x - from.x, 0, ringMark.z - from.z);
            // Heads horizontally from the boss toward the mark, starting 1.5 blocks out. A mark
            // almost directly under the boss falls back to the locked heading.
            ringDir = dir.lengthSqr() < 1.0E-4 ? lockDir : dir.normalize();
            ringPos = from.add(ringDir.scale(1.5));
            // Resets all slide and landing state, so age and hit records from an earlier ring do
            // not carry over.
            ringTravelTicks = 0;
            ringTravelling = true;
            ringAge = 0;
            ringLanded = false;
            ringTravelHit.clear();
            ringLastHit.clear();
            sl.playSound(null, getX(), getY(), getZ(), SoundEvents.PLAYER_ATTACK_SWEEP,
                    SoundSource.HOSTILE, 1.8f, 0.5f);
            sl.playSound(null, getX(), getY(), getZ(), SoundEvents.BAT_TAKEOFF,
                    SoundSource.HOSTILE, 1.6f, 0.5f);
        }
    }

    /** Snap a slide position onto the ground under it: rises out of up to 3 solid
     *  blocks, then drops at most 4 blocks. Returns null when the spot is a wall. */
    private Vec3 groundAt(ServerLevel sl, Vec3 pos) {
        BlockPos bp = BlockPos.containing(pos.x, pos.y, pos.z);
        // rise out of blocks (stairs, slabs) so y tracks the surface, not inside it
        for (int i = 0; i < 3 && solid(sl, bp); i++) bp = bp.above();
        if (solid(sl, bp) || solid(sl, bp.above())) return null;   // still inside terrain — a wall
        // Drops while the block below is open, at most 4 times. For example, a spot inside a solid
        // block at y 64 with air at 65 and 66 rises to 65, does not drop, and gives y 65.1.
        for (int i = 0; i < 4 && !solid(sl, bp.below()); i++) bp = bp.below();
        // Keeps x and z exactly and puts y 0.1 above the bottom of the open block, just above the
        // surface.
        return new Vec3(pos.x, bp.getY() + 0.1, pos.z);
    }

    private boolean solid(ServerLevel sl, BlockPos bp) {
        return !sl.getBlockState(bp).getCollisionShape(sl, bp).isEmpty();
    }

    /**
     * Evenly spaced points around a horizontal circle, raised 0.15 above center.
     */
    private void ringCircle(ServerLevel sl, Vec3 center, double radius, int points) {
        for (int i = 0; i < points; i++) {
            double a = i * Math.PI * 2 / points;
            sl.sendParticles(RED_DUST, center.x + Math.cos(a) * radius, center.y + 0.15,
                    center.z + Math.sin(a) * radius, 1, 0, 0, 0, 0);
        }
    }

    private void tickRing(ServerLevel sl) {
        if (!ringTravelling && !ringLanded) return;
        float atk = (float) getAttributeValue(Attributes.ATTACK_DAMAGE);
        double radius = DecayConfig.BLAD_RING_RADIUS.get();
        // One 60-block player list serves both the slide hits and the landed pulses.
        List<ServerPlayer> players = hostilePlayers(sl, 60);

        if (ringTravelling) {
            ringTravelTicks++;
            // Looks one step ahead: the ground under the next position, its distance to the mark,
            // and whether the mark lies at most one step ahead along ringDir. For example, a mark
            // 5 blocks ahead gives a dot product of 5 and is not passed, while 1.0 is passed.
            Vec3 next = ringPos.add(ringDir.scale(RING_SPEED));
            Vec3 ground = groundAt(sl, next);  // it slides ALONG the ground, never over pits
            double remaining = Math.sqrt((ringMark.x - next.x) * (ringMark.x - next.x)
                    + (ringMark.z - next.z) * (ringMark.z - next.z));
            boolean passedMark = (ringMark.x - ringPos.x) * ringDir.x
                    + (ringMark.z - ringPos.z) * ringDir.z <= RING_SPEED;
            // Lands on a wall ahead (groundAt null), after more than 26 slide ticks, with the mark
            // within one step, or with the next position within 0.5 of the mark.
            if (ground == null || ringTravelTicks > RING_MAX_TRAVEL || passedMark || remaining < 0.5) {
                // Land on the mark only if there is ground there; otherwise plant
                // where the slide stopped.
                ringLanded = true;
                ringTravelling = false;
                ringAge = 0;
                // A wall or a timeout plants the ring at its current ringPos. Reaching the mark
                // over ground plants it on the next step's ground, within one step of the mark.
                Vec3 at = ground != null && (passedMark || remaining < 0.5) ? ground : ringPos;
                ringPos = at;
                sl.playSound(null, at.x, at.y, at.z, SoundEvents.GENERIC_EXPLODE.value(),
                        SoundSource.HOSTILE, 1.2f, 1.4f);
                sl.sendParticles(ParticleTypes.SWEEP_ATTACK, at.x, at.y + 0.5, at.z,
                        3, radius * 0.4, 0.1, radius * 0.4, 0);
            } else {
                // While sliding, each player can be hit once for 1.5x attack with 0.8 knockback;
                // the return skips the landed logic this tick.
                ringPos = ground;
                ringCircle(sl, ringPos, radius, 24);
                for (ServerPlayer p : players) {
                    if (p.isAlive() && !ringTravelHit.contains(p.getUUID())
                            && inRing(p, ringPos, radius)) {
                        ringTravelHit.add(p.getUUID());
                        chiefHit(p, atk * 1.5f, 0.8);
                    }
                }
                return;
            }
        }

        // Landed phase: every other tick it draws an outer circle and an inner one at 0.55 radius.
        // Each player inside takes 0.6x attack without knockback, for example on ringAge 1, 11 and
        // 21 while staying inside.
        ringAge++;
        if (ringAge % 2 == 0) {
            ringCircle(sl, ringPos, radius, 28);
            ringCircle(sl, ringPos, radius * 0.55, 14);
        }
        for (ServerPlayer p : players) {
            if (!p.isAlive() || !inRing(p, ringPos, radius)) continue;
            Integer last = ringLastHit.get(p.getUUID());
            if (last != null && ringAge - last < RING_HIT_INTERVAL) continue;
            ringLastHit.put(p.getUUID(), ringAge);
            chiefHit(p, atk * 0.6f, 0);
        }
        // After the configured ticks the ring bursts and stops. ringTravelling is already false,
        // so tickRing returns early from then on.
        if (ringAge >= DecayConfig.BLAD_RING_TICKS.get()) {
            sl.sendParticles(ParticleTypes.CRIT, ringPos.x, ringPos.y + 0.3, ringPos.z,
                    20, radius * 0.5, 0.2, radius * 0.5, 0.1);
            ringLanded = false;
            ringLastHit.clear();
            ringTravelHit.clear();
        }
    }

    private boolean inRing(LivingEntity e, Vec3 center, double radius) {
        double dx = e.getX() - center.x, dz = e.getZ() - center.z;
        if (dx * dx + dz * dz > radius * radius) return false;
        // A horizontal disc test plus a vertical band: the entity's box must reach down to 0.5
        // below the ring, and its feet must be at most 2.5 above it.
        return e.getY() + e.getBbHeight() >= center.y - 0.5 && e.getY() <= center.y + 2.5;
    }

    private void chargeParticles(ServerLevel sl, int t) {
        // The sphere radius shrinks 0.05 per tick from 2.4 with a floor of 0.4: tick 0 gives 2.4,
        // tick 20 gives 1.4 and tick 40 gives 0.4.
        double radius = Math.max(0.4, 2.4 - t * 0.05);
        // Four random points per call on that sphere around chest height, from a random yaw a and
        // pitch b.
        for (int i = 0; i < 4; i++) {
            double a = random.nextDouble() * Math.PI * 2;
            double b = (random.nextDouble() - 0.5) * Math.PI;
            sl.sendParticles(RED_DUST, getX() + Math.cos(a) * Math.cos(b) * radius,
                    getY() + 1.1 + Math.sin(b) * radius, getZ() + Math.sin(a) * Math.cos(b) * radius,
                    1, 0, 0, 0, 0);
        }
    }
}
