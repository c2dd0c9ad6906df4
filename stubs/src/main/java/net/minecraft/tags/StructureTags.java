// Stand-in for the host's net.minecraft.tags.StructureTags.
package net.minecraft.tags;

import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.level.levelgen.structure.Structure;

/**
 * Members are built in here; Minecraft reads them from loaded data.
 */
public final class StructureTags {
    public static final TagKey<Structure> VILLAGE = create("village").with("village_plains", "village_desert", "village_savanna", "village_snowy", "village_taiga");

    private StructureTags() {}

    private static TagKey<Structure> create(String name) {
        return TagKey.create(Registries.STRUCTURE, ResourceLocation.withDefaultNamespace(name));
    }
}
