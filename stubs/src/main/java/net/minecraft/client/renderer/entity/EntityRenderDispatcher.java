// Stand-in for the host's net.minecraft.client.renderer.entity.EntityRenderDispatcher.
package net.minecraft.client.renderer.entity;

import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;

import net.minecraft.client.model.geom.EntityModelSet;
import net.minecraft.client.renderer.block.BlockRenderDispatcher;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;

/** Holds the registered renderer providers and creates each type's renderer on first use. */
public class EntityRenderDispatcher {
    private final Map<EntityType<?>, EntityRendererProvider<?>> providers = new LinkedHashMap<>();
    private final Map<EntityType<?>, EntityRenderer<?>> renderers = new HashMap<>();
    private final EntityRendererProvider.Context context;

    public EntityRenderDispatcher(BlockRenderDispatcher blockRenderDispatcher, EntityModelSet modelSet) {
        this.context = new EntityRendererProvider.Context(this, blockRenderDispatcher, modelSet);
    }

    public <T extends Entity> void register(EntityType<? extends T> type, EntityRendererProvider<T> provider) {
        providers.put(type, provider);
        renderers.remove(type);
    }

    @SuppressWarnings("unchecked")
    public <T extends Entity> EntityRenderer<? super T> getRenderer(T entity) {
        EntityRenderer<?> renderer = getRenderer(entity.getType());
        if (renderer == null) {
            throw new IllegalStateException("No renderer registered for " + entity.getType());
        }
        return (EntityRenderer<? super T>) renderer;
    }

    /** Host side: the entity types with a registered renderer, in registration order. */
    public Set<EntityType<?>> getRendererTypes() {
        return providers.keySet();
    }

    /** Host side: the type's renderer, created on first use; null when none is registered. */
    public EntityRenderer<?> getRenderer(EntityType<?> type) {
        EntityRenderer<?> renderer = renderers.get(type);
        EntityRendererProvider<?> provider = providers.get(type);
        if (renderer == null && provider != null) {
            renderer = provider.create(context);
            renderers.put(type, renderer);
        }
        return renderer;
    }
}
