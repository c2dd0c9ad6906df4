// Stand-in for the host's net.minecraft.world.level.levelgen.structure.StructureSet.
package net.minecraft.world.level.levelgen.structure;

import com.mojang.serialization.Codec;
import java.util.Optional;
import net.minecraft.core.Holder;
import net.minecraft.core.Registry;
import net.minecraft.core.RegistryAccess;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.level.levelgen.structure.placement.StructurePlacement;

/** Structures that share one placement. */
public record StructureSet(StructurePlacement placement) {
    private static final ResourceKey<Registry<StructureSet>> REGISTRY =
            ResourceKey.createRegistryKey(ResourceLocation.withDefaultNamespace("worldgen/structure_set"));

    /** A set named by id; its value is looked up in the server's registries when first read. */
    public static final Codec<Holder<StructureSet>> CODEC = Codec.STRING.xmap(StructureSet::named,
            h -> h.unwrapKey().orElseThrow().location().toString());

    /**
     * Unlike the game's registry file codec, which also accepts an inline set, this stub reads
     * only an id and looks it up again on every value() call.
     */
    private static Holder<StructureSet> named(String id) {
        ResourceKey<StructureSet> key = ResourceKey.create(REGISTRY, ResourceLocation.parse(id));
        return new Holder<>() {
            @Override
            public StructureSet value() {
                return RegistryAccess.BUILTIN.registryOrThrow(REGISTRY).get(key.location());
            }

            @Override
            public Optional<ResourceKey<StructureSet>> unwrapKey() {
                return Optional.of(key);
            }
        };
    }
}
