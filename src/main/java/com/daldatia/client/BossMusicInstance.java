/*
 * Wraps a sound as a listener-relative, non-attenuated tickable instance. Each tick its volume
 * climbs toward maxVolume. After fadeOutAndStop it falls instead and stops itself at zero.
 */
package com.daldatia.client;

import net.minecraft.client.resources.sounds.AbstractTickableSoundInstance;
import net.minecraft.client.resources.sounds.SoundInstance;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundSource;

/** Non-attenuated music instance that fades in on start and fades out before stopping. */
public class BossMusicInstance extends AbstractTickableSoundInstance {

    /**
     * The volume change per tick. Climbing from the starting 0.02 to 0.55 takes 22 ticks, and
     * fading from 0.55 to zero also takes 22.
     */
    private static final float FADE_STEP = 0.025F;

    private final float maxVolume;
    private boolean fadingOut;

    public BossMusicInstance(SoundEvent sound, float maxVolume) {
        this(sound, maxVolume, true);
    }

    public BossMusicInstance(SoundEvent sound, float maxVolume, boolean looping) {
        super(sound, SoundSource.RECORDS, SoundInstance.createUnseededRandom());
        this.maxVolume = maxVolume;
        this.looping = looping;
        this.delay = 0;
        // Being relative with no attenuation keeps the music at full level wherever the player
        // moves.
        this.relative = true;
        this.attenuation = Attenuation.NONE;
        this.volume = 0.02F;
    }

    /** Ease out, then let tick() stop the instance once silent. */
    public void fadeOutAndStop() {
        this.fadingOut = true;
    }

    public boolean isFadingOut() {
        return fadingOut;
    }

    @Override
    public void tick() {
        if (fadingOut) {
            this.volume -= FADE_STEP;
            // Clamping to zero before stopping keeps the volume from going negative on the final
            // step.
            if (this.volume <= 0.0F) {
                this.volume = 0.0F;
                this.stop();
            }
        } else if (this.volume < maxVolume) {
            this.volume = Math.min(maxVolume, this.volume + FADE_STEP);
        }
    }
}
