/*
 * Base for the boss's timed attacks. init stores the boss, level, fx controller, target and player
 * list, resets the tick counter t to 0, and calls onStart. run is then called each tick: it
 * retargets if needed, calls step, then increments t, and returns true once step reports done or
 * no player is left. Subclasses key their timing and state on t. Animation time comes from
 * keyframe anchors set through play, playFrom or warp.
 */
package com.daldatia.entity.boss.luna.attack;

import com.daldatia.entity.boss.luna.LunaAnim;
import com.daldatia.entity.boss.luna.LunaAttackState;
import com.daldatia.entity.boss.luna.LunaBulletPatternController;
import com.daldatia.entity.boss.luna.LunaEntity;

import java.util.List;

import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.phys.Vec3;

public abstract class LunaAttack {
    protected LunaEntity boss;
    protected ServerLevel level;
    protected LunaBulletPatternController fx;
    protected List<LivingEntity> players;
    protected LivingEntity target;
    /**
     * Ticks since init; step sees 0 on its first call because run increments t after step.
     */
    protected int t;
    private LunaAttackState state = LunaAttackState.PREPARE;

    private LunaAnim anim;

    public final void init(LunaEntity boss, ServerLevel level, LunaBulletPatternController fx,
                           LivingEntity target, List<LivingEntity> players) {
        this.players = players;
        this.boss = boss;
        this.level = level;
        this.fx = fx;
        this.target = target;
        this.t = 0;
        onStart();
    }

    public final boolean run(List<LivingEntity> players) {
        this.players = players;
        // Retargets when the target has died or left the list; with an empty list nearestPlayer
        // returns null and the attack ends at once.
        if (target == null || !target.isAlive() || !players.contains(target)) {
            target = nearestPlayer();
            if (target == null) {
                return true;
            }
        }
        boolean done = step();
        t++;
        return done;
    }

    protected void onStart() {}

    protected abstract boolean step();

    public void cleanup() {
        boss.getNavigation().stop();
    }

    public boolean isFlying() {
        return false;
    }

    /**
     * Flattened (tick, animation time) anchors; the default keeps animation time at 0 until play
     * is called.
     */
    private float[] anchors = {0f, 0f};

    protected final void play(LunaAnim anim, float... pairs) {
        playFrom(anim, 0f, pairs);
    }

    protected final void playFrom(LunaAnim anim, float startAnim, float... pairs) {
        this.anim = anim;
        setAnchors(startAnim, pairs);
    }

    // pairs are (tick offset from next tick, animation time) keyframes
    private void setAnchors(float startAnim, float... pairs) {
        float[] a = new float[2 + pairs.length];
        // Keyframes count from t + 1: called from onStart (t = 0), the pair (14, 14.5) anchors
        // tick 15 to time 14.5.
        float base = t + 1f;
        a[0] = base;
        a[1] = startAnim;
        for (int i = 0; i + 1 < pairs.length; i += 2) {
            a[2 + i] = base + pairs[i];
            a[3 + i] = pairs[i + 1];
        }
        anchors = a;
    }

    protected final void warp(float... pairs) {
        // Restarts the keyframes from the current animation time, so a retimed animation continues
        // without jumping.
        setAnchors(animTime(), pairs);
    }

    protected final void clearAnim() {
        anim = null;
    }

    public LunaAnim anim() {
        if (anim == null) return null;
        // ONCE animations report null once their time passes their length by more than 2.
        if (anim.loop() == LunaAnim.Loop.ONCE && animTime() > anim.ticks() + 2f) return null;
        return anim;
    }

    // linear interpolation between keyframes, then real-time playback past the last one
    public float animTime() {
        float[] a = anchors;
        float c = t;
        if (c <= a[0]) return a[1];
        for (int i = 2; i < a.length; i += 2) {
            if (c <= a[i]) {
                // Math.max avoids dividing by zero on zero-length segments; anchors (1, 0) and
                // (15, 14.5) at t = 8 give k = 0.5 and time 7.25.
                float k = (c - a[i - 2]) / Math.max(1f, a[i] - a[i - 2]);
                return a[i - 1] + k * (a[i + 1] - a[i - 1]);
            }
        }
        // Past the last anchor, animation time advances one unit per tick.
        return a[a.length - 1] + (c - a[a.length - 2]);
    }

    public LunaAttackState state() {
        return state;
    }

    protected void setState(LunaAttackState state) {
        this.state = state;
    }

    protected LivingEntity nearestPlayer() {
        LivingEntity best = null;
        double bestD = Double.MAX_VALUE;
        for (LivingEntity p : players) {
            // Squared distances are enough to compare; on a tie the earlier player in the list
            // wins.
            double d = p.distanceToSqr(boss);
            if (d < bestD) {
                bestD = d;
                best = p;
            }
        }
        return best;
    }

    protected Vec3 horizontalDirTo(Vec3 pos) {
        Vec3 d = new Vec3(pos.x - boss.getX(), 0, pos.z - boss.getZ());
        // Offsets near zero fall back to +z so that a zero vector is never normalised.
        return d.lengthSqr() < 1.0E-4 ? new Vec3(0, 0, 1) : d.normalize();
    }

    protected void faceTarget() {
        boss.faceToward(target.position());
    }

    protected double distanceToTarget() {
        return Math.sqrt(boss.distanceToSqr(target));
    }
}
