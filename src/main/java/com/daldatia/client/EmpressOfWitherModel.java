/*
 * Poses the Empress each frame from keyframes. When the animation id read from the entity names a
 * known animation, that animation plays on the entity's animation clock. Otherwise walk or idle is
 * chosen from the limb swing and run on entity age. The held Gungnir is hidden whenever the entity
 * reports it thrown.
 */
package com.daldatia.client;

import com.daldatia.DaldaTiaMod;
import com.daldatia.entity.empress.EmpressOfWitherAnim;
import com.daldatia.entity.empress.EmpressOfWitherEntity;

import net.minecraft.client.model.HierarchicalModel;
import net.minecraft.client.model.geom.ModelLayerLocation;
import net.minecraft.client.model.geom.ModelPart;

/**
 * Model of the Empress of Wither. Plays the animation chosen by the server,
 * falling back to walk or idle, and hides the held Gungnir while it is thrown.
 */
@SuppressWarnings("null")
public class EmpressOfWitherModel extends HierarchicalModel<EmpressOfWitherEntity> {

    public static final ModelLayerLocation LAYER =
            new ModelLayerLocation(DaldaTiaMod.id("empress_of_wither"), "main");
    /**
     * Static and shared by every instance; entries are fetched by each animation's animName.
     */
    public static final KeyframeLibrary ANIMATIONS =
            new KeyframeLibrary("empress_of_wither_animations.json");

    private final ModelPart root;
    private final PoseAnimator animator;
    private final ModelPart gungnir;

    public EmpressOfWitherModel(ModelPart root) {
        this.root = root;
        this.gungnir = root.getChild("empress").getChild("body").getChild("right_upper_arm")
                .getChild("right_forearm").getChild("gungnir");
        this.animator = new PoseAnimator(root, EmpressOfWitherModelLayer.BONES,
                EmpressOfWitherModelLayer.PARENT, 4f);
    }

    @Override
    public ModelPart root() { return root; }

    @Override
    public void setupAnim(EmpressOfWitherEntity boss, float limbSwing, float limbSwingAmount,
                          float ageInTicks, float netHeadYaw, float headPitch) {
        EmpressOfWitherAnim server = EmpressOfWitherAnim.byId(boss.getAnimId());
        EmpressOfWitherAnim play;
        float ticks;
        // A null from byId means the id names no animation, and that selects the movement fallback
        // below.
        if (server != null) {
            play = server;
            ticks = boss.getAnimTime(ageInTicks - boss.tickCount);
        } else {
            // A limb swing amount above 0.05 counts as walking, e.g. 0.3 plays WALK while 0.02
            // plays IDLE.
            play = limbSwingAmount > 0.05f ? EmpressOfWitherAnim.WALK : EmpressOfWitherAnim.IDLE;
            ticks = ageInTicks;
        }
        animator.apply(boss, ANIMATIONS.get(play.animName()), play.ordinal(),
                play.loop() == EmpressOfWitherAnim.Loop.LOOP, ticks, ageInTicks);
        // Set on every call after apply, so the spear shows again as soon as the entity stops
        // reporting it away.
        gungnir.visible = !boss.isGungnirAway();
    }
}
