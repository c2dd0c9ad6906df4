package com.daldatia.entity.boss.luna;

import java.util.List;

import net.minecraft.server.level.ServerLevel;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.phys.Vec3;

/**
 * Bullet-hell de Luna por fase: anillos, espirales, abanicos apuntados y,
 * según la intensidad, láseres y orbes que se dividen. El origen está en el
 * boss, a la altura media de los pies de los jugadores.
 */
public final class LunaBulletPatterns {
    private LunaBulletPatterns() {
    }

    /** Ticks de espera antes de que empiecen los patrones. */
    private static final int WARMUP_TICKS = 20;

    /** Intensidad por fase: 1 suave, 2 media, 3 densa. */
    public static int tierOf(LunaPhase phase) {
        return switch (phase) {
            case BULLET_0 -> 1;
            case BULLET_2 -> 2;
            default -> 3;
        };
    }

    /**
     * Un tick del patrón; el contador local empieza al acabar el warmup.
     */
    public static void tick(LunaEntity boss, ServerLevel level, LunaBulletPatternController c,
                            LunaPhase phase, int t, List<LivingEntity> players) {
        // The empty check also protects the average below from dividing by zero, and the modulo
        // indexing into players.
        if (t < WARMUP_TICKS || players.isEmpty()) {
            return;
        }
        int k = t - WARMUP_TICKS;
        int tier = tierOf(phase);
        // Shots fly flat, 0.9 above the players' mean feet height.
        double y = averageFeetY(players) + 0.9;
        Vec3 origin = new Vec3(boss.getX(), y, boss.getZ());

        // Anillo radial cuyo ángulo gira con el tiempo.
        int ringEvery = switch (tier) {
            case 1 -> 40;
            case 2 -> 36;
            default -> 32;
        };
        if (k % ringEvery == 0) {
            // A ring has 13, 16 or 19 bullets at speed 0.22, 0.24 or 0.26, for tiers 1 to 3.
            int n = 10 + 3 * tier;
            // The ring rotates by 0.07 rad per tick of k, so consecutive rings leave different
            // gaps.
            double rot = k * 0.07;
            double speed = 0.20 + 0.02 * tier;
            for (int shot = 0; shot < n; shot++) {
                double a = rot + Math.PI * 2 * shot / n;
                shoot(c, origin, a, speed, 0, 0.32f, damageFor(tier));
            }
            level.playSound(null, boss.getX(), boss.getY(), boss.getZ(),
                    SoundEvents.AMETHYST_CLUSTER_BREAK, SoundSource.HOSTILE, 2.0f, 0.8f + 0.1f * tier);
        }

        // Espiral: brazos a paso angular fijo.
        int spiralEvery = switch (tier) {
            case 1 -> 8;
            case 2 -> 6;
            default -> 5;
        };
        int arms = tier == 1 ? 2 : 3;
        if (k % spiralEvery == 0) {
            for (int arm = 0; arm < arms; arm++) {
                double a = k * 0.07 + Math.PI * 2 * arm / arms;
                shoot(c, origin, a, 0.22, 1, 0.28f, damageFor(tier));
            }
        }

        if (tier >= 2) {
            // Tier 2: 2-3 láseres cada 110 ticks; tier 3: 3 láseres cada 90 ticks.
            // Desplazados 40 ticks respecto al anillo.
            int laserEvery = tier == 2 ? 110 : 90;
            if (k % laserEvery == 40) {
                // Tier 2 uses 2 lasers for one or two players and 3 lasers for three or more.
                int count = tier == 2 ? Math.min(3, Math.max(2, players.size())) : 3;
                double base = level.random.nextDouble() * Math.PI;
                for (int laser = 0; laser < count; laser++) {
                    // Players are cycled, so with fewer players than lasers, one player gets
                    // several.
                    LivingEntity p = players.get(laser % players.size());
                    double gy = LunaHits.groundY(level, p.getX(), p.getY() + 0.5, p.getZ());
                    Vec3 center = new Vec3(p.getX() + (level.random.nextDouble() - 0.5) * 3,
                            gy, p.getZ() + (level.random.nextDouble() - 0.5) * 3);
                    // Laser angles are spaced π/count apart from a random base.
                    c.lasers().add(c, center, base + laser * Math.PI / count, 36, 10);
                }
                level.playSound(null, boss.getX(), boss.getY(), boss.getZ(),
                        SoundEvents.BEACON_POWER_SELECT, SoundSource.HOSTILE, 3.0f, 0.6f);
            }
        }

        // Tier 3: orbe lento hacia un jugador que se divide en un anillo de balas.
        if (tier >= 3 && k % 100 == 60) {
            // The victim changes every 100 ticks, cycling through the list.
            LivingEntity victim = players.get((k / 100) % players.size());
            Vec3 flat = new Vec3(victim.getX() - origin.x, 0, victim.getZ() - origin.z);
            // If the player stands at the origin's x/z, the orb falls back to +Z.
            Vec3 dir = flat.lengthSqr() < 1.0e-4 ? new Vec3(0, 0, 1) : flat.normalize();
            c.spawnSplitOrb(origin, dir.scale(0.28), 130, 8.0f);
            level.playSound(null, boss.getX(), boss.getY(), boss.getZ(),
                    SoundEvents.ILLUSIONER_CAST_SPELL, SoundSource.HOSTILE, 2.5f, 0.9f);
        }

        // Abanico de balas rápidas apuntado a cada jugador.
        int aimEvery = switch (tier) {
            case 1 -> 60;
            case 2 -> 52;
            default -> 46;
        };
        // Fires on the last tick of each period, so it does not coincide with the ring at k = 0.
        if (k % aimEvery == aimEvery - 1) {
            int fan = tier == 1 ? 1 : 2;
            for (LivingEntity p : players) {
                double base = Math.atan2(p.getZ() - origin.z, p.getX() - origin.x);
                for (int offset = -fan; offset <= fan; offset++) {
                    // The fan is 12 degrees apart: 3 bullets at tier 1, 5 at higher tiers (±24°).
                    shoot(c, origin, base + Math.toRadians(12 * offset), 0.36, 2, 0.34f, damageFor(tier) + 1);
                }
            }
        }
    }

    private static float damageFor(int tier) {
        // Damage is 4, 5 or 6 by tier. Aimed shots add 1.
        return 3.0f + tier;
    }

    private static void shoot(LunaBulletPatternController c, Vec3 origin, double angle,
                              double speed, int style, float radius, float damage) {
        Vec3 vel = new Vec3(Math.cos(angle) * speed, 0, Math.sin(angle) * speed);
        // Life is sized for about 38 blocks of travel, truncated. For example, speed 0.22 gives
        // 172 ticks, or about 37.8 blocks.
        int life = (int) (38 / speed);
        c.spawn(origin, vel, life, radius, damage, style);
    }

    private static double averageFeetY(List<LivingEntity> players) {
        double sum = 0;
        for (LivingEntity p : players) {
            sum += p.getY();
        }
        return sum / players.size();
    }
}
