/*
 * Runs a melee attack: the approach logic in IvelMeleeAttack runs first, and once it hands over,
 * ticks are counted from the start of the attack. A fixed table of four slashes drives the timing.
 * Each slash locks its direction 10 ticks early, holds Ivel facing that way while drawing a ring
 * or cone warning and lunging, then hits and leaves damage zones. The locked yaws are stored per
 * slash index and shared between the warning, the lunge and the hit itself.
 */
package com.daldatia.entity.ivel.attack;

import com.daldatia.entity.ivel.IvelAnim;
import com.daldatia.entity.ivel.IvelFx;
import com.daldatia.entity.ivel.IvelTargets;
import com.daldatia.entity.ivel.IvelZones;

import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.UUID;

import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.phys.Vec3;

/**
 * Танец катаны — после сближения Ивель наносит четыре удара: выпад, два круговых
 * и дальний выпад. Каждый удар заранее показывает предупреждение и оставляет
 * за собой опасную зону.
 */
public class KatanaDanceAttack extends IvelMeleeAttack {
    public static final double APPROACH_WITHIN = 5.0;
    public static final int APPROACH_MAX = 40;
    public static final int TRAIL_TICKS = 70;
    public static final int WARN_TICKS = 10;

    /**
     * tick is measured from the start of the attack, spin picks a full ring instead of a cone, and
     * damage is the base before strike() adds 5% of the victim's max health.
     */
    private record Slash(int tick, boolean spin, double halfAngle, double range,
                         float damage) {
    }

    /**
     * Warnings start at ticks 22, 38, 66 and 82. Against a victim with 20 max health the last
     * slash deals 20 + 1 = 21.
     */
    private static final Slash[] SLASHES = {
            new Slash(32, false, 70, 5.5, 14.0F),
            new Slash(48, true, 180, 4.5, 14.0F),
            new Slash(76, true, 180, 4.5, 14.0F),
            new Slash(92, false, 55, 7.5, 20.0F)};

    /**
     * Both arrays are indexed in parallel with SLASHES.
     */
    private final float[] yaws = new float[SLASHES.length];
    private final boolean[] locked = new boolean[SLASHES.length];

    @Override
    protected void onBegin() {
        play(IvelAnim.KATANA_DANCE);
        level.playSound(null, boss.blockPosition(), SoundEvents.AMETHYST_BLOCK_RESONATE,
                SoundSource.HOSTILE, 1.5F, 1.0F);
    }

    @Override
    protected boolean step() {
        if (approaching(APPROACH_WITHIN, APPROACH_MAX)) {
            return false;
        }
        int t = t();

        for (int i = 0; i < SLASHES.length; i++) {
            Slash s = SLASHES[i];
            int warnStart = s.tick() - WARN_TICKS;
            // Lock the slash direction when its warning starts.
            if (t == warnStart && !locked[i]) {
                locked[i] = true;
                yaws[i] = IvelTargets.yawTo(boss.position(), target.position());
            }
            // Runs for the 10 ticks before the hit. Ivel's rotation, body and head are all forced
            // to the locked yaw so that the model, the warning and the hit line up.
            if (t >= warnStart && t < s.tick()) {
                // Hold the locked facing and show the warning.
                boss.setYRot(yaws[i]);
                boss.yBodyRot = yaws[i];
                boss.yHeadRot = yaws[i];
                // Warning particles are redrawn every third tick of the window.
                if (t % 3 == 0) {
                    Vec3 o = boss.position().add(0, 0.2, 0);
                    if (s.spin()) {
                        IvelFx.ring(level, IvelFx.WARN, o, s.range(), 28);
                    } else {
                        IvelFx.cone(level, IvelFx.WARN, o, yaws[i], s.halfAngle(), s.range());
                    }
                }
                lunge(yaws[i], i);
            }
            if (t == s.tick()) {
                slash(s, yaws[i]);
            }
        }

        // Track the target until the first warning.
        if (t < SLASHES[0].tick() - WARN_TICKS) {
            boss.faceToward(target.position());
        }
        boss.getNavigation().stop();
        return t >= IvelAnim.KATANA_DANCE.ticks();
    }

    /** Pushes the boss along the locked direction while it is farther than 3.5 blocks. */
    private void lunge(float yaw, int index) {
        // Lunges only while farther than 3.5 blocks, replacing horizontal velocity with 0.32 per
        // tick along the yaw and keeping the vertical velocity.
        if (boss.distanceTo(target) > 3.5) {
            Vec3 f = IvelTargets.forward(yaw).scale(0.32);
            boss.setDeltaMovement(f.x, boss.getDeltaMovement().y, f.z);
        }
    }

    private void slash(Slash s, float yaw) {
        Vec3 origin = boss.position().add(0, 0.1, 0);
        // Deduplicates by UUID so an entity that appears twice in the victim list is struck only
        // once per slash.
        Set<UUID> done = new HashSet<>();
        List<LivingEntity> victims = s.spin()
                ? IvelTargets.around(boss, level, origin, s.range(), 2.0)
                : IvelTargets.cone(boss, level, origin, yaw, s.halfAngle(),
                        s.range(), 2.0);
        for (LivingEntity e : victims) {
            if (done.add(e.getUUID())) {
                strike(e, s.damage());
            }
        }
        
        // Spin slashes leave a disc around Ivel; a lunge slash leaves a segment that runs the
        // slash's range along the locked yaw. Both get TRAIL_TICKS.
        if (s.spin()) {
            IvelZones.addDisc(boss, level, origin, 2.5, s.range(), TRAIL_TICKS);
            IvelFx.ring(level, IvelFx.GLINT, origin.add(0, 1.0, 0), s.range() - 0.5, 28);
            level.sendParticles(ParticleTypes.SWEEP_ATTACK, origin.x, origin.y + 1.0,
                    origin.z, 3, 1.5, 0.2, 1.5, 0.0);
        } else {
            Vec3 end = origin.add(IvelTargets.forward(yaw).scale(s.range()));
            IvelZones.addSegment(boss, level, origin, end, 1.1, 2.5, TRAIL_TICKS);
            IvelFx.line(level, IvelFx.GLINT, origin.add(0, 1.0, 0), end.add(0, 1.0, 0), 0.6);
            level.sendParticles(ParticleTypes.SWEEP_ATTACK, end.x, end.y + 1.0, end.z,
                    1, 0.0, 0.0, 0.0, 0.0);
        }
        level.playSound(null, boss.blockPosition(), SoundEvents.PLAYER_ATTACK_SWEEP,
                SoundSource.HOSTILE, 1.6F, s.spin() ? 0.7F : 0.9F);
    }
}
