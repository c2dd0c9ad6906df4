// Stand-in for the host's net.minecraft.client.particle.SingleQuadParticle.
package net.minecraft.client.particle;

import com.mojang.blaze3d.vertex.VertexConsumer;

import net.minecraft.client.Camera;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.renderer.LightTexture;
import net.minecraft.util.Mth;
import net.minecraft.world.phys.Vec3;

/** A particle drawn as one flat quad of half-size {@code quadSize}, facing the +z axis. */
public abstract class SingleQuadParticle extends Particle {
    protected float quadSize;

    protected SingleQuadParticle(ClientLevel level, double x, double y, double z) {
        super(level, x, y, z);
        this.quadSize = 0.1F * (level.random.nextFloat() * 0.5F + 0.5F) * 2.0F;
    }

    protected SingleQuadParticle(ClientLevel level, double x, double y, double z, double xd, double yd, double zd) {
        super(level, x, y, z, xd, yd, zd);
        this.quadSize = 0.1F * (level.random.nextFloat() * 0.5F + 0.5F) * 2.0F;
    }

    @Override
    public void render(VertexConsumer buffer, Camera camera, float partialTick) {
        Vec3 cam = camera.getPosition();
        float px = (float) (Mth.lerp(partialTick, xo, x) - cam.x());
        float py = (float) (Mth.lerp(partialTick, yo, y) - cam.y());
        float pz = (float) (Mth.lerp(partialTick, zo, z) - cam.z());
        float s = quadSize;
        float[][] corners = {{-s, -s, getU1(), getV1()}, {-s, s, getU1(), getV0()}, {s, s, getU0(), getV0()},
                {s, -s, getU0(), getV1()}};
        for (float[] c : corners) {
            // Always full-bright and facing +z; the host's quad turns to face the camera and takes
            // its light from the level at the particle.
            buffer.addVertex(px + c[0], py + c[1], pz).setUv(c[2], c[3]).setColor(rCol, gCol, bCol, alpha)
                    .setLight(LightTexture.FULL_BRIGHT);
        }
    }

    protected abstract float getU0();

    protected abstract float getU1();

    protected abstract float getV0();

    protected abstract float getV1();
}
