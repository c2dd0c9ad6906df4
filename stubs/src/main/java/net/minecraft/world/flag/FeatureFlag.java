// Stand-in for the host's net.minecraft.world.flag.FeatureFlag.
package net.minecraft.world.flag;

/**
 * Holds only a name, unlike the game's bit-mask flag.
 */
public final class FeatureFlag {
    private final String name;

    public FeatureFlag(String name) {
        this.name = name;
    }

    @Override
    public String toString() {
        return name;
    }
}
