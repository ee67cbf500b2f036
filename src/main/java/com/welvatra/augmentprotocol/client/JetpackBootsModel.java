package com.welvatra.augmentprotocol.client;

import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexConsumer;

import net.minecraft.client.model.geom.ModelLayerLocation;
import net.minecraft.client.model.geom.ModelPart;
import net.minecraft.client.model.geom.PartPose;
import net.minecraft.client.model.geom.builders.CubeDeformation;
import net.minecraft.client.model.geom.builders.CubeListBuilder;
import net.minecraft.client.model.geom.builders.LayerDefinition;
import net.minecraft.client.model.geom.builders.MeshDefinition;
import net.minecraft.client.model.geom.builders.PartDefinition;
import net.minecraft.resources.ResourceLocation;

/**
 * The jetpack boots, pivoted at the player's leg origins so they can copy the leg poses.
 */
public final class JetpackBootsModel {

    /**
     * Model layer key; the same location has to be used to register the layer and to bake the part
     * passed to the constructor.
     */
    public static final ModelLayerLocation LAYER = new ModelLayerLocation(
            new ResourceLocation("fok_augment_protocol", "jetpack_boots"), "main");

    public static final ResourceLocation TEXTURE = new ResourceLocation(
            "fok_augment_protocol", "textures/entity/jetpack_boots.png");

    /** Glow overlay for the boots, laid out like {@link #TEXTURE}. */
    public static final ResourceLocation GLOW_TEXTURE = new ResourceLocation(
            "fok_augment_protocol", "textures/entity/jetpack_boots_glow.png");

    // Texture size; must match the boot texture.
    private static final int TEXTURE_WIDTH = 32;
    /**
     * The casing at (0,0) takes 2*(4+4)=16 by 4+5=9 texels, so the small box starts at row 9 and
     * ends at 9+3+1=13, inside 16. Inflation does not widen the UV area.
     */
    private static final int TEXTURE_HEIGHT = 16;

    // Inflate of the casing box around the boot.
    private static final float CASING_INFLATE = 1.2f;

    /**
     * Mirrored about x=0: the right boot sits at -1.9 and the left at +1.9. These are the leg
     * origins the boot poses are copied from.
     */
    private static final float LEG_PIVOT_X = 1.9f;
    private static final float LEG_PIVOT_Y = 12.0f;

    private final ModelPart rightBoot;
    private final ModelPart leftBoot;

    public JetpackBootsModel(ModelPart root) {
        this.rightBoot = root.m_171324_("right_boot");
        this.leftBoot = root.m_171324_("left_boot");
    }

    public static LayerDefinition createLayer() {
        MeshDefinition mesh = new MeshDefinition();
        PartDefinition root = mesh.m_171576_();

        // The part names must match the lookups in the constructor.
        root.m_171599_("right_boot", boot(CubeListBuilder.m_171558_()), PartPose.m_171419_(-LEG_PIVOT_X, LEG_PIVOT_Y, 0.0f));
        root.m_171599_("left_boot", boot(CubeListBuilder.m_171558_().m_171480_()), PartPose.m_171419_(LEG_PIVOT_X, LEG_PIVOT_Y, 0.0f));

        return LayerDefinition.m_171565_(mesh, TEXTURE_WIDTH, TEXTURE_HEIGHT);
    }

    /**
     * Box coordinates are relative to the leg pivot, so y=7..12 and 13.2 sit toward the foot end
     * of a leg hanging from y=12.
     */
    private static CubeListBuilder boot(CubeListBuilder builder) {
        // texOffs(0,0) is the inflated casing around the boot; texOffs(0,9) is the small
        // box below it.
        return builder
                .m_171514_(0, 0)
                .m_171488_(-2.0f, 7.0f, -2.0f, 4.0f, 5.0f, 4.0f, new CubeDeformation(CASING_INFLATE))
                .m_171514_(0, 9)
                .m_171481_(-1.5f, 13.2f, -1.5f, 3.0f, 1.0f, 3.0f);
    }

    /** Poses the boots to track the wearer's legs this frame. */
    public void followLegs(ModelPart rightLeg, ModelPart leftLeg) {
        // Call this before render each frame. Otherwise the boots keep the previous frame's pose.
        rightBoot.m_104315_(rightLeg);
        leftBoot.m_104315_(leftLeg);
    }

    public void render(PoseStack poseStack, VertexConsumer buffer, int packedLight, int packedOverlay,
                       float red, float green, float blue) {
        // Alpha is fixed at 1, so only the color channels are tinted.
        rightBoot.m_104306_(poseStack, buffer, packedLight, packedOverlay, red, green, blue, 1.0f);
        leftBoot.m_104306_(poseStack, buffer, packedLight, packedOverlay, red, green, blue, 1.0f);
    }
}
