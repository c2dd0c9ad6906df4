// Stand-in for the host's net.minecraft.client.particle.DustParticle.
package net.minecraft.client.particle;

import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.core.particles.DustParticleOptions;

/** A coloured speck of the options' colour that slows to a stop; the host's own provider for minecraft:dust. */
public class DustParticle extends TextureSheetParticle {
    protected DustParticle(ClientLevel level, double x, double y, double z, double xd, double yd, double zd,
                           DustParticleOptions options) {
        super(level, x, y, z, xd, yd, zd);
        this.friction = 0.96F;
        // The colour is copied exactly and scale sets only the lifetime; the host's dust adds a
        // random brightness, cuts the speed to a tenth and scales the size.
        this.rCol = options.getColor().x();
        this.gCol = options.getColor().y();
        this.bCol = options.getColor().z();
        this.lifetime = (int) (8.0D / (level.random.nextFloat() * 0.8D + 0.2D) * options.getScale());
    }

    @Override
    public ParticleRenderType getRenderType() {
        return ParticleRenderType.PARTICLE_SHEET_OPAQUE;
    }

    public static class Provider implements ParticleProvider<DustParticleOptions> {
        private final SpriteSet sprites;

        public Provider(SpriteSet sprites) {
            this.sprites = sprites;
        }

        @Override
        public Particle createParticle(DustParticleOptions options, ClientLevel level, double x, double y, double z,
                                       double xd, double yd, double zd) {
            DustParticle particle = new DustParticle(level, x, y, z, xd, yd, zd, options);
            particle.pickSprite(sprites);
            return particle;
        }
    }
}
