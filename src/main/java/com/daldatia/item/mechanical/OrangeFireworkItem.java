/*
 * Summons the Blastray and Dashblaze pair through spawnDuo at the base class's spot. It refuses
 * with the shared duo_present message when hasLiving finds a living instance of either boss there,
 * and a false result from spawnDuo keeps the charge.
 */
package com.daldatia.item.mechanical;

import com.daldatia.entity.boss.mechanical.MechanicalEncounters;
import com.daldatia.entity.boss.mechanical.blastray.BlastrayEntity;
import com.daldatia.entity.boss.mechanical.dashblaze.DashblazeEntity;

import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.Item;
import net.minecraft.world.phys.Vec3;

/** Beschwoert Blastray und Dashblaze gemeinsam. */
public class OrangeFireworkItem extends MechanicalFireworkItem {

    public OrangeFireworkItem(Properties properties) {
        super(properties);
    }

    @Override protected int getColor() { return 0xFF8A1E; }

    @Override
    protected String refusal(ServerLevel level, Player player, Vec3 pos) {
        // One boss found is enough to refuse, so the pair cannot be summoned again while either of
        // them is still found alive.
        boolean present = MechanicalEncounters.hasLiving(level, pos, BlastrayEntity.class)
                || MechanicalEncounters.hasLiving(level, pos, DashblazeEntity.class);
        return present ? "message.daldatia.mechanical.duo_present" : null;
    }

    @Override
    protected boolean summon(ServerLevel level, Player player, Vec3 pos) {
        return MechanicalEncounters.spawnDuo(level, pos, player);
    }
}
