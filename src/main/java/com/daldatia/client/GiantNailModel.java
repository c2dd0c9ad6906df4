/*
 * Animates the giant nail entity by handing its current named animation and time to a PoseAnimator
 * built over the bones from GiantNailModelLayer. Entities that are not NailAnimated, or report an
 * unknown animation id, are left in whatever pose the parts already hold.
 */
package com.daldatia.client;

import com.daldatia.DaldaTiaMod;
import com.daldatia.entity.repentantor.GiantNailAnim;
import com.daldatia.entity.repentantor.NailAnimated;

import net.minecraft.client.model.HierarchicalModel;
import net.minecraft.client.model.geom.ModelLayerLocation;
import net.minecraft.client.model.geom.ModelPart;
import net.minecraft.world.entity.Entity;

public class GiantNailModel extends HierarchicalModel<Entity> {

    public static final ModelLayerLocation LAYER = new ModelLayerLocation(DaldaTiaMod.id("giant_nail"), "main");
    public static final KeyframeLibrary ANIMATIONS = new KeyframeLibrary("giant_nail_animations.json");

    private final ModelPart root;
    private final PoseAnimator animator;

    public GiantNailModel(ModelPart root) {
        this.root = root;
        this.animator = new PoseAnimator(root, GiantNailModelLayer.BONES, GiantNailModelLayer.PARENT, 2.0F);
    }

    @Override
    public ModelPart root() {
        return root;
    }

    @Override
    public void setupAnim(Entity entity, float limbSwing, float limbSwingAmount, float ageInTicks, float netHeadYaw, float headPitch) {
        if (!(entity instanceof NailAnimated nail)) {
            return;
        }

        // A null result means the id has no matching GiantNailAnim, so no animation is applied
        // this frame.
        GiantNailAnim play = GiantNailAnim.byId(nail.nailAnim());
        if (play == null) {
            return;
        }

        // ageInTicks - tickCount is the partial tick, which the entity folds into its own
        // animation time; the enum ordinal and loop flag are passed alongside the keyframes.
        animator.apply(entity, ANIMATIONS.get(play.animName()), play.ordinal(),
                play.loop() == GiantNailAnim.Loop.LOOP, nail.nailAnimTime(ageInTicks - entity.tickCount), ageInTicks);
    }
}
