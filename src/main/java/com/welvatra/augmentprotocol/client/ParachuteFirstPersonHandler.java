/*
 * Draws the deployed parachute model from the local player's own view, at the render stage after
 * translucent blocks. It uses a ParachuteModel with its risers hidden. The model is placed at the
 * player's interpolated feet, turned with the interpolated body yaw and rolled by the bank angle
 * from ParachuteGlideHandler, so the canopy tilts as the glide turns.
 */
package com.welvatra.augmentprotocol.client;

import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexConsumer;
import com.mojang.math.Axis;

import net.minecraft.client.Minecraft;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.RenderType;
import net.minecraft.client.renderer.texture.OverlayTexture;
import net.minecraft.util.Mth;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.client.event.RenderLevelStageEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

@Mod.EventBusSubscriber(modid = "fok_augment_protocol", bus = Mod.EventBusSubscriber.Bus.FORGE, value = Dist.CLIENT)
public final class ParachuteFirstPersonHandler {
    /**
     * Built on the first frame that draws the parachute and reused afterwards; risers are hidden
     * once, at creation.
     */
    private static ParachuteModel firstPersonModel;

    private ParachuteFirstPersonHandler() {
    }

    @SubscribeEvent
    public static void onRenderLevelStage(RenderLevelStageEvent event) {
        if (event.getStage() != RenderLevelStageEvent.Stage.AFTER_TRANSLUCENT_BLOCKS) {
            return;
        }

        Minecraft minecraft = Minecraft.m_91087_();
        LocalPlayer player = minecraft.f_91074_;
        if (player == null || !ClientAugmentationState.isParachuteDeployed()) {
            return;
        }
        // Drawing also stops unless m_90612_ on the current option value returns true.
        if (!minecraft.f_91066_.m_92176_().m_90612_()) {
            return;
        }

        if (firstPersonModel == null) {
            firstPersonModel = new ParachuteModel(minecraft.m_167973_().m_171103_(ParachuteModel.LAYER));
            firstPersonModel.setRisersVisible(false);
        }

        PoseStack poseStack = event.getPoseStack();
        MultiBufferSource.BufferSource bufferSource = minecraft.m_91269_().m_110104_();
        int light = minecraft.m_91290_().m_114394_(player, 1F);
        float partialTick = event.getPartialTick();

        Vec3 cameraPos = event.getCamera().m_90583_();
        Vec3 feet = player.m_20318_(partialTick);
        // Body yaw is interpolated by partialTick like the feet position above, so rotation and
        // placement refer to the same moment between ticks.
        float bodyYaw = Mth.m_14189_(partialTick, player.f_20884_, player.f_20883_);

        // The transforms apply in this order: move to the feet relative to the camera, turn by 180
        // − body yaw (a body yaw of 90 gives 90 degrees), scale by (−1, −1, 1), shift by −1.501,
        // then roll by the negated bank angle. Because the roll comes last, it acts in the scaled
        // and shifted model frame.
        poseStack.m_85836_();
        poseStack.m_85837_(feet.f_82479_ - cameraPos.f_82479_, feet.f_82480_ - cameraPos.f_82480_,
            feet.f_82481_ - cameraPos.f_82481_);
        poseStack.m_252781_(Axis.f_252436_.m_252977_(180F - bodyYaw));
        poseStack.m_85841_(-1F, -1F, 1F);
        poseStack.m_252880_(0F, -1.501F, 0F);
        poseStack.m_252781_(Axis.f_252403_.m_252977_(-ParachuteGlideHandler.bankDegrees(partialTick)));

        VertexConsumer vertexConsumer = bufferSource.m_6299_(RenderType.m_110458_(ParachuteModel.TEXTURE));
        firstPersonModel.m_7695_(
            poseStack,
            vertexConsumer,
            light,
            OverlayTexture.f_118083_,
            1F,
            1F,
            1F,
            1F
        );
        bufferSource.m_109911_();
        poseStack.m_85849_();
    }
}
