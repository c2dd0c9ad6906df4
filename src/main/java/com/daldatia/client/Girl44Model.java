/*
 * Animates the Girl44 boss model. An animation id synced from the entity takes priority, played at
 * the entity's own animation time. With no valid id, the model falls back to walk or idle based on
 * limb swing. The result is fed to a PoseAnimator built over Girl44ModelLayer's bone and parent
 * tables.
 */
package com.daldatia.client;

import com.daldatia.DaldaTiaMod;
import com.daldatia.entity.girl44.Girl44Anim;
import com.daldatia.entity.girl44.Girl44Entity;

import net.minecraft.client.model.HierarchicalModel;
import net.minecraft.client.model.geom.ModelLayerLocation;
import net.minecraft.client.model.geom.ModelPart;

public class Girl44Model extends HierarchicalModel<Girl44Entity> {

    public static final ModelLayerLocation LAYER =
            new ModelLayerLocation(DaldaTiaMod.id("girl44"), "main");

    /** Keyframe animations loaded from one JSON file and looked up by {@link Girl44Anim} name. */
    public static final KeyframeLibrary ANIMATIONS =
            new KeyframeLibrary("girl44_animations.json");

    private final ModelPart root;
    private final PoseAnimator animator;

    public Girl44Model(ModelPart root) {
        this.root = root;
        // The bone and parent arrays must share the same order. The final 4f differs from the
        // doll's 3f but uses the same constructor.
        this.animator = new PoseAnimator(root, Girl44ModelLayer.BONES, Girl44ModelLayer.PARENT, 4f);
    }

    @Override
    public ModelPart root() {
        return root;
    }

    @Override
    public void setupAnim(Girl44Entity boss, float limbSwing, float limbSwingAmount,
                          float ageInTicks, float netHeadYaw, float headPitch) {
        // byId may return null for an id with no matching animation. That case uses the local
        // walk/idle fallback below.
        Girl44Anim server = Girl44Anim.byId(boss.getAnimId());
        Girl44Anim play;
        float time;
        if (server != null) {
            play = server;
            // The entity computes the time from the partial tick, which is ageInTicks minus
            // tickCount. This keeps server-chosen animations in step with the entity rather than
            // the model's age.
            time = boss.getAnimTime(ageInTicks - boss.tickCount);
        } else {
            // The 0.05 threshold is the same one the doll uses to tell walking from standing
            // still.
            play = limbSwingAmount > 0.05f ? Girl44Anim.WALK : Girl44Anim.IDLE;
            time = ageInTicks;
        }
        // The ordinal identifies the animation to the animator. A change in it shows that a
        // different clip has started.
        animator.apply(boss, ANIMATIONS.get(play.animName()), play.ordinal(),
                play.loop() == Girl44Anim.Loop.LOOP, time, ageInTicks);
    }
}
