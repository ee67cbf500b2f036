package com.welvatra.augmentprotocol.client;

import com.welvatra.augmentprotocol.augment.JetpackMode;
import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexConsumer;

import net.minecraft.client.model.PlayerModel;
import net.minecraft.client.model.geom.EntityModelSet;
import net.minecraft.client.player.AbstractClientPlayer;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.RenderType;
import net.minecraft.client.renderer.entity.RenderLayerParent;
import net.minecraft.client.renderer.entity.layers.RenderLayer;
import net.minecraft.client.renderer.texture.OverlayTexture;
import net.minecraft.util.Mth;

/**
 * Player render layer that draws the jetpack boots for players with a cached
 * jetpack visual state, followed by an emissive glow pass that pulses gently
 * while the jetpack is idle.
 */
public final class JetpackBootsLayer extends RenderLayer<AbstractClientPlayer, PlayerModel<AbstractClientPlayer>> {

    /** Base glow strength while idle. */
    private static final float IDLE_GLOW = 0.4f;
    /** Amplitude of the idle glow pulse. */
    private static final float IDLE_PULSE_DEPTH = 0.15f;
    /**
     * Multiplies ticks inside the sine, giving one pulse every 2*pi/0.08, about 78.5 ticks.
     */
    private static final float IDLE_PULSE_SPEED = 0.08f;

    private final JetpackBootsModel bootsModel;

    public JetpackBootsLayer(RenderLayerParent<AbstractClientPlayer, PlayerModel<AbstractClientPlayer>> parent,
                              EntityModelSet entityModels) {
        super(parent);
        this.bootsModel = new JetpackBootsModel(entityModels.m_171103_(JetpackBootsModel.LAYER));
    }

    @Override
    public void m_6494_(PoseStack pose, MultiBufferSource buffers, int packedLight,
                         AbstractClientPlayer player,
                         float limbSwing, float limbSwingAmount, float partialTick,
                         float ageInTicks, float netHeadYaw, float headPitch) {
        ClientJetpackVisualCache.Entry entry = ClientJetpackVisualCache.get(player.m_19879_());
        // Players with no cached jetpack state draw no boots.
        if (entry == null) return;

        // Skip invisible players.
        if (player.m_20145_()) return;

        // Follow the player's leg pose.
        PlayerModel<AbstractClientPlayer> parent = this.m_117386_();
        // The boots copy the leg parts' pose each frame so they move with the walking animation.
        bootsModel.followLegs(parent.f_102813_, parent.f_102814_);

        // Main render with the world light level.
        VertexConsumer solid = buffers.m_6299_(
                RenderType.m_110458_(JetpackBootsModel.TEXTURE));
        bootsModel.render(pose, solid, packedLight, OverlayTexture.f_118083_,
                1.0f, 1.0f, 1.0f);

        // Glow overlay -- separate emissive render at full brightness,
        // scaled by the mode-dependent glow strength.
        float glow = glowStrength(entry.mode(), ageInTicks);
        VertexConsumer emissive = buffers.m_6299_(
                RenderType.m_110488_(JetpackBootsModel.GLOW_TEXTURE));
        // Full-bright packed light makes the glow pass ignore world lighting; the glow value is
        // passed as RGB to dim it.
        bootsModel.render(pose, emissive, 15728880, OverlayTexture.f_118083_,
                glow, glow, glow);
    }

    private static float glowStrength(JetpackMode mode, float ageInTicks) {
        if (mode.isActive()) return 1.0f;
        // Idle glow swings between 0.25 and 0.55 around 0.4; an active jetpack is always fully
        // lit.
        return IDLE_GLOW + IDLE_PULSE_DEPTH * Mth.m_14031_(ageInTicks * IDLE_PULSE_SPEED);
    }
}
