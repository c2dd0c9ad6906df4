// Stand-in for the host's net.minecraft.commands.arguments.ResourceLocationArgument.
package net.minecraft.commands.arguments;

import com.mojang.brigadier.StringReader;
import com.mojang.brigadier.arguments.ArgumentType;
import com.mojang.brigadier.context.CommandContext;
import com.mojang.brigadier.exceptions.CommandSyntaxException;
import net.minecraft.resources.ResourceLocation;

public class ResourceLocationArgument implements ArgumentType<ResourceLocation> {
    public static ResourceLocationArgument id() {
        return new ResourceLocationArgument();
    }

    public static ResourceLocation getId(CommandContext<?> context, String name) {
        return context.getArgument(name, ResourceLocation.class);
    }

    @Override
    public ResourceLocation parse(StringReader reader) throws CommandSyntaxException {
        int start = reader.getCursor();
        // Reads a Brigadier unquoted string, which stops at ':' or '/'; Minecraft reads every
        // character a resource location allows.
        String text = reader.readUnquotedString();
        try {
            return ResourceLocation.parse(text);
        } catch (RuntimeException e) {
            reader.setCursor(start);
            throw CommandSyntaxException.at(reader, "Invalid ID '" + text + "'");
        }
    }
}
