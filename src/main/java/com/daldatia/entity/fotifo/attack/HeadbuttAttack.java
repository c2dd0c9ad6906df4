/*
 * Runs a charge attack as a stage machine. WINDUP aims and telegraphs, and DASH moves Fotifo along
 * a locked direction with a swept hitbox. The dash ends in RECOVER after a hit, a miss or a stall,
 * or in CRASH when a shield blocks the hit. Subclasses can change the animations, speed, damage,
 * crash timing and on-hit reaction through the protected hooks, which are read on every use. The
 * CRASH stage opens a defenseless window on Fotifo, and cleanup ends it.
 */
package com.daldatia.entity.fotifo.attack;

import com.daldatia.entity.FotifoEntity;
import com.daldatia.entity.fotifo.FotifoAnim;
import com.daldatia.entity.fotifo.FotifoAttack;
import com.daldatia.entity.fotifo.FotifoDamage;
import com.daldatia.entity.fotifo.FotifoTargets;

import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;

/**
 * Rushes along a fixed bearing; the first living thing in the lane is hit and
 * knocked back along the charge. If the hit is blocked by a shield, Fotifo
 * crashes and becomes defenseless for a while.
 */
public class HeadbuttAttack extends FotifoAttack {
    public static final int AIM_LOCK_TICK = 12;
    public static final int LAUNCH_TICK = 16;
    public static final double SPEED = 1.25;
    public static final int DASH_TICKS = 18;
    public static final float DAMAGE_MULTIPLIER = 1.6F;
    public static final double HIT_KNOCKBACK = 1.4;
    public static final int RECOVER_TICKS = 14;
    public static final int BLOCK_DEFENSELESS_TICKS = 60;
    protected static final int CRASH_DEFENSELESS_START = 8;
    public static final int CRASH_TICKS = FotifoAnim.HEADBUTT_CRASH.ticks();

    private enum Stage { WINDUP, DASH, RECOVER, CRASH }

    private Stage stage = Stage.WINDUP;
    private int stageStart;
    private Vec3 dir = Vec3.ZERO;
    private int blockedTicks;
    private Vec3 lastDashPos;

    public static float weight(FotifoEntity boss, LivingEntity target) {
        double gap = FotifoTargets.horizontalGap(boss, target);
        // A gap of 6 to 22 blocks inclusive gives weight 5; anything else gives 0.
        return gap >= 6.0 && gap <= 22.0 ? 5.0F : 0.0F;
    }

    @Override
    protected void onStart() {
        play(dashAnim());
        dir = horizontalTo(target);
        level.playSound(null, boss.getX(), boss.getY(), boss.getZ(),
                SoundEvents.PHANTOM_AMBIENT, SoundSource.HOSTILE, 2.0F, 0.7F);
    }

    /** Hooks that subclasses can override to vary the headbutt. */
    protected FotifoAnim dashAnim() { return FotifoAnim.HEADBUTT_DASH; }
    protected FotifoAnim crashAnim() { return FotifoAnim.HEADBUTT_CRASH; }
    protected double speed() { return SPEED; }
    protected float damageMultiplier() { return DAMAGE_MULTIPLIER; }
    /** Tick within the crash pose at which Fotifo goes defenseless. */
    protected int crashDefenselessStart() { return CRASH_DEFENSELESS_START; }
    /**
     * Called only after a hit that landed and was not blocked, after the knockback has been
     * applied.
     */
    protected void onHit(LivingEntity victim) { }

    private Vec3 horizontalTo(LivingEntity e) {
        Vec3 d = new Vec3(e.getX() - boss.getX(), 0.0, e.getZ() - boss.getZ());
        return d.lengthSqr() < 0.0001 ? FotifoTargets.horizontal(boss.getYRot()) : d.normalize();
    }

    /** Damage taken by Fotifo is not handled by this attack. */
    @Override
    public boolean onBossHurt(DamageSource source, float amount) {
        return false;
    }

    @Override
    protected boolean step() {
        int t = tick();
        switch (stage) {
            case WINDUP -> {
                boss.getNavigation().stop();
                if (t < AIM_LOCK_TICK) {
                    dir = horizontalTo(target);
                    boss.faceToward(target.position());
                }
                if (t >= 4 && t % 2 == 0) {
                    // Telegraph particles sit at 2, 4, ... 20 blocks along dir: ten per even tick,
                    // starting at tick 4.
                    for (int i = 2; i < 22; i += 2) {
                        Vec3 p = boss.position().add(dir.scale(i)).add(0.0, 0.15, 0.0);
                        level.sendParticles(ParticleTypes.CRIT, p.x, p.y, p.z, 1, 0.1, 0.0, 0.1, 0.0);
                    }
                }
                // With the aim locked at tick 12, the last four wind-up ticks keep a fixed line
                // before the charge.
                if (t >= LAUNCH_TICK) {
                    stage = Stage.DASH;
                    stageStart = t;
                    level.playSound(null, boss.getX(), boss.getY(), boss.getZ(),
                            SoundEvents.ENDER_DRAGON_FLAP, SoundSource.HOSTILE, 2.5F, 1.4F);
                }
            }
            case DASH -> dashStep(t - stageStart);
            case RECOVER -> {
                boss.getNavigation().stop();
                boss.setDeltaMovement(boss.getDeltaMovement().multiply(0.5, 1.0, 0.5));
                // Horizontal velocity halves on each tick, so Fotifo skids to a stop over the 14
                // recover ticks.
                return t - stageStart >= RECOVER_TICKS;
            }
            case CRASH -> {
                int s = t - stageStart;
                boss.getNavigation().stop();
                boss.setDeltaMovement(0.0, boss.getDeltaMovement().y, 0.0);
                // Fires once, 8 ticks into the crash by default, and requests 60 defenseless
                // ticks.
                if (s == crashDefenselessStart()) {
                    boss.startDefenseless(BLOCK_DEFENSELESS_TICKS);
                    level.playSound(null, boss.getX(), boss.getY(), boss.getZ(),
                            SoundEvents.ANVIL_LAND, SoundSource.HOSTILE, 1.5F, 0.6F);
                    level.sendParticles(ParticleTypes.CLOUD, boss.getX(), boss.getY() + 0.3, boss.getZ(),
                            20, 0.7, 0.1, 0.7, 0.05);
                }
                // dizzy stars above his head while he is defenseless
                if (s % 10 == 0 && s > crashDefenselessStart() && s < crashDefenselessStart() + BLOCK_DEFENSELESS_TICKS) {
                    // With the default start of 8, this fires on s = 10, 20, 30, 40, 50 and 60.
                    level.sendParticles(ParticleTypes.CRIT, boss.getX(), boss.getY() + 2.4, boss.getZ(),
                            4, 0.3, 0.1, 0.3, 0.1);
                }
                return s >= crashAnim().ticks();
            }
        }
        return false;
    }

    private void dashStep(int s) {
        // Used below to measure how far the previous tick's movement actually carried Fotifo.
        Vec3 before = lastDashPos != null ? lastDashPos : boss.position();
        // On the first dash tick lastDashPos is null, so before equals the current position and
        // moved is 0. A wall touched on that tick therefore already counts as a stalled tick.
        lastDashPos = boss.position();
        boss.setYRot((float) (Math.toDegrees(Math.atan2(dir.z, dir.x)) - 90.0));
        boss.yBodyRot = boss.getYRot();
        boss.yHeadRot = boss.getYRot();
        // speed() and damageMultiplier() are called on every tick, so a subclass override applies
        // to the motion, the hitbox and the damage alike.
        boss.setDeltaMovement(dir.x * speed(), boss.getDeltaMovement().y, dir.z * speed());
        boss.hasImpulse = true;
        level.sendParticles(ParticleTypes.CLOUD, boss.getX(), boss.getY() + 0.2, boss.getZ(), 2, 0.3, 0.1, 0.3, 0.01);

        // hitbox swept ahead along the dash direction
        AABB box = boss.getBoundingBox().expandTowards(dir.scale(speed())).inflate(0.4, 0.2, 0.4);
        // Only the first intersecting victim is handled, and every outcome returns, so one dash
        // deals at most one hit.
        for (LivingEntity v : FotifoTargets.victims(boss, level, 4.0)) {
            if (!v.getBoundingBox().intersects(box)) continue;
            FotifoDamage.Result result = FotifoDamage.hit(boss, v, damageMultiplier());
            if (result == FotifoDamage.Result.BLOCKED) {
                // blocked by a shield: crash and become defenseless
                stage = Stage.CRASH;
                stageStart = tick();
                play(crashAnim());
                boss.setDeltaMovement(0.0, boss.getDeltaMovement().y, 0.0);
                level.playSound(null, v.getX(), v.getY(), v.getZ(), SoundEvents.SHIELD_BLOCK, SoundSource.HOSTILE, 2.0F, 0.6F);
                return;
            }
            // A HIT adds knockback along the charge with 0.35 upward. Any other result that is not
            // BLOCKED still ends the dash, just without knockback.
            if (result == FotifoDamage.Result.HIT) {
                FotifoTargets.launchAlong(v, dir, HIT_KNOCKBACK, 0.35);
                onHit(v);
            }
            endDash();
            return;
        }

        // a wall that stalls the charge for two ticks, or running out of time, ends the dash
        double moved = boss.position().subtract(before).horizontalDistance();
        // A tick counts as stalled when Fotifo is colliding and moved less than 35% of its speed,
        // which is 0.4375 blocks at the default 1.25. Any free tick resets the count.
        blockedTicks = boss.horizontalCollision && moved < speed() * 0.35 ? blockedTicks + 1 : 0;
        if (blockedTicks >= 2 || s >= DASH_TICKS) endDash();
    }

    private void endDash() {
        stage = Stage.RECOVER;
        stageStart = tick();
        // Drops the dash animation as Fotifo enters RECOVER; the new stageStart restarts the
        // 14-tick recover timer.
        clearAnim();
        boss.setDeltaMovement(0.0, boss.getDeltaMovement().y, 0.0);
    }

    @Override
    protected void cleanup() {
        // Ends the defenseless state without checking the stage, so it runs whether or not a crash
        // started one.
        boss.endDefenseless();
    }
}
