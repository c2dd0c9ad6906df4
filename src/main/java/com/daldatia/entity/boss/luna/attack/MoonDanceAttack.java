package com.daldatia.entity.boss.luna.attack;

import com.daldatia.entity.boss.luna.LunaAnim;
import com.daldatia.entity.boss.luna.LunaAttackState;
import com.daldatia.entity.boss.luna.LunaHits;

import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.phys.Vec3;

/**
 * MOON DANCE — special attack, unlocked from phase 5.
 *
 * Runs every attack back to back at double speed:
 * SWORD -> CROSSBOW -> AXE -> TRIDENT -> MACE, each aimed at the next player
 * in turn. Then she rises, marks a spot on the target and plunges into a
 * ground blast, after which she is left vulnerable for a while and sparks.
 */
public class MoonDanceAttack extends LunaAttack {

    /**
     * Stages run strictly in this order, once each.
     */
    private enum Stage { COMBO, PAUSE, WARN, RUSH, VULNERABLE }

    private static final LunaAttackType[] COMBO = {
            LunaAttackType.SWORD, LunaAttackType.CROSSBOW, LunaAttackType.AXE,
            LunaAttackType.TRIDENT, LunaAttackType.MACE
    };
    /**
     * Counted in sub-steps. At SPEED 2 this allows about 3 ticks of recovery per combo attack.
     */
    private static final int MAX_RECOVERY = 6;
    /** The combo attacks run with everything 2x faster. */
    private static final int SPEED = 2;
    /** Rising in place before the plunge (tick normali). */
    private static final int PAUSE = 25;
    /** Froze and aims at the target before shooting down (tick normali). */
    private static final int WARN = 19;
    private static final int RUSH = 4;
    private static final double BLAST_RADIUS = 6.0;
    /** How long she stays vulnerable after the blast (ticks). */
    public static final int VULNERABLE = 100;

    private Stage stage = Stage.COMBO;
    private int stageT;
    private int comboIndex;
    private int recoveryTicks;
    private LunaAttack sub;
    private Vec3 spot = Vec3.ZERO;

    @Override
    protected void onStart() {
        // Everything sped up: the combo runs with every animation and attack
        // accelerated.
        fx.setTimeScale(SPEED);
        startSub();
    }

    // During the combo she flies whenever the sub-attack does; afterwards until she is vulnerable.
    @Override
    public boolean isFlying() {
        if (stage == Stage.COMBO) {
            return sub != null && sub.isFlying();
        }
        // She stays airborne through PAUSE, WARN and RUSH and is grounded only while vulnerable.
        return stage != Stage.VULNERABLE;
    }

    @Override
    public LunaAttackState state() {
        return switch (stage) {
            case COMBO -> sub != null ? sub.state() : LunaAttackState.PREPARE;
            case PAUSE, WARN -> LunaAttackState.PREPARE;
            case RUSH -> LunaAttackState.EXECUTE;
            case VULNERABLE -> LunaAttackState.RECOVERY;
        };
    }

    // During the combo the current sub-attack drives the animation.
    @Override
    public LunaAnim anim() {
        return stage == Stage.COMBO ? (sub != null ? sub.anim() : null) : super.anim();
    }

    @Override
    public float animTime() {
        return stage == Stage.COMBO ? (sub != null ? sub.animTime() : 0) : super.animTime();
    }

    @Override
    public void cleanup() {
        // Cleanup also runs on abort, so it must undo the time scale, the running sub-attack and
        // the vulnerable window.
        fx.setTimeScale(1);
        if (sub != null) {
            sub.cleanup();
            sub = null;
        }
        boss.setVulnerable(0);
        super.cleanup();
    }

    @Override
    protected boolean step() {
        boss.getNavigation().stop();
        switch (stage) {
            case COMBO -> stepCombo();
            case PAUSE -> stepPause();
            case WARN -> stepWarn();
            case RUSH -> stepRush();
            case VULNERABLE -> {
                stageT++;
                // Sparks every 6 ticks. The stage ends after VULNERABLE ticks, matching the window
                // set on the boss.
                if (stageT % 6 == 0) {
                    level.sendParticles(ParticleTypes.ELECTRIC_SPARK, boss.getX(), boss.getY() + 1, boss.getZ(),
                            6, 0.5, 0.8, 0.5, 0.05);
                }
                if (stageT >= VULNERABLE) {
                    return true;
                }
            }
        }
        return false;
    }

    private void startSub() {
        // If the target is missing from the list, indexOf gives -1 and this becomes 0. Victims
        // rotate from the target through the list. With 2 players and the target at index 1, the
        // victims are 1,0,1,0,1.
        int base = Math.max(0, players.indexOf(target));
        LivingEntity victim = players.get((base + comboIndex) % players.size());
        sub = COMBO[comboIndex].create();
        sub.init(boss, level, fx, victim, players);
        // Fresh recovery count for the new sub-attack.
        recoveryTicks = 0;
    }

    // ---- Final combo ----

    private void stepCombo() {
        if (sub == null) {
            startSub();
        }
        boolean done = false;
        // Running the sub-attack twice per tick doubles its speed. It stops once done, so a
        // finished sub-attack is never run again.
        for (int i = 0; i < SPEED && !done; i++) {
            done = sub.run(players);
            // Long recoveries just get cut off; the combo cannot linger
            // like individual attacks do.
            if (!done && sub.state() == LunaAttackState.RECOVERY) {
                if (++recoveryTicks > MAX_RECOVERY) {
                    done = true;
                }
            }
        }
        if (done) {
            sub.cleanup();
            sub = null;
            if (++comboIndex < COMBO.length) {
                startSub();
            } else {
                // COMBO OVER -> it rises up and prepares the plunge.
                fx.setTimeScale(1);
                stage = Stage.PAUSE;
                stageT = 0;
                playFrom(LunaAnim.ULTIMATE_COMBO, 150, 44, 181, 48, 190, 148, 266);
                level.playSound(null, boss.getX(), boss.getY(), boss.getZ(),
                        SoundEvents.AMETHYST_BLOCK_CHIME, SoundSource.HOSTILE, 3F, 0.6F);
            }
        }
    }

    // ---- Plunge ----

    /** Glide rate as if the glide were applied twice per tick. */
    private static double speedUp(double rate) {
        // Remaining distance after two glides is (1 - rate)^2. A rate of 0.08 becomes 1 - 0.92^2 =
        // 0.1536, and 0.50 becomes 0.75.
        return 1.0 - Math.pow(1.0 - rate, SPEED);
    }

    private void stepPause() {
        // Sta fermo in aria: niente puntamento.
        stageT++;
        // Rises toward 3 blocks above the ground directly under her.
        double gy = LunaHits.groundY(level, boss.getX(), boss.getY() + 0.5, boss.getZ());
        boss.glideTo(boss.getX(), gy + 3, boss.getZ(), speedUp(0.08));
        if (stageT % 4 == 0) {
            level.sendParticles(ParticleTypes.END_ROD, boss.getX(), boss.getY() + 1, boss.getZ(),
                    2, 0.8, 1.0, 0.8, 0.005);
        }
        if (stageT >= PAUSE) {
            beginWarn();
        }
    }

    private void beginWarn() {
        stage = Stage.WARN;
        stageT = 0;
        // The plunge aims at the attack's original target, not the last combo victim.
        LivingEntity victim = target;
        spot = new Vec3(victim.getX(), LunaHits.groundY(level, victim.getX(), victim.getY() + 0.5, victim.getZ()),
                victim.getZ());
        Vec3 from = new Vec3(boss.getX(), spot.y, boss.getZ());
        // The circle lasts WARN + 4 = 23 ticks, covering WARN and RUSH until the blast. The line
        // runs from her position at ground height to the spot and lasts WARN ticks.
        fx.marker(0, spot, Vec3.ZERO, (float) BLAST_RADIUS, WARN + 4);
        fx.marker(1, from, spot.subtract(from), 3f, WARN);
        level.playSound(null, boss.getX(), boss.getY(), boss.getZ(),
                SoundEvents.BEACON_POWER_SELECT, SoundSource.HOSTILE, 3.5F, 0.5F);
    }

    private void stepWarn() {
        // She hovers and keeps facing the marked spot while the warning
        // charges up.
        stageT++;
        boss.faceToward(spot);
        boss.glideTo(boss.getX(), spot.y + 3, boss.getZ(), speedUp(0.10));
        // Charge goes from 0 to 1 over WARN, raising the particle count from 2 to 10.
        double charge = stageT / (double) WARN;
        level.sendParticles(ParticleTypes.END_ROD, boss.getX(), boss.getY() + 1, boss.getZ(),
                (int) (2 + charge * 8), 0.6, 0.9, 0.6, 0.02 + charge * 0.1);
        if (stageT >= WARN) {
            stage = Stage.RUSH;
            stageT = 0;
            level.playSound(null, boss.getX(), boss.getY(), boss.getZ(),
                    SoundEvents.BEACON_ACTIVATE, SoundSource.HOSTILE, 3.5F, 1.8F);
        }
    }

    private void stepRush() {
        stageT++;
        boss.glideTo(spot.x, spot.y + 0.3, spot.z, speedUp(0.50));
        level.sendParticles(ParticleTypes.END_ROD, boss.getX(), boss.getY() + 1, boss.getZ(),
                8, 0.3, 0.6, 0.3, 0.1);
        if (stageT >= RUSH) {
            blast();
            stage = Stage.VULNERABLE;
            stageT = 0;
            // Opens the vulnerable window after the blast.
            boss.setVulnerable(VULNERABLE);
        }
    }

    private void blast() {
        // Centered on where she actually is, which may not be the marked spot after only RUSH
        // ticks.
        Vec3 c = boss.position().add(0, 0.8, 0);
        // 1.8 times attack damage, e.g. 10 becomes 18.
        float damage = (float) boss.getAttackDamage() * 1.8F;
        LunaHits.explosion(level, boss, players, c, BLAST_RADIUS, damage, 2.8);
        LunaHits.lightBurst(level, c, BLAST_RADIUS);
        level.sendParticles(ParticleTypes.FLASH, c.x, c.y + 1.5, c.z, 4, 2, 1, 2, 0);
        level.sendParticles(ParticleTypes.END_ROD, c.x, c.y + 1, c.z, 160,
                BLAST_RADIUS * 0.4, 1.5, BLAST_RADIUS * 0.4, 0.4);
        for (int i = 0; i < 64; i++) {
            double a = Math.PI * 2 * i / 64.0;
            level.sendParticles(ParticleTypes.END_ROD, c.x + Math.cos(a) * BLAST_RADIUS,
                    c.y, c.z + Math.sin(a) * BLAST_RADIUS, 1, 0, 0.1, 0, 0.03);
        }
        level.playSound(null, c.x, c.y, c.z, SoundEvents.BEACON_DEACTIVATE,
                SoundSource.HOSTILE, 4F, 0.6F);
    }

}
