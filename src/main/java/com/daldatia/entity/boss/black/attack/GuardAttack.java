/*
 * Runs a guard stance that blocks hits and, if struck, turns into one counter-strike. step drives
 * a stage machine each tick, with stageT counting ticks inside the current stage, while
 * onGuardedHit can move that same machine into COUNTER_WINDUP and record the attacker in
 * counterTarget. With no hit, the boss guards for START plus GUARD_TICKS ticks (56), then spends
 * END_RECOVER ticks in recovery. After a hit, it closes in for COUNTER_WINDUP ticks, strikes a
 * cone that also stuns, and recovers for COUNTER_RECOVER ticks.
 */
package com.daldatia.entity.boss.black.attack;

import com.daldatia.entity.boss.black.BlackAnim;
import com.daldatia.entity.boss.black.BlackAttackState;
import com.daldatia.entity.boss.black.BlackFx;
import com.daldatia.entity.boss.black.BlackHits;
import com.daldatia.entity.boss.luna.LunaHits;

import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.phys.Vec3;

public class GuardAttack extends BlackAttack {

    private enum Stage { START, GUARDING, COUNTER_WINDUP, COUNTER_RECOVER, END }

    /**
     * Durations in ticks for each stage. Each one is compared against stageT, which restarts at 0
     * on every stage change.
     */
    private static final int START = 6, GUARD_TICKS = 50,
            COUNTER_WINDUP = 10, COUNTER_RECOVER = 18, END_RECOVER = 12;
    private static final double COUNTER_RANGE = 4.2, COUNTER_HALF_ANGLE = 0.95;
    private static final int STUN_TICKS = 40;

    private final boolean sword;
    private Stage stage = Stage.START;
    private int stageT;
    /**
     * Set only by onGuardedHit. If it dies or is null, the windup falls back to the nearest
     * player.
     */
    private LivingEntity counterTarget;

    public GuardAttack(boolean sword) { this.sword = sword; }

    @Override
    public boolean isGuarding() {
        // The counter windup still counts as guarding, so a hit during it is blocked. It does not
        // restart the counter, because onGuardedHit only acts in START or GUARDING.
        return stage == Stage.START || stage == Stage.GUARDING
                || stage == Stage.COUNTER_WINDUP;
    }

    @Override
    public int animationId(int own) {
        // Swaps in a fixed animation id during the two counter stages and otherwise passes the
        // caller's id through unchanged.
        if (stage == Stage.COUNTER_WINDUP || stage == Stage.COUNTER_RECOVER)
            return sword ? 21 : 20;
        return own;
    }

    @Override
    public void onGuardedHit(DamageSource source) {
        level.playSound(null, boss.getX(), boss.getY(), boss.getZ(),
                SoundEvents.SHIELD_BLOCK, SoundSource.HOSTILE, 1.6f, 0.7f);
        level.sendParticles(ParticleTypes.ELECTRIC_SPARK,
                boss.getX(), boss.getY() + 1.2, boss.getZ(), 10, 0.5, 0.5, 0.5, 0.2);
        // Only the first qualifying hit triggers a counter. After it the stage is COUNTER_WINDUP
        // or later, and the attack ends from COUNTER_RECOVER, so each guard gives at most one
        // counter.
        if ((stage == Stage.START || stage == Stage.GUARDING)
                && source.getEntity() instanceof LivingEntity attacker
                && attacker != boss && attacker.isAlive()) {
            counterTarget = attacker;
            stage = Stage.COUNTER_WINDUP;
            // Resetting here gives the windup its full 10 ticks, however far the guard had already
            // run.
            stageT = 0;
            play(sword ? BlackAnim.COUNTER_PHASE2 : BlackAnim.ATTACK, 10, sword ? 8 : 6);
            level.playSound(null, boss.getX(), boss.getY(), boss.getZ(),
                    SoundEvents.ANVIL_PLACE, SoundSource.HOSTILE, 1.2f, 1.5f);
        }
    }

    @Override
    protected boolean step() {
        // The guard animation starts on the attack's first tick. A counter later replaces it
        // through the play call in onGuardedHit.
        if (t == 0) play(BlackAnim.guard(sword ? 2 : 1));
        // stageT is incremented before the switch, so the first tick of any stage sees 1. That is
        // why the equip sound checks stageT == 1.
        stageT++;
        switch (stage) {

            case START -> {
                setState(BlackAttackState.PREPARE);
                boss.getNavigation().stop();
                faceTarget();
                if (stageT == 1) {
                    level.playSound(null, boss.getX(), boss.getY(), boss.getZ(),
                            SoundEvents.ARMOR_EQUIP_IRON.value(), SoundSource.HOSTILE, 1.5f, 0.6f);
                }
                aura();
                // On the sixth tick of START, stageT reaches 6 and the machine moves to GUARDING.
                if (stageT >= START) { stage = Stage.GUARDING; stageT = 0; }
            }

            case GUARDING -> {
                setState(BlackAttackState.PREPARE);
                boss.getNavigation().stop();
                faceTarget();
                aura();
                // If no hit arrives within 50 guarding ticks, the guard animation is stopped and
                // the attack goes straight to END.
                if (stageT >= GUARD_TICKS) { stage = Stage.END; stageT = 0; stopAnim(); }
            }

            case COUNTER_WINDUP -> {
                setState(BlackAttackState.EXECUTE);
                LivingEntity c = counterTarget != null && counterTarget.isAlive()
                        ? counterTarget : nearestPlayer();
                if (c != null) {
                    Vec3 dir = horizontalDirTo(c.position());
                    boss.faceToward(c.position());
                    // While the windup runs and the target is beyond 2.6 blocks (squared 6.76),
                    // the boss dashes 1.0 per tick horizontally and keeps its vertical velocity.
                    // On tick 10 it stops and strikes.
                    if (stageT < COUNTER_WINDUP && boss.distanceToSqr(c) > 2.6 * 2.6) {
                        boss.setDeltaMovement(dir.x * 1.0, boss.getDeltaMovement().y, dir.z * 1.0);
                    } else {
                        boss.setDeltaMovement(0, boss.getDeltaMovement().y, 0);
                    }
                    if (stageT >= COUNTER_WINDUP) {
                        counterPunch(dir);
                        stage = Stage.COUNTER_RECOVER;
                        stageT = 0;
                    }
                } else {
                    // With no living target, the windup is skipped without a punch.
                    stage = Stage.COUNTER_RECOVER;
                    stageT = 0;
                }
            }

            case COUNTER_RECOVER -> {
                setState(BlackAttackState.RECOVERY);
                // Clears the windup dash momentum every tick so the boss does not slide during
                // recovery.
                boss.setDeltaMovement(0, boss.getDeltaMovement().y, 0);
                if (stageT >= COUNTER_RECOVER) return true;
            }

            case END -> {
                setState(BlackAttackState.RECOVERY);
                if (stageT >= END_RECOVER) return true;
            }
        }
        return false;
    }

    /**
     * Effects play at a fist point 1.5 blocks ahead and 1.3 up. The sword variant spreads nine
     * sweep particles at steps of 0.2 radians, ±0.8 in all, 3 blocks out. Every player that inCone
     * returns within COUNTER_RANGE and COUNTER_HALF_ANGLE of dir is hurt and stunned for
     * STUN_TICKS.
     */
    private void counterPunch(Vec3 dir) {
        Vec3 fist = boss.position().add(0, 1.3, 0).add(dir.scale(1.5));
        level.playSound(null, boss.getX(), boss.getY(), boss.getZ(),
                SoundEvents.FIREWORK_ROCKET_LARGE_BLAST, SoundSource.HOSTILE, 2.0f, 0.8f);
        level.sendParticles(ParticleTypes.CRIT, fist.x, fist.y, fist.z, 16, 0.3, 0.3, 0.3, 0.3);
        if (sword) {
            level.playSound(null, boss.getX(), boss.getY(), boss.getZ(),
                    SoundEvents.PLAYER_ATTACK_SWEEP, SoundSource.HOSTILE, 2.0f, 0.6f);
            for (int i = -4; i <= 4; i++) {
                Vec3 p = boss.position().add(0, 1.2, 0)
                        .add(dir.yRot((float) (i * 0.2)).scale(3.0));
                level.sendParticles(ParticleTypes.SWEEP_ATTACK, p.x, p.y, p.z, 1, 0, 0, 0, 0);
            }
        } else {
            level.sendParticles(ParticleTypes.EXPLOSION, fist.x, fist.y, fist.z, 1, 0, 0, 0, 0);
        }
        for (LivingEntity p : LunaHits.inCone(players, boss.position(), dir,
                COUNTER_RANGE, COUNTER_HALF_ANGLE)) {
            BlackHits.hurtAndStun(level, boss, p,
                    sword ? 2.2f : 2.2f, boss.position(), sword ? 1.9 : 1.9, STUN_TICKS);
        }
    }

    private void aura() {
        // Runs only on even stageT values, so the aura shows every other tick.
        if (stageT % 2 != 0) return;
        // Facing is taken from the yaw alone, flattened to the horizontal plane and normalized.
        // This keeps the ring level whatever the pitch.
        Vec3 face = Vec3.directionFromRotation(0, boss.getYRot())
                .multiply(1, 0, 1).normalize();
        Vec3 base = boss.position();
        // Nine directions 0.3 radians apart (±1.2) at radius 1, each at heights 0.4, 1.0 and 1.6,
        // give 27 particles per call.
        for (int i = -4; i <= 4; i++) {
            Vec3 d = face.yRot((float) (i * 0.3));
            for (int h = 0; h < 3; h++) {
                level.sendParticles(sword ? BlackFx.HOLY : BlackFx.GUARD,
                        base.x + d.x * 1.0, base.y + 0.4 + h * 0.6, base.z + d.z * 1.0,
                        1, 0, 0, 0, 0);
            }
        }
    }
}
