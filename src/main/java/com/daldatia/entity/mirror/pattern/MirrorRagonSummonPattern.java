/*
 * Supplies the settings MirrorSummonPattern needs to summon a Ragon: its registered entity type,
 * an 8 to 11 block distance band, an orange shard tint and a cooldown read from config on each
 * call.
 */
package com.daldatia.entity.mirror.pattern;

import com.daldatia.config.DecayConfig;
import com.daldatia.entity.wilders.RagonEntity;
import com.daldatia.registry.ModEntities;

import net.minecraft.core.particles.ParticleOptions;
import net.minecraft.world.entity.EntityType;

/**
 * Summons a Ragon 8 to 11 blocks away.
 */
public class MirrorRagonSummonPattern extends MirrorSummonPattern<RagonEntity> {

    @Override protected EntityType<RagonEntity> type() {
        return ModEntities.RAGON.get();
    }

    @Override protected double minDist() { return 8.0; }

    @Override protected double maxDist() { return 11.0; }

    @Override
    protected ParticleOptions tint() {
        // An orange shard for the Ragon.
        return MirrorShardFx.shard(1f, 0.5f, 0.2f);
    }

    @Override
    public int cooldownTicks() {
        return DecayConfig.MIRROR_SUMMON_RAGON_COOLDOWN_TICKS.get();
    }
}
