// Stand-in for the host's com.mojang.brigadier.Message.
package com.mojang.brigadier;

public interface Message {
    String getString();
}
