/*
 * Maps one name to an entity's GeckoLib model, texture and animation files. The three paths are
 * built once in the constructor and returned unchanged for every animatable, so all users of one
 * instance share them. For example, the name "turret" gives geo/turret.geo.json,
 * textures/entity/turret.png and animations/turret.animation.json.
 */
package com.daldatia.client;

import com.daldatia.DaldaTiaMod;

import net.minecraft.resources.ResourceLocation;

import software.bernie.geckolib.animatable.GeoAnimatable;
import software.bernie.geckolib.model.GeoModel;

public class MechanicalGeoModel<T extends GeoAnimatable> extends GeoModel<T> {
    private final ResourceLocation model;
    private final ResourceLocation texture;
    private final ResourceLocation animations;

    public MechanicalGeoModel(String name) {
        this.model = DaldaTiaMod.id("geo/" + name + ".geo.json");
        this.texture = DaldaTiaMod.id("textures/entity/" + name + ".png");
        this.animations = DaldaTiaMod.id("animations/" + name + ".animation.json");
    }

    @Override
    public ResourceLocation getModelResource(T animatable) {
        return model;
    }

    @Override
    public ResourceLocation getTextureResource(T animatable) {
        return texture;
    }

    @Override
    public ResourceLocation getAnimationResource(T animatable) {
        return animations;
    }
}
