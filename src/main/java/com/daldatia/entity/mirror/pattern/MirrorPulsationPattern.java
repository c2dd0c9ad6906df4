/*
 * Runs a three-wave ground attack. start fixes the floor height under the boss and clears the hit
 * set. tickPattern turns the tick counter into a wind-up stage, then into a wave index and an
 * offset within that wave. stepWave draws and hit-tests one ring radius per tick. hitThisWave is
 * emptied at each wave start, in start and in cancel, so a victim is hit at most once per wave.
 * The ring's centre follows the boss horizontally, while its floor height stays as fixed at start.
 */
package com.daldatia.entity.mirror.pattern;

import com.daldatia.config.DecayConfig;
import com.daldatia.entity.mirror.MirrorCombat;
import com.daldatia.entity.mirror.MirrorOfRancorEntity;

import java.util.HashSet;
import java.util.Set;
import java.util.UUID;

import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;

/**
 * Wave Pulsing: a wind-up followed by three pulse-waves. Each wave is a ground
 * ring that spreads outward along the floor, and a line-of-sight check decides
 * who it reaches; each victim is hit at most once per wave.
 */
public class MirrorPulsationPattern extends MirrorPattern {

    private static final int WINDUP = 24;
    private static final int WAVES = 3;
    private static final int WAVE_TICKS = 18;   // one wave front's outward march
    /**
     * Ticks from one wave start to the next: the first 18 grow the ring and the other 22 are a
     * pause. The pattern ends at tick 24 + 2*40 + 18 = 122.
     */
    private static final int WAVE_PERIOD = 40;
    private double floorY;
    private final Set<UUID> hitThisWave = new HashSet<>();

    @Override public boolean canStart(MirrorOfRancorEntity b, LivingEntity t) {
        return t != null;
    }

    @Override public int cooldownTicks() { return 140; }

    @Override
    public void start(MirrorOfRancorEntity b, ServerLevel level, LivingEntity target) {
        super.start(b, level, target);
        floorY = MirrorCombat.floorY(level, b.getX(), b.getY(), b.getZ());
        hitThisWave.clear();
        level.playSound(null, b.getX(), b.getY(), b.getZ(), SoundEvents.BEACON_POWER_SELECT, SoundSource.HOSTILE, 2.0f, 0.6f);
    }

    @Override
    protected boolean tickPattern(MirrorOfRancorEntity b, ServerLevel level, LivingEntity target) {
        if (ticks < WINDUP) {
            // The wind-up ring shrinks inward, with radius 4.8 at tick 0, 2.8 at tick 12 and about
            // 0.97 at tick 23. The angle advances 0.5 radians per tick, so the ten points spin.
            double r = 4.0 * (1.0 - ticks / (double) WINDUP) + 0.8;
            for (int i = 0; i < 10; i++) {
                double a = ticks * 0.5 + i * (Math.PI * 2 / 10);
                level.sendParticles(ParticleTypes.END_ROD, b.getX() + Math.cos(a) * r,
                        b.getY() + b.getBbHeight() * 0.5, b.getZ() + Math.sin(a) * r, 1, 0, 0, 0, 0);
            }
            return false;
        }
        // Example: tick 70 gives since 46, wave 1 and within 6, so the second wave is on its
        // seventh growth step.
        int since = ticks - WINDUP;
        int wave = since / WAVE_PERIOD;
        int within = since % WAVE_PERIOD;
        if (wave >= WAVES) return true;
        if (within == 0) {
            hitThisWave.clear();
            level.playSound(null, b.getX(), b.getY(), b.getZ(), SoundEvents.WARDEN_SONIC_BOOM, SoundSource.HOSTILE, 2.0f, 1.5f);
        }
        if (within < WAVE_TICKS) stepWave(b, level, within);
        return wave == WAVES - 1 && within >= WAVE_TICKS;
    }

    /** One growth step of the current wave ring along the floor + its hit-test. */
    private void stepWave(MirrorOfRancorEntity b, ServerLevel level, int within) {
        double radiusMax = DecayConfig.MIRROR_PULSE_RADIUS.get();
        // The radius grows linearly and reaches radiusMax on the last growth step. With radiusMax
        // 13.5, step is 12/18 ≈ 0.67 and the first radius is about 2.17.
        double r = 1.5 + (radiusMax - 1.5) * (within + 1) / (double) WAVE_TICKS;
        double step = (radiusMax - 1.5) / WAVE_TICKS;   // distance covered this tick
        double cx = b.getX(), cz = b.getZ();

        // The wavefront follows the floor height at each point.
        int points = Math.max(12, (int) (r * 5));
        // At least 12 points, otherwise five per block of radius, so a radius of 10 gives 50
        // points. Every fourth point also gets a spark.
        for (int i = 0; i < points; i++) {
            double a = i * (Math.PI * 2 / points);
            double px = cx + Math.cos(a) * r, pz = cz + Math.sin(a) * r;
            double py = MirrorCombat.floorY(level, px, floorY + 2.0, pz);
            level.sendParticles(ParticleTypes.END_ROD, px, py + 0.15, pz, 1, 0, 0.05, 0, 0);
            if ((i & 3) == 0)
                level.sendParticles(ParticleTypes.ELECTRIC_SPARK, px, py + 0.3, pz, 1, 0.1, 0.1, 0.1, 0.05);
        }

        // Line-of-sight origin at the boss's floor level.
        Vec3 source = new Vec3(cx, floorY + 0.6, cz);
        double base = b.getAttributeValue(Attributes.ATTACK_DAMAGE);
        // The box reaches 1.5 beyond the radius and 6 blocks above and below the fixed floor, and
        // the ring test below decides the hits.
        AABB box = new AABB(cx - r - 1.5, floorY - 6, cz - r - 1.5, cx + r + 1.5, floorY + 6, cz + r + 1.5);
        for (LivingEntity v : level.getEntitiesOfClass(LivingEntity.class, box,
                e -> MirrorCombat.isValidTarget(b, e))) {
            if (hitThisWave.contains(v.getUUID())) continue;   // already felt this wave
            double d = Math.hypot(v.getX() - cx, v.getZ() - cz);
            // A victim counts only near the current radius. With step 0.67 the tolerance is 1.33,
            // so a victim at distance 5 is caught while the radius is between about 3.67 and 6.33.
            if (Math.abs(d - r) > step * 0.5 + 1.0) continue;   // outside this step's slice
            // A small leap clears the wave.
            double ground = MirrorCombat.floorY(level, v.getX(), v.getY() + 0.5, v.getZ());
            if (v.getY() - ground > 1.0) continue;
            // Sight runs from 0.6 above the boss's floor to 0.6 above the victim's floor, so a
            // solid block between them stops the wave.
            if (!MirrorCombat.clearLine(level, source, new Vec3(v.getX(), ground + 0.6, v.getZ()))) continue;
            hitThisWave.add(v.getUUID());
            MirrorCombat.hit(b, v, base, ((Number) DecayConfig.MIRROR_PULSE_DAMAGE_SCALE.get()).floatValue(),
                    DecayConfig.MIRROR_PULSE_KNOCKBACK.get(), 0.4);
        }
    }

    @Override public void cancel(MirrorOfRancorEntity b, ServerLevel level) {
        hitThisWave.clear();
    }
}
