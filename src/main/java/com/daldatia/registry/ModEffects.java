package com.daldatia.registry;

import com.daldatia.effect.ArmorBreakEffect;
import com.daldatia.effect.DecayEffect;
import com.daldatia.effect.FearEffect;
import com.daldatia.effect.PrincessBlessingEffect;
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

    public static final DeferredRegister<MobEffect> MOB_EFFECTS =
            DeferredRegister.create(Registries.MOB_EFFECT, "daldatia");

    /**
     * Each constructor runs once, when the register fires, not when this class loads.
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
     * Static holder only, never instantiated.
     */
    private ModEffects() {}
}
