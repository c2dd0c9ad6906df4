package com.daldatia.client;

import com.daldatia.DaldaTiaMod;
import com.daldatia.entity.sylvaneth.SylvanethAnim;
import com.daldatia.entity.sylvaneth.SylvanethEntity;

import net.minecraft.client.model.HierarchicalModel;
import net.minecraft.client.model.geom.ModelLayerLocation;
import net.minecraft.client.model.geom.ModelPart;

/**
 * The Sylvaneth's humanoid model. Each frame {@link #setupAnim} resolves the current animation
 * (the server-replicated {@code animId}, or walk/idle from limb swing when there is none) and
 * plays it through a {@link PoseAnimator} over the {@link SylvanethModelLayer} bones.
 */
public class SylvanethModel extends HierarchicalModel<SylvanethEntity> {

    public static final ModelLayerLocation LAYER =
            new ModelLayerLocation(DaldaTiaMod.id("sylvaneth"), "main");

    /** The Sylvaneth clip catalog ({@code sylvaneth_animations.json}). */
    public static final KeyframeLibrary ANIMATIONS = new KeyframeLibrary("sylvaneth_animations.json");

    private final ModelPart root;
    private final PoseAnimator animator;

    public SylvanethModel(ModelPart root) {
        this.root = root;
        this.animator = new PoseAnimator(root, SylvanethModelLayer.BONES, SylvanethModelLayer.PARENT, 4);
    }

    @Override
    public ModelPart root() {
        return root;
    }

    @Override
    public void setupAnim(SylvanethEntity boss, float limbSwing, float limbSwingAmount, float ageInTicks,
            float netHeadYaw, float headPitch) {
        // Null when the replicated id matches no animation, which selects the walk/idle fallback.
        SylvanethAnim server = SylvanethAnim.byId(boss.getAnimId());
        // a server-set animation plays on its own clock; otherwise fall back to walk/idle
        final SylvanethAnim resolved;
        final float age;
        if (server != null) {
            resolved = server;
            // ageInTicks - tickCount is the partial tick. For example, 100.4 - 100 = 0.4.
            age = boss.getAnimTime(ageInTicks - boss.tickCount);
        } else {
            // Limb swing above 0.05 counts as walking, so near-stillness stays idle.
            resolved = limbSwingAmount > 0.05f ? SylvanethAnim.WALK : SylvanethAnim.IDLE;
            // render-interpolated clock, so the pose moves smoothly between ticks
            age = ageInTicks;
        }
        // The enum ordinal is passed, so reordering SylvanethAnim changes this value.
        animator.apply(boss, ANIMATIONS.get(resolved.animName()), resolved.ordinal(),
                resolved.loop() == SylvanethAnim.Loop.LOOP, age, ageInTicks);
    }
}
