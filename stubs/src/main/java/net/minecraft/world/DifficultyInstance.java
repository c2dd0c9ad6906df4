// Stand-in for the host's net.minecraft.world.DifficultyInstance.
package net.minecraft.world;

/** The difficulty at a place and time; here only the level's difficulty setting. */
public class DifficultyInstance {
    private final Difficulty base;

    public DifficultyInstance(Difficulty base) {
        this.base = base;
    }
}
