/*
 * Registers the mod's status effects through a NeoForge deferred register. Each holder is created
 * by register with a constructor reference, so an effect object is built only when the register
 * fires during registration. The holder's second type parameter lets callers get the concrete
 * effect class from get() without a cast.
 */
package com.daldatia.registry;

import com.daldatia.effect.ArmorBreakEffect;
import com.daldatia.effect.DecayEffect;
import com.daldatia.effect.FearEffect;
import com.daldatia.effect.PinnedEffect;
import com.daldatia.effect.PrincessBlessingEffect;
import com.daldatia.effect.SeaRejectionEffect;
import com.daldatia.effect.SonicCaptureEffect;
import com.daldatia.effect.StarDanceEffect;
import com.daldatia.effect.StunEffect;

import net.minecraft.core.registries.Registries;
import net.minecraft.world.effect.MobEffect;
import net.neoforged.neoforge.registries.DeferredHolder;
import net.neoforged.neoforge.registries.DeferredRegister;

/**
 * Mob effects under the "daldatia" namespace. Each id below becomes daldatia:<name>, which
 * translation keys and icon textures rely on.
 */
public final class ModEffects {

    /**
     * Must be attached to the mod event bus before registration starts; until then every holder
     * below is unbound.
     */
    public static final DeferredRegister<MobEffect> MOB_EFFECTS =
            DeferredRegister.create(Registries.MOB_EFFECT, "daldatia");

    /**
     * Each register call needs a distinct name in this namespace; registering the same name twice
     * is rejected by the deferred register.
     */
    public static final DeferredHolder<MobEffect, DecayEffect> DECAY =
            MOB_EFFECTS.register("decay", DecayEffect::new);

    public static final DeferredHolder<MobEffect, StunEffect> STUN =
            MOB_EFFECTS.register("stun", StunEffect::new);

    public static final DeferredHolder<MobEffect, FearEffect> FEAR =
            MOB_EFFECTS.register("fear", FearEffect::new);

    public static final DeferredHolder<MobEffect, ArmorBreakEffect> ARMOR_BREAK =
            MOB_EFFECTS.register("armor_break", ArmorBreakEffect::new);

    public static final DeferredHolder<MobEffect, PrincessBlessingEffect> PRINCESS_BLESSING =
            MOB_EFFECTS.register("princess_blessing", PrincessBlessingEffect::new);

    /**
     * The Milky Whale's effects. STAR_DANCE only marks its holder; MilkyWhaleEvents and the client
     * read its presence.
     */
    public static final DeferredHolder<MobEffect, PinnedEffect> PINNED =
            MOB_EFFECTS.register("pinned", PinnedEffect::new);

    public static final DeferredHolder<MobEffect, SeaRejectionEffect> SEA_REJECTION =
            MOB_EFFECTS.register("sea_rejection", SeaRejectionEffect::new);

    public static final DeferredHolder<MobEffect, SonicCaptureEffect> SONIC_CAPTURE =
            MOB_EFFECTS.register("sonic_capture", SonicCaptureEffect::new);

    public static final DeferredHolder<MobEffect, StarDanceEffect> STAR_DANCE =
            MOB_EFFECTS.register("star_dance", StarDanceEffect::new);

    /**
     * Private, so the class serves only as a holder of static registry fields.
     */
    private ModEffects() {}
}
