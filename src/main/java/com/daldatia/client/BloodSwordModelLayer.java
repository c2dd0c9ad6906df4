/*
 * Builds the mesh baked for BloodSwordModel.LAYER: a root holding one "goout" bone with grip,
 * guard pieces and a flat blade, plus two child pieces tilted by plus and minus 20 degrees. The
 * bone name must match the one BloodSwordModel looks up and animates. Both children inherit
 * whatever pose setupAnim writes onto that bone.
 */
package com.daldatia.client;

import net.minecraft.client.model.geom.PartPose;
import net.minecraft.client.model.geom.builders.CubeDeformation;
import net.minecraft.client.model.geom.builders.CubeListBuilder;
import net.minecraft.client.model.geom.builders.LayerDefinition;
import net.minecraft.client.model.geom.builders.MeshDefinition;
import net.minecraft.client.model.geom.builders.PartDefinition;

/** Layer definition for the blood sword model. */
public final class BloodSwordModelLayer {

    private BloodSwordModelLayer() {
    }

    public static LayerDefinition create() {
        MeshDefinition mesh = new MeshDefinition();
        PartDefinition root = mesh.getRoot();

        // The pivot sits at y 21, z 3 and is turned 90 degrees about x. BloodSwordModel captures
        // this pose as its rest pose and adds animation on top of it.
        PartDefinition sword = root.addOrReplaceChild("goout", CubeListBuilder.create()
                .texOffs(6, 13).mirror(false)
                .addBox(-0.5F, -2.0F, -0.5F, 1.0F, 5.0F, 1.0F)
                .texOffs(6, 0).mirror(false)
                .addBox(-1.0F, -2.75F, -1.5F, 2.0F, 1.0F, 3.0F, new CubeDeformation(-0.25F))
                .texOffs(6, 4).mirror(false)
                .addBox(-1.0F, 2.75F, -1.0F, 2.0F, 1.0F, 2.0F, new CubeDeformation(-0.25F))
                .texOffs(0, 0).mirror(false)
                .addBox(0.0F, -16.5F, -1.5F, 0.0F, 14.0F, 3.0F),
                PartPose.offsetAndRotation(0.0F, 21.0F, 3.0F,
                        (float) Math.toRadians(90.0), (float) Math.toRadians(0.0), (float) Math.toRadians(0.0)));

        // Child pieces are offset and rotated relative to the bone, so they move with every swing,
        // death or bob applied to it.
        sword.addOrReplaceChild("goout_rot0", CubeListBuilder.create()
                .texOffs(6, 7).mirror(false)
                .addBox(-1.0F, -0.75F, -1.75F, 2.0F, 1.0F, 2.0F, new CubeDeformation(-0.25F)),
                PartPose.offsetAndRotation(0.0F, -2.0F, -1.25F,
                        (float) Math.toRadians(-20.0), (float) Math.toRadians(0.0), (float) Math.toRadians(0.0)));

        sword.addOrReplaceChild("goout_rot1", CubeListBuilder.create()
                .texOffs(6, 10).mirror(false)
                .addBox(-1.0F, -0.75F, -0.25F, 2.0F, 1.0F, 2.0F, new CubeDeformation(-0.25F)),
                PartPose.offsetAndRotation(0.0F, -2.0F, 1.25F,
                        (float) Math.toRadians(20.0), (float) Math.toRadians(0.0), (float) Math.toRadians(0.0)));

        // The texture sheet is 32 by 32 pixels, and every texOffs above indexes into it.
        return LayerDefinition.create(mesh, 32, 32);
    }
}
