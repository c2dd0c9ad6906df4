/*
 * Draws a 12-tick particle as a horizontal square that spins about the vertical axis at 0.75
 * radians per tick, taking its frames from a sprite set and drawing at full brightness. tick
 * stores the previous angle before advancing it, so render can interpolate both position and angle
 * by the partial tick. The quad is emitted twice, once in each winding, so it shows from above and
 * from below.
 */
package com.daldatia.client;

import com.mojang.blaze3d.vertex.VertexConsumer;

import net.minecraft.client.Camera;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.particle.ParticleRenderType;
import net.minecraft.client.particle.SpriteSet;
import net.minecraft.client.particle.TextureSheetParticle;
import net.minecraft.client.renderer.LightTexture;
import net.minecraft.util.Mth;
import net.minecraft.world.phys.Vec3;

/** A flat, spinning, full-bright slash quad lying in the horizontal plane. */
public class BloodSlashParticle extends TextureSheetParticle {
    /** Half the quad's width, in blocks. */
    public static final float RADIUS = 4.6f;

    /** Spin in radians per tick. */
    private static final float SPIN_PER_TICK = 0.75f;

    private final SpriteSet sprites;
    private float spin;
    private float oSpin;

    public BloodSlashParticle(ClientLevel level, double x, double y, double z, SpriteSet sprites) {
        super(level, x, y, z);
        this.sprites = sprites;
        // The sprite frame is chosen by age across these 12 ticks.
        this.lifetime = 12;
        this.gravity = 0;
        this.hasPhysics = false;
        this.quadSize = RADIUS;
        this.xd = 0;
        this.yd = 0;
        this.zd = 0;
        // Random start angle in [0, 2π); oSpin is set to match, so the first frame does not
        // interpolate from 0.
        this.spin = level.random.nextFloat() * Mth.TWO_PI;
        this.oSpin = spin;
        this.setSpriteFromAge(sprites);
    }

    @Override
    public void tick() {
        super.tick();
        // Saved before the increment, so render can interpolate between the two angles.
        oSpin = spin;
        spin += SPIN_PER_TICK;
        setSpriteFromAge(sprites);
    }

    @Override
    public void render(VertexConsumer buffer, Camera camera, float partialTick) {
        Vec3 cam = camera.getPosition();
        // Vertices are placed relative to the camera.
        float px = (float) (Mth.lerp(partialTick, xo, x) - cam.x());
        float py = (float) (Mth.lerp(partialTick, yo, y) - cam.y());
        float pz = (float) (Mth.lerp(partialTick, zo, z) - cam.z());

        float rot = Mth.lerp(partialTick, oSpin, spin);
        // Pre-scaled by quadSize, so each corner sits RADIUS blocks from the centre along each
        // axis. At angle 0 the corners are (-4.6, 4.6), (-4.6, -4.6), (4.6, -4.6) and (4.6, 4.6).
        float cos = Mth.cos(rot) * quadSize;
        float sin = Mth.sin(rot) * quadSize;
        // (-1,-1) (-1,1) (1,1) (1,-1) as x/z offsets, rotated about the vertical axis.
        float[][] corners = {
                {-cos - sin, -sin + cos},
                {-cos + sin, -sin - cos},
                {cos + sin, sin - cos},
                {cos - sin, sin + cos}};
        float u0 = getU0();
        float u1 = getU1();
        float v0 = getV0();
        float v1 = getV1();
        int light = LightTexture.FULL_BRIGHT;
        // Both windings, so the quad shows from above and below.
        float[][] uvs = {{u1, v1}, {u1, v0}, {u0, v0}, {u0, v1}};
        for (int i = 0; i < 4; i++) {
            buffer.addVertex(px + corners[i][0], py, pz + corners[i][1])
                    .setUv(uvs[i][0], uvs[i][1]).setColor(1f, 1f, 1f, alpha).setLight(light);
        }
        // The same four vertices in reverse order give the opposite winding.
        for (int i = 3; i >= 0; i--) {
            buffer.addVertex(px + corners[i][0], py, pz + corners[i][1])
                    .setUv(uvs[i][0], uvs[i][1]).setColor(1f, 1f, 1f, alpha).setLight(light);
        }
    }

    @Override
    public ParticleRenderType getRenderType() {
        // Translucent sheet, so the alpha passed to each vertex takes effect.
        return ParticleRenderType.PARTICLE_SHEET_TRANSLUCENT;
    }
}
