/*
 * Runs a scream attack centred on the illusion. For SCREAM ticks it faces the target while a
 * warning ring expands toward RANGE, with a fixed ring marking that edge. On tick SCREAM it
 * strikes each entity in range that has an unobstructed line from the mouth. Those struck also get
 * FearEffect applied FEAR_STACKS times. act returns true from tick 70.
 */
package com.daldatia.entity.mirror.pattern;

import com.daldatia.effect.FearEffect;
import com.daldatia.entity.fotifo.FotifoAnim;
import com.daldatia.entity.mirror.MirrorCombat;
import com.daldatia.entity.mirror.MirrorIllusionKind;
import com.daldatia.entity.mirror.MirrorOfRancorEntity;

import net.minecraft.core.particles.ParticleOptions;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.phys.Vec3;

/** HEAD SCREAM (FOTIFO) — a warning wave rolls outward (ticks 4-30), then the
 *  scream strikes everyone in range with a clear line from his mouth and stacks fear. */
public class MirrorFotifoScreamPattern extends MirrorIllusionPattern {

    private static final int WARN_START = 4;
    private static final int SCREAM = 30;
    private static final double RANGE = 14.0;
    private static final int FEAR_TICKS = 200;
    private static final int FEAR_STACKS = 2;

    @Override public MirrorIllusionKind kind() { return MirrorIllusionKind.FOTIFO; }
    @Override protected ParticleOptions tint() { return MirrorShardFx.shard(0.8f, 0.55f, 1.0f); }

    @Override
    protected boolean act(MirrorOfRancorEntity boss, ServerLevel level, LivingEntity target, int t) {
        Vec3 p = pos();
        // Starts the scream animation on the first tick; the damage still waits for SCREAM.
        if (t == 0) play(FotifoAnim.HEAD_SCREAM_PHASE2.ordinal());
        if (t < SCREAM) {
            if (target != null) face(MirrorStrikes.flat(target.position().subtract(p)));
            if (t == WARN_START) {
                level.playSound(null, p.x, p.y, p.z, SoundEvents.PHANTOM_AMBIENT,
                        SoundSource.HOSTILE, 1.2f, 0.6f);
            }
            // the wave front expanding across the warning window
            if (t >= WARN_START && t % 4 == 0) {
                // Radius grows linearly from 0 at tick 4 toward RANGE at tick 30. It is drawn on
                // ticks 4, 8, …, 28, for example 6.46 at t=16 and 12.92 at t=28, so it never quite
                // reaches the fixed outer ring.
                double r = RANGE * (t - WARN_START) / (SCREAM - WARN_START);
                // Raised 0.12 so the rings sit just above the ground.
                MirrorStrikes.ring(level, p.add(0, 0.12, 0), r, ParticleTypes.WITCH, 24);
                MirrorStrikes.ring(level, p.add(0, 0.12, 0), RANGE, MirrorShardFx.shard(0.8f, 0.55f, 1.0f), 36);
            }
            return false;
        }
        // Damage happens on this single tick only.
        if (t == SCREAM) {
            level.playSound(null, p.x, p.y, p.z, SoundEvents.ENDER_DRAGON_GROWL,
                    SoundSource.HOSTILE, 4.0f, 1.6f);
            level.playSound(null, p.x, p.y, p.z, SoundEvents.PHANTOM_DEATH,
                    SoundSource.HOSTILE, 3.0f, 0.6f);
            level.sendParticles(ParticleTypes.SONIC_BOOM, p.x, p.y + 2.3, p.z, 1, 0, 0, 0, 0);
            // The line-of-sight origin is 2.2 blocks above the illusion's position.
            Vec3 mouth = p.add(0, 2.2, 0);
            for (LivingEntity v : MirrorStrikes.inCircle(level, boss, p, RANGE, 6)) {
                // Walls between his mouth and the target block the scream.
                if (!MirrorCombat.clearLine(level, mouth, v.getEyePosition())) continue;
                // Fear and soul particles apply only to entities that strike reports as hit.
                if (!strike(boss, v, 0.6, 1.2, 0.3, p)) continue;
                for (int i = 0; i < FEAR_STACKS; i++) FearEffect.apply(v, FEAR_TICKS);
                level.sendParticles(ParticleTypes.SOUL, v.getX(), v.getY() + 1.0, v.getZ(),
                        8, 0.3, 0.5, 0.3, 0.02);
            }
        }
        // Ends 40 ticks after the scream.
        return t >= 70;
    }
}
