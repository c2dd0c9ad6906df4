package com.daldatia.client;

import com.daldatia.DaldaTiaMod;
import com.daldatia.entity.guardcaptain.GuardCaptainAnim;
import com.daldatia.entity.guardcaptain.GuardCaptainEntity;

import net.minecraft.client.model.HierarchicalModel;
import net.minecraft.client.model.geom.ModelLayerLocation;
import net.minecraft.client.model.geom.ModelPart;

/**
 * Baked model + pose animator for the Guard Captain. The animator is driven
 * entirely by bone names, so this class holds no hardcoded part handles.
 */
public class GuardCaptainModel extends HierarchicalModel<GuardCaptainEntity> {
    public static final ModelLayerLocation LAYER =
            new ModelLayerLocation(DaldaTiaMod.id("guard_captain"), "main");

    public static final KeyframeLibrary ANIMATIONS =
            new KeyframeLibrary("guard_captain_animations.json");

    private final ModelPart root;
    private final PoseAnimator animator;

    public GuardCaptainModel(ModelPart root) {
        this.root = root;
        this.animator = new PoseAnimator(root, GuardCaptainModelLayer.BONES,
                GuardCaptainModelLayer.PARENT, 4f);
    }

    @Override
    public ModelPart root() {
        return root;
    }

    @Override
    public void setupAnim(GuardCaptainEntity boss, float limb, float amt, float age, float yaw, float pitch) {
        // byId can return null for an unknown id. In that case IDLE plays, timed by the render age
        // instead of synced time.
        GuardCaptainAnim server = GuardCaptainAnim.byId(boss.getAnimId());
        GuardCaptainAnim play = server != null ? server : GuardCaptainAnim.IDLE;

        // While idle and moving, play the looping walk clip instead of the idle one.
        if (play == GuardCaptainAnim.IDLE && amt > 0.04f) {
            KeyframeLibrary.Anim walk = ANIMATIONS.get(GuardCaptainAnim.WALK.animName());
            if (walk != null) {
                // The walk clip is timed by the render age, so its loop runs independently of the
                // server's animation time.
                animator.apply(boss, walk, 1000, true, age, age);
                return;
            }
        }

        // Age for this clip: synced animation time while the server drives one, otherwise the render age.
        float t = server != null ? boss.getAnimTime(age - boss.tickCount) : age;
        // The id passed is the enum ordinal, so reordering GuardCaptainAnim constants changes
        // every id sent here.
        animator.apply(boss, ANIMATIONS.get(play.animName()), play.ordinal(),
                play.loop() == GuardCaptainAnim.Loop.LOOP, t, age);
    }
}
