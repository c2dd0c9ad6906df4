// Stand-in for the host's net.minecraft.world.BossEvent.
package net.minecraft.world;

import java.util.UUID;
import net.minecraft.network.chat.Component;

/** A boss bar: its name, fill (0..1), colour and style. */
public abstract class BossEvent {
    private final UUID id;
    protected Component name;
    protected float progress = 1.0F;
    protected BossBarColor color;
    protected BossBarOverlay overlay;

    public BossEvent(UUID id, Component name, BossBarColor color, BossBarOverlay overlay) {
        this.id = id;
        this.name = name;
        this.color = color;
        this.overlay = overlay;
    }

    public UUID getId() { return id; }

    public Component getName() { return name; }
    public void setName(Component name) { this.name = name; }

    public float getProgress() { return progress; }
    public void setProgress(float progress) { this.progress = progress; }

    public BossBarColor getColor() { return color; }
    public void setColor(BossBarColor color) { this.color = color; }

    public BossBarOverlay getOverlay() { return overlay; }
    public void setOverlay(BossBarOverlay overlay) { this.overlay = overlay; }

    /**
     * Minecraft also has PURPLE, which this stub lacks.
     */
    public enum BossBarColor {
        PINK, BLUE, RED, GREEN, YELLOW, WHITE
    }

    /**
     * Minecraft also has NOTCHED_6, NOTCHED_10 and NOTCHED_20, which this stub lacks.
     */
    public enum BossBarOverlay {
        PROGRESS, NOTCHED_12
    }
}
