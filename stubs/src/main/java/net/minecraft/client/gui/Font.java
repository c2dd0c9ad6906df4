// Stand-in for the host's net.minecraft.client.gui.Font.
package net.minecraft.client.gui;

import net.minecraft.network.chat.Component;

/** A fixed-width font: every character is 6 pixels wide. */
public class Font {
    public int width(Component text) {
        return text.getString().length() * 6;
    }
}
