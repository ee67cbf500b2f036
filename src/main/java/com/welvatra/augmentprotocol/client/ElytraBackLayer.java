/*
 * Adds a player render layer that draws the elytra texture on a model from ModelLayers.f_171141_.
 * It draws only when GearClientHooks.backStack returns an ElytraItem stack and the chest slot does
 * not hold Items.f_42741_. Each frame it checks those two slots, passes its model through the
 * parent model's m_102624_, applies the animation arguments and renders with a 0.125 shift along
 * z.
 */
package com.welvatra.augmentprotocol.client;

import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexConsumer;

import net.minecraft.client.model.ElytraModel;
import net.minecraft.client.model.PlayerModel;
import net.minecraft.client.model.geom.EntityModelSet;
import net.minecraft.client.model.geom.ModelLayers;
import net.minecraft.client.player.AbstractClientPlayer;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.entity.ItemRenderer;
import net.minecraft.client.renderer.entity.RenderLayerParent;
import net.minecraft.client.renderer.entity.layers.RenderLayer;
import net.minecraft.client.renderer.texture.OverlayTexture;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.item.ElytraItem;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;

/**
 * Renders an elytra worn in the player's back slot, taken from
 * {@link GearClientHooks#backStack}, on the player's back.
 */
public final class ElytraBackLayer extends RenderLayer<AbstractClientPlayer, PlayerModel<AbstractClientPlayer>> {
    /**
     * No namespace is given, so the path resolves in the default minecraft namespace.
     */
    private static final ResourceLocation ELYTRA_LOCATION = new ResourceLocation("textures/entity/elytra.png");

    private final ElytraModel<AbstractClientPlayer> elytraModel;

    public ElytraBackLayer(
            RenderLayerParent<AbstractClientPlayer, PlayerModel<AbstractClientPlayer>> renderer,
            EntityModelSet modelSet) {
        super(renderer);
        // The model is baked once per layer instance and reused on every frame.
        this.elytraModel = new ElytraModel<>(modelSet.m_171103_(ModelLayers.f_171141_));
    }

    @Override
    public void m_6494_(
            PoseStack poseStack,
            MultiBufferSource bufferSource,
            int packedLight,
            AbstractClientPlayer player,
            float limbSwing,
            float limbSwingAmount,
            float partialTick,
            float ageInTicks,
            float netHeadYaw,
            float headPitch) {
        // An elytra in the chest slot is already drawn by the vanilla elytra layer.
        if (player.m_6844_(EquipmentSlot.CHEST).m_150930_(Items.f_42741_)) {
            return;
        }

        ItemStack stack = findBackElytra(player);

        // findBackElytra has already turned any non-elytra item into ItemStack.f_41583_, so this
        // one check covers both an empty back slot and other items.
        if (stack.m_41619_()) {
            return;
        }

        // The pose pushed here is popped at the end of the method, which keeps the 0.125 z shift
        // out of later layers. An early return between the push and the pop would leave the stack
        // unbalanced.
        poseStack.m_85836_();
        poseStack.m_85837_(0.0D, 0.0D, 0.125D);
        this.m_117386_().m_102624_(elytraModel);
        elytraModel.m_6973_(player, limbSwing, limbSwingAmount, ageInTicks, netHeadYaw, headPitch);

        // The stack's m_41790_ result goes into the buffer lookup, so the drawn elytra follows
        // that per-stack flag.
        VertexConsumer vertexConsumer = ItemRenderer.m_115184_(
                bufferSource,
                elytraModel.m_103119_(ELYTRA_LOCATION),
                false,
                stack.m_41790_());
        elytraModel.m_7695_(
                poseStack,
                vertexConsumer,
                packedLight,
                OverlayTexture.f_118083_,
                1.0F,
                1.0F,
                1.0F,
                1.0F);
        poseStack.m_85849_();
    }

    private static ItemStack findBackElytra(AbstractClientPlayer player) {
        ItemStack stack = GearClientHooks.backStack(player);
        return stack.m_41720_() instanceof ElytraItem ? stack : ItemStack.f_41583_;
    }
}
