// Stand-in for the host's com.mojang.brigadier.CommandDispatcher.
package com.mojang.brigadier;

import com.mojang.brigadier.builder.LiteralArgumentBuilder;
import com.mojang.brigadier.context.CommandContext;
import com.mojang.brigadier.exceptions.CommandSyntaxException;
import com.mojang.brigadier.tree.ArgumentCommandNode;
import com.mojang.brigadier.tree.CommandNode;
import com.mojang.brigadier.tree.LiteralCommandNode;
import com.mojang.brigadier.tree.RootCommandNode;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/** A tree of literal and argument nodes; a line is parsed word by word down the tree and run. */
public class CommandDispatcher<S> {
    private final RootCommandNode<S> root = new RootCommandNode<>();

    /** How far a line was parsed: the last node reached, its arguments and the error that stopped it. */
    private record Parse<S>(CommandNode<S> node, Map<String, Object> arguments, int cursor,
                            CommandSyntaxException error) {
    }

    public LiteralCommandNode<S> register(LiteralArgumentBuilder<S> command) {
        LiteralCommandNode<S> node = command.build();
        root.addChild(node);
        return node;
    }

    public int execute(String input, S source) throws CommandSyntaxException {
        Parse<S> parse = parseNodes(root, new StringReader(input), source, new LinkedHashMap<>());
        StringReader reader = new StringReader(input);
        reader.setCursor(parse.cursor());
        if (parse.cursor() < input.length()) {
            // When several children failed, this stub rethrows whichever error was recorded last;
            // Brigadier rethrows a child's error only when exactly one was recorded, and otherwise
            // reports an unknown command or an incorrect argument.
            if (parse.error() != null) {
                throw parse.error();
            }
            if (parse.node() == root) {
                throw CommandSyntaxException.at(reader, "Unknown or incomplete command");
            }
            throw CommandSyntaxException.at(reader, "Incorrect argument for command");
        }
        Command<S> command = parse.node().getCommand();
        if (command == null) {
            throw CommandSyntaxException.at(reader, "Unknown or incomplete command");
        }
        return command.run(new CommandContext<>(source, parse.arguments()));
    }

    private Parse<S> parseNodes(CommandNode<S> node, StringReader reader, S source, Map<String, Object> arguments) {
        int start = reader.getCursor();
        Parse<S> best = null;
        CommandSyntaxException error = null;
        for (CommandNode<S> child : relevantChildren(node, reader)) {
            if (!child.canUse(source)) {
                continue;
            }
            StringReader r = new StringReader(reader.getString());
            r.setCursor(start);
            Map<String, Object> args = new LinkedHashMap<>(arguments);
            try {
                child.parse(r, args);
                if (r.canRead() && r.peek() != ' ') {
                    throw CommandSyntaxException.at(r, "Expected whitespace to end one argument, but found trailing data");
                }
            } catch (CommandSyntaxException e) {
                error = e;
                continue;
            }
            Parse<S> parse;
            if (r.canRead()) {
                r.skip();
                parse = parseNodes(child, r, source, args);
            } else {
                parse = new Parse<>(child, args, r.getCursor(), null);
            }
            // Keeps the deepest parse, and the first one on a tie; Brigadier instead ranks
            // candidates by whether they read the whole line and then by whether they failed.
            if (best == null || parse.cursor() > best.cursor()) {
                best = parse;
            }
        }
        return best != null ? best : new Parse<>(node, arguments, start, error);
    }

    /** A literal child matching the next word wins; otherwise every argument child is tried. */
    private List<CommandNode<S>> relevantChildren(CommandNode<S> node, StringReader reader) {
        int end = reader.getString().indexOf(' ', reader.getCursor());
        String word = reader.getString().substring(reader.getCursor(), end < 0 ? reader.getString().length() : end);
        CommandNode<S> literal = node.getChild(word);
        if (literal instanceof LiteralCommandNode<S>) {
            return List.of(literal);
        }
        List<CommandNode<S>> arguments = new ArrayList<>();
        for (CommandNode<S> child : node.getChildren()) {
            if (child instanceof ArgumentCommandNode<S, ?>) {
                arguments.add(child);
            }
        }
        return arguments;
    }
}
