// Stand-in for the host's net.minecraft.client.particle.ParticleEngine.
package net.minecraft.client.particle;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import net.minecraft.client.Minecraft;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.renderer.texture.TextureAtlasSprite;
import net.minecraft.core.particles.ParticleOptions;
import net.minecraft.core.particles.ParticleType;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.util.RandomSource;

/** Particle providers by type (the host's own for the vanilla types the client creates, the mod's added by
 *  its registration event), and the live particles, ticked each client tick. */
public class ParticleEngine {
    private final Map<ParticleType<?>, ParticleProvider<?>> providers = new HashMap<>();
    private final Set<Particle> particles = new LinkedHashSet<>();

    public ParticleEngine() {
        register(ParticleTypes.DUST, DustParticle.Provider::new);
    }

    public <T extends ParticleOptions> void register(ParticleType<T> type, SpriteParticleRegistration<T> registration) {
        providers.put(type, registration.create(new MutableSpriteSet()));
    }

    @SuppressWarnings("unchecked")
    public <T extends ParticleOptions> Particle createParticle(T options, double x, double y, double z,
                                                               double xd, double yd, double zd) {
        ParticleProvider<T> provider = (ParticleProvider<T>) providers.get(options.getType());
        if (provider == null || Minecraft.getInstance().level == null) {
            return null;
        }
        Particle particle = provider.createParticle(options, Minecraft.getInstance().level, x, y, z, xd, yd, zd);
        if (particle != null) {
            add(particle);
        }
        return particle;
    }

    /** A new level (or none): the particles of the old one are gone. */
    public void setLevel(ClientLevel level) {
        particles.clear();
    }

    public void add(Particle particle) {
        particles.add(particle);
    }

    /** Host side: whether a provider is registered for the type. */
    public boolean hasProvider(ParticleType<?> type) {
        return providers.containsKey(type);
    }

    /** Host side: the live particles, oldest first. */
    public List<Particle> getParticles() {
        return List.copyOf(particles);
    }

    /** Host side: the particles a server sent, made through their providers as its packet would be:
     *  count 0 gives one moving along (dx, dy, dz) times speed, otherwise count spread within (dx, dy, dz). */
    public void addSent(ParticleOptions options, double x, double y, double z, int count,
                        double dx, double dy, double dz, double speed) {
        RandomSource random = RandomSource.create();
        if (count == 0) {
            createParticle(options, x, y, z, dx * speed, dy * speed, dz * speed);
            return;
        }
        for (int i = 0; i < count; i++) {
            createParticle(options, x + (random.nextDouble() * 2 - 1) * dx, y + (random.nextDouble() * 2 - 1) * dy,
                    z + (random.nextDouble() * 2 - 1) * dz, (random.nextDouble() * 2 - 1) * speed,
                    (random.nextDouble() * 2 - 1) * speed, (random.nextDouble() * 2 - 1) * speed);
        }
    }

    public void tick() {
        for (Particle particle : List.copyOf(particles)) {
            particle.tick();
        }
        particles.removeIf(particle -> !particle.isAlive());
    }

    @FunctionalInterface
    public interface SpriteParticleRegistration<T extends ParticleOptions> {
        ParticleProvider<T> create(SpriteSet sprites);
    }

    /** Four frames side by side across the sheet; a particle's age picks its frame. */
    static final class MutableSpriteSet implements SpriteSet {
        private static final int FRAMES = 4;
        private final List<TextureAtlasSprite> sprites = new ArrayList<>();

        MutableSpriteSet() {
            for (int i = 0; i < FRAMES; i++) {
                sprites.add(new TextureAtlasSprite(i / (float) FRAMES, 0F, (i + 1) / (float) FRAMES, 1F));
            }
        }

        @Override
        public TextureAtlasSprite get(int age, int lifetime) {
            return sprites.get(age * (sprites.size() - 1) / Math.max(1, lifetime));
        }

        @Override
        public TextureAtlasSprite get(RandomSource random) {
            return sprites.get(random.nextInt(sprites.size()));
        }
    }
}
