// Stand-in for the host's net.minecraft.client.renderer.blockentity.BlockEntityRenderDispatcher.
package net.minecraft.client.renderer.blockentity;

import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;

import net.minecraft.client.model.geom.EntityModelSet;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.entity.BlockEntityType;

/** Holds the registered block entity renderer providers and creates each type's renderer on first use. */
public class BlockEntityRenderDispatcher {
    private final Map<BlockEntityType<?>, BlockEntityRendererProvider<?>> providers = new LinkedHashMap<>();
    private final Map<BlockEntityType<?>, BlockEntityRenderer<?>> renderers = new HashMap<>();
    private final BlockEntityRendererProvider.Context context;

    public BlockEntityRenderDispatcher(EntityModelSet modelSet) {
        this.context = new BlockEntityRendererProvider.Context(modelSet);
    }

    public <T extends BlockEntity> void register(BlockEntityType<? extends T> type,
                                                 BlockEntityRendererProvider<T> provider) {
        providers.put(type, provider);
        renderers.remove(type);
    }

    /** Host side: the block entity types with a registered renderer, in registration order. */
    public Set<BlockEntityType<?>> getRendererTypes() {
        return providers.keySet();
    }

    /** Host side: the type's renderer, created on first use; null when none is registered. */
    public BlockEntityRenderer<?> getRenderer(BlockEntityType<?> type) {
        BlockEntityRenderer<?> renderer = renderers.get(type);
        BlockEntityRendererProvider<?> provider = providers.get(type);
        if (renderer == null && provider != null) {
            renderer = provider.create(context);
            renderers.put(type, renderer);
        }
        return renderer;
    }
}
