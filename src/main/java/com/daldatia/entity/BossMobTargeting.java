package com.daldatia.entity;

import com.daldatia.event.BossDamageCapEvents;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.WeakHashMap;
import java.util.function.BooleanSupplier;

import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.ai.goal.target.NearestAttackableTargetGoal;
import net.minecraft.world.entity.player.Player;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.event.entity.living.LivingIncomingDamageEvent;

/**
 * Bosu mērķi starp mobiem. Mobs kļūst par bosa mērķi tikai tad, ja tas pats
 * nesen ievainojis bosu; šādus agresorus boss atceras AGGRESSOR_MEMORY_TICKS.
 * DaldaTiaEntity paša kalpi par agresoriem nekļūst.
 */
@EventBusSubscriber(modid = "daldatia")
public final class BossMobTargeting {

    public static final boolean ENABLED = true;

    /** Mērķa meklēšanas attālums bosa goal. */
    public static final double SEARCH_RANGE = 24.0;

    /** Cik ilgi boss atceras mobu, kas viņu ievainojis. 30 sekundes. */
    public static final long AGGRESSOR_MEMORY_TICKS = 20L * 30;

    private BossMobTargeting() {
    }

    /**
     * Vai dzīvs mobs (ne pats boss) ir šī bosa ienaidnieks — t.i., nesens agresors.
     */
    public static boolean isHostileMob(LivingEntity boss, LivingEntity entity) {
        if (boss == null || entity == null || entity == boss) return false;
        if (!entity.isAlive() || !(entity instanceof Mob)) return false;
        return isAggressor(boss, entity);
    }

    /** Katram bosam: agresora UUID → spēles laiks, līdz kuram to atceras. */
    private static final Map<LivingEntity, Map<UUID, Long>> AGGRESSORS = new WeakHashMap<>();

    @SubscribeEvent
    public static void onBossIncomingDamage(LivingIncomingDamageEvent event) {
        LivingEntity victim = event.getEntity();
        if (victim.level().isClientSide || !BossDamageCapEvents.isBoss(victim)) return;
        // Only Mob attackers are recorded. Players and self-damage never are; players are victims
        // regardless.
        if (!(event.getSource().getEntity() instanceof Mob attacker) || attacker == victim) return;

        // Paša bosa kalpi par agresoriem nekļūst.
        if (attacker instanceof DecayMinion minion
                && victim instanceof DaldaTiaEntity decay
                && minion.isMinionOf(decay)) return;

        // Each hit refreshes the expiry. A hit at game time 1000 is remembered through 1600.
        AGGRESSORS.computeIfAbsent(victim, k -> new HashMap<>())
                .put(attacker.getUUID(), victim.level().getGameTime() + AGGRESSOR_MEMORY_TICKS);
    }

    /** Vai šis mobs nesen ievainoja bosu; novecojušus ierakstus izmet. */
    public static boolean isAggressor(LivingEntity boss, LivingEntity entity) {
        Map<UUID, Long> map = AGGRESSORS.get(boss);
        if (map == null) return false;
        Long until = map.get(entity.getUUID());
        if (until == null) return false;
        // The comparison is strict, so on the exact expiry tick the mob still counts as an
        // aggressor.
        if (until < boss.level().getGameTime()) {
            map.remove(entity.getUUID());
            return false;
        }
        return true;
    }

    /** Vai entity ir cits boss. */
    public static boolean isOtherBoss(LivingEntity boss, Entity entity) {
        return entity instanceof LivingEntity living
                && entity != boss && BossDamageCapEvents.isBoss(living);
    }

    /**
     * Vai bosu pašlaik var ievainot: ne snaudošs vai mirstošs DaldaTiaEntity,
     * ne aizzīmogota BlancheEntity, un nav neievainojams pret vispārēju bojājumu.
     */
    private static boolean isFightableBoss(LivingEntity target) {
        if (target instanceof DaldaTiaEntity decay && (decay.isDormant() || decay.isDying())) return false;
        if (target instanceof BlancheEntity blanche && blanche.isSealed()) return false;
        return !target.isInvulnerableTo(target.damageSources().generic());
    }

    /** Tas pats, kas isHostileMob. */
    public static boolean isMobVictim(LivingEntity boss, LivingEntity entity) {
        return isHostileMob(boss, entity);
    }

    /**
     * Bosa upuris: dzīvs spēlētājs, kas nav creative vai spectator režīmā, vai naidīgs mobs.
     */
    public static boolean isVictim(LivingEntity boss, LivingEntity entity) {
        if (entity instanceof Player player) {
            // Players are victims whenever alive and not in creative or spectator mode. Aggression
            // is not checked.
            return player.isAlive() && !player.isCreative() && !player.isSpectator();
        }
        return isHostileMob(boss, entity);
    }

    /**
     * Upuri rādiusā ap bosu, sakārtoti pēc attāluma, ne vairāk kā limit.
     */
    public static List<LivingEntity> nearbyVictims(LivingEntity boss, double radius, int limit) {
        List<LivingEntity> list = new ArrayList<>();
        // Players are filtered by distance. The mob search box is a cube, so distanceTo trims it
        // to a sphere.
        for (Player player : boss.level().players()) {
            if (isVictim(boss, player) && boss.distanceTo(player) <= radius) list.add(player);
        }
        list.addAll(boss.level().getEntitiesOfClass(LivingEntity.class,
                boss.getBoundingBox().inflate(radius, radius, radius),
                cand -> isHostileMob(boss, cand) && boss.distanceTo(cand) <= radius));
        list.sort(Comparator.comparingDouble(boss::distanceTo));
        // The sublist is copied so callers get an independent list. limit 0 yields an empty list,
        // and a negative limit makes subList throw.
        return list.size() > limit ? new ArrayList<>(list.subList(0, limit)) : list;
    }

    /**
     * Visi līmeņa spēlētāji plus naidīgie mobi bosa kastē, kas palielināta par radius.
     */
    public static List<LivingEntity> playersAndMobs(ServerLevel level, LivingEntity boss, double radius) {
        // Every player in the level is included, with no distance, life or game-mode check.
        List<LivingEntity> list = new ArrayList<>(level.players());
        list.addAll(level.getEntitiesOfClass(LivingEntity.class,
                boss.getBoundingBox().inflate(radius, radius, radius),
                cand -> isHostileMob(boss, cand)));
        return list;
    }

    /**
     * Dotais spēlētāju saraksts plus naidīgie mobi rādiusā ap bosu.
     */
    public static List<LivingEntity> withMobs(List<? extends LivingEntity> players,
                                              LivingEntity boss, double radius) {
        List<LivingEntity> list = new ArrayList<>(players);
        // The given players are added unfiltered; only mobs are checked.
        list.addAll(boss.level().getEntitiesOfClass(LivingEntity.class,
                boss.getBoundingBox().inflate(radius, radius, radius),
                cand -> isHostileMob(boss, cand) && boss.distanceTo(cand) <= radius));
        return list;
    }

    /**
     * Goal, kas izvēlas naidīgus mobus par mērķi.
     *
     * gate — vai boss pašlaik drīkst meklēt mērķi; ja nē, goal nedarbojas.
     */
    public static NearestAttackableTargetGoal<LivingEntity> goal(Mob boss, BooleanSupplier gate) {
        // 10 is the random check interval, true requires line of sight, and false means no
        // reachability check.
        return new NearestAttackableTargetGoal<LivingEntity>(boss, LivingEntity.class, 10, true, false,
                entity -> isHostileMob(boss, entity)) {
            @Override
            public boolean canUse() {
                // The gate is checked first, so the costly search is skipped while it is closed.
                return gate.getAsBoolean() && super.canUse();
            }

            @Override
            protected double getFollowDistance() {
                // Caps the search at 24 blocks regardless of the boss's FOLLOW_RANGE attribute.
                return SEARCH_RANGE;
            }
        };
    }
}
