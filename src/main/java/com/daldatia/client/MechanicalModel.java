/*
 * Poses a boss model each frame from a named animation clip and eases between clips. m_6973_ asks
 * clip() for the current move, restarts the animation when the clip name changes, applies the
 * clip, then blends each part from the pose saved last frame toward the new one. A per-entity
 * State carries the clip, the change time and the last pose between frames.
 */
package com.daldatia.client;

import com.daldatia.DaldaTiaMod;
import com.daldatia.entity.boss.mechanical.MechanicalBossEntity;

import java.util.Map;
import java.util.WeakHashMap;

import net.minecraft.client.animation.AnimationDefinition;
import net.minecraft.client.model.HierarchicalModel;
import net.minecraft.client.model.geom.ModelLayerLocation;
import net.minecraft.client.model.geom.ModelPart;
import net.minecraft.world.entity.AnimationState;
import net.minecraft.world.entity.Mob;

/**
 * Runs one boss animation library on Minecraft's normal hierarchical model.
 * The boss code owns the logical state; this model simply maps the current
 * move to the animation file's clip name and blends between clips.
 */
public final class MechanicalModel<T extends Mob> extends HierarchicalModel<T> {
    private final ModelPart root;
    private final ModelPart[] parts;
    private final String name;
    /**
     * Weak keys let each rendered mob blend separately and let its entry go once the entity is no
     * longer referenced.
     */
    private final Map<T,State> states = new WeakHashMap<>();

    public MechanicalModel(ModelPart root, String name) {
        this.root = root;
        this.name = name;
        // Fixed once; index i here must match index i in the saved poses, since blending pairs
        // them by position.
        parts = root.m_171331_().toArray(ModelPart[]::new);
    }

    public static ModelLayerLocation layer(String name) {
        return new ModelLayerLocation(DaldaTiaMod.id(name), "main");
    }

    @Override public ModelPart m_142109_() { return root; }

    private String clip(T entity) {
        // Non-boss or dying entities get -1 and fall through to idle; an annihilator on attack 3
        // yields deathlay.
        int attack = entity instanceof MechanicalBossEntity boss && !boss.isDying()
            ? boss.getCurrentAttackIndex() : -1;
        if ((name.equals("blastray") || name.equals("dashblaze"))
            && attack == 2) return "special";
        if (name.equals("annihilator")) {
            if (attack == 0) return "blast";
            if (attack == 3) return "deathlay";
        }
        return "idle";
    }

    @Override
    public void m_6973_(T entity, float limbSwing, float limbSwingAmount,
            float ageInTicks, float netHeadYaw, float headPitch) {
        State state = states.computeIfAbsent(entity, ignored -> new State());
        String clip = "animation." + name + "." + clip(entity);
        if (!clip.equals(state.clip)) {
            // Last frame's pose becomes the blend start; on an entity's first frame it is still
            // null, so the first clip shows unblended.
            state.from = state.last;
            state.clip = clip;
            state.changedAt = ageInTicks;
            state.animation.m_216977_(entity.f_19797_);
        }
        root.m_171331_().forEach(ModelPart::m_233569_);
        AnimationDefinition definition = MechanicalAnimations.get(clip);
        if (definition != null) {
            m_233381_(state.animation, definition, ageInTicks);
        }
        float duration = name.equals("probe") ? 0.0F
            : name.equals("blastray") || name.equals("dashblaze") ? 5.0F : 3.0F;
        // Ticks since the change divided by duration, clamped to 0..1: changedAt 100, ageInTicks
        // 101.5 and duration 3 give 0.5, so each value lands halfway between saved and animated;
        // probe's zero duration skips blending.
        float blend = duration == 0.0F ? 1.0F
            : Math.min(1.0F, Math.max(0.0F, (ageInTicks-state.changedAt)/duration));
        float[][] current = new float[parts.length][];
        for (int i=0;i<parts.length;i++) {
            ModelPart part = parts[i];
            if (blend < 1.0F && state.from != null && i < state.from.length) {
                float[] saved = state.from[i];
                part.f_104200_ = lerp(blend, saved[0], part.f_104200_);
                part.f_104201_ = lerp(blend, saved[1], part.f_104201_);
                part.f_104202_ = lerp(blend, saved[2], part.f_104202_);
                part.f_104203_ = lerp(blend, saved[3], part.f_104203_);
                part.f_104204_ = lerp(blend, saved[4], part.f_104204_);
                part.f_104205_ = lerp(blend, saved[5], part.f_104205_);
                part.f_233553_ = lerp(blend, saved[6], part.f_233553_);
                part.f_233554_ = lerp(blend, saved[7], part.f_233554_);
                part.f_233555_ = lerp(blend, saved[8], part.f_233555_);
            }
            current[i] = new float[]{part.f_104200_, part.f_104201_, part.f_104202_,
                part.f_104203_, part.f_104204_, part.f_104205_, part.f_233553_,
                part.f_233554_, part.f_233555_};
        }
        // Saved after blending, so a change in the middle of a blend starts from what was actually
        // drawn.
        state.last = current;
    }

    private static float lerp(float t, float a, float b) { return a + (b-a) * t; }

    private static final class State {
        final AnimationState animation = new AnimationState();
        /**
         * Empty, so the first call always counts as a clip change.
         */
        String clip = "";
        float changedAt;
        float[][] from;
        float[][] last;
    }
}
