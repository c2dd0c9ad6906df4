// Stand-in for the host's net.minecraft.commands.CommandSourceStack.
package net.minecraft.commands;

import com.mojang.brigadier.LiteralMessage;
import com.mojang.brigadier.exceptions.CommandSyntaxException;
import com.mojang.brigadier.exceptions.SimpleCommandExceptionType;
import java.util.function.Supplier;
import net.minecraft.network.chat.Component;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.phys.Vec2;
import net.minecraft.world.phys.Vec3;

/** Who runs a command, where and with what permission; feedback goes to the server's console output. */
public class CommandSourceStack {
    private static final SimpleCommandExceptionType ERROR_NOT_PLAYER =
            new SimpleCommandExceptionType(new LiteralMessage("A player is required to run this command here"));

    private final MinecraftServer server;
    private final ServerLevel level;
    private final Entity entity;
    private final Vec3 position;
    private final Vec2 rotation;
    private final int permissionLevel;
    private final String textName;

    public CommandSourceStack(MinecraftServer server, ServerLevel level, Entity entity, Vec3 position,
                              Vec2 rotation, int permissionLevel, String textName) {
        this.server = server;
        this.level = level;
        this.entity = entity;
        this.position = position;
        this.rotation = rotation;
        this.permissionLevel = permissionLevel;
        this.textName = textName;
    }

    public MinecraftServer getServer() {
        return server;
    }

    public ServerLevel getLevel() {
        return level;
    }

    public Entity getEntity() {
        return entity;
    }

    public ServerPlayer getPlayer() {
        return entity instanceof ServerPlayer player ? player : null;
    }

    public ServerPlayer getPlayerOrException() throws CommandSyntaxException {
        if (entity instanceof ServerPlayer player) {
            return player;
        }
        throw ERROR_NOT_PLAYER.create();
    }

    public Vec3 getPosition() {
        return position;
    }

    /** x is the pitch (xRot), y the yaw (yRot). */
    public Vec2 getRotation() {
        return rotation;
    }

    public boolean hasPermission(int level) {
        return permissionLevel >= level;
    }

    /** allowLogging is whether other operators would be told too; there are none here. */
    public void sendSuccess(Supplier<Component> message, boolean allowLogging) {
        // Prints to the server's output in every case; the real method sends to the source itself,
        // skips silent sources and may log the message.
        server.output("[" + textName + "] " + message.get().getString());
    }

    /**
     * Prints instead of sending red text to the source, and it is printed even where the real
     * method would skip a silent source.
     */
    public void sendFailure(Component message) {
        server.output("[" + textName + "] [error] " + message.getString());
    }
}
