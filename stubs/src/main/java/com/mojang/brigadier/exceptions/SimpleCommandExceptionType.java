// Stand-in for the host's com.mojang.brigadier.exceptions.SimpleCommandExceptionType.
package com.mojang.brigadier.exceptions;

import com.mojang.brigadier.Message;

public class SimpleCommandExceptionType {
    private final Message message;

    public SimpleCommandExceptionType(Message message) {
        this.message = message;
    }

    public CommandSyntaxException create() {
        // Brigadier's create also hands this exception type to the exception; this stub passes
        // only the message.
        return new CommandSyntaxException(message);
    }
}
