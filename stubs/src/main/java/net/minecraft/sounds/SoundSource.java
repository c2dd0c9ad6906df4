// Stand-in for the host's net.minecraft.sounds.SoundSource.
package net.minecraft.sounds;

/**
 * Fewer sources than the game's.
 */
public enum SoundSource {
    RECORDS("record"),
    BLOCKS("block"),
    HOSTILE("hostile"),
    NEUTRAL("neutral"),
    PLAYERS("player");

    private final String name;

    SoundSource(String name) {
        this.name = name;
    }
}
