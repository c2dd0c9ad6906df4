/*
 * Drops three rocks in turn on players, each impacting FALL ticks after it is dropped and then
 * sending out a ground-level shockwave ring. onStart sets the animation keyframes. step runs once
 * per tick: it drops rocks at ticks 14, 30 and 46, applies an explosion at each impact (48, 64 and
 * 80), and applies ring damage for the 14 ticks after each impact. Each rock keeps its own hit
 * set, so each ring hurts a player at most once, separately from the explosion.
 */
package com.daldatia.entity.boss.luna.attack;

import com.daldatia.entity.boss.luna.LunaAnim;
import com.daldatia.entity.boss.luna.LunaAttackState;
import com.daldatia.entity.boss.luna.LunaHits;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.UUID;

import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.phys.Vec3;

public class AsteroidAttack extends LunaAttack {
    private static final int COUNT = 3;
    private static final int START = 14;
    /**
     * Ticks between drops; with START 14 the drops happen at 14, 30 and 46.
     */
    private static final int STAGGER = 16;
    private static final int FALL = 34;
    private static final int WAVE_TICKS = 14;
    private static final double BLAST_RADIUS = 3.5;
    private static final double WAVE_MAX = 9.0;
    /**
     * RECOVERY starts at END - 22 = 94, the first tick after the last ring (80 + 14) ends.
     */
    private static final int END = 116;

    /**
     * One dropped rock: the spot fixed when it was dropped, its impact tick, and the UUIDs its
     * ring has already hurt.
     */
    private static final class Rock {
        final Vec3 spot;
        final int impactAt;
        final Set<UUID> hit = new HashSet<>();

        Rock(Vec3 spot, int impactAt) {
            this.spot = spot;
            this.impactAt = impactAt;
        }
    }

    private final List<Rock> rocks = new ArrayList<>();

    @Override
    protected void onStart() {
        // The pairs tie animation times 14.5, 31.0 and 52.5 to the three drop offsets, counted
        // from the tick after start.
        play(LunaAnim.METEOR_TRIPLE, START, 14.5F, START + STAGGER, 31.0F,
                START + (COUNT - 1) * STAGGER, 52.5F);
    }

    @Override
    protected boolean step() {
        boss.getNavigation().stop();
        faceTarget();
        for (int i = 0; i < COUNT; i++) {
            // Equality check, so each drop fires exactly once as t passes that tick.
            if (t == START + i * STAGGER) {
                drop(i);
            }
        }
        float blast = (float) boss.getAttackDamage() * 1.1F;
        float wave = (float) boss.getAttackDamage() * 0.8F;
        for (Rock rock : rocks) {
            if (t == rock.impactAt) {
                LunaHits.explosion(level, boss, players, rock.spot.add(0, 0.6, 0), BLAST_RADIUS * 1.0, blast, 1.7);
            }
            // expanding shockwave ring after impact
            int w = t - rock.impactAt;
            // The ring exists 1 to 14 ticks after impact and grows linearly to WAVE_MAX: w = 7
            // gives r = 7 * 9 / 14 = 4.5 and (int)(22.5) + 8 = 30 particles.
            if (w > 0 && w <= WAVE_TICKS) {
                double r = w * WAVE_MAX / WAVE_TICKS;
                int points = (int)(r * 5) + 8;
                for (int p = 0; p < points; p++) {
                    double a = 2 * Math.PI * p / points;
                    level.sendParticles(ParticleTypes.END_ROD, rock.spot.x + Math.cos(a) * r, rock.spot.y + 0.2, rock.spot.z + Math.sin(a) * r, 1, 0, 0.05, 0, 0.01);
                }
                for (LivingEntity pl : players) {
                    double dx = pl.getX() - rock.spot.x;
                    double dz = pl.getZ() - rock.spot.z;
                    // Players 0.7 or more above the spot are skipped, so being high up clears the
                    // ring.
                    boolean low = pl.getY() - rock.spot.y < 0.7;
                    // A player is hit when their horizontal distance lies within 1.3 of the ring
                    // radius; add returns false on a repeat, so each ring hurts a player only
                    // once.
                    if (low && Math.abs(Math.sqrt(dx * dx + dz * dz) - r) <= 1.3 && rock.hit.add(pl.getUUID())) {
                        LunaHits.hurt(level, boss, pl, wave, rock.spot, 1.3);
                    }
                }
            }
        }
        // PREPARE until the last impact at 14 + 32 + 34 = 80, EXECUTE for ticks 80 to 93, then
        // RECOVERY.
        setState(t < START + (COUNT - 1) * STAGGER + FALL ? LunaAttackState.PREPARE
                                                            : t < END - 22 ? LunaAttackState.EXECUTE
                                                                : LunaAttackState.RECOVERY);
        return t >= END;
    }

    private void drop(int index) {
        // Victims rotate through the player list starting at the target and wrap with floorMod; if
        // indexOf returns -1, the first drop falls on the last player.
        int base = players.indexOf(target);
        LivingEntity victim = players.get(Math.floorMod(base + index, players.size()));
        // The spot is fixed from the victim's position at drop time, so it does not follow them.
        Vec3 spot = new Vec3(victim.getX(),
                LunaHits.groundY(level, victim.getX(), victim.getY() + 0.5, victim.getZ()), victim.getZ());
        rocks.add(new Rock(spot, t + FALL));
        fx.marker(0, spot, Vec3.ZERO, (float) BLAST_RADIUS, FALL);
        double height = 30.0;
        // Starts 30 above the spot with a downward speed of 30 / 34 per tick, which covers the
        // height in FALL ticks.
        fx.spawn(spot.add(0, height, 0), new Vec3(0, -height / FALL, 0), FALL, 0.1f, 0f, 3);
        level.playSound(null, spot.x, spot.y, spot.z, SoundEvents.AMETHYST_BLOCK_RESONATE, SoundSource.HOSTILE, 3.0f, 0.5f);
    }
}
