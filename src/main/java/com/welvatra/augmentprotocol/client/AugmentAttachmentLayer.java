/*
 * Draws augment modules and armor inlays on a player, using a category bit mask read per entity id
 * from ClientArmorGlowCache. A slot is drawn only while it holds armor made for it. Each body part
 * takes the first category in its priority array whose bit is set. Inlays and modules are each
 * drawn twice: once with the base texture at scene light, then with a glow texture tinted by the
 * category color and scaled by a sine pulse. Both models copy the parent player model's pose
 * through follow before drawing.
 */
package com.welvatra.augmentprotocol.client;

import com.welvatra.augmentprotocol.api.AugmentCategory;
import com.mojang.blaze3d.vertex.PoseStack;

import net.minecraft.client.model.PlayerModel;
import net.minecraft.client.model.geom.EntityModelSet;
import net.minecraft.client.player.AbstractClientPlayer;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.RenderType;
import net.minecraft.client.renderer.entity.RenderLayerParent;
import net.minecraft.client.renderer.entity.layers.RenderLayer;
import net.minecraft.client.renderer.texture.OverlayTexture;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.util.Mth;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.item.ArmorItem;

/**
 * Renders augment modules and glowing armor inlays on players whose synced
 * glow mask contains equipped augment categories. The glow pulses over time.
 */
public final class AugmentAttachmentLayer
        extends RenderLayer<AbstractClientPlayer, PlayerModel<AbstractClientPlayer>> {
    /** Each body part shows the first category in its own priority order that
     *  is present in the glow mask. */
    private static final AugmentCategory[] HEAD_CATEGORIES = {
        AugmentCategory.VISION, AugmentCategory.SCANNER, AugmentCategory.UTILITY
    };
    /**
     * Combat outranks defense, which outranks survival, on the chest.
     */
    private static final AugmentCategory[] CHEST_CATEGORIES = {
        AugmentCategory.COMBAT, AugmentCategory.DEFENSE, AugmentCategory.SURVIVAL
    };
    /**
     * Used for both the leggings and the boots slots.
     */
    private static final AugmentCategory[] LEG_CATEGORIES = {AugmentCategory.MOBILITY};

    /**
     * Pulse = 0.8 + 0.2·sin(age × 0.07), so it swings between 0.6 and 1.0, roughly once every 90
     * ticks.
     */
    private static final float PULSE_BASE = 0.8f;
    private static final float PULSE_DEPTH = 0.2f;
    private static final float PULSE_SPEED = 0.07f;
    /** Brightness multiplier applied to the pulse for the inlay glow. */
    private static final float INLAY_LEVEL = 0.7f;
    /** Flow animation speed and per-strip phase offset; currently unused. */
    private static final float FLOW_SPEED = 0.12f;
    private static final float FLOW_PHASE_STEP = (float) (Math.PI * 2.0 / 3.0); // 120°

    private final AugmentAttachmentModel model;
    private final AugmentInlayModel inlay;

    public AugmentAttachmentLayer(
            RenderLayerParent<AbstractClientPlayer, PlayerModel<AbstractClientPlayer>> renderer,
            EntityModelSet modelSet) {
        super(renderer);
        this.model = new AugmentAttachmentModel(modelSet.m_171103_(AugmentAttachmentModel.LAYER));
        this.inlay = new AugmentInlayModel(
                modelSet.m_171103_(AugmentInlayModel.OUTER_LAYER),
                modelSet.m_171103_(AugmentInlayModel.INNER_LAYER));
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
        // Bit n of the mask is set when the category with ordinal n is present; a zero mask means
        // nothing to draw.
        int categoryMask = ClientArmorGlowCache.get(player.m_19879_());
        if (categoryMask == 0 || player.m_20145_()) {
            return;
        }
        // follow has to run before any render call so that the parts line up with this frame's
        // pose.
        model.follow(this.m_117386_());
        inlay.follow(this.m_117386_());
        float pulse = PULSE_BASE + PULSE_DEPTH * Mth.m_14031_(ageInTicks * PULSE_SPEED);
        AugmentCategory head = firstEquipped(HEAD_CATEGORIES, categoryMask);
        AugmentCategory chest = firstEquipped(CHEST_CATEGORIES, categoryMask);
        AugmentCategory legs = firstEquipped(LEG_CATEGORIES, categoryMask);

        // Inlays and modules only render while armor is worn in the matching slot.
        if (wearsArmor(player, EquipmentSlot.HEAD)) {
            renderInlay(poseStack, bufferSource, packedLight, EquipmentSlot.HEAD, head, pulse, ageInTicks);
            renderModule(poseStack, bufferSource, packedLight, AugmentAttachmentModel.Module.HEAD, head, pulse);
        }
        if (wearsArmor(player, EquipmentSlot.CHEST)) {
            renderInlay(poseStack, bufferSource, packedLight, EquipmentSlot.CHEST, chest, pulse, ageInTicks);
            renderModule(poseStack, bufferSource, packedLight, AugmentAttachmentModel.Module.CHEST, chest, pulse);
        }
        boolean wearingLegs = wearsArmor(player, EquipmentSlot.LEGS);
        boolean wearingBoots = wearsArmor(player, EquipmentSlot.FEET);
        if (wearingLegs) {
            renderInlay(poseStack, bufferSource, packedLight, EquipmentSlot.LEGS, legs, pulse, ageInTicks);
        }
        if (wearingBoots) {
            // Boots reuse the legs category because the feet have no priority array of their own.
            renderInlay(poseStack, bufferSource, packedLight, EquipmentSlot.FEET, legs, pulse, ageInTicks);
        }
        // The leg module shows once leggings or boots (or both) are worn.
        if (wearingLegs || wearingBoots) {
            renderModule(poseStack, bufferSource, packedLight, AugmentAttachmentModel.Module.LEGS, legs, pulse);
        }
    }

    private void renderInlay(
            PoseStack poseStack,
            MultiBufferSource bufferSource,
            int packedLight,
            EquipmentSlot slot,
            AugmentCategory category,
            float pulse,
            float ageInTicks) {
        if (category == null) {
            return;
        }
        // usesInnerShell picks the base and glow textures for the slot, matching which shell the
        // inlay model draws.
        boolean inner = AugmentInlayModel.usesInnerShell(slot);
        ResourceLocation baseTexture =
                inner ? AugmentInlayModel.INNER_TEXTURE : AugmentInlayModel.OUTER_TEXTURE;
        ResourceLocation glowTexture =
                inner ? AugmentInlayModel.INNER_GLOW_TEXTURE : AugmentInlayModel.OUTER_GLOW_TEXTURE;

        // Base texture first, then the full-bright glow tinted by category.
        inlay.render(slot, poseStack,
                bufferSource.m_6299_(RenderType.m_110458_(baseTexture)),
                packedLight, OverlayTexture.f_118083_, 1.0f, 1.0f, 1.0f);

        float[] color = glowColor(category);
        // Inlay glow runs from 0.42 to 0.7, dimmer than the module glow.
        float glow = pulse * INLAY_LEVEL;
        inlay.render(slot, poseStack,
                bufferSource.m_6299_(RenderType.m_110488_(glowTexture)),
                15728880, OverlayTexture.f_118083_,
                color[0] * glow, color[1] * glow, color[2] * glow);
    }

    private void renderModule(
            PoseStack poseStack,
            MultiBufferSource bufferSource,
            int packedLight,
            AugmentAttachmentModel.Module module,
            AugmentCategory category,
            float pulse) {
        if (category == null) {
            return;
        }
        model.render(module, poseStack,
                bufferSource.m_6299_(RenderType.m_110458_(AugmentAttachmentModel.TEXTURE)),
                packedLight, OverlayTexture.f_118083_, 1.0f, 1.0f, 1.0f);
        // Modules use the pulse without INLAY_LEVEL, so they glow brighter than the inlays of the
        // same category.
        float[] c = glowColor(category);
        model.render(module, poseStack,
                bufferSource.m_6299_(RenderType.m_110488_(AugmentAttachmentModel.GLOW_TEXTURE)),
                15728880, OverlayTexture.f_118083_,
                c[0] * pulse, c[1] * pulse, c[2] * pulse);
    }

    /** Whether the player wears an armor item made for the given slot. */
    private static boolean wearsArmor(AbstractClientPlayer player, EquipmentSlot slot) {
        // Counts only an ArmorItem whose own slot is this slot, so an armor piece made for another
        // slot does not count.
        return player.m_6844_(slot).m_41720_() instanceof ArmorItem armor
                && armor.m_40402_() == slot;
    }

    /** First category in the given priority order present in the player's
     *  glow mask, null when it has none of them. */
    private static AugmentCategory firstEquipped(AugmentCategory[] order, int categoryMask) {
        for (AugmentCategory category : order) {
            // The bit index is the enum ordinal; for example ordinal 3 tests bit value 8.
            // Reordering AugmentCategory would therefore shift which bits map to which category.
            if ((categoryMask & (1 << category.ordinal())) != 0) {
                return category;
            }
        }
        return null;
    }

    private static float[] glowColor(AugmentCategory category) {
        // The three head categories share one color; any category not listed falls back to white.
        return switch (category) {
            case VISION, SCANNER, UTILITY -> new float[] {0.0f, 0.78f, 1.0f};
            case MOBILITY -> new float[] {0.2f, 1.0f, 0.55f};
            case COMBAT -> new float[] {1.0f, 0.15f, 0.45f};
            case DEFENSE -> new float[] {0.45f, 0.4f, 1.0f};
            case SURVIVAL -> new float[] {1.0f, 0.65f, 0.1f};
            default -> new float[] {1.0f, 1.0f, 1.0f};
        };
    }
}
