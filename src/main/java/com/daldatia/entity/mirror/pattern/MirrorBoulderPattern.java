/*
 * Runs a LIONHEART illusion placed behind the boss through a timed boulder attack. At tick 0 it
 * plays the gate-open animation. It aims at the target for 20 ticks and draws two warning lines
 * until WINDUP. Then a rock starts rolling along the locked direction at SPEED per tick, following
 * the floor. The rock breaks on a wall, on a step up of more than 1.1 blocks, or after MAX_DIST
 * blocks, and act finishes 8 ticks after the break. The hit set lets the rock strike each entity
 * once per run.
 */
package com.daldatia.entity.mirror.pattern;

import com.daldatia.entity.lionheart.LionheartAnim;
import com.daldatia.entity.mirror.MirrorCombat;
import com.daldatia.entity.mirror.MirrorIllusionKind;
import com.daldatia.entity.mirror.MirrorOfRancorEntity;

import java.util.HashSet;
import java.util.Set;
import java.util.UUID;

import net.minecraft.core.particles.BlockParticleOption;
import net.minecraft.core.particles.ParticleOptions;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;

/**
 * The Lionheart behind the boss opens its gate and fires a boulder that rolls
 * toward the player, breaking on walls or after a maximum distance.
 */
public class MirrorBoulderPattern extends MirrorIllusionPattern {
    private static final int WINDUP = 56;
    /**
     * Worked example: rolling begins at tick 56. After 38 steps travelled is 34.2, so the 39th
     * call (tick 94) breaks the rock, and act finishes at tick 102.
     */
    private static final double SPEED = 0.9, MAX_DIST = 34, HIT_R = 1.7;

    /**
     * rock is null whenever no boulder is rolling.
     */
    private Vec3 dir = new Vec3(0, 0, 1), rock;
    private double travelled;
    private boolean rolling;
    /**
     * endedAt stays -1 until breakRock, so act cannot finish before the rock breaks.
     */
    private int endedAt = -1;
    private final Set<UUID> hit = new HashSet<>();

    @Override public MirrorIllusionKind kind() { return MirrorIllusionKind.LIONHEART; }
    @Override protected boolean behindBoss() { return true; }
    @Override protected ParticleOptions tint() { return MirrorShardFx.shard(1f, 0.85f, 0.5f); }

    @Override
    protected void onAppear(MirrorOfRancorEntity boss, ServerLevel level) {
        hit.clear();
        rolling = false;
        endedAt = -1;
        rock = null;
        travelled = 0;
    }

    @Override
    protected boolean act(MirrorOfRancorEntity boss, ServerLevel level, LivingEntity target, int t) {
        Vec3 p = pos();
        if (t == 0) play(LionheartAnim.GATE_OPEN.ordinal());

        // Aim tracks only for the first 20 ticks. The direction is then fixed for the rest of the
        // windup and the whole roll.
        if (t < 20 && target != null) {
            dir = MirrorStrikes.flat(target.position().subtract(p));
            face(dir);
        }
        if (t < WINDUP) {
            if (t % 3 == 0) {
                Vec3 start = new Vec3(p.x, p.y + 0.15, p.z);
                double len = MirrorStrikes.clipEnd(level, start.add(0, 0.8, 0), dir, MAX_DIST)
                        .distanceTo(start.add(0, 0.8, 0));
                Vec3 side = new Vec3(-dir.z, 0, dir.x).scale(1.8);
                ParticleOptions warn = MirrorShardFx.shard(1f, 0.85f, 0.5f);
                MirrorStrikes.beam(level, start.add(side),
                        start.add(side).add(dir.scale(len)), warn, 1.2);
                MirrorStrikes.beam(level, start.subtract(side),
                        start.subtract(side).add(dir.scale(len)), warn, 1.2);
            }
            return false;
        }
        if (t == WINDUP) {
            // The rock starts 1.6 blocks ahead of the illusion, snapped to the floor found by
            // searching from 1.5 above it.
            rock = p.add(dir.scale(1.6));
            rock = new Vec3(rock.x, MirrorCombat.floorY(level, rock.x, p.y + 1.5, rock.z), rock.z);
            rolling = true;
            level.playSound(null, p.x, p.y, p.z, SoundEvents.GRAVEL_BREAK,
                    SoundSource.HOSTILE, 2f, 0.5f);
        }
        // stepRock is already called on the WINDUP tick itself, so the rock moves on its first
        // tick.
        if (rolling) stepRock(boss, level, t);
        return endedAt >= 0 && t >= endedAt + 8;
    }

    private void stepRock(MirrorOfRancorEntity boss, ServerLevel level, int t) {
        Vec3 next = rock.add(dir.scale(SPEED));
        double floor = MirrorCombat.floorY(level, next.x, rock.y + 1.5, next.z);
        // Blocked means the floor rises more than 1.1 blocks, or a 1.6-wide, 1.4-tall box above
        // the new floor collides. Drops are not limited; the rock just follows the lower floor.
        boolean blocked = floor - rock.y > 1.1 || !level.noCollision(new AABB(
                next.x - 0.8, floor + 0.2, next.z - 0.8, next.x + 0.8, floor + 1.6, next.z + 0.8));
        if (blocked || travelled >= MAX_DIST) {
            breakRock(level, t);
            return;
        }
        rock = new Vec3(next.x, floor, next.z);
        travelled += SPEED;
        level.sendParticles(new BlockParticleOption(ParticleTypes.BLOCK,
                        Blocks.STONE.defaultBlockState()),
                rock.x, rock.y + 0.9, rock.z, 10, 0.8, 0.8, 0.8, 0.05);
        level.sendParticles(ParticleTypes.CLOUD, rock.x, rock.y + 0.2, rock.z, 2, 0.6, 0.05, 0.6, 0.01);
        // The rolling sound plays only on every fifth tick.
        if (t % 5 == 0) level.playSound(null, rock.x, rock.y, rock.z,
                SoundEvents.STONE_BREAK, SoundSource.HOSTILE, 1.2f, 0.6f);

        // The hit box is 3.4 blocks wide and runs from 0.5 below to 2.5 above the rock.
        AABB box = new AABB(rock.x - HIT_R, rock.y - 0.5, rock.z - HIT_R,
                rock.x + HIT_R, rock.y + 2.5, rock.z + HIT_R);
        for (LivingEntity v : MirrorStrikes.victims(level, boss, box)) {
            // Knockback originates from the rock's new position.
            if (hit.add(v.getUUID())) strike(boss, v, 1.4, 1.6, 0.35, rock);
        }
    }

    private void breakRock(ServerLevel level, int t) {
        rolling = false;
        // Recording the break tick starts act's 8-tick countdown to finishing.
        endedAt = t;
        level.sendParticles(new BlockParticleOption(ParticleTypes.BLOCK,
                        Blocks.STONE.defaultBlockState()),
                rock.x, rock.y + 0.9, rock.z, 40, 1.0, 0.8, 1.0, 0.15);
        level.playSound(null, rock.x, rock.y, rock.z, SoundEvents.GENERIC_EXPLODE.value(),
                SoundSource.HOSTILE, 1f, 1.2f);
        rock = null;
    }

    @Override
    protected void onDisperse(MirrorOfRancorEntity boss, ServerLevel level) {
        // endedAt is left as is here; onAppear resets it for the next run.
        rolling = false;
        rock = null;
    }
}
