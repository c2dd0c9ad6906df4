/*
 * Runs a phase-three dash combo that drives the boss's movement itself. Ticks 0-21 spread shards
 * while facing the target. Three 22-tick cycles follow from tick 22, each with aim, dash and rest
 * windows. dir is chosen in the aim window and used by stepDash, and hit limits each victim to one
 * dash hit per cycle. Ticks 88-107 mark a ground ring at a fixed centre. Tick 108 hits everything
 * inside it, and the pattern ends at tick 140.
 */
package com.daldatia.entity.mirror.pattern;

import com.daldatia.config.DecayConfig;
import com.daldatia.entity.mirror.MirrorButterflyAnim;
import com.daldatia.entity.mirror.MirrorCombat;
import com.daldatia.entity.mirror.MirrorOfRancorEntity;
import com.daldatia.entity.mirror.MirrorState;

import java.util.HashSet;
import java.util.Set;
import java.util.UUID;

import net.minecraft.core.particles.ParticleOptions;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.util.Mth;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.MoverType;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;

public class MirrorFrenzyPattern extends MirrorPattern {

    private static final int SPREAD = 22;
    private static final int AIM = 14;
    private static final int LOCK = 6;
    private static final int DASH = 6;
    private static final int GAP = 2;
    /**
     * 14 aim ticks, 6 dash ticks and 2 rest ticks make a 22-tick cycle.
     */
    private static final int CYCLE = AIM + DASH + GAP;
    private static final int DASHES = 3;
    /**
     * 22 + 3 × 22 = 88; the detonation follows at 108 and the recovery ends at 140.
     */
    private static final int FINAL_WIND_START = SPREAD + DASHES * CYCLE;
    private static final int FINAL_AT = FINAL_WIND_START + 20;
    private static final int RECOVER_UNTIL = FINAL_AT + 32;

    /**
     * Blocks per dash tick, so a full 6-tick dash covers up to 13.2 blocks.
     */
    private static final double DASH_SPEED = 2.2;
    /**
     * Half-width of the swept hit zone, and the side offset of the two wing telegraph lines.
     */
    private static final double WING_R = 2.0;
    private static final double FINAL_R = 7.5;
    private static final ParticleOptions SHARD =
            MirrorShardFx.shard(0.85f, 0.90f, 1.00f);

    private Vec3 dir = new Vec3(0, 0, 1);
    private Vec3 ringCenter = Vec3.ZERO;
    /**
     * Turned off when a dash leaves the arena or stalls, so the remaining dash ticks of that cycle
     * do nothing.
     */
    private boolean dashing;
    /**
     * UUIDs already hit in the current cycle; cleared at start, at each cycle's first aim tick,
     * and on cancel.
     */
    private final Set<UUID> hit = new HashSet<>();

    @Override
    public boolean canStart(MirrorOfRancorEntity boss, LivingEntity target) {
        // Only starts with a target and while the boss is in PHASE3.
        return target != null && boss.getState() == MirrorState.PHASE3;
    }

    @Override
    public int cooldownTicks() {
        return DecayConfig.MIRROR_FRENZY_COOLDOWN_TICKS.get();
    }

    @Override
    public boolean controlsMovement() {
        // Movement is owned here; every phase zeroes delta movement, and dashes move the boss
        // directly.
        return true;
    }

    @Override
    public void start(MirrorOfRancorEntity boss, ServerLevel level, LivingEntity target) {
        super.start(boss, level, target);
        dashing = false;
        hit.clear();
        // Stops any carried-over motion before the spread phase begins.
        boss.setDeltaMovement(Vec3.ZERO);
        boss.playAnim(MirrorButterflyAnim.ULTIMATE);
        level.playSound(null, boss.getX(), boss.getY(), boss.getZ(),
                SoundEvents.ENDER_DRAGON_GROWL, SoundSource.HOSTILE, 3f, 1.5f);
        level.playSound(null, boss.getX(), boss.getY(), boss.getZ(),
                SoundEvents.AMETHYST_BLOCK_RESONATE, SoundSource.HOSTILE, 3f, 0.5f);
    }

    /**
     * Yaw in degrees is atan2(-x, z): (0,0,1) gives 0 and (-1,0,0) gives 90. Body and head are set
     * to the same value so the model turns as one.
     */
    private void face(MirrorOfRancorEntity boss, Vec3 d) {
        float yaw = (float) Math.toDegrees(Math.atan2(-d.x, d.z));
        boss.setYRot(yaw);
        boss.yBodyRot = yaw;
        boss.yHeadRot = yaw;
    }

    /**
     * Aims from the boss's mid-height to one block above the target's feet. The rise per
     * horizontal block is clamped to ±0.5: a target 10 blocks out and 8 up gives 0.8, clamped to
     * 0.5. A horizontal distance under 0.001 uses a slope of 0 to avoid dividing by almost
     * nothing.
     */
    private Vec3 aimAt(MirrorOfRancorEntity boss, LivingEntity target) {
        Vec3 from = boss.position().add(0, boss.getBbHeight() * 0.5, 0);
        Vec3 v = target.position().add(0, 1.0, 0).subtract(from);
        Vec3 flat = MirrorStrikes.flat(new Vec3(v.x, 0, v.z));
        double h = Math.hypot(v.x, v.z);
        double slope = h < 1.0e-3 ? 0 : Mth.clamp(v.y / h, -0.5, 0.5);
        return new Vec3(flat.x, slope, flat.z).normalize();
    }

    @Override
    protected boolean tickPattern(MirrorOfRancorEntity boss, ServerLevel level, LivingEntity target) {
        int t = ticks;
        // Mid-height centre used for particles, sounds and telegraph lines.
        Vec3 c = boss.position().add(0, boss.getBbHeight() * 0.5, 0);

        // --- SPREAD: charge the wings with shards ---
        if (t < SPREAD) {
            boss.setDeltaMovement(Vec3.ZERO);
            if (target != null) face(boss, MirrorStrikes.flat(target.position().subtract(boss.position())));
            double spin = t * 0.5;
            // Six shards 60° apart spin 0.5 rad per tick on a radius that widens from 2.5 to 5.02
            // by t=21.
            double r = 2.5 + t * 0.12;
            for (int i = 0; i < 6; i++) {
                double a = spin + i * Math.PI / 3;
                level.sendParticles(SHARD, c.x + Math.cos(a) * r, c.y + Math.sin(a * 2) * 0.8, c.z + Math.sin(a) * r,
                        1, 0, 0, 0, 0);
            }
            if (t % 6 == 0) {
                level.playSound(null, c.x, c.y, c.z, SoundEvents.AMETHYST_BLOCK_CHIME,
                        SoundSource.HOSTILE, 2f, 0.5f + t * 0.04f);
            }
            return false;
        }

        // --- DASHES ---
        if (t < FINAL_WIND_START) {
            // Position within the current cycle. t=22 gives 0 (first aim tick), t=36 gives 14
            // (dash start), and t=50 gives 6 (lock tick of the second cycle).
            int k = (t - SPREAD) % CYCLE;
            if (k < AIM) {
                // line up: track the target until the lock, then hold the aim
                boss.setDeltaMovement(Vec3.ZERO);
                dashing = false;
                if (k == 0) hit.clear();
                // Tracks the target on k 0 through 6 inclusive; from k 7 to 13 dir stays fixed so
                // the dash line can be dodged.
                if (k <= LOCK && target != null) {
                    dir = aimAt(boss, target);
                    face(boss, MirrorStrikes.flat(dir));
                }
                if (k == LOCK) {
                    level.playSound(null, c.x, c.y, c.z, SoundEvents.ENDER_DRAGON_FLAP,
                            SoundSource.HOSTILE, 2f, 1.6f);
                }
                if (k % 2 == 0) {
                    // Telegraph length equals a full dash, DASH_SPEED × DASH = 13.2 blocks, so the
                    // lines show where the dash can reach.
                    Vec3 end = c.add(dir.scale(DASH_SPEED * DASH));
                    Vec3 side = new Vec3(-dir.z, 0, dir.x).scale(WING_R);
                    MirrorStrikes.beam(level, c.add(side), end.add(side), SHARD, 1.2);
                    MirrorStrikes.beam(level, c.subtract(side), end.subtract(side), SHARD, 1.2);
                    if (k > LOCK) {
                        // The centre line appears only after the lock, signalling that the aim no
                        // longer moves.
                        MirrorStrikes.beam(level, c, end, ParticleTypes.END_ROD, 2.0);
                    }
                }
                return false;
            }
            if (k < AIM + DASH) {
                if (k == AIM) {
                    // Arms the dash once at k = AIM; stepDash then runs on k 14 to 19 unless it
                    // turns dashing off.
                    dashing = true;
                    level.playSound(null, c.x, c.y, c.z, SoundEvents.PLAYER_ATTACK_SWEEP,
                            SoundSource.HOSTILE, 2.5f, 0.5f);
                }
                if (dashing) stepDash(boss, level);
                return false;
            }
            // The two rest ticks at the end of each cycle.
            boss.setDeltaMovement(Vec3.ZERO);
            return false;
        }

        // --- FINAL: mark the ring, then detonate it ---
        boss.setDeltaMovement(Vec3.ZERO);
        if (t < FINAL_AT) {
            if (t == FINAL_WIND_START) {
                // Ring centre is fixed at the boss position on tick 88 and used for both the
                // telegraph and the damage.
                ringCenter = boss.position();
                level.playSound(null, c.x, c.y, c.z, SoundEvents.BEACON_POWER_SELECT,
                        SoundSource.HOSTILE, 2.5f, 0.6f);
            }
            if (t % 2 == 0) {
                // Fraction of the wind-up elapsed, from 0 at t=88 to 0.9 at t=106. The inner ring
                // grows toward the fixed outer ring at FINAL_R but stops at 6.75.
                double grow = (t - FINAL_WIND_START) / (double) (FINAL_AT - FINAL_WIND_START);
                Vec3 ground = new Vec3(ringCenter.x,
                        MirrorCombat.floorY(level, ringCenter.x, ringCenter.y, ringCenter.z), ringCenter.z);
                MirrorStrikes.ring(level, ground, FINAL_R, SHARD, 40);
                MirrorStrikes.ring(level, ground, FINAL_R * grow, ParticleTypes.END_ROD, 24);
                level.sendParticles(SHARD, c.x, c.y, c.z, 6, 2, 1.5, 2, 0.1);
            }
            return false;
        }

        if (t == FINAL_AT) {
            Vec3 ground = new Vec3(ringCenter.x,
                    MirrorCombat.floorY(level, ringCenter.x, ringCenter.y, ringCenter.z), ringCenter.z);
            level.playSound(null, c.x, c.y, c.z, SoundEvents.GENERIC_EXPLODE.value(),
                    SoundSource.HOSTILE, 3f, 0.7f);
            level.playSound(null, c.x, c.y, c.z, SoundEvents.GLASS_BREAK,
                    SoundSource.HOSTILE, 3f, 0.6f);
            level.sendParticles(ParticleTypes.EXPLOSION_EMITTER, c.x, c.y, c.z, 1, 0, 0, 0, 0);
            level.sendParticles(SHARD, c.x, c.y, c.z, 60, 3, 2, 3, 0.3);
            for (int i = 1; i <= 4; i++) {
                MirrorStrikes.ring(level, ground, FINAL_R * i / 4, ParticleTypes.END_ROD, 10 + i * 10);
            }
            // Final hit is doubled relative to a dash hit; with a frenzy scale of 0.5 and an
            // illusion scale of 1.0 the multiplier is 1.0.
            double scale = DecayConfig.MIRROR_FRENZY_DAMAGE_SCALE.get() * 2.0
                    * DecayConfig.MIRROR_ILLUSION_DAMAGE_SCALE.get();
            // Each entity inside the circle is hit once on this tick; hit does not filter this
            // blast.
            for (LivingEntity v : MirrorStrikes.inCircle(level, boss, ringCenter, FINAL_R, 8)) {
                MirrorCombat.hit(boss, v, boss.getAttributeValue(Attributes.ATTACK_DAMAGE),
                        (float) scale, 2.2, 0.6, ringCenter);
            }
        }
        // Switches to idle 4 ticks after the detonation, leaving the rest of the recovery for the
        // animation.
        if (t == FINAL_AT + 4) boss.playMirrorIdle();
        return t >= RECOVER_UNTIL;
    }

    /**
     * Moves the boss one dash step along dir. It ends the dash if the target point leaves the
     * arena or if move covers under half a step, since collisions stopped it. It then sweeps
     * damage along the segment actually travelled.
     */
    private void stepDash(MirrorOfRancorEntity boss, ServerLevel level) {
        Vec3 before = boss.position();
        Vec3 step = dir.scale(DASH_SPEED);
        Vec3 want = before.add(step);
        if (!boss.withinArena(want)) {
            dashing = false;
            boss.setDeltaMovement(Vec3.ZERO);
            return;
        }
        boss.setDeltaMovement(Vec3.ZERO);
        // move applies block collision, so a wall shortens the step rather than letting the boss
        // pass through.
        boss.move(MoverType.SELF, step);
        boss.setDeltaMovement(Vec3.ZERO);
        Vec3 after = boss.position();
        // Less than 1.1 blocks moved counts as stalled; damage still applies along the shorter
        // path this tick.
        if (after.subtract(before).length() < DASH_SPEED * 0.5) {
            dashing = false;
            level.sendParticles(SHARD, after.x, after.y + 1, after.z, 12, 0.6, 0.6, 0.6, 0.1);
        }

        // The sweep runs at mid-height from the position before the step to the position after it.
        Vec3 a = before.add(0, boss.getBbHeight() * 0.5, 0);
        Vec3 b = after.add(0, boss.getBbHeight() * 0.5, 0);

        level.sendParticles(ParticleTypes.SWEEP_ATTACK, b.x, b.y, b.z, 1, 0.5, 0.5, 0.5, 0);
        level.sendParticles(SHARD, b.x, b.y, b.z, 14, 1.2, 0.8, 1.2, 0.15);

        double base = boss.getAttributeValue(Attributes.ATTACK_DAMAGE);
        float scale = (float) (DecayConfig.MIRROR_FRENZY_DAMAGE_SCALE.get()
                * DecayConfig.MIRROR_ILLUSION_DAMAGE_SCALE.get());
        // Each target along the swept segment is hit at most once per dash.
        for (LivingEntity v : MirrorStrikes.victims(level, boss, new AABB(a, b).inflate(3.0))) {
            // Hit when the entity's centre is within WING_R plus half its width of the swept
            // segment.
            if (MirrorStrikes.distToSegment(v.getBoundingBox().getCenter(), a, b) > WING_R + v.getBbWidth() * 0.5) {
                continue;
            }
            // hit.add returns false for a UUID already present, so repeat contacts in the same
            // cycle deal nothing.
            if (hit.add(v.getUUID())) MirrorCombat.hit(boss, v, base, scale, 1.4, 0.4, a);
        }
    }

    @Override
    public void cancel(MirrorOfRancorEntity boss, ServerLevel level) {
        dashing = false;
        hit.clear();
        boss.setDeltaMovement(Vec3.ZERO);
    }
}
