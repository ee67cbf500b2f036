/*
 * Draws a bordered panel on the left of the gear screen that lists each augment slot still locked
 * by armor, after that screen has rendered on the client. Each render event passes three checks in
 * order (the screen type, at least one locked slot, and a non-null client field) before drawing
 * with blending on. The lock state in ClientAugmentationState is read in three passes: once to
 * decide whether to draw, once to count lines and once to draw them. The counting and drawing
 * loops use the same conditions, so the panel height matches the text inside it.
 */
package com.welvatra.augmentprotocol.client;

import com.welvatra.augmentprotocol.capability.AugmentSlotContainer;
import com.mojang.blaze3d.systems.RenderSystem;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.network.chat.Component;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.client.event.ScreenEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

/**
 * Panel on the left edge, drawn only while the gear screen is open and at least
 * one passive, active or ultimate augment slot is still armor-locked.
 */
@Mod.EventBusSubscriber(modid = "fok_augment_protocol", bus = Mod.EventBusSubscriber.Bus.FORGE, value = Dist.CLIENT)
public final class AugmentSlotLockOverlay {

    private static final int PANEL_PADDING = 6;
    private static final int LINE_HEIGHT = 10;
    private static final int PANEL_WIDTH = 168;
    /**
     * Colours are ARGB; the 0x88 alpha makes the fill translucent, which is why blending is
     * enabled around the draw.
     */
    private static final int PANEL_FILL_COLOR = 0x88001020;
    private static final int PANEL_BORDER_COLOR = 0xFFAA6622;
    private static final int HEADER_COLOR = 0xFFCC8844;
    private static final int BODY_TEXT_COLOR = 0xFFAA8866;

    private AugmentSlotLockOverlay() {
    }

    @SubscribeEvent
    public static void onRenderGearScreen(ScreenEvent.Render.Post event) {
        // The Post event fires after every screen renders, so any screen other than the gear
        // screen is ignored.
        if (!(event.getScreen() instanceof AugmentGearScreen)) {
            return;
        }
        // With every passive and active slot free and the ultimate slot unlocked, nothing is
        // drawn.
        if (!hasAnyArmorLockedSlot()) {
            return;
        }
        Minecraft minecraft = Minecraft.m_91087_();
        if (minecraft.f_91074_ == null) {
            return;
        }
        // Blending lets the translucent fill mix with the screen behind it; it is turned off again
        // afterwards so later rendering does not inherit it.
        RenderSystem.enableBlend();
        renderPanel(event.getGuiGraphics(), minecraft, event.getScreen().f_96543_, event.getScreen().f_96544_);
        RenderSystem.disableBlend();
    }

    private static boolean hasAnyArmorLockedSlot() {
        for (int i = 0; i < AugmentSlotContainer.PASSIVE_COUNT; i++) {
            if (ClientAugmentationState.isPassiveSlotLocked(i)) {
                return true;
            }
        }
        for (int i = 0; i < AugmentSlotContainer.ACTIVE_COUNT; i++) {
            if (ClientAugmentationState.isActiveSlotLocked(i)) {
                return true;
            }
        }
        return !ClientAugmentationState.ultimateSlotUnlocked();
    }

    private static void renderPanel(GuiGraphics graphics, Minecraft minecraft, int screenWidth, int screenHeight) {
        // Starts at 1 for the header. For example, two locked passive slots, no locked active
        // slots and a locked ultimate give 4 lines, so contentHeight is 40 and innerHeight is 52.
        int lines = 1;
        for (int i = 0; i < AugmentSlotContainer.PASSIVE_COUNT; i++) {
            if (ClientAugmentationState.isPassiveSlotLocked(i)) {
                lines++;
            }
        }
        for (int i = 0; i < AugmentSlotContainer.ACTIVE_COUNT; i++) {
            if (ClientAugmentationState.isActiveSlotLocked(i)) {
                lines++;
            }
        }
        if (!ClientAugmentationState.ultimateSlotUnlocked()) {
            lines++;
        }
        int contentHeight = LINE_HEIGHT * lines;
        int innerHeight = PANEL_PADDING * 2 + contentHeight;
        int panelX = 8;
        // Centres the panel vertically but keeps its top at least 8 pixels down. With the 52-pixel
        // panel on a 240-pixel screen, panelY is (240 - 52) / 2 = 94.
        int panelY = Math.max(8, (screenHeight - innerHeight) / 2);

        graphics.m_280509_(panelX, panelY, panelX + PANEL_WIDTH, panelY + innerHeight, PANEL_FILL_COLOR);
        drawBorder(graphics, panelX, panelY, PANEL_WIDTH, innerHeight);

        int textX = panelX + PANEL_PADDING;
        int textY = panelY + PANEL_PADDING;
        graphics.m_280614_(
                minecraft.f_91062_,
                Component.m_237115_("hud.fok_augment_protocol.slot_armor_lock_header"),
                textX,
                textY,
                HEADER_COLOR,
                false
        );
        // Moves past the header so the first slot line sits one LINE_HEIGHT below it.
        textY += LINE_HEIGHT;

        for (int i = 0; i < AugmentSlotContainer.PASSIVE_COUNT; i++) {
            if (ClientAugmentationState.isPassiveSlotLocked(i)) {
                // The slot number is passed as i + 1, so the translated text shows slots counted
                // from 1.
                graphics.m_280614_(
                        minecraft.f_91062_,
                        Component.m_237110_(
                                "hud.fok_augment_protocol.slot_armor_lock_passive",
                                new Object[]{i + 1}
                        ),
                        textX,
                        textY,
                        BODY_TEXT_COLOR,
                        false
                );
                textY += LINE_HEIGHT;
            }
        }
        for (int i = 0; i < AugmentSlotContainer.ACTIVE_COUNT; i++) {
            if (ClientAugmentationState.isActiveSlotLocked(i)) {
                graphics.m_280614_(
                        minecraft.f_91062_,
                        Component.m_237110_(
                                "hud.fok_augment_protocol.slot_armor_lock_active",
                                new Object[]{i + 1}
                        ),
                        textX,
                        textY,
                        BODY_TEXT_COLOR,
                        false
                );
                textY += LINE_HEIGHT;
            }
        }
        // The ultimate line is always the last one, so textY is not advanced after it.
        if (!ClientAugmentationState.ultimateSlotUnlocked()) {
            graphics.m_280614_(
                    minecraft.f_91062_,
                    Component.m_237115_("hud.fok_augment_protocol.slot_armor_lock_ultimate"),
                    textX,
                    textY,
                    BODY_TEXT_COLOR,
                    false
            );
        }
    }

    /**
     * Draws four 1-pixel strips just inside the panel's edges, on top of the fill; the strips
     * overlap at the corners.
     */
    private static void drawBorder(GuiGraphics graphics, int x, int y, int width, int height) {
        graphics.m_280509_(x, y, x + width, y + 1, PANEL_BORDER_COLOR);
        graphics.m_280509_(x, y + height - 1, x + width, y + height, PANEL_BORDER_COLOR);
        graphics.m_280509_(x, y, x + 1, y + height, PANEL_BORDER_COLOR);
        graphics.m_280509_(x + width - 1, y, x + width, y + height, PANEL_BORDER_COLOR);
    }
}
