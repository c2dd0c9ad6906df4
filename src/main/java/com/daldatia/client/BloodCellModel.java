/*
 * Chooses one of five named clips every frame by priority and passes it to a PoseAnimator,
 * together with a state number, a loop flag and a playback time. The clips come from the
 * KeyframeLibrary given to the constructor, and only move and idle loop.
 */
package com.daldatia.client;

import com.daldatia.entity.sylvaneth.BloodCellEntity;

import net.minecraft.client.model.HierarchicalModel;
import net.minecraft.client.model.geom.ModelPart;

/**
 * Blood cell model. Death outranks attack, attack outranks hurt, and hurt
 * outranks move and idle.
 */
public class BloodCellModel extends HierarchicalModel<BloodCellEntity> {
    /** Longest stretch of the hurt animation that is played. */
    private static final int HURT_TICKS = 8;

    private final ModelPart root;
    private final PoseAnimator animator;
    private final KeyframeLibrary library;
    /**
     * Length of the attack window in ticks; attack ages outside it fall through to the lower
     * states.
     */
    private final int attackTicks;

    public BloodCellModel(ModelPart root, String[] parts, int[] parents, KeyframeLibrary library, int attackTicks) {
        this.root = root;
        this.animator = new PoseAnimator(root, parts, parents, 3.0f);
        this.library = library;
        this.attackTicks = attackTicks;
    }

    @Override
    public ModelPart root() {
        return root;
    }

    @Override
    public void setupAnim(BloodCellEntity entity, float limbSwing, float limbSwingAmount,
                          float ageInTicks, float netHeadYaw, float headPitch) {
        float partialTick = ageInTicks - entity.tickCount;
        float attackAge = entity.getAttackAge(partialTick);

        String name;
        int state;
        float ticks;
        boolean loop = false;
        // Playback follows deathTime plus the partial tick, so it starts at the partial tick when
        // deathTime is still 0.
        if (entity.deathTime > 0 || entity.isDeadOrDying()) {
            name = "death";
            state = 4;
            ticks = entity.deathTime + partialTick;
        } else if (attackAge >= 0 && attackAge < attackTicks) {
            name = "attack";
            state = 2;
            ticks = attackAge;
        } else if (entity.hurtTime > 0) {
            name = "hurt";
            state = 3;
            // 10 - hurtTime grows as hurtTime counts down. With hurtTime 7 and a partial tick of
            // 0.5 this gives 3.5, and anything past 8 is capped at HURT_TICKS.
            ticks = Math.max(0f, 10 - entity.hurtTime + partialTick);
            if (ticks > HURT_TICKS) ticks = HURT_TICKS;
        } else if (limbSwingAmount > 0.05f) {
            name = "move";
            state = 1;
            ticks = ageInTicks;
            loop = true;
        } else {
            name = "idle";
            state = 0;
            ticks = ageInTicks;
            loop = true;
        }
        animator.apply(entity, library.get(name), state, loop, ticks, ageInTicks);
    }
}
