// Stand-in for the host's net.minecraft.commands.arguments.EntityArgument.
package net.minecraft.commands.arguments;

import com.mojang.brigadier.StringReader;
import com.mojang.brigadier.arguments.ArgumentType;
import com.mojang.brigadier.context.CommandContext;
import com.mojang.brigadier.exceptions.CommandSyntaxException;
import net.minecraft.commands.CommandSourceStack;
import net.minecraft.commands.arguments.selector.EntitySelector;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.Entity;

/**
 * A target: a player name or a selector @s, @p, @a, @r, @e with the options
 * [type=id, limit=n, sort=nearest|furthest|random|arbitrary, distance=..r|a..b|a].
 */
public class EntityArgument implements ArgumentType<EntitySelector> {
    private final boolean single;
    private final boolean playersOnly;

    private EntityArgument(boolean single, boolean playersOnly) {
        this.single = single;
        this.playersOnly = playersOnly;
    }

    public static EntityArgument entity() {
        return new EntityArgument(true, false);
    }

    public static Entity getEntity(CommandContext<CommandSourceStack> context, String name) throws CommandSyntaxException {
        return context.getArgument(name, EntitySelector.class).findSingleEntity(context.getSource());
    }

    @Override
    public EntitySelector parse(StringReader reader) throws CommandSyntaxException {
        int start = reader.getCursor();
        EntitySelector selector = reader.canRead() && reader.peek() == '@' ? parseSelector(reader) : parseName(reader);
        if (single && selector.getMaxResults() > 1) {
            reader.setCursor(start);
            throw CommandSyntaxException.at(reader,
                    "Only one entity is allowed, but the provided selector allows more than one");
        }
        if (playersOnly && selector.includesEntities()) {
            reader.setCursor(start);
            throw CommandSyntaxException.at(reader,
                    "Only players may be affected by this command, but the provided selector includes entities");
        }
        return selector;
    }

    private static EntitySelector parseName(StringReader reader) throws CommandSyntaxException {
        String name = reader.readUnquotedString();
        if (name.isEmpty()) {
            throw CommandSyntaxException.at(reader, "Invalid name or UUID");
        }
        return EntitySelector.named(name);
    }

    private static EntitySelector parseSelector(StringReader reader) throws CommandSyntaxException {
        reader.skip();
        if (!reader.canRead()) {
            throw CommandSyntaxException.at(reader, "Missing selector type");
        }
        char kind = reader.read();
        int limit;
        String sort;
        boolean players = true;
        boolean self = false;
        // @p, @a and @r only default to players here; the real parser fixes them to the player
        // type, so a type option there is an error rather than a switch to all entities.
        switch (kind) {
            case 'p' -> { limit = 1; sort = "nearest"; }
            case 'a' -> { limit = Integer.MAX_VALUE; sort = "arbitrary"; }
            case 'r' -> { limit = 1; sort = "random"; }
            case 'e' -> { limit = Integer.MAX_VALUE; sort = "arbitrary"; players = false; }
            case 's' -> { limit = 1; sort = "arbitrary"; players = false; self = true; }
            default -> {
                reader.setCursor(reader.getCursor() - 2);
                throw CommandSyntaxException.at(reader, "Unknown selector type '@" + kind + "'");
            }
        }
        ResourceLocation type = null;
        double minDistance = 0;
        double maxDistance = Double.MAX_VALUE;
        if (reader.canRead() && reader.peek() == '[') {
            reader.skip();
            while (reader.canRead() && reader.peek() != ']') {
                reader.skipWhitespace();
                int keyStart = reader.getCursor();
                String key = readUntil(reader, '=').strip();
                if (!reader.canRead() || reader.peek() != '=') {
                    throw CommandSyntaxException.at(reader, "Expected value for option '" + key + "'");
                }
                reader.skip();
                int valueStart = reader.getCursor();
                String value = readValue(reader).strip();
                try {
                    // Only type, limit, sort and distance are known here; the real selector parser
                    // also takes options such as name, tag, team, gamemode, scores and nbt.
                    switch (key) {
                        // Any well-formed id is taken, even an unknown type, and there is no '!'
                        // negation or '#' tag; the real option rejects unknown types and supports
                        // both.
                        case "type" -> type = ResourceLocation.parse(value);
                        case "limit" -> {
                            limit = Integer.parseInt(value);
                            if (limit < 1) {
                                reader.setCursor(valueStart);
                                throw CommandSyntaxException.at(reader, "Limit must be at least 1");
                            }
                        }
                        case "sort" -> {
                            if (!value.equals("nearest") && !value.equals("furthest") && !value.equals("random")
                                    && !value.equals("arbitrary")) {
                                reader.setCursor(valueStart);
                                throw CommandSyntaxException.at(reader, "Invalid or unknown sort type '" + value + "'");
                            }
                            sort = value;
                        }
                        // Negative bounds pass here, unlike the real option, which rejects a
                        // negative distance.
                        case "distance" -> {
                            int dots = value.indexOf("..");
                            if (dots < 0) {
                                minDistance = maxDistance = Double.parseDouble(value);
                            } else {
                                String low = value.substring(0, dots);
                                String high = value.substring(dots + 2);
                                minDistance = low.isEmpty() ? 0 : Double.parseDouble(low);
                                maxDistance = high.isEmpty() ? Double.MAX_VALUE : Double.parseDouble(high);
                            }
                        }
                        default -> {
                            reader.setCursor(keyStart);
                            throw CommandSyntaxException.at(reader, "Unknown option '" + key + "'");
                        }
                    }
                } catch (NumberFormatException e) {
                    reader.setCursor(valueStart);
                    throw CommandSyntaxException.at(reader, "Invalid value '" + value + "' for option '" + key + "'");
                } catch (CommandSyntaxException e) {
                    throw e;
                } catch (RuntimeException e) {
                    reader.setCursor(valueStart);
                    throw CommandSyntaxException.at(reader, "Invalid ID '" + value + "'");
                }
                if (reader.canRead() && reader.peek() == ',') {
                    reader.skip();
                }
            }
            if (!reader.canRead()) {
                throw CommandSyntaxException.at(reader, "Expected end of options");
            }
            reader.skip();
        }
        // A path of player in any namespace counts as the player type here.
        if (type != null && !type.getPath().equals("player")) {
            players = false;
        } else if (type != null) {
            players = true;
        }
        return new EntitySelector(null, self, players, type, limit, sort, minDistance, maxDistance);
    }

    private static String readUntil(StringReader reader, char end) {
        int start = reader.getCursor();
        while (reader.canRead() && reader.peek() != end && reader.peek() != ']') {
            reader.skip();
        }
        return reader.getString().substring(start, reader.getCursor());
    }

    private static String readValue(StringReader reader) {
        int start = reader.getCursor();
        while (reader.canRead() && reader.peek() != ',' && reader.peek() != ']') {
            reader.skip();
        }
        return reader.getString().substring(start, reader.getCursor());
    }
}
