package com.daldatia.registry;

import net.minecraft.core.particles.ParticleType;
import net.minecraft.core.particles.SimpleParticleType;
import net.minecraft.core.registries.Registries;
import net.neoforged.neoforge.registries.DeferredHolder;
import net.neoforged.neoforge.registries.DeferredRegister;

/**
 * Custom particle types for The Decay.
 */
public final class ModParticles {

    /**
     * Particle ids become daldatia:<name>. Renaming one breaks any reference made by that id.
     */
    public static final DeferredRegister<ParticleType<?>> PARTICLE_TYPES =
            DeferredRegister.create(Registries.PARTICLE_TYPE, "daldatia");

    /**
     * false lets the client's particle setting thin out or hide these, unlike BLOOD_SLASH below.
     */
    public static final DeferredHolder<ParticleType<?>, SimpleParticleType> DECAY_SPORE =
            PARTICLE_TYPES.register("decay_spore", () -> new SimpleParticleType(false));

    public static final DeferredHolder<ParticleType<?>, SimpleParticleType> STAR_SPARKLE =
            PARTICLE_TYPES.register("star_sparkle", () -> new SimpleParticleType(false));

    // Always rendered, regardless of the particle settings
    public static final DeferredHolder<ParticleType<?>, SimpleParticleType> BLOOD_SLASH =
            PARTICLE_TYPES.register("blood_slash", () -> new SimpleParticleType(true));

    private ModParticles() {}
}
