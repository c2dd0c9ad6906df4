/*
 * Marks three or four straight ground beams near players, warns, then burns the players who cross
 * them. onStart builds and stores every beam once. step then runs PREPARE until WARN, EXECUTE for
 * ACTIVE steps with particles and damage, and RECOVERY until END. Each beam keeps its own UUID
 * set, so a player can be hit by several beams but only once by each.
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

/**
 * Rayos de luz. Se marcan en el suelo junto a los jugadores y, tras el
 * aviso, queman una vez a cada uno que los cruce.
 */
public class MoonlightLaserAttack extends LunaAttack {

    private static final int WARN = 34;
    private static final int ACTIVE = 10;
    /**
     * END = 34 + 10 + 16 = 60, and step reports done from t 60 on.
     */
    private static final int END = WARN + ACTIVE + 16;
    private static final double LENGTH = 34.0;
    private static final double WIDTH = 2.0;

    private record Beam(Vec3 a, Vec3 b, Set<UUID> hit) {
    }

    private final List<Beam> beams = new ArrayList<>();

    @Override
    protected void onStart() {
        // A fourth beam is added below 250 health. Angles start from a random base in [0, π) and
        // are spaced π/count apart with up to ±0.15 rad of jitter, so three beams sit about 60°
        // apart. Half a turn is enough because each beam extends both ways from its center.
        int count = 3 + (boss.getHealth() < 250F ? 1 : 0);
        double base = level.random.nextDouble() * Math.PI;
        for (int i = 0; i < count; i++) {
            // Players are reused in turn: with two players and three beams, the centers go to
            // players 0, 1, 0.
            LivingEntity p = players.get(i % players.size());
            double angle = base + i * Math.PI / count + (level.random.nextDouble() - 0.5) * 0.30;
            Vec3 dir = new Vec3(Math.cos(angle), 0, Math.sin(angle));
            double gy = LunaHits.groundY(level, p.getX(), p.getY() + 0.5, p.getZ());
            Vec3 c = new Vec3(
                    p.getX() + (level.random.nextDouble() - 0.5) * 3.0,
                    gy,
                    p.getZ() + (level.random.nextDouble() - 0.5) * 3.0
            );
            // The center is jittered up to 1.5 blocks on x and z and sits at ground height; the
            // beam runs 17 blocks to each side of it.
            Vec3 a = c.subtract(dir.scale(LENGTH / 2));
            Vec3 b = c.add(dir.scale(LENGTH / 2));
            beams.add(new Beam(a, b, new HashSet<>()));
            fx.marker(1, a, b.subtract(a), (float) WIDTH, WARN);
        }
        level.playSound(null, boss.getX(), boss.getY(), boss.getZ(), SoundEvents.BEACON_POWER_SELECT, SoundSource.HOSTILE, 3.0F, 0.6F);
        play(LunaAnim.LASER_STRIKE, 14, 12, WARN, 19.5F, END, WARN + ACTIVE);
    }

    @Override
    protected boolean step() {
        boss.getNavigation().stop();

        if (t < WARN) {
            setState(LunaAttackState.PREPARE);
            faceTarget();
            if (t % 4 == 0) {
                level.sendParticles(ParticleTypes.END_ROD, boss.getX(), boss.getY() + 2.2, boss.getZ(), 3, 0.3, 0.2, 0.3, 0.03);
            }
        } else if (t < WARN + ACTIVE) {
            setState(LunaAttackState.EXECUTE);
            if (t == WARN) {
                level.playSound(null, boss.getX(), boss.getY(), boss.getZ(), SoundEvents.BEACON_ACTIVATE, SoundSource.HOSTILE, 3.0F, 1.6F);
            }
            for (Beam beam : beams) {
                Vec3 along = beam.b().subtract(beam.a());
                // (int)(34 / 1.5) = 22 steps gives 23 points per beam, each with four particles
                // stacked 1.6 apart.
                int steps = (int) (along.length() / 1.5);
                for (int i = 0; i <= steps; i++) {
                    Vec3 p = beam.a().add(along.scale(i / (double) Math.max(1, steps)));
                    for (int h = 0; h < 4; h++) {
                        level.sendParticles(ParticleTypes.END_ROD, p.x, p.y + 0.3 + h * 1.6, p.z, 1, 0.25, 0.2, 0.25, 0.0);
                    }
                }
                float damage = 10.0F;
                for (LivingEntity pl : LunaHits.inLine(players, beam.a(), beam.b(), WIDTH / 2, 3.5)) {
                    // add returns false once a player is already in this beam's set, so later
                    // ACTIVE steps skip them. The position passed to hurt is one block beside the
                    // player, perpendicular to the beam.
                    if (beam.hit().add(pl.getUUID())) {
                        LunaHits.hurt(level, boss, pl, damage, pl.position().add(along.normalize().yRot(1.5708F)), 0.9);
                    }
                }
            }
        } else {
            setState(LunaAttackState.RECOVERY);
        }

        return t >= END;
    }
}
