/*
 * Plays the boss's death as a script keyed on the tick number t that the caller passes in. Most
 * events fire on exact values of t, so each must be reached once to play. The boss's position is
 * read on every call, so the effects follow her. The order runs: lighter sound, pan slam at head
 * height, a crit ring, ignition, a burn that shrinks during the collapse, ash, and a closing burst
 * with extinguish sound at ASH_END.
 */
package com.daldatia.entity.corona;

import com.daldatia.entity.CoronaEntity;
import com.daldatia.registry.ModSounds;

import net.minecraft.core.particles.ItemParticleOption;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;

/**
 * Corona's death sequence: her pan appears and slams, she takes out a
 * lighter, ignites and burns down to ash. Tick-driven over DEATH_TICKS.
 */
public final class CoronaDeathSequence {
    /**
     * Published length of the sequence; the one-shot events here all fall at or before 130.
     */
    public static final int DEATH_TICKS = 132;

    private static final int LIGHTER_OUT = 6;
    private static final int PAN_APPEARS = 14;
    private static final int PAN_HIT = 16;
    private static final int LIGHTER = 25;
    /**
     * Between these ticks the flame height falls linearly toward its 0.25 floor.
     */
    private static final int COLLAPSE_START = 72;   // first collapse
    private static final int COLLAPSE_END = 88;     // fully burnt down
    private static final int ASH_END = 130;
    private static final int VANISH = 130;
    private static final double HEAD_Y = 2.5;

    private CoronaDeathSequence() {
    }

    public static void tick(CoronaEntity boss, ServerLevel level, int t) {
        double x = boss.getX();
        double y = boss.getY();
        double z = boss.getZ();

        if (t == LIGHTER_OUT) {
            boss.playSound(ModSounds.CORONA_LIGHTER.get(), 2.0F, 1.2F);
        }
        if (t == PAN_APPEARS) {
            boss.playSound(ModSounds.CORONA_ATTACK.get(), 2.0F, 0.6F);
        }
        if (t == PAN_HIT) {
            // The pan slam at head height, with debris.
            double px = x;
            double py = y + HEAD_Y;
            double pz = z;
            level.sendParticles(ParticleTypes.EXPLOSION, px, py, pz, 1, 0.0, 0.0, 0.0, 0.0);
            level.sendParticles(ParticleTypes.CRIT, px, py, pz, 24, 0.5, 0.3, 0.5, 0.3);
            level.sendParticles(ParticleTypes.CLOUD, px, py, pz, 10, 0.4, 0.2, 0.4, 0.08);
            level.sendParticles(new ItemParticleOption(ParticleTypes.ITEM,
                    new ItemStack(Items.IRON_INGOT)), px, py, pz, 16, 0.5, 0.3, 0.5, 0.15);
            boss.playSound(ModSounds.CORONA_PAN_SLAM.get(), 3.0F, 0.8F);
            boss.playSound(ModSounds.CORONA_CLEAVER_HEAVY.get(), 2.0F, 1.2F);
        }
        // Runs on t 18, 21 and 24: five particles 0.4π (72 degrees) apart on a 0.7 radius, with
        // the ring turning 0.5 radians per tick.
        if (t > PAN_HIT && t < LIGHTER && t % 3 == 0) {
            // Small ring of crit particles circling her head.
            for (int i = 0; i < 5; i++) {
                double angle = i * (Math.PI * 0.4) + t * 0.5;
                level.sendParticles(ParticleTypes.CRIT,
                        x + Math.cos(angle) * 0.7,
                        y + HEAD_Y - 0.2,
                        z + Math.sin(angle) * 0.7,
                        1, 0.0, 0.0, 0.0, 0.0);
            }
        }
        if (t == LIGHTER) {
            boss.playSound(ModSounds.CORONA_LIGHTER.get(), 2.5F, 1.0F);
            boss.playSound(ModSounds.CORONA_IGNITE.get(), 3.0F, 0.9F);
            level.sendParticles(ParticleTypes.FLAME, x, y + 1.0, z, 40, 0.5, 0.8, 0.5, 0.08);
            level.sendParticles(ParticleTypes.LAVA, x, y + 1.2, z, 8, 0.4, 0.5, 0.4, 0.0);
        }
        if (t >= LIGHTER && t < ASH_END) {
            // The burn: full-height fire after the ignition, shrinking once
            // the collapse starts.
            double height = t < COLLAPSE_START ? 1.0
                    : Math.max(0.25, 1.0 - (t - COLLAPSE_START) / (double) (COLLAPSE_END - COLLAPSE_START));
            // Both the spawn height and the vertical spread scale with height, so the fire column
            // shrinks as a whole.
            level.sendParticles(ParticleTypes.FLAME, x, y + 1.2 * height, z,
                    5, 0.45, 1.0 * height, 0.45, 0.03);
            if (t % 3 == 0) {
                level.sendParticles(ParticleTypes.LARGE_SMOKE, x, y + 2.2 * height, z,
                        2, 0.3, 0.2, 0.3, 0.02);
            }
            if (t % 5 == 0) {
                level.sendParticles(ParticleTypes.LAVA, x, y + 1.5 * height, z,
                        1, 0.4, 0.4, 0.4, 0.0);
            }
            if (t % 10 == 0) {
                boss.playSound(ModSounds.CORONA_BURN.get(), 2.0F, 1.0F);
            }
            // Four hurt cries fall inside the burn window, the last just after the collapse
            // begins.
            if (t == 28 || t == 44 || t == 60 || t == 74) {
                boss.playSound(ModSounds.CORONA_HURT.get(), 2.5F, 1.4F);
            }
        }
        // Ash falls on even ticks from 88 to 128 while the column sits at its floor.
        if (t >= COLLAPSE_END && t < ASH_END && t % 2 == 0) {
            level.sendParticles(ParticleTypes.ASH, x, y + 0.6, z, 6, 0.6, 0.3, 0.6, 0.02);
        }
        if (t == COLLAPSE_END) {
            boss.playSound(ModSounds.CORONA_PAN_SLAM.get(), 1.5F, 0.6F);
        }
        if (t == ASH_END) {
            // Brief burst, then gone.
            level.sendParticles(ParticleTypes.EXPLOSION, x, y + 0.6, z, 1, 0.0, 0.0, 0.0, 0.0);
            level.sendParticles(ParticleTypes.LARGE_SMOKE, x, y + 0.8, z, 24, 0.5, 0.5, 0.5, 0.05);
            level.sendParticles(ParticleTypes.FLAME, x, y + 0.6, z, 16, 0.4, 0.3, 0.4, 0.08);
            level.playSound(null, x, y, z, SoundEvents.GENERIC_EXTINGUISH_FIRE,
                    SoundSource.HOSTILE, 1.5F, 1.0F);
        }
        // Runs after the burst at ASH_END, on any later t divisible by 3 that the caller still
        // passes in.
        if (t > ASH_END && t % 3 == 0) {
            // Dust hangs on after she is gone.
            level.sendParticles(ParticleTypes.ASH, x, y + 0.8, z, 3, 0.4, 0.3, 0.4, 0.01);
        }
    }
}
