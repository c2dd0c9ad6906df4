/*
 * Runs a trap in which the boss stands still and cries, and the first player or hostile mob to hit
 * it during that time is stunned. onTick advances a three-phase state machine, timing each phase
 * from phaseStart. onBossHurt is the only way into the surprise phase. If nobody hits it, the cry
 * runs for CRY_TICKS and goes straight to recovery.
 */
package com.daldatia.entity.reaper;

import com.daldatia.effect.StunEffect;
import com.daldatia.entity.BossMobTargeting;
import com.daldatia.entity.JoyfulReaperEntity;

import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.phys.Vec3;

/**
 * THE FAKE CRY (the surprise trap).
 *
 *   PHASE_CRY      The Reaper stands still and weeps, with falling-water
 *                  tears and crying sounds. It does not attack.
 *
 *   PHASE_SURPRISE If a player or hostile mob hits it while it cries,
 *                  the attacker is stunned for STUN_TICKS ticks and the
 *                  Reaper plays its surprise animation and sound.
 *
 *   PHASE_END      Short recovery before the attack ends.
 *
 * If nobody hits it during the cry, it goes straight to recovery.
 */
public class ReaperFakeCryAttack extends ReaperAttack {

    private static final double MAX_DISTANCE = 14.0;

    /**
     * Without a hit the attack lasts about 80 + 12 ticks. After a hit it lasts 34 + 12 ticks from
     * that hit.
     */
    private static final int CRY_TICKS = 80;
    private static final int SURPRISE_TICKS = 34;
    private static final int END_TICKS = 12;

    private static final int STUN_TICKS = 100;       // 5 seconds

    private static final int PHASE_CRY = 0;
    private static final int PHASE_SURPRISE = 1;
    private static final int PHASE_END = 2;

    /**
     * Holds one of the PHASE_ constants; onTick's switch reads it and enter writes it.
     */
    private int phase;
    /**
     * The elapsed() value when the current phase began; each phase compares its own length against
     * the ticks since then.
     */
    private int phaseStart;

    public ReaperFakeCryAttack(JoyfulReaperEntity boss) {
        super(boss, ReaperAttackType.FAKE_CRY);
    }

    @Override
    public boolean canStart(LivingEntity target, ReaperAttackContext context) {
        return context.distance() <= MAX_DISTANCE;
    }

    @Override
    public float getWeightMultiplier(LivingEntity target, ReaperAttackContext context) {
        // At 3 blocks the weight is 0.8, at 7 blocks 1.5, and at 12 blocks 0.6; each is multiplied
        // by 1.15 with two or more players.
        double dist = context.distance();
        // Favoured between 4 and 10 blocks.
        float band = dist < 4.0
                ? 0.8f
                : (dist <= 10.0 ? 1.5f : 0.6f);
        float group = context.playerCount() >= 2 ? 1.15f : 1.0f;
        return band * group;
    }

    @Override
    protected void onStart(LivingEntity target) {
        boss.getNavigation().stop();
        enter(PHASE_CRY, ReaperState.FAKE_CRY);
        play(ReaperAnim.FAKE_CRY);
        boss.playSound(com.daldatia.registry.ModSounds.REAPER_CRY.get(), 1.8f, 1.3f);

        for (Player p : ReaperTargeting.nearbyPlayers(boss, 48.0, 16)) {
            p.displayClientMessage(net.minecraft.network.chat.Component.translatable("message.daldatia.joyful_reaper_sob"), true);
        }
    }

    /**
     * Resets phaseStart together with the phase, so every phase's timeout counts from 0 again.
     */
    private void enter(int p, ReaperState s) {
        phase = p;
        phaseStart = elapsed();
        setState(s);
    }

    @Override
    protected boolean onTick(LivingEntity target) {
        int inPhase = elapsed() - phaseStart;
        // Off the server the attack ends at once.
        if (!(boss.level() instanceof ServerLevel level)) return true;
        boss.getNavigation().stop();
        boss.getLookControl().setLookAt(target, 30f, 30f);

        switch (phase) {
            case PHASE_CRY -> {
                if ((inPhase % 3) == 0) {
                    Vec3 look = boss.getLookAngle().multiply(1, 0, 1);
                    // A horizontal perpendicular to the look direction, scaled to 0.18, puts one
                    // tear on each side of the face 0.3 forward of the body centre.
                    Vec3 side = new Vec3(-look.z, 0, look.x).scale(0.18);
                    // tears trickle down both cheekbones
                    double lx = boss.getX() + look.x * 0.30;
                    double lz = boss.getZ() + look.z * 0.30;
                    level.sendParticles(net.minecraft.core.particles.ParticleTypes.FALLING_WATER,
                            lx + side.x, boss.getEyeY() - 0.10, lz + side.z,
                            1, 0.02, 0.0, 0.02, 0.0);
                    level.sendParticles(net.minecraft.core.particles.ParticleTypes.FALLING_WATER,
                            lx - side.x, boss.getEyeY() - 0.10, lz - side.z,
                            1, 0.02, 0.0, 0.02, 0.0);
                }
                // Skips tick 0 because onStart has already played the cry sound, then repeats
                // every 20 ticks with a slightly random pitch.
                if (inPhase > 0 && inPhase % 20 == 0) {
                    boss.playSound(com.daldatia.registry.ModSounds.REAPER_CRY.get(),
                            1.6f, 1.2f + boss.getRandom().nextFloat() * 0.2f);
                }
                // When the cry runs out with no hit, the surprise phase is skipped.
                if (inPhase >= CRY_TICKS) {
                    clearAnim();
                    enter(PHASE_END, ReaperState.ATTACK_RECOVERY);
                }
            }
            case PHASE_SURPRISE -> {
                if (inPhase >= SURPRISE_TICKS) {
                    clearAnim();
                    enter(PHASE_END, ReaperState.ATTACK_RECOVERY);
                }
            }
            case PHASE_END -> {
                if (inPhase >= END_TICKS) {
                    return true;
                }
            }
        }
        return false;
    }

    @Override
    public void onBossHurt(DamageSource source) {
        // Only a hit during the cry counts, so later hits neither stack the stun nor restart the
        // surprise.
        if (phase != PHASE_CRY) return;
        if (!(boss.level() instanceof ServerLevel level)) return;

        // Damage without a living source entity, such as fall or environmental damage, never
        // springs the trap.
        if (!(source.getEntity() instanceof LivingEntity attacker)) return;
        if (!JoyfulReaperEntity.isValidTarget(attacker)) return;
        if (!(attacker instanceof Player) && !BossMobTargeting.isHostileMob(boss, attacker)) {
            // Pet cows etc. don't get to ruin the surprise.
            return;
        }

        // Stun-lock the attacker.
        StunEffect.apply(attacker, STUN_TICKS);

        // Swap the crying anim for the surprise.
        play(ReaperAnim.FAKE_CRY_SCARE);
        // Moving out of PHASE_CRY here makes later hits return early, and onTick then ends the
        // surprise SURPRISE_TICKS after this hit.
        enter(PHASE_SURPRISE, ReaperState.SURPRISE);
        boss.playSound(com.daldatia.registry.ModSounds.REAPER_SURPRISE.get(), 2.5f, 1.2f);
        level.sendParticles(net.minecraft.core.particles.ParticleTypes.FLASH,
                boss.getX(), boss.getEyeY(), boss.getZ(), 1, 0, 0, 0, 0);
        level.sendParticles(net.minecraft.core.particles.ParticleTypes.CRIT,
                boss.getX(), boss.getY() + 1.4, boss.getZ(), 24, 0.6, 0.6, 0.6, 0.3);
        level.sendParticles(net.minecraft.core.particles.ParticleTypes.CLOUD,
                boss.getX(), boss.getY() + 1.0, boss.getZ(), 10, 0.5, 0.3, 0.5, 0.08);
        // Crit burst at the attacker's position too.
        level.sendParticles(net.minecraft.core.particles.ParticleTypes.CRIT,
                attacker.getX(), attacker.getY() + 1.0, attacker.getZ(), 14, 0.4, 0.6, 0.4, 0.2);
        // Only players get the on-screen message; mobs are only stunned.
        if (attacker instanceof Player p) {
            p.displayClientMessage(net.minecraft.network.chat.Component.translatable("message.daldatia.joyful_reaper_surprised"), true);
        }
    }
}
