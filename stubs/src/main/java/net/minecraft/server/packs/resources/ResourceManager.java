// Stand-in for the host's net.minecraft.server.packs.resources.ResourceManager.
package net.minecraft.server.packs.resources;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.util.Optional;
import net.minecraft.resources.ResourceLocation;

/** Finds resources by id. */
public interface ResourceManager {
    Optional<Resource> getResource(ResourceLocation id);

    default Resource getResourceOrThrow(ResourceLocation id) throws FileNotFoundException {
        return getResource(id).orElseThrow(() -> new FileNotFoundException(id.toString()));
    }

    /** Serves <root>/<namespace>/<path> from the classpath (root "assets" for client resources). */
    static ResourceManager ofClasspath(String root) {
        // Looks only on the classpath, with no pack layering or overrides, unlike the game's
        // resource manager.
        return id -> {
            String file = root + "/" + id.getNamespace() + "/" + id.getPath();
            ClassLoader loader = ResourceManager.class.getClassLoader();
            if (loader.getResource(file) == null) return Optional.empty();
            return Optional.of(new Resource(() -> {
                InputStream in = loader.getResourceAsStream(file);
                if (in == null) throw new IOException("Resource vanished: " + file);
                return in;
            }));
        };
    }
}
