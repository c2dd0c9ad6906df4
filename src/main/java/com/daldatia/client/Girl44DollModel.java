/*
 * Animates the doll's model from the entity state on each frame. A new animation takes priority in
 * this order: death, then the rise played during the first RISE_TICKS ticks, then an attack whose
 * age falls inside its length, then walking, then idle. The chosen clip, its index, loop flag and
 * time are passed to a PoseAnimator built over the doll's bone and parent tables.
 */
package com.daldatia.client;

import com.daldatia.DaldaTiaMod;
import com.daldatia.entity.girl44.Girl44DollAnim;
import com.daldatia.entity.girl44.Girl44DollEntity;

import net.minecraft.client.model.HierarchicalModel;
import net.minecraft.client.model.geom.ModelLayerLocation;
import net.minecraft.client.model.geom.ModelPart;

public class Girl44DollModel extends HierarchicalModel<Girl44DollEntity> {

    public static final ModelLayerLocation LAYER =
            new ModelLayerLocation(DaldaTiaMod.id("girl44_doll"), "main");

    public static final KeyframeLibrary ANIMATIONS =
            new KeyframeLibrary("girl44_doll_animations.json");

    private final ModelPart root;
    private final PoseAnimator animator;

    public Girl44DollModel(ModelPart root) {
        this.root = root;
        // The animator receives the bone names and parent indices as parallel arrays, so both must
        // stay in the same order.
        this.animator = new PoseAnimator(root, Girl44DollModelLayer.BONES, Girl44DollModelLayer.PARENT, 3f);
    }

    @Override
    public ModelPart root() {
        return root;
    }

    @Override
    public void setupAnim(Girl44DollEntity doll, float limbSwing, float limbSwingAmount,
                          float ageInTicks, float netHeadYaw, float headPitch) {
        // ageInTicks is tickCount plus the partial tick, so subtracting tickCount leaves only the
        // fraction of the current tick.
        float partial = ageInTicks - doll.tickCount;

        Girl44DollAnim play;
        float time;

        float attackAge = doll.getAttackAge(partial);

        // Checked first so a dying doll never plays an attack or walk. The death clip's time
        // counts from deathTime, not from the entity's age.
        if (doll.deathTime > 0 || doll.isDeadOrDying()) {
            play = Girl44DollAnim.DEATH;
            time = doll.deathTime + partial;
        } else if (doll.tickCount < Girl44DollEntity.RISE_TICKS) {
            play = Girl44DollAnim.RISE;
            time = doll.tickCount + partial;
        } else if (attackAge >= 0f && attackAge < Girl44DollAnim.ATTACK.ticks()) {
            play = Girl44DollAnim.ATTACK;
            time = attackAge;
        } else if (limbSwingAmount > 0.05f) {
            play = Girl44DollAnim.WALK;
            // Walk and idle run on total age, so their loops keep going instead of restarting each
            // time the doll switches between them.
            time = ageInTicks;
        } else {
            play = Girl44DollAnim.IDLE;
            time = ageInTicks;
        }

        // The looping flag is derived from the clip's Loop setting. A non-looping clip such as
        // death receives its own local time.
        animator.apply(doll, ANIMATIONS.get(play.animName()), play.ordinal(),
                play.loop() == Girl44DollAnim.Loop.LOOP, time, ageInTicks);
    }
}
