/*
 * Draws the blood-cell entity with the swarm model. It puts the baked LAYER part, the bone name
 * and parent arrays from SilverbloodCellModelLayer and one shared keyframe library into a
 * BloodCellModel, and always uses one fixed texture.
 */
package com.daldatia.client;

import com.daldatia.DaldaTiaMod;
import com.daldatia.entity.sylvaneth.BloodCellEntity;

import net.minecraft.client.model.geom.ModelLayerLocation;
import net.minecraft.client.renderer.entity.EntityRendererProvider;
import net.minecraft.client.renderer.entity.MobRenderer;
import net.minecraft.resources.ResourceLocation;

public class SilverbloodCellRenderer extends MobRenderer<BloodCellEntity, BloodCellModel> {
    public static final ModelLayerLocation LAYER =
            new ModelLayerLocation(DaldaTiaMod.id("silverblood_cell"), "main");
    private static final ResourceLocation TEXTURE = DaldaTiaMod.id("textures/entity/silverblood_cell.png");
    /**
     * Held statically, so every renderer instance built from this class shares the same library.
     */
    private static final KeyframeLibrary ANIMATIONS =
            new KeyframeLibrary("silverblood_cell_animations.json");

    public SilverbloodCellRenderer(EntityRendererProvider.Context context) {
        // 0.8F is the shadow radius given to MobRenderer. bakeLayer needs a layer definition
        // registered under LAYER before this renderer is constructed.
        super(context, new BloodCellModel(context.bakeLayer(LAYER),
                SilverbloodCellModelLayer.BONES, SilverbloodCellModelLayer.PARENT, ANIMATIONS, 18),
                0.8F);
    }

    @Override
    protected float getFlipDegrees(BloodCellEntity entity) {
        // No death roll: the model stays upright when the entity dies.
        return 0.0F;
    }

    @Override
    public ResourceLocation getTextureLocation(BloodCellEntity entity) {
        return TEXTURE;
    }
}
