// Stand-in for the host's net.minecraft.server.Main.
package net.minecraft.server;

import com.mojang.brigadier.CommandDispatcher;
import com.mojang.brigadier.arguments.DoubleArgumentType;
import com.mojang.brigadier.arguments.IntegerArgumentType;
import com.mojang.brigadier.context.CommandContext;
import com.mojang.brigadier.exceptions.CommandSyntaxException;
import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.UncheckedIOException;
import java.lang.reflect.Constructor;
import java.net.URISyntaxException;
import java.net.URL;
import java.net.URLClassLoader;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;
import java.util.stream.Stream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;
import net.minecraft.commands.CommandSourceStack;
import net.minecraft.commands.Commands;
import net.minecraft.commands.arguments.EntityArgument;
import net.minecraft.commands.arguments.ResourceLocationArgument;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Registry;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.network.chat.Component;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.util.RandomSource;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.InteractionResultHolder;
import net.minecraft.world.ItemInteractionResult;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.MobSpawnType;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.projectile.ProjectileUtil;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.context.UseOnContext;
import net.minecraft.world.level.ClipContext;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.EntityHitResult;
import net.minecraft.world.phys.HitResult;
import net.minecraft.world.phys.Vec3;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.model.geom.ModelLayerLocation;
import net.minecraft.world.level.block.entity.BlockEntityType;
import net.neoforged.api.distmarker.Dist;
import net.neoforged.bus.api.BusBuilder;
import net.neoforged.bus.api.EventPriority;
import net.neoforged.bus.api.IEventBus;
import net.neoforged.fml.ModContainer;
import net.neoforged.fml.config.ModConfig;
import net.neoforged.fml.event.lifecycle.FMLClientSetupEvent;
import net.neoforged.neoforge.client.event.EntityRenderersEvent;
import net.neoforged.neoforge.client.event.RegisterParticleProvidersEvent;
import net.neoforged.neoforge.client.extensions.common.RegisterClientExtensionsEvent;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.event.RegisterCommandsEvent;
import net.neoforged.neoforge.event.entity.EntityAttributeCreationEvent;
import net.neoforged.neoforge.event.entity.RegisterSpawnPlacementsEvent;
import net.neoforged.neoforge.event.entity.player.AttackEntityEvent;
import net.neoforged.neoforge.event.entity.player.PlayerEvent;
import net.neoforged.neoforge.event.entity.player.PlayerInteractEvent;
import net.neoforged.neoforge.event.level.LevelEvent;
import net.neoforged.neoforge.event.server.ServerStartingEvent;
import net.neoforged.neoforge.event.server.ServerStoppedEvent;
import net.neoforged.neoforge.event.server.ServerStoppingEvent;
import net.neoforged.neoforge.event.tick.ServerTickEvent;
import net.neoforged.neoforge.network.event.RegisterPayloadHandlersEvent;
import org.objectweb.asm.AnnotationVisitor;
import org.objectweb.asm.ClassReader;
import org.objectweb.asm.ClassVisitor;
import org.objectweb.asm.Opcodes;

/**
 * The console host: loads the mod found on the classpath, starts a server with one level and one
 * player, ticks it 20 times a second and runs each line of standard input as that player's command.
 * <p>
 * For tests: {@code MinecraftServer server = Main.start(Path.of("config"));}, then
 * {@code server.runCommand("ivel status")} (returns what it printed), {@code server.tickN(20)}, and
 * {@code Main.stop(server)}. The mod itself is loaded once per JVM; each start makes a new server.
 * <p>
 * With {@code --client} ({@code Main.start(configDir, true)}) the host also plays the client: the mod's
 * client subscribers and client registration events, every layer baked and renderer created, and after
 * each server tick a client tick and a frame of the level (see {@link Minecraft#renderFrame()}); the
 * {@code render} command prints that frame, {@code click <x> <y>} clicks the open screen (render lists its widgets).
 */
public class Main {
    private static final String MOD_ANNOTATION = "Lnet/neoforged/fml/common/Mod;";
    private static final String SUBSCRIBER_ANNOTATION = "Lnet/neoforged/fml/common/EventBusSubscriber;";
    /**
     * This one reach serves blocks and entities alike; Minecraft reads the block and entity
     * interaction range attributes instead, 4.5 and 3.0 blocks by default in survival.
     */
    private static final double REACH = 5.0;

    private static ModContainer container;
    private static final List<String[]> subscribers = new ArrayList<>();
    private static boolean clientLoaded;
    private static MinecraftServer clientServer;

    public static void main(String[] args) throws IOException {
        // Only --client is looked for and every other argument is ignored; Minecraft's server Main
        // parses its own options, such as --nogui, --port and --world, and has no client mode.
        MinecraftServer server = start(Path.of("config"), List.of(args).contains("--client"));
        runConsole(server, new BufferedReader(new InputStreamReader(System.in, StandardCharsets.UTF_8)));
    }

    public static MinecraftServer start(Path configDir) {
        return start(configDir, false);
    }

    /** Loads the mod (first call only) and starts a server with one level and one player at spawn;
     *  with client, also the client side (loaded on the first such call) that joins as that player. */
    public static synchronized MinecraftServer start(Path configDir, boolean client) {
        if (container == null) {
            container = loadMod(configDir);
        }
        if (client && !clientLoaded) {
            loadClient();
            clientLoaded = true;
        }
        RandomSource.SEEDS.set(0);
        MinecraftServer server = new MinecraftServer();
        ServerLevel level = new ServerLevel(server, Level.OVERWORLD);
        server.addLevel(level);
        for (ResourceLocation dimension : dataPackDimensions()) {
            server.addLevel(new ServerLevel(server, ResourceKey.create(Registries.DIMENSION, dimension)));
        }
        CommandDispatcher<CommandSourceStack> dispatcher = server.getCommands().getDispatcher();
        registerHostCommands(dispatcher, server);
        if (client) {
            registerClientCommands(dispatcher);
        }
        NeoForge.EVENT_BUS.post(new RegisterCommandsEvent(dispatcher));
        NeoForge.EVENT_BUS.post(new ServerStartingEvent(server));
        BlockPos spawn = level.getSharedSpawnPos();
        ServerPlayer player = new ServerPlayer(server, level, "Player");
        player.moveTo(spawn.getX() + 0.5, spawn.getY(), spawn.getZ() + 0.5, 0, 0);
        server.getPlayerList().addPlayer(player);
        level.addFreshEntity(player);
        NeoForge.EVENT_BUS.post(new PlayerEvent.PlayerLoggedInEvent(player));
        if (client) {
            Minecraft.getInstance().join(level, player);
            clientServer = server;
        }
        server.output("Server started: " + player.getName().getString() + " joined at " + spawn.toShortString()
                + (client ? " (with the client)" : ""));
        return server;
    }

    /** The levels the data packs declare: one per data/<namespace>/dimension/<path>.json in a classpath directory. */
    private static List<ResourceLocation> dataPackDimensions() {
        List<ResourceLocation> dimensions = new ArrayList<>();
        try {
            for (URL root : java.util.Collections.list(Main.class.getClassLoader().getResources("data"))) {
                // Only class-path directories are searched, so dimension files inside jars give no
                // level, and the walk depth of 3 finds only files lying directly in dimension/, so
                // data/ns/dimension/a/b.json is missed; Minecraft loads dimensions from every data
                // pack, nested paths included.
                if (!root.getProtocol().equals("file")) continue;
                Path data = Path.of(root.toURI());
                try (Stream<Path> files = Files.walk(data, 3)) {
                    for (Path file : files.map(data::relativize).toList()) {
                        String name = file.getFileName().toString();
                        if (file.getNameCount() == 3 && file.getName(1).toString().equals("dimension") && name.endsWith(".json")) {
                            dimensions.add(ResourceLocation.fromNamespaceAndPath(file.getName(0).toString(),
                                    name.substring(0, name.length() - 5)));
                        }
                    }
                }
            }
        } catch (IOException | URISyntaxException e) {
            throw new IllegalStateException(e);
        }
        return dimensions;
    }

    /** Ticks 20 times a second on a background thread and runs each input line until the input ends. */
    public static void runConsole(MinecraftServer server, BufferedReader in) throws IOException {
        Thread ticker = new Thread(() -> {
            long next = System.nanoTime();
            String lastError = null;
            while (server.isRunning()) {
                try {
                    // A failing tick is printed and the loop carries on; Minecraft's server loop
                    // instead logs the exception, writes a crash report and stops the server.
                    server.tickServer();
                } catch (RuntimeException | LinkageError | StackOverflowError e) {
                    // The same failure every tick is reported once.
                    if (!e.toString().equals(lastError)) {
                        lastError = e.toString();
                        server.output("[error] exception in server tick " + server.getTickCount() + ": " + e);
                        e.printStackTrace(System.out);
                    }
                }
                next += 50_000_000L;
                long wait = next - System.nanoTime();
                if (wait > 0) {
                    try {
                        Thread.sleep(wait / 1_000_000L, (int) (wait % 1_000_000L));
                    } catch (InterruptedException e) {
                        return;
                    }
                } else {
                    // A late tick restarts the schedule from now, so missed ticks are dropped: if
                    // the tick due at 0 ms takes 120 ms, the ticks due at 50 and 100 ms become a
                    // single tick at 120 ms. Minecraft's loop runs missed ticks back to back and
                    // skips them only when more than two seconds behind.
                    next = System.nanoTime();
                }
            }
        }, "Server thread");
        ticker.setDaemon(true);
        ticker.start();
        String line;
        while ((line = in.readLine()) != null) {
            if (!line.isBlank()) {
                server.runCommand(line);
            }
        }
        server.halt();
        try {
            ticker.join();
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
        stop(server);
    }

    /** Stops the server: ServerStoppingEvent, players log out, levels unload, ServerStoppedEvent. */
    public static void stop(MinecraftServer server) {
        synchronized (server) {
            server.halt();
            if (server == clientServer) {
                Minecraft.getInstance().disconnect();
                clientServer = null;
            }
            // Nothing is saved here; Minecraft's server also saves the players, levels and chunks
            // while stopping.
            NeoForge.EVENT_BUS.post(new ServerStoppingEvent(server));
            for (ServerPlayer player : new ArrayList<>(server.getPlayerList().getPlayers())) {
                NeoForge.EVENT_BUS.post(new PlayerEvent.PlayerLoggedOutEvent(player));
                server.getPlayerList().remove(player);
            }
            for (ServerLevel level : server.getAllLevels()) {
                NeoForge.EVENT_BUS.post(new LevelEvent.Unload(level));
            }
            NeoForge.EVENT_BUS.post(new ServerStoppedEvent(server));
            server.output("Server stopped");
        }
    }

    // --- loading the mod ---------------------------------------------------------------

    private static ModContainer loadMod(Path configDir) {
        List<String> mods = new ArrayList<>();
        for (Path entry : classpathEntries()) {
            scanClasspathEntry(entry, mods, subscribers);
        }
        IEventBus modBus = BusBuilder.builder().build();
        ClassLoader loader = Main.class.getClassLoader();
        ModContainer mod = null;
        if (mods.isEmpty()) {
            String modId = subscribers.isEmpty() || subscribers.get(0)[3] == null ? "unknown" : subscribers.get(0)[3];
            System.out.println("[warn] No @Mod class on the classpath; loading the subscribers of " + modId + " only");
            mod = new ModContainer(modId, modBus);
        }
        for (String modClass : mods) {
            try {
                Class<?> type = Class.forName(modClass, true, loader);
                String modId = type.getAnnotation(net.neoforged.fml.common.Mod.class).value();
                mod = new ModContainer(modId, modBus);
                construct(type, modBus, mod);
            } catch (ReflectiveOperationException e) {
                throw new IllegalStateException("Could not construct mod " + modClass, e);
            }
        }
        int registered = registerSubscribers(modBus, false);
        System.out.println("Loaded mod " + mod.getModId() + " with " + registered + " event subscribers");
        for (ModConfig config : mod.getConfigs()) {
            config.load(configDir);
        }
        for (Registry<?> registry : BuiltInRegistries.REGISTRY) {
            modBus.post(new net.neoforged.neoforge.registries.RegisterEvent(registry.key(), registry));
        }
        modBus.post(new EntityAttributeCreationEvent());
        modBus.post(new RegisterSpawnPlacementsEvent());
        modBus.post(new RegisterPayloadHandlersEvent());
        return mod;
    }

    /** Registers the subscribers for all sides (client false) or the client-only ones (client true); returns how many. */
    private static int registerSubscribers(IEventBus modBus, boolean client) {
        int registered = 0;
        for (String[] subscriber : subscribers) {
            String name = subscriber[0];
            // A subscriber counts as client-only here when its sides leave out DEDICATED_SERVER,
            // so one marked DEDICATED_SERVER alone is registered even in a --client run, and its
            // modid is never compared; FML registers a subscriber only when its sides include the
            // running side and its modid matches the mod being loaded.
            boolean clientOnly = subscriber[1] != null && !subscriber[1].contains("DEDICATED_SERVER");
            if (clientOnly != client) {
                continue;
            }
            try {
                Class<?> type = Class.forName(name, true, Main.class.getClassLoader());
                ("MOD".equals(subscriber[2]) ? modBus : NeoForge.EVENT_BUS).register(type);
                registered++;
            } catch (ClassNotFoundException e) {
                throw new IllegalStateException(e);
            } catch (IllegalArgumentException e) {
                System.out.println("[warn] " + name + ": " + e.getMessage().lines().findFirst().orElse(""));
            }
        }
        return registered;
    }

    /** The client's part: its subscribers, the client registration events, every layer baked and every
     *  renderer created (failures printed one by one), and a client tick and frame after each server tick. */
    private static void loadClient() {
        IEventBus modBus = container.getEventBus();
        int registered = registerSubscribers(modBus, true);
        Minecraft minecraft = Minecraft.getInstance();
        modBus.post(new RegisterClientExtensionsEvent());
        modBus.post(new RegisterParticleProvidersEvent(minecraft.particleEngine));
        modBus.post(new EntityRenderersEvent.RegisterLayerDefinitions(minecraft.getEntityModels()));
        modBus.post(new EntityRenderersEvent.RegisterRenderers(minecraft.getEntityRenderDispatcher(),
                minecraft.getBlockEntityRenderDispatcher()));
        modBus.post(new FMLClientSetupEvent());
        int layers = 0;
        int parts = 0;
        int failed = 0;
        for (ModelLayerLocation layer : minecraft.getEntityModels().getLayers()) {
            try {
                parts += (int) minecraft.getEntityModels().bakeLayer(layer).getAllParts().count();
                layers++;
            } catch (RuntimeException | LinkageError e) {
                failed++;
                clientFailure("baking layer " + layer, e);
            }
        }
        int renderers = 0;
        for (EntityType<?> type : minecraft.getEntityRenderDispatcher().getRendererTypes()) {
            try {
                minecraft.getEntityRenderDispatcher().getRenderer(type);
                renderers++;
            } catch (RuntimeException | LinkageError e) {
                failed++;
                clientFailure("creating the renderer of " + BuiltInRegistries.ENTITY_TYPE.getKey(type), e);
            }
        }
        for (BlockEntityType<?> type : minecraft.getBlockEntityRenderDispatcher().getRendererTypes()) {
            try {
                minecraft.getBlockEntityRenderDispatcher().getRenderer(type);
                renderers++;
            } catch (RuntimeException | LinkageError e) {
                failed++;
                clientFailure("creating the renderer of " + BuiltInRegistries.BLOCK_ENTITY_TYPE.getKey(type), e);
            }
        }
        // The client ticks and draws one frame right after each tick of its own server, in step
        // with it; in Minecraft the client runs its own loop, drawing frames as fast as the
        // display allows, with the integrated server on a separate thread.
        NeoForge.EVENT_BUS.addListener(EventPriority.LOWEST, ServerTickEvent.Post.class, event -> {
            if (event.getServer() == clientServer) {
                Minecraft.getInstance().tick();
                Minecraft.getInstance().renderFrame();
            }
        });
        System.out.println("Client: " + registered + " client subscribers, " + layers + " layers baked (" + parts
                + " parts), " + renderers + " renderers created, " + failed + " failed");
    }

    private static void clientFailure(String what, Throwable e) {
        System.out.println("[client] error " + what + ": " + e);
        e.printStackTrace(System.out);
    }

    private static void construct(Class<?> type, IEventBus modBus, ModContainer mod) throws ReflectiveOperationException {
        for (Constructor<?> constructor : type.getDeclaredConstructors()) {
            Class<?>[] params = constructor.getParameterTypes();
            Object[] args = new Object[params.length];
            boolean fits = true;
            for (int i = 0; i < params.length; i++) {
                if (params[i] == IEventBus.class) {
                    args[i] = modBus;
                } else if (params[i] == ModContainer.class) {
                    args[i] = mod;
                } else if (params[i] == Dist.class) {
                    // The mod is always told it runs on a dedicated server, even in a --client
                    // run, since it is constructed before the client loads; FML passes the side
                    // the game really runs on.
                    args[i] = Dist.DEDICATED_SERVER;
                } else {
                    fits = false;
                }
            }
            if (fits) {
                constructor.setAccessible(true);
                constructor.newInstance(args);
                return;
            }
        }
        throw new IllegalStateException("No usable constructor on " + type.getName());
    }

    /** The JVM class path plus the entries of this class's loader (e.g. under mvn exec:java) and its own location. */
    private static Set<Path> classpathEntries() {
        Set<Path> entries = new LinkedHashSet<>();
        for (String entry : System.getProperty("java.class.path").split(File.pathSeparator)) {
            if (!entry.isEmpty()) {
                entries.add(Path.of(entry).toAbsolutePath());
            }
        }
        try {
            for (ClassLoader loader = Main.class.getClassLoader(); loader != null; loader = loader.getParent()) {
                if (loader instanceof URLClassLoader urls) {
                    for (URL url : urls.getURLs()) {
                        entries.add(Path.of(url.toURI()).toAbsolutePath());
                    }
                }
            }
            entries.add(Path.of(Main.class.getProtectionDomain().getCodeSource().getLocation().toURI()).toAbsolutePath());
        } catch (URISyntaxException e) {
            throw new IllegalStateException(e);
        }
        return entries;
    }

    /** Finds @Mod and @EventBusSubscriber classes in a classes directory or a jar outside the Maven repository. */
    private static void scanClasspathEntry(Path entry, List<String> mods, List<String[]> subscribers) {
        try {
            if (Files.isDirectory(entry)) {
                try (Stream<Path> files = Files.walk(entry)) {
                    for (Path file : files.filter(p -> p.toString().endsWith(".class")).toList()) {
                        try (InputStream in = Files.newInputStream(file)) {
                            scanClass(in, mods, subscribers);
                        }
                    }
                }
            } else if (entry.toString().endsWith(".jar") && Files.exists(entry)
                    && !entry.toString().contains(File.separator + ".m2" + File.separator)) {
                try (ZipFile jar = new ZipFile(entry.toFile())) {
                    for (ZipEntry file : jar.stream().filter(e -> e.getName().endsWith(".class")).toList()) {
                        try (InputStream in = jar.getInputStream(file)) {
                            scanClass(in, mods, subscribers);
                        }
                    }
                }
            }
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    /** Reads the class's annotations without loading it: {name, dists, bus, modid} (null when absent) per subscriber. */
    private static void scanClass(InputStream in, List<String> mods, List<String[]> subscribers) throws IOException {
        ClassReader reader = new ClassReader(in);
        String name = reader.getClassName().replace('/', '.');
        reader.accept(new ClassVisitor(Opcodes.ASM9) {
            @Override
            public AnnotationVisitor visitAnnotation(String descriptor, boolean visible) {
                if (descriptor.equals(MOD_ANNOTATION)) {
                    mods.add(name);
                    return null;
                }
                if (!descriptor.equals(SUBSCRIBER_ANNOTATION)) {
                    return null;
                }
                String[] found = {name, null, null, null};
                subscribers.add(found);
                return new AnnotationVisitor(Opcodes.ASM9) {
                    @Override
                    public void visit(String key, Object value) {
                        if (key.equals("modid")) {
                            found[3] = (String) value;
                        }
                    }

                    @Override
                    public void visitEnum(String key, String enumDescriptor, String value) {
                        if (key.equals("bus")) {
                            found[2] = value;
                        }
                    }

                    @Override
                    public AnnotationVisitor visitArray(String key) {
                        if (!key.equals("value")) {
                            return null;
                        }
                        found[1] = "";
                        return new AnnotationVisitor(Opcodes.ASM9) {
                            @Override
                            public void visitEnum(String k, String enumDescriptor, String value) {
                                found[1] += value + " ";
                            }
                        };
                    }
                };
            }
        }, ClassReader.SKIP_CODE | ClassReader.SKIP_DEBUG | ClassReader.SKIP_FRAMES);
    }

    // --- the host's own commands -------------------------------------------------------------

    private static void registerHostCommands(CommandDispatcher<CommandSourceStack> dispatcher, MinecraftServer server) {
        dispatcher.register(Commands.literal("summon")
                .requires(source -> source.hasPermission(2))
                .then(Commands.argument("entity", ResourceLocationArgument.id())
                        .executes(ctx -> summon(ctx, ctx.getSource().getPosition()))
                        .then(Commands.argument("x", DoubleArgumentType.doubleArg())
                                .then(Commands.argument("y", DoubleArgumentType.doubleArg())
                                        .then(Commands.argument("z", DoubleArgumentType.doubleArg())
                                                .executes(ctx -> summon(ctx, new Vec3(
                                                        DoubleArgumentType.getDouble(ctx, "x"),
                                                        DoubleArgumentType.getDouble(ctx, "y"),
                                                        DoubleArgumentType.getDouble(ctx, "z")))))))));
        dispatcher.register(Commands.literal("give")
                .requires(source -> source.hasPermission(2))
                .then(Commands.argument("item", ResourceLocationArgument.id())
                        .executes(ctx -> give(ctx, 1))
                        .then(Commands.argument("count", IntegerArgumentType.integer(1, 6400))
                                .executes(ctx -> give(ctx, IntegerArgumentType.getInteger(ctx, "count"))))));
        dispatcher.register(Commands.literal("tick")
                .requires(source -> source.hasPermission(3))
                .then(Commands.literal("sprint")
                        .then(Commands.argument("ticks", IntegerArgumentType.integer(1))
                                .executes(ctx -> {
                                    int ticks = IntegerArgumentType.getInteger(ctx, "ticks");
                                    // All the ticks run at once inside the command; Minecraft's
                                    // tick sprint takes a time such as 20s and runs the ticks over
                                    // the following server loop passes.
                                    server.tickN(ticks);
                                    ctx.getSource().sendSuccess(() -> Component.literal(
                                            "Sprinted " + ticks + " ticks (now at tick " + server.getTickCount() + ")"), false);
                                    return ticks;
                                }))));
        dispatcher.register(Commands.literal("setblock")
                .requires(source -> source.hasPermission(2))
                .then(Commands.argument("x", IntegerArgumentType.integer())
                        .then(Commands.argument("y", IntegerArgumentType.integer())
                                .then(Commands.argument("z", IntegerArgumentType.integer())
                                        .then(Commands.argument("block", ResourceLocationArgument.id())
                                                .executes(ctx -> setblock(ctx, new BlockPos(
                                                        IntegerArgumentType.getInteger(ctx, "x"),
                                                        IntegerArgumentType.getInteger(ctx, "y"),
                                                        IntegerArgumentType.getInteger(ctx, "z")))))))));
        // Each use tries the one named hand; a right click in Minecraft tries the main hand and,
        // if that passes, then the off hand.
        dispatcher.register(Commands.literal("use")
                .executes(ctx -> use(ctx.getSource().getPlayerOrException(), InteractionHand.MAIN_HAND))
                .then(Commands.literal("offhand")
                        .executes(ctx -> use(ctx.getSource().getPlayerOrException(), InteractionHand.OFF_HAND))));
        dispatcher.register(Commands.literal("select")
                .then(Commands.argument("slot", IntegerArgumentType.integer(0, 8))
                        .executes(ctx -> {
                            ServerPlayer player = ctx.getSource().getPlayerOrException();
                            player.getInventory().selected = IntegerArgumentType.getInteger(ctx, "slot");
                            ItemStack held = player.getMainHandItem();
                            report(player, "holding " + (held.isEmpty() ? "nothing" : itemId(held)) + " in the main hand");
                            return 1;
                        })));
        dispatcher.register(Commands.literal("swap")
                .executes(ctx -> {
                    ServerPlayer player = ctx.getSource().getPlayerOrException();
                    ItemStack main = player.getMainHandItem();
                    player.setItemInHand(InteractionHand.MAIN_HAND, player.getOffhandItem());
                    player.setItemInHand(InteractionHand.OFF_HAND, main);
                    report(player, "swapped the main-hand and off-hand items");
                    return 1;
                }));
        dispatcher.register(Commands.literal("release")
                .executes(ctx -> release(ctx.getSource().getPlayerOrException())));
        dispatcher.register(Commands.literal("sneak")
                .executes(ctx -> {
                    ServerPlayer player = ctx.getSource().getPlayerOrException();
                    player.setShiftKeyDown(!player.isShiftKeyDown());
                    report(player, player.isShiftKeyDown() ? "sneaking" : "standing");
                    return 1;
                }));
        dispatcher.register(Commands.literal("attack")
                .then(Commands.argument("target", EntityArgument.entity())
                        .executes(ctx -> attack(ctx.getSource().getPlayerOrException(),
                                EntityArgument.getEntity(ctx, "target")))));
    }

    private static void registerClientCommands(CommandDispatcher<CommandSourceStack> dispatcher) {
        dispatcher.register(Commands.literal("render")
                .executes(ctx -> {
                    List<String> lines = Minecraft.getInstance().renderFrame();
                    if (lines.isEmpty()) {
                        ctx.getSource().sendSuccess(() -> Component.literal("Nothing to render"), false);
                    }
                    for (String line : lines) {
                        ctx.getSource().sendSuccess(() -> Component.literal(line), false);
                    }
                    return lines.size();
                }));
        // A left click on the open screen at GUI coordinates (render lists its widgets and where they lie).
        dispatcher.register(Commands.literal("click")
                .then(Commands.argument("x", IntegerArgumentType.integer())
                        .then(Commands.argument("y", IntegerArgumentType.integer())
                                .executes(ctx -> {
                                    Screen screen = Minecraft.getInstance().screen;
                                    int x = IntegerArgumentType.getInteger(ctx, "x");
                                    int y = IntegerArgumentType.getInteger(ctx, "y");
                                    if (screen == null) {
                                        ctx.getSource().sendFailure(Component.literal("No screen is open"));
                                        return 0;
                                    }
                                    boolean taken = screen.mouseClicked(x, y, 0);
                                    ctx.getSource().sendSuccess(() -> Component.literal("Clicked " + x + "," + y + " on "
                                            + screen.getClass().getSimpleName() + (taken ? "" : ": nothing there")), false);
                                    return taken ? 1 : 0;
                                }))));
    }

    private static int summon(CommandContext<CommandSourceStack> ctx, Vec3 pos) {
        CommandSourceStack source = ctx.getSource();
        ResourceLocation id = ResourceLocationArgument.getId(ctx, "entity");
        // Minecraft's entity type registry is a defaulted one whose get gives the pig type for an
        // unknown id rather than null, so this branch would not be taken there.
        EntityType<?> type = BuiltInRegistries.ENTITY_TYPE.get(id);
        if (type == null) {
            source.sendFailure(Component.literal("Unknown entity type: " + id));
            return 0;
        }
        ServerLevel level = source.getLevel();
        Entity entity = type.create(level);
        if (entity == null) {
            source.sendFailure(Component.literal("Unable to summon entity " + id));
            return 0;
        }
        entity.moveTo(pos.x, pos.y, pos.z, entity.getYRot(), entity.getXRot());
        if (entity instanceof Mob mob) {
            mob.finalizeSpawn(level, level.getCurrentDifficultyAt(entity.blockPosition()), MobSpawnType.COMMAND, null);
        }
        level.addFreshEntity(entity);
        source.sendSuccess(() -> Component.literal("Summoned new " + entity.getName().getString()
                + " (id " + entity.getId() + ") at " + String.format("%.1f %.1f %.1f", pos.x, pos.y, pos.z)), true);
        return 1;
    }

    private static int setblock(CommandContext<CommandSourceStack> ctx, BlockPos pos) {
        CommandSourceStack source = ctx.getSource();
        ResourceLocation id = ResourceLocationArgument.getId(ctx, "block");
        Block block = BuiltInRegistries.BLOCK.getOptional(id).orElse(null);
        if (block == null) {
            source.sendFailure(Component.literal("Unknown block: " + id));
            return 0;
        }
        if (!source.getLevel().setBlock(pos, block.defaultBlockState(), Block.UPDATE_ALL)) {
            source.sendFailure(Component.literal("Could not set the block at " + pos.toShortString()));
            return 0;
        }
        source.sendSuccess(() -> Component.literal("Changed the block at " + pos.toShortString() + " to " + id), true);
        return 1;
    }

    private static int give(CommandContext<CommandSourceStack> ctx, int count) throws CommandSyntaxException {
        CommandSourceStack source = ctx.getSource();
        ServerPlayer player = source.getPlayerOrException();
        ResourceLocation id = ResourceLocationArgument.getId(ctx, "item");
        Item item = BuiltInRegistries.ITEM.getOptional(id).orElse(null);
        if (item == null) {
            source.sendFailure(Component.literal("Unknown item: " + id));
            return 0;
        }
        // Minecraft's give drops what does not fit as an item entity at the player instead of
        // failing.
        if (!player.getInventory().add(new ItemStack(item, count))) {
            source.sendFailure(Component.literal("Inventory full; " + id + " not given"));
            return 0;
        }
        source.sendSuccess(() -> Component.literal("Gave " + count + " [" + id + "] to "
                + player.getName().getString()), true);
        return count;
    }

    /** Right-click with the hand: the entity looked at, else the block looked at, else the item alone. */
    private static int use(ServerPlayer player, InteractionHand hand) {
        if (refusedWhileDead(player, "use")) {
            return 0;
        }
        ServerLevel level = player.serverLevel();
        player.detectEquipmentUpdates();
        Vec3 eye = player.getEyePosition();
        Vec3 end = eye.add(player.getLookAngle().scale(REACH));
        // Blocks are found by their collision shape, so a flower or a torch is looked through;
        // Minecraft's pick uses the outline shape and stops at them.
        BlockHitResult block = level.clip(new ClipContext(eye, end, ClipContext.Block.COLLIDER, ClipContext.Fluid.NONE, player));
        Vec3 entityEnd = block.getType() == HitResult.Type.MISS ? end : block.getLocation();
        AABB box = player.getBoundingBox().expandTowards(entityEnd.subtract(eye)).inflate(1.0);
        EntityHitResult hit = ProjectileUtil.getEntityHitResult(level, player, eye, entityEnd, box,
                e -> e != player && !e.isSpectator() && e.isPickable());
        if (hit != null) {
            // The entity's interact is called directly; Minecraft's Player.interactOn also posts
            // NeoForge's EntityInteract event first and, when the entity passes, tries the held
            // item's interactLivingEntity on a living target.
            InteractionResult result = hit.getEntity().interact(player, hand);
            report(player, "used on " + hit.getEntity().getName().getString() + ": " + result);
            if (acted(result)) {
                return 1;
            }
        }
        ItemStack stack = player.getItemInHand(hand);
        if (hit == null && block.getType() == HitResult.Type.BLOCK) {
            ResourceLocation used = itemId(stack);
            // Unlike Minecraft with NeoForge, no RightClickBlock event or onItemUseFirst runs
            // here, sneaking with an item does not skip the block, and a
            // PASS_TO_DEFAULT_BLOCK_INTERACTION result does not go on to the block's
            // useWithoutItem.
            ItemInteractionResult onBlock = level.getBlockState(block.getBlockPos()).useItemOn(stack, level, player, hand, block);
            if (acted(onBlock.result())) {
                report(player, "used " + used + " on block " + block.getBlockPos().toShortString() + ": " + onBlock);
                return 1;
            }
        }
        if (!stack.isEmpty() && player.getCooldowns().isOnCooldown(stack.getItem())) {
            report(player, itemId(stack) + " is cooling down");
            return 0;
        }
        if (hit == null && block.getType() == HitResult.Type.BLOCK && !stack.isEmpty()) {
            ResourceLocation used = itemId(stack);
            InteractionResult result = stack.getItem().useOn(new UseOnContext(player, hand, block));
            if (acted(result)) {
                report(player, "used " + used + " on block " + block.getBlockPos().toShortString() + ": " + result);
                return 1;
            }
            // A refusal on the block ends the click; only a pass goes on to the item's own use.
            if (result == InteractionResult.FAIL) {
                report(player, "used " + used + " on block " + block.getBlockPos().toShortString() + ": " + result);
                return 0;
            }
        }
        if (NeoForge.EVENT_BUS.post(new PlayerInteractEvent.RightClickItem(player, hand)).isCanceled()) {
            report(player, "use was cancelled");
            return 0;
        }
        if (stack.isEmpty()) {
            report(player, "nothing in the " + (hand == InteractionHand.MAIN_HAND ? "main hand" : "off hand"));
            return 0;
        }
        ResourceLocation used = itemId(stack);
        InteractionResultHolder<ItemStack> result = stack.getItem().use(level, player, hand);
        player.setItemInHand(hand, result.getObject());
        report(player, "used " + used + ": " + result.getResult()
                + (player.isUsingItem() ? " (held in use; `release` lets go)" : ""));
        return acted(result.getResult()) ? 1 : 0;
    }

    /** Lets go of the item held in use (a drawn bow, a raised spear): its releaseUsing runs. */
    private static int release(ServerPlayer player) {
        if (!player.isUsingItem()) {
            report(player, "nothing held in use");
            return 0;
        }
        ItemStack stack = player.getUseItem();
        int held = player.getTicksUsingItem();
        player.releaseUsingItem();
        report(player, "released " + itemId(stack) + " after " + held + " ticks");
        return 1;
    }

    /** Left-click on the target: AttackEntityEvent, then the hit with the player's attack damage. */
    private static int attack(ServerPlayer player, Entity target) {
        if (refusedWhileDead(player, "attack")) {
            return 0;
        }
        if (NeoForge.EVENT_BUS.post(new AttackEntityEvent(player, target)).isCanceled()) {
            report(player, "attack was cancelled");
            return 0;
        }
        player.detectEquipmentUpdates();
        float damage = (float) player.getAttributeValue(Attributes.ATTACK_DAMAGE);
        float strength = player.getAttackStrengthScale(0.5F);
        float before = target instanceof LivingEntity living ? living.getHealth() : 0.0F;
        int hurtTime = target instanceof LivingEntity living ? living.hurtTime : 0;
        player.attack(target);
        player.swing(InteractionHand.MAIN_HAND);
        boolean hurt = target instanceof LivingEntity living
                ? living.getHealth() < before || living.hurtTime > hurtTime : target.isRemoved();
        String health = target instanceof LivingEntity living ? " (health " + before + " -> " + living.getHealth() + ")" : "";
        report(player, "attacked " + target.getName().getString() + " with attack damage " + damage
                + " at swing strength " + String.format("%.2f", strength) + ": " + (hurt ? "hit" : "no effect") + health);
        return hurt ? 1 : 0;
    }

    /** A dead player does nothing (this host has no respawn). */
    private static boolean refusedWhileDead(ServerPlayer player, String action) {
        if (player.isDeadOrDying()) {
            report(player, "cannot " + action + " while dead");
            return true;
        }
        return false;
    }

    private static boolean acted(InteractionResult result) {
        return result != InteractionResult.PASS && result != InteractionResult.FAIL;
    }

    private static ResourceLocation itemId(ItemStack stack) {
        return BuiltInRegistries.ITEM.getKey(stack.getItem());
    }

    private static void report(ServerPlayer player, String text) {
        player.server.output("[" + player.getName().getString() + "] " + text);
    }
}
