/*
 * Runs a one-shot counter. onStart enters the guard stage, onBossHurt switches to the strike stage
 * on the first qualifying hit, and step drives whichever stage is active. The guard ends on the
 * absolute tick GUARD_TICKS, while strike timing is measured from stageStart, the tick the counter
 * began. During the strike he tracks the attacker briefly, then rake hits whoever lies in the cone
 * along the last recorded facing.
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
import net.minecraft.tags.DamageTypeTags;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.phys.Vec3;

/**
 * A guard stance answering melee. If a living attacker hits him while he
 * guards, the hit is blocked and he lunges at the attacker with a two-hit
 * rake. The counter triggers at most once per attack.
 */
public class CounterAttack extends FotifoAttack {
    /** Length of the guard stance (ticks). */
    public static final int GUARD_TICKS = 50;
    /** Farthest gap from which he lunges at the attacker. */
    public static final double COUNTER_REACH = 9.0;
    /** Lunge speed onto the attacker (blocks/tick). */
    public static final double LUNGE_SPEED = 1.1;
    /** Rake reach. */
    public static final double STRIKE_RANGE = 3.6;
    /** Rake cone half-angle (degrees). */
    public static final double STRIKE_HALF_ANGLE = 65.0;
    /** Rake damage multiplier. */
    public static final float STRIKE_DAMAGE_MULTIPLIER = 0.9F;
    /** Rake hit ticks. */
    public static final int[] STRIKE_TICKS = {6, 12};
    /** End of the rake clip. */
    public static final int END_TICK = FotifoAnim.COUNTER_STRIKE.ticks();

    private enum Stage { GUARD, STRIKE }

    /**
     * Only onBossHurt moves the stage to STRIKE and nothing moves it back, so a hit landing during
     * the strike is not countered.
     */
    private Stage stage = Stage.GUARD;
    private int stageStart;
    private LivingEntity attacker;
    private Vec3 forward = Vec3.ZERO;
    private boolean used;

    /**
     * Flat weight inside a 14-block gap and zero beyond it; a 10-block gap gives 2.5, a 15-block
     * gap gives 0.
     */
    public static float weight(FotifoEntity boss, LivingEntity target) {
        double gap = FotifoTargets.horizontalGap(boss, target);
        return gap <= 14.0 ? 2.5F : 0.0F;
    }

    @Override
    protected void onStart() {
        play(FotifoAnim.COUNTER_GUARD);
        level.playSound(null, boss.getX(), boss.getY(), boss.getZ(), SoundEvents.PHANTOM_FLAP,
                SoundSource.HOSTILE, 1.8F, 0.6F);
    }

    @Override
    public boolean onBossHurt(DamageSource source, float amount) {
        // Hits tagged to bypass invulnerability are never answered. Hits outside the guard stage
        // or from a dead or non-living source return false.
        if (stage == Stage.GUARD
                && !source.is(DamageTypeTags.BYPASSES_INVULNERABILITY)) {
            if (source.getEntity() instanceof LivingEntity who
                    && who.isAlive() && !used) {
                used = true;
                attacker = who;
                stage = Stage.STRIKE;
                stageStart = tick();
                play(FotifoAnim.COUNTER_STRIKE);
                level.playSound(null, boss.getX(), boss.getY(), boss.getZ(), SoundEvents.SHIELD_BLOCK,
                        SoundSource.HOSTILE, 1.8F, 0.8F);
                level.sendParticles(ParticleTypes.CRIT,
                        boss.getX(), boss.getY() + 1.2, boss.getZ(), 12, 0.4, 0.5, 0.4, 0.3);
                // Only the call that starts the counter returns true.
                return true;
            }
            return false;
        }
        return false;
    }

    @Override
    protected boolean step() {
        boss.getNavigation().stop();
        if (stage == Stage.GUARD) {
            if (target != null) {
                boss.faceToward(target.position());
            }
            return tick() >= GUARD_TICKS;
        }

        // Ticks since the counter began; if it started at guard tick 20, the rakes land at ticks
        // 26 and 32.
        int s = tick() - stageStart;
        LivingEntity who = attacker;
        // Tracking stops after the first rake tick, so forward freezes and the second rake swings
        // along the same line even if the attacker moves. If the attacker is already gone, forward
        // keeps its previous value.
        if (who != null && who.isAlive() && s <= STRIKE_TICKS[0]) {
            boss.faceToward(who.position());
            // He lunges only when the gap is above 1.6 and at most COUNTER_REACH. The current
            // vertical speed is kept, so only horizontal motion is replaced.
            if (FotifoTargets.horizontalGap(boss, who) > 1.6
                    && FotifoTargets.horizontalGap(boss, who) <= COUNTER_REACH) {
                Vec3 dir = FotifoTargets.horizontal(boss.getYRot());
                boss.setDeltaMovement(dir.x * LUNGE_SPEED, boss.getDeltaMovement().y, dir.z * LUNGE_SPEED);
            }
            forward = FotifoTargets.horizontal(boss.getYRot());
        }
        for (int hitTick : STRIKE_TICKS) {
            if (s == hitTick) {
                rake();
            }
        }
        return s >= END_TICK;
    }

    private void rake() {
        Vec3 c = boss.position().add(forward.scale(1.5)).add(0.0, 1.0, 0.0);
        level.sendParticles(ParticleTypes.SWEEP_ATTACK,
                c.x, c.y, c.z, 2, 0.4, 0.2, 0.4, 0.0);
        level.playSound(null, c.x, c.y, c.z, SoundEvents.PLAYER_ATTACK_SWEEP,
                SoundSource.HOSTILE, 1.5F, 0.8F);

        // Candidates are gathered one block past the rake reach. They are then narrowed by the
        // 3.6-block, 65-degree cone with 2.5 blocks of height tolerance, and by line of sight.
        for (LivingEntity v : FotifoTargets.victims(boss, level, STRIKE_RANGE + 1.0)) {
            if (!FotifoTargets.inCone(boss, forward, v, STRIKE_RANGE, STRIKE_HALF_ANGLE, 2.5)
                    || !FotifoTargets.canSee(boss, v)) {
                continue;
            }
            // Only a hit that FotifoDamage reports as HIT also shoves the victim along the rake
            // direction.
            if (FotifoDamage.hit(boss, v, STRIKE_DAMAGE_MULTIPLIER) == FotifoDamage.Result.HIT) {
                FotifoTargets.launchAlong(v, forward, 0.4, 0.2);
            }
        }
    }
}
