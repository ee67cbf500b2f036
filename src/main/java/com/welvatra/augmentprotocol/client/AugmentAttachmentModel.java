/*
 * Builds and draws the cybernetic accessory mesh worn over a humanoid body. createLayer defines
 * six named parts from cubes laid out on a 64 by 32 sheet. The constructor looks those parts up
 * from the root it is given. follow copies the parent model's part poses onto them, and render
 * draws the parts for one Module. Each frame, follow has to run before render, or the accessories
 * keep the previous pose instead of tracking the parent's limbs.
 */
package com.welvatra.augmentprotocol.client;

import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexConsumer;

import net.minecraft.client.model.HumanoidModel;
import net.minecraft.client.model.geom.ModelLayerLocation;
import net.minecraft.client.model.geom.ModelPart;
import net.minecraft.client.model.geom.PartPose;
import net.minecraft.client.model.geom.builders.CubeListBuilder;
import net.minecraft.client.model.geom.builders.LayerDefinition;
import net.minecraft.client.model.geom.builders.MeshDefinition;
import net.minecraft.client.model.geom.builders.PartDefinition;
import net.minecraft.resources.ResourceLocation;

/**
 * Third-person cybernetic accessories attached to the player's head, torso,
 * arms and legs. Parts are rendered per {@link Module}.
 */
public final class AugmentAttachmentModel {

    /**
     * Identifies this model's layer; the same location has to be used wherever createLayer is
     * registered and the root part for the constructor is baked.
     */
    public static final ModelLayerLocation LAYER = new ModelLayerLocation(
            new ResourceLocation("fok_augment_protocol", "augment_attachments"), "main");

    public static final ResourceLocation TEXTURE = new ResourceLocation(
            "fok_augment_protocol", "textures/entity/augment_attachments.png");
    public static final ResourceLocation GLOW_TEXTURE = new ResourceLocation(
            "fok_augment_protocol", "textures/entity/augment_attachments_glow.png");

    /** Render modules, grouped by body region. */
    public enum Module {
        /**
         * CHEST also draws both arm pauldrons, because render groups the two arm parts with the
         * body.
         */
        HEAD, CHEST, LEGS
    }

    /**
     * Size the mesh is laid out for in createLayer; it has to match the pixel size of the texture
     * files.
     */
    private static final int TEXTURE_WIDTH = 64;
    private static final int TEXTURE_HEIGHT = 32;

    private final ModelPart head;
    private final ModelPart body;
    private final ModelPart rightArm;
    private final ModelPart leftArm;
    private final ModelPart rightLeg;
    private final ModelPart leftLeg;

    /**
     * These six names have to equal the names added in createLayer, so a root baked from any other
     * definition would not have them.
     */
    public AugmentAttachmentModel(ModelPart root) {
        this.head = root.m_171324_("head");
        this.body = root.m_171324_("body");
        this.rightArm = root.m_171324_("right_arm");
        this.leftArm = root.m_171324_("left_arm");
        this.rightLeg = root.m_171324_("right_leg");
        this.leftLeg = root.m_171324_("left_leg");
    }

    public static LayerDefinition createLayer() {
        MeshDefinition mesh = new MeshDefinition();
        PartDefinition root = mesh.m_171576_();

        // ---- Head: visor, side jacks (right one mirrored) and antenna ----
        root.m_171599_("head", CubeListBuilder.m_171558_()
                .m_171514_(0, 0).m_171481_(-4.5F, -5.5F, -6.0F, 9.0F, 2.0F, 1.0F)
                .m_171514_(20, 0).m_171481_(-6.0F, -6.5F, -2.5F, 1.0F, 3.0F, 3.0F).m_171480_()
                .m_171481_(5.0F, -6.5F, -2.5F, 1.0F, 3.0F, 3.0F).m_171555_(false)
                .m_171514_(28, 0).m_171481_(-6.0F, -10.5F, -1.5F, 1.0F, 4.0F, 1.0F),
                PartPose.f_171404_);

        // ---- Chest: front plate and spine rail ----
        root.m_171599_("body", CubeListBuilder.m_171558_()
                .m_171514_(32, 0).m_171481_(-3.0F, 1.5F, -4.0F, 6.0F, 5.0F, 1.0F)
                .m_171514_(46, 0).m_171481_(-1.0F, 1.0F, 3.0F, 2.0F, 8.0F, 1.0F),
                PartPose.f_171404_);

        // ---- Arms: pauldrons, mirrored on the left side ----
        root.m_171599_("right_arm", pauldron(false),
                PartPose.m_171419_(-5.0F, 2.0F, 0.0F));
        // The arm pivots sit 5 units either side of centre at height 2 and the leg pivots 1.9
        // either side at height 12; each pair differs only in the sign of x.
        root.m_171599_("left_arm", pauldron(true),
                PartPose.m_171419_(5.0F, 2.0F, 0.0F));

        // ---- Legs: servo struts, mirrored on the left side ----
        root.m_171599_("right_leg", legServo(false),
                PartPose.m_171419_(-1.9F, 12.0F, 0.0F));
        root.m_171599_("left_leg", legServo(true),
                PartPose.m_171419_(1.9F, 12.0F, 0.0F));

        return LayerDefinition.m_171565_(mesh, TEXTURE_WIDTH, TEXTURE_HEIGHT);
    }

    /**
     * Each pair of cubes sits at mirror-image x ranges about x = 0: the 1-wide side plate spans -5
     * to -4 on the right and 4 to 5 on the left, and the 5-wide cap spans -4 to 1 on the right and
     * -1 to 4 on the left.
     */
    private static CubeListBuilder pauldron(boolean mirrored) {
        float sideX = mirrored ? 4.0F : -5.0F;
        float capX = mirrored ? -1.0F : -4.0F;
        return CubeListBuilder.m_171558_()
                .m_171555_(mirrored)
                .m_171514_(0, 9).m_171481_(sideX, -2.0F, -2.0F, 1.0F, 5.0F, 4.0F)
                .m_171514_(10, 9).m_171481_(capX, -4.0F, -2.0F, 5.0F, 1.0F, 4.0F);
    }

    /**
     * The 1-wide strut spans -3.5 to -2.5 for the right leg and 2.5 to 3.5 for the left; the
     * 3-wide front cube spans -1.5 to 1.5 on both sides, so it needs no per-side offset.
     */
    private static CubeListBuilder legServo(boolean mirrored) {
        float strutX = mirrored ? 2.5F : -3.5F;
        return CubeListBuilder.m_171558_()
                .m_171555_(mirrored)
                .m_171514_(28, 9).m_171481_(strutX, 0.5F, -1.5F, 1.0F, 5.0F, 3.0F)
                .m_171514_(36, 9).m_171481_(-1.5F, 3.5F, -3.5F, 3.0F, 2.0F, 1.0F);
    }

    /** Mirrors the player's vanilla pose onto every accessory part. */
    public void follow(HumanoidModel<?> parent) {
        // Each accessory part is paired with one parent field, and that pairing decides which limb
        // the accessory tracks.
        head.m_104315_(parent.f_102808_);
        body.m_104315_(parent.f_102810_);
        rightArm.m_104315_(parent.f_102811_);
        leftArm.m_104315_(parent.f_102812_);
        rightLeg.m_104315_(parent.f_102813_);
        leftLeg.m_104315_(parent.f_102814_);
    }

    public void render(Module module, PoseStack poseStack, VertexConsumer consumer,
                       int packedLight, int packedOverlay, float red, float green, float blue) {
        // Alpha is fixed at 1.0, so only the caller's colour tint varies. CHEST draws three parts
        // and LEGS two, all with the same pose stack, consumer and light values.
        switch (module) {
            case HEAD -> head.m_104306_(poseStack, consumer, packedLight, packedOverlay, red, green, blue, 1.0F);
            case CHEST -> {
                body.m_104306_(poseStack, consumer, packedLight, packedOverlay, red, green, blue, 1.0F);
                rightArm.m_104306_(poseStack, consumer, packedLight, packedOverlay, red, green, blue, 1.0F);
                leftArm.m_104306_(poseStack, consumer, packedLight, packedOverlay, red, green, blue, 1.0F);
            }
            case LEGS -> {
                rightLeg.m_104306_(poseStack, consumer, packedLight, packedOverlay, red, green, blue, 1.0F);
                leftLeg.m_104306_(poseStack, consumer, packedLight, packedOverlay, red, green, blue, 1.0F);
            }
        }
    }
}
