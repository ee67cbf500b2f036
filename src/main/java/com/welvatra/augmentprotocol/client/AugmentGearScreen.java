/*
 * Draws a gear screen for an AugmentGearMenu: bordered panels for seven slot groups, framed gear
 * slots coloured by the state GearSlotRules reports, a 3-by-9 grid plus a row of nine plain slots,
 * and a scrollable info pane on the right. Each frame the method at 107 first updates the selected
 * gear slot from the hovered slot, then sets the configure button's flag, then draws slot overlays
 * and the info pane. renderInfoPane recomputes maxScrollOffset from the height it just drew, so
 * the mouse handlers clamp against the last frame's value. The configure button opens a hunter or
 * ore filter screen, depending on the selected augment.
 */
package com.welvatra.augmentprotocol.client;

import com.welvatra.augmentprotocol.AugmentSlotKind;
import com.welvatra.augmentprotocol.augment.AugmentProvision;
import com.welvatra.augmentprotocol.augment.OreScannerAugment;
import com.welvatra.augmentprotocol.augment.PassiveAugmentHelper;
import com.welvatra.augmentprotocol.buildprofile.SynergyDefinition;
import com.welvatra.augmentprotocol.buildprofile.SynergyRegistry;
import com.welvatra.augmentprotocol.capability.AugmentSlotContainer;
import com.welvatra.augmentprotocol.gear.AugmentGearMenu;
import com.welvatra.augmentprotocol.gear.AugmentSlotState;
import com.welvatra.augmentprotocol.gear.GearSlotRules;
import com.welvatra.augmentprotocol.item.AugmentItem;

import java.util.List;
import java.util.Optional;

import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.Button;
import net.minecraft.client.gui.screens.inventory.AbstractContainerScreen;
import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.FormattedText;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.util.FormattedCharSequence;
import net.minecraft.util.Mth;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.item.ItemStack;

public class AugmentGearScreen extends AbstractContainerScreen<AugmentGearMenu> {
    /**
     * Info pane bounds, as offsets from the screen origin (f_97735_, f_97736_) that every
     * background draw adds.
     */
    private static final int PANE_X = 204;
    private static final int PANE_WIDTH = 124;
    private static final int PANE_Y = 18;
    private static final int PANE_HEIGHT = 222;
    private static final int PANE_HEADER_HEIGHT = 13;
    private static final int PANE_PADDING = 6;
    private static final int SCROLLBAR_WIDTH = 3;
    /**
     * The draggable strip is 8 pixels wide at the pane's right edge, from paneRight-8 to
     * paneRight. It contains the 3-pixel bar, which renderScrollbar draws from paneRight-6 to
     * paneRight-3.
     */
    private static final int SCROLLBAR_GUTTER = 8;
    /**
     * Text runs from paneLeft+6 to paneLeft+116, which ends left of the scrollbar starting at
     * paneLeft+118.
     */
    private static final int WRAP_WIDTH = 110;
    private static final int MIN_THUMB_HEIGHT = 12;
    private static final int LINE_HEIGHT = 10;
    /**
     * Each wheel notch moves the pane 30 pixels; only the sign of the delta is used.
     */
    private static final int SCROLL_STEP = 3 * LINE_HEIGHT;

    private static final int GROUP_HEIGHT = 38;
    private static final int GROUP_CAPTION_Y = 4;
    /**
     * Caption key suffix, left x, top y and width of each group box; all are GROUP_HEIGHT tall.
     * Rows sit at y 18, 60 and 102, which are 42 apart, leaving a 4-pixel gap. The wide "ammo" box
     * ends at 73+123=196, level with the inventory panel's right edge, 8+188.
     */
    private static final GroupPanel[] GROUPS = {
            new GroupPanel("passive", 8, 18, 90),
            new GroupPanel("active", 106, 18, 90),
            new GroupPanel("flex", 8, 60, 58),
            new GroupPanel("ultimate", 73, 60, 58),
            new GroupPanel("data", 138, 60, 58),
            new GroupPanel("back", 8, 102, 58),
            new GroupPanel("ammo", 73, 102, 123)
    };

    private static final int INVENTORY_PANEL_X = 8;
    private static final int INVENTORY_PANEL_Y = 144;
    private static final int INVENTORY_PANEL_WIDTH = 188;
    private static final int INVENTORY_PANEL_HEIGHT = 96;

    /**
     * ARGB colours; the alpha byte is the leading pair.
     */
    private static final int BG_FILL = 0xF0C4CDD3;
    private static final int PANEL_FILL = 0xF0D8E0E5;
    private static final int PANEL_BORDER = 0xFF1A2E3A;
    private static final int HEADER_FILL = 0xFFB3C2CB;
    private static final int SCROLL_TRACK = 0xFFA3B1BA;
    private static final int SLOT_HIGHLIGHT = 0x60FFFFFF;
    private static final int BORDER = 0xFF1A2E3A;
    private static final int SECTION_LABEL = 0xFF0B4F6C;
    private static final int TEXT = 0xFF1A2228;
    private static final int MUTED = 0xFF4E5C66;
    private static final int GREEN = 0xFF1E7F2E;
    private static final int RED = 0xFFC0282D;
    private static final int GOLD = 0xFF9A6E00;
    private static final int ORANGE = 0xFFB35900;

    /**
     * Gear slot index whose augment the pane describes, or -1. The selection is kept after the
     * mouse leaves the slot, and renderInfoPaneContent resets it to -1 once that slot no longer
     * holds an AugmentItem.
     */
    private int selectedIndex = -1;
    private net.minecraft.client.gui.components.Button configureButton;
    /**
     * Pixels the pane content is shifted up, kept within 0..maxScrollOffset.
     */
    private int scrollOffset = 0;
    /**
     * Recomputed every frame by renderInfoPane. A value of 0 means the content fits, so no
     * scrollbar is drawn and no drag can start.
     */
    private int maxScrollOffset = 0;
    private boolean draggingScrollbar = false;

    public AugmentGearScreen(AugmentGearMenu menu, Inventory inventory, Component title) {
        super(menu, inventory, title);
        // The background is drawn f_97726_ by f_97727_ from the origin. 336 is the pane's right
        // edge, 204+124=328, plus an 8-pixel margin; 248 is 18+222=240 plus 8.
        this.f_97726_ = 336;
        this.f_97727_ = 248;
        this.f_97730_ = 21;
        this.f_97731_ = 148;
        this.f_97728_ = 8;
        this.f_97729_ = 6;
        this.slotColor = SLOT_HIGHLIGHT;
    }

    @Override
    protected void m_7856_() {
        super.m_7856_();
        // The button spans the pane width minus padding on each side (124-12=112). It is 20 tall
        // and starts 25 above the pane's bottom, so it ends 5 pixels above that edge.
        int buttonX = f_97735_ + PANE_X + PANE_PADDING;
        int buttonY = f_97736_ + PANE_Y + PANE_HEIGHT - 25;
        configureButton = net.minecraft.client.gui.components.Button.m_253074_(
                Component.m_237115_("screen.fok_augment_protocol.gear.configure"),
                button -> openConfigureScreen()
        ).m_252987_(buttonX, buttonY, PANE_WIDTH - 2 * PANE_PADDING, 20).m_253136_();
        // The button starts with its flag off. The render method resets the flag from
        // isConfigurable every frame.
        configureButton.f_93624_ = false;
        m_142416_(configureButton);
    }

    @Override
    public void m_88315_(GuiGraphics graphics, int mouseX, int mouseY, float partialTick) {
        m_280273_(graphics);
        super.m_88315_(graphics, mouseX, mouseY, partialTick);
        // Runs before the overlays and the pane, so hovering a new augment slot changes the pane
        // in the same frame.
        updateSelection();
        // This must come before renderInfoPane, because viewBottom reads this flag: when it is
        // set, the scroll view ends 4 pixels above the button instead of 5 above the pane bottom.
        configureButton.f_93624_ = isConfigurable();
        renderSlotOverlays(graphics);
        renderInfoPane(graphics);
        m_280072_(graphics, mouseX, mouseY);
    }

    private boolean isConfigurable() {
        return selectedConfigurableAugmentId() != null;
    }

    /**
     * Re-derives the target on click. Only the hunter and ore scanner ids lead to a screen;
     * anything else does nothing.
     */
    private void openConfigureScreen() {
        ResourceLocation augmentId = selectedConfigurableAugmentId();
        if (augmentId == null) {
            return;
        }
        if (augmentId.equals(PassiveAugmentHelper.HUNTER)) {
            f_96541_.m_91152_(new HunterFilterScreen());
        } else if (augmentId.equals(OreScannerAugment.ID)) {
            f_96541_.m_91152_(new OreFilterScreen());
        }
    }

    /**
     * Returns the augment id to configure for the selected slot, or null. A hunter item, or a
     * hunter pack item, counts only while the hunter augment is equipped; both map to the HUNTER
     * id. An ore scanner counts only if it is equipped at power tier 2 or more, so one equipped at
     * tier 1 returns null and hides the button.
     */
    private ResourceLocation selectedConfigurableAugmentId() {
        if (selectedIndex < 0) {
            return null;
        }
        ItemStack stack = f_97732_.container().getStackInSlot(selectedIndex);
        if (!(stack.m_41720_() instanceof AugmentItem augmentItem)) {
            return null;
        }
        ResourceLocation augmentId = augmentItem.augmentId();
        if (augmentId.equals(PassiveAugmentHelper.HUNTER)
                && ClientAugmentationState.isEquipped(PassiveAugmentHelper.HUNTER)) {
            return augmentId;
        }
        if (augmentId.equals(AugmentProvision.HUNTER_PACK)
                && ClientAugmentationState.isEquipped(PassiveAugmentHelper.HUNTER)) {
            return PassiveAugmentHelper.HUNTER;
        }
        if (augmentId.equals(OreScannerAugment.ID)
                && ClientAugmentationState.isEquipped(OreScannerAugment.ID)
                && ClientAugmentationState.getEquippedPowerTier(OreScannerAugment.ID) >= 2) {
            return augmentId;
        }
        return null;
    }

    @Override
    protected void m_7286_(GuiGraphics graphics, float partialTick, int mouseX, int mouseY) {
        graphics.m_280509_(f_97735_, f_97736_, f_97735_ + f_97726_, f_97736_ + f_97727_, BG_FILL);
        drawBorder(graphics, f_97735_, f_97736_, f_97726_, f_97727_, BORDER);

        // The pane gets a 13-pixel header band and a 1-pixel separator below it, both inset 1
        // pixel from the border.
        drawPanel(graphics, f_97735_ + PANE_X, f_97736_ + PANE_Y, PANE_WIDTH, PANE_HEIGHT, BORDER);
        graphics.m_280509_(f_97735_ + PANE_X + 1, f_97736_ + PANE_Y + 1, f_97735_ + PANE_X + PANE_WIDTH - 1,
                f_97736_ + PANE_Y + PANE_HEADER_HEIGHT, HEADER_FILL);
        graphics.m_280509_(f_97735_ + PANE_X + 1, f_97736_ + PANE_Y + PANE_HEADER_HEIGHT,
                f_97735_ + PANE_X + PANE_WIDTH - 1, f_97736_ + PANE_Y + PANE_HEADER_HEIGHT + 1, BORDER);

        for (GroupPanel group : GROUPS) {
            drawPanel(graphics, f_97735_ + group.x, f_97736_ + group.y, group.width, GROUP_HEIGHT, BORDER);
        }
        drawPanel(graphics, f_97735_ + INVENTORY_PANEL_X, f_97736_ + INVENTORY_PANEL_Y, INVENTORY_PANEL_WIDTH,
                INVENTORY_PANEL_HEIGHT, BORDER);

        for (int index = 0; index < AugmentGearMenu.GEAR_SLOT_COUNT; index++) {
            drawSlotFrame(graphics, index);
        }
        // Three rows of nine slots on an 18-pixel pitch; the loop after it adds one more row of
        // nine at HOTBAR_Y.
        for (int row = 0; row < 3; row++) {
            for (int column = 0; column < 9; column++) {
                drawPlainSlot(graphics, f_97735_ + AugmentGearMenu.PLAYER_INV_X + column * 18, f_97736_ + AugmentGearMenu.PLAYER_INV_Y + row * 18);
            }
        }
        for (int column = 0; column < 9; column++) {
            drawPlainSlot(graphics, f_97735_ + AugmentGearMenu.PLAYER_INV_X + column * 18, f_97736_ + AugmentGearMenu.HOTBAR_Y);
        }
    }

    @Override
    protected void m_280003_(GuiGraphics graphics, int mouseX, int mouseY) {
        // Unlike the background method, these coordinates carry no f_97735_/f_97736_ offset, so
        // the same PANE_ and group constants place the text relative to the screen origin.
        graphics.m_280614_(f_96547_, f_96539_, f_97728_, f_97729_, SECTION_LABEL, false);
        graphics.m_280614_(f_96547_, f_169604_, f_97730_, f_97731_, MUTED, false);
        graphics.m_280614_(f_96547_, Component.m_237115_("screen.fok_augment_protocol.info.title"),
                PANE_X + PANE_PADDING, PANE_Y + 3, SECTION_LABEL, false);

        for (GroupPanel group : GROUPS) {
            Component caption = Component.m_237115_("screen.fok_augment_protocol.section." + group.key);
            // Centres each caption in its box. For example, a 30-pixel caption in the 58-wide box
            // at x 8 starts at 8+(58-30)/2=22.
            int captionX = group.x + (group.width - f_96547_.m_92852_(caption)) / 2;
            graphics.m_280614_(f_96547_, caption, captionX, group.y + GROUP_CAPTION_Y, SECTION_LABEL, false);
        }
    }

    /**
     * Draws an 18-pixel frame starting one pixel up and left of the slot position, so it surrounds
     * a 16-pixel item. The border colour follows the slot state, and locked slots get a darker
     * fill.
     */
    private void drawSlotFrame(GuiGraphics graphics, int index) {
        int x = f_97735_ + AugmentGearMenu.GEAR_SLOT_X[index] - 1;
        int y = f_97736_ + AugmentGearMenu.GEAR_SLOT_Y[index] - 1;

        AugmentSlotState state = GearSlotRules.stateFor(f_96541_.f_91074_, f_97732_.container(), index);
        int borderColor = switch (state) {
            case OPEN -> BORDER;
            case FILLED -> GREEN;
            case LOCKED -> 0xFF555555;
            case DISABLED -> RED;
        };
        int fill = state == AugmentSlotState.LOCKED ? 0xFF8A949A : 0xFF9DA9B0;
        graphics.m_280509_(x, y, x + 18, y + 18, fill);
        drawBorder(graphics, x, y, 18, 18, borderColor);
    }

    private void drawPlainSlot(GuiGraphics graphics, int slotX, int slotY) {
        graphics.m_280509_(slotX - 1, slotY - 1, slotX + 17, slotY + 17, 0xFF9DA9B0);
        drawBorder(graphics, slotX - 1, slotY - 1, 18, 18, 0xFF2A3740);
    }

    private void renderSlotOverlays(GuiGraphics graphics) {
        // Lifts the overlays to z 300 so they layer over what was drawn earlier. The matching pop
        // at the end of the method keeps the translation from leaking into later draws.
        graphics.m_280168_().m_85836_();
        graphics.m_280168_().m_252880_(0.0F, 0.0F, 300.0F);
        for (int index = 0; index < AugmentGearMenu.GEAR_SLOT_COUNT; index++) {
            int x = f_97735_ + AugmentGearMenu.GEAR_SLOT_X[index];
            int y = f_97736_ + AugmentGearMenu.GEAR_SLOT_Y[index];
            AugmentSlotState state = GearSlotRules.stateFor(f_96541_.f_91074_, f_97732_.container(), index);
            if (state == AugmentSlotState.LOCKED) {
                drawPadlock(graphics, x + 5, y + 4);
            } else if (state == AugmentSlotState.DISABLED) {
                graphics.m_280509_(x, y, x + 16, y + 16, 0x88AA1111);
            }
            if (AugmentSlotContainer.isAugmentSlot(index)) {
                AugmentSlotKind kind = AugmentSlotContainer.kindFor(index);
                int kindIndex = AugmentSlotContainer.kindIndexFor(index);
                int remainingTicks = ClientAugmentationState.slotLockRemainingTicks(kind, kindIndex);
                // A positive countdown gets a brown tint and a centred seconds number. For
                // example, 21 ticks gives (21+19)/20=2, and 1 tick gives 1.
                if (remainingTicks > 0) {
                    graphics.m_280509_(x, y, x + 16, y + 16, 0x88663300);
                    // Remaining lock time in whole seconds, rounded up
                    String text = String.valueOf(Math.max(1, (remainingTicks + 19) / 20));
                    graphics.m_280056_(f_96547_, text, x + 9 - f_96547_.m_92895_(text) / 2, y + 4, 0xFFFFFFFF, true);
                }
            }
        }
        graphics.m_280168_().m_85849_();
    }

    /**
     * A 4-pixel shackle bar, two 4-pixel posts and an 8-by-5 body below them, placed near the
     * slot's centre.
     */
    private void drawPadlock(GuiGraphics graphics, int x, int y) {
        int color = 0xFF3E484E;
        graphics.m_280509_(x + 1, y, x + 5, y + 1, color);
        graphics.m_280509_(x, y, x + 1, y + 4, color);
        graphics.m_280509_(x + 5, y, x + 6, y + 4, color);
        graphics.m_280509_(x - 1, y + 4, x + 7, y + 9, 0xFF525C62);
    }

    /**
     * Changes the selection only when the hovered slot is a gear slot holding an AugmentItem.
     * Hovering inventory slots or an empty gear slot keeps the previous choice. Switching to a
     * different slot resets scrolling to the top.
     */
    private void updateSelection() {
        if (f_97734_ != null && f_97734_.f_40219_ < AugmentGearMenu.GEAR_SLOT_COUNT && f_97734_.m_7993_().m_41720_() instanceof AugmentItem) {
            if (selectedIndex != f_97734_.f_40219_) {
                scrollOffset = 0;
            }
            selectedIndex = f_97734_.f_40219_;
        }
    }

    @Override
    public boolean m_6050_(double mouseX, double mouseY, double scrollDelta) {
        if (isMouseOverPane(mouseX, mouseY)) {
            scrollOffset = Mth.m_14045_(scrollOffset - ((int) Math.signum(scrollDelta) * SCROLL_STEP), 0, maxScrollOffset);
            return true;
        }
        return super.m_6050_(mouseX, mouseY, scrollDelta);
    }

    @Override
    public boolean m_6375_(double mouseX, double mouseY, int button) {
        // A left click in the gutter while there is something to scroll starts a drag and jumps
        // straight to the mouse position.
        if (button == 0 && maxScrollOffset > 0 && isMouseOverScrollbar(mouseX, mouseY)) {
            draggingScrollbar = true;
            scrollToMouse(mouseY);
            return true;
        }
        return super.m_6375_(mouseX, mouseY, button);
    }

    @Override
    public boolean m_7979_(double mouseX, double mouseY, int button, double dragX, double dragY) {
        // The drag keeps following the mouse even after it leaves the gutter, until the left
        // button is released.
        if (draggingScrollbar) {
            scrollToMouse(mouseY);
            return true;
        }
        return super.m_7979_(mouseX, mouseY, button, dragX, dragY);
    }

    @Override
    public boolean m_6348_(double mouseX, double mouseY, int button) {
        if (button == 0 && draggingScrollbar) {
            draggingScrollbar = false;
            return true;
        }
        return super.m_6348_(mouseX, mouseY, button);
    }

    private boolean isMouseOverPane(double mouseX, double mouseY) {
        return mouseX >= f_97735_ + PANE_X && mouseX < f_97735_ + PANE_X + PANE_WIDTH
                && mouseY >= f_97736_ + PANE_Y && mouseY < f_97736_ + PANE_Y + PANE_HEIGHT;
    }

    private boolean isMouseOverScrollbar(double mouseX, double mouseY) {
        int paneRight = f_97735_ + PANE_X + PANE_WIDTH;
        return mouseX >= paneRight - SCROLLBAR_GUTTER && mouseX < paneRight
                && mouseY >= viewTop() && mouseY < viewBottom();
    }

    /**
     * Places the thumb's centre under the mouse. Example: a view of 180 with max 60 gives content
     * 240, a thumb of 180*180/240=135 and travel 45. A mouse at viewTop+90 gives a fraction of
     * (90-67.5)/45=0.5, so the offset is 30.
     */
    private void scrollToMouse(double mouseY) {
        int viewHeight = viewBottom() - viewTop();
        int thumbHeight = thumbHeight(viewHeight);
        int travel = viewHeight - thumbHeight;
        // When the thumb fills the whole view there is no travel, and returning here avoids
        // dividing by zero.
        if (travel <= 0) {
            return;
        }
        double fraction = (mouseY - viewTop() - thumbHeight / 2.0) / travel;
        scrollOffset = Mth.m_14045_((int) Math.round(fraction * maxScrollOffset), 0, maxScrollOffset);
    }

    /**
     * Thumb height is proportional to view/content and clamped between 12 and the view height.
     * contentHeight is never below viewHeight, since maxScrollOffset is never negative.
     */
    private int thumbHeight(int viewHeight) {
        int contentHeight = viewHeight + maxScrollOffset;
        return Mth.m_14045_(viewHeight * viewHeight / contentHeight, MIN_THUMB_HEIGHT, viewHeight);
    }

    private int viewTop() {
        return f_97736_ + PANE_Y + PANE_HEADER_HEIGHT + 5;
    }

    private int viewBottom() {
        return configureButton.f_93624_
                ? configureButton.m_252907_() - 4
                : f_97736_ + PANE_Y + PANE_HEIGHT - 5;
    }

    /**
     * Content is drawn from contentY, shifted up by scrollOffset, between the two calls around it.
     * The returned bottom gives the total content height. For example, 250 pixels of content in a
     * 180-pixel view gives a max of 70.
     */
    private void renderInfoPane(GuiGraphics graphics) {
        int paneLeft = f_97735_ + PANE_X;
        int viewTop = viewTop();
        int viewBottom = viewBottom();
        int contentY = viewTop - scrollOffset;
        graphics.m_280588_(paneLeft + 1, viewTop, paneLeft + PANE_WIDTH - 1, viewBottom);
        int bottom = renderInfoPaneContent(graphics, paneLeft + PANE_PADDING, contentY, WRAP_WIDTH);
        graphics.m_280618_();

        int viewHeight = viewBottom - viewTop;
        maxScrollOffset = Math.max(0, bottom - contentY - viewHeight);
        // Clamped again because the content can shrink from one frame to the next, for example
        // after the selection changes.
        scrollOffset = Mth.m_14045_(scrollOffset, 0, maxScrollOffset);
        renderScrollbar(graphics, viewTop, viewHeight);
    }

    private void renderScrollbar(GuiGraphics graphics, int viewTop, int viewHeight) {
        // With nothing to scroll, any drag in progress is cancelled so a later release or drag
        // isn't swallowed.
        if (maxScrollOffset <= 0) {
            draggingScrollbar = false;
            return;
        }
        int barLeft = f_97735_ + PANE_X + PANE_WIDTH - SCROLLBAR_WIDTH - 3;
        int thumbHeight = thumbHeight(viewHeight);
        // Thumb position is linear in the offset. With a travel of 45, an offset of 30 and a max
        // of 60, the thumb sits 22 pixels below viewTop.
        int thumbTop = viewTop + (viewHeight - thumbHeight) * scrollOffset / maxScrollOffset;
        graphics.m_280509_(barLeft, viewTop, barLeft + SCROLLBAR_WIDTH, viewTop + viewHeight, SCROLL_TRACK);
        graphics.m_280509_(barLeft, thumbTop, barLeft + SCROLLBAR_WIDTH, thumbTop + thumbHeight,
                draggingScrollbar ? SECTION_LABEL : BORDER);
    }

    /**
     * Renders the selected augment's details, or the state legend when nothing is selected, starting at y;
     * returns the y below the content.
     */
    private int renderInfoPaneContent(GuiGraphics graphics, int x, int y, int wrapWidth) {
        ItemStack selectedStack = selectedIndex >= 0 ? f_97732_.container().getStackInSlot(selectedIndex) : ItemStack.f_41583_;
        if (selectedStack.m_41720_() instanceof AugmentItem augmentItem) {
            y = drawWrapped(graphics, selectedStack.m_41786_(), x, y, wrapWidth, SECTION_LABEL);
            y = drawWrapped(graphics,
                    Component.m_237110_("screen.fok_augment_protocol.info.tier", tierLabel(augmentItem.powerTier())),
                    x, y, wrapWidth, TEXT);
            AugmentSlotState selectedState = GearSlotRules.stateFor(
                    f_96541_.f_91074_, f_97732_.container(), selectedIndex);
            y = drawWrapped(graphics,
                    Component.m_237115_("screen.fok_augment_protocol.state."
                            + selectedState.name().toLowerCase()),
                    x, y, wrapWidth, stateColor(selectedState));
            y += 2;
            // The description key is built from the augment id's namespace and path.
            String descriptionKey = "augment." + augmentItem.augmentId().m_135827_() + "."
                    + augmentItem.augmentId().m_135815_() + ".description";
            y = drawWrapped(graphics, Component.m_237115_(descriptionKey), x, y, wrapWidth, MUTED);
            y += 3;
            // Only the data slot adds an orange note under the description.
            if (selectedIndex == AugmentSlotContainer.DATA_SLOT) {
                y = drawWrapped(graphics, Component.m_237115_("screen.fok_augment_protocol.info.data_slot"),
                        x, y, wrapWidth, ORANGE);
                y += 3;
            }

            List<String> statLines = AugmentStatLines.linesFor(augmentItem.augmentId(), augmentItem.powerTier());
            if (!statLines.isEmpty()) {
                graphics.m_280614_(f_96547_, Component.m_237115_("screen.fok_augment_protocol.info.stats"),
                        x, y, SECTION_LABEL, false);
                y += LINE_HEIGHT;
                for (String line : statLines) {
                    // Empty stat strings are skipped so they don't add blank rows.
                    if (line.isEmpty()) {
                        continue;
                    }
                    y = drawBulleted(graphics, "+ ", Component.m_237113_(line), x, y, wrapWidth, GREEN);
                }
                y += 3;
            }

            // Synergies are looked up by the id's path alone, without the namespace.
            List<SynergyDefinition> synergies = SynergyRegistry.findForAugment(augmentItem.augmentId().m_135815_());
            if (!synergies.isEmpty()) {
                graphics.m_280614_(f_96547_, Component.m_237115_("screen.fok_augment_protocol.info.synergies"),
                        x, y, SECTION_LABEL, false);
                y += LINE_HEIGHT;
                List<String> activeIds = ClientAugmentationState.buildActiveSynergyIds();
                for (SynergyDefinition synergy : synergies) {
                    // Active synergies get a gold "* " bullet and their description indented by
                    // the bullet's width; inactive ones show only the name, muted.
                    boolean active = activeIds.contains(synergy.id());
                    String bullet = active ? "* " : "- ";
                    y = drawBulleted(graphics, bullet, Component.m_237115_(synergy.displayNameKey()),
                            x, y, wrapWidth, active ? GOLD : MUTED);
                    if (active) {
                        int indent = f_96547_.m_92895_(bullet);
                        y = drawWrapped(graphics, Component.m_237115_(synergy.descriptionKey()),
                                x + indent, y, wrapWidth - indent, TEXT);
                    }
                }
            }
            return y;
        }
        // Reached when nothing is selected or the selected slot no longer holds an augment.
        // Clearing the index also hides the configure button on the next frame.
        selectedIndex = -1;
        y = drawWrapped(graphics, Component.m_237115_("screen.fok_augment_protocol.info.empty"),
                x, y, wrapWidth, MUTED);
        y += 5;
        y = renderStateLegend(graphics, x, y, wrapWidth);
        return renderActiveSynergySummary(graphics, x, y, wrapWidth);
    }

    /**
     * One 5-pixel colour swatch and label per AugmentSlotState, in enum order, each label indented
     * 9 pixels past the swatch.
     */
    private int renderStateLegend(GuiGraphics graphics, int x, int y, int wrapWidth) {
        int swatchWidth = 5;
        int indent = swatchWidth + 4;
        for (AugmentSlotState state : AugmentSlotState.values()) {
            graphics.m_280509_(x, y + 1, x + swatchWidth, y + swatchWidth + 1, stateColor(state));
            y = drawWrapped(graphics,
                    Component.m_237115_("screen.fok_augment_protocol.state." + state.name().toLowerCase()),
                    x + indent, y, wrapWidth - indent, stateColor(state));
            y += 2;
        }
        return y + 5;
    }

    /**
     * Lists the names of the active synergies; ids the registry doesn't know are skipped rather
     * than shown.
     */
    private int renderActiveSynergySummary(GuiGraphics graphics, int x, int y, int wrapWidth) {
        List<String> activeIds = ClientAugmentationState.buildActiveSynergyIds();
        if (activeIds.isEmpty()) {
            return y;
        }
        graphics.m_280614_(f_96547_, Component.m_237115_("screen.fok_augment_protocol.info.synergies"),
                x, y, SECTION_LABEL, false);
        y += LINE_HEIGHT;
        for (String synergyId : activeIds) {
            Optional<SynergyDefinition> synergy = SynergyRegistry.get(synergyId);
            if (synergy.isEmpty()) {
                continue;
            }
            y = drawBulleted(graphics, "* ", Component.m_237115_(synergy.get().displayNameKey()),
                    x, y, wrapWidth, GOLD);
        }
        return y;
    }

    /**
     * Flattens the component to its plain string, so its own styling is dropped and color applies
     * throughout. Each wrapped line takes 10 pixels, and the method returns the y below the last
     * line.
     */
    private int drawWrapped(GuiGraphics graphics, Component text, int x, int y, int wrapWidth, int color) {
        for (FormattedCharSequence line : f_96547_.m_92923_(FormattedText.m_130775_(text.getString()), wrapWidth)) {
            graphics.m_280649_(f_96547_, line, x, y, color, false);
            y += LINE_HEIGHT;
        }
        return y;
    }

    /**
     * Draws the bullet, then wraps the text in the remaining width. Continuation lines line up
     * under the text rather than under the bullet.
     */
    private int drawBulleted(GuiGraphics graphics, String bullet, Component text, int x, int y,
                             int wrapWidth, int color) {
        int indent = f_96547_.m_92895_(bullet);
        graphics.m_280056_(f_96547_, bullet, x, y, color, false);
        return drawWrapped(graphics, text, x + indent, y, wrapWidth - indent, color);
    }

    /**
     * Legend and state-text colours. Locked uses MUTED here, while slot frames use their own grey.
     */
    private static int stateColor(AugmentSlotState state) {
        return switch (state) {
            case OPEN -> BORDER;
            case FILLED -> GREEN;
            case LOCKED -> MUTED;
            case DISABLED -> RED;
        };
    }

    /**
     * Tiers other than 2 and 3, including 0 and 4, are shown as "I".
     */
    private static String tierLabel(int tier) {
        return switch (tier) {
            case 2 -> "II";
            case 3 -> "III";
            default -> "I";
        };
    }

    private static void drawPanel(GuiGraphics graphics, int x, int y, int width, int height, int border) {
        graphics.m_280509_(x, y, x + width, y + height, PANEL_FILL);
        drawBorder(graphics, x, y, width, height, border);
    }

    /**
     * Draws four 1-pixel edges inside the given rectangle, so the border never extends past width
     * by height.
     */
    private static void drawBorder(GuiGraphics graphics, int x, int y, int width, int height, int color) {
        graphics.m_280509_(x, y, x + width, y + 1, color);
        graphics.m_280509_(x, y + height - 1, x + width, y + height, color);
        graphics.m_280509_(x, y, x + 1, y + height, color);
        graphics.m_280509_(x + width - 1, y, x + width, y + height, color);
    }

    private record GroupPanel(String key, int x, int y, int width) {
    }
}
