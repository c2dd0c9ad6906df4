// Stand-in for the host's net.minecraft.client.gui.GuiGraphics.
package net.minecraft.client.gui;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;

/** A screen of the given size; drawing calls are accepted and dropped, but the textures blitted are kept. */
public class GuiGraphics {
    private final int width;
    private final int height;
    private final List<ResourceLocation> blits = new ArrayList<>();

    public GuiGraphics(int width, int height) {
        this.width = width;
        this.height = height;
    }

    public int guiWidth() {
        return width;
    }

    public int guiHeight() {
        return height;
    }

    /** Returns the x just past the text. */
    public int drawString(Font font, Component text, int x, int y, int color) {
        return x + font.width(text);
    }

    public void drawCenteredString(Font font, Component text, int x, int y, int color) {
        drawString(font, text, x - font.width(text) / 2, y, color);
    }

    public void fill(int x0, int y0, int x1, int y1, int color) {
    }

    public void blit(ResourceLocation texture, int x, int y, float u, float v, int width, int height,
                     int texWidth, int texHeight) {
        blits.add(texture);
    }

    /** Host side: the textures blitted so far, in order. */
    public List<ResourceLocation> blits() {
        return blits;
    }
}
