/*
 * Plays one Great Cleave by the Qilin illusion through act, which receives the tick t and returns
 * true when the move is done. Until tick 28 the field dir is re-aimed at the target and passed to
 * face. From tick 8 to 23 the illusion slides closer, and on even ticks from 4 to 30 the arc is
 * outlined. At tick 32 the hit is resolved with dir frozen, and the move ends at tick 56. Reach,
 * half-angle and damage scale come from config.
 */
package com.daldatia.entity.mirror.pattern;

import com.daldatia.config.DecayConfig;
import com.daldatia.entity.mirror.MirrorCombat;
import com.daldatia.entity.mirror.MirrorIllusionKind;
import com.daldatia.entity.mirror.MirrorOfRancorEntity;
import com.daldatia.entity.qilin.QilinAnim;

import net.minecraft.core.particles.ParticleOptions;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;

/**
 * Great Cleave: the Qilin illusion tracks the target and slides toward it while
 * the arc is outlined in shards, then cleaves everything inside the arc at tick 32.
 */
public class MirrorQilinCleavePattern extends MirrorIllusionPattern {

    // Cleave direction; stops tracking after tick 28.
    private Vec3 dir = new Vec3(0, 0, 1);

    @Override public MirrorIllusionKind kind() { return MirrorIllusionKind.QILIN; }

    @Override protected ParticleOptions tint() { return MirrorShardFx.shard(1f, 0.7f, 0.8f); }

    @Override
    protected boolean act(MirrorOfRancorEntity b, ServerLevel level, LivingEntity target, int t) {
        Vec3 p = pos();
        double reach = DecayConfig.QILIN_CLEAVE_REACH.get();
        double half = DecayConfig.QILIN_CLEAVE_HALF_ANGLE.get();

        if (t == 0) play(QilinAnim.GREAT_CLEAVE.ordinal());
        if (t <= 28 && target != null) { dir = MirrorStrikes.flat(target.position().subtract(p)); face(dir); }

        // Slide toward the target while it is more than 4 blocks away.
        if (t >= 8 && t < 24 && target != null) {
            double d = Math.hypot(target.getX() - p.x, target.getZ() - p.z);
            // Each tick the slide is dir scaled by min(5, d - 4)/16: a target 12 blocks away gives
            // 5/16, and one 6 blocks away gives 2/16.
            if (d > 4.0) slide(level, illusion, dir.scale(Math.min(5.0, d - 4.0) / 16.0));
        }

        if (t < 32) {
            if (t >= 4 && t % 2 == 0) {
                // Cherry cloud around her, with an anvil sound on the first pass.
                level.sendParticles(ParticleTypes.CHERRY_LEAVES, p.x, p.y + 1.2, p.z, 5, 3.0, 0.9, 3.0, 0.02);
                if (t == 4)
                    level.playSound(null, p.x, p.y, p.z, SoundEvents.ANVIL_LAND, SoundSource.HOSTILE, 0.8f, 0.6f);
                // Outline the arc's rim and both of its edges.
                Vec3 c = p.add(0, 0.15, 0);
                ParticleOptions edge = MirrorShardFx.shard(1f, 0.7f, 0.8f);
                // Rim points sit every 10 degrees, so a half-angle of 60 gives 13 points from -60
                // to 60.
                for (double a = -half; a <= half; a += 10) {
                    Vec3 e = c.add(MirrorStrikes.rotateY(dir, a).scale(reach));
                    level.sendParticles(edge, e.x, e.y, e.z, 1, 0, 0, 0, 0);
                }
                MirrorStrikes.beam(level, c, c.add(MirrorStrikes.rotateY(dir, -half).scale(reach)), edge, 1.2);
                MirrorStrikes.beam(level, c, c.add(MirrorStrikes.rotateY(dir, half).scale(reach)), edge, 1.2);
            }
            return false;
        }
        if (t == 32) {
            // Victims must lie within the half-angle of dir. With a half-angle of 60 the cosine
            // limit is 0.5: a victim 45 degrees off (dot about 0.71) is hit, and one 70 degrees
            // off (about 0.34) is not.
            double cos = Math.cos(Math.toRadians(half));
            Vec3 chest = p.add(0, 1.1, 0);

            // The impact flare.
            Vec3 at = p.add(dir.scale(reach * 0.55)).add(0, 1.1, 0);
            level.sendParticles(ParticleTypes.SWEEP_ATTACK, at.x, at.y, at.z, 1, 0, 0, 0, 0);
            for (double a = -half; a <= half; a += 20) {
                Vec3 e = chest.add(MirrorStrikes.rotateY(dir, a).scale(reach * 0.8));
                level.sendParticles(ParticleTypes.CHERRY_LEAVES, e.x, e.y, e.z, 10, 0.5, 0.5, 0.5, 0.1);
            }
            level.playSound(null, p.x, p.y, p.z, SoundEvents.PLAYER_ATTACK_STRONG, SoundSource.HOSTILE, 1.5f, 0.5f);
            level.playSound(null, p.x, p.y, p.z, SoundEvents.PLAYER_ATTACK_SWEEP, SoundSource.HOSTILE, 1.2f, 0.7f);

            // Candidates come from a box that reaches reach+1 to each side and 1.5 above and below
            // the chest point, and the exact tests follow.
            for (LivingEntity v : MirrorStrikes.victims(level, b, new AABB(chest, chest).inflate(reach + 1, 1.5, reach + 1))) {
                Vec3 to = new Vec3(v.getX() - p.x, 0, v.getZ() - p.z);
                double len = to.length();
                // Half the victim's width is added to reach, so a large body whose edge enters the
                // arc still counts.
                if (len > reach + v.getBbWidth() * 0.5) continue;
                // Within 0.6 blocks the angle test is skipped, because the direction of a
                // near-zero vector means little and a victim that close is hit anyway.
                if (len > 0.6 && to.normalize().dot(dir) < cos) continue;
                if (!MirrorCombat.clearLine(level, chest, v.getBoundingBox().getCenter())) continue;
                strike(b, v, DecayConfig.QILIN_CLEAVE_SCALE.get(), 1.6, 0.5, p);
            }
        }
        // 24 ticks of recovery follow the strike at tick 32.
        return t >= 56;
    }
}
