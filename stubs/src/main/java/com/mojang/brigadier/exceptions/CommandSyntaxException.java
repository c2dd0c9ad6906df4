// Stand-in for the host's com.mojang.brigadier.exceptions.CommandSyntaxException.
package com.mojang.brigadier.exceptions;

import com.mojang.brigadier.LiteralMessage;
import com.mojang.brigadier.Message;
import com.mojang.brigadier.StringReader;

public class CommandSyntaxException extends Exception {
    private final Message message;
    private final String input;
    private final int cursor;

    public CommandSyntaxException(Message message) {
        this(message, null, -1);
    }

    public CommandSyntaxException(Message message, String input, int cursor) {
        super(message.getString(), null, false, false);
        this.message = message;
        this.input = input;
        this.cursor = cursor;
    }

    /** An error at the reader's current position. */
    public static CommandSyntaxException at(StringReader reader, String message) {
        return new CommandSyntaxException(new LiteralMessage(message), reader.getString(), reader.getCursor());
    }

    @Override
    public String getMessage() {
        String text = message.getString();
        if (input == null || cursor < 0) {
            return text;
        }
        int at = Math.min(input.length(), cursor);
        int wordEnd = input.indexOf(' ', at);
        // The snippet runs to the end of the word after the cursor; Brigadier shows only the ten
        // characters before it.
        String shown = input.substring(Math.max(0, at - 10), wordEnd < 0 ? input.length() : wordEnd);
        return text + " at position " + at + ": " + (at > 10 ? "..." : "") + shown + "<--[HERE]";
    }
}
