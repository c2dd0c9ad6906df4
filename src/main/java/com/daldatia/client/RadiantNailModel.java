/*
 * Animates the radiant nail model from keyframe clips. Entities that expose NailAnimated supply an
 * animation id and a time; the id picks the clip and loop mode, and a PoseAnimator over
 * RadiantNailModelLayer's bones applies the clip.
 */
package com.daldatia.client;

import com.daldatia.DaldaTiaMod;
import com.daldatia.entity.repentantor.NailAnimated;
import com.daldatia.entity.repentantor.RadiantNailAnim;

import net.minecraft.client.model.HierarchicalModel;
import net.minecraft.client.model.geom.ModelLayerLocation;
import net.minecraft.client.model.geom.ModelPart;
import net.minecraft.world.entity.Entity;

/**
 * Radiant nail model. Plays the keyframe animation chosen by entities that are NailAnimated;
 * other entities are left unposed.
 */
public class RadiantNailModel extends HierarchicalModel<Entity> {

    public static final ModelLayerLocation LAYER = new ModelLayerLocation(DaldaTiaMod.id("radiant_nail"), "main");
    public static final KeyframeLibrary ANIMATIONS = new KeyframeLibrary("radiant_nail_animations.json");

    private final ModelPart root;
    private final PoseAnimator animator;

    public RadiantNailModel(ModelPart root) {
        this.root = root;
        // The animator uses the nail layer's own bone names and parent indices, so they line up
        // with the baked parts.
        this.animator = new PoseAnimator(root, RadiantNailModelLayer.BONES, RadiantNailModelLayer.PARENT, 2.0f);
    }

    @Override
    public ModelPart root() {
        return root;
    }

    @Override
    public void setupAnim(Entity nail, float limbSwing, float limbSwingAmount, float ageInTicks,
                          float netHeadYaw, float headPitch) {
        // The instanceof pattern also binds anim, so the nail-specific getters need no cast.
        if (!(nail instanceof NailAnimated anim)) return;
        RadiantNailAnim play = RadiantNailAnim.byId(anim.nailAnim());
        // An unknown id returns without posing; there is no idle fallback as in QilinModel.
        if (play == null) return;
        animator.apply(nail, ANIMATIONS.get(play.animName()), play.ordinal(),
                play.loop() == RadiantNailAnim.Loop.LOOP,
                anim.nailAnimTime(ageInTicks - nail.tickCount), ageInTicks);
    }
}
