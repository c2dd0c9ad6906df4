/*
 * Builds the White Silverblood Cell mesh as a five-bone tree on a 128x128 texture. It also exposes
 * the bone names and each bone's parent as two arrays read side by side. create starts a fresh
 * mesh and passes its root to build0, which adds every bone after its parent, using a map to find
 * the parents. Following PARENT gives two chains: root to body to nucleus to muzzle, and root to
 * granule_ring.
 */
package com.daldatia.client;

import java.util.HashMap;
import java.util.Map;

import net.minecraft.client.model.geom.PartPose;
import net.minecraft.client.model.geom.builders.CubeListBuilder;
import net.minecraft.client.model.geom.builders.LayerDefinition;
import net.minecraft.client.model.geom.builders.MeshDefinition;
import net.minecraft.client.model.geom.builders.PartDefinition;

/**
 * Model layer for the White Silverblood Cell.
 *
 * <p>{@link #BONES} lists the part names and {@link #PARENT} gives each bone's
 * parent index ({@code -1} for the mesh root). The {@code root} bone owns
 * {@code body} and {@code granule_ring}.
 */
public final class WhiteSilverbloodCellModelLayer {

    /**
     * Only static members are used, so no instance is ever needed.
     */
    private WhiteSilverbloodCellModelLayer() {}

    /**
     * The order here must match PARENT entry for entry, because PARENT refers to bones by their
     * index in this array.
     */
    public static final String[] BONES = {
        "root",
        "body",
        "nucleus",
        "muzzle",
        "granule_ring",
    };

    /**
     * Each value is an index into BONES, so index 3 (muzzle) has parent 2 (nucleus), and -1 means
     * the mesh root.
     */
    public static final int[] PARENT = {
        -1,
        0,
        1,
        2,
        0,
    };

    /**
     * Returns a new definition on each call. The texture size of 128 must cover the largest
     * offsets used, such as texOffs(120, 28) for the granules.
     */
    public static LayerDefinition create() {
        MeshDefinition mesh = new MeshDefinition();
        PartDefinition def = mesh.getRoot();
        // Maps names to built parts so children can look up their parent. The root bone is stored
        // under "root_bone" rather than its bone name.
        Map<String, PartDefinition> part = new HashMap<>();

        build0(def, part);

        return LayerDefinition.create(mesh, 128, 128);
    }

    /**
     * The root is raised by 4 on Y. The body is a 12-unit cube crossed by three slabs, one on each
     * axis, with four offset 6-unit lumps. The nucleus sits 8 units toward -Z, and the muzzle is
     * an empty bone a further 2 units forward. The ring holds eight 1.5-unit granules 45 degrees
     * apart on a radius of 11, for example -11.75 + 0.75 = -11 and 7.0282 + 0.75 ≈ 11/√2. It is
     * tilted -20 degrees about X and 10 degrees about Z.
     */
    private static void build0(PartDefinition def, Map<String, PartDefinition> part) {
        // "root" (pos: 0.0, 4.0, 0.0)
        part.put("root_bone", def.addOrReplaceChild("root", CubeListBuilder.create(), PartPose.offset(0.0F, 4.0F, 0.0F)));
        // "body" (pos: 0.0, 0.0, 0.0)
        part.put("body", part.get("root_bone").addOrReplaceChild("body", CubeListBuilder.create()
                .texOffs(0, 0).mirror(false)
                .addBox(-6.0F, -6.0F, -6.0F, 12.0F, 12.0F, 12.0F)
                .texOffs(48, 0).mirror(false)
                .addBox(-8.0F, -4.0F, -4.0F, 16.0F, 8.0F, 8.0F)
                .texOffs(96, 0).mirror(false)
                .addBox(-4.0F, -8.0F, -4.0F, 8.0F, 16.0F, 8.0F)
                .texOffs(48, 16).mirror(false)
                .addBox(-4.0F, -4.0F, -8.0F, 8.0F, 8.0F, 16.0F)
                .texOffs(0, 24).mirror(false)
                .addBox(-8.0F, -7.0F, -6.0F, 6.0F, 6.0F, 6.0F)
                .texOffs(24, 24).mirror(false)
                .addBox(2.0F, 0.0F, 1.0F, 6.0F, 6.0F, 6.0F)
                .texOffs(96, 24).mirror(false)
                .addBox(-7.0F, 2.0F, -1.0F, 6.0F, 6.0F, 6.0F)
                .texOffs(0, 36).mirror(false)
                .addBox(1.0F, -8.0F, -5.0F, 6.0F, 6.0F, 6.0F), PartPose.offset(0.0F, 0.0F, 0.0F)));
        // "nucleus" (pos: 0.0, 0.0, -8.0)
        part.put("nucleus", part.get("body").addOrReplaceChild("nucleus", CubeListBuilder.create()
                .texOffs(24, 36).mirror(false)
                .addBox(-0.5F, -1.0F, -1.5F, 4.0F, 4.0F, 2.0F)
                .texOffs(36, 36).mirror(false)
                .addBox(-3.5F, -3.0F, -1.5F, 3.0F, 3.0F, 2.0F)
                .texOffs(120, 24).mirror(false)
                .addBox(-0.5F, -4.0F, -1.5F, 2.0F, 2.0F, 2.0F)
                .texOffs(120, 24).mirror(false)
                .addBox(-3.5F, 1.0F, -1.5F, 2.0F, 2.0F, 2.0F), PartPose.offset(0.0F, 0.0F, -8.0F)));
        // "muzzle" (pos: 0.0, 0.0, -2.0)
        part.put("muzzle", part.get("nucleus").addOrReplaceChild("muzzle", CubeListBuilder.create(), PartPose.offset(0.0F, 0.0F, -2.0F)));
        // "granule_ring" (pos: 0.0, 0.0, 0.0)
        part.put("granule_ring", part.get("root_bone").addOrReplaceChild("granule_ring", CubeListBuilder.create()
                .texOffs(120, 28).mirror(false)
                .addBox(-11.75F, -0.75F, -0.75F, 1.5F, 1.5F, 1.5F)
                .texOffs(120, 28).mirror(false)
                .addBox(-8.5282F, -0.75F, 7.0282F, 1.5F, 1.5F, 1.5F)
                .texOffs(120, 28).mirror(false)
                .addBox(-0.75F, -0.75F, 10.25F, 1.5F, 1.5F, 1.5F)
                .texOffs(120, 28).mirror(false)
                .addBox(7.0282F, -0.75F, 7.0282F, 1.5F, 1.5F, 1.5F)
                .texOffs(120, 28).mirror(false)
                .addBox(10.25F, -0.75F, -0.75F, 1.5F, 1.5F, 1.5F)
                .texOffs(120, 28).mirror(false)
                .addBox(7.0282F, -0.75F, -8.5282F, 1.5F, 1.5F, 1.5F)
                .texOffs(120, 28).mirror(false)
                .addBox(-0.75F, -0.75F, -11.75F, 1.5F, 1.5F, 1.5F)
                .texOffs(120, 28).mirror(false)
                .addBox(-8.5282F, -0.75F, -8.5282F, 1.5F, 1.5F, 1.5F), PartPose.offsetAndRotation(0.0F, 0.0F, 0.0F, (float) Math.toRadians(-20.0), (float) Math.toRadians(0.0), (float) Math.toRadians(10.0))));
    }
}
