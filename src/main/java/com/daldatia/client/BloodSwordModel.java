/*
 * Poses the single "goout" bone of the blood sword each frame. The constructor records that bone's
 * baked rest pose, and setupAnim writes the rest pose plus offsets onto it. The offsets come from
 * the "death" or "swing" keyframe clip, sampled at the elapsed seconds, and death wins over swing.
 * With no clip active, only a sine bob on y is added.
 */
package com.daldatia.client;

import com.daldatia.DaldaTiaMod;
import com.daldatia.entity.BloodSwordEntity;

import net.minecraft.client.model.HierarchicalModel;
import net.minecraft.client.model.geom.ModelLayerLocation;
import net.minecraft.client.model.geom.ModelPart;
import net.minecraft.util.Mth;

/** Idle bob by default; plays the "swing" or "death" keyframes on the sword bone when active. */
public class BloodSwordModel extends HierarchicalModel<BloodSwordEntity> {

    public static final ModelLayerLocation LAYER = new ModelLayerLocation(DaldaTiaMod.id("blood_sword"), "main");
    /**
     * Degrees-to-radians factor: sampled rotations are read as degrees and converted before being
     * added to the rest angles.
     */
    private static final float DEG = 0.017453292F;

    private final ModelPart root;
    private final ModelPart sword;
    /**
     * The rest pose is captured once, so each frame writes absolute values rather than piling
     * offsets on top of last frame's.
     */
    private final float restX;
    private final float restY;
    private final float restZ;
    private final float restXRot;
    private final float restYRot;
    private final float restZRot;
    /**
     * Scratch buffer shared by rotation and position sampling, so each result is copied out before
     * the next sample call reuses it.
     */
    private final float[] tmp = new float[3];

    public BloodSwordModel(ModelPart root) {
        this.root = root;
        ModelPart bone = root.getChild("goout");
        this.sword = bone;
        this.restX = bone.x;
        this.restY = bone.y;
        this.restZ = bone.z;
        this.restXRot = bone.xRot;
        this.restYRot = bone.yRot;
        this.restZRot = bone.zRot;
    }

    @Override
    public ModelPart root() {
        return root;
    }

    @Override
    public void setupAnim(BloodSwordEntity entity, float limbSwing, float limbSwingAmount,
                          float ageInTicks, float netHeadYaw, float headPitch) {
        float partial = ageInTicks - entity.tickCount; //partial tick within the current tick
        String phase = null;
        float tick = 0.0F;
        if (entity.deathTime > 0 || entity.getHealth() <= 0.0F) {
            phase = "death";
            // Adding the partial tick gives a smooth clock: deathTime 10 with partial 0.5 gives
            // 10.5 ticks, sampled at 0.525 s.
            tick = entity.deathTime + partial;
        } else if (entity.getAttackTick() >= 0) {
            phase = "swing";
            tick = entity.getAttackTick() + partial;
        }

        float rx = 0.0F;
        float ry = 0.0F;
        float rz = 0.0F;
        float px = 0.0F;
        float py = 0.0F;
        float pz = 0.0F;
        BloodSwordKeyframes.Anim anim = phase == null ? null : BloodSwordKeyframes.get(phase);
        if (anim != null && anim.length > 0.0F) {
            BloodSwordKeyframes.BoneTracks bone = anim.bones.get("goout");
            // Converts ticks to seconds at 20 per second. The clamp makes a long death or swing
            // hold its last keyframe instead of running past the clip.
            float seconds = Mth.clamp(tick / 20.0F, 0.0F, anim.length);
            if (bone != null && bone.rot != null) {
                bone.rot.sample(seconds, tmp);
                rx = tmp[0];
                ry = tmp[1];
                rz = tmp[2];
            }
            if (bone != null && bone.pos != null) {
                bone.pos.sample(seconds, tmp);
                px = tmp[0];
                py = tmp[1];
                pz = tmp[2];
            }
        }

        this.sword.xRot = restXRot + rx * DEG;
        this.sword.yRot = restYRot + ry * DEG;
        this.sword.zRot = restZRot + rz * DEG;
        this.sword.x = restX + px;
        // Bobs only when no clip is active, with an amplitude of 0.8 units and a period of about
        // 42 ticks (2π / 0.15).
        this.sword.y = restY + py + (phase == null ? Mth.sin(ageInTicks * 0.15F) * 0.8F : 0.0F);
        this.sword.z = restZ + pz;
    }
}
