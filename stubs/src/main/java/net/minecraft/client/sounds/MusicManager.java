// Stand-in for the host's net.minecraft.client.sounds.MusicManager.
package net.minecraft.client.sounds;

/** The background music; the stand-in plays none. */
public class MusicManager {
    public void stopPlaying() {
    }
}
