/*
 * Renders BloodCellEntity with the shared BloodCellModel set up for this cell: its baked LAYER,
 * the bone and parent arrays, a keyframe library loaded from JSON, and the constant 20. It uses a
 * 0.6 shadow radius and turns off the dying mob's sideways flip.
 */
package com.daldatia.client;

import com.daldatia.DaldaTiaMod;
import com.daldatia.entity.sylvaneth.BloodCellEntity;

import net.minecraft.client.model.geom.ModelLayerLocation;
import net.minecraft.client.renderer.entity.EntityRendererProvider;
import net.minecraft.client.renderer.entity.MobRenderer;
import net.minecraft.resources.ResourceLocation;

public class WhiteSilverbloodCellRenderer
        extends MobRenderer<BloodCellEntity, BloodCellModel> {

    public static final ModelLayerLocation LAYER =
            new ModelLayerLocation(DaldaTiaMod.id("white_silverblood_cell"), "main");

    private static final ResourceLocation TEXTURE =
            DaldaTiaMod.id("textures/entity/white_silverblood_cell.png");

    /**
     * Static, so every renderer instance shares one library.
     */
    private static final KeyframeLibrary ANIMATIONS =
            new KeyframeLibrary("white_silverblood_cell_animations.json");

    public WhiteSilverbloodCellRenderer(EntityRendererProvider.Context ctx) {
        super(ctx, new BloodCellModel(
                ctx.bakeLayer(LAYER),
                WhiteSilverbloodCellModelLayer.BONES,
                WhiteSilverbloodCellModelLayer.PARENT,
                ANIMATIONS,
                20), 0.6F);
    }

    @Override
    protected float getFlipDegrees(BloodCellEntity entity) {
        // Returning zero makes MobRenderer's death rotation add no angle, so the cell stays
        // upright while it dies.
        return 0f;
    }

    @Override
    public ResourceLocation getTextureLocation(BloodCellEntity entity) {
        return TEXTURE;
    }
}
