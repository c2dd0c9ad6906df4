package com.daldatia.entity.reaper;

import com.daldatia.entity.JoyfulReaperEntity;
import com.daldatia.registry.ModSounds;

import net.minecraft.core.BlockPos;
import net.minecraft.core.particles.BlockParticleOption;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.phys.Vec3;

/**
 * The Reaper actually dying.
 *
 * He cries, then sulks with angry particles, then throws his scythe in an arc
 * to a ground point opposite his facing and vanishes in a puff, while the
 * landed scythe burns with soul fire for a moment. Pure particles and sounds,
 * driven by the death tick {@code t}.
 */
public final class ReaperDeathSequence {

    /**
     * The soul-fire burn runs from tick 122 to 130. At 132 the sequence is over.
     */
    public static final int DEATH_TICKS = 132;     // total length of the sequence

    // Timing shared with the controller's state pick.
    public static final int CRY_END    = 48;   // end of the crying outburst
    /**
     * The sulk ends on the release tick, so the throw starts on the same tick.
     */
    public static final int ANNOYED_END = 108;  // end of the sulk, then the throw
    public static final int RELEASE    = 108;
    /**
     * The flight lasts 12 ticks, from 108 to 120.
     */
    public static final int LAND       = 120;
    /**
     * The puff comes one tick after the landing.
     */
    private static final int POOF      = 121;

    private static final double THROW_DISTANCE = 12.0;
    private static final double ARC_HEIGHT = 5.0;

    private ReaperDeathSequence() {}

    /**
     * The states cover ticks 0–47 crying, 48–107 annoyed, 108–119 throwing, then vanishing.
     */
    public static ReaperState stateAt(int t) {
        if (t < CRY_END) return ReaperState.DEATH_CRY;
        if (t < ANNOYED_END) return ReaperState.DEATH_ANNOYED;
        if (t < LAND) return ReaperState.DEATH_THROW;
        return ReaperState.DEATH_VANISH;
    }

    public static void tick(JoyfulReaperEntity boss, ServerLevel level, int t, Vec3 killerPos) {
        double x = boss.getX(), y = boss.getY(), z = boss.getZ();

        // --- Crying outburst (big sniffle "surprise") ---
        // The line goes to every player nearby via the action bar.
        if (t == 0) {
            boss.playSound(ModSounds.REAPER_SURPRISE.get(), 2.5f, 0.9f);
            notifyNearby(boss, "message.daldatia.joyful_reaper_death_cry");
        }
        if (t < CRY_END) {
            if (t % 2 == 0) {
                level.sendParticles(ParticleTypes.FALLING_WATER, x, y + 1.7, z, 5, 0.4, 0.1, 0.4, 0);
                level.sendParticles(ParticleTypes.SPLASH, x, y + 1.6, z, 2, 0.5, 0.1, 0.5, 0);
            }
            // t > 0 keeps the cry off tick 0, where the surprise sound plays. The cry plays at 14,
            // 28 and 42.
            if (t > 0 && t % 14 == 0) {
                boss.playSound(ModSounds.REAPER_CRY.get(), 2.0f,
                        0.9f + boss.getRandom().nextFloat() * 0.4f);
            }
        }

        // --- Annoyed: sulk with angry particles ---
        if (t == CRY_END) {
            notifyNearby(boss, "message.daldatia.joyful_reaper_death_annoyed");
            boss.playSound(ModSounds.REAPER_ANNOYED.get(), 2.0f, 0.6f);
        }
        if (t >= CRY_END && t < ANNOYED_END && t % 4 == 0) {
            level.sendParticles(ParticleTypes.ANGRY_VILLAGER, x, y + 2.3, z, 2, 0.4, 0.2, 0.4, 0);
        }

        // --- Toss the scythe to a ground point opposite his facing ---
        Vec3 dir = Vec3.directionFromRotation(0, boss.getYRot()).multiply(-1, 0, -1);
        if (t == RELEASE) {
            boss.playSound(ModSounds.REAPER_SCYTHE_THROW.get(), 2.5f, 0.8f);
            notifyNearby(boss, "message.daldatia.joyful_reaper_death_throw");
            double lx = x + dir.x * THROW_DISTANCE;
            double lz = z + dir.z * THROW_DISTANCE;
            double ly = ReaperTargeting.groundY(level, lx, y, lz, y);
            // The landing is stored on the boss. It stays null until release, which guards the
            // flight and burn effects below.
            boss.setDeathScytheLanding(new Vec3(lx, ly, lz));
        }
        Vec3 landing = boss.getDeathScytheLanding();
        if (landing != null && t >= RELEASE && t <= LAND) {
            // p runs from 0 at tick 108 to 1 at tick 120. At tick 114 it is 0.5.
            double p = (t - RELEASE) / (double) (LAND - RELEASE);
            Vec3 start = new Vec3(x + dir.x * 0.6, y + 1.2, z + dir.z * 0.6);
            double px = start.x + (landing.x - start.x) * p;
            double pz = start.z + (landing.z - start.z) * p;
            // Straight line to just above the landing point, lifted by a parabolic arc.
            double py = start.y + (landing.y + 0.3 - start.y) * p + 4.0 * ARC_HEIGHT * p * (1.0 - p);
            level.sendParticles(ParticleTypes.SOUL_FIRE_FLAME, px, py, pz, 3, 0.1, 0.1, 0.1, 0.01);
            // Three flames spinning around the blade in flight.
            for (int i = 0; i < 3; i++) {
                // The three flames sit 120° apart and turn 0.9 radians per tick.
                double angle = i * (2 * Math.PI / 3) + t * 0.9;
                level.sendParticles(ParticleTypes.SOUL_FIRE_FLAME, px + Math.cos(angle) * 0.8,
                        py + Math.sin(angle) * 0.8, pz, 1, 0, 0, 0, 0);
            }
            if (t % 3 == 0) level.sendParticles(ParticleTypes.SWEEP_ATTACK, px, py, pz, 1, 0, 0, 0, 0);
        }

        // --- Landing: impact, then the blade burns with soul fire ---
        if (t == LAND && landing != null) {
            level.sendParticles(ParticleTypes.CRIT, landing.x, landing.y + 0.3, landing.z, 22, 0.6, 0.4, 0.6, 0.3);
            level.sendParticles(ParticleTypes.SOUL, landing.x, landing.y + 0.3, landing.z, 14, 0.5, 0.5, 0.5, 0.05);
            // The debris uses the block half a block below the landing point.
            level.sendParticles(new BlockParticleOption(
                            ParticleTypes.BLOCK,
                            level.getBlockState(BlockPos.containing(
                                    landing.x, landing.y - 0.5, landing.z))),
                    landing.x, landing.y + 0.2, landing.z, 24, 0.5, 0.1, 0.5, 0.2);
            level.playSound(null, landing.x, landing.y, landing.z, ModSounds.REAPER_SCYTHE_LAND.get(),
                    SoundSource.HOSTILE, 2.5f, 0.9f);
        }
        // This fires on even ticks 122–130. Each burst is five flames stacked at heights 0 to 2.0
        // in steps of 0.5.
        if (landing != null && t > LAND && t < DEATH_TICKS && t % 2 == 0) {
            for (double h = 0; h <= 2.0; h += 0.5) {
                level.sendParticles(ParticleTypes.SOUL_FIRE_FLAME, landing.x, landing.y + h, landing.z, 1, 0.05, 0, 0.05, 0);
            }
        }

        // --- Vanish: a puff where he stood ---
        if (t == POOF) {
            level.sendParticles(ParticleTypes.POOF, x, y + 1.0, z, 24, 0.5, 0.7, 0.5, 0.05);
            level.sendParticles(ParticleTypes.CLOUD, x, y + 1.0, z, 10, 0.5, 0.5, 0.5, 0.05);
            level.sendParticles(ParticleTypes.SOUL, x, y + 1.0, z, 12, 0.4, 0.6, 0.4, 0.04);
            level.sendParticles(ParticleTypes.NOTE, x, y + 2.0, z, 3, 0.6, 0.4, 0.6, 1.0);
            boss.playSound(ModSounds.REAPER_VANISH.get(), 2.0f, 1.0f);
        }
    }

    /** Broadcasts a death-sequence line to everyone close enough to hear it. */
    private static void notifyNearby(JoyfulReaperEntity boss, String key) {
        for (Player p :
                ReaperTargeting.nearbyPlayers(boss, 48.0, 16)) {
            p.displayClientMessage(Component.translatable(key), true);
        }
    }
}
