/*
 * Animates the princess either from the state the server chose or, when getAnimId resolves to no
 * constant, from walking or idling. Only the fallback scales playback with limb swing. The chosen
 * constant supplies the keyframe name, the ordinal key and the loop flag to PoseAnimator. Bone
 * data comes from WitherPrincessModelLayer, and keyframes come from one static library.
 */
package com.daldatia.client;

import com.daldatia.DaldaTiaMod;
import com.daldatia.entity.princess.WitherPrincessAnim;
import com.daldatia.entity.princess.WitherPrincessEntity;

import net.minecraft.client.model.HierarchicalModel;
import net.minecraft.client.model.geom.ModelLayerLocation;
import net.minecraft.client.model.geom.ModelPart;

public class WitherPrincessModel extends HierarchicalModel<WitherPrincessEntity> {

    public static final ModelLayerLocation LAYER =
        new ModelLayerLocation(DaldaTiaMod.id("wither_princess"), "main");

    public static final KeyframeLibrary ANIMATIONS =
        new KeyframeLibrary("wither_princess_animations.json");

    private final ModelPart root;
    private final PoseAnimator animator;

    public WitherPrincessModel(ModelPart root) {
        this.root = root;
        this.animator = new PoseAnimator(root, WitherPrincessModelLayer.BONES, WitherPrincessModelLayer.PARENT, 4.0f);
    }

    @Override
    public ModelPart root() { return root; }

    @Override
    public void setupAnim(WitherPrincessEntity pet, float limbSwing, float limbSwingAmount,
                          float ageInTicks, float netHeadYaw, float headPitch) {
        // Server-driven mode: play the state the server picked, timed from its
        // synced start tick. Locomotion is only the fallback.
        WitherPrincessAnim server = WitherPrincessAnim.byId(pet.getAnimId());
        WitherPrincessAnim a;
        float t;
        if (server != null) {
            a = server;
            // The partial tick is passed so the synced time can be placed between ticks.
            t = pet.getAnimTime(ageInTicks - pet.tickCount);
        } else {
            boolean moving = limbSwingAmount > 0.05f;
            a = moving ? WitherPrincessAnim.WALK : WitherPrincessAnim.IDLE;
            // Walking speeds playback by 1 plus limb swing capped at 1. For example, 0.4 gives
            // 1.4x, and 1.5 is capped to 2x. IDLE stays at 1x.
            float speed = moving ? 1f + Math.min(1f, limbSwingAmount) : 1f;
            t = ageInTicks * speed;
        }
        // t scales ageInTicks itself, not time since the change of state, so the walk cycle's
        // phase follows the entity's age.
        animator.apply(pet, ANIMATIONS.get(a.animName()), a.ordinal(), a.loop() == WitherPrincessAnim.Loop.LOOP, t, ageInTicks);
    }
}
