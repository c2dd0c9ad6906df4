/*
 * Configures the generic summon pattern to spawn the Empress of Wither, with a placement distance
 * range of 10 to 14, a required clear line to the spot and a teal shard tint.
 */
package com.daldatia.entity.mirror.pattern;

import com.daldatia.config.DecayConfig;
import com.daldatia.entity.empress.EmpressOfWitherEntity;
import com.daldatia.registry.ModEntities;

import net.minecraft.core.particles.ParticleOptions;
import net.minecraft.world.entity.EntityType;

/** 멸망의 여제 소환. */
public class MirrorEmpressSummonPattern extends MirrorSummonPattern<EmpressOfWitherEntity> {

    @Override
    protected EntityType<EmpressOfWitherEntity> type() {
        return ModEntities.EMPRESS_OF_WITHER.get();
    }

    @Override
    protected double minDist() {
        return 10;
    }

    @Override
    protected double maxDist() {
        return 14;
    }

    @Override
    protected boolean needLine() {
        return true; // 시야 확보된 자리에서만
    }

    @Override
    protected ParticleOptions tint() {
        return MirrorShardFx.shard(0.3f, 0.85f, 0.7f);
    }

    @Override
    public int cooldownTicks() {
        // Read from the config on every call, so a changed setting applies to the next cooldown
        // query.
        return DecayConfig.MIRROR_SUMMON_EMPRESS_COOLDOWN_TICKS.get();
    }
}
