// Stand-in for the host's net.minecraft.client.model.geom.builders.CubeDefinition.
package net.minecraft.client.model.geom.builders;

import net.minecraft.client.model.geom.ModelPart;

public final class CubeDefinition {
    final float minX, minY, minZ, sizeX, sizeY, sizeZ;
    final CubeDeformation grow;
    final boolean mirror;
    final float texU, texV;
    final float texScaleU, texScaleV;

    CubeDefinition(float minX, float minY, float minZ, float sizeX, float sizeY, float sizeZ,
                   CubeDeformation grow, boolean mirror, float texU, float texV, float texScaleU, float texScaleV) {
        this.minX = minX;
        this.minY = minY;
        this.minZ = minZ;
        this.sizeX = sizeX;
        this.sizeY = sizeY;
        this.sizeZ = sizeZ;
        this.grow = grow;
        this.mirror = mirror;
        this.texU = texU;
        this.texV = texV;
        this.texScaleU = texScaleU;
        this.texScaleV = texScaleV;
    }

    public ModelPart.Cube bake(int texWidth, int texHeight) {
        return new ModelPart.Cube((int) texU, (int) texV, minX, minY, minZ, sizeX, sizeY, sizeZ,
                grow.growX, grow.growY, grow.growZ, mirror, texWidth * texScaleU, texHeight * texScaleV);
    }
}
