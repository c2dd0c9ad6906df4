/*
 * Picks the boss's next pattern in its third phase from sixteen instances built once and
 * registered with MirrorBrain. It adds the illusion attacks and Frenzy to the phase-two attacks
 * and swaps the summons for the Empress and Sylvaneth. choose takes a ready summon first, choosing
 * uniformly among them. Otherwise it builds a weighted Picker whose weights fall into three
 * distance bands: within 14 blocks, from 14 to 28, and beyond 28. Frenzy is put on cooldown while
 * the brain is constructed, and the gap between patterns comes from config.
 */
package com.daldatia.entity.mirror.pattern;

import com.daldatia.config.DecayConfig;
import com.daldatia.entity.mirror.MirrorOfRancorEntity;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.player.Player;

/**
 * Phase 3 decision maker. Everything Phase 2 had, plus the illusion attacks
 * and Frenzy. A ready summon is always taken first; otherwise the weighted
 * table picks an attack, with weights shifted by whether the target is far away.
 */
public class MirrorPhase3Brain extends MirrorBrain {

    private final MirrorGuardSlashPattern guard;
    private final MirrorMeteorPattern meteor;
    private final MirrorFlambePattern flambe;
    private final MirrorFartJumpPattern fart;
    private final MirrorBoulderPattern boulder;
    private final MirrorBlastDashPattern blastDash;
    private final MirrorFireballPattern fireball;
    private final MirrorWitherLaserPattern witherLaser;
    private final MirrorMoonLaserPattern moonLaser;
    private final MirrorDecayThornPattern decay;
    private final MirrorFotifoScreamPattern fotifo;
    private final MirrorQilinCleavePattern qilin;
    private final MirrorIvelSplashPattern ivel;
    private final MirrorFrenzyPattern frenzy;
    private final MirrorEmpressSummonPattern empress;
    private final MirrorSylvanethSummonPattern sylvaneth;

    public MirrorPhase3Brain() {
        this(new MirrorGuardSlashPattern(),
                new MirrorMeteorPattern(), new MirrorFlambePattern(), new MirrorFartJumpPattern(),
                new MirrorBoulderPattern(), new MirrorBlastDashPattern(),
                new MirrorFireballPattern(), new MirrorWitherLaserPattern(), new MirrorMoonLaserPattern(),
                new MirrorDecayThornPattern(), new MirrorFotifoScreamPattern(),
                new MirrorQilinCleavePattern(), new MirrorIvelSplashPattern(), new MirrorFrenzyPattern(),
                new MirrorEmpressSummonPattern(), new MirrorSylvanethSummonPattern());
    }

    /**
     * Takes the instances as parameters because fields cannot be set before super(...). The same
     * objects therefore sit in the base list and in the fields that choose reads, so readiness
     * checks and weights refer to one shared state.
     */
    private MirrorPhase3Brain(MirrorGuardSlashPattern guard,
                              MirrorMeteorPattern meteor, MirrorFlambePattern flambe,
                              MirrorFartJumpPattern fart, MirrorBoulderPattern boulder,
                              MirrorBlastDashPattern blastDash, MirrorFireballPattern fireball,
                              MirrorWitherLaserPattern witherLaser, MirrorMoonLaserPattern moonLaser,
                              MirrorDecayThornPattern decay, MirrorFotifoScreamPattern fotifo,
                              MirrorQilinCleavePattern qilin, MirrorIvelSplashPattern ivel,
                              MirrorFrenzyPattern frenzy,
                              MirrorEmpressSummonPattern empress, MirrorSylvanethSummonPattern sylvaneth) {
        super(List.of(guard, meteor, flambe, fart, boulder, blastDash,
                fireball, witherLaser, moonLaser,
                decay, fotifo, qilin, ivel, frenzy,
                empress, sylvaneth), 40);
        this.guard = guard;
        this.meteor = meteor;
        this.flambe = flambe;
        this.fart = fart;
        this.boulder = boulder;
        this.blastDash = blastDash;
        this.fireball = fireball;
        this.witherLaser = witherLaser;
        this.moonLaser = moonLaser;
        this.decay = decay;
        this.fotifo = fotifo;
        this.qilin = qilin;
        this.ivel = ivel;
        this.frenzy = frenzy;
        this.empress = empress;
        this.sylvaneth = sylvaneth;
        // Frenzy starts on cooldown when the phase begins.
        frenzy.beginCooldown();
    }

    @Override
    protected int gapTicks() {
        return DecayConfig.MIRROR_PHASE3_GAP_TICKS.get();
    }

    @Override
    protected MirrorPattern choose(MirrorOfRancorEntity boss, ServerLevel level, Player target) {
        double dist = Math.hypot(target.getX() - boss.getX(), target.getZ() - boss.getZ());
        // Only horizontal distance counts. The same dist also drives the Frenzy cut-off at 28,
        // which gives three bands rather than two.
        boolean far = dist > 14.0;

        // A summon first, if one is ready.
        List<MirrorPattern> due = new ArrayList<>();
        for (MirrorPattern summon : List.of(empress, sylvaneth))
            if (summon != last && summon.isReady() && summon.canStart(boss, target)) due.add(summon);
        // Only reached when due has at least one entry, so the nextInt bound is positive.
        if (!due.isEmpty()) return due.get(level.random.nextInt(due.size()));

        // Frenzy is weighted heavily while the target is within 28 blocks.
        return new Picker(boss, target, last)
                .add(frenzy, dist <= 28.0 ? 8 : 0)
                .add(guard, far ? 2 : 3).add(meteor, 3).add(flambe, far ? 1 : 3).add(fart, 3)
                .add(boulder, far ? 4 : 2).add(blastDash, 3)
                .add(fireball, far ? 4 : 2).add(witherLaser, 3).add(moonLaser, 3)
                .add(decay, far ? 4 : 2).add(fotifo, far ? 1 : 4).add(qilin, far ? 1 : 4)
                .add(ivel, far ? 4 : 3)
                .pick(level);
    }
}
