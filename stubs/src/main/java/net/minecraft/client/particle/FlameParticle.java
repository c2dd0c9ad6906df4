// Stand-in for the host's net.minecraft.client.particle.FlameParticle.
package net.minecraft.client.particle;

import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.core.particles.SimpleParticleType;

/** A short-lived flame that drifts with its velocity and slows down. */
public class FlameParticle extends TextureSheetParticle {
    protected FlameParticle(ClientLevel level, double x, double y, double z, double xd, double yd, double zd) {
        // Speed and position are kept as given and the size stays fixed; the host's flame adds a
        // small random drift and jitter and shrinks with age.
        super(level, x, y, z, xd, yd, zd);
        this.friction = 0.96F;
        this.lifetime = (int) (8.0D / (level.random.nextFloat() * 0.8D + 0.2D)) + 4;
    }

    @Override
    public ParticleRenderType getRenderType() {
        return ParticleRenderType.PARTICLE_SHEET_OPAQUE;
    }

    public static class Provider implements ParticleProvider<SimpleParticleType> {
        private final SpriteSet sprites;

        public Provider(SpriteSet sprites) {
            this.sprites = sprites;
        }

        @Override
        public Particle createParticle(SimpleParticleType type, ClientLevel level, double x, double y, double z,
                                       double xd, double yd, double zd) {
            FlameParticle particle = new FlameParticle(level, x, y, z, xd, yd, zd);
            particle.pickSprite(sprites);
            return particle;
        }
    }
}
