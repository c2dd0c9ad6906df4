/*
 * Summons one Annihilator at the spot the base class computes, and refuses when hasLiving finds a
 * living Annihilator at that spot. The colour, refusal and summon hooks plug into the base class's
 * use flow, and a false result from spawnSingle makes that flow show not_ready and keep the
 * charge.
 */
package com.daldatia.item.mechanical;

import com.daldatia.entity.boss.mechanical.MechanicalEncounters;
import com.daldatia.entity.boss.mechanical.annihilator.AnnihilatorEntity;
import com.daldatia.registry.ModEntities;

import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.Item;
import net.minecraft.world.phys.Vec3;

/** Beschwoert den Annihilator vor dem Spieler. */
public class BlueFireworkItem extends MechanicalFireworkItem {

    public BlueFireworkItem(Properties properties) {
        super(properties);
    }

    @Override protected int getColor() { return 0x2E7BFF; }

    @Override
    protected String refusal(ServerLevel level, Player player, Vec3 pos) {
        return MechanicalEncounters.hasLiving(level, pos, AnnihilatorEntity.class)
                ? "message.daldatia.mechanical.annihilator_present" : null;
    }

    @Override
    protected boolean summon(ServerLevel level, Player player, Vec3 pos) {
        return MechanicalEncounters.spawnSingle(level,
                ModEntities.ANNIHILATOR.get(), pos, 8.0, player);
    }
}
