package com.daldatia.entity.boss.black.attack;

import com.daldatia.entity.boss.black.BlackAnim;
import com.daldatia.entity.boss.black.BlackAttackState;
import com.daldatia.entity.boss.black.BlackEntity;
import com.daldatia.entity.boss.luna.LunaHits;

import java.util.List;

import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.phys.Vec3;

/**
 * Единичная атака Black. Подкласс расписывает по тикам шаги в {@link #step()},
 * а {@link BlackAttackController} дёргает {@link #run} раз в тик.
 */
public abstract class BlackAttack {

    /**
     * These fields are null until init() is called.
     */
    protected BlackEntity boss;
    protected ServerLevel level;
    protected List<LivingEntity> players;
    protected LivingEntity target;
    /** Тик выполнения - с 0. */
    protected int t;
    private BlackAttackState state = BlackAttackState.PREPARE;

    public final void init(BlackEntity boss, ServerLevel level, LivingEntity target,
                           List<LivingEntity> players) {
        this.boss = boss;
        this.level = level;
        this.players = players;
        this.target = target;
        this.t = 0;
        onStart();
    }

    /** Тик от контроллера. {@code true} - атака закончена, можно cleanup(). */
    public final boolean run(List<LivingEntity> players) {
        this.players = players;
        // If the target dies or leaves the player list, the attack switches to the nearest player.
        // With no players left, the attack ends without running step().
        if (target == null || !target.isAlive() || !players.contains(target)) {
            target = nearestPlayer();
            if (target == null) {
                return true;
            }
        }
        boolean done = step();
        // t is incremented after step(), so the first step() sees t = 0.
        t++;
        return done;
    }

    protected void onStart() {
    }

    /** Один тик атаки. {@code true} - атака закончена. */
    protected abstract boolean step();

    /**
     * Overrides should call this so the boss stops pathing and regains the gravity that
     * scriptedMove turned off.
     */
    public void cleanup() {
        boss.getNavigation().stop();
        boss.setNoGravity(false);
    }

    /** Id анимации атаки; по умолчанию собственный id типа. */
    public int animationId(int own) {
        return own;
    }

    // ---------------- анимации ----------------
    //
    //   play(BlackAnim.X, dt1, f1, dt2, f2, ...)  - начать клип с текущего тика `t`; пары
    //       (через сколько тиков от сейчас, какое время клипа) задают опорные точки,
    //       между ними время клипа идёт линейно, за последней - в обычном темпе.
    //   stopAnim()              - оборвать клип

    /** Текущий клип. */
    private BlackAnim anim;

    protected void play(BlackAnim anim, int... pairs) {
        this.anim = anim;
        setAnchors(0, pairs);
    }

    /** Точки {@code {t0,f0, t1,f1, ...}}, строятся от текущего t. */
    private void setAnchors(float startAnim, int... pairs) {
        // Layout is {t0,f0, t1,f1, ...}. Example: play(X, 10, 20) at t = 5 gives {5,0, 15,20},
        // meaning clip time 0 at tick 5 and 20 at tick 15.
        float[] points = new float[pairs.length + 2];
        points[0] = t;
        points[1] = startAnim;
        for (int i = 0; i < pairs.length; i += 2) {
            points[i + 2] = t + pairs[i];
            points[i + 3] = pairs[i + 1];
        }
        anchors = points;
    }

    /**
     * The default single point {0,0} makes animTime() equal t, so the clip plays from 0 at normal
     * speed.
     */
    private float[] anchors = new float[]{0, 0};

    public BlackAnim anim() {
        return anim;
    }

    /** Время анимации в тиках: кусочно-линейно по точкам из {@link #play}. */
    public float animTime() {
        float[] a = anchors;
        if (t <= a[0]) {
            return a[1];
        }
        for (int i = 2; i < a.length; i += 2) {
            if (t <= a[i]) {
                // Math.max(1, …) avoids dividing by zero when a pair has dt 0. With points {5,0,
                // 15,20}, t = 10 gives k 0.5 and time 10.
                float k = (t - a[i - 2]) / Math.max(1, a[i] - a[i - 2]);
                return a[i - 1] + k * (a[i + 1] - a[i - 1]);
            }
        }
        // за последней точкой - играть дальше единичным темпом
        return a[a.length - 1] + (t - a[a.length - 2]);
    }

    /** Перестроить точки от текущего момента анимации. */
    protected void warp(int... pairs) {
        // Starting from the current clip time keeps the animation from jumping when it is
        // re-timed.
        setAnchors(animTime(), pairs);
    }

    /** Фаза боя 1..4; вне боевых фаз - 1. */
    protected int phase() {
        // Outside combat phases this returns 1, so phase-scaled values never see 0.
        return Math.max(1, boss.getState().combatPhase());
    }

    /** Снять анимацию. */
    protected void stopAnim() {
        anim = null;
    }

    /** Атака держит щит - удары приходят в {@link #onGuardedHit}. */
    public boolean isGuarding() {
        return false;
    }

    /** Удар пришёл в щит. */
    public void onGuardedHit(DamageSource source) {
    }

    /** Сколько тиков уже идёт атака. */
    public int ticks() {
        return t;
    }

    public BlackAttackState state() {
        return state;
    }

    protected void setState(BlackAttackState state) {
        this.state = state;
    }

    // ---------------- общие помощники ----------------

    protected LivingEntity nearestPlayer() {
        // Returns null when the player list is empty.
        LivingEntity best = null;
        double bestD = Double.MAX_VALUE;
        for (LivingEntity p : players) {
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
        // If the position is almost directly under the boss, the direction defaults to +Z.
        return d.lengthSqr() < 1.0E-4D ? new Vec3(0, 0, 1) : d.normalize();
    }

    protected void faceTarget() {
        boss.faceToward(target.position());
    }

    protected double distanceToTarget() {
        return Math.sqrt(boss.distanceToSqr(target));
    }

    /** Скриптовое перемещение без гравитации за тик: k = [0..1], arc - высота дуги. */
    protected void scriptedMove(Vec3 from, Vec3 to, double k, double arc) {
        // k is clamped. sin(πk) is 0 at both ends and peaks at k 0.5, so the start and end heights
        // match from/to exactly.
        k = Math.max(0, Math.min(1, k));
        double y = from.y + (to.y - from.y) * k + arc * Math.sin(Math.PI * k);
        boss.setNoGravity(true);
        boss.setPos(from.x + (to.x - from.x) * k, y, from.z + (to.z - from.z) * k);
        boss.setDeltaMovement(Vec3.ZERO);
        boss.fallDistance = 0;
    }

    /**
     * Куда сделать рывок по {@code dir} не дальше {@code desired} блоков: самая далёкая свободная
     * от коллизии точка; по высоте - земля, если перепад не больше 2 блоков, иначе прежняя высота.
     */
    protected Vec3 landingPoint(Vec3 dir, double desired) {
        Vec3 start = boss.position();
        // Tries desired, then steps back by 0.75 while above 0.4. Desired 5 tries 5, 4.25, … 0.5,
        // and returns the start if no box is free.
        for (double d = desired; d > 0.4D; d -= 0.75D) {
            Vec3 p = start.add(dir.x * d, 0, dir.z * d);
            // The box is lifted 0.1 so touching the ground does not count as a collision.
            if (level.noCollision(boss, boss.getBoundingBox().move(p.x - start.x, 0.1, p.z - start.z))) {
                double gy = LunaHits.groundY(level, p.x, start.y + 1.0D, p.z);
                return new Vec3(p.x, Math.abs(gy - start.y) <= 2.0D ? gy : start.y, p.z);
            }
        }
        return start;
    }

    /** Угол со знаком между {@code dir} и вектором {@code (vx, vz)} в горизонтальной плоскости. */
    protected static double signedAngle(Vec3 dir, double vx, double vz) {
        // atan2(cross, dot) gives the angle in (−π, π]. The sign tells which side of dir the
        // vector lies on.
        return Math.atan2(dir.z * vx - dir.x * vz, dir.x * vx + dir.z * vz);
    }

    /** Точка руки - на 1.35 блока выше позиции босса. */
    protected Vec3 handPos() {
        return boss.position().add(0, 1.35, 0);
    }
}
