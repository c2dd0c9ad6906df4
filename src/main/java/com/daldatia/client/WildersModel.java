/*
 * Poses any Wilders mob through one PoseAnimator, choosing each frame between the animation id the
 * entity reports and a locomotion fallback from its AnimSet. The bone names and parent indices are
 * bound to the animator once, at construction. The KeyframeLibrary then resolves the chosen
 * animation name to keyframes on every frame.
 */
package com.daldatia.client;

import com.daldatia.DaldaTiaMod;
import com.daldatia.entity.wilders.WildersMob;

import net.minecraft.client.model.HierarchicalModel;
import net.minecraft.client.model.geom.ModelLayerLocation;
import net.minecraft.client.model.geom.ModelPart;

/**
 * Generic, animation-driven Wilders model: one shared keyframe engine, with
 * per-model bones, keyframes and animation set.
 */
public class WildersModel<T extends WildersMob> extends HierarchicalModel<T> {

    private final ModelPart root;
    private final PoseAnimator animator;
    private final KeyframeLibrary library;
    private final WildersAnimSets.AnimSet animSet;

    public WildersModel(ModelPart root, String[] bones, int[] parent,
                        KeyframeLibrary library, WildersAnimSets.AnimSet animSet) {
        this.root = root;
        this.animator = new PoseAnimator(root, bones, parent, 4.0f);
        this.library = library;
        this.animSet = animSet;
    }

    /**
     * WildersRenderer bakes this same location. The pet string must therefore match the one the
     * layer was registered under.
     */
    public static ModelLayerLocation layer(String pet) {
        return new ModelLayerLocation(DaldaTiaMod.id(pet), "main");
    }

    @Override
    public ModelPart root() { return root; }

    @Override
    public void setupAnim(T entity, float limbSwing, float limbSwingAmount,
                          float ageInTicks, float netHeadYaw, float headPitch) {
        // Server state: play the server-selected animation, timed from its
        // synced start tick. Fallback when no state is set: locomotion.
        WildersAnimSets.Info overlay = animSet.byId(entity.getAnimId());
        float t = ageInTicks;
        if (overlay != null) {
            // ageInTicks minus tickCount is the partial-tick fraction, passed on so the entity can
            // place the synced time between ticks.
            t = entity.getAnimTime(ageInTicks - entity.tickCount);
        } else {
            // The fallback keeps t equal to ageInTicks, so locomotion runs on the entity's age
            // clock rather than on a start tick.
            overlay = animSet.pick(entity, limbSwingAmount);
        }
        animator.apply(entity, library.get(overlay.name()),
                overlay.key(), overlay.loop(), t, ageInTicks);
    }
}
