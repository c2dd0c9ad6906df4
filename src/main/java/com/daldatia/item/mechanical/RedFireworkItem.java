/*
 * Summons one Wither Zero through spawnSingle at the base class's spot, and refuses while
 * hasLiving finds a living Wither Zero there. A false result from spawnSingle makes the base flow
 * show not_ready and keep the charge.
 */
package com.daldatia.item.mechanical;

import com.daldatia.entity.boss.mechanical.MechanicalEncounters;
import com.daldatia.entity.boss.mechanical.witherzero.WitherZeroEntity;
import com.daldatia.registry.ModEntities;

import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.Item;
import net.minecraft.world.phys.Vec3;

/** Beschwoert den Wither Zero. */
public class RedFireworkItem extends MechanicalFireworkItem {

    public RedFireworkItem(Properties properties) {
        super(properties);
    }

    @Override protected int getColor() { return 0xFF2E2E; }

    @Override
    protected String refusal(ServerLevel level, Player player, Vec3 pos) {
        return MechanicalEncounters.hasLiving(level, pos, WitherZeroEntity.class)
                ? "message.daldatia.mechanical.wither_zero_present" : null;
    }

    @Override
    protected boolean summon(ServerLevel level, Player player, Vec3 pos) {
        return MechanicalEncounters.spawnSingle(level,
                ModEntities.WITHER_ZERO.get(), pos, 8.0, player);
    }
}
