package com.daldatia.client;

import net.minecraft.client.model.geom.PartPose;
import net.minecraft.client.model.geom.builders.CubeListBuilder;
import net.minecraft.client.model.geom.builders.LayerDefinition;
import net.minecraft.client.model.geom.builders.MeshDefinition;
import net.minecraft.client.model.geom.builders.PartDefinition;

/**
 * The thrown decay thorn as DecayTridentRenderer draws it: a shaft with three prongs at one end.
 * The renderer shifts the model by 8.5 units (0.53125 blocks), so the shaft is centred on that
 * pivot.
 */
public final class DecayTridentModelLayer {
    private DecayTridentModelLayer() {
    }

    /** Builds the mesh on a 32x32 texture. */
    public static LayerDefinition create() {
        MeshDefinition mesh = new MeshDefinition();
        PartDefinition root = mesh.getRoot();

        // The shaft spans y -8 to 8 around the pivot.
        PartDefinition shaft = root.addOrReplaceChild("shaft", CubeListBuilder.create().texOffs(0, 0).addBox(-0.5F, -8.0F, -0.5F, 1.0F, 16.0F, 1.0F),
                PartPose.offset(0.0F, 8.5F, 0.0F));
        // The prongs, one box each, spread on the x axis at the shaft's top end.
        shaft.addOrReplaceChild("prongs", CubeListBuilder.create().texOffs(4, 0).addBox(-2.5F, -4.0F, -0.5F, 1.0F, 4.0F, 1.0F)
                .texOffs(8, 0).addBox(-0.5F, -5.0F, -0.5F, 1.0F, 5.0F, 1.0F)
                .texOffs(12, 0).addBox(1.5F, -4.0F, -0.5F, 1.0F, 4.0F, 1.0F)
                .texOffs(4, 6).addBox(-2.5F, 0.0F, -0.5F, 5.0F, 1.0F, 1.0F),
                PartPose.offset(0.0F, -8.0F, 0.0F));

        return LayerDefinition.create(mesh, 32, 32);
    }
}
