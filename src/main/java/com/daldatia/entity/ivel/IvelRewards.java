/*
 * Hands out the rewards for a defeated Ivel. give drops experience and two glowing, invulnerable,
 * non-despawning items, picking between two swords by a configured chance, then calls awardKill.
 * awardKill grants a criterion to every non-spectator within 64 blocks in the boss's level or
 * listed as a participant. awardEncounter grants a separate criterion once per player.
 */
package com.daldatia.entity.ivel;

import com.daldatia.DaldaTiaMod;
import com.daldatia.config.DecayConfig;
import com.daldatia.entity.IvelEntity;
import com.daldatia.registry.ModItems;

import net.minecraft.advancements.AdvancementHolder;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.ExperienceOrb;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;

/** Награды за победу над «Ивель»: опыт, предметы и достижения. */
public final class IvelRewards {

    public static final int EXPERIENCE = 1200;

    /** Радиус, в котором игроки получают достижение за победу. */
    public static final double ADVANCEMENT_NEAR_RADIUS = 64.0;
    public static final double ENCOUNTER_RADIUS = 16.0;

    private IvelRewards() {}

    /**
     * Experience is awarded at the boss position raised by 0.8.
     */
    public static void give(final IvelEntity boss, final ServerLevel level) {
        ExperienceOrb.award(level, boss.position().add(0, 0.8, 0), EXPERIENCE);

        // The config value is a probability: a roll below it drops the stone sword, otherwise the
        // katana; the music disc always drops.
        final boolean stone = boss.getRandom().nextDouble()
                < DecayConfig.BLOOD_STONE_FROM_IVEL_CHANCE.get();
        spawn(boss, level, stone ? ModItems.BLOOD_STONE_SWORD.get()
                : ModItems.BLOOD_PLASMA_KATANA.get());
        spawn(boss, level, ModItems.MUSIC_DISC_IVEL.get());

        awardKill(boss, level);
    }

    private static void spawn(final IvelEntity boss, final ServerLevel level, final Item item) {
        final ItemEntity drop = new ItemEntity(level, boss.getX(),
                boss.getY() + 0.8, boss.getZ(), new ItemStack(item));
        // Random horizontal speed in ±0.1 with a fixed upward push spreads the drops.
        drop.setDeltaMovement((boss.getRandom().nextDouble() - 0.5) * 0.2, 0.25,
                (boss.getRandom().nextDouble() - 0.5) * 0.2);
        drop.setGlowingTag(true);
        drop.setInvulnerable(true);
        drop.setUnlimitedLifetime();
        drop.setDefaultPickUpDelay();
        level.addFreshEntity(drop);
    }

    /** Достижение всем не-наблюдателям рядом с «Ивель» или из списка участников. */
    public static void awardKill(final IvelEntity boss, final ServerLevel level) {
        // If the advancement is not loaded, nobody gets anything and the method returns quietly.
        final AdvancementHolder holder = level.getServer().getAdvancements()
                .get(DaldaTiaMod.id("credentials"));
        if (holder == null) {
            return;
        }
        for (final ServerPlayer player : level.getServer().getPlayerList().getPlayers()) {
            if (player.isSpectator()) {
                continue;
            }
            // Distance counts only in the boss's level; participants get the award from any level.
            final boolean near = player.level() == level
                    && player.distanceTo(boss) <= ADVANCEMENT_NEAR_RADIUS;
            if (near || boss.getParticipants().contains(player.getUUID())) {
                player.getAdvancements().award(holder, "killed_ivel");
            }
        }
    }

    /** Достижение за встречу с «Ивель», если оно ещё не получено. */
    public static void awardEncounter(final ServerPlayer player) {
        if (player.isSpectator() || player.getServer() == null) {
            return;
        }
        final AdvancementHolder holder = player.getServer().getAdvancements()
                .get(DaldaTiaMod.id("suspicious_woman"));
        // Checking isDone first skips awarding a criterion the player already completed.
        if (holder != null && !player.getAdvancements().getOrStartProgress(holder).isDone()) {
            player.getAdvancements().award(holder, "encountered_ivel");
        }
    }
}
