// Stand-in for the host's net.minecraft.client.resources.sounds.SoundInstance.
package net.minecraft.client.resources.sounds;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.util.RandomSource;

/**
 * Lacks the real interface's volume, pitch and position getters.
 */
public interface SoundInstance {
    static RandomSource createUnseededRandom() {
        return RandomSource.create();
    }

    boolean isLooping();

    /** The sound event's id. */
    ResourceLocation getLocation();

    enum Attenuation {
        NONE,
        LINEAR
    }
}
