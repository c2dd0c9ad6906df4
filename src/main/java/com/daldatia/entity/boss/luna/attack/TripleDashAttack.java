/*
 * Three dashes, each a CYCLE of WARN, RUN and GAP steps read from t % CYCLE. In each cycle the
 * boss tracks the target, then locks its direction and shows a line warning. It then covers the
 * dash length in RUN equal moves, damaging players along each move, and pauses. After all three
 * cycles it stays in RECOVERY until END, and isFlying returns true only during the cycles.
 */
package com.daldatia.entity.boss.luna.attack;

import com.daldatia.entity.boss.luna.LunaAnim;
import com.daldatia.entity.boss.luna.LunaAttackState;
import com.daldatia.entity.boss.luna.LunaHits;

import java.util.HashSet;
import java.util.Set;
import java.util.UUID;

import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.MoverType;
import net.minecraft.world.phys.Vec3;

/**
 * Estocada triple: tres embestidas seguidas, cada una apuntada de nuevo
 * al objetivo y con su propio aviso.
 */
public class TripleDashAttack extends LunaAttack {

    private static final int DASHES = 3;
    private static final int WARN = 18;
    private static final int RUN = 5;
    private static final int GAP = 8;
    private static final int CYCLE = WARN + RUN + GAP;
    private static final double LENGTH = 17.0;
    /**
     * CYCLE = 31, so the cycles cover t 0 to 92 and END is 131.
     */
    private static final int END = DASHES * CYCLE + 38;

    private Vec3 dir = new Vec3(0, 0, 1);
    private final Set<UUID> hit = new HashSet<>();

    @Override
    protected void onStart() {
        play(LunaAnim.LIGHT_DASH, WARN, 13, WARN + RUN, 25, WARN + CYCLE, 30, WARN + CYCLE + RUN, 42, WARN + CYCLE * 2, 47, WARN + CYCLE * 2 + RUN, 59);
    }

    @Override
    public boolean isFlying() {
        return t < DASHES * CYCLE;
    }

    @Override
    protected boolean step() {
        boss.getNavigation().stop();

        if (t >= DASHES * CYCLE) {
            setState(LunaAttackState.RECOVERY);
            return t >= END;
        }

        int c = t % CYCLE;
        if (c < WARN) {
            setState(LunaAttackState.PREPARE);
            // Sigue al objetivo casi hasta el último momento, luego se fija.
            if (c <= WARN - 8) {
                dir = horizontalDirTo(target.position());
                faceTarget();
            }
            if (c == 0) {
                // Clearing the set at the start of each cycle lets every dash hit each player
                // once.
                hit.clear();
                level.playSound(null, boss.getX(), boss.getY(), boss.getZ(), SoundEvents.AMETHYST_BLOCK_RESONATE, SoundSource.HOSTILE, 2.0F, 0.9F);
            }
            if (c == WARN - 8) {
                fx.marker(1, boss.position(), dir.scale(LENGTH), 1.8F, WARN - c);
            }
        } else if (c < WARN + RUN) {
            setState(LunaAttackState.EXECUTE);
            if (c == WARN) {
                level.playSound(null, boss.getX(), boss.getY(), boss.getZ(), SoundEvents.PLAYER_ATTACK_SWEEP, SoundSource.HOSTILE, 2.5F, 0.6F);
            }
            Vec3 from = boss.position();
            // Each of the 5 run steps moves 17 / 5 = 3.4 blocks. The hit line runs from the old
            // position to the new one, so the whole distance travelled is checked.
            boss.move(MoverType.SELF, dir.scale(LENGTH / RUN));
            Vec3 to = boss.position();
            level.sendParticles(ParticleTypes.END_ROD, to.x, to.y + 1.0, to.z, 10, 0.3, 0.8, 0.3, 0.05);
            float damage = (float) boss.getAttackDamage() * 0.75F;
            for (LivingEntity p : LunaHits.inLine(players, from, to, 1.0, 2.2)) {
                if (hit.add(p.getUUID())) {
                    LunaHits.hurt(level, boss, p, damage, from, 1.6);
                }
            }
            // Leaves the boss with no velocity after each run step.
            boss.setDeltaMovement(Vec3.ZERO);
        } else {
            setState(LunaAttackState.RECOVERY);
        }

        // Never finishes here; completion is reported only from the branch after the last cycle.
        return false;
    }
}
