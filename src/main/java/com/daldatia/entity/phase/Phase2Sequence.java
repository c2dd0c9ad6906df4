/*
 * Plays the boss's 69-tick transition into phase 2, advanced by one call to tick per game tick
 * after start, with -1 meaning idle. Each tick it holds the boss in place. It roars at tick 16,
 * emits soul particles until tick 44, calls completePhase2Entry at 44, and goes idle after tick 68
 * without notifying the boss. The counter advances on both sides, and only the particles are
 * limited to the server.
 */
package com.daldatia.entity.phase;

import com.daldatia.entity.DaldaTiaEntity;
import com.daldatia.registry.ModParticles;
import com.daldatia.registry.ModSounds;

import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.server.level.ServerLevel;

public final class Phase2Sequence {

    public static final int ROAR_TICK = 16;
    public static final int ENTER_TICK = 44;
    public static final int END_TICK = 68;

    private final DaldaTiaEntity boss;

    private int tick = -1;

    public Phase2Sequence(DaldaTiaEntity boss) {
        this.boss = boss;
    }

    public boolean isActive() {
        return tick >= 0;
    }

    public int getTick() {
        return Math.max(0, tick);
    }

    public void start() {
        this.tick = 0;
    }

    public void tick() {
        if (tick < 0) {
            return;
        }

        boss.getNavigation().stop();
        boss.setDeltaMovement(0, boss.getDeltaMovement().y, 0);

        if (tick == ROAR_TICK) {
            boss.playSound(ModSounds.DECAY_ROAR.get(), 5.0F, 0.8F);
            if (boss.level() instanceof ServerLevel level) {
                level.sendParticles(ParticleTypes.SONIC_BOOM,
                        boss.getX(), boss.getEyeY(), boss.getZ(),
                        1, 0, 0, 0, 0);
            }
        }

        // Between the roar and the entry, every third tick emits souls, on ticks 18, 21 and so on
        // up to 42, nine bursts in all.
        if (tick > ROAR_TICK && tick < ENTER_TICK && tick % 3 == 0
                && boss.level() instanceof ServerLevel level) {
            level.sendParticles(ParticleTypes.SCULK_SOUL,
                    boss.getX(),
                    boss.getY() + boss.getBbHeight() * 0.6,
                    boss.getZ(),
                    4,
                    0.9,
                    0.8,
                    0.9,
                    0.03);
        }

        // completePhase2Entry runs once here, which leaves 24 more ticks of frozen movement before
        // the sequence ends.
        if (tick == ENTER_TICK) {
            boss.completePhase2Entry();
            if (boss.level() instanceof ServerLevel level) {
                level.sendParticles(ModParticles.DECAY_SPORE.get(),
                        boss.getX(), boss.getY() + 2.0, boss.getZ(),
                        40, 1.5, 1.5, 1.5, 0.08);
            }
        }

        // Callers must poll isActive to learn that the sequence has finished, because nothing on
        // the boss is called here.
        if (tick >= END_TICK) {
            tick = -1;
            return;
        }

        tick++;
    }

    public void save(CompoundTag tag) {
        tag.putInt("Phase2SeqTick", tick);
    }

    public void load(CompoundTag tag) {
        tick = tag.contains("Phase2SeqTick") ? tag.getInt("Phase2SeqTick") : -1;
    }
}
