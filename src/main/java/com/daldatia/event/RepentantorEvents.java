package com.daldatia.event;

import com.daldatia.entity.repentantor.RepentantorDescent;

import java.util.Collections;
import java.util.Map;
import java.util.Set;
import java.util.WeakHashMap;

import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.tags.DamageTypeTags;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.damagesource.DamageTypes;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.event.entity.living.LivingDamageEvent;

/**
 * Repentantor descent on an unfair boss kill.
 *
 * When a boss takes lethal damage, the kill is judged; if it was unfair the
 * responsible player is sent down via RepentantorDescent.descend. Damage that
 * bypasses invulnerability is never judged.
 */
@EventBusSubscriber(modid = "daldatia")
public final class RepentantorEvents {

    /** How long after hurting the boss a player is still credited (20 ticks/second). */
    private static final int CREDIT_TICKS = 600;

    /** Bosses whose death has already been judged, so one death is judged only once. */
    private static final Set<LivingEntity> JUDGED =
            Collections.newSetFromMap(new WeakHashMap<>());
    /** Pre-hit snapshot of every damaged boss, read by the Post event. */
    private static final Map<LivingEntity, Snapshot> STARTED = new WeakHashMap<>();

    /**
     * Taken in Pre, before the hit changes health or the battle state.
     */
    private record Snapshot(boolean battleStarted, float health) {}

    private RepentantorEvents() {}

    // Capture a boss's battle state and health before the hit lands.
    @SubscribeEvent
    public static void onBossAboutToBeDamaged(LivingDamageEvent.Pre event) {
        LivingEntity boss = event.getEntity();
        if (boss.level().isClientSide()) return;
        if (!BossDamageCapEvents.isBoss(boss) || !RepentantorDescent.isRealBoss(boss)) return;
        // An already dead boss gets no snapshot, so a stored health is always above zero.
        if (boss.getHealth() <= 0.0F) return;
        STARTED.put(boss, new Snapshot(RepentantorDescent.battleStarted(boss), boss.getHealth()));
    }

    // On a lethal hit, judge the kill and send the culprit down if it was unfair.
    @SubscribeEvent
    public static void onBossDamaged(LivingDamageEvent.Post event) {
        if (!(event.getEntity().level() instanceof ServerLevel level)) return;
        LivingEntity boss = event.getEntity();
        if (!BossDamageCapEvents.isBoss(boss) || !RepentantorDescent.isRealBoss(boss)) return;
        // Once judged, a boss is never judged again. Weak keys let removed bosses be collected.
        if (JUDGED.contains(boss)) return;

        // Lethal if the health is at zero now, if the hit would have taken the
        // snapshot health to zero, or if it dropped the boss from above 1 to 1 or less.
        Snapshot snap = STARTED.get(boss);
        // Example: a snapshot of 5 and a hit of 6 count as lethal even if health is not zero
        // afterwards; a drop from 1.5 to 1.0 also counts.
        boolean lethal = boss.getHealth() <= 0.0F
                || (snap != null && snap.health() - event.getNewDamage() <= 0.0F)
                || (snap != null && snap.health() > 1.0F && boss.getHealth() <= 1.0F);
        if (!lethal) return;
        // The snapshot is consumed even when the source is exempt below.
        STARTED.remove(boss);

        DamageSource source = event.getSource();
        // Checked before marking the boss judged, so an exempt lethal hit leaves a later hit still
        // open to judgement.
        if (source.is(DamageTypeTags.BYPASSES_INVULNERABILITY)) return;
        JUDGED.add(boss);
        // Without a Pre snapshot the battle state is read now, after the hit.
        RepentantorDescent.Reason reason = judge(boss, source, snap != null ? snap.battleStarted() : RepentantorDescent.battleStarted(boss));
        if (reason == null) return;  // fair kill
        ServerPlayer culprit = culprit(boss, source);
        if (culprit != null) {
            RepentantorDescent.descend(level, culprit, reason);
        }
    }

    /** The reason a kill is unfair, or null if it is fair. */
    private static RepentantorDescent.Reason judge(LivingEntity boss, DamageSource source,
                                                   boolean battleStarted) {
        // Suffocation counts only when a player recently hurt the boss.
        if (source.is(DamageTypes.IN_WALL)) {
            // Suffocation and drowning return here and never reach the trapped or height checks.
            return creditedPlayer(boss) != null ? RepentantorDescent.Reason.SUFFOCATION : null;
        }
        // Drowning counts only when a player recently hurt the boss.
        if (source.is(DamageTypes.DROWN)) {
            return creditedPlayer(boss) != null ? RepentantorDescent.Reason.DROWNING : null;
        }
        Player killer = directKiller(source);
        // A trapped boss killed by, or recently hurt by, a player.
        if ((killer != null || creditedPlayer(boss) != null) && RepentantorDescent.isTrapped(boss)) {
            return RepentantorDescent.Reason.TRAPPED;
        }
        // Otherwise only a direct player kill is judged.
        if (killer == null) return null;
        // Order of precedence: trapped beats before-battle, which beats height.
        if (!battleStarted) return RepentantorDescent.Reason.BEFORE_BATTLE;
        // A non-flying boss killed from two or more blocks above or below.
        if (!RepentantorDescent.isFlyer(boss)
                && Math.abs(killer.getY() - boss.getY()) >= 2.0) {
            // Example: a killer at Y 66 against a grounded boss at Y 64 gives HEIGHT.
            return RepentantorDescent.Reason.HEIGHT;
        }
        return null;
    }

    /** The non-creative, non-spectator player who dealt this blow directly. */
    private static Player directKiller(DamageSource source) {
        Entity e = source.getEntity();
        return (e instanceof Player p && !p.isCreative() && !p.isSpectator()) ? p : null;
    }

    /** The player the boss was last hurt by, if within CREDIT_TICKS. */
    private static Player creditedPlayer(LivingEntity victim) {
        if (victim.getLastHurtByMob() instanceof Player p
                && !p.isCreative() && !p.isSpectator()
                && victim.tickCount - victim.getLastHurtByMobTimestamp() <= CREDIT_TICKS) {
            return p;
        }
        return null;
    }

    /** The player blamed for a boss death: the direct killer when one is
     *  present, the boss's credited attacker otherwise. */
    private static ServerPlayer culprit(LivingEntity boss, DamageSource source) {
        Player p = directKiller(source);
        if (p == null) p = creditedPlayer(boss);
        // A player who is not a ServerPlayer yields null, so no descent happens.
        return p instanceof ServerPlayer sp ? sp : null;
    }
}
