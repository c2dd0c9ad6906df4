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
 * The crash shockwave: a telegraphed ring marks the radius, then he slams the
 * ground. Everyone within the ring and near his height is damaged, knocked
 * away from him and frightened.
 */
public class FallShockwaveAttack extends FotifoAttack {
    /** Tick the slam hits the ground. */
    public static final int IMPACT_TICK = 14;
    /** Shockwave radius. */
    public static final double RADIUS = 7.5;
    /** Maximum height a victim may stand above him. */
    public static final double MAX_DY = 1.6;
    /** Damage multiplier. */
    public static final float DAMAGE_MULTIPLIER = 1.2F;
    /** Knockback away from the crash. */
    public static final double KNOCKBACK = 1.3;
    /** Vertical bounce. */
    public static final double KNOCKBACK_UP = 0.45;
    /** Fear duration (ticks). */
    public static final int FEAR_TICKS = 160;
    /** End of the shockwave clip. */
    public static final int END_TICK = FotifoAnim.CRASH_SHOCKWAVE_PHASE2.ticks();

    public static float weight(FotifoEntity boss, LivingEntity target) {
        double gap = FotifoTargets.horizontalGap(boss, target);
        return gap <= 6.0 ? 4.0F : 0.0F; // he only crashes down close in
    }

    @Override
    protected void onStart() {
        play(FotifoAnim.CRASH_SHOCKWAVE_PHASE2);
        boss.faceToward(target.position());
    }

    @Override
    protected boolean step() {
        boss.getNavigation().stop();
        boss.setDeltaMovement(0.0, boss.getDeltaMovement().y, 0.0); // no horizontal drift
        int t = tick();
        double x = boss.getX();
        double y = boss.getY();
        double z = boss.getZ();

        if (t < IMPACT_TICK) {
            // Warning ring of crits at the shockwave radius.
            if (t % 3 == 0) {
                for (int i = 0; i < 20; i++) {
                    double a = 2 * Math.PI * i / 20.0;
                    level.sendParticles(ParticleTypes.CRIT, x + Math.cos(a) * RADIUS, y + 0.1,
                            z + Math.sin(a) * RADIUS, 1, 0.0, 0.0, 0.0, 0.0);
                }
            }
        } else if (t == IMPACT_TICK) {
            level.playSound(null, x, y, z, SoundEvents.ANVIL_LAND, SoundSource.HOSTILE, 3.0F, 0.5F);
            level.playSound(null, x, y, z, SoundEvents.ENDER_DRAGON_FLAP, SoundSource.HOSTILE, 3.0F, 0.6F);
            // A low, wide explosion puff at the impact.
            level.sendParticles(ParticleTypes.EXPLOSION, x, y + 0.3, z, 3, 1.0, 0.1, 1.0, 0.0);
            // Concentric rings of cloud particles out to the radius.
            for (int ring = 1; ring <= 4; ring++) {
                // Rings sit at 1.875, 3.75, 5.625 and 7.5 blocks with 16, 22, 28 and 34 particles.
                double r = RADIUS * ring / 4.0;
                int n = 10 + ring * 6;
                for (int i = 0; i < n; i++) {
                    double a = 2 * Math.PI * i / n;
                    level.sendParticles(ParticleTypes.CLOUD, x + Math.cos(a) * r, y + 0.2,
                            z + Math.sin(a) * r, 1, 0.1, 0.05, 0.1, 0.02);
                }
            }

            // The query is one block wider. The check below enforces the exact radius and height
            // window.
            for (LivingEntity v : FotifoTargets.victims(boss, level, RADIUS + 1.0)) {
                double dy = v.getY() - y;
                // Victims count from 3 blocks below to 1.6 above him. Anyone higher, such as
                // mid-jump, escapes.
                if (FotifoTargets.horizontalGap(boss, v) > RADIUS || dy > MAX_DY || dy < -3.0) {
                    continue;
                }
                // Knockback and fear apply only to victims the hit actually damaged.
                if (FotifoDamage.hit(boss, v, DAMAGE_MULTIPLIER) == FotifoDamage.Result.HIT) {
                    // Pushed away from his centre. Anyone standing right on him is sent toward +Z.
                    FotifoTargets.launch(v, boss.position(), KNOCKBACK, KNOCKBACK_UP);
                    FearEffect.apply(v, FEAR_TICKS);
                }
            }
        }
        return t >= END_TICK;
    }
}
