/*
 * Drives a fixed death cinematic for the boss on the server, advanced by one call to tick per game
 * tick after start. A single counter, -1 when idle, picks the stage from cumulative boundaries and
 * fires one-off sounds, the kneel impact and the clearing of minions and owned projectiles at
 * exact ticks. Every tick it also freezes horizontal motion and pushes action 4 and the current
 * stage to the boss. After the last tick it goes idle and calls completeDeath, and save and load
 * carry the counter across reloads.
 */
package com.daldatia.entity.phase;

import com.daldatia.entity.DaldaTiaEntity;
import com.daldatia.registry.ModParticles;
import com.daldatia.registry.ModSounds;

import net.minecraft.core.BlockPos;
import net.minecraft.core.particles.BlockParticleOption;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockState;

/**
 * Death cinematic of the boss:
 *  - Head goes down, with a kneeling impact on the ground.
 *  - Looks at the sky.
 *  - Pauses.
 *  - Lowers its head.
 *  - Dissolves in flashing light.
 *
 * Minions and owned projectiles are removed at the start of the sequence.
 */
public final class DeathSequence {

    public static final int STAGE_HEAD_DOWN = 1;
    public static final int STAGE_KNEEL = 2;
    public static final int STAGE_LOOK_SKY = 3;
    public static final int STAGE_PAUSE = 4;
    public static final int STAGE_HEAD_LOWER = 5;
    public static final int STAGE_DISAPPEAR = 6;

    public static final int HEAD_DOWN_TICKS = 16;
    public static final int LOOK_SKY_TICKS = 24;
    public static final int PAUSE_TICKS = 32;
    public static final int FINAL_SKY_TICKS = 24;
    public static final int DISAPPEAR_TICKS = 28;

    /**
     * Cumulative boundaries give head down on ticks 0–15, look sky 16–39, pause 40–71, head lower
     * 72–95 and disappear 96–124, where END is 124 and is the last tick played.
     */
    private static final int SKY_START = HEAD_DOWN_TICKS;
    private static final int PAUSE_START = SKY_START + LOOK_SKY_TICKS;
    private static final int FINAL_SKY_START = PAUSE_START + PAUSE_TICKS;
    private static final int DISAPPEAR_START = FINAL_SKY_START + FINAL_SKY_TICKS;
    private static final int END = DISAPPEAR_START + DISAPPEAR_TICKS;

    private final DaldaTiaEntity boss;
    /**
     * -1 means idle; otherwise this is the tick about to be played, from 0 to END.
     */
    private int tick = -1;

    public DeathSequence(DaldaTiaEntity boss) {
        this.boss = boss;
    }

    public boolean isActive() {
        return tick >= 0;
    }

    public void start() {
        this.tick = 0;
    }

    public int getTick() {
        // Clamped so callers read 0 rather than -1 while idle.
        return Math.max(0, tick);
    }

    /**
     * For example, tick 50 is past PAUSE_START at 40 but before FINAL_SKY_START at 72, so it maps
     * to STAGE_PAUSE.
     */
    private int stageAt(int t) {
        if (t < SKY_START) {
            return STAGE_HEAD_DOWN;
        }
        if (t < PAUSE_START) {
            return STAGE_LOOK_SKY;
        }
        if (t < FINAL_SKY_START) {
            return STAGE_PAUSE;
        }
        if (t < DISAPPEAR_START) {
            return STAGE_HEAD_LOWER;
        }
        return STAGE_DISAPPEAR;
    }

    public void tick() {
        // Nothing happens before start, and the counter never advances on the client.
        if (tick < 0 || !(boss.level() instanceof ServerLevel level)) {
            return;
        }

        // Navigation is stopped and X/Z speed is zeroed each tick while vertical speed is kept, so
        // the boss stays put but can still fall.
        boss.getNavigation().stop();
        boss.setDeltaMovement(0, boss.getDeltaMovement().y, 0);

        int stage = stageAt(tick);
        boss.setAction(4);
        boss.setAttackStage(stage);

        // Tick 0 effects run once, and a sequence reloaded at a later tick does not replay them.
        if (tick == 0) {
            boss.playSound(ModSounds.DECAY_HURT.get(), 4.0F, 0.5F);
            boss.executeMinions();
            boss.discardOwnedProjectiles();
        }

        if (tick == 14) {
            kneelImpact(level);
        }
        if (tick == HEAD_DOWN_TICKS) {
            boss.playSound(ModSounds.DECAY_ROAR.get(), 4.0F, 0.45F);
        }
        if (tick == FINAL_SKY_START) {
            boss.playSound(ModSounds.DECAY_ROAR.get(), 5.0F, 0.35F);
        }

        double top = boss.getY() + boss.getBbHeight() * 0.55;
        switch (stage) {
            case STAGE_LOOK_SKY, STAGE_HEAD_LOWER -> {
                if (tick % 2 == 0) {
                    // Every other tick this draws a column of 17 END_ROD points rising from top,
                    // at h = 0, 1.6, and so on up to 25.6.
                    for (double h = 0; h <= 26.0; h += 1.6) {
                        level.sendParticles(ParticleTypes.END_ROD,
                                boss.getX(), top + h, boss.getZ(),
                                1, 0.15, 0.0, 0.15, 0.0);
                    }
                    // With a count of 0 the offsets act as a direction, so each soul rises at
                    // speed 0.5 from a point circling the boss at radius 1.4, turning 0.7 radians
                    // per two ticks.
                    double angle = tick * 0.35;
                    level.sendParticles(ParticleTypes.SCULK_SOUL,
                            boss.getX() + Math.cos(angle) * 1.4,
                            top,
                            boss.getZ() + Math.sin(angle) * 1.4,
                            0, 0.0, 0.6, 0.0, 0.5);
                }
            }
            case STAGE_PAUSE -> {
                if (tick % 4 == 0) {
                    level.sendParticles(ModParticles.DECAY_SPORE.get(),
                            boss.getX(), top, boss.getZ(), 3, 1.0, 0.8, 1.0, 0.01);
                }
            }
            // t runs from 0 at DISAPPEAR_START to 28 at END.
            case STAGE_DISAPPEAR -> dissolve(level, top, tick - DISAPPEAR_START);
            default -> { }
        }

        // The last tick's effects play first, then the counter resets and completeDeath is called.
        if (tick >= END) {
            tick = -1;
            boss.completeDeath();
        } else {
            tick++;
        }
    }

    private void kneelImpact(ServerLevel level) {
        // Samples the block half a block below the boss's feet, and air falls back to stone so the
        // dust always has a block texture.
        BlockState ground = level.getBlockState(BlockPos.containing(
                boss.getX(), boss.getY() - 0.5, boss.getZ()));
        if (ground.isAir()) {
            ground = Blocks.STONE.defaultBlockState();
        }
        level.sendParticles(new BlockParticleOption(ParticleTypes.BLOCK, ground),
                boss.getX(), boss.getY() + 0.2, boss.getZ(), 60, 1.6, 0.1, 1.6, 0.2);
        level.sendParticles(ParticleTypes.POOF,
                boss.getX(), boss.getY() + 0.2, boss.getZ(), 12, 1.4, 0.05, 1.4, 0.02);
        boss.playSound(ModSounds.APOCALYPSE_IMPACT.get(), 3.0F, 1.8F);
    }

    private void dissolve(ServerLevel level, double top, int t) {
        // The spread widens by 0.05 per tick, from 0.8 at t = 0 to 2.2 at t = 28.
        double spread = 0.8 + t * 0.05;
        level.sendParticles(ParticleTypes.SCULK_SOUL,
                boss.getX(), top, boss.getZ(), 14, spread, boss.getBbHeight() * 0.4, spread, 0.08);
        level.sendParticles(ModParticles.DECAY_SPORE.get(),
                boss.getX(), top, boss.getZ(), 10, spread, boss.getBbHeight() * 0.4, spread, 0.06);
        // The flash, explosion and death sound fire from t = 27 onward, at the very end of the
        // dissolve.
        if (t >= DISAPPEAR_TICKS - 1) {
            level.sendParticles(ParticleTypes.FLASH,
                    boss.getX(), top, boss.getZ(), 1, 0, 0, 0, 0);
            level.sendParticles(ParticleTypes.EXPLOSION_EMITTER,
                    boss.getX(), top, boss.getZ(), 1, 0, 0, 0, 0);
            level.sendParticles(ParticleTypes.SCULK_SOUL,
                    boss.getX(), top, boss.getZ(), 80, 1.5, 1.5, 1.5, 0.2);
            boss.playSound(ModSounds.DECAY_DEATH.get(), 5.0F, 0.6F);
        }
    }

    public void save(CompoundTag tag) {
        tag.putInt("DeathSeqTick", tick);
    }

    public void load(CompoundTag tag) {
        // A missing key loads as idle, the same as a saved -1.
        tick = tag.contains("DeathSeqTick") ? tag.getInt("DeathSeqTick") : -1;
    }
}
