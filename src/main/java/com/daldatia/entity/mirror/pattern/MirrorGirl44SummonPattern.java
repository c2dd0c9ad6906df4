/*
 * Sets up the generic mirror summon pattern for the Girl44 entity. It supplies the entity type,
 * distance bounds of 6 and 10, and a shard particle tint. The cooldown is read from config each
 * time it is requested.
 */
package com.daldatia.entity.mirror.pattern;

import com.daldatia.config.DecayConfig;
import com.daldatia.entity.girl44.Girl44Entity;
import com.daldatia.registry.ModEntities;

import net.minecraft.core.particles.ParticleOptions;
import net.minecraft.world.entity.EntityType;

public class MirrorGirl44SummonPattern extends MirrorSummonPattern<Girl44Entity> {
    @Override protected EntityType<Girl44Entity> type() { return ModEntities.GIRL44.get(); }
    @Override protected double minDist() { return 6; }
    @Override protected double maxDist() { return 10; }
    @Override protected ParticleOptions tint() { return MirrorShardFx.shard(0.85f, 0.6f, 0.95f); }

    @Override public int cooldownTicks() {
        return DecayConfig.MIRROR_SUMMON_GIRL44_COOLDOWN_TICKS.get();
    }
}
