/*
 * Runs a grab-and-throw attack as a stage machine. WINDUP aims and telegraphs the lane, and DASH
 * drives Fotifo along a locked direction while checking a swept hitbox each tick. After that,
 * either HOLD pins the caught victim in front of Fotifo until the throw, or MISS slows Fotifo to a
 * stop. stageStart records the tick each stage began, so stage timings count from there rather
 * than from the attack start. held and thrown are shared by holdStep and cleanup, so the hold stun
 * is released if the attack ends before the throw.
 */
package com.daldatia.entity.fotifo.attack;

import com.daldatia.effect.StunEffect;
import com.daldatia.entity.FotifoEntity;
import com.daldatia.entity.fotifo.FotifoAnim;
import com.daldatia.entity.fotifo.FotifoAttack;
import com.daldatia.entity.fotifo.FotifoDamage;
import com.daldatia.entity.fotifo.FotifoTargets;

import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;

/**
 * A fast dash that grabs the first victim it touches, holds it in front of
 * Fotifo and then throws it with damage, knockback and a stun.
 */
public class GrabAttack extends FotifoAttack {
    public static final int AIM_LOCK_TICK = 12;
    public static final int LAUNCH_TICK = 15;
    public static final double SPEED = 1.15;
    public static final int DASH_TICKS = 14;
    public static final double HOLD_DISTANCE = 1.0;
    public static final double HOLD_HEIGHT = 0.5;
    public static final int THROW_TICK = 35;
    public static final float THROW_DAMAGE_MULTIPLIER = 1.8F;
    public static final double THROW_KNOCKBACK = 2.6;
    public static final double THROW_UP = 0.9;
    public static final int THROW_STUN_TICKS = 60;
    public static final int SUCCESS_TICKS = FotifoAnim.GRAB_SUCCESS.ticks();
    public static final int MISS_TICKS = FotifoAnim.GRAB_MISS.ticks();

    /**
     * Outlasts the 35 ticks from grab to throw, so the victim stays stunned while held; release
     * removes this stun at the throw.
     */
    private static final int HOLD_STUN_TICKS = 45;

    private enum Stage { WINDUP, DASH, HOLD, MISS }

    private Stage stage = Stage.WINDUP;
    private int stageStart;
    private Vec3 dir = Vec3.ZERO;
    private LivingEntity held;
    private boolean thrown;

    public static float weight(FotifoEntity boss, LivingEntity target) {
        double gap = FotifoTargets.horizontalGap(boss, target);
        return gap >= 4.0 && gap <= 16.0 ? 4.0F : 0.0F;
    }

    @Override
    protected void onStart() {
        play(FotifoAnim.GRAB_DASH);
        dir = horizontalTo(target);
        level.playSound(null, boss.getX(), boss.getY(), boss.getZ(), SoundEvents.PHANTOM_BITE, SoundSource.HOSTILE, 2.0F, 0.6F);
    }

    private Vec3 horizontalTo(LivingEntity e) {
        Vec3 d = new Vec3(e.getX() - boss.getX(), 0.0, e.getZ() - boss.getZ());
        return d.lengthSqr() < 0.0001 ? FotifoTargets.horizontal(boss.getYRot()) : d.normalize();
    }

    @Override
    protected boolean keepsGoingWithoutTarget() {
        // HOLD and MISS never read target, so only those stages report that they can continue once
        // it is gone.
        return stage == Stage.HOLD || stage == Stage.MISS;
    }

    @Override
    protected boolean step() {
        int t = tick();
        switch (stage) {
            case WINDUP -> {
                // wind-up: track the target until the aim locks, then start the dash
                boss.getNavigation().stop();
                // The aim follows the target until tick 12 and stays locked for the last three
                // wind-up ticks, which gives the telegraph a fixed line.
                if (t < AIM_LOCK_TICK) {
                    dir = horizontalTo(target);
                    boss.faceToward(target.position());
                }
                if (t >= 4 && t % 2 == 0) {
                    // Marks the lane with particles at 2, 4, ... 16 blocks along dir, on every
                    // even tick from tick 4.
                    for (int i = 2; i < 18; i += 2) {
                        Vec3 p = boss.position().add(dir.scale(i)).add(0.0, 0.15, 0.0);
                        level.sendParticles(ParticleTypes.WITCH, p.x, p.y, p.z, 1, 0.1, 0.0, 0.1, 0.0);
                    }
                }
                // The switch happens on tick 15, and the first dashStep runs on the next tick with
                // s = 1.
                if (t >= LAUNCH_TICK) {
                    stage = Stage.DASH;
                    stageStart = t;
                    level.playSound(null, boss.getX(), boss.getY(), boss.getZ(), SoundEvents.ENDER_DRAGON_FLAP, SoundSource.HOSTILE, 2.0F, 1.6F);
                }
            }
            case DASH -> dashStep(t - stageStart);
            case HOLD -> {
                return holdStep(t - stageStart);
            }
            case MISS -> {
                boss.getNavigation().stop();
                boss.setDeltaMovement(boss.getDeltaMovement().multiply(0.5, 1.0, 0.5));
                return t - stageStart >= MISS_TICKS;
            }
        }
        return false;
    }

    private void dashStep(int s) {
        // Converts dir into a yaw, where yaw 0 faces +z; for example, dir (0, 0, 1) gives 90 - 90
        // = 0. The body and head rotations are set too, so the model turns with the dash.
        boss.setYRot((float) (Math.toDegrees(Math.atan2(dir.z, dir.x)) - 90.0));
        boss.yBodyRot = boss.getYRot();
        boss.yHeadRot = boss.getYRot();
        boss.setDeltaMovement(dir.x * SPEED, boss.getDeltaMovement().y, dir.z * SPEED);
        boss.hasImpulse = true;
        level.sendParticles(ParticleTypes.WITCH, boss.getX(), boss.getY() + 0.5, boss.getZ(), 2, 0.3, 0.2, 0.3, 0.01);

        // hitbox swept just ahead along the dash direction
        AABB box = boss.getBoundingBox().expandTowards(dir.scale(SPEED)).inflate(0.3, 0.2, 0.3);
        // The first victim found intersecting the box is grabbed and the search stops there, so
        // one dash holds at most one victim.
        for (LivingEntity v : FotifoTargets.victims(boss, level, 4.0)) {
            if (v.getBoundingBox().intersects(box)) {
                beginHold(v);
                return;
            }
        }
        // A wall ends the dash only after the dash's second tick; otherwise the dash runs out
        // after DASH_TICKS.
        if (s >= DASH_TICKS || (boss.horizontalCollision && s > 2)) {
            stage = Stage.MISS;
            stageStart = tick();
            play(FotifoAnim.GRAB_MISS);
            boss.setDeltaMovement(0.0, boss.getDeltaMovement().y, 0.0);
        }
    }

    private void beginHold(LivingEntity victim) {
        stage = Stage.HOLD;
        stageStart = tick();
        held = victim;
        play(FotifoAnim.GRAB_SUCCESS);
        boss.setDeltaMovement(0.0, boss.getDeltaMovement().y, 0.0);
        StunEffect.apply(victim, HOLD_STUN_TICKS);
        level.playSound(null, victim.getX(), victim.getY(), victim.getZ(), SoundEvents.PLAYER_ATTACK_STRONG, SoundSource.HOSTILE, 2.0F, 0.6F);
        level.sendParticles(ParticleTypes.CRIT, victim.getX(), victim.getY() + 1.0, victim.getZ(), 10, 0.4, 0.5, 0.4, 0.2);
    }

    private boolean holdStep(int s) {
        boss.getNavigation().stop();
        boss.setDeltaMovement(0.0, boss.getDeltaMovement().y, 0.0);
        LivingEntity v = held;
        // Before the throw, a dead, removed or disconnected victim ends the attack at once. After
        // the throw, these checks no longer apply.
        if (!thrown && (v == null || !v.isAlive() || v.isRemoved() || (v instanceof ServerPlayer p && p.hasDisconnected()))) {
            held = null;
            return true;
        }

        Vec3 face = FotifoTargets.horizontal(boss.getYRot());
        // The victim is re-pinned on every tick until the throw, using Fotifo's current facing.
        if (!thrown) hold(v, face);
        // Order matters here. The stun is released before the damage and the new stun are applied,
        // and knockback and the 60-tick stun go only to a victim that survived the hit.
        if (s == THROW_TICK && !thrown) {
            thrown = true;
            release(v);
            FotifoDamage.hit(boss, v, THROW_DAMAGE_MULTIPLIER);
            if (v.isAlive()) {
                FotifoTargets.launchAlong(v, face, THROW_KNOCKBACK, THROW_UP);
                StunEffect.apply(v, THROW_STUN_TICKS);
            }
            level.playSound(null, boss.getX(), boss.getY(), boss.getZ(),
                    SoundEvents.PLAYER_ATTACK_KNOCKBACK, SoundSource.HOSTILE, 2.0F, 0.6F);
            level.sendParticles(ParticleTypes.EXPLOSION, v.getX(), v.getY() + 1.0, v.getZ(), 1, 0.0, 0.0, 0.0, 0.0);
            held = null;
        }
        // After the throw, the attack keeps running until the GRAB_SUCCESS animation length is
        // reached.
        return s >= SUCCESS_TICKS;
    }

    private void hold(LivingEntity v, Vec3 face) {
        double x = boss.getX() + face.x * HOLD_DISTANCE;
        double y = boss.getY() + HOLD_HEIGHT;
        double z = boss.getZ() + face.z * HOLD_DISTANCE;
        // Zeroing velocity and fallDistance on each tick stops the victim drifting or building up
        // fall damage while suspended.
        v.setDeltaMovement(Vec3.ZERO);
        v.fallDistance = 0.0f;
        // Players are moved through their connection so their client is told the new position;
        // other entities are moved directly.
        if (v instanceof ServerPlayer player) {
            player.connection.teleport(x, y, z, player.getYRot(), player.getXRot());
        } else {
            v.moveTo(x, y, z, v.getYRot(), v.getXRot());
        }
    }

    private void release(LivingEntity v) {
        StunEffect.release(v);
    }

    @Override
    protected void cleanup() {
        // Only a victim still held before the throw needs its stun released; after the throw, held
        // is already null.
        if (held != null && !thrown) release(held);
        held = null;
    }
}
