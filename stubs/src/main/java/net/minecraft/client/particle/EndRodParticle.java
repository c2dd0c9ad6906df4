// Stand-in for the host's net.minecraft.client.particle.EndRodParticle.
package net.minecraft.client.particle;

import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.core.particles.SimpleParticleType;

/** A slowly sinking sparkle whose frame follows its age. */
public class EndRodParticle extends TextureSheetParticle {
    private final SpriteSet sprites;

    EndRodParticle(ClientLevel level, double x, double y, double z, double xd, double yd, double zd, SpriteSet sprites) {
        super(level, x, y, z, xd, yd, zd);
        this.sprites = sprites;
        this.gravity = 0.0125F;
        this.friction = 0.91F;
        this.lifetime = 60 + level.random.nextInt(12);
        setSpriteFromAge(sprites);
    }

    @Override
    public void tick() {
        super.tick();
        // Only the frame follows age here; the host's end rod also fades its alpha over the second
        // half of its life.
        setSpriteFromAge(sprites);
    }

    @Override
    public ParticleRenderType getRenderType() {
        return ParticleRenderType.PARTICLE_SHEET_TRANSLUCENT;
    }

    public static class Provider implements ParticleProvider<SimpleParticleType> {
        private final SpriteSet sprites;

        public Provider(SpriteSet sprites) {
            this.sprites = sprites;
        }

        @Override
        public Particle createParticle(SimpleParticleType type, ClientLevel level, double x, double y, double z,
                                       double xd, double yd, double zd) {
            return new EndRodParticle(level, x, y, z, xd, yd, zd, sprites);
        }
    }
}
