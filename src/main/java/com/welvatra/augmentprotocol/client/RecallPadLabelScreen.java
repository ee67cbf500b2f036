/*
 * Shows a centred panel with one text field and Done and Cancel buttons. The field is capped at 32
 * characters and starts with the packet's default name. Done or Enter sends the packet's mode,
 * block position and pad id, plus the typed text, to RecallPadClientHandler.sendLabelSubmit, then
 * passes null to m_91152_. Cancel and Escape go through m_7379_. Layout and drawing each compute
 * the same 220 by 120 panel position, so the two must change together.
 */
package com.welvatra.augmentprotocol.client;

import com.welvatra.augmentprotocol.network.OpenRecallPadLabelPacket;

import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.Button;
import net.minecraft.client.gui.components.EditBox;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.network.chat.Component;
import org.lwjgl.glfw.GLFW;

public class RecallPadLabelScreen extends Screen {
    private static final int PANEL_FILL = 0xF0D8E0E5;
    private static final int BORDER = 0xFF1A2E3A;
    private static final int SELECTED = 0xFF0B4F6C;
    private static final int MUTED = 0xFF4E5C66;
    private static final int MAX_LABEL_LENGTH = 32;

    private final OpenRecallPadLabelPacket packet;
    private EditBox labelField;

    public RecallPadLabelScreen(OpenRecallPadLabelPacket packet) {
        // Any mode other than BIND, including RENAME, gets the rename title.
        super(packet.mode() == OpenRecallPadLabelPacket.Mode.BIND
            ? Component.m_237115_("screen.fok_augment_protocol.recall_pad_label.bind_title")
            : Component.m_237115_("screen.fok_augment_protocol.recall_pad_label.rename_title"));
        this.packet = packet;
    }

    @Override
    protected void m_7856_() {
        int panelWidth = 220;
        int panelHeight = 120;
        // Integer division centres the panel: on a 427 px wide screen, (427 - 220) / 2 gives
        // panelX = 103.
        int panelX = (this.f_96543_ - panelWidth) / 2;
        int panelY = (this.f_96544_ - panelHeight) / 2;

        this.labelField = new EditBox(this.f_96547_, panelX + 8, panelY + 36, panelWidth - 16, 20, Component.m_237119_());
        this.labelField.m_94199_(MAX_LABEL_LENGTH);
        this.labelField.m_94144_(packet.defaultName());
        this.labelField.m_93692_(true);
        this.m_142416_(labelField);
        this.m_264313_(labelField);

        this.m_142416_(Button.m_253074_(Component.m_237115_("gui.done"), button -> submit())
            .m_252987_(panelX + 8, panelY + panelHeight - 24, 96, 20)
            .m_253136_());
        this.m_142416_(Button.m_253074_(Component.m_237115_("gui.cancel"), button -> this.m_7379_())
            .m_252987_(panelX + panelWidth - 104, panelY + panelHeight - 24, 96, 20)
            .m_253136_());
    }

    @Override
    public void m_88315_(GuiGraphics graphics, int mouseX, int mouseY, float partialTick) {
        // The background, fill, border, title and hint are drawn first and the widgets last
        // through super, so the field and buttons appear on top of the panel.
        this.m_280273_(graphics);
        int panelWidth = 220;
        int panelHeight = 120;
        int panelX = (this.f_96543_ - panelWidth) / 2;
        int panelY = (this.f_96544_ - panelHeight) / 2;
        graphics.m_280509_(panelX, panelY, panelX + panelWidth, panelY + panelHeight, PANEL_FILL);
        drawBorder(graphics, panelX, panelY, panelWidth, panelHeight);
        graphics.m_280614_(f_96547_, f_96539_, panelX + 8, panelY + 8, SELECTED, false);
        graphics.m_280614_(f_96547_, Component.m_237115_("screen.fok_augment_protocol.recall_pad_label.hint"), panelX + 8, panelY + 22, MUTED, false);
        super.m_88315_(graphics, mouseX, mouseY, partialTick);
    }

    @Override
    public boolean m_7933_(int keyCode, int scanCode, int modifiers) {
        // Escape and both Enter keys are handled before any widget sees them, so Enter submits
        // even while a button has focus.
        if (keyCode == GLFW.GLFW_KEY_ESCAPE) {
            this.m_7379_();
            return true;
        }
        if (keyCode == GLFW.GLFW_KEY_ENTER || keyCode == GLFW.GLFW_KEY_KP_ENTER) {
            submit();
            return true;
        }
        // When focus is elsewhere, the key is still offered to the label field, so typing keeps
        // editing the label. When the field has focus, the key goes to super instead, so the field
        // is not handed the same key twice.
        if (this.m_7222_() != this.labelField && labelField.m_7933_(keyCode, scanCode, modifiers)) {
            return true;
        }
        return super.m_7933_(keyCode, scanCode, modifiers);
    }

    private void submit() {
        // The text is sent as typed, with no trim or empty check, and is at most 32 characters
        // because of the field's limit.
        RecallPadClientHandler.sendLabelSubmit(
            packet.mode(),
            packet.blockPos(),
            packet.padId(),
            labelField.m_94155_()
        );
        if (f_96541_ != null) {
            f_96541_.m_91152_(null);
        }
    }

    private void drawBorder(GuiGraphics graphics, int x, int y, int width, int height) {
        graphics.m_280509_(x, y, x + width, y + 1, BORDER);
        graphics.m_280509_(x, y + height - 1, x + width, y + height, BORDER);
        graphics.m_280509_(x, y, x + 1, y + height, BORDER);
        graphics.m_280509_(x + width - 1, y, x + width, y + height, BORDER);
    }
}
