/*
 * Ties the loppresseur's baked part tree to a PoseAnimator and picks what it plays each frame.
 * setupAnim uses the entity's synced animation id if it maps to a LoppresseurAnim; otherwise it
 * picks walk or idle from limb swing. It then passes the clip, its ordinal, its loop flag and the
 * time to the animator.
 */
package com.daldatia.client;

import com.daldatia.DaldaTiaMod;
import com.daldatia.entity.loppresseur.LoppresseurAnim;
import com.daldatia.entity.loppresseur.LoppresseurEntity;

import net.minecraft.client.model.HierarchicalModel;
import net.minecraft.client.model.geom.ModelLayerLocation;
import net.minecraft.client.model.geom.ModelPart;

/**
 * Loppresseur model; per-bone motion from {@code loppresseur_animations.json}
 * is applied on top of the rest pose by a {@link PoseAnimator}.
 */
public class LoppresseurModel extends HierarchicalModel<LoppresseurEntity> {
    /**
     * The layer key the renderer bakes to get the part tree passed to the constructor.
     */
    public static final ModelLayerLocation LAYER = new ModelLayerLocation(DaldaTiaMod.id("loppresseur"), "main");

    /**
     * Static, so all model instances share one loaded clip library.
     */
    public static final KeyframeLibrary ANIMATIONS = new KeyframeLibrary("loppresseur_animations.json");

    private final ModelPart root;
    private final PoseAnimator animator;

    public LoppresseurModel(ModelPart root) {
        this.root = root;
        // The animator is built from the layer's bone names and parent indices, so those arrays
        // must match the baked part tree.
        this.animator = new PoseAnimator(root, LoppresseurModelLayer.BONES, LoppresseurModelLayer.PARENT, 4.0F);
    }

    @Override
    public ModelPart root() {
        return root;
    }

    @Override
    public void setupAnim(LoppresseurEntity boss, float limbSwing, float limbSwingAmount,
                          float ageInTicks, float netHeadYaw, float headPitch) {
        final LoppresseurAnim anim = LoppresseurAnim.byId(boss.getAnimId());
        final LoppresseurAnim play;
        final float ticks;
        if (anim != null) {
            play = anim;
            // ageInTicks minus tickCount is the fraction of a tick since the last tick, which lets
            // the entity add it to its own animation clock.
            ticks = boss.getAnimTime(ageInTicks - boss.tickCount);
        } else {
            // No synced animation: walk while moving, otherwise idle.
            play = limbSwingAmount > 0.05F ? LoppresseurAnim.WALK : LoppresseurAnim.IDLE;
            // The fallback runs on the entity's age, so idle and walk keep cycling without any
            // synced start time.
            ticks = ageInTicks;
        }
        // Only clips marked LOOP are passed as looping.
        animator.apply(boss, ANIMATIONS.get(play.animName()), play.ordinal(), play.loop() == LoppresseurAnim.Loop.LOOP, ticks, ageInTicks);
    }
}
