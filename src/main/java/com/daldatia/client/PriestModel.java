/*
 * Poses the priest by running the vanilla humanoid animation first, then, while praying, sampling
 * ritual tracks from PriestRitual at the current pray time and layering them onto that pose. The
 * fade-in weight rises from 0 to 1 over BLEND_TICKS. Body rotation is built as a quaternion and
 * premultiplied into the head and arm rotations so those follow the tilted torso, while the legs
 * only get additive angles. The per-instance scratch arrays are refilled on every praying frame.
 */
package com.daldatia.client;

import com.daldatia.entity.PriestEntity;

import net.minecraft.client.model.HumanoidModel;
import net.minecraft.client.model.geom.ModelPart;
import net.minecraft.util.Mth;

import org.joml.Quaternionf;
import org.joml.Vector3f;

/**
 * Zombie-shaped priest rig. Idle, walk and melee remain Minecraft's vanilla
 * humanoid animations. Only the praying state plays the interpolated whole-body
 * ritual, rotating and translating the parts on top of the vanilla pose.
 */
public class PriestModel extends HumanoidModel<PriestEntity> {
    public PriestModel(ModelPart root) {
        super(root);
    }

    /**
     * Each three-float buffer receives one track sample from PriestRitual.sample and is reused
     * every frame instead of allocating.
     */
    private final float[] rootPos = new float[3];
    private final float[] bodyRot = new float[3];
    private final float[] bodyPos = new float[3];
    private final float[] headRot = new float[3];
    private final float[] rArmRot = new float[3];
    private final float[] lArmRot = new float[3];
    private final float[] rLegRot = new float[3];
    private final float[] lLegRot = new float[3];
    private final Vector3f euler = new Vector3f();
    private final Vector3f pivot = new Vector3f();
    /**
     * Field initializers run after super(root), so rightLeg and leftLeg are already assigned and
     * these capture the baked leg pivots used to undo the praying branch's x shifts.
     */
    private final float rightLegBaseX = rightLeg.x;
    private final float leftLegBaseX = leftLeg.x;

    @Override
    public void setupAnim(PriestEntity entity, float limbSwing, float limbSwingAmount,
            float ageInTicks, float netHeadYaw, float headPitch) {
        super.setupAnim(entity, limbSwing, limbSwingAmount, ageInTicks, netHeadYaw, headPitch);
        // The renderer shares one model across all priests and the praying branch writes these
        // offsets, so they are reset after the vanilla pose each frame.
        head.x = 0.0F;
        head.z = 0.0F;
        body.x = 0.0F;
        body.z = 0.0F;
        rightLeg.x = rightLegBaseX;
        leftLeg.x = leftLegBaseX;

        if (!entity.isPraying()) {
            // Keep the overlay glued to the exact (possibly crouch-shifted) head.
            hat.copyFrom(head);
            return;
        }

        // Adds the partial tick to the whole-tick pray time for smooth motion, e.g. prayTime 30
        // and ageInTicks 1234.4 give 30.4. The cap at 120 holds the ritual at its final sample
        // afterwards.
        float time = Math.min(120.0F, entity.getPrayTime() + Mth.frac(ageInTicks));
        // With BLEND_TICKS 6, time 3 gives a weight of 0.5, and from time 6 on the ritual fully
        // replaces the vanilla pose.
        float blend = Mth.clamp(time / BLEND_TICKS, 0.0F, 1.0F);
        PriestRitual.sample(PriestRitual.ROOT_POS, time, rootPos);
        PriestRitual.sample(PriestRitual.BODY_ROT, time, bodyRot);
        PriestRitual.sample(PriestRitual.BODY_POS, time, bodyPos);
        PriestRitual.sample(PriestRitual.HEAD_ROT, time, headRot);
        PriestRitual.sample(PriestRitual.RIGHT_ARM_ROT, time, rArmRot);
        PriestRitual.sample(PriestRitual.LEFT_ARM_ROT, time, lArmRot);
        PriestRitual.sample(PriestRitual.RIGHT_LEG_ROT, time, rLegRot);
        PriestRitual.sample(PriestRitual.LEFT_LEG_ROT, time, lLegRot);

        // Track x and y are negated and z kept to turn the ritual's axes into ModelPart space,
        // where y grows downward. The root offset is pre-scaled by blend, while body offsets are
        // scaled where they are applied.
        float rootX = blend * -rootPos[0];
        float rootY = blend * -rootPos[1];
        float rootZ = blend * rootPos[2];
        float bodyX = -bodyPos[0];
        float bodyY = -bodyPos[1];
        float bodyZ = bodyPos[2];

        // Rotations use the same sign flips as positions, with x and y negated.
        Quaternionf qBody = new Quaternionf().rotationZYX(bodyRot[2] * Mth.DEG_TO_RAD,
                -bodyRot[1] * Mth.DEG_TO_RAD, -bodyRot[0] * Mth.DEG_TO_RAD);
        applyRotation(body, body.xRot, body.yRot, body.zRot, qBody, blend);
        body.x = blend * bodyX + rootX;
        body.y = body.y + blend * bodyY + rootY;
        body.z = blend * bodyZ + rootZ;

        // The head rotation is the body quaternion times the head track plus the vanilla look
        // angles, so the head inherits the torso tilt and still turns toward its target.
        Quaternionf qHead = new Quaternionf(qBody).mul(new Quaternionf().rotationZYX(
                headRot[2] * Mth.DEG_TO_RAD + head.zRot,
                -headRot[1] * Mth.DEG_TO_RAD + head.yRot,
                -headRot[0] * Mth.DEG_TO_RAD + head.xRot));
        applyRotation(head, head.xRot, head.yRot, head.zRot, qHead, blend);
        head.x = blend * bodyX + rootX;
        head.y = head.y + blend * bodyY + rootY;
        head.z = blend * bodyZ + rootZ;
        hat.copyFrom(head);

        // The ±5 pivots are the standard humanoid shoulder offsets, which arm writes back into x
        // after rotation.
        arm(rightArm, -5.0F, rArmRot, qBody, blend, bodyX, bodyY, bodyZ, rootX, rootY, rootZ);
        arm(leftArm, 5.0F, lArmRot, qBody, blend, bodyX, bodyY, bodyZ, rootX, rootY, rootZ);
        legs(rightLeg, rLegRot, blend, rootX, rootY, rootZ);
        legs(leftLeg, lLegRot, blend, rootX, rootY, rootZ);
    }

    private void arm(ModelPart part, float pivotX, float[] animRot, Quaternionf qBody,
            float blend, float bodyX, float bodyY, float bodyZ, float rootX, float rootY, float rootZ) {
        // Adding ARM_BASE_X_DEGREES means a zero arm track yields an xRot of -90°, arms held level
        // forward.
        Quaternionf local = new Quaternionf()
                .rotationZYX(animRot[2] * Mth.DEG_TO_RAD,
                        -animRot[1] * Mth.DEG_TO_RAD,
                        -(ARM_BASE_X_DEGREES + animRot[0]) * Mth.DEG_TO_RAD);
        Quaternionf q = new Quaternionf(qBody).mul(local);
        applyRotation(part, part.xRot, part.yRot, part.zRot, q, blend);
        // The shoulder point (0, y, 0) is rotated by the body quaternion so the arm pivot moves
        // with the tilted torso; only its y and z are used.
        float fixedY = part.y;
        pivot.set(0.0F, fixedY, 0.0F);
        qBody.transform(pivot);
        part.x = pivotX + blend * bodyX + rootX;
        // Moves from the vanilla pivot toward the rotated one by blend, e.g. blend 0.5 lands
        // halfway between them.
        part.y = fixedY + blend * (pivot.y - fixedY + bodyY) + rootY;
        part.z = blend * (pivot.z + bodyZ) + rootZ;
    }

    /**
     * Legs skip the body quaternion: the track angles are added, scaled by blend, on top of the
     * vanilla swing, and the root offset shifts the pivot.
     */
    private void legs(ModelPart part, float[] animRot, float blend,
            float rootX, float rootY, float rootZ) {
        part.xRot += blend * (-animRot[0] * Mth.DEG_TO_RAD);
        part.yRot += blend * (-animRot[1] * Mth.DEG_TO_RAD);
        part.zRot += blend * (animRot[2] * Mth.DEG_TO_RAD);
        part.x += rootX;
        part.y += rootY;
        part.z += rootZ;
    }

    /**
     * Converts the target quaternion to ZYX Euler angles and moves each axis linearly from the
     * base angle by blend; for example base 0, target 1 rad and blend 0.5 give 0.5 rad.
     */
    private void applyRotation(ModelPart part, float baseX, float baseY, float baseZ,
            Quaternionf q, float blend) {
        q.getEulerAnglesZYX(euler);
        part.xRot = baseX + (euler.x - baseX) * blend;
        part.yRot = baseY + (euler.y - baseY) * blend;
        part.zRot = baseZ + (euler.z - baseZ) * blend;
    }

    private static final int BLEND_TICKS = 6;
    private static final float ARM_BASE_X_DEGREES = 90.0F;
}
