/*
 * Runs a two-illusion attack tick by tick from act. The pattern's own illusion fires a beam aimed
 * beside the target, and a second DASHBLAZE illusion spawned in onAppear charges in a straight
 * line. The beam tracks until tick 26, shows a thin telegraph until 34, then deals damage on ticks
 * 34–39. The dash waits until 24, aims until 38, telegraphs until 44, then charges on ticks 44–59.
 * blastHit and dashHit limit each attack to one hit per entity per run, and onDisperse removes the
 * dash illusion.
 */
package com.daldatia.entity.mirror.pattern;

import com.daldatia.entity.mirror.MirrorIllusionEntity;
import com.daldatia.entity.mirror.MirrorIllusionKind;
import com.daldatia.entity.mirror.MirrorOfRancorEntity;

import java.util.HashSet;
import java.util.Set;
import java.util.UUID;

import net.minecraft.core.particles.ParticleOptions;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;

/**
 * Two illusions at once: one fires a scorching beam, the other dash-strikes
 * the player.
 */
public class MirrorBlastDashPattern extends MirrorIllusionPattern {
    private static final ParticleOptions RED = MirrorShardFx.shard(1f, 0.35f, 0.3f);

    private MirrorIllusionEntity dash;
    private Vec3 blastDir = new Vec3(0, 0, 1), dashDir = new Vec3(0, 0, 1);
    private double sideOffset;
    private final Set<UUID> blastHit = new HashSet<>(), dashHit = new HashSet<>();
    private boolean dashStopped;

    @Override public MirrorIllusionKind kind() { return MirrorIllusionKind.BLASTRAY; }
    @Override protected int illusionCount() { return 2; }
    @Override protected ParticleOptions tint() { return MirrorShardFx.shard(1f, 0.6f, 0.55f); }

    @Override
    protected void onAppear(MirrorOfRancorEntity boss, ServerLevel level) {
        // side is facing turned 90° in the horizontal plane; for example, facing (0,0,1) gives
        // (-1,0,0).
        Vec3 side = new Vec3(-facing.z, 0, facing.x);
        Vec3 center = mirrorBottom.add(facing.scale(0.4));
        // The two illusions stand 4.4 blocks apart, 2.2 to each side of a point 0.4 blocks in
        // front of the mirror's bottom.
        teleportIllusion(illusion, center.add(side.scale(-2.2)));
        float yaw = illusion.getYRot();
        // dash is null-checked before each use in act and onDisperse.
        dash = boss.illusions().spawn(level, MirrorIllusionKind.DASHBLAZE,
                center.add(side.scale(2.2)), yaw);
        // Clears per-run state, so entities struck in an earlier run can be struck again.
        blastHit.clear();
        dashHit.clear();
        dashStopped = false;
        // The beam is aimed 1.9 blocks to the target's left or right, chosen at random once per
        // run.
        sideOffset = level.random.nextBoolean() ? 1.9 : -1.9;
    }

    @Override
    protected boolean act(MirrorOfRancorEntity boss, ServerLevel level, LivingEntity target, int t) {
        tickBlast(boss, level, target, t);
        if (dash != null) tickDash(boss, level, target, t);
        // Without a dash illusion, the run ends when the beam finishes at 44 instead of 66.
        return t >= (dash != null ? 66 : 44);
    }

    /** Scorching beam, aimed to the player's flank. */
    private void tickBlast(MirrorOfRancorEntity boss, ServerLevel level, LivingEntity target, int t) {
        Vec3 eye = pos().add(0, 1.3, 0);
        if (t == 24) play(2);

        // Aim stops updating at tick 26, so the direction held from then on is the one that fires
        // at 34.
        if (t < 26 && target != null) {
            Vec3 flat = MirrorStrikes.flat(target.position().subtract(pos()));
            Vec3 side = new Vec3(-flat.z, 0, flat.x);
            // Example: illusion at (0,0,-10) and target at the origin give flat (0,0,1) and side
            // (-1,0,0). With sideOffset 1.9 the aim point is (-1.9,1,0).
            Vec3 aim = target.position().add(0, 1.0, 0).add(side.scale(sideOffset));
            blastDir = aim.subtract(eye).normalize();
            face(MirrorStrikes.flat(blastDir));
        }

        // Before tick 34 the beam is only a thin telegraph, redrawn every other tick.
        if (t < 34) {
            if (t % 2 == 0) {
                MirrorStrikes.beam(level, eye,
                        MirrorStrikes.clipEnd(level, eye, blastDir, 40), RED, 1.0);
            }
            return;
        }
        // Ticks 34–39 deal damage, with the end re-clipped against blocks each tick.
        if (t < 40) {
            Vec3 end = MirrorStrikes.clipEnd(level, eye, blastDir, 40);
            if (t == 34) level.playSound(null, eye.x, eye.y, eye.z, SoundEvents.ENDER_DRAGON_SHOOT,
                    SoundSource.HOSTILE, 2f, 1.9f);
            MirrorStrikes.beam(level, eye, end, ParticleTypes.END_ROD, 0.5);
            MirrorStrikes.beam(level, eye, end, RED, 0.8);
            for (LivingEntity v : MirrorStrikes.victims(level, boss, new AABB(eye, end).inflate(1.5))) {
                // A victim counts as hit when its box centre lies within 0.8 plus half its width
                // of the beam. blastHit.add short-circuits repeat hits. Fire is set only when
                // strike returns true, and Math.max never shortens fire already burning.
                if (MirrorStrikes.distToSegment(v.getBoundingBox().getCenter(), eye, end)
                        <= 0.8 + v.getBbWidth() * 0.5 && blastHit.add(v.getUUID())
                        && strike(boss, v, 0.9, 0.3, 0.1, eye)) {
                    v.setRemainingFireTicks(Math.max(v.getRemainingFireTicks(), 80));
                }
            }
        }
    }

    /** Telegraph streak, then a fast charge that stops at walls. */
    private void tickDash(MirrorOfRancorEntity boss, ServerLevel level, LivingEntity target, int t) {
        Vec3 p = dash.position();
        // The dash illusion stays idle for the first 24 ticks.
        if (t < 24) return;
        if (t < 38 && target != null) {
            dashDir = MirrorStrikes.flat(target.position().subtract(p));
            // The yaw uses the atan2(-x, z) convention, so dashDir (0,0,1) gives yaw 0.
            dash.setYRot((float) Math.toDegrees(Math.atan2(-dashDir.x, dashDir.z)));
        }
        if (t == 38 && dash != null) dash.setPose(2, 0f);

        if (t < 44) {
            if (t % 2 == 0) {
                // The clip is tested from 0.8 above the line start, and its end is lowered by 0.65
                // so the streak runs close to the ground.
                Vec3 from = p.add(0, 0.15, 0);
                MirrorStrikes.beam(level, from,
                        MirrorStrikes.clipEnd(level, from.add(0, 0.8, 0), dashDir, 24)
                                .subtract(0, 0.65, 0),
                        RED, 1.0);
            }
            return;
        }
        // The charge runs for 16 ticks at 1.5 blocks each, up to 24 blocks, the same length as the
        // telegraph.
        if (t < 60 && !dashStopped) {
            Vec3 delta = dashDir.scale(1.5);
            AABB moved = dash.getBoundingBox().move(delta);
            // The moved box is tested before moving. Once blocked, dashStopped keeps the illusion
            // still for the rest of the charge.
            if (!level.noCollision(moved)) {
                dashStopped = true; // blocked by a wall
                level.sendParticles(ParticleTypes.LAVA, p.x, p.y + 1, p.z, 12, 0.5, 0.5, 0.5, 0);
            } else {
                // The y coordinate is kept, so the charge does not follow terrain height.
                dash.moveTo(p.x + delta.x, p.y, p.z + delta.z, dash.getYRot(), 0f);
                Vec3 np = dash.position();
                level.sendParticles(ParticleTypes.FLAME, np.x, np.y + 0.6, np.z,
                        6, 0.4, 0.5, 0.4, 0.02);
                for (LivingEntity v : MirrorStrikes.victims(level, boss,
                        dash.getBoundingBox().inflate(0.6, 0.3, 0.6))) {
                    // Knockback originates from p, the position before this tick's step.
                    if (dashHit.add(v.getUUID())) strike(boss, v, 1.2, 1.5, 0.3, p);
                }
            }
        }
    }

    @Override
    protected void onDisperse(MirrorOfRancorEntity boss, ServerLevel level) {
        // Clearing dash stops any later tick from driving the dismissed illusion.
        if (dash != null) { boss.illusions().dismiss(level, dash); dash = null; }
    }
}
