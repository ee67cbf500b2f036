package com.welvatra.augmentprotocol.client;

import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexConsumer;

import net.minecraft.client.model.HumanoidModel;
import net.minecraft.client.model.geom.ModelLayerLocation;
import net.minecraft.client.model.geom.ModelPart;
import net.minecraft.client.model.geom.builders.CubeDeformation;
import net.minecraft.client.model.geom.builders.LayerDefinition;
import net.minecraft.client.player.AbstractClientPlayer;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.EquipmentSlot;

/**
 * Two inflated {@link HumanoidModel} shells that draw the Augment inlay over the
 * player's armor. The outer shell covers the head, chest and feet slots; the
 * inner shell covers the leggings slot. Both copy their posture from the
 * player's own humanoid model.
 */
public final class AugmentInlayModel {

    public static final ModelLayerLocation OUTER_LAYER = new ModelLayerLocation(
            new ResourceLocation("fok_augment_protocol", "augment_inlay"), "outer");
    public static final ModelLayerLocation INNER_LAYER = new ModelLayerLocation(
            new ResourceLocation("fok_augment_protocol", "augment_inlay"), "inner");

    /** Base textures; the {@code _glow.png} variants are the matching glow layers. */
    public static final ResourceLocation OUTER_TEXTURE = new ResourceLocation(
            "fok_augment_protocol", "textures/entity/augment_inlay_outer.png");
    public static final ResourceLocation OUTER_GLOW_TEXTURE = new ResourceLocation(
            "fok_augment_protocol", "textures/entity/augment_inlay_outer_glow.png");
    public static final ResourceLocation INNER_TEXTURE = new ResourceLocation(
            "fok_augment_protocol", "textures/entity/augment_inlay_inner.png");
    public static final ResourceLocation INNER_GLOW_TEXTURE = new ResourceLocation(
            "fok_augment_protocol", "textures/entity/augment_inlay_inner_glow.png");

    /** Flow textures, one per phase, named {@code augment_inlay_<shell>_flow<phase>.png}. */
    public static final int FLOW_PHASES = 3;
    /**
     * Indexed by phase from 0 to FLOW_PHASES - 1; any other index is out of bounds. Example: outer
     * phase 2 is augment_inlay_outer_flow2.png.
     */
    public static final ResourceLocation[] OUTER_FLOW_TEXTURES = flowTextures("outer");
    public static final ResourceLocation[] INNER_FLOW_TEXTURES = flowTextures("inner");

    /**
     * The outer shell is inflated 0.5 more than the inner one, so head, chest and feet inlays sit
     * outside the leggings inlay where they overlap.
     */
    private static final float OUTER_INFLATE = 1.1F;
    private static final float INNER_INFLATE = 0.6F;

    private final HumanoidModel<AbstractClientPlayer> outer;
    private final HumanoidModel<AbstractClientPlayer> inner;

    /**
     * Phase numbers start at 0, so with 3 phases the files are flow0, flow1 and flow2.
     */
    private static ResourceLocation[] flowTextures(String shell) {
        ResourceLocation[] textures = new ResourceLocation[FLOW_PHASES];
        for (int phase = 0; phase < FLOW_PHASES; phase++) {
            textures[phase] = new ResourceLocation("fok_augment_protocol",
                    "textures/entity/augment_inlay_" + shell + "_flow" + phase + ".png");
        }
        return textures;
    }

    /**
     * Argument order matters: swapping the roots would draw the leggings with the 1.1 inflation
     * and the other slots with 0.6.
     */
    public AugmentInlayModel(ModelPart outerRoot, ModelPart innerRoot) {
        this.outer = new HumanoidModel<>(outerRoot);
        this.inner = new HumanoidModel<>(innerRoot);
    }

    /** The 1.1-inflated outer shell, used for the head, chest and feet slots. */
    public static LayerDefinition createOuterLayer() {
        // The 64 by 32 texture size must match the inlay texture files, or UVs will sample the
        // wrong region.
        return LayerDefinition.m_171565_(
                HumanoidModel.m_170681_(new CubeDeformation(OUTER_INFLATE), 0.0F), 64, 32);
    }

    /** The 0.6-inflated inner shell, used for the leggings slot. */
    public static LayerDefinition createInnerLayer() {
        return LayerDefinition.m_171565_(
                HumanoidModel.m_170681_(new CubeDeformation(INNER_INFLATE), 0.0F), 64, 32);
    }

    /** Copies the player's current humanoid posture onto both inlay shells. */
    public void follow(HumanoidModel<AbstractClientPlayer> parent) {
        // Call this before render each frame; render only draws the parts and otherwise uses
        // whatever pose was last copied.
        parent.m_102872_(outer);
        parent.m_102872_(inner);
    }

    /** True when {@code slot} is drawn with the inner (leggings) shell. */
    public static boolean usesInnerShell(EquipmentSlot slot) {
        return slot == EquipmentSlot.LEGS;
    }

    /**
     * Renders the body parts belonging to {@code slot}: head for the helmet,
     * body and both arms for the chest, both legs for the feet, and body plus
     * both legs of the inner shell for the leggings.
     */
    public void render(EquipmentSlot slot, PoseStack poseStack, VertexConsumer buffer,
                       int packedLight, int packedOverlay, float r, float g, float b) {
        // Alpha is fixed at 1.0. Slots with no case here, such as the hand slots, draw nothing.
        switch (slot) {
            case HEAD -> outer.f_102808_.m_104306_(poseStack, buffer, packedLight, packedOverlay, r, g, b, 1.0F);
            case CHEST -> {
                outer.f_102810_.m_104306_(poseStack, buffer, packedLight, packedOverlay, r, g, b, 1.0F);
                outer.f_102811_.m_104306_(poseStack, buffer, packedLight, packedOverlay, r, g, b, 1.0F);
                outer.f_102812_.m_104306_(poseStack, buffer, packedLight, packedOverlay, r, g, b, 1.0F);
            }
            case FEET -> {
                outer.f_102813_.m_104306_(poseStack, buffer, packedLight, packedOverlay, r, g, b, 1.0F);
                outer.f_102814_.m_104306_(poseStack, buffer, packedLight, packedOverlay, r, g, b, 1.0F);
            }
            // The leggings also draw a body part, on the inner shell, so the chest and leggings
            // inlays both cover the torso at different inflations.
            case LEGS -> {
                inner.f_102810_.m_104306_(poseStack, buffer, packedLight, packedOverlay, r, g, b, 1.0F);
                inner.f_102813_.m_104306_(poseStack, buffer, packedLight, packedOverlay, r, g, b, 1.0F);
                inner.f_102814_.m_104306_(poseStack, buffer, packedLight, packedOverlay, r, g, b, 1.0F);
            }
            default -> {
            }
        }
    }
}
