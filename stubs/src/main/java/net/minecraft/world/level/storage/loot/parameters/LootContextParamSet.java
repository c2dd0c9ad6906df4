// Stand-in for the host's net.minecraft.world.level.storage.loot.parameters.LootContextParamSet.
package net.minecraft.world.level.storage.loot.parameters;

/** Which context parameters (killer, origin, tool...) a loot roll gets; the mod only uses the empty set. */
public final class LootContextParamSet {
}
