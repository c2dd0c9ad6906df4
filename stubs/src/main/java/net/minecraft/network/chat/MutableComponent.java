// Stand-in for the host's net.minecraft.network.chat.MutableComponent.
package net.minecraft.network.chat;

import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;
import net.minecraft.ChatFormatting;

/** A literal text or a translation key with arguments, its formats, and appended siblings. */
public class MutableComponent implements Component {
    private final String text;
    private final String key;
    private final Object[] args;
    private final List<Component> siblings = new ArrayList<>();
    private final Set<ChatFormatting> formats = new LinkedHashSet<>();

    MutableComponent(String text, String key, Object[] args) {
        this.text = text;
        this.key = key;
        this.args = args;
    }

    public MutableComponent append(Component sibling) {
        siblings.add(sibling);
        return this;
    }

    public MutableComponent append(String literal) {
        return append(Component.literal(literal));
    }

    /** Adds colour and format codes; a new colour replaces the old one. */
    public MutableComponent withStyle(ChatFormatting... styles) {
        for (ChatFormatting format : styles) {
            if (format.isColor()) formats.removeIf(ChatFormatting::isColor);
            formats.add(format);
        }
        return this;
    }

    @Override
    public MutableComponent copy() {
        MutableComponent copy = new MutableComponent(text, key, args.clone());
        copy.siblings.addAll(siblings);
        copy.formats.addAll(formats);
        return copy;
    }

    @Override
    public String getString() {
        StringBuilder sb = new StringBuilder();
        if (key == null) {
            sb.append(text);
        } else {
            sb.append(key);
            if (args.length > 0) {
                sb.append('[');
                for (int i = 0; i < args.length; i++) {
                    if (i > 0) sb.append(", ");
                    sb.append(args[i] instanceof Component c ? c.getString() : String.valueOf(args[i]));
                }
                sb.append(']');
            }
        }
        for (Component sibling : siblings) sb.append(sibling.getString());
        return sb.toString();
    }

    @Override
    public boolean equals(Object o) {
        // Equality here compares the flattened text and the formats, so literal("ab") equals
        // literal("a").append("b"); Minecraft compares contents, style and sibling list
        // separately, so those two differ there.
        return o instanceof MutableComponent m && getString().equals(m.getString()) && formats.equals(m.formats);
    }

    @Override
    public int hashCode() {
        return getString().hashCode();
    }

    @Override
    public String toString() {
        return getString();
    }
}
