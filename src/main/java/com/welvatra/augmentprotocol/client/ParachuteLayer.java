package com.welvatra.augmentprotocol.client;

import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.math.Axis;

import net.minecraft.client.Minecraft;
import net.minecraft.client.model.PlayerModel;
import net.minecraft.client.model.geom.EntityModelSet;
import net.minecraft.client.player.AbstractClientPlayer;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.RenderType;
import net.minecraft.client.renderer.entity.RenderLayerParent;
import net.minecraft.client.renderer.entity.layers.RenderLayer;
import net.minecraft.client.renderer.texture.OverlayTexture;

/**
 * Player render layer that draws the parachute canopy above a player whose parachute is open.
 * The client only knows the open state of its own player (from the HUD sync), so only the local
 * player's canopy is drawn; first person is drawn by {@link ParachuteFirstPersonHandler}.
 */
public final class ParachuteLayer extends RenderLayer<AbstractClientPlayer, PlayerModel<AbstractClientPlayer>> {
    private final ParachuteModel model;

    public ParachuteLayer(RenderLayerParent<AbstractClientPlayer, PlayerModel<AbstractClientPlayer>> renderer,
                          EntityModelSet modelSet) {
        super(renderer);
        // The model parts are baked once here from the layer definition registered under
        // ParachuteModel.LAYER.
        this.model = new ParachuteModel(modelSet.m_171103_(ParachuteModel.LAYER));
    }

    @Override
    public void m_6494_(PoseStack poseStack, MultiBufferSource buffers, int packedLight,
                        AbstractClientPlayer player, float limbSwing, float limbSwingAmount,
                        float partialTick, float ageInTicks, float netHeadYaw, float headPitch) {
        // Other players are skipped because only the local player's open state is known here; an
        // invisible player gets no canopy either.
        if (player != Minecraft.m_91087_().f_91074_ || !ClientAugmentationState.isParachuteDeployed()
                || player.m_20145_()) {
            return;
        }
        // The layer's pose is already the player model's space; only the glide bank is added.
        poseStack.m_85836_();
        // The bank is taken at this frame's partial tick, so the tilt moves smoothly between ticks
        // rather than jumping once per tick.
        poseStack.m_252781_(Axis.f_252403_.m_252977_(-ParachuteGlideHandler.bankDegrees(partialTick)));
        // No overlay and a white, fully opaque tint, so the texture's own colours show unchanged.
        model.m_7695_(poseStack, buffers.m_6299_(RenderType.m_110458_(ParachuteModel.TEXTURE)), packedLight,
                OverlayTexture.f_118083_, 1.0F, 1.0F, 1.0F, 1.0F);
        // Pops the pose pushed before the rotation, so later layers do not inherit the bank.
        poseStack.m_85849_();
    }
}
