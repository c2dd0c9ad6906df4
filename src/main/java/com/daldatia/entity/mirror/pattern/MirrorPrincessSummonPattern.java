/*
 * Supplies the settings MirrorSummonPattern needs to summon an Incomplete Wither Princess: the
 * entity type from the registry, a 5 to 7 block distance band, a violet shard tint and a cooldown
 * from config.
 */
package com.daldatia.entity.mirror.pattern;

import com.daldatia.config.DecayConfig;
import com.daldatia.entity.princess.IncompleteWitherPrincessEntity;
import com.daldatia.registry.ModEntities;

import net.minecraft.core.particles.ParticleOptions;
import net.minecraft.world.entity.EntityType;

/**
 * Summons the Incomplete Wither Princess 5 to 7 blocks away.
 */
public class MirrorPrincessSummonPattern extends MirrorSummonPattern<IncompleteWitherPrincessEntity> {

    @Override protected EntityType<IncompleteWitherPrincessEntity> type() {
        return ModEntities.INCOMPLETE_WITHER_PRINCESS.get();
    }

    @Override protected double minDist() { return 5.0; }

    @Override protected double maxDist() { return 7.0; }

    @Override
    protected ParticleOptions tint() {
        // A violet shard for the reflected princess.
        return MirrorShardFx.shard(0.45f, 0.3f, 0.55f);
    }

    @Override
    public int cooldownTicks() {
        // Read from config on each call, so a changed value applies to the next cooldown.
        return DecayConfig.MIRROR_SUMMON_PRINCESS_COOLDOWN_TICKS.get();
    }
}
