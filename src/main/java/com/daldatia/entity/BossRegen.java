/*
 * Slowly heals bosses that are out of combat: on each server-side post-tick of a mob that
 * implements BossMusicSource, it adds a small amount of health. It heals only when the boss is
 * alive and below full health, is not busy in a boss-specific state, has no living target, and has
 * no victim within 48 blocks according to BossMobTargeting.nearbyVictims. The checks run from
 * cheapest to most expensive, with the entity scan last.
 */
package com.daldatia.entity;

import com.daldatia.entity.boss.black.BlackEntity;
import com.daldatia.entity.boss.black.BlackState;
import com.daldatia.entity.boss.luna.LunaEntity;
import com.daldatia.entity.boss.mechanical.MechanicalBossEntity;

import net.minecraft.world.entity.Mob;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.event.tick.EntityTickEvent;

/**
 * Bosi ārpus kaujas pakāpeniski atjauno veselību: ja tiem nav dzīva mērķa,
 * tuvumā nav upuru un tie nav aizņemti (nāve, cinemātika, fāzes maiņa u.tml.).
 */
@EventBusSubscriber(modid = "daldatia")
public final class BossRegen {

    /** Atjaunotā veselība sekundē. */
    public static final float HEAL_PER_SECOND = 20.0F;

    /** Rādiuss, kurā meklē upurus. */
    public static final double SEARCH_RADIUS = 48.0;

    private BossRegen() {}

    @SubscribeEvent
    public static void onTick(EntityTickEvent.Post event) {
        // BossMusicSource serves as the test for what counts as a boss here. Client-side ticks are
        // skipped.
        if (!(event.getEntity() instanceof Mob boss)
                || !(boss instanceof BossMusicSource) || boss.level().isClientSide) return;

        // A boss that is dead or already at full health needs no further checks.
        if (!boss.isAlive() || boss.getHealth() >= boss.getMaxHealth()) return;

        // Busy states, such as dying or a cinematic, block healing before any targeting checks
        // run.
        if (isBusy(boss)) return;

        // Ir dzīvs mērķis — boss vēl kaujā.
        if (boss.getTarget() != null && boss.getTarget().isAlive()) return;

        // Tuvumā ir upuris — neatjaunojas.
        if (!BossMobTargeting.nearbyVictims(boss, SEARCH_RADIUS, 1).isEmpty()) return;

        // The heal is applied once per tick. 20 / 20 = 1 health per tick, which gives
        // HEAL_PER_SECOND at 20 ticks per second.
        boss.heal(HEAL_PER_SECOND / 20.0F);
    }

    /**
     * Vai boss pašlaik ir stāvoklī, kurā tas neatjaunojas.
     */
    private static boolean isBusy(Mob boss) {
        // For the DaldaTiaEntity boss, dying, a cinematic and the dormant state all count as busy.
        if (boss instanceof DaldaTiaEntity decay) {
            return decay.isDying() || decay.isCinematic() || decay.isDormant();
        }
        if (boss instanceof BlancheEntity blanche) return blanche.isCinematic();
        if (boss instanceof CoronaEntity corona) return corona.isDying();
        if (boss instanceof JoyfulReaperEntity reaper) return reaper.isDying();
        // Ivel and Fotifo also count as busy before their battle has started, so they do not heal
        // while waiting.
        if (boss instanceof IvelEntity ivel) return ivel.isDying() || !ivel.isBattleStarted();
        if (boss instanceof FotifoEntity fotifo) {
            return fotifo.isTransitioning() || fotifo.isDying() || !fotifo.isBattleStarted();
        }
        if (boss instanceof LunaEntity luna) return luna.isDying();
        if (boss instanceof MechanicalBossEntity mechanical) return mechanical.isDying();
        // Black heals only in PHASE_1 through PHASE_4. Every other state counts as busy.
        if (boss instanceof BlackEntity black) {
            BlackState state = black.getState();
            return state != BlackState.PHASE_1 && state != BlackState.PHASE_2
                    && state != BlackState.PHASE_3 && state != BlackState.PHASE_4;
        }
        // Bosses not listed here are never treated as busy.
        return false;
    }
}
