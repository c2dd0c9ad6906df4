// Stand-in for the host's net.minecraft.server.MinecraftServer.
package net.minecraft.server;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import net.minecraft.commands.CommandSourceStack;
import net.minecraft.commands.Commands;
import net.minecraft.core.RegistryAccess;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.resources.ResourceKey;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.server.players.PlayerList;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.Vec2;
import net.minecraft.world.phys.Vec3;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.network.PacketDistributor;
import net.neoforged.neoforge.network.registration.PayloadRegistrar;
import net.neoforged.neoforge.event.tick.ServerTickEvent;

/**
 * The server: its levels, player list, commands and tick count. Ticks and commands run under the
 * server's lock, so they never overlap. Console output goes to stdout and is also kept for callers.
 */
public class MinecraftServer {
    private final Map<ResourceKey<Level>, ServerLevel> levels = new LinkedHashMap<>();
    private final PlayerList playerList = new PlayerList();
    private final Commands commands = new Commands();
    private final ServerAdvancementManager advancements = new ServerAdvancementManager();
    private final ReloadableServerRegistries.Holder reloadableRegistries = new ReloadableServerRegistries.Holder(RegistryAccess.BUILTIN);
    private final List<String> output = new ArrayList<>();
    private int tickCount;
    private volatile boolean running = true;

    public void addLevel(ServerLevel level) {
        levels.put(level.dimension(), level);
    }

    public ServerLevel overworld() {
        return levels.get(Level.OVERWORLD);
    }

    public ServerLevel getLevel(ResourceKey<Level> dimension) {
        return levels.get(dimension);
    }

    public Iterable<ServerLevel> getAllLevels() {
        return levels.values();
    }

    public PlayerList getPlayerList() {
        return playerList;
    }

    public int getTickCount() {
        return tickCount;
    }

    public Commands getCommands() {
        return commands;
    }

    public ServerAdvancementManager getAdvancements() {
        return advancements;
    }

    public RegistryAccess registryAccess() {
        return RegistryAccess.BUILTIN;
    }

    public ReloadableServerRegistries.Holder reloadableRegistries() {
        return reloadableRegistries;
    }

    public boolean isRunning() {
        return running;
    }

    /** The console as a command source: overworld spawn, full permission. */
    public CommandSourceStack createCommandSourceStack() {
        ServerLevel level = overworld();
        return new CommandSourceStack(this, level, null, Vec3.atBottomCenterOf(level.getSharedSpawnPos()),
                new Vec2(0, 0), 4, "Server");
    }

    /** A player as a command source at its current position and rotation, operator level 4. */
    public CommandSourceStack createCommandSourceStack(ServerPlayer player) {
        return new CommandSourceStack(this, player.serverLevel(), player, player.position(),
                new Vec2(player.getXRot(), player.getYRot()), 4, player.getName().getString());
    }

    /** One game tick: ServerTickEvent.Pre, every level's tick, ServerTickEvent.Post. */
    public synchronized void tickServer() {
        tickCount++;
        NeoForge.EVENT_BUS.post(new ServerTickEvent.Pre(this));
        for (ServerLevel level : new ArrayList<>(levels.values())) {
            level.tick(() -> true);
        }
        NeoForge.EVENT_BUS.post(new ServerTickEvent.Post(this));
        deliverPayloads();
    }

    /** The network pass: payloads sent this tick go to the registered client or server handlers. */
    private void deliverPayloads() {
        for (PacketDistributor.Sent sent : PacketDistributor.takeSentToPlayers()) {
            output("[payload to " + sent.player().getName().getString() + "] " + sent.payload().type().id());
            ServerPlayer player = sent.player();
            if (!PayloadRegistrar.handleOnClient(sent.payload(), () -> player)) {
                output("[warn] no client handler for payload " + sent.payload().type().id());
            }
        }
        List<ServerPlayer> players = playerList.getPlayers();
        // Particles a client did not take this tick are gone.
        players.forEach(player -> player.connection.takeParticles());
        for (CustomPacketPayload payload : PacketDistributor.takeSentToServer()) {
            if (players.isEmpty() || !PayloadRegistrar.handleOnServer(payload, () -> players.get(0))) {
                output("[warn] no server handler for payload " + payload.type().id());
            }
        }
    }

    public synchronized void tickN(int ticks) {
        for (int i = 0; i < ticks; i++) {
            tickServer();
        }
    }

    /** Runs a line as the first player (or the console without one); returns what it printed. */
    public synchronized String runCommand(String line) {
        List<ServerPlayer> players = playerList.getPlayers();
        CommandSourceStack source = players.isEmpty() ? createCommandSourceStack()
                : createCommandSourceStack(players.get(0));
        return runCommand(source, line);
    }

    public synchronized String runCommand(CommandSourceStack source, String line) {
        int start = output.size();
        commands.performPrefixedCommand(source, line);
        return String.join("\n", output.subList(start, output.size()));
    }

    /** A line for the console: printed to stdout and kept. */
    public synchronized void output(String line) {
        System.out.println(line);
        output.add(line);
    }

    public synchronized List<String> getOutput() {
        return List.copyOf(output);
    }

    public synchronized void halt() {
        running = false;
    }
}
