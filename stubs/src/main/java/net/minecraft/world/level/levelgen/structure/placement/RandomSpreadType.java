// Stand-in for the host's net.minecraft.world.level.levelgen.structure.placement.RandomSpreadType.
package net.minecraft.world.level.levelgen.structure.placement;

import java.util.Random;

/** How a random offset inside a spacing cell is drawn. */
public enum RandomSpreadType {
    LINEAR, TRIANGULAR;

    public int evaluate(Random random, int limit) {
        return switch (this) {
            case LINEAR -> random.nextInt(limit);
            case TRIANGULAR -> (random.nextInt(limit) + random.nextInt(limit)) / 2;
        };
    }
}
