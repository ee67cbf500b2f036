/*
 * Lists recall destinations as one button per row: a respawn entry with a null pad id first, then
 * one entry per pad in the packet's order. Choosing a row sends that id, or null for respawn,
 * through RecallPadClientHandler.sendSelection and passes null to m_91152_. The Cancel button and
 * the m_7379_ override both send a cancel first. panelHeight() reads the options list that layout
 * fills, so drawing and layout agree on the panel size only after layout has run.
 */
package com.welvatra.augmentprotocol.client;

import com.welvatra.augmentprotocol.network.OpenRecallPadSelectPacket;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import javax.annotation.Nullable;

import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.Button;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.network.chat.Component;

public class RecallPadSelectScreen extends Screen {
    private static final int PANEL_FILL = 0xF0D8E0E5;
    private static final int BORDER = 0xFF1A2E3A;
    private static final int MUTED = 0xFF4E5C66;
    private static final int SELECTED = 0xFF0B4F6C;

    private final OpenRecallPadSelectPacket packet;
    /**
     * Rebuilt on every layout pass; it drives both the button rows and the panel height.
     */
    private final List<DestinationOption> options = new ArrayList<>();

    public RecallPadSelectScreen(OpenRecallPadSelectPacket packet) {
        super(Component.m_237115_("screen.fok_augment_protocol.recall_select.title"));
        this.packet = packet;
    }

    @Override
    protected void m_7856_() {
        // Clearing first keeps a repeated layout pass from doubling the rows.
        options.clear();
        options.add(new DestinationOption(null, OpenRecallPadSelectPacket.respawnLabel().getString()));
        for (OpenRecallPadSelectPacket.PadOption pad : packet.pads()) {
            options.add(new DestinationOption(pad.id(), pad.name()));
        }

        int panelWidth = 220;
        // The height starts at 180 and grows with the pad count so the rows stay above the footer;
        // each row takes 22 px, starting at y+28.
        int panelHeight = panelHeight();
        int panelX = (this.f_96543_ - panelWidth) / 2;
        int panelY = (this.f_96544_ - panelHeight) / 2;
        int rowY = panelY + 28;
        for (DestinationOption option : options) {
            this.m_142416_(Button.m_253074_(Component.m_237113_(option.label()), button -> {
                RecallPadClientHandler.sendSelection(option.padId());
                // A selection passes null to m_91152_ directly instead of going through m_7379_,
                // so no cancel message follows a selection.
                if (f_96541_ != null) {
                    f_96541_.m_91152_(null);
                }
            }).m_252987_(panelX + 8, rowY, panelWidth - 16, 20).m_253136_());
            rowY += 22;
        }

        // The Cancel button is centred: (220 - 96) / 2 puts it 62 px in from the panel's left
        // edge.
        this.m_142416_(Button.m_253074_(Component.m_237115_("gui.cancel"), button -> this.cancel())
            .m_252987_(panelX + (panelWidth - 96) / 2, panelY + panelHeight - 24, 96, 20)
            .m_253136_());
    }

    @Override
    public void m_88315_(GuiGraphics graphics, int mouseX, int mouseY, float partialTick) {
        this.m_280273_(graphics);
        int panelWidth = 220;
        int panelHeight = panelHeight();
        int panelX = (this.f_96543_ - panelWidth) / 2;
        int panelY = (this.f_96544_ - panelHeight) / 2;
        graphics.m_280509_(panelX, panelY, panelX + panelWidth, panelY + panelHeight, PANEL_FILL);
        drawBorder(graphics, panelX, panelY, panelWidth, panelHeight);
        graphics.m_280614_(f_96547_, f_96539_, panelX + 8, panelY + 8, SELECTED, false);
        // The hint sits at y+18, above the first row at y+28.
        graphics.m_280614_(f_96547_, Component.m_237115_("screen.fok_augment_protocol.recall_select.hint"), panelX + 8, panelY + 18, MUTED, false);
        super.m_88315_(graphics, mouseX, mouseY, partialTick);
    }

    @Override
    public void m_7379_() {
        RecallPadClientHandler.sendCancel();
        super.m_7379_();
    }

    /**
     * Sends the same cancel message as the m_7379_ override, but then passes null to m_91152_
     * rather than calling super.
     */
    private void cancel() {
        RecallPadClientHandler.sendCancel();
        if (f_96541_ != null) {
            f_96541_.m_91152_(null);
        }
    }

    private int panelHeight() {
        // Rows start at y+28, 22 px each, and the footer needs 24 px below them.
        return Math.max(180, 52 + options.size() * 22);
    }

    private void drawBorder(GuiGraphics graphics, int x, int y, int width, int height) {
        graphics.m_280509_(x, y, x + width, y + 1, BORDER);
        graphics.m_280509_(x, y + height - 1, x + width, y + height, BORDER);
        graphics.m_280509_(x, y, x + 1, y + height, BORDER);
        graphics.m_280509_(x + width - 1, y, x + width, y + height, BORDER);
    }

    /**
     * padId is null only for the respawn entry.
     */
    private record DestinationOption(@Nullable UUID padId, String label) {
    }
}
