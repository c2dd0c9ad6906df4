package com.daldatia.entity.mirror.pattern;

import com.daldatia.config.DecayConfig;
import com.daldatia.entity.mirror.MirrorCombat;
import com.daldatia.entity.mirror.MirrorIllusionEntity;
import com.daldatia.entity.mirror.MirrorIllusionKind;
import com.daldatia.entity.mirror.MirrorOfRancorEntity;

import net.minecraft.core.particles.ParticleOptions;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;

/**
 * Base for the Mirror's illusion moves. Every one shares the same shape — a mirror frame builds
 * beside the boss, an illusion emerges from it and acts, then the mirror shatters back into shards —
 * and subclasses only describe {@link #act}.
 */
public abstract class MirrorIllusionPattern extends MirrorPattern {
    /**
     * Ticks spent in DISPERSE before the pattern reports done.
     */
    protected static final int DISPERSE_TICKS = 12;

    private enum Stage { BUILD, ACT, DISPERSE }

    private Stage stage = Stage.BUILD;
    private int stageTicks;
    private int buildTicks;
    private int actTick;

    /** The illusion this move produced; null if the spawn failed or once it is dismissed. */
    protected MirrorIllusionEntity illusion;
    /** Floor point of the mirror frame — the illusion emerges just in front of it. */
    protected Vec3 mirrorBottom = Vec3.ZERO;
    /** Horizontal direction from the mirror toward the target, set when the move starts. */
    protected Vec3 facing = new Vec3(0, 0, 1);

    private Vec3 lastTargetPos;
    private Vec3 targetVel = Vec3.ZERO;
    private int animId = -1;
    private float[] anchors = {0, 0};

    // ── what a subclass describes ────────────────────────────────────────────

    public abstract MirrorIllusionKind kind();

    /** Tint for the build, frame and scatter particles. */
    protected abstract ParticleOptions tint();

    /** Once, on the frame the illusion appears. */
    protected void onAppear(MirrorOfRancorEntity b, ServerLevel level) {}

    /** Once, when the illusion is cleared away. */
    protected void onDisperse(MirrorOfRancorEntity b, ServerLevel level) {}

    /** One act tick; return true when the move is done. */
    protected abstract boolean act(MirrorOfRancorEntity b, ServerLevel level, LivingEntity t, int tick);

    /** Whether the mirror is built behind the boss rather than in front. */
    protected boolean behindBoss() { return false; }

    /** Illusion slots this move needs; checked against the maximum before it starts. Default 1. */
    protected int illusionCount() { return 1; }

    @Override public int cooldownTicks() { return DecayConfig.MIRROR_ILLUSION_COOLDOWN_TICKS.get(); }

    @Override
    public boolean canStart(MirrorOfRancorEntity b, LivingEntity target) {
        // This move's slots plus the illusions already alive must not exceed the configured
        // maximum.
        if (target == null || !(b.level() instanceof ServerLevel level)) return false;
        return b.illusions().count(level) + illusionCount() <= DecayConfig.MIRROR_MAX_ILLUSIONS.get();
    }

    // ── API for the subclass ─────────────────────────────────────────────────

    /** Play a clip on the illusion from this point. {@code pairs} = even-length {tick, anim-time} anchors. */
    protected final void play(int anim, int... pairs) {
        animId = anim;
        // Anchors are flat {tick, time} pairs that start at the current act tick with time 0.
        // play(a, 8, 7) at act tick 12 gives {12,0, 20,7}.
        float[] a = new float[pairs.length + 2];
        a[0] = actTick; a[1] = 0f;
        for (int i = 0; i + 1 < pairs.length; i += 2) { a[i + 2] = actTick + pairs[i]; a[i + 3] = pairs[i + 1]; }
        anchors = a;
    }

    protected final void stopAnim() { animId = -1; }

    /**
     * Holds the first time before the first anchor and interpolates linearly between anchors.
     * After the last anchor it runs on at 1 per tick.
     */
    private float animTime() {
        float[] a = anchors;
        float t = actTick;
        if (t <= a[0]) return a[1];
        for (int i = 2; i < a.length; i += 2) {
            if (t <= a[i]) {
                // The span is floored at 1 so two anchors on the same tick do not divide by zero.
                float k = (t - a[i - 2]) / Math.max(1f, a[i] - a[i - 2]);
                return a[i - 1] + (a[i + 1] - a[i - 1]) * k;
            }
        }
        return a[a.length - 1] + (t - a[a.length - 2]);
    }

    /**
     * Only valid while an illusion exists, that is, in ACT after a successful spawn.
     */
    protected final Vec3 pos() { return illusion.position(); }
    /** The target's smoothed sampled velocity (blocks/tick) — for leading a move on a moving target. */
    protected final Vec3 targetVelocity() { return targetVel; }

    protected final void face(Vec3 dir) {
        // Yaw in Minecraft's convention: +Z gives 0 degrees and -X gives 90 degrees.
        float yRot = (float) Math.toDegrees(Math.atan2(-dir.x, dir.z));
        illusion.setYRot(yRot);
        // The old yaw is set too, so the turn snaps instead of being interpolated from the
        // previous facing.
        illusion.yRotO = yRot;
    }

    protected final void teleportIllusion(MirrorIllusionEntity e, Vec3 p) {
        e.moveTo(p.x, p.y, p.z, e.getYRot(), 0);
    }

    /**
     * All or nothing: if the moved box collides, the illusion stays put and false is returned.
     */
    protected final boolean slide(ServerLevel level, MirrorIllusionEntity e, Vec3 delta) {
        AABB moved = e.getBoundingBox().move(delta);
        if (!level.noCollision(moved)) return false;
        e.moveTo(e.getX() + delta.x, e.getY() + delta.y, e.getZ() + delta.z, e.getYRot(), 0);
        return true;
    }

    protected final double baseDamage(MirrorOfRancorEntity b) {
        return b.getAttributeValue(Attributes.ATTACK_DAMAGE);
    }

    /** Hits a victim with the boss's attack damage, scaled by the illusion damage setting, plus knockback. */
    protected final boolean strike(MirrorOfRancorEntity b, LivingEntity v, double scale, double kb,
                                   double yKick, Vec3 from) {
        return MirrorCombat.hit(b, v, baseDamage(b),
                (float) (scale * DecayConfig.MIRROR_ILLUSION_DAMAGE_SCALE.get()), kb, yKick, from);
    }

    // ── lifecycle ────────────────────────────────────────────────────────────

    @Override
    public void start(MirrorOfRancorEntity b, ServerLevel level, LivingEntity target) {
        super.start(b, level, target);
        stage = Stage.BUILD;
        stageTicks = 0;
        buildTicks = b.mirrorBuildAnim().ticks();
        // Seeded here so the first velocity sample measures real movement, not a jump from an
        // unset position.
        lastTargetPos = target.position();
        targetVel = Vec3.ZERO;
        b.playMirrorBuild();

        mirrorBottom = findMirrorBottom(b, level, target);
        // Face the mirror toward the target.
        Vec3 toTarget = new Vec3(target.getX() - mirrorBottom.x, 0, target.getZ() - mirrorBottom.z);
        facing = MirrorStrikes.flat(toTarget);
        level.playSound(null, b.getX(), b.getY(), b.getZ(), SoundEvents.AMETHYST_BLOCK_RESONATE,
                SoundSource.HOSTILE, 2.5f, 0.5f);
    }

    /** A free spot for the mirror bottom at a fixed distance from the boss, trying angles ever further
     *  from the target direction until the frame fits; falls back to the first spot tried. */
    private Vec3 findMirrorBottom(MirrorOfRancorEntity b, ServerLevel level, LivingEntity target) {
        Vec3 toward = MirrorStrikes.flat(new Vec3(target.getX() - b.getX(), 0, target.getZ() - b.getZ()));
        Vec3 base = behindBoss() ? toward.scale(-1) : toward;
        double dist = behindBoss() ? 5.5 : 4.5;
        // Alternates sides at ever wider angles and ends at 180, directly opposite the base
        // direction.
        double[] offsets = {0, 25, -25, 50, -50, 80, -80, 110, -110, 150, -150, 180};
        Vec3 fallback = null;
        for (double off : offsets) {
            Vec3 dir = MirrorStrikes.rotateY(base, off);
            double mx = b.getX() + dir.x * dist, mz = b.getZ() + dir.z * dist;
            // Floor under the spot, but never more than 4 blocks below the boss.
            double floor = Math.max(MirrorCombat.floorY(level, mx, b.getY(), mz), b.getY() - 4);
            Vec3 candidate = new Vec3(mx, floor, mz);
            if (fallback == null) fallback = candidate; // the base spot, if everything is cramped
            // The box is 3.2 wide and 3.3 tall. It starts 0.1 above the floor so the floor itself
            // does not count as a collision.
            AABB box = new AABB(mx - 1.6, floor + 0.1, mz - 1.6, mx + 1.6, floor + 3.4, mz + 1.6);
            if (level.noCollision(box)) return candidate;
        }
        return fallback;
    }

    @Override
    protected boolean tickPattern(MirrorOfRancorEntity b, ServerLevel level, LivingEntity target) {
        stageTicks++;
        if (target != null) {
            Vec3 now = target.position();
            // Exponential smoothing at 0.6 old and 0.4 new. A steady 0.5 blocks per tick read from
            // zero gives 0.2, 0.32, 0.39 and so on towards 0.5. It runs in every stage, so it is
            // warmed up by ACT.
            if (lastTargetPos != null) targetVel = targetVel.scale(0.6).add(now.subtract(lastTargetPos).scale(0.4));
            lastTargetPos = now;
        }
        switch (stage) {
            case BUILD -> {
                // A build length of zero gives infinity here, clamped to 1, and the illusion
                // spawns on the first tick.
                double p = Math.min(1.0, (double) stageTicks / buildTicks);
                Vec3 palm = mirrorBottom.add(0, 1.6, 0);
                MirrorShardFx.converge(level, palm, p, stageTicks, tint());
                MirrorShardFx.frame(level, mirrorBottom, facing, 2.2, 3.2, p, tint());
                if (stageTicks % 12 == 0) {
                    level.playSound(null, palm.x, palm.y, palm.z, SoundEvents.AMETHYST_BLOCK_CHIME,
                            SoundSource.HOSTILE, 1.6f, 0.6f + (float) p);
                }
                if (stageTicks >= buildTicks) {
                    float yRot = (float) Math.toDegrees(Math.atan2(-facing.x, facing.z));
                    // Spawned 0.4 blocks in front of the frame, facing the target.
                    illusion = b.illusions().spawn(level, kind(), mirrorBottom.add(facing.scale(0.4)), yRot);
                    // A failed spawn goes straight to dispersal. The break skips the ACT setup,
                    // and onDisperse still runs with no illusion.
                    if (illusion == null) { enterDisperse(b, level); break; }
                    level.playSound(null, palm.x, palm.y, palm.z, SoundEvents.GLASS_BREAK,
                            SoundSource.HOSTILE, 1.5f, 1.4f);
                    b.playMirrorIdle();
                    stage = Stage.ACT;
                    stageTicks = 0;
                    // Clears the clip from any earlier run so no stale animation shows on the new
                    // illusion.
                    animId = -1;
                    anchors = new float[]{0, 0};
                    actTick = 0;
                    onAppear(b, level);
                }
            }
            case ACT -> {
                if (stageTicks % 2 == 0) MirrorShardFx.frame(level, mirrorBottom, facing, 2.2, 3.2, 1.0, tint());
                // stageTicks is already 1 on the first ACT tick, so act sees tick 0 first.
                actTick = stageTicks - 1;
                boolean done = act(b, level, target, actTick);
                // Set after act, so a play() call made this tick shows on the same tick.
                if (illusion != null) illusion.setPose(animId, animId < 0 ? 0f : animTime());
                if (done) enterDisperse(b, level);
            }
            case DISPERSE -> { if (stageTicks >= DISPERSE_TICKS) return true; }
        }
        return false;
    }

    private void enterDisperse(MirrorOfRancorEntity b, ServerLevel level) {
        stage = Stage.DISPERSE;
        stageTicks = 0;
        MirrorShardFx.scatter(level, mirrorBottom.add(0, 1.6, 0), tint());
        clearIllusions(b, level);
        b.playMirrorIdle();
        level.playSound(null, mirrorBottom.x, mirrorBottom.y, mirrorBottom.z, SoundEvents.GLASS_BREAK,
                SoundSource.HOSTILE, 1.5f, 0.8f);
    }

    private void clearIllusions(MirrorOfRancorEntity b, ServerLevel level) {
        // Called before the illusion is dismissed, so a subclass can still use it.
        onDisperse(b, level);
        if (illusion != null) { b.illusions().dismiss(level, illusion); illusion = null; }
    }

    @Override
    public void cancel(MirrorOfRancorEntity b, ServerLevel level) {
        // In DISPERSE the shards were already scattered by enterDisperse.
        if (stage != Stage.DISPERSE) {
            MirrorShardFx.scatter(level, mirrorBottom.add(0, 1.6, 0), tint());
        }
        clearIllusions(b, level);
        // Resets the stage so the next start begins from BUILD.
        stage = Stage.BUILD;
    }
}
