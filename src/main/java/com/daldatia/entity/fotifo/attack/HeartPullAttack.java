package com.daldatia.entity.fotifo.attack;

import com.daldatia.effect.FearEffect;
import com.daldatia.entity.FotifoEntity;
import com.daldatia.entity.fotifo.FotifoAnim;
import com.daldatia.entity.fotifo.FotifoAttack;
import com.daldatia.entity.fotifo.FotifoDamage;
import com.daldatia.entity.fotifo.FotifoTargets;

import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.entity.LivingEntity;

/**
 * deep shockwave pulses on the Warden's heartbeat: each stomp launches,
 * heavily damages and frightens everything the boss can see in range
 */
public class HeartPullAttack extends FotifoAttack {

    /** ticks into the animation at which each heart stomp pulses outward */
    public static final int[] WAVE_TICKS = {56, 72, 89};
    /** the stomp telegraphs before it pulses, so it can be stepped away from */
    public static final int WAVE_TELEGRAPH_TICKS = 12;
    public static final double RADIUS = 16.0d;
    public static final float DAMAGE_MULTIPLIER = 1.5f;
    public static final int FEAR_TICKS = 200;
    public static final double KNOCKBACK = 0.7d;

    /** the attack lasts the whole animation */
    public static final int END_TICK = FotifoAnim.ULTIMATE_PHASE2.ticks();

    /**
     * set only when onStart claims the ultimate slot; a refused start leaves it false, so step
     * ends at once and cleanup leaves the flag alone
     */
    private boolean started;

    /** only while no ultimate is running and the target is within 14 blocks */
    public static float weight(FotifoEntity boss, LivingEntity target) {
        // never chosen while any ultimate is running, since onStart would refuse to begin
        if (boss.isUltimateRunning()) return 0f;
        double gap = FotifoTargets.horizontalGap(boss, target);
        return gap <= 14.0d ? 3.0f : 0f;
    }

    @Override
    protected void onStart() {
        // another ultimate already holds the flag: nothing plays, and started stays false
        if (boss.isUltimateRunning()) return;
        started = true;
        boss.setUltimateRunning(true);
        play(FotifoAnim.ULTIMATE_PHASE2);
        boss.faceToward(target.position());
        // one deep heartbeat to open the rhythm
        level.playSound(null, boss.getX(), boss.getY(), boss.getZ(),
                SoundEvents.WARDEN_HEARTBEAT, SoundSource.HOSTILE, 3.0f, 0.6f);
    }

    @Override
    protected boolean keepsGoingWithoutTarget() {
        return false;
    }

    @Override
    protected boolean step() {
        // a refused start finishes on its first step
        if (!started) return true;
        boss.getNavigation().stop();
        // horizontal motion is zeroed but vertical kept, so the boss still falls while rooted
        boss.setDeltaMovement(0, boss.getDeltaMovement().y, 0);
        int t = tick();
        double x = boss.getX(), y = boss.getY(), z = boss.getZ();

        // telegraph windows are 44-55, 60-71 and 77-88, so no two rings ever overlap
        for (int i = 0; i < WAVE_TICKS.length; i++) {
            int wave = WAVE_TICKS[i];
            // telegraph the stomp: a ring of hearts mushrooms out before it lands
            if (t >= wave - WAVE_TELEGRAPH_TICKS && t < wave) {
                // the ring grows from 0 toward RADIUS, e.g. tick 50 before the wave at 56 gives 16
                // * 6 / 12 = 8 blocks, peaking at 14.67 one tick before the stomp
                double way = RADIUS * (t - (wave - WAVE_TELEGRAPH_TICKS)) / WAVE_TELEGRAPH_TICKS;
                int ring = 28;
                for (int r = 0; r < ring; r++) {
                    double a = 2.0d * Math.PI * r / ring;
                    level.sendParticles(ParticleTypes.DAMAGE_INDICATOR,
                            x + Math.cos(a) * way, y + 0.3d, z + Math.sin(a) * way,
                            1, 0, 0, 0, 0);
                }
            }
            if (t == wave) wave(); // exactly one tick per wave
        }
        return t >= END_TICK;
    }

    /** a single heartbeat stomp: knockback + heavy damage + fear in range */
    private void wave() {
        double x = boss.getX(), y = boss.getY(), z = boss.getZ();
        level.playSound(null, x, y, z, SoundEvents.WARDEN_SONIC_BOOM,
                SoundSource.HOSTILE, 3.0f, 0.7f);
        level.playSound(null, x, y, z, SoundEvents.WARDEN_HEARTBEAT,
                SoundSource.HOSTILE, 3.0f, 0.5f);
        level.sendParticles(ParticleTypes.SONIC_BOOM, x, y + 1.2d, z, 1, 0, 0, 0, 0);
        for (LivingEntity victim : FotifoTargets.victims(boss, level, RADIUS)) {
            // trims the search to a cylinder: 16 blocks out and 8 up or down
            if (FotifoTargets.horizontalGap(boss, victim) > RADIUS) continue;
            if (Math.abs(victim.getY() - y) > 8.0d) continue;
            // only what the boss can see is hit
            if (!FotifoTargets.canSee(boss, victim)) continue;
            // knockback and fear follow only a HIT result; any other result spares the victim both
            if (FotifoDamage.hit(boss, victim, DAMAGE_MULTIPLIER) != FotifoDamage.Result.HIT) continue;
            // pushed away from the boss's position, so victims scatter outward
            FotifoTargets.launch(victim, boss.position(), KNOCKBACK, 0.25d);
            FearEffect.apply(victim, FEAR_TICKS);
        }
    }

    @Override
    protected void cleanup() {
        // clears the flag only if this attack set it, never another ultimate's
        if (started) boss.setUltimateRunning(false);
    }
}
