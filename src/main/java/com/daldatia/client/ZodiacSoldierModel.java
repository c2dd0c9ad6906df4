/*
 * Builds one renderable model for every zodiac soldier type by hanging each type's baked root
 * under a shared root with no geometry of its own. On each frame it shows only the current type's
 * root and drives that root from the type's keyframes. Baked roots, pose animators and keyframe
 * libraries are all held in arrays indexed by ZodiacType ordinal, so every lookup depends on the
 * input list being in that same order. Keyframe libraries are static and shared by all model
 * instances, so reloadAnimations refreshes them for every model at once.
 */
package com.daldatia.client;

import com.daldatia.DaldaTiaMod;
import com.daldatia.entity.zodiac.SoldierAnim;
import com.daldatia.entity.zodiac.ZodiacSoldierEntity;
import com.daldatia.entity.zodiac.ZodiacType;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.minecraft.client.model.HierarchicalModel;
import net.minecraft.client.model.geom.ModelLayerLocation;
import net.minecraft.client.model.geom.ModelPart;
import net.minecraft.client.model.geom.builders.LayerDefinition;

/**
 * Одна модель на все типы зодиака. Корень каждого типа запекается дочерним
 * элементом общего корня — рендер скрывает лишние, анимация идёт только у активного.
 */
public class ZodiacSoldierModel extends HierarchicalModel<ZodiacSoldierEntity> {

    /**
     * One library per type, indexed by ordinal, filled once when the class loads and shared across
     * every instance.
     */
    private static final KeyframeLibrary[] LIBRARIES =
            new KeyframeLibrary[ZodiacType.count()];

    static {
        for (ZodiacType t : ZodiacType.values()) {
            LIBRARIES[t.ordinal()] = new KeyframeLibrary(t.animationFile());
        }
    }

    private final ModelPart root;
    /**
     * roots and animators share the ordinal index, so roots[i] is always the part that
     * animators[i] poses.
     */
    private final ModelPart[] roots = new ModelPart[ZodiacType.count()];
    private final PoseAnimator[] animators = new PoseAnimator[ZodiacType.count()];

    /**
     * bakedRoots must hold one root per type in ordinal order; a shorter list throws
     * IndexOutOfBoundsException during construction.
     */
    public ZodiacSoldierModel(List<ModelPart> bakedRoots) {
        Map<String, ModelPart> children = new HashMap<>();
        for (ZodiacType t : ZodiacType.values()) {
            ModelPart baked = bakedRoots.get(t.ordinal());
            roots[t.ordinal()] = baked;
            animators[t.ordinal()] = new PoseAnimator(
                    baked, bones(t), parents(t), 3.0f);
            // Children are keyed by type id, so if two types had the same id only the later one
            // would stay attached under the shared root, even though both keep their own animator.
            children.put(t.id, baked);
        }
        // The shared root has no cubes; it only groups the per-type roots so that rendering from
        // root() walks all of them.
        this.root = new ModelPart(List.of(), children);
    }

    public static ModelLayerLocation layer(ZodiacType type) {
        // Each type gets its own layer named after its id, with "main" as the layer name; the
        // renderer bakes these same locations in ordinal order.
        return new ModelLayerLocation(DaldaTiaMod.id("zodiac_" + type.id), "main");
    }

    public static LayerDefinition definition(ZodiacType type) {
        // The switch expression has no default, so adding a ZodiacType will not compile until it
        // also gets a case here and in bones and parents.
        return switch (type) {
            case RAT -> ZodiacSoldierLayers.rat();
            case OX -> ZodiacSoldierLayers.ox();
            case TIGER -> ZodiacSoldierLayers.tiger();
            case RABBIT -> ZodiacSoldierLayers.rabbit();
            case DRAGON -> ZodiacSoldierLayers.dragon();
            case SNAKE -> ZodiacSoldierLayers.snake();
            case HORSE -> ZodiacSoldierLayers.horse();
            case SHEEP -> ZodiacSoldierLayers.sheep();
            case MONKEY -> ZodiacSoldierLayers.monkey();
            case ROOSTER -> ZodiacSoldierLayers.rooster();
            case DOG -> ZodiacSoldierLayers.dog();
            case BOAR -> ZodiacSoldierLayers.boar();
        };
    }

    private static String[] bones(ZodiacType t) {
        return switch (t) {
            case RAT -> ZodiacSoldierLayers.RAT_BONES;
            case OX -> ZodiacSoldierLayers.OX_BONES;
            case TIGER -> ZodiacSoldierLayers.TIGER_BONES;
            case RABBIT -> ZodiacSoldierLayers.RABBIT_BONES;
            case DRAGON -> ZodiacSoldierLayers.DRAGON_BONES;
            case SNAKE -> ZodiacSoldierLayers.SNAKE_BONES;
            case HORSE -> ZodiacSoldierLayers.HORSE_BONES;
            case SHEEP -> ZodiacSoldierLayers.SHEEP_BONES;
            case MONKEY -> ZodiacSoldierLayers.MONKEY_BONES;
            case ROOSTER -> ZodiacSoldierLayers.ROOSTER_BONES;
            case DOG -> ZodiacSoldierLayers.DOG_BONES;
            case BOAR -> ZodiacSoldierLayers.BOAR_BONES;
        };
    }

    private static int[] parents(ZodiacType t) {
        return switch (t) {
            case RAT -> ZodiacSoldierLayers.RAT_PARENT;
            case OX -> ZodiacSoldierLayers.OX_PARENT;
            case TIGER -> ZodiacSoldierLayers.TIGER_PARENT;
            case RABBIT -> ZodiacSoldierLayers.RABBIT_PARENT;
            case DRAGON -> ZodiacSoldierLayers.DRAGON_PARENT;
            case SNAKE -> ZodiacSoldierLayers.SNAKE_PARENT;
            case HORSE -> ZodiacSoldierLayers.HORSE_PARENT;
            case SHEEP -> ZodiacSoldierLayers.SHEEP_PARENT;
            case MONKEY -> ZodiacSoldierLayers.MONKEY_PARENT;
            case ROOSTER -> ZodiacSoldierLayers.ROOSTER_PARENT;
            case DOG -> ZodiacSoldierLayers.DOG_PARENT;
            case BOAR -> ZodiacSoldierLayers.BOAR_PARENT;
        };
    }

    /** Перезагружает библиотеки анимаций всех типов. */
    public static void reloadAnimations() {
        for (KeyframeLibrary lib : LIBRARIES) lib.reload();
    }

    @Override
    public ModelPart root() {
        return root;
    }

    @Override
    public void setupAnim(ZodiacSoldierEntity soldier, float limbSwing, float limbSwingAmount,
                          float ageInTicks, float netHeadYaw, float headPitch) {
        ZodiacType type = soldier.getZodiacType();
        for (int i = 0; i < roots.length; i++) {
            // Visibility is reset on every call, so a soldier whose type changes shows the new
            // body on the next frame and the old body is hidden.
            roots[i].visible = (i == type.ordinal());
        }
        // For a looping animation, soldier id 3 starts 21 ticks ahead of its age. A one-shot
        // animation instead passes ageInTicks minus tickCount, the fraction of the current tick,
        // to the entity's own timer.
        SoldierAnim anim = soldier.getAnim();
        // Цикл — по возрасту со сдвигом по id, чтобы солдаты не шли в такт;
        // разовая анимация — по собственному времени сущности.
        float ticks = anim.loop
                ? ageInTicks + soldier.getId() * 7
                : soldier.getAnimTime(ageInTicks - soldier.tickCount);
        // Only the active type's animator runs. It receives that type's clip looked up by name,
        // the animation ordinal, the loop flag, the chosen time and the raw age.
        animators[type.ordinal()].apply(
                soldier, LIBRARIES[type.ordinal()].get(anim.animName(type)),
                anim.ordinal(), anim.loop, ticks, ageInTicks);
    }
}
