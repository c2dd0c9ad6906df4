// Stand-in for the host's net.minecraft.world.level.block.SoundType.
package net.minecraft.world.level.block;

import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundEvents;

public class SoundType {
    public static final SoundType STONE = new SoundType(SoundEvents.STONE_BREAK);
    public static final SoundType GLASS = new SoundType(SoundEvents.GLASS_BREAK);
    public static final SoundType GRAVEL = new SoundType(SoundEvents.GRAVEL_BREAK);
    public static final SoundType AMETHYST = new SoundType(SoundEvents.AMETHYST_BLOCK_BREAK);
    public static final SoundType AMETHYST_CLUSTER = new SoundType(SoundEvents.AMETHYST_CLUSTER_BREAK);

    /**
     * Only a break sound; Minecraft's also has volume, pitch, step, place, hit and fall sounds.
     */
    private final SoundEvent breakSound;

    public SoundType(SoundEvent breakSound) {
        this.breakSound = breakSound;
    }

    public SoundEvent getBreakSound() { return breakSound; }
}
