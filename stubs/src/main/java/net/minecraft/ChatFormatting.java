// Stand-in for the host's net.minecraft.ChatFormatting.
package net.minecraft;

public enum ChatFormatting {
    DARK_AQUA('3'),
    DARK_RED('4'),
    GOLD('6'),
    GRAY('7'),
    DARK_GRAY('8'),
    BLUE('9'),
    AQUA('b'),
    RED('c'),
    YELLOW('e'),
    WHITE('f'),
    BOLD('l'),
    ITALIC('o'),
    RESET('r');

    private final char code;

    ChatFormatting(char code) {
        this.code = code;
    }

    /** True for the sixteen colours (codes 0-9, a-f). */
    public boolean isColor() {
        return ordinal() <= WHITE.ordinal();
    }

    @Override
    public String toString() {
        return "\u00a7" + code;
    }
}
