/*
 * Builds one mesh layer per zodiac soldier type on a 64x64 texture: each public factory first
 * calls humanoid() for the shared base, then fetches the body, head or right arm by name and hangs
 * the type's own parts on it. The name and parent arrays describe the same trees: base() puts the
 * six shared bones first, so each type's extras start at index 6 and their parent indices point
 * back into the base (0 body, 1 head, 2 right_arm). A part added to a factory needs a matching
 * name and parent entry, in the order the parts are added.
 */
package com.daldatia.client;

import net.minecraft.client.model.geom.PartPose;
import net.minecraft.client.model.geom.builders.CubeListBuilder;
import net.minecraft.client.model.geom.builders.LayerDefinition;
import net.minecraft.client.model.geom.builders.MeshDefinition;
import net.minecraft.client.model.geom.builders.PartDefinition;

/**
 * Geometry of the twelve zodiac soldiers, one layer per {@link com.daldatia.entity.zodiac.ZodiacType}.
 *
 * <p>Every soldier shares the same humanoid base (body with head and arms, legs on the root, one
 * box per bone); each type adds its own parts after it: a tail, horns, ears, tusks, wings, a staff
 * or an orb. For each type, {@code *_BONES} lists the part names parents first and
 * {@code *_PARENT} gives each bone's parent index into it; the base always takes indices 0 to 5.
 */
public final class ZodiacSoldierLayers {
    private ZodiacSoldierLayers() {}

    /**
     * The rat's one extra bone has parent 0, the body, which is where rat() attaches its tail.
     */
    public static final String[] RAT_BONES = base("tail");
    public static final int[] RAT_PARENT = {-1, 0, 0, 0, -1, -1, 0};
    public static final String[] OX_BONES = base("right_horn", "left_horn");
    /**
     * Both horns have parent 1, the head, as horns() attaches them.
     */
    public static final int[] OX_PARENT = {-1, 0, 0, 0, -1, -1, 1, 1};
    public static final String[] TIGER_BONES = base("tail");
    public static final int[] TIGER_PARENT = {-1, 0, 0, 0, -1, -1, 0};
    public static final String[] RABBIT_BONES = base("right_ear", "left_ear");
    public static final int[] RABBIT_PARENT = {-1, 0, 0, 0, -1, -1, 1, 1};
    public static final String[] DRAGON_BONES = base("orb", "tail");
    /**
     * The orb comes first with parent 2 (right_arm), the tail second with parent 0. This is the
     * same order dragon() adds them in.
     */
    public static final int[] DRAGON_PARENT = {-1, 0, 0, 0, -1, -1, 2, 0};
    public static final String[] SNAKE_BONES = base("tail");
    public static final int[] SNAKE_PARENT = {-1, 0, 0, 0, -1, -1, 0};
    public static final String[] HORSE_BONES = base("tail");
    public static final int[] HORSE_PARENT = {-1, 0, 0, 0, -1, -1, 0};
    public static final String[] SHEEP_BONES = base("right_horn", "left_horn");
    public static final int[] SHEEP_PARENT = {-1, 0, 0, 0, -1, -1, 1, 1};
    public static final String[] MONKEY_BONES = base("staff", "tail");
    public static final int[] MONKEY_PARENT = {-1, 0, 0, 0, -1, -1, 2, 0};
    public static final String[] ROOSTER_BONES = base("comb", "right_wing", "left_wing");
    /**
     * The comb sits on the head (1) and both wings sit on the body (0), giving nine bones in all.
     */
    public static final int[] ROOSTER_PARENT = {-1, 0, 0, 0, -1, -1, 1, 0, 0};
    public static final String[] DOG_BONES = base("tail");
    public static final int[] DOG_PARENT = {-1, 0, 0, 0, -1, -1, 0};
    public static final String[] BOAR_BONES = base("right_tusk", "left_tusk");
    public static final int[] BOAR_PARENT = {-1, 0, 0, 0, -1, -1, 1, 1};

    /** The base bone names followed by the type's own. */
    private static String[] base(String... extra) {
        // This order must match the order humanoid() adds its parts and the first six entries of
        // every parent array.
        String[] common = {"body", "head", "right_arm", "left_arm", "right_leg", "left_leg"};
        // For example, base("staff", "tail") gives 6 + 2 = 8 slots, with staff at 6 and tail at 7.
        // With no extras it returns just the six base names.
        String[] all = new String[common.length + extra.length];
        System.arraycopy(common, 0, all, 0, common.length);
        System.arraycopy(extra, 0, all, common.length, extra.length);
        return all;
    }

    public static LayerDefinition rat() {
        MeshDefinition mesh = humanoid();
        // The rat, tiger, snake, horse and dog meshes differ only in tail length: 12, 10, 14, 8
        // and 6 units.
        tail(body(mesh), 12.0F);
        return LayerDefinition.create(mesh, 64, 64);
    }

    public static LayerDefinition ox() {
        MeshDefinition mesh = humanoid();
        // Horns go on the head, so they follow its turns.
        horns(head(mesh));
        return LayerDefinition.create(mesh, 64, 64);
    }

    public static LayerDefinition tiger() {
        MeshDefinition mesh = humanoid();
        tail(body(mesh), 10.0F);
        return LayerDefinition.create(mesh, 64, 64);
    }

    public static LayerDefinition rabbit() {
        MeshDefinition mesh = humanoid();
        PartDefinition head = head(mesh);
        // The pivot is on the head top at y -8. The box runs from -6 to 0 above it, so each ear
        // stands 6 units tall, 2 units either side of centre.
        head.addOrReplaceChild("right_ear", CubeListBuilder.create().texOffs(48, 0).addBox(-1.0F, -6.0F, -0.5F, 2.0F, 6.0F, 1.0F),
                PartPose.offset(-2.0F, -8.0F, 0.0F));
        head.addOrReplaceChild("left_ear", CubeListBuilder.create().texOffs(54, 0).addBox(-1.0F, -6.0F, -0.5F, 2.0F, 6.0F, 1.0F),
                PartPose.offset(2.0F, -8.0F, 0.0F));
        return LayerDefinition.create(mesh, 64, 64);
    }

    public static LayerDefinition dragon() {
        MeshDefinition mesh = humanoid();
        // Held in the right hand.
        rightArm(mesh).addOrReplaceChild("orb", CubeListBuilder.create().texOffs(48, 0).addBox(-1.5F, 0.0F, -1.5F, 3.0F, 3.0F, 3.0F),
                PartPose.offset(-1.0F, 10.0F, 0.0F));
        // The orb is added before the tail so the mesh order matches DRAGON_BONES.
        tail(body(mesh), 12.0F);
        return LayerDefinition.create(mesh, 64, 64);
    }

    public static LayerDefinition snake() {
        MeshDefinition mesh = humanoid();
        tail(body(mesh), 14.0F);
        return LayerDefinition.create(mesh, 64, 64);
    }

    public static LayerDefinition horse() {
        MeshDefinition mesh = humanoid();
        tail(body(mesh), 8.0F);
        return LayerDefinition.create(mesh, 64, 64);
    }

    public static LayerDefinition sheep() {
        MeshDefinition mesh = humanoid();
        // This builds the same tree as ox(), and SHEEP_BONES and SHEEP_PARENT equal the ox arrays.
        horns(head(mesh));
        return LayerDefinition.create(mesh, 64, 64);
    }

    public static LayerDefinition monkey() {
        // The 24-unit staff box runs from y -12 to 12 around its pivot, so it sticks out 12 units
        // above and 12 below the fist.
        MeshDefinition mesh = humanoid();
        // Held upright through the right fist.
        rightArm(mesh).addOrReplaceChild("staff", CubeListBuilder.create().texOffs(48, 0).addBox(-0.5F, -12.0F, -0.5F, 1.0F, 24.0F, 1.0F),
                PartPose.offset(-1.0F, 9.0F, 0.0F));
        tail(body(mesh), 12.0F);
        return LayerDefinition.create(mesh, 64, 64);
    }

    public static LayerDefinition rooster() {
        MeshDefinition mesh = humanoid();
        head(mesh).addOrReplaceChild("comb", CubeListBuilder.create().texOffs(48, 0).addBox(-0.5F, -3.0F, -3.0F, 1.0F, 3.0F, 6.0F),
                PartPose.offset(0.0F, -8.0F, 0.0F));
        PartDefinition body = body(mesh);
        // The wings take texture offset (0, 32), the same area tail() uses. Rooster never calls
        // tail().
        body.addOrReplaceChild("right_wing", CubeListBuilder.create().texOffs(0, 32).addBox(-8.0F, 0.0F, -0.5F, 8.0F, 10.0F, 1.0F),
                PartPose.offset(-1.0F, 1.0F, 2.5F));
        body.addOrReplaceChild("left_wing", CubeListBuilder.create().texOffs(18, 32).addBox(0.0F, 0.0F, -0.5F, 8.0F, 10.0F, 1.0F),
                PartPose.offset(1.0F, 1.0F, 2.5F));
        return LayerDefinition.create(mesh, 64, 64);
    }

    public static LayerDefinition dog() {
        MeshDefinition mesh = humanoid();
        tail(body(mesh), 6.0F);
        return LayerDefinition.create(mesh, 64, 64);
    }

    public static LayerDefinition boar() {
        MeshDefinition mesh = humanoid();
        PartDefinition head = head(mesh);
        // Curving up beside the snout, in front of the face at z -4.
        head.addOrReplaceChild("right_tusk", CubeListBuilder.create().texOffs(48, 0).addBox(-0.5F, -3.0F, -0.5F, 1.0F, 3.0F, 1.0F),
                PartPose.offset(-2.5F, -1.0F, -4.5F));
        // The box spans z -0.5 to 0.5 around the pivot at z -4.5. Its back face therefore meets
        // the face at z -4, and it rises 3 units from y -1.
        head.addOrReplaceChild("left_tusk", CubeListBuilder.create().texOffs(52, 0).addBox(-0.5F, -3.0F, -0.5F, 1.0F, 3.0F, 1.0F),
                PartPose.offset(2.5F, -1.0F, -4.5F));
        return LayerDefinition.create(mesh, 64, 64);
    }

    /** The shared base: body at the root with head and arms on it, legs on the root. */
    private static MeshDefinition humanoid() {
        MeshDefinition mesh = new MeshDefinition();
        PartDefinition root = mesh.getRoot();
        // The body pivots at the origin and spans y 0 to 12. The legs pivot at y 12, so their 12
        // units reach y 24.
        PartDefinition body = root.addOrReplaceChild("body", CubeListBuilder.create().texOffs(16, 16).addBox(-4.0F, 0.0F, -2.0F, 8.0F, 12.0F, 4.0F),
                PartPose.ZERO);
        // The head also pivots at the origin, and its box spans y -8 to 0, so it sits right on top
        // of the body.
        body.addOrReplaceChild("head", CubeListBuilder.create().texOffs(0, 0).addBox(-4.0F, -8.0F, -4.0F, 8.0F, 8.0F, 8.0F),
                PartPose.ZERO);
        // With the pivot at x -5, the box's -3 to 1 puts the arm at x -8 to -4, just outside the
        // body's left face at -4.
        body.addOrReplaceChild("right_arm", CubeListBuilder.create().texOffs(40, 16).addBox(-3.0F, -2.0F, -2.0F, 4.0F, 12.0F, 4.0F),
                PartPose.offset(-5.0F, 2.0F, 0.0F));
        body.addOrReplaceChild("left_arm", CubeListBuilder.create().texOffs(32, 48).addBox(-1.0F, -2.0F, -2.0F, 4.0F, 12.0F, 4.0F),
                PartPose.offset(5.0F, 2.0F, 0.0F));
        root.addOrReplaceChild("right_leg", CubeListBuilder.create().texOffs(0, 16).addBox(-2.0F, 0.0F, -2.0F, 4.0F, 12.0F, 4.0F),
                PartPose.offset(-1.9F, 12.0F, 0.0F));
        root.addOrReplaceChild("left_leg", CubeListBuilder.create().texOffs(16, 48).addBox(-2.0F, 0.0F, -2.0F, 4.0F, 12.0F, 4.0F),
                PartPose.offset(1.9F, 12.0F, 0.0F));
        return mesh;
    }

    private static PartDefinition body(MeshDefinition mesh) {
        // Each of these lookups finds parts by name, so it only works on a mesh that humanoid()
        // has already built.
        return mesh.getRoot().getChild("body");
    }

    private static PartDefinition head(MeshDefinition mesh) {
        return body(mesh).getChild("head");
    }

    private static PartDefinition rightArm(MeshDefinition mesh) {
        return body(mesh).getChild("right_arm");
    }

    /** A tail of the given length from the small of the back, angled down and back. */
    private static void tail(PartDefinition body, float length) {
        // The pivot at y 10, z 2 lies on the body's back face (z -2 to 2), 2 units above its
        // bottom. The box grows along +z from there, so the length sets how far the tail reaches.
        body.addOrReplaceChild("tail", CubeListBuilder.create().texOffs(0, 32).addBox(-1.0F, -1.0F, 0.0F, 2.0F, 2.0F, length),
                PartPose.offsetAndRotation(0.0F, 10.0F, 2.0F, (float) Math.toRadians(-30.0), 0.0F, 0.0F));
    }

    /** A horn on each side of the head top, tilted outward. */
    private static void horns(PartDefinition head) {
        // The pivots at x ±4 sit on the head's sides, one unit below its top at -8. Each box rises
        // 4 units and is rolled 30 degrees about z, in opposite directions on the two sides.
        head.addOrReplaceChild("right_horn", CubeListBuilder.create().texOffs(48, 0).addBox(-1.0F, -4.0F, -1.0F, 2.0F, 4.0F, 2.0F),
                PartPose.offsetAndRotation(-4.0F, -7.0F, 0.0F, 0.0F, 0.0F, (float) Math.toRadians(-30.0)));
        head.addOrReplaceChild("left_horn", CubeListBuilder.create().texOffs(56, 0).addBox(-1.0F, -4.0F, -1.0F, 2.0F, 4.0F, 2.0F),
                PartPose.offsetAndRotation(4.0F, -7.0F, 0.0F, 0.0F, 0.0F, (float) Math.toRadians(30.0)));
    }
}
