/*
 * Builds a warp panel from one packet, whose owner flag picks between two layouts. Owners get a
 * rename row with Save, the destination buttons, a share field with a Share button, and one
 * unshare button per shared member. Guests get only the destination buttons, moved up into the
 * rename row's place. Every y position comes from listStartY, listHeight and shareRowY, which
 * layout and drawing both call, so widgets and the text drawn beside them stay aligned.
 * Destination choices and Save pass null to m_91152_ after sending, while Share and unshare send
 * without leaving the screen.
 */
package com.welvatra.augmentprotocol.client;

import com.welvatra.augmentprotocol.network.OpenRecallPadLabelPacket;
import com.welvatra.augmentprotocol.network.OpenRecallPadSelectPacket;
import com.welvatra.augmentprotocol.network.OpenRecallPadWarpPacket;

import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.Button;
import net.minecraft.client.gui.components.EditBox;
import net.minecraft.client.gui.components.Tooltip;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.network.chat.Component;
import org.lwjgl.glfw.GLFW;

/**
 * Warp pad management + destination selection.
 *
 * <ul>
 *   <li><b>Owner</b>: rename this pad, warp to any of the listed pads, share this pad with another
 *       player by name, and revoke shares.
 *   <li><b>Guest</b>: warp to any of the listed pads, with a hint naming the owner.
 * </ul>
 */
public class RecallPadWarpScreen extends Screen {
    private static final int PANEL_FILL = 0xF0D8E0E5;
    private static final int BORDER = 0xFF1A2E3A;
    private static final int SELECTED = 0xFF0B4F6C;
    private static final int MUTED = 0xFF4E5C66;
    private static final int MAX_LABEL_LENGTH = 32;
    private static final int PANEL_WIDTH = 220;
    private static final int RENAME_ROW_Y = 34;
    private static final int LIST_START_Y = 64;
    private static final int ROW_HEIGHT = 22;
    private static final int FOOTER_HEIGHT = 32;
    /**
     * Space for the shared-with header, drawn just above the share row.
     */
    private static final int SHARE_HEADER_HEIGHT = 14;
    private static final int MAX_PLAYER_NAME_LENGTH = 16;

    private final OpenRecallPadWarpPacket packet;
    private EditBox nameField;
    /**
     * Both fields stay null for guests; key handling checks nameField before touching it.
     */
    private EditBox shareField;

    public RecallPadWarpScreen(OpenRecallPadWarpPacket packet) {
        super(Component.m_237115_("screen.fok_augment_protocol.recall_pad_warp.title"));
        this.packet = packet;
    }

    @Override
    protected void m_7856_() {
        int panelHeight = panelHeight();
        int panelX = (this.f_96543_ - PANEL_WIDTH) / 2;
        int panelY = (this.f_96544_ - panelHeight) / 2;

        if (packet.owner()) {
            // The rename field is 220 - 16 - 72 = 132 px wide, which leaves an 8 px gap before the
            // 64 px Save button at x+148.
            nameField = new EditBox(this.f_96547_, panelX + 8, panelY + RENAME_ROW_Y, PANEL_WIDTH - 16 - 72, 20, Component.m_237119_());
            nameField.m_94199_(MAX_LABEL_LENGTH);
            nameField.m_94144_(packet.currentName());
            this.m_142416_(nameField);
            this.m_264313_(nameField);

            this.m_142416_(Button.m_253074_(
                    Component.m_237115_("screen.fok_augment_protocol.recall_pad_warp.save"),
                    button -> saveName())
                .m_252987_(panelX + PANEL_WIDTH - 8 - 64, panelY + RENAME_ROW_Y, 64, 20)
                .m_253136_());
        }

        int rowY = panelY + listStartY();
        for (OpenRecallPadSelectPacket.PadOption destination : packet.destinations()) {
            this.m_142416_(Button.m_253074_(Component.m_237113_(destination.name()), button -> {
                // Each button sends the source block position together with the chosen pad's id.
                RecallPadClientHandler.sendWarpDestination(packet.sourceBlockPos(), destination.id());
                if (f_96541_ != null) {
                    f_96541_.m_91152_(null);
                }
            }).m_252987_(panelX + 8, rowY, PANEL_WIDTH - 16, 20).m_253136_());
            rowY += ROW_HEIGHT;
        }

        if (packet.owner()) {
            // The share row is placed from shareRowY rather than from the loop's rowY. This keeps
            // it correct when the destination list is empty and listHeight reserves 20 px with no
            // buttons.
            rowY = panelY + shareRowY();
            shareField = new EditBox(this.f_96547_, panelX + 8, rowY, PANEL_WIDTH - 16 - 72, 20, Component.m_237119_());
            shareField.m_94199_(MAX_PLAYER_NAME_LENGTH);
            shareField.m_257771_(Component.m_237115_("screen.fok_augment_protocol.recall_pad_warp.share_hint"));
            this.m_142416_(shareField);

            this.m_142416_(Button.m_253074_(
                    Component.m_237115_("screen.fok_augment_protocol.recall_pad_warp.share"),
                    button -> share())
                .m_252987_(panelX + PANEL_WIDTH - 8 - 64, rowY, 64, 20)
                .m_253136_());
            rowY += ROW_HEIGHT;

            for (OpenRecallPadSelectPacket.PadOption member : packet.members()) {
                // Each member row gets a 20 px square button at the right edge, on the same y as
                // the name that drawing prints at rowY + 6.
                this.m_142416_(Button.m_253074_(Component.m_237113_("\u2715"), button -> {
                    // Unsharing only sends a message. The screen stays open, and the member list
                    // shown is still the one from the packet.
                    RecallPadClientHandler.sendUnshare(packet.sourceBlockPos(), member.id());
                }).m_252987_(panelX + PANEL_WIDTH - 8 - 20, rowY, 20, 20)
                    .m_257505_(Tooltip.m_257550_(Component.m_237110_(
                        "screen.fok_augment_protocol.recall_pad_warp.unshare", member.name())))
                    .m_253136_());
                rowY += ROW_HEIGHT;
            }
        }

        // Cancel sits 24 px above the panel bottom, inside the FOOTER_HEIGHT that panelHeight
        // reserves.
        this.m_142416_(Button.m_253074_(Component.m_237115_("gui.cancel"), button -> this.m_7379_())
            .m_252987_(panelX + (PANEL_WIDTH - 96) / 2, panelY + panelHeight - 24, 96, 20)
            .m_253136_());
    }

    @Override
    public void m_88315_(GuiGraphics graphics, int mouseX, int mouseY, float partialTick) {
        this.m_280273_(graphics);
        int panelHeight = panelHeight();
        int panelX = (this.f_96543_ - PANEL_WIDTH) / 2;
        int panelY = (this.f_96544_ - panelHeight) / 2;
        graphics.m_280509_(panelX, panelY, panelX + PANEL_WIDTH, panelY + panelHeight, PANEL_FILL);
        drawBorder(graphics, panelX, panelY, PANEL_WIDTH, panelHeight);
        graphics.m_280614_(f_96547_, f_96539_, panelX + 8, panelY + 8, SELECTED, false);
        // Guests see a hint that carries the owner's name instead of the owner hint.
        graphics.m_280614_(f_96547_, packet.owner()
                ? Component.m_237115_("screen.fok_augment_protocol.recall_pad_warp.hint")
                : Component.m_237110_(
                    "screen.fok_augment_protocol.recall_pad_warp.guest_hint",
                    packet.ownerName()),
            panelX + 8, panelY + 20, MUTED, false);
        // With no destinations, listHeight reserves 20 px and this message fills that space, 4 px
        // below the list start.
        if (packet.destinations().isEmpty()) {
            graphics.m_280614_(f_96547_,
                Component.m_237115_("screen.fok_augment_protocol.recall_pad_warp.no_destinations"),
                panelX + 8, panelY + listStartY() + 4, MUTED, false);
        }
        if (packet.owner()) {
            // The header sits in the 14 px band above the share row; after the + 2 it starts 12 px
            // above that row.
            int headerY = panelY + shareRowY() - SHARE_HEADER_HEIGHT + 2;
            graphics.m_280614_(f_96547_,
                packet.members().isEmpty()
                    ? Component.m_237115_("screen.fok_augment_protocol.recall_pad_warp.shared_none")
                    : Component.m_237115_("screen.fok_augment_protocol.recall_pad_warp.shared_with"),
                panelX + 8, headerY, SELECTED, false);
            // Starts one row below the share field, matching where layout placed the unshare
            // buttons.
            int rowY = panelY + shareRowY() + ROW_HEIGHT;
            for (OpenRecallPadSelectPacket.PadOption member : packet.members()) {
                graphics.m_280056_(f_96547_, member.name(), panelX + 12, rowY + 6, BORDER, false);
                rowY += ROW_HEIGHT;
            }
        }
        super.m_88315_(graphics, mouseX, mouseY, partialTick);
    }

    @Override
    public boolean m_7933_(int keyCode, int scanCode, int modifiers) {
        if (keyCode == GLFW.GLFW_KEY_ESCAPE) {
            this.m_7379_();
            return true;
        }
        // Enter acts only for owners. It shares when the share field has focus and saves the name
        // otherwise, even if a destination button is focused. For guests it falls through to
        // super.
        if ((keyCode == GLFW.GLFW_KEY_ENTER || keyCode == GLFW.GLFW_KEY_KP_ENTER) && packet.owner()) {
            if (this.m_7222_() == shareField) {
                share();
            } else {
                saveName();
            }
            return true;
        }
        // Keys are offered to the rename field when focus is on neither text field, so typing
        // keeps editing the name. nameField is null for guests, hence the check.
        if (nameField != null && this.m_7222_() != nameField && this.m_7222_() != shareField
            && nameField.m_7933_(keyCode, scanCode, modifiers)) {
            return true;
        }
        return super.m_7933_(keyCode, scanCode, modifiers);
    }

    /**
     * Reachable only for owners, through Save or Enter, so nameField is always set when this runs.
     */
    private void saveName() {
        RecallPadClientHandler.sendLabelSubmit(
            OpenRecallPadLabelPacket.Mode.RENAME,
            packet.sourceBlockPos(),
            packet.sourcePadId(),
            nameField.m_94155_()
        );
        if (f_96541_ != null) {
            f_96541_.m_91152_(null);
        }
    }

    private void share() {
        // Surrounding spaces are trimmed and a blank name sends nothing; the field keeps its text
        // after sending.
        String playerName = shareField.m_94155_().trim();
        if (playerName.isEmpty()) {
            return;
        }
        RecallPadClientHandler.sendShare(packet.sourceBlockPos(), playerName);
    }

    private int listStartY() {
        return packet.owner() ? LIST_START_Y : RENAME_ROW_Y;
    }

    private int listHeight() {
        int rows = packet.destinations().size();
        // An empty list still takes 20 px, the space the no-destinations message is drawn in.
        return rows > 0 ? rows * ROW_HEIGHT : 20;
    }

    private int shareRowY() {
        return listStartY() + listHeight() + SHARE_HEADER_HEIGHT;
    }

    private int panelHeight() {
        if (!packet.owner()) {
            // Guest example: three destinations give 34 + 66 + 32 = 132 px.
            return listStartY() + listHeight() + FOOTER_HEIGHT;
        }
        // Owner example with three destinations and two members: shareRowY is 64 + 66 + 14 = 144,
        // and 144 + 22 * 3 + 32 - 4 = 238. Cancel then lands at y+214, just below the last member
        // row, which ends at y+208.
        return shareRowY() + ROW_HEIGHT * (1 + packet.members().size()) + FOOTER_HEIGHT - 4;
    }

    private void drawBorder(GuiGraphics graphics, int x, int y, int width, int height) {
        graphics.m_280509_(x, y, x + width, y + 1, BORDER);
        graphics.m_280509_(x, y + height - 1, x + width, y + height, BORDER);
        graphics.m_280509_(x, y, x + 1, y + height, BORDER);
        graphics.m_280509_(x + width - 1, y, x + width, y + height, BORDER);
    }
}
