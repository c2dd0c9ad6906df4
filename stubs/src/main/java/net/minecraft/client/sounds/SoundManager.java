// Stand-in for the host's net.minecraft.client.sounds.SoundManager.
package net.minecraft.client.sounds;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.client.resources.sounds.SoundInstance;
import net.minecraft.client.resources.sounds.TickableSoundInstance;

/** Keeps the playing sounds: tickable ones tick until they stop; nothing is heard. */
public class SoundManager {
    private final List<SoundInstance> playing = new ArrayList<>();

    /** Starts the sound; a start is printed. */
    public void play(SoundInstance sound) {
        if (!playing.contains(sound)) {
            playing.add(sound);
            System.out.println("[client] sound playing: " + sound.getLocation());
        }
    }

    /** Host side: the sounds playing now, oldest first. */
    public List<SoundInstance> getPlaying() {
        return List.copyOf(playing);
    }

    /** Stops every sound. */
    public void stop() {
        playing.clear();
    }

    public boolean isActive(SoundInstance sound) {
        return playing.contains(sound);
    }

    public void tick() {
        for (SoundInstance sound : List.copyOf(playing)) {
            if (sound instanceof TickableSoundInstance tickable) {
                tickable.tick();
                if (tickable.isStopped()) {
                    playing.remove(sound);
                }
            } else if (!sound.isLooping()) {
                playing.remove(sound);
            }
        }
    }
}
