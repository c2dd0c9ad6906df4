// Stand-in for the host's net.minecraft.client.resources.sounds.SoundInstance.
package net.minecraft.client.resources.sounds;

import net.minecraft.util.RandomSource;

public interface SoundInstance {
    static RandomSource createUnseededRandom() {
        return RandomSource.create();
    }

    boolean isLooping();

    enum Attenuation {
        NONE,
        LINEAR
    }
}
