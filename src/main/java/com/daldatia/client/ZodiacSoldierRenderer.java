/*
 * Renders zodiac soldiers with a single shared model that carries every type's baked body, and
 * picks each entity's texture from a table indexed by type ordinal.
 */
package com.daldatia.client;

import com.daldatia.DaldaTiaMod;
import com.daldatia.entity.zodiac.ZodiacSoldierEntity;
import com.daldatia.entity.zodiac.ZodiacType;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.client.model.geom.ModelPart;
import net.minecraft.client.renderer.entity.EntityRendererProvider;
import net.minecraft.client.renderer.entity.MobRenderer;
import net.minecraft.resources.ResourceLocation;

/** Рендер солдат зодиака — модель и текстура выбираются по типу. */
public class ZodiacSoldierRenderer
        extends MobRenderer<ZodiacSoldierEntity, ZodiacSoldierModel> {

    /**
     * One texture per type, indexed by ordinal, built once when the class loads from each type's
     * texture name.
     */
    private static final ResourceLocation[] TEXTURES =
            new ResourceLocation[ZodiacType.count()];

    static {
        for (ZodiacType t : ZodiacType.values()) {
            TEXTURES[t.ordinal()] = DaldaTiaMod.id(t.textureName());
        }
    }

    public ZodiacSoldierRenderer(EntityRendererProvider.Context context) {
        // 0.6 is the shadow radius passed to MobRenderer.
        super(context, new ZodiacSoldierModel(bake(context)), 0.6f);
    }

    /**
     * The list is built in values() order, which is ordinal order, so index i matches what the
     * model reads with bakedRoots.get(ordinal).
     */
    private static List<ModelPart> bake(EntityRendererProvider.Context context) {
        List<ModelPart> list = new ArrayList<>();
        for (ZodiacType t : ZodiacType.values()) {
            list.add(context.bakeLayer(ZodiacSoldierModel.layer(t)));
        }
        return list;
    }

    @Override
    protected float getFlipDegrees(ZodiacSoldierEntity entity) {
        // Returning zero keeps a dying soldier upright instead of tipping it sideways during the
        // death animation.
        return 0f;
    }

    @Override
    public ResourceLocation getTextureLocation(ZodiacSoldierEntity entity) {
        return TEXTURES[entity.getZodiacType().ordinal()];
    }
}
