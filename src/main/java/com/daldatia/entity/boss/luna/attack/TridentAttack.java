/*
 * Throws three lightning tridents, one every THROW_GAP from FIRST_THROW. Each lands at the ground
 * under a player chosen in turn, starting from the target. throwAt launches the projectile effect
 * and queues a Stuck entry. The loop in step shows a countdown marker when an entry lands, then
 * calls strike at its strike time and drops it. The queue and the strikes counter set the state:
 * EXECUTE while throws or strikes are pending, RECOVERY once all three have struck.
 */
package com.daldatia.entity.boss.luna.attack;

import com.daldatia.entity.boss.luna.LunaAnim;
import com.daldatia.entity.boss.luna.LunaAttackState;
import com.daldatia.entity.boss.luna.LunaHits;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LightningBolt;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.phys.Vec3;

/**
 * Tres tridentes de rayo, lanzados por turnos a los jugadores. Donde se
 * clava cada uno aparece un aviso con cuenta atrás y luego cae el rayo.
 */
public class TridentAttack extends LunaAttack {

    private static final int FIRST_THROW = 24;
    private static final int THROW_GAP = 16;
    /**
     * Throws happen at t 24, 40 and 56, land at 30, 46 and 62, and strike at 64, 80 and 96, all
     * before END = 120.
     */
    private static final int THROWS = 3;
    private static final int FLIGHT = 6;
    private static final int STRIKE_DELAY = 34;
    private static final double RADIUS = 4.5;
    private static final int END = 120;

    /**
     * A pending impact: its fixed ground spot, its landing and strike times, and whether its
     * landing warning has already run.
     */
    private static final class Stuck {
        final Vec3 pos;
        final int landAt;
        final int strikeAt;
        boolean landed;

        Stuck(Vec3 pos, int landAt, int strikeAt) {
            this.pos = pos;
            this.landAt = landAt;
            this.strikeAt = strikeAt;
        }
    }

    private final List<Stuck> stuck = new ArrayList<>();
    private int strikes;

    @Override
    protected void onStart() {
        play(LunaAnim.TRIDENT_TRIPLE_THROW,
                12, 2,
                FIRST_THROW, 13,
                FIRST_THROW + THROW_GAP, 29.5F,
                FIRST_THROW + THROW_GAP * 2, 45.5F);
        level.playSound(null, boss.getX(), boss.getY(), boss.getZ(), SoundEvents.ILLUSIONER_CAST_SPELL, SoundSource.HOSTILE, 2.0F, 0.8F);
    }

    @Override
    protected boolean step() {
        boss.getNavigation().stop();

        if (t < FIRST_THROW) {
            setState(LunaAttackState.PREPARE);
            faceTarget();
            if (t % 3 == 0) {
                level.sendParticles(ParticleTypes.ELECTRIC_SPARK, boss.getX(), boss.getY() + 1.8, boss.getZ(), 6, 0.4, 0.5, 0.4, 0.1);
            }
        }

        for (int i = 0; i < THROWS; i++) {
            if (t == FIRST_THROW + THROW_GAP * i) {
                throwAt(i);
            }
        }

        // The Iterator lets struck entries be removed mid-loop without a
        // ConcurrentModificationException.
        Iterator<Stuck> it = stuck.iterator();
        while (it.hasNext()) {
            Stuck s = it.next();
            if (!s.landed && t >= s.landAt) {
                s.landed = true;
                // The countdown length is strikeAt - t, which is 34 when landing is handled on
                // landAt itself.
                fx.marker(0, s.pos, Vec3.ZERO, (float) RADIUS, s.strikeAt - t);
                level.playSound(null, s.pos.x, s.pos.y, s.pos.z, SoundEvents.AMETHYST_BLOCK_RESONATE, SoundSource.HOSTILE, 2.5F, 0.9F);
            }
            if (s.landed && t < s.strikeAt) {
                if (t % 2 == 0) {
                    level.sendParticles(ParticleTypes.ELECTRIC_SPARK, s.pos.x, s.pos.y + 1.2, s.pos.z, 4, 0.2, 1.0, 0.2, 0.05);
                }
            } else if (s.landed && t == s.strikeAt) {
                strike(s.pos);
                strikes++;
                it.remove();
            }
        }

        if (t >= FIRST_THROW && (!stuck.isEmpty() || strikes < THROWS)) {
            setState(LunaAttackState.EXECUTE);
        }
        // This runs after the EXECUTE rule, so RECOVERY wins once all three strikes are done.
        if (strikes >= THROWS) {
            setState(LunaAttackState.RECOVERY);
        }

        return t >= END;
    }

    private void throwAt(int index) {
        // Victims rotate from the target's index. floorMod keeps the index in range even if
        // indexOf returns -1; with two players, throw 0 then goes to player 1.
        int base = players.indexOf(target);
        LivingEntity victim = players.get(Math.floorMod(base + index, players.size()));
        Vec3 spot = new Vec3(victim.getX(), LunaHits.groundY(level, victim.getX(), victim.getY() + 0.5, victim.getZ()), victim.getZ());
        Vec3 origin = boss.position().add(0, 1.6, 0);
        boss.faceToward(spot);
        // The velocity covers the gap to 0.6 above the spot in FLIGHT steps. The spot is fixed at
        // throw time, so players can leave it before the strike.
        Vec3 vel = spot.add(0, 0.6, 0).subtract(origin).scale(1.0 / FLIGHT);
        fx.spawn(origin, vel, FLIGHT, 0.35F, 6.0F, 0);
        level.playSound(null, boss.getX(), boss.getY(), boss.getZ(), SoundEvents.CROSSBOW_SHOOT, SoundSource.HOSTILE, 2.5F, 0.9F);
        stuck.add(new Stuck(spot, t + FLIGHT, t + FLIGHT + STRIKE_DELAY));
    }

    private void strike(Vec3 pos) {
        LightningBolt bolt = EntityType.LIGHTNING_BOLT.create(level);
        if (bolt != null) {
            bolt.moveTo(pos.x, pos.y, pos.z);
            // The bolt is visual only. Damage comes from the inCircle check below, which runs even
            // if create returns null.
            bolt.setVisualOnly(true);
            level.addFreshEntity(bolt);
        }
        LunaHits.lightBurst(level, pos.add(0, 0.5, 0), 2.5);
        float damage = (float) boss.getAttackDamage();
        for (LivingEntity p : LunaHits.inCircle(players, pos, RADIUS, 3.5)) {
            LunaHits.hurt(level, boss, p, damage, pos, 1.3);
        }
    }
}
