/*
 * Lets a GeckoLib entity get a renderer from just a resource name and a shadow size. The
 * constructor builds a MechanicalGeoModel for that name, then replaces the inherited shadow
 * radius.
 */
package com.daldatia.client;

import net.minecraft.client.renderer.entity.EntityRendererProvider;
import net.minecraft.world.entity.Entity;

import software.bernie.geckolib.animatable.GeoAnimatable;
import software.bernie.geckolib.renderer.GeoEntityRenderer;

public class MechanicalGeoRenderer<T extends Entity & GeoAnimatable> extends GeoEntityRenderer<T> {
    public MechanicalGeoRenderer(EntityRendererProvider.Context context, String name, float shadowRadius) {
        super(context, new MechanicalGeoModel<>(name));
        this.shadowRadius = shadowRadius;
    }
}
