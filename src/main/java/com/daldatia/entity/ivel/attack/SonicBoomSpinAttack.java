/*
 * A rotating beam attack. The beam starts 1.6 blocks above the boss and follows the target until
 * LOCK_TICK. A warning line is shown from WARN_START, and between SPIN_START and SPIN_END the beam
 * sweeps a full circle from the locked yaw along an eased keyframe curve. Each tick the beam is
 * cut short at the first solid block, and entities inside it take damage and knockback. The
 * lastHit map enforces a per-victim cooldown.
 */
package com.daldatia.entity.ivel.attack;

import com.daldatia.entity.ivel.IvelAnim;
import com.daldatia.entity.ivel.IvelAttack;
import com.daldatia.entity.ivel.IvelDamage;
import com.daldatia.entity.ivel.IvelFx;
import com.daldatia.entity.ivel.IvelTargets;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.level.ClipContext;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.HitResult;
import net.minecraft.world.phys.Vec3;

public class SonicBoomSpinAttack extends IvelAttack {
    // Warning line from WARN_START, aim locks at LOCK_TICK, beam sweeps from SPIN_START to SPIN_END.
    public static final int WARN_START = 8;
    public static final int LOCK_TICK = 20;
    public static final int SPIN_START = 28;
    public static final int SPIN_END = 104;
    public static final double BEAM_LENGTH = 26.0;
    public static final double HALF_WIDTH = 1.2;
    public static final float DAMAGE = 38.0f;
    /**
     * With a 40-tick gap over the 77 sweep ticks, one victim can be hit at most twice, for example
     * at ticks 28 and 68.
     */
    public static final int MIN_REHIT = 40; // per victim, ticks

    // Keyframes {tick, degrees} of the sweep angle, interpolated linearly between entries.
    private static final int[][] ANGLE_TABLE = {
        { 28,   1}, { 32,   8}, { 36,  19}, { 40,  33}, { 44,  51},
        { 48,  72}, { 52,  95}, { 56, 120}, { 60, 146}, { 64, 173},
        { 68, 200}, { 72, 227}, { 76, 252}, { 80, 277}, { 84, 299},
        { 88, 318}, { 92, 335}, { 96, 347}, {100, 356}, {104, 360},
    };

    private float baseYaw;
    private final Map<UUID, Integer> lastHit = new HashMap<>();

    @Override
    protected void onStart() {
        play(IvelAnim.SONIC_BOOM_SPIN);
        baseYaw = IvelTargets.yawTo(boss.position(), target.position());
        level.playSound(null, boss.blockPosition(), SoundEvents.AMETHYST_BLOCK_RESONATE, SoundSource.HOSTILE, 2f, 0.5f);
    }

    /**
     * At or before tick 28 the result is 0. Between keyframes it interpolates as floats: at t=30
     * the result is 1 + (8-1)*2/4 = 4.5. After tick 104 the result is 360.
     */
    static float angleAt(int t) {
        if (t <= ANGLE_TABLE[0][0]) return 0f;
        for (int i = 1; i < ANGLE_TABLE.length; i++) {
            if (t <= ANGLE_TABLE[i][0]) {
                int t0 = ANGLE_TABLE[i - 1][0];
                float a0 = ANGLE_TABLE[i - 1][1], a1 = ANGLE_TABLE[i][1];
                return a0 + (a1 - a0) * (t - t0) / (ANGLE_TABLE[i][0] - t0);
            }
        }
        return 360f;
    }

    private Vec3 origin() {
        return boss.position().add(0, 1.6, 0);
    }

    private double length(Vec3 from, Vec3 dir) {
        BlockHitResult clip = level.clip(new ClipContext(from, from.add(dir.scale(BEAM_LENGTH)),
            ClipContext.Block.COLLIDER, ClipContext.Fluid.NONE, boss));
        // A block hit shortens the beam to the impact point, but never below 1 block. A miss uses
        // the full 26 blocks.
        return clip.getType() == HitResult.Type.BLOCK ? Math.max(1.0, clip.getLocation().distanceTo(from)) : BEAM_LENGTH;
    }

    @Override
    protected boolean step() {
        int t = tick();
        boss.getNavigation().stop();

        // Before the lock the base yaw follows the target. After it, only the table's offset turns
        // the boss.
        if (t < LOCK_TICK) baseYaw = IvelTargets.yawTo(boss.position(), target.position());
        float yaw = baseYaw + angleAt(t);
        boss.setYRot(yaw); boss.yBodyRot = yaw; boss.yHeadRot = yaw;

        Vec3 from = origin();
        Vec3 dir = IvelTargets.forward(yaw);

        // The warning redraws every 3 ticks before the lock and every tick after it, and it
        // narrows from 1.6 to 0.8 once the aim is locked.
        if (t >= WARN_START && t < SPIN_START && t % (t >= LOCK_TICK ? 1 : 3) == 0) {
            double len = length(from, dir);
            IvelFx.line(level, IvelFx.WARN, from.add(0, -0.5, 0),
                from.add(dir.scale(len)).add(0, -0.5, 0), t >= LOCK_TICK ? 0.8 : 1.6);
        }
        if (t == SPIN_START)
            level.playSound(null, boss.blockPosition(), SoundEvents.DRAGON_FIREBALL_EXPLODE, SoundSource.HOSTILE, 3f, 0.5f);

        if (t >= SPIN_START && t <= SPIN_END) sweep(t, from, dir);
        return t >= IvelAnim.SONIC_BOOM_SPIN.ticks();
    }

    private void sweep(int t, Vec3 from, Vec3 dir) {
        double len = length(from, dir);
        IvelFx.line(level, IvelFx.GLINT, from.add(0, -0.3, 0),
            from.add(dir.scale(len)).add(0, -0.3, 0), 0.7);
        if (t % 2 == 0) {
            // A sonic boom particle every 3 blocks along the clipped beam, starting 2 blocks out.
            for (double d = 2.0; d <= len; d += 3.0) {
                Vec3 p = from.add(dir.scale(d));
                level.sendParticles(ParticleTypes.SONIC_BOOM, p.x, p.y, p.z, 1, 0.0, 0.0, 0.0, 0.0);
            }
        }
        if (t % 6 == 0)
            level.playSound(null, boss.blockPosition(), SoundEvents.ANVIL_LAND, SoundSource.HOSTILE, 1.5f, 0.5f);

        Vec3 end = from.add(dir.scale(len));
        for (LivingEntity e : IvelTargets.segment(boss, level, from, end, HALF_WIDTH,
                from.y - 2.1, from.y + 1.2)) {
            Integer last = lastHit.get(e.getUUID());
            if (last != null && t - last < MIN_REHIT) continue;
            lastHit.put(e.getUUID(), t);
            // Damage grows with the victim's maximum health. For example, a victim with 200 max
            // health takes 38 + 10 = 48.
            float amount = DAMAGE + (float) (e.getMaxHealth() * 0.05);
            e.invulnerableTime = 0;
            IvelDamage.hit(e, level.damageSources().explosion(boss, boss), amount);
            IvelTargets.knock(e, dir, 0.8, 0.35);
        }
    }

    @Override
    protected void cleanup() {
        // Clears the cooldown map so the next use starts fresh.
        lastHit.clear();
    }
}
