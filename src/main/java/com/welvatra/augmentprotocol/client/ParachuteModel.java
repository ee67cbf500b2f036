package com.welvatra.augmentprotocol.client;

import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexConsumer;

import net.minecraft.client.model.EntityModel;
import net.minecraft.client.model.geom.ModelLayerLocation;
import net.minecraft.client.model.geom.ModelPart;
import net.minecraft.client.model.geom.PartPose;
import net.minecraft.client.model.geom.builders.CubeListBuilder;
import net.minecraft.client.model.geom.builders.LayerDefinition;
import net.minecraft.client.model.geom.builders.MeshDefinition;
import net.minecraft.client.model.geom.builders.PartDefinition;
import net.minecraft.client.player.AbstractClientPlayer;
import net.minecraft.resources.ResourceLocation;

/**
 * Parachute canopy built from boxes: a flat center panel with a chain of wing cells on
 * each side, every cell bent a further step down along the arc. Two risers sit above the
 * player's shoulders, and suspension lines run from the riser tops to the canopy.
 *
 * <p>The model is rigid; it applies no animation of its own.
 */
public final class ParachuteModel extends EntityModel<AbstractClientPlayer> {

    public static final ModelLayerLocation LAYER = new ModelLayerLocation(
            new ResourceLocation("fok_augment_protocol", "parachute"), "main");
    public static final ResourceLocation TEXTURE = new ResourceLocation(
            "fok_augment_protocol", "textures/entity/parachute_canopy.png");

    /**
     * Texture atlas size in pixels; every UV offset below must fit inside 256 by 128.
     */
    private static final int TEXTURE_WIDTH = 256;
    private static final int TEXTURE_HEIGHT = 128;

    /** Height of the canopy pivot above the model origin, in model pixels. */
    private static final float CANOPY_Y = -48.0F;
    /** Pitch of the whole canopy, in radians. */
    private static final float TRIM = 0.1F;
    /** Half the width of the center panel. */
    private static final float CENTER_HALF_SPAN = 12.0F;
    /**
     * Each side cell spans 8 pixels and also reaches 1 pixel back under its parent, so the seam
     * stays covered when the cell is bent.
     */
    private static final float CELL_SPAN = 8.0F;
    private static final float CELL_OVERLAP = 1.0F;
    /**
     * Every cell is bent 10 degrees more than the one before it, so the third cell sits 30 degrees
     * from the center panel.
     */
    private static final float ARC_STEP = (float) Math.toRadians(10.0);
    /** Number of identical wing cells chained off each side's main panel. */
    private static final int SIDE_CELLS = 3;
    /** Texture block used by each side cell. */
    private static final int[] SIDE_CELL_FABRIC = {0, 1, 2};

    /**
     * One row of canopy fabric as box metrics, same for both side wings and the center
     * panel.
     */
    private record Section(float z, float depth, float thickness, int centerU, int v,
                           int cellU, int cellStride) {}

    /** Rows of canopy boxes, front to back along z. */
    private static final Section[] SECTIONS = {
            new Section(-18.0F, 8.0F, 5.0F, 0, 18, 64, 34),
            new Section(-10.0F, 12.0F, 6.0F, 0, 0, 72, 42),
            new Section(2.0F, 7.0F, 4.0F, 0, 31, 62, 32),
            new Section(9.0F, 5.0F, 2.0F, 0, 42, 58, 28),
    };

    /** Riser blocks stand above the player's shoulders. */
    private static final float RISER_X = 5.0F;
    /**
     * Riser boxes run from y = -12 up to y = 0; the suspension lines start from their tops at y =
     * -12.
     */
    private static final float RISER_HEIGHT = 12.0F;
    /** Front/rear z of the suspension line attachments, at the listed cell joints per side. */
    private static final float LINE_FRONT_Z = -12.0F;
    private static final float LINE_REAR_Z = 6.0F;
    /**
     * Lines attach at the outer end of cell 1 and of cell 3 on each side, with a front and a rear
     * line at each of those joints.
     */
    private static final int[] LINE_JOINTS = {1, 3};
    private static final float LINE_WIDTH = 0.5F;

    private final ModelPart root;
    private final ModelPart leftRiser;
    private final ModelPart rightRiser;

    public ParachuteModel(ModelPart root) {
        this.root = root;
        // These names must match the child names given in createBodyLayer, or the lookup finds no
        // part.
        this.leftRiser = root.m_171324_("riser_left");
        this.rightRiser = root.m_171324_("riser_right");
    }

    /** Shows or hides both riser boxes. */
    public void setRisersVisible(boolean visible) {
        leftRiser.f_104207_ = visible;
        rightRiser.f_104207_ = visible;
    }

    public static LayerDefinition createBodyLayer() {
        MeshDefinition mesh = new MeshDefinition();
        PartDefinition root = mesh.m_171576_();

        // The trim pitch sits on the canopy pivot, so every cell and end panel chained below it
        // tilts with it. addLine repeats this same rotation in its own maths.
        PartDefinition canopy = root.m_171599_("canopy", centerBoxes(),
                PartPose.m_171423_(0.0F, CANOPY_Y, 0.0F, TRIM, 0.0F, 0.0F));
        addWingSide(canopy, "left", 1.0F);
        addWingSide(canopy, "right", -1.0F);

        // Risers above each shoulder, plus the suspension lines up to the canopy.
        for (float side : new float[]{1.0F, -1.0F}) {
            // Part names must be unique under root, so the side goes into every riser and line
            // name.
            String prefix = side > 0.0F ? "left" : "right";
            root.m_171599_("riser_" + prefix, CubeListBuilder.m_171558_()
                            .m_171514_(48, 49).m_171481_(side * RISER_X - 1.0F,
                                    -RISER_HEIGHT, -0.5F,
                                    2.0F, RISER_HEIGHT, 1.0F),
                    PartPose.f_171404_);
            for (int joint : LINE_JOINTS) {
                // For each side this adds four lines: front and rear at joints 1 and 3.
                addLine(root, "line_" + prefix + "_front_" + joint, side, joint, LINE_FRONT_Z);
                addLine(root, "line_" + prefix + "_rear_" + joint, side, joint, LINE_REAR_Z);
            }
        }

        // The texture size passed here has to match the atlas the UV offsets were laid out for.
        return LayerDefinition.m_171565_(mesh, TEXTURE_WIDTH, TEXTURE_HEIGHT);
    }

    /** The center panel, one box per section. */
    private static CubeListBuilder centerBoxes() {
        CubeListBuilder builder = CubeListBuilder.m_171558_();
        for (Section section : SECTIONS) {
            builder.m_171514_(section.centerU, section.v)
                    .m_171481_(-CENTER_HALF_SPAN, -section.thickness, section.z,
                            CENTER_HALF_SPAN * 2.0F, section.thickness, section.depth);
        }
        return builder;
    }

    /**
     * One side wing: {@link #SIDE_CELLS} cells, each a child of the previous one and
     * rotated a further {@link #ARC_STEP} about z. The outermost cell also carries the end
     * panels.
     */
    private static void addWingSide(PartDefinition canopy, String side, float sideSign) {
        // The right side is built with mirrored UVs and with its boxes extending toward -x, so one
        // code path handles both wings.
        boolean mirror = sideSign < 0.0F;
        PartDefinition parent = canopy;
        float baseX = sideSign * CENTER_HALF_SPAN;
        for (int cell = 0; cell < SIDE_CELLS; cell++) {
            CubeListBuilder boxes = CubeListBuilder.m_171558_().m_171555_(mirror);
            // Unmirrored, the box covers x from -1 to 8. Mirrored, it covers x from -8 to 1.
            // Either way it is 9 wide, and 1 pixel of it overlaps the parent.
            float minX = mirror ? -CELL_SPAN : -CELL_OVERLAP;
            float maxX = minX + CELL_SPAN + CELL_OVERLAP;
            for (Section section : SECTIONS) {
                // Every section row moves right in the texture by its own cellStride for each
                // fabric block. Example: in row 2, cell 2 uses u = 72 + 42 * 2 = 156.
                boxes.m_171514_(section.cellU + section.cellStride * SIDE_CELL_FABRIC[cell], section.v)
                        .m_171481_(minX, -section.thickness, section.z,
                                maxX - minX, section.thickness, section.depth);
            }
            if (cell == SIDE_CELLS - 1) {
                // End panels close off the outer edge of the wing.
                float panelX = mirror ? minX : maxX - 1.0F;
                boxes.m_171514_(0, 49).m_171481_(panelX, 0.0F, -16.0F, 1.0F, 9.0F, 12.0F);
                boxes.m_171514_(26, 49).m_171481_(panelX, 0.0F, -4.0F, 1.0F, 5.0F, 10.0F);
            }
            // Each cell is a child of the previous one, so the rotations add up along the chain.
            // The first cell is placed at the edge of the center panel, and each later cell at the
            // end of the one before it.
            parent = parent.m_171599_(side + "_cell_" + (cell + 1), boxes,
                    PartPose.m_171423_(cell == 0 ? baseX : sideSign * CELL_SPAN, 0.0F, 0.0F,
                            0.0F, 0.0F, sideSign * ARC_STEP));
        }
    }

    /**
     * One suspension line from the top of a riser to the canopy at the outer end of the
     * given number of cells, at front/rear z. Length and angles come from the same
     * rotations the canopy parts get.
     */
    private static void addLine(PartDefinition root, String name, float sideSign, int cells, float z) {
        double arcX = CENTER_HALF_SPAN;
        double arcY = 0.0D;
        // Cell i lies at an angle of i * ARC_STEP, so its 8-pixel span contributes cos and sin
        // parts. For cells = 1, the joint is at x ≈ 12 + 7.88 and y ≈ 1.39.
        for (int i = 1; i <= cells; i++) {
            arcX += CELL_SPAN * Math.cos(i * ARC_STEP);
            arcY += CELL_SPAN * Math.sin(i * ARC_STEP);
        }
        double rimX = sideSign * arcX;
        // This applies the canopy pitch (TRIM) about x to the point (arcY, z), then adds CANOPY_Y.
        // It has to stay in step with the canopy PartPose.
        double rimY = CANOPY_Y + arcY * Math.cos(TRIM) - z * Math.sin(TRIM);
        double rimZ = arcY * Math.sin(TRIM) + z * Math.cos(TRIM);

        double dx = rimX - sideSign * RISER_X;
        // Measured from the riser top at y = -RISER_HEIGHT, which is also the line's pivot below.
        double dy = rimY - (-RISER_HEIGHT);
        double dz = rimZ;
        float length = (float) Math.sqrt(dx * dx + dy * dy + dz * dz);
        // The line box extends along -y from its pivot. The pitch and roll are chosen so that its
        // far end lands on the rim point. The roll divides by cos(pitch) to undo the pitch's
        // shortening of the x reach.
        float pitch = (float) -Math.asin(dz / length);
        float roll = (float) Math.asin(dx / length / Math.cos(pitch));

        root.m_171599_(name, CubeListBuilder.m_171558_()
                        .m_171514_(200, 0)
                        .m_171481_(-LINE_WIDTH / 2.0F, -length, -LINE_WIDTH / 2.0F,
                                LINE_WIDTH, length, LINE_WIDTH),
                PartPose.m_171423_(sideSign * RISER_X, -RISER_HEIGHT, 0.0F, pitch, 0.0F, roll));
    }

    /**
     * No animation: the model has no moving parts.
     */
    @Override
    public void m_6973_(AbstractClientPlayer entity, float limbSwing, float limbSwingAmount,
                        float ageInTicks, float netHeadYaw, float headPitch) {
        // The canopy is rigid: no pose is applied.
    }

    public void m_7695_(PoseStack poseStack, VertexConsumer buffer, int packedLight,
            int packedOverlay, float red, float green, float blue, float alpha) {
        // Rendering the root draws every part, including the risers, whose visibility is set by
        // setRisersVisible.
        root.m_104306_(poseStack, buffer, packedLight, packedOverlay, red, green, blue, alpha);
    }
}
