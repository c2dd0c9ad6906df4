/*
 * Picks the boss's next pattern in its second phase from twelve pattern instances that are created
 * once and handed to MirrorBrain. choose first looks at the three summons and returns one at
 * random if any is ready, can start and is not the pattern held in last. Only when none qualifies
 * does it build a Picker over the nine attacks, with some weights set by the target's horizontal
 * distance. The pause between patterns comes from config through gapTicks.
 */
package com.daldatia.entity.mirror.pattern;

import com.daldatia.config.DecayConfig;
import com.daldatia.entity.mirror.MirrorOfRancorEntity;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.player.Player;

/**
 * Phase 2 decision maker. A ready summon is always taken first; otherwise the
 * weighted table picks an attack, with weights shifted by whether the target
 * is far away.
 */
public class MirrorPhase2Brain extends MirrorBrain {

    protected final MirrorGuardSlashPattern guard;
    protected final MirrorMeteorPattern meteor;
    protected final MirrorFlambePattern flambe;
    protected final MirrorFartJumpPattern fart;
    protected final MirrorBoulderPattern boulder;
    protected final MirrorBlastDashPattern blastDash;
    protected final MirrorFireballPattern fireball;
    protected final MirrorWitherLaserPattern witherLaser;
    protected final MirrorMoonLaserPattern moonLaser;
    // The summons.
    protected final MirrorPrincessSummonPattern princess;
    protected final MirrorRagonSummonPattern ragon;
    protected final MirrorGirl44SummonPattern girl44;

    public MirrorPhase2Brain() {
        this(new MirrorGuardSlashPattern(),
                new MirrorMeteorPattern(), new MirrorFlambePattern(), new MirrorFartJumpPattern(),
                new MirrorBoulderPattern(), new MirrorBlastDashPattern(),
                new MirrorFireballPattern(), new MirrorWitherLaserPattern(), new MirrorMoonLaserPattern(),
                new MirrorPrincessSummonPattern(), new MirrorRagonSummonPattern(),
                new MirrorGirl44SummonPattern());
    }

    /**
     * The public constructor chains here so that each pattern is built exactly once. Java allows
     * no field stores before super(...), so taking the instances as parameters lets the same
     * objects go both into the base list and into the fields that choose reads.
     */
    private MirrorPhase2Brain(MirrorGuardSlashPattern guard,
                              MirrorMeteorPattern meteor, MirrorFlambePattern flambe,
                              MirrorFartJumpPattern fart, MirrorBoulderPattern boulder,
                              MirrorBlastDashPattern blastDash, MirrorFireballPattern fireball,
                              MirrorWitherLaserPattern witherLaser, MirrorMoonLaserPattern moonLaser,
                              MirrorPrincessSummonPattern princess, MirrorRagonSummonPattern ragon,
                              MirrorGirl44SummonPattern girl44) {
        super(List.of(guard, meteor, flambe, fart, boulder, blastDash,
                fireball, witherLaser, moonLaser, princess, ragon, girl44), 60);
        this.guard = guard;
        this.meteor = meteor;
        this.flambe = flambe;
        this.fart = fart;
        this.boulder = boulder;
        this.blastDash = blastDash;
        this.fireball = fireball;
        this.witherLaser = witherLaser;
        this.moonLaser = moonLaser;
        this.princess = princess;
        this.ragon = ragon;
        this.girl44 = girl44;
    }

    @Override
    protected int gapTicks() {
        // Read from config on every call, so the gap follows the current config value.
        return DecayConfig.MIRROR_PHASE2_GAP_TICKS.get();
    }

    @Override
    protected MirrorPattern choose(MirrorOfRancorEntity boss, ServerLevel level, Player target) {
        // Only horizontal distance counts, and height difference is ignored. Example: a target 10
        // blocks east and 12 north gives about 15.6, which is over 14, so far is true.
        double dist = Math.hypot(target.getX() - boss.getX(), target.getZ() - boss.getZ());
        boolean far = dist > 14.0;

        // A summon first, if one is ready.
        List<MirrorPattern> due = new ArrayList<>();
        for (MirrorPattern summon : List.of(princess, ragon, girl44))
            if (summon != last && summon.isReady() && summon.canStart(boss, target)) due.add(summon);
        // due has at least one entry here, so nextInt gets a positive bound, and each qualifying
        // summon is equally likely.
        if (!due.isEmpty()) return due.get(level.random.nextInt(due.size()));

        // Raw weights total 26 when near and 28 when far: flambe drops to 2 while boulder and
        // fireball rise to 4.
        return new Picker(boss, target, last)
                .add(guard, 3).add(meteor, 3).add(flambe, far ? 2 : 3).add(fart, 3)
                .add(boulder, far ? 4 : 2).add(blastDash, 3)
                .add(fireball, far ? 4 : 3).add(witherLaser, 3).add(moonLaser, 3)
                .pick(level);
    }
}
