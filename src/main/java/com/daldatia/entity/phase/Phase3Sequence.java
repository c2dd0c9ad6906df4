/*
 * Plays the 113-tick entry into phase 3, advanced once per game tick after start, with -1 meaning
 * idle. It keeps the boss still and sets its action to 2 at the start, 3 at the roar and 0 at the
 * end. In between, a ground stab, minion execution, a heal to half of max health and
 * completePhase3Entry happen at fixed ticks. After tick 112 it goes idle and calls
 * finishPhase3Sequence.
 */
package com.daldatia.entity.phase;

import com.daldatia.entity.DaldaTiaEntity;
import com.daldatia.registry.ModParticles;
import com.daldatia.registry.ModSounds;

import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.phys.Vec3;

public final class Phase3Sequence {

    /**
     * The timeline runs stab at 14, roar at 72, minions removed at 78, heal at 80 and end at 112.
     */
    public static final int STAB_IMPACT_TICK = 14;
    public static final int ROAR_TICK = 72;
    public static final int EXECUTE_MINIONS_TICK = 78;
    public static final int HEAL_TICK = 80;
    public static final int END_TICK = 112;

    private final DaldaTiaEntity boss;

    private int tick = -1;

    public Phase3Sequence(DaldaTiaEntity boss) {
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

        if (tick == 0) {
            boss.setAction(2);
            boss.playSound(ModSounds.APOCALYPSE_CHARGE.get(), 4.0F, 1.0F);
        }

        if (tick == STAB_IMPACT_TICK && boss.level() instanceof ServerLevel level) {
            boss.playSound(ModSounds.APOCALYPSE_IMPACT.get(), 4.0F, 0.8F);
            impactEffects(level);
        }

        // Souls appear every fourth tick from 16 to 60, twelve bursts between the stab and the
        // roar.
        if (tick > STAB_IMPACT_TICK && tick < 64 && tick % 4 == 0
                && boss.level() instanceof ServerLevel level) {
            level.sendParticles(ParticleTypes.SCULK_SOUL,
                    boss.getX(), boss.getY() + 1.0, boss.getZ(),
                    3, 0.8, 0.6, 0.8, 0.02);
        }

        if (tick == ROAR_TICK) {
            boss.setAction(3);
            boss.playSound(ModSounds.DECAY_ROAR.get(), 5.0F, 0.7F);
            if (boss.level() instanceof ServerLevel level) {
                level.sendParticles(ParticleTypes.SONIC_BOOM,
                        boss.getX(), boss.getEyeY(), boss.getZ(),
                        1, 0, 0, 0, 0);
            }
        }

        if (tick == EXECUTE_MINIONS_TICK) {
            boss.executeMinions();
        }

        if (tick == HEAL_TICK) {
            // Health is set, not added, so a max of 600 gives exactly 300 whatever the current
            // health was.
            boss.setHealth(boss.getMaxHealth() * DecayPhase.PHASE_3_HEAL_RATIO);
            boss.completePhase3Entry();
        }

        // The action returns to 0 before finishPhase3Sequence is called, and this final tick's
        // earlier checks have already run.
        if (tick >= END_TICK) {
            tick = -1;
            boss.setAction(0);
            boss.finishPhase3Sequence();
            return;
        }

        tick++;
    }

    private void impactEffects(ServerLevel level) {
        // The look direction is flattened to the horizontal plane and scaled to 2.5, so the impact
        // lands 2.5 blocks ahead of the boss whatever its pitch.
        Vec3 forward = boss.getLookAngle().multiply(1.0, 0.0, 1.0).normalize().scale(2.5);
        double x = boss.getX();
        double y = boss.getY() + 0.1;
        double z = boss.getZ();
        double sx = x + forward.x;
        double sz = z + forward.z;
        level.sendParticles(ParticleTypes.EXPLOSION,
                sx, y, sz, 6, 1.0, 0.2, 1.0, 0.0);
        level.sendParticles(ParticleTypes.SCULK_SOUL,
                sx, y + 0.5, sz, 30, 0.8, 0.8, 0.8, 0.05);
        // 48 angles 7.5 degrees apart, each at radius 3 and 6, give two rings of 96 spore
        // particles in all.
        for (int i = 0; i < 48; i++) {
            double angle = i * (Math.PI * 2 / 48);
            for (int r = 3; r <= 6; r += 3) {
                level.sendParticles(ModParticles.DECAY_SPORE.get(),
                        sx + Math.cos(angle) * r, y, sz + Math.sin(angle) * r,
                        1, 0.0, 0.1, 0.0, 0.02);
            }
        }
    }

    public void save(CompoundTag tag) {
        tag.putInt("Phase3SeqTick", tick);
    }

    public void load(CompoundTag tag) {
        tick = tag.contains("Phase3SeqTick") ? tag.getInt("Phase3SeqTick") : -1;
    }
}
