/*
 * Runs a timed, tick-driven slam in which the boss crouches, teleports into the air above the
 * target, dives onto a locked landing spot, sends out a shockwave ring and then raises a field of
 * thorn blades. Each call to step runs exactly one phase. It finds that phase by subtracting the
 * lengths of the earlier phases from the elapsed tick count and returns early. The hover and dive
 * phases share spot, skyPos and skyY. The blade phase is timed from impactTick, which the impact
 * tick records. step returns true only after the last blade has risen and RECOVER ticks have
 * passed.
 */
package com.daldatia.entity.boss.black.attack;

import com.daldatia.effect.DecayEffect;
import com.daldatia.entity.boss.black.BlackAnim;
import com.daldatia.entity.boss.black.BlackAttackState;
import com.daldatia.entity.boss.black.BlackFx;
import com.daldatia.entity.boss.black.BlackHits;
import com.daldatia.entity.boss.luna.LunaHits;
import com.daldatia.entity.fx.DecayThornFx;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;
import java.util.UUID;

import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.util.Mth;
import net.minecraft.util.RandomSource;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.phys.Vec3;

/**
 * TELEPORT_SLAM (TELEPORT_SLAM_PHASE3 animation).
 *
 * Beats: a crouch on the ground while decay gathers → teleport into the sky
 * above the target and drift after it until the landing spot locks → a fast
 * dive → impact with an expanding shockwave ring → a field of thorn blades
 * rising across the arena. Wave hits inside INNER hit harder; wave and blade
 * hits apply DECAY.
 */
public class CorruptSlamAttack extends BlackAttack {

    /**
     * Phases run back to back: the crouch covers t 0–23, the hover t 24–67, the dive t 68–75, and
     * the impact lands on t 76.
     */
    private static final int CROUCH = 24;
    private static final int HOVER = 44;
    private static final int LOCK_BEFORE_DIVE = 16; // last hover ticks with the landing spot fixed
    private static final int DIVE = 8;

    /**
     * The shockwave reaches OUTER over this many ticks and sweeps one band per tick, so the wave
     * lasts t 76–82.
     */
    private static final int WAVE_TICKS = 7;
    // Delay after the shockwave before the first blade appears.
    private static final int BLADE_START_DELAY = 8;
    /**
     * Blades are added every BLADE_GAP ticks, so the 24th is added at r = 69 and rises BLADE_WARN
     * ticks later, at r = 83.
     */
    private static final int BLADE_COUNT = 24;
    private static final int BLADE_GAP = 3;
    private static final int BLADE_WARN = 14;
    /**
     * Counted from the first tick on which every blade has been added and risen.
     */
    private static final int RECOVER = 50;

    /**
     * Upper bound for the hover height above the ground; step sets the lower bound at 6.
     */
    private static final double SKY_HEIGHT = 17.0;
    private static final double INNER = 4.5;
    private static final double OUTER = 9.0;
    private static final double ARENA = 14.0;
    private static final double BLADE_R = 1.2;
    private static final float THORN_SCALE = 0.7F;
    private static final int THORN_HOLD_TICKS = 30;
    private static final int DECAY_LEVEL = 4;
    private static final int DECAY_TICKS = 200;

    /**
     * riseAt is measured in r, the ticks since the blade phase began.
     */
    private record Blade(Vec3 spot, int riseAt) {}

    private final RandomSource random = RandomSource.create();
    private final List<Blade> blades = new ArrayList<>();
    /**
     * Holds players already struck by the shockwave. Adjacent bands overlap by the 0.3 slack, and
     * without this set one player could be hit on two ticks.
     */
    private final Set<UUID> waveHit = new HashSet<>();
    private Vec3 center = Vec3.ZERO;
    private Vec3 spot = Vec3.ZERO;   // slam target (the target's floor, picked during the hover)
    private Vec3 skyPos = Vec3.ZERO; // current hover position
    /**
     * Fixed at the teleport; the drift only changes x and z.
     */
    private double skyY;
    private int bladesSpawned;
    /**
     * Stays -1 until the impact tick, after which it anchors all blade timing.
     */
    private int impactTick = -1;
    private int doneTick = -1;

    @Override protected void onStart() {
        // Captured once and used as the centre of the scattered blades.
        center = boss.getArenaCenter();
    }

    @Override protected boolean step() {
        int s = t;

        // ---- Crouch on the ground ----
        if (s == 0) {
            play(BlackAnim.TELEPORT_SLAM_PHASE3, CROUCH, 10, CROUCH + HOVER, 34, CROUCH + HOVER + DIVE, 38);
        }
        if (s < CROUCH) {
            setState(BlackAttackState.PREPARE);
            boss.getNavigation().stop();
            faceTarget();
            // Decay motes converge on him and dark souls rise while he crouches.
            BlackFx.converge(level, boss.position(), 3.2, s, 12, 8, BlackFx.DECAY);
            if (s % 4 == 0) {
                // The soul strength ramps with crouch progress, from 0.5 at s = 0 to about 0.98 at
                // s = 20.
                BlackFx.decaySoul(level, boss.position(), s, 0.5 + 0.5 * ((double) s / CROUCH));
            }
            if (s == 2) {
                // Heartbeat and sonic charge together announce the teleport.
                level.playSound(null, boss.getX(), boss.getY(), boss.getZ(), SoundEvents.WARDEN_HEARTBEAT, SoundSource.HOSTILE, 3.0F, 0.6F);
                level.playSound(null, boss.getX(), boss.getY(), boss.getZ(), SoundEvents.WARDEN_SONIC_CHARGE, SoundSource.HOSTILE, 3.0F, 0.6F);
            }
            return false;
        }

        // ---- Teleport into the sky and hover ----
        if (s == CROUCH) {
            level.playSound(null, boss.getX(), boss.getY(), boss.getZ(), SoundEvents.ENDERMAN_TELEPORT, SoundSource.HOSTILE, 3.0F, 0.4F);
            level.sendParticles(ParticleTypes.FLASH, boss.getX(), boss.getY() + 1, boss.getZ(), 1, 0, 0, 0, 0);
            level.sendParticles(BlackFx.DECAY_DARK, boss.getX(), boss.getY() + 1, boss.getZ(), 30, 0.6, 1.0, 0.6, 0.1);
            // Probes for the floor starting half a block above the target's feet.
            double gy = LunaHits.groundY(level, target.getX(), target.getY() + 0.5, target.getZ());
            int clearance = LunaHits.clearanceAbove(level, target.getX(), gy, target.getZ(), 19);
            // Hover height is limited by the open space above the target.
            skyY = gy + Mth.clamp(clearance - 2, 6, (int) SKY_HEIGHT);
            skyPos = new Vec3(target.getX(), skyY, target.getZ());
            // Turning off gravity, zeroing motion and setting the position on every hover tick
            // keep him pinned in the air.
            boss.setNoGravity(true);
            boss.setPos(skyPos.x, skyPos.y, skyPos.z);
            boss.setDeltaMovement(Vec3.ZERO);
            level.sendParticles(ParticleTypes.FLASH, skyPos.x, skyPos.y + 1, skyPos.z, 1, 0, 0, 0, 0);
        }
        int h = s - CROUCH;
        if (h < HOVER) {
            setState(BlackAttackState.PREPARE);
            // With HOVER 44 and LOCK_BEFORE_DIVE 16, the spot tracks the target for h 0–27 and
            // stays frozen for h 28–43.
            boolean locked = h >= HOVER - LOCK_BEFORE_DIVE;
            if (!locked) {
                // Drift after the target until the landing spot locks.
                double gy = LunaHits.groundY(level, target.getX(), target.getY() + 0.5, target.getZ());
                spot = new Vec3(target.getX(), gy, target.getZ());
                // Each tick closes 35% of the remaining horizontal gap, so he trails a moving
                // target instead of snapping onto it.
                skyPos = new Vec3(Mth.lerp(0.35, skyPos.x, spot.x), skyY, Mth.lerp(0.35, skyPos.z, spot.z));
            }
            boss.setNoGravity(true);
            boss.setPos(skyPos.x, skyPos.y, skyPos.z);
            boss.setDeltaMovement(Vec3.ZERO);
            // Clearing fallDistance keeps the height from building up as fall damage.
            boss.fallDistance = 0;
            boss.faceToward(spot);
            if (h % 2 == 0) {
                // Warning rings mark the landing spot; a shrinking ring counts down once locked.
                BlackFx.ring(level, spot, INNER, 36, locked ? BlackFx.WARN : BlackFx.WARN_SOFT);
                BlackFx.ring(level, spot, OUTER, 48, BlackFx.WARN_SOFT);
                if (locked) {
                    // The countdown ring shrinks linearly from INNER. At h = 28 it is 4.5, and at
                    // h = 42 it is 4.5 × (1 − 14/16) ≈ 0.56, which is floored at 0.5.
                    double shrink = INNER * (1.0 - (h - (HOVER - LOCK_BEFORE_DIVE)) / (double) LOCK_BEFORE_DIVE);
                    BlackFx.ring(level, spot, Math.max(0.5, shrink), 20, BlackFx.WARN);
                }
            }
            if (h % 3 == 0) {
                BlackFx.decaySoul(level, boss.position().add(0, -1, 0), h, 1.0);
            }
            // Plays once, on the first locked tick.
            if (h == HOVER - LOCK_BEFORE_DIVE) {
                level.playSound(null, spot.x, spot.y, spot.z, SoundEvents.WARDEN_SONIC_CHARGE, SoundSource.HOSTILE, 4.0F, 0.7F);
            }
            return false;
        }

        // ---- Dive ----
        int d = h - HOVER;
        if (d < DIVE) {
            setState(BlackAttackState.EXECUTE);
            // k runs from 1/8 to 1, and squaring it eases the dive in. At d = 0 the fraction is
            // about 0.016, and on the last dive tick it is exactly 1.
            double k = (d + 1) / (double) DIVE;
            scriptedMove(skyPos, spot, k * k, 0);
            boss.faceToward(spot);
            BlackFx.line(level, boss.position().add(0, 1, 0), boss.position().add(0, 6, 0), 0.5, BlackFx.DECAY_DARK);
            if (d == 0) {
                level.playSound(null, spot.x, spot.y, spot.z, SoundEvents.WARDEN_ATTACK_IMPACT, SoundSource.HOSTILE, 3.0F, 0.5F);
            }
            return false;
        }

        // ---- Impact and shockwave ----
        int w = d - DIVE;
        if (w == 0) {
            impactTick = t;
            // Snaps exactly onto the spot and restores gravity, so the ground phases start from
            // the locked landing point.
            boss.setPos(spot.x, spot.y, spot.z);
            boss.setNoGravity(false);
            boss.fallDistance = 0;
            level.playSound(null, spot.x, spot.y, spot.z, SoundEvents.LIGHTNING_BOLT_IMPACT, SoundSource.HOSTILE, 5.0F, 0.6F);
            level.playSound(null, spot.x, spot.y, spot.z, SoundEvents.DRAGON_FIREBALL_EXPLODE, SoundSource.HOSTILE, 4.0F, 0.6F);
            level.playSound(null, spot.x, spot.y, spot.z, SoundEvents.WARDEN_SONIC_BOOM, SoundSource.HOSTILE, 4.0F, 0.5F);
            level.sendParticles(ParticleTypes.EXPLOSION_EMITTER, spot.x, spot.y + 0.5, spot.z, 1, 0, 0, 0, 0);
            level.sendParticles(ParticleTypes.FLASH, spot.x, spot.y + 1, spot.z, 1, 0, 0, 0, 0);
            level.sendParticles(BlackFx.DECAY_DARK, spot.x, spot.y + 0.5, spot.z, 60, 2.5, 0.6, 2.5, 0.3);
            level.sendParticles(ParticleTypes.SCULK_SOUL, spot.x, spot.y + 0.5, spot.z, 20, 2.0, 0.6, 2.0, 0.2);
        }
        if (w >= 0 && w < WAVE_TICKS) {
            setState(BlackAttackState.EXECUTE);
            // The band swept this tick runs from r0 to r1. At w = 0 that is 0–1.29, and at w = 6
            // it is 7.71–9.0.
            double r0 = OUTER * w / (double) WAVE_TICKS;
            double r1 = OUTER * (w + 1) / (double) WAVE_TICKS;
            BlackFx.ring(level, spot, r1, Math.max(24, (int) (r1 * 8)), BlackFx.DARK);
            BlackFx.ring(level, spot, r1, Math.max(16, (int) (r1 * 5)), BlackFx.DECAY);
            level.sendParticles(ParticleTypes.CAMPFIRE_COSY_SMOKE, spot.x, spot.y + 0.2, spot.z, 4, r1 * 0.4, 0.05, r1 * 0.4, 0.01);
            for (LivingEntity p : players) {
                // Skips players already hit and players more than 3 blocks above or below the
                // impact height.
                if (waveHit.contains(p.getUUID()) || Math.abs(p.getY() - spot.y) > 3.0) continue;
                double dist = Math.sqrt((p.getX() - spot.x) * (p.getX() - spot.x)
                    + (p.getZ() - spot.z) * (p.getZ() - spot.z));
                // && binds tighter than ||, so a player is hit inside the band with 0.3 slack on
                // each side, or anywhere within 0.8 of the centre.
                if (dist <= r1 + 0.3 && dist >= r0 - 0.3 || dist < 0.8) {
                    waveHit.add(p.getUUID());
                    boolean inner = dist <= INNER;
                    // DECAY is applied only when hurt reports that the hit landed.
                    if (BlackHits.hurt(level, boss, p, inner ? 3.0f : 1.8f, spot, inner ? 1.8 : 1.2)) {
                        DecayEffect.apply(p, DECAY_LEVEL, DECAY_TICKS);
                    }
                }
            }
            return false;
        }

        // Blade phase: thorn blades are warned, then rise across the arena one after another.
        if (anim() != null && animTime() >= BlackAnim.TELEPORT_SLAM_PHASE3.ticks()) stopAnim();
        // With the impact at t 76, r = t − 91. Ticks 83–90 therefore run with r < 0, when no
        // blades spawn and the list is empty.
        int r = t - (impactTick + WAVE_TICKS + BLADE_START_DELAY);
        setState(BlackAttackState.EXECUTE);
        // Adds blades at r = 0, 3, …, 69 until BLADE_COUNT is reached.
        if (r >= 0 && bladesSpawned < BLADE_COUNT && r % BLADE_GAP == 0) {
            addBlade(r);
            bladesSpawned++;
        }
        Iterator<Blade> it = blades.iterator();
        while (it.hasNext()) {
            Blade b = it.next();
            // A blade added this tick starts at until = 14. Its warning rings draw on even
            // countdowns, and it rises when until reaches 0.
            int until = b.riseAt() - r;
            if (until > 0) {
                if (until % 2 == 0) {
                    BlackFx.ring(level, b.spot(), BLADE_R, 14, BlackFx.WARN);
                    BlackFx.ring(level, b.spot(), 0.6, 8, BlackFx.DECAY);
                }
                continue;
            }
            raiseThorns(b.spot());
            hitBlade(b.spot());
            // Removing through the iterator allows the list to shrink while it is being traversed.
            it.remove();
        }
        // The attack can only end after every blade has been both added and raised.
        boolean finished = bladesSpawned >= BLADE_COUNT && blades.isEmpty();
        if (finished) {
            setState(BlackAttackState.RECOVERY);
            // doneTick is recorded once, so RECOVER counts from the first finished tick.
            if (doneTick < 0) doneTick = t;
            return t >= doneTick + RECOVER;
        }
        return false;
    }

    private void addBlade(int r) {
        // Every third blade lands near a random player; the rest scatter across the arena.
        double x, z;
        // bladesSpawned is incremented after this call, so blades 0, 3, 6, … target players. With
        // no players, every blade scatters.
        if (bladesSpawned % 3 == 0 && !players.isEmpty()) {
            LivingEntity p = players.get(random.nextInt(players.size()));
            // Offsets by up to ±2.5 on each axis around the chosen player.
            x = p.getX() + (random.nextDouble() - 0.5) * 5.0;
            z = p.getZ() + (random.nextDouble() - 0.5) * 5.0;
        } else {
            double a = random.nextDouble() * Math.PI * 2.0;
            // Taking the square root of the random radius spreads the points evenly over the
            // disc's area rather than bunching them at the centre.
            double dist = Math.sqrt(random.nextDouble()) * ARENA;
            x = center.x + Math.cos(a) * dist;
            z = center.z + Math.sin(a) * dist;
        }
        // Finds the floor starting 3 blocks above the arena centre's height.
        double y = LunaHits.groundY(level, x, center.y + 3.0, z);
        blades.add(new Blade(new Vec3(x, y, z), r + BLADE_WARN));
        level.playSound(null, x, y, z, SoundEvents.AMETHYST_BLOCK_RESONATE, SoundSource.HOSTILE, 1.2F, 0.4F);
    }

    private void raiseThorns(Vec3 spot) {
        DecayThornFx.spawn(level, spot, THORN_SCALE, THORN_HOLD_TICKS, random);
        // Adds two smaller side thorns, one for i = −1 and one for i = +1. Each sits at its own
        // random angle in a half circle, mirrored by i and set 0.9 from the spot. Each has scale
        // 0.49 and holds for 34 ticks.
        for (int i = -1; i <= 1; i += 2) {
            double a = random.nextDouble() * Math.PI;
            Vec3 side = spot.add(Math.cos(a) * 0.9 * i, 0, Math.sin(a) * 0.9 * i);
            double y = LunaHits.groundY(level, side.x, spot.y + 1.5, side.z);
            DecayThornFx.spawn(level, new Vec3(side.x, y, side.z), THORN_SCALE * 0.7f, THORN_HOLD_TICKS + 4, random);
        }
        level.sendParticles(ParticleTypes.SQUID_INK, spot.x, spot.y + 1, spot.z, 6, 0.4, 0.5, 0.4, 0.02);
    }

    private void hitBlade(Vec3 spot) {
        level.playSound(null, spot.x, spot.y, spot.z, SoundEvents.LIGHTNING_BOLT_IMPACT, SoundSource.HOSTILE, 1.4F, 1.6F);
        level.playSound(null, spot.x, spot.y, spot.z, SoundEvents.PLAYER_ATTACK_CRIT, SoundSource.HOSTILE, 1.5F, 0.5F);
        level.sendParticles(ParticleTypes.CRIT, spot.x, spot.y + 0.4, spot.z, 14, 0.6, 0.3, 0.6, 0.3);
        // Uses BLADE_R, the same radius as the warning ring, so the marked circle matches the area
        // that is hit.
        for (LivingEntity p : LunaHits.inCircle(players, spot, BLADE_R, 3.0)) {
            if (BlackHits.hurt(level, boss, p, 1.5f, spot, 0.5)) {
                DecayEffect.apply(p, DECAY_LEVEL, DECAY_TICKS);
            }
        }
    }
}
