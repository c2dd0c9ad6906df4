/*
 * Poses the Ivel corpse each frame from named clips in ivel_corpse_animations.json, fetched
 * through DecayKeyframes. The constructor resolves each bone from IvelCorpseModelLayer's name and
 * parent tables and records its rest transform. setupAnim then picks a clip from the corpse's
 * synced state, and pose writes every bone as its rest value plus the sampled offset. Bones a clip
 * leaves out, or all bones when the clip is missing, go back to rest with unit scale.
 */
package com.daldatia.client;

import com.daldatia.DaldaTiaMod;
import com.daldatia.entity.IvelCorpseEntity;

import net.minecraft.client.model.HierarchicalModel;
import net.minecraft.client.model.geom.ModelLayerLocation;
import net.minecraft.client.model.geom.ModelPart;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.util.Mth;

public class IvelCorpseModel extends HierarchicalModel<IvelCorpseEntity> {

    public static final ModelLayerLocation LAYER =
            new ModelLayerLocation(DaldaTiaMod.id("ivel_corpse"), "main");

    private static final ResourceLocation FILE = DaldaTiaMod.id("ivel_corpse_animations.json");

    private static final String[] BONES = IvelCorpseModelLayer.BONES;
    private static final int N = BONES.length;
    private static final float DEG = (float) (Math.PI / 180.0);

    private final ModelPart root;
    private final ModelPart[] parts = new ModelPart[N];
    /** Rest pose: x, y, z, xRot, yRot, zRot per bone. */
    private final float[][] rest = new float[N][6];

    /**
     * Scratch buffer for three sampled values, reused by every track; each result is copied out
     * before the next sample overwrites it.
     */
    private final float[] tmp = new float[3];

    public IvelCorpseModel(ModelPart root) {
        this.root = root;
        for (int i = 0; i < N; i++) {
            // A negative parent index means the model root; otherwise the parent must come earlier
            // in BONES, because parts[parent] is filled by an earlier pass of this loop.
            ModelPart parent = IvelCorpseModelLayer.PARENT[i] < 0 ? root : parts[IvelCorpseModelLayer.PARENT[i]];
            parts[i] = parent.getChild(BONES[i]);
        }
        for (int i = 0; i < N; i++) {
            ModelPart p = parts[i];
            rest[i][0] = p.x;
            rest[i][1] = p.y;
            rest[i][2] = p.z;
            rest[i][3] = p.xRot;
            rest[i][4] = p.yRot;
            rest[i][5] = p.zRot;
        }
    }

    @Override
    public ModelPart root() {
        return root;
    }

    @Override
    public void setupAnim(IvelCorpseEntity corpse, float limbSwing, float limbSwingAmount,
                          float ageInTicks, float netHeadYaw, float headPitch) {
        // Seconds since the state last changed, clamped at zero: ageInTicks 130 and state tick 100
        // give 1.5. The wake_up and pop clips start from here, while descend_sit and crazy_run run
        // on the entity's whole age.
        float sinceState = Math.max(0.0F, ageInTicks - corpse.getStateTick()) / 20.0F;
        switch (corpse.getState()) {
            case 0, 1 -> pose("descend_sit", ageInTicks / 20.0F, false);
            case 2 -> pose("wake_up", sinceState, false);
            case 3 -> pose("crazy_run", ageInTicks / 20.0F, true);
            default -> pose("pop", sinceState, false);
        }
    }

    private void pose(String animation, float seconds, boolean loop) {
        DecayKeyframes.Anim anim = DecayKeyframes.get(FILE, animation);
        float t = seconds;
        if (anim != null && anim.length > 0.0F) {
            // Looping wraps into [0, length) even for negative time: length 2 with seconds -0.5
            // gives 1.5, and seconds 5 gives 1. One-shot clips hold their first or last frame
            // outside the range.
            t = loop
                    ? ((seconds % anim.length) + anim.length) % anim.length
                    : Mth.clamp(seconds, 0.0F, anim.length);
        }
        for (int i = 0; i < N; i++) {
            ModelPart p = parts[i];
            float[] r = rest[i];
            DecayKeyframes.BoneTracks tr = anim == null ? null : anim.bones.get(BONES[i]);
            float rx = 0.0F;
            float ry = 0.0F;
            float rz = 0.0F;
            float px = 0.0F;
            float py = 0.0F;
            float pz = 0.0F;
            float sx = 1.0F;
            float sy = 1.0F;
            float sz = 1.0F;
            if (tr != null) {
                if (tr.rot != null) {
                    tr.rot.sample(t, tmp);
                    rx = tmp[0];
                    ry = tmp[1];
                    rz = tmp[2];
                }
                if (tr.pos != null) {
                    tr.pos.sample(t, tmp);
                    px = tmp[0];
                    py = tmp[1];
                    pz = tmp[2];
                }
                if (tr.scale != null) {
                    tr.scale.sample(t, tmp);
                    sx = tmp[0];
                    sy = tmp[1];
                    sz = tmp[2];
                }
            }
            // Sampled rotations are degrees, converted to radians and added to the rest angles;
            // positions are added as they are.
            p.xRot = r[3] + rx * DEG;
            p.yRot = r[4] + ry * DEG;
            p.zRot = r[5] + rz * DEG;
            p.x = r[0] + px;
            p.y = r[1] + py;
            p.z = r[2] + pz;
            // A bone is hidden once all three scale axes are 0.002 or less, and each axis is
            // floored at 0.001, so a zero or negative sampled scale never reaches the part.
            p.visible = Math.max(sx, Math.max(sy, sz)) > 0.002F;
            p.xScale = Math.max(sx, 0.001F);
            p.yScale = Math.max(sy, 0.001F);
            p.zScale = Math.max(sz, 0.001F);
        }
    }
}
