package com.daldatia.entity.guardcaptain;

import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.ai.village.ReputationEventType;
import net.minecraft.world.entity.animal.IronGolem;
import net.minecraft.world.entity.npc.Villager;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.phys.AABB;

/**
 * Реакция деревни на нападение на капитана:
 *
 * <ul>
 *   <li>Репутация: жители рядом получают событие репутации против игрока
 *       через {@link Villager#onReputationEventFrom}.</li>
 *   <li>Големы: железные големы рядом нацеливаются на игрока.</li>
 * </ul>
 */
public final class GuardCaptainVillage {

    /** Радиус, в котором жители получают событие репутации. */
    public static final double WITNESS_RADIUS = 32.0;
    /** Радиус, в котором железные големы нацеливаются на обидчика. */
    public static final double GOLEM_RADIUS = 32.0;

    private GuardCaptainVillage() {}

    /** Ранение капитана: при repHurt — событие репутации, затем зов големов. */
    public static void onHurt(GuardCaptainEntity captain, Player attacker, boolean repHurt) {
        if (!(captain.level() instanceof ServerLevel level)) {
            return;
        }
        // Spectators cause neither reputation loss nor golem anger.
        if (attacker.isSpectator()) {
            return;
        }
        if (repHurt) {
            reputation(level, captain, attacker, ReputationEventType.VILLAGER_HURT);
        }
        // Golems are called on every hurt, whether or not repHurt is set.
        callGolems(level, captain, attacker);
    }

    /** Убийство капитана: событие репутации VILLAGER_KILLED и зов големов. */
    public static void onKilled(GuardCaptainEntity captain, Player killer) {
        if (!(captain.level() instanceof ServerLevel level)) {
            return;
        }
        if (killer.isSpectator()) {
            return;
        }
        reputation(level, captain, killer, ReputationEventType.VILLAGER_KILLED);
        callGolems(level, captain, killer);
    }

    private static void reputation(ServerLevel level, GuardCaptainEntity captain, Entity culprit, ReputationEventType type) {
        // inflate grows the captain's box by 32 on every side, so the area is a cuboid, not a
        // sphere.
        AABB area = captain.getBoundingBox().inflate(WITNESS_RADIUS);
        for (Villager villager : level.getEntitiesOfClass(Villager.class, area, LivingEntity::isAlive)) {
            // Only living villagers in the area receive the event, with the attacker as culprit.
            villager.onReputationEventFrom(type, culprit);
        }
    }

    private static void callGolems(ServerLevel level, GuardCaptainEntity captain, Player attacker) {
        // Creative players still cost reputation through onHurt and onKilled, but golems never
        // target them.
        if (attacker.isCreative() || attacker.isSpectator()) {
            return;
        }
        AABB area = captain.getBoundingBox().inflate(GOLEM_RADIUS);
        for (IronGolem golem : level.getEntitiesOfClass(IronGolem.class, area, LivingEntity::isAlive)) {
            golem.setTarget(attacker);
            // Серверному игроку — ещё и постоянная злость голема.
            if (attacker instanceof ServerPlayer) {
                // Persistent anger is keyed by uuid and applies only to server-side players.
                golem.setPersistentAngerTarget(attacker.getUUID());
                golem.startPersistentAngerTimer();
            }
        }
    }
}
