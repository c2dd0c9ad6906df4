/*
 * Defines a mirror illusion that adds nothing during its act phase and reports finished once its
 * tick counter reaches 40, tinted pale blue-white.
 */
package com.daldatia.entity.mirror.pattern;

import com.daldatia.entity.mirror.MirrorIllusionKind;
import com.daldatia.entity.mirror.MirrorOfRancorEntity;

import net.minecraft.core.particles.ParticleOptions;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.LivingEntity;

/**
 * 메아리 환영 — 행동 40틱이 지나면 끝난다.
 */
public class MirrorEchoPattern extends MirrorIllusionPattern {

    @Override
    public MirrorIllusionKind kind() {
        return MirrorIllusionKind.ECHO;
    }

    @Override
    protected ParticleOptions tint() {
        return MirrorShardFx.shard(0.85f, 0.9f, 1.0f);
    }

    @Override
    protected boolean act(MirrorOfRancorEntity boss, ServerLevel level, LivingEntity target, int t) {
        // Returns false for t below 40, so the pattern runs 40 act ticks if t starts at 0.
        return t >= 40;
    }

    @Override
    public int cooldownTicks() {
        return 0;
    }
}
