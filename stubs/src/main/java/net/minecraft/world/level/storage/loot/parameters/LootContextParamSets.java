// Stand-in for the host's net.minecraft.world.level.storage.loot.parameters.LootContextParamSets.
package net.minecraft.world.level.storage.loot.parameters;

/**
 * Holds only EMPTY, while the game's class also defines sets such as CHEST and ENTITY.
 */
public final class LootContextParamSets {
    public static final LootContextParamSet EMPTY = new LootContextParamSet();

    private LootContextParamSets() {}
}
