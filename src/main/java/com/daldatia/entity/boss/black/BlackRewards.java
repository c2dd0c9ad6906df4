/*
 * Spawns Black's loot and grants the advancement criterion. One Labject is always spawned at
 * offset 0. Each of four music discs then drops on its own roll against DISC_DROP_CHANCE, at a
 * fixed side offset. Last, each winner still online gets killed_black.
 */
package com.daldatia.entity.boss.black;

import com.daldatia.DaldaTiaMod;
import com.daldatia.entity.boss.mechanical.MechanicalEncounters;
import com.daldatia.registry.ModItems;

import java.util.Set;
import java.util.UUID;

import net.minecraft.advancements.AdvancementHolder;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.phys.Vec3;

/**
 * Дроп с Black через {@link MechanicalEncounters#spawnReward}.
 * <p>
 * Лабджект - всегда. Диски - с шансом {@link #DISC_DROP_CHANCE}. Победителям - критерий
 * {@code killed_black} достижения {@code the_story_must_go_on}.
 */
public final class BlackRewards {

    /**
     * At 1.0 every roll passes, since nextFloat stays below 1, so all four discs drop.
     */
    public static final float DISC_DROP_CHANCE = 1.0F;

    private BlackRewards() {
    }

    public static void give(ServerLevel level, Vec3 pos, Set<UUID> winners) {
        MechanicalEncounters.spawnReward(level, pos, new ItemStack(ModItems.LABJECT.get()), 0);
        Item[] discs = new Item[]{
                ModItems.MUSIC_DISC_BLACK_FINALE.get(),
                ModItems.MUSIC_DISC_BLACK_GRAND_FINALE.get(),
                ModItems.MUSIC_DISC_BLACK_DISTORTED_FINALE.get(),
                ModItems.MUSIC_DISC_BLACK_LAST_FINALE.get(),
        };
        // sides[i] is the offset for discs[i], so both arrays must keep the same length and order.
        double[] sides = new double[]{-1.8, -0.8, 0.8, 1.8};
        for (int i = 0; i < discs.length; i++) {
            if (level.random.nextFloat() < DISC_DROP_CHANCE) {
                MechanicalEncounters.spawnReward(level, pos, new ItemStack(discs[i]), sides[i]);
            }
        }
        AdvancementHolder holder = level.getServer().getAdvancements()
                .get(DaldaTiaMod.id("the_story_must_go_on"));
        // If the advancement is not loaded, no one is awarded. Winners who are offline, whose
        // getPlayer result is null, are skipped.
        if (holder != null) {
            for (UUID id : winners) {
                ServerPlayer player = level.getServer().getPlayerList().getPlayer(id);
                if (player != null) {
                    player.getAdvancements().award(holder, "killed_black");
                }
            }
        }
    }
}
