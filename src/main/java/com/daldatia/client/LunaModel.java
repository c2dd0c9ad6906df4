package com.daldatia.client;

import com.daldatia.DaldaTiaMod;
import com.daldatia.entity.boss.luna.LunaAnim;
import com.daldatia.entity.boss.luna.LunaEntity;

import java.util.Map;
import java.util.WeakHashMap;

import net.minecraft.client.model.HierarchicalModel;
import net.minecraft.client.model.geom.ModelLayerLocation;
import net.minecraft.client.model.geom.ModelPart;
import net.minecraft.util.Mth;

/**
 * Le modèle de Luna.
 *
 * <p>Ses animations viennent de {@code luna_animations.json} ({@link LunaKeyframes}).
 * Par-dessus, le modèle garde un état par instance (via {@link WeakHashMap}, une seule
 * instance du modèle servant à toutes les Luna) : il interpole les os entre la pose
 * affichée et la nouvelle animation, sur {@link #BLEND_TICKS} ticks lissés.</p>
 */
public class LunaModel extends HierarchicalModel<LunaEntity> {

    public static final ModelLayerLocation LAYER = new ModelLayerLocation(
            DaldaTiaMod.id("luna"), "main");

    /** Les noms des os, dans l'ordre de {@code parts}. */
    private static final String[] BONES = {
            "waist", "head", "body", "right_arm", "left_arm", "right_leg", "left_leg",
            "sword", "sword_model", "crossbow", "crossbow_model",
            "axe", "axe_model", "trident", "trident_model", "mace", "mace_model"
    };

    private static final int HEAD = 1;
    private static final int N = BONES.length;
    private static final int STRIDE = 9; // pitch yaw roll dx dy dz sx sy sz

    /** Durée du fondu entre deux animations (lissage des changements d'état). */
    private static final float BLEND_TICKS = 4.0f;

    /**
     * Keyframe rotations are in degrees, while ModelPart angles are in radians.
     */
    private static final float DEG = (float) (Math.PI / 180.0);

    private final ModelPart root;
    private final ModelPart[] parts = new ModelPart[N];
    /** Pose de repos de chaque os : {x, y, z, rotX, rotY, rotZ}. */
    private final float[][] rest = new float[N][6];

    /** Le mouvement de chaque Luna : sa dernière animation + le résultat du fondu en cours. */
    private final Map<LunaEntity, State> states = new WeakHashMap<>();

    /** Réutilisé pour échantillonner les keyframes sans allouer. */
    private final float[] tmp = new float[3];

    /** État de rendu d'une Luna : la dernière pose affichée + le fondu en cours. */
    private static final class State {
        /**
         * Starts at a value no ordinal has, so the first frame always counts as a change.
         */
        int key = Integer.MIN_VALUE; // LunaAnim ordinal courant
        float blendStart;
        boolean hasLast;
        final float[] last = new float[N * STRIDE];
        final float[] from = new float[N * STRIDE];
        final float[] cur = new float[N * STRIDE];
    }

    public LunaModel(ModelPart root) {
        this.root = root;
        ModelPart waist = root.getChild("waist");
        parts[0] = waist;
        parts[1] = waist.getChild("head");
        parts[2] = waist.getChild("body");
        parts[3] = waist.getChild("right_arm");
        parts[4] = waist.getChild("left_arm");
        parts[5] = root.getChild("right_leg");
        parts[6] = root.getChild("left_leg");

        ModelPart rightArm = parts[3];
        parts[7] = rightArm.getChild("sword");
        parts[8] = parts[7].getChild("sword_model");
        parts[9] = rightArm.getChild("crossbow");
        parts[10] = parts[9].getChild("crossbow_model");
        parts[11] = rightArm.getChild("axe");
        parts[12] = parts[11].getChild("axe_model");
        parts[13] = rightArm.getChild("trident");
        parts[14] = parts[13].getChild("trident_model");
        parts[15] = rightArm.getChild("mace");
        parts[16] = parts[15].getChild("mace_model");

        // La pose de repos est celle des os à la construction : on la lit une fois.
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
    public void setupAnim(LunaEntity boss, float limbSwing, float limbSwingAmount,
                          float ageInTicks, float netHeadYaw, float headPitch) {
        // One model serves every Luna, so per-entity state lives here. Entries vanish with their
        // entity once it is no longer referenced.
        State s = states.computeIfAbsent(boss, b -> new State());

        // 1) l'animation à jouer maintenant : celle du serveur, sinon l'idle
        float partial = ageInTicks - boss.tickCount;
        LunaAnim server = LunaAnim.byId(boss.getAnimId());
        LunaAnim play;
        float ticks;
        if (server != null) {
            play = server;
            ticks = boss.getAnimTime(partial);
        } else {
            play = LunaAnim.IDLE; // aucune animation du serveur : idle sur l'âge de l'entité
            ticks = ageInTicks;
        }

        // 2) échantillonnage de la cible
        sample(play, ticks, s.cur);

        // 3) un CHANGEMENT d'animation commence par un fondu depuis la pose affichée
        //    (et non depuis la cible), pour que les os ne sautent pas.
        int key = play.ordinal();
        if (key != s.key) {
            if (s.hasLast) {
                // Starting from the shown pose rather than the old target also covers a change in
                // the middle of a fade, because the half-blended pose becomes the new start.
                System.arraycopy(s.last, 0, s.from, 0, s.last.length);
                s.blendStart = ageInTicks;
            } else {
                // Places the fade already at its end, so w is 1 at once.
                s.blendStart = ageInTicks - BLEND_TICKS; // premier tick : pas de fondu depuis le néant
            }
            s.key = key;
        }
        float w = Mth.clamp((ageInTicks - s.blendStart) / BLEND_TICKS, 0.0f, 1.0f);
        // Smoothstep. One tick into the fade gives 0.25 and then 0.156, while two ticks give 0.5
        // both times.
        w = w * w * (3.0f - 2.0f * w);
        for (int i = 0; i < s.cur.length; i++) {
            s.last[i] = w >= 1.0f ? s.cur[i] : Mth.lerp(w, s.from[i], s.cur[i]);
        }
        s.hasLast = true;

        // 4) application autour de la pose de repos. La tête ne suit le regard que
        //    quand le serveur n'impose aucune animation.
        for (int i = 0; i < N; i++) {
            int o = i * STRIDE;
            ModelPart p = parts[i];
            float[] r = rest[i];
            p.xRot = r[3] + s.last[o] * DEG;
            p.yRot = r[4] + s.last[o + 1] * DEG;
            p.zRot = r[5] + s.last[o + 2] * DEG;
            p.x = r[0] + s.last[o + 3];
            p.y = r[1] + s.last[o + 4];
            p.z = r[2] + s.last[o + 5];
            float sx = s.last[o + 6];
            float sy = s.last[o + 7];
            float sz = s.last[o + 8];
            // Échelle ~0 = os CACHÉ ; l'échelle reste bornée à 0,001.
            p.visible = Math.max(sx, Math.max(sy, sz)) > 0.002f;
            // Scale is never exactly zero, so a track hides a bone by scaling it to 0.
            p.xScale = Math.max(sx, 0.001f);
            p.yScale = Math.max(sy, 0.001f);
            p.zScale = Math.max(sz, 0.001f);
        }
        // Look offsets are added on top of the animated head. A yaw of 50° is clamped to 35° and
        // scaled to 28°.
        if (server == null) {
            float yaw = Mth.clamp(netHeadYaw, -35.0f, 35.0f) * DEG * 0.8f;
            float pitch = Mth.clamp(headPitch, -30.0f, 30.0f) * DEG * 0.8f;
            parts[HEAD].yRot += yaw;
            parts[HEAD].xRot += pitch;
        }
    }

    /**
     * Échantillonne l'animation {@code play} au temps {@code ticks} (en ticks de jeu).
     *
     * <p>Reset dur : rotation/position/échelle NEUTRES d'abord. Les os que l'anim
     * n'anime pas reviennent à la pose de repos.</p>
     */
    private void sample(LunaAnim play, float ticks, float[] out) {
        for (int i = 0; i < N; i++) {
            int o = i * STRIDE;
            // out is reused between frames, so every bone is reset before the tracks write.
            out[o] = out[o + 1] = out[o + 2] = 0.0f;     // rotation
            out[o + 3] = out[o + 4] = out[o + 5] = 0.0f; // position
            out[o + 6] = out[o + 7] = out[o + 8] = 1.0f; // échelle
        }

        LunaKeyframes.Anim anim = LunaKeyframes.get(play.animName());
        // A zero length would make the modulo below produce NaN.
        if (anim == null || anim.length <= 0.0f) {
            return; // pas d'animation : pose de repos
        }
        // At 20 ticks per second, 30 ticks is 1.5 s.
        float t = ticks / 20.0f; // keyframes en secondes
        if (play.loop() == LunaAnim.Loop.LOOP) {
            t %= anim.length;
            // Java's % keeps the sign, so -0.5 % 2 is -0.5 and becomes 1.5.
            if (t < 0.0f) {
                t += anim.length;
            }
        } else {
            t = Mth.clamp(t, 0.0f, anim.length); // on reste sur la dernière pose
        }

        for (int i = 0; i < N; i++) {
            LunaKeyframes.BoneTracks tr = anim.bones.get(BONES[i]);
            if (tr == null) {
                continue; // l'os garde le reset neutre
            }
            int o = i * STRIDE;
            if (tr.rot != null) {
                tr.rot.sample(t, tmp);
                out[o] = tmp[0];
                out[o + 1] = tmp[1];
                out[o + 2] = tmp[2];
            }
            if (tr.pos != null) {
                tr.pos.sample(t, tmp);
                out[o + 3] = tmp[0];
                out[o + 4] = tmp[1];
                out[o + 5] = tmp[2];
            }
            if (tr.scale != null) {
                tr.scale.sample(t, tmp);
                out[o + 6] = tmp[0];
                out[o + 7] = tmp[1];
                out[o + 8] = tmp[2];
            }
        }
    }
}
