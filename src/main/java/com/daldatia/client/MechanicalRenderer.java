/*
 * Draws a mechanical boss using a MechanicalModel baked from the layer named after the boss and a
 * texture path built from the same name, so probe gives textures/entity/probe.png under
 * DaldaTiaMod.id; one name ties the model, its clips and the texture together.
 */
package com.daldatia.client;

import com.daldatia.DaldaTiaMod;

import net.minecraft.client.renderer.entity.EntityRendererProvider;
import net.minecraft.client.renderer.entity.MobRenderer;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.Mob;

/** Renders a mechanical boss with its own texture and without the death flip. */
public final class MechanicalRenderer<T extends Mob> extends MobRenderer<T, MechanicalModel<T>> {
    private final ResourceLocation texture;

    public MechanicalRenderer(EntityRendererProvider.Context context,
                              String name, float shadow) {
        super(context, new MechanicalModel<>(
            context.m_174023_(MechanicalModel.layer(name)), name), shadow);
        texture = DaldaTiaMod.id("textures/entity/" + name + ".png");
    }

    @Override public ResourceLocation m_5478_(T entity) { return texture; }
    @Override protected float m_6441_(T entity) { return 0.0F; }
}
