/*
 * Draws a build panel on top of the player-inventory screen after that screen renders, reading
 * ClientAugmentationState fresh each frame. onRenderInventoryScreen filters the event and passes
 * the screen size to renderPanel. renderPanel sizes and places the panel, then draws the
 * background, the border, a header row, four role rows, an optional nearest-archetype hint and one
 * row per active synergy. A shared y cursor moves down by LINE_HEIGHT for each row, and
 * drawRoleLine returns the next y so the role rows chain.
 */
package com.welvatra.augmentprotocol.client;

import com.mojang.blaze3d.systems.RenderSystem;

import java.util.List;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.gui.screens.inventory.InventoryScreen;
import net.minecraft.network.chat.Component;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.client.event.ScreenEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

/**
 * Build-profile panel drawn on the vanilla player-inventory screen: role
 * ratings, the pure/hybrid archetype header and the active synergies.
 *
 * <p>The panel is drawn after the inventory screen has rendered, anchored
 * relative to the inventory GUI bounds, and only when there is actually a
 * build to show.
 */
@Mod.EventBusSubscriber(modid = "fok_augment_protocol", bus = Mod.EventBusSubscriber.Bus.FORGE, value = Dist.CLIENT)
public final class BuildProfileHudOverlay {

    /** Vanilla player-inventory GuiContainer background height. */
    private static final int INVENTORY_GUI_HEIGHT = 166;

    private static final int PANEL_PADDING = 4;
    private static final int LINE_HEIGHT = 10;
    private static final int PANEL_WIDTH = 118;
    /** Gap between the top of the inventory GUI panel and the build panel. */
    private static final int PANEL_GAP_ABOVE_INVENTORY = 8;

    /**
     * The fill colour has alpha byte 0x88, so renderPanel enables blending around the drawing.
     */
    private static final int PANEL_FILL_COLOR = 0x88001020;
    private static final int PANEL_BORDER_COLOR = 0xFF00CCFF;
    private static final int HEADER_COLOR = 0xFF00CCFF;
    private static final int BODY_TEXT_COLOR = 0xFFCCCCCC;
    private static final int STAR_FILLED_COLOR = 0xFFFFCC66;
    private static final int STAR_EMPTY_COLOR = 0xFF555555;
    private static final int SYNERGY_COLOR = 0xFFFFD966;
    private static final int HINT_COLOR = 0xFF88AAAA;

    private BuildProfileHudOverlay() {
    }

    @SubscribeEvent
    public static void onRenderInventoryScreen(ScreenEvent.Render.Post event) {
        // This handler sees every screen's post-render event, so anything other than
        // InventoryScreen leaves first. Drawing in the post phase puts the panel over the finished
        // screen.
        if (!(event.getScreen() instanceof InventoryScreen)) {
            return;
        }
        // No panel is drawn while buildEquippedCount() is zero or negative.
        if (ClientAugmentationState.buildEquippedCount() <= 0) {
            return;
        }
        Minecraft minecraft = Minecraft.m_91087_();
        if (minecraft.f_91074_ == null) {
            return;
        }

        Screen screen = event.getScreen();
        renderPanel(event.getGuiGraphics(), minecraft, screen.f_96543_, screen.f_96544_);
    }

    private static void renderPanel(GuiGraphics gui, Minecraft minecraft, int screenWidth, int screenHeight) {
        List<String> synergies = ClientAugmentationState.buildActiveSynergyIds();
        int lineCount = 6 + synergies.size(); // header + hint + 4 roles + synergies
        // The count always reserves a row for the nearest-archetype hint, even when the hint is
        // not drawn. With two synergies, lineCount is 8 and panelHeight is 4*2 + 8*10 = 88.
        int panelHeight = PANEL_PADDING * 2 + lineCount * LINE_HEIGHT;

        // Anchor to the inventory GUI panel instead of a fixed screen corner:
        // just above the panel, horizontally centered over it. Falls back to
        // the top of the screen on particularly short windows.
        int inventoryGuiTop = (screenHeight - INVENTORY_GUI_HEIGHT) / 2;
        int panelX = (screenWidth - PANEL_WIDTH) / 2;
        // On a 427 by 240 screen, inventoryGuiTop is (240-166)/2 = 37 and panelX is (427-118)/2 =
        // 154. With panelHeight 88, 37-88-8 = -59, so Math.max clamps panelY to 4.
        int panelY = Math.max(PANEL_PADDING, inventoryGuiTop - panelHeight - PANEL_GAP_ABOVE_INVENTORY);

        // Blending stays on until the end of renderPanel, after all the text is drawn.
        RenderSystem.enableBlend();
        gui.m_280509_(panelX, panelY, panelX + PANEL_WIDTH, panelY + panelHeight, PANEL_FILL_COLOR);
        drawBorder(gui, panelX, panelY, PANEL_WIDTH, panelHeight);

        int textX = panelX + PANEL_PADDING;
        int y = panelY + PANEL_PADDING;

        // Header: pure archetype name, or the hybrid header.
        Component header = ClientAugmentationState.buildPureArchetypeMatch()
                && !ClientAugmentationState.buildClosestArchetypeId().isEmpty()
                ? Component.m_237110_("hud.fok_augment_protocol.build.archetype_header",
                        Component.m_237115_(archetypeNameKey(ClientAugmentationState.buildClosestArchetypeId())))
                : Component.m_237115_("hud.fok_augment_protocol.build.hybrid_header");
        // A pure match whose closest id is empty still gets the hybrid header.
        gui.m_280430_(minecraft.f_91062_, header, textX, y, HEADER_COLOR);
        y += LINE_HEIGHT;

        y = drawRoleLine(gui, minecraft, textX, y, "hud.fok_augment_protocol.build.recon",
                ClientAugmentationState.buildReconStars());
        y = drawRoleLine(gui, minecraft, textX, y, "hud.fok_augment_protocol.build.defense",
                ClientAugmentationState.buildDefenseStars());
        y = drawRoleLine(gui, minecraft, textX, y, "hud.fok_augment_protocol.build.mobility",
                ClientAugmentationState.buildMobilityStars());
        y = drawRoleLine(gui, minecraft, textX, y, "hud.fok_augment_protocol.build.support",
                ClientAugmentationState.buildSupportStars());

        // The hint row appears only for a non-pure build with a non-empty closest id and a percent
        // above zero. The percent is the second format argument of the nearest_archetype key.
        if (!ClientAugmentationState.buildPureArchetypeMatch()
                && !ClientAugmentationState.buildClosestArchetypeId().isEmpty()
                && ClientAugmentationState.buildClosestArchetypePercent() > 0) {
            gui.m_280430_(minecraft.f_91062_,
                    Component.m_237110_("hud.fok_augment_protocol.build.nearest_archetype",
                            Component.m_237115_(archetypeNameKey(ClientAugmentationState.buildClosestArchetypeId())),
                            ClientAugmentationState.buildClosestArchetypePercent()),
                    textX, y, HINT_COLOR);
            y += LINE_HEIGHT;
        }

        // Synergy rows follow the order of buildActiveSynergyIds(); an empty list adds no rows.
        for (String synergyId : synergies) {
            gui.m_280430_(minecraft.f_91062_,
                    Component.m_237110_("hud.fok_augment_protocol.build.synergy_line",
                            Component.m_237115_(synergyNameKey(synergyId))),
                    textX, y, SYNERGY_COLOR);
            y += LINE_HEIGHT;
        }

        RenderSystem.disableBlend();
    }

    /**
     * Draws the role label at x and its stars 52 pixels to the right on the same row, then returns
     * y plus one row for the caller's cursor.
     */
    private static int drawRoleLine(GuiGraphics gui, Minecraft minecraft, int x, int y, String roleLabelKey, int stars) {
        gui.m_280430_(minecraft.f_91062_, Component.m_237115_(roleLabelKey), x, y, BODY_TEXT_COLOR);
        drawStars(gui, minecraft, x + 52, y, stars);
        return y + LINE_HEIGHT;
    }

    /**
     * Always builds exactly three glyphs: the first glyph for indices below filled and the second
     * otherwise. So filled 2 gives two first glyphs and one second glyph, 0 or less gives three
     * second glyphs, and 3 or more gives three first glyphs.
     */
    private static void drawStars(GuiGraphics gui, Minecraft minecraft, int x, int y, int filled) {
        StringBuilder text = new StringBuilder();
        for (int i = 0; i < 3; i++) {
            text.append(i < filled ? '\u2605' : '\u2606');
        }
        // The whole string takes one colour, chosen by whether filled is above zero.
        gui.m_280488_(minecraft.f_91062_, text.toString(), x, y, filled > 0 ? STAR_FILLED_COLOR : STAR_EMPTY_COLOR);
    }

    /**
     * Draws four 1-pixel strips along the top, bottom, left and right edges, all inside the
     * x..x+width by y..y+height box.
     */
    private static void drawBorder(GuiGraphics gui, int x, int y, int width, int height) {
        gui.m_280509_(x, y, x + width, y + 1, PANEL_BORDER_COLOR);
        gui.m_280509_(x, y + height - 1, x + width, y + height, PANEL_BORDER_COLOR);
        gui.m_280509_(x, y, x + 1, y + height, PANEL_BORDER_COLOR);
        gui.m_280509_(x + width - 1, y, x + width, y + height, PANEL_BORDER_COLOR);
    }

    /**
     * Builds a translation key from the raw id; id abc gives
     * build.fok_augment_protocol.archetype.abc.name. synergyNameKey follows the same pattern under
     * the synergy.fok_augment_protocol prefix.
     */
    private static String archetypeNameKey(String id) {
        return "build.fok_augment_protocol.archetype." + id + ".name";
    }

    private static String synergyNameKey(String id) {
        return "synergy.fok_augment_protocol." + id + ".name";
    }
}
