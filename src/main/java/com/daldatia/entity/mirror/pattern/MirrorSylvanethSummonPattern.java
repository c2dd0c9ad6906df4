/*
 * Fills in the summon cast's parameters for a Sylvaneth: the registered entity type, a spawn spot
 * 10 to 14 blocks from the target, and a red dust tint used for the shard ring, the frame and
 * dismissal.
 */
package com.daldatia.entity.mirror.pattern;

import com.daldatia.config.DecayConfig;
import com.daldatia.entity.sylvaneth.SylvanethEntity;
import com.daldatia.registry.ModEntities;

import net.minecraft.core.particles.ParticleOptions;
import net.minecraft.world.entity.EntityType;

/**
 * The mirror summons a Sylvaneth 10 to 14 blocks from the target, with a red
 * shard tint.
 */
public class MirrorSylvanethSummonPattern extends MirrorSummonPattern<com.daldatia.entity.sylvaneth.SylvanethEntity> {

    @Override
    protected EntityType<com.daldatia.entity.sylvaneth.SylvanethEntity> type() {
        return ModEntities.SYLVANETH.get();
    }

    @Override protected double minDist() { return 10.0; }
    @Override protected double maxDist() { return 14.0; }

    @Override
    protected net.minecraft.core.particles.ParticleOptions tint() {
        return MirrorShardFx.shard(0.90F, 0.30F, 0.40F); // red
    }

    @Override
    public int cooldownTicks() {
        // The cooldown is read from config on each call instead of being fixed.
        return DecayConfig.MIRROR_SUMMON_SYLVANETH_COOLDOWN_TICKS.get();
    }
}
