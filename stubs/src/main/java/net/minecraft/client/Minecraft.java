// Stand-in for the host's net.minecraft.client.Minecraft.
package net.minecraft.client;

import com.mojang.blaze3d.vertex.PoseStack;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.Gui;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.LerpingBossEvent;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.model.HumanoidModel;
import net.minecraft.client.model.geom.EntityModelSet;
import net.minecraft.client.model.geom.builders.CubeDeformation;
import net.minecraft.client.model.geom.builders.LayerDefinition;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.particle.Particle;
import net.minecraft.client.particle.ParticleEngine;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.client.renderer.BlockEntityWithoutLevelRenderer;
import net.minecraft.client.renderer.LightTexture;
import net.minecraft.client.renderer.VertexCounter;
import net.minecraft.client.renderer.block.BlockRenderDispatcher;
import net.minecraft.client.renderer.item.ClampedItemPropertyFunction;
import net.minecraft.client.renderer.item.ItemProperties;
import net.minecraft.client.renderer.blockentity.BlockEntityRenderDispatcher;
import net.minecraft.client.renderer.blockentity.BlockEntityRenderer;
import net.minecraft.client.renderer.entity.EntityRenderDispatcher;
import net.minecraft.client.renderer.entity.EntityRenderer;
import net.minecraft.client.renderer.texture.OverlayTexture;
import net.minecraft.client.sounds.MusicManager;
import net.minecraft.client.sounds.SoundManager;
import net.minecraft.core.BlockPos;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.server.network.ServerGamePacketListenerImpl;
import net.minecraft.server.packs.resources.ResourceManager;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.item.ItemDisplayContext;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.neoforged.neoforge.client.event.ClientTickEvent;
import net.neoforged.neoforge.client.event.RenderGuiLayerEvent;
import net.neoforged.neoforge.client.extensions.common.IClientItemExtensions;
import net.neoforged.neoforge.client.gui.VanillaGuiLayers;
import net.neoforged.neoforge.common.NeoForge;

/** The client singleton: the level and player the host's client pass sets, the render and sound services,
 *  and the resources from the classpath's assets/ folder. */
public class Minecraft {
    private static final Minecraft INSTANCE = new Minecraft();
    private static final int GUI_WIDTH = 427;
    private static final int GUI_HEIGHT = 240;

    public ClientLevel level;
    public LocalPlayer player;
    public Screen screen;
    public final Options options = new Options();
    public final Gui gui = new Gui();
    public final Font font = new Font();
    public final ParticleEngine particleEngine = new ParticleEngine();
    private final EntityModelSet entityModels = new EntityModelSet();
    private final BlockRenderDispatcher blockRenderer = new BlockRenderDispatcher();
    private final EntityRenderDispatcher entityRenderDispatcher =
            new EntityRenderDispatcher(blockRenderer, entityModels);
    private final BlockEntityRenderDispatcher blockEntityRenderDispatcher = new BlockEntityRenderDispatcher(entityModels);
    private final SoundManager soundManager = new SoundManager();
    private final MusicManager musicManager = new MusicManager();
    private final ResourceManager resourceManager = ResourceManager.ofClasspath("assets");
    private final Set<String> reportedErrors = new HashSet<>();
    private boolean paused;
    private ServerPlayer serverPlayer;

    public static Minecraft getInstance() {
        return INSTANCE;
    }

    public boolean isPaused() {
        return paused;
    }

    /** Opens the screen (null closes the current one); a change of screen is printed. */
    public void setScreen(Screen screen) {
        if (screen != this.screen) {
            System.out.println(screen == null ? "[client] screen closed"
                    : "[client] screen opened: " + screen.getClass().getSimpleName() + " \"" + screen.getTitle().getString() + "\"");
        }
        this.screen = screen;
        this.paused = screen != null && screen.isPauseScreen();
        if (screen != null) {
            screen.init(this, GUI_WIDTH, GUI_HEIGHT);
        }
    }

    public EntityModelSet getEntityModels() {
        return entityModels;
    }

    public BlockRenderDispatcher getBlockRenderer() {
        return blockRenderer;
    }

    public EntityRenderDispatcher getEntityRenderDispatcher() {
        return entityRenderDispatcher;
    }

    public BlockEntityRenderDispatcher getBlockEntityRenderDispatcher() {
        return blockEntityRenderDispatcher;
    }

    public SoundManager getSoundManager() {
        return soundManager;
    }

    public MusicManager getMusicManager() {
        return musicManager;
    }

    public ResourceManager getResourceManager() {
        return resourceManager;
    }

    /** Host side: the client joins the server's level as the server's player. */
    public void join(ServerLevel serverLevel, ServerPlayer serverPlayer) {
        level = new ClientLevel(serverLevel);
        player = new LocalPlayer(level, serverPlayer);
        this.serverPlayer = serverPlayer;
        particleEngine.setLevel(level);
    }

    /** Host side: the client leaves the world: the screen closes, bars, sounds and particles go, and the
     *  client ticks on without a world (one tick, so its listeners see the world gone). */
    public void disconnect() {
        setScreen(null);
        level = null;
        player = null;
        serverPlayer = null;
        gui.getBossOverlay().update(List.of());
        soundManager.stop();
        particleEngine.setLevel(null);
        tick();
    }

    /** One client tick: ClientTickEvent.Pre, the level, player and boss bars follow the server, the open
     *  screen ticks, sounds and particles advance, ClientTickEvent.Post. */
    public void tick() {
        NeoForge.EVENT_BUS.post(new ClientTickEvent.Pre());
        if (level != null) {
            level.sync();
            player.sync();
            gui.getBossOverlay().update(serverPlayer.connection.getBossEvents());
            for (ServerGamePacketListenerImpl.Particles sent : serverPlayer.connection.takeParticles()) {
                particleEngine.addSent(sent.options(), sent.x(), sent.y(), sent.z(), sent.count(), sent.dx(),
                        sent.dy(), sent.dz(), sent.speed());
            }
        }
        if (screen != null) {
            screen.tick();
        }
        if (!paused) {
            particleEngine.tick();
            soundManager.tick();
        }
        NeoForge.EVENT_BUS.post(new ClientTickEvent.Post());
    }

    /**
     * Host side: one frame. Each entity of the level but the player's own goes through its renderer, each
     * block entity with a renderer through that, the player's held and worn items through their client
     * extensions, into a buffer that counts vertices; then the boss overlay layer's GUI events (the bars left
     * to the overlay, then the textures the layer's listeners blitted), the live particles and the open screen
     * with its widgets. Returns a line for each: "<type> (id N): <n> vertices" or the exception
     * (printed with its trace the first time); a mod entity type without a renderer fails, as in the real client,
     * and a host type (namespace minecraft) without one is left to the host and gets no line.
     */
    @SuppressWarnings({"unchecked", "rawtypes"})
    public List<String> renderFrame() {
        List<String> lines = new ArrayList<>();
        if (level == null) {
            return lines;
        }
        level.sync();
        for (Entity entity : level.entitiesForRendering()) {
            if (entity.getUUID().equals(player.getUUID())) {
                continue;
            }
            ResourceLocation key = BuiltInRegistries.ENTITY_TYPE.getKey(entity.getType());
            if (key.getNamespace().equals("minecraft") && !entityRenderDispatcher.getRendererTypes().contains(entity.getType())) {
                continue; // the host's own types are drawn by the host's renderers, which the mod never registers
            }
            String name = key + " (id " + entity.getId() + ")";
            try {
                EntityRenderer renderer = entityRenderDispatcher.getRenderer(entity);
                VertexCounter counter = new VertexCounter();
                renderer.render(entity, entity.getYRot(), 1.0F, new PoseStack(), counter, LightTexture.FULL_BRIGHT);
                lines.add(name + ": " + counter.vertices() + " vertices");
            } catch (RuntimeException | LinkageError | StackOverflowError e) {
                lines.add(failed(name, e));
            }
        }
        for (Map.Entry<BlockPos, BlockEntity> entry : List.copyOf(level.blockEntities().entrySet())) {
            BlockEntity blockEntity = entry.getValue();
            String name = BuiltInRegistries.BLOCK_ENTITY_TYPE.getKey(blockEntity.getType()) + " at "
                    + entry.getKey().toShortString();
            try {
                BlockEntityRenderer renderer = blockEntityRenderDispatcher.getRenderer(blockEntity.getType());
                if (renderer == null) {
                    continue;
                }
                VertexCounter counter = new VertexCounter();
                renderer.render(blockEntity, 1.0F, new PoseStack(), counter, LightTexture.FULL_BRIGHT,
                        OverlayTexture.NO_OVERLAY);
                lines.add(name + ": " + counter.vertices() + " vertices");
            } catch (RuntimeException | LinkageError | StackOverflowError e) {
                lines.add(failed(name, e));
            }
        }
        renderEquipment(lines);
        GuiGraphics graphics = new GuiGraphics(GUI_WIDTH, GUI_HEIGHT);
        try {
            if (!NeoForge.EVENT_BUS.post(new RenderGuiLayerEvent.Pre(VanillaGuiLayers.BOSS_OVERLAY, graphics)).isCanceled()) {
                // The overlay draws the bars left in its map; what the layer's listeners blit is listed after them.
                for (LerpingBossEvent bar : options.hideGui ? List.<LerpingBossEvent>of() : gui.getBossOverlay().bars()) {
                    lines.add("boss bar \"" + bar.getName().getString() + "\": " + Math.round(bar.getProgress() * 100) + "%");
                }
                NeoForge.EVENT_BUS.post(new RenderGuiLayerEvent.Post(VanillaGuiLayers.BOSS_OVERLAY, graphics));
                for (ResourceLocation texture : graphics.blits()) {
                    lines.add("boss overlay drew " + texture);
                }
            }
        } catch (RuntimeException | LinkageError | StackOverflowError e) {
            lines.add(failed("gui layer " + VanillaGuiLayers.BOSS_OVERLAY, e));
        }
        Map<String, Integer> particles = new java.util.TreeMap<>();
        for (Particle particle : particleEngine.getParticles()) {
            particles.merge(particle.getClass().getSimpleName(), 1, Integer::sum);
        }
        if (!particles.isEmpty()) {
            lines.add("particles: " + particles);
        }
        if (screen != null) {
            String name = "screen " + screen.getClass().getSimpleName();
            try {
                screen.render(graphics, 0, 0, 1.0F);
                lines.add(name + ": drawn" + (screen.widgets().isEmpty() ? ""
                        : ", widgets " + String.join(", ", screen.widgets().stream().map(w -> w.describe()).toList())));
            } catch (RuntimeException | LinkageError | StackOverflowError e) {
                lines.add(failed(name, e));
            }
        }
        return lines;
    }

    /** The player's own items through their client extensions: a held item with a custom renderer in first
     *  person, a worn piece whose extension gives its own armor model in place of the plain one. */
    private void renderEquipment(List<String> lines) {
        for (EquipmentSlot slot : EquipmentSlot.values()) {
            ItemStack stack = serverPlayer.getItemBySlot(slot);
            if (stack.isEmpty()) {
                continue;
            }
            IClientItemExtensions extensions = IClientItemExtensions.of(stack.getItem());
            String name = "player's " + slot.getName() + " " + BuiltInRegistries.ITEM.getKey(stack.getItem());
            try {
                VertexCounter counter = new VertexCounter();
                if (slot.getType() == EquipmentSlot.Type.HAND) {
                    // The item's model properties, as its model overrides would read them for this holder.
                    Map<ResourceLocation, ClampedItemPropertyFunction> properties = ItemProperties.getProperties(stack.getItem());
                    if (!properties.isEmpty()) {
                        Map<ResourceLocation, Float> values = new java.util.TreeMap<>();
                        properties.forEach((id, property) -> values.put(id, property.call(stack, level, serverPlayer, 0)));
                        lines.add(name + ": model properties " + values);
                    }
                    BlockEntityWithoutLevelRenderer renderer = extensions.getCustomRenderer();
                    if (renderer == null) {
                        continue;
                    }
                    renderer.renderByItem(stack, slot == EquipmentSlot.MAINHAND ? ItemDisplayContext.FIRST_PERSON_RIGHT_HAND
                            : ItemDisplayContext.FIRST_PERSON_LEFT_HAND, new PoseStack(), counter,
                            LightTexture.FULL_BRIGHT, OverlayTexture.NO_OVERLAY);
                } else {
                    HumanoidModel<LivingEntity> original = new HumanoidModel<>(LayerDefinition.create(
                            HumanoidModel.createMesh(new CubeDeformation(1.0F), 0.0F), 64, 32).bakeRoot());
                    HumanoidModel<?> model = extensions.getHumanoidArmorModel(player, stack, slot, original);
                    if (model == original) {
                        continue;
                    }
                    model.renderToBuffer(new PoseStack(), counter, LightTexture.FULL_BRIGHT, OverlayTexture.NO_OVERLAY, -1);
                }
                lines.add(name + ": " + counter.vertices() + " vertices");
            } catch (RuntimeException | LinkageError | StackOverflowError e) {
                lines.add(failed(name, e));
            }
        }
    }

    private String failed(String name, Throwable e) {
        String line = name + ": " + e;
        if (reportedErrors.add(line)) {
            System.out.println("[client] error rendering " + line);
            e.printStackTrace(System.out);
        }
        return line;
    }
}
