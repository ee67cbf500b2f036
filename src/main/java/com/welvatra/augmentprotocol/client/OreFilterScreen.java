/*
 * Edits the ore scanner's filter, a set of block id strings capped by the equipped scanner tier.
 * The screen seeds the set from ClientAugmentationState, then lists every scannable ore as a
 * toggle button, narrowed by a search box and shown eight rows at a time. Every change (toggle,
 * scroll, search, clear) updates the fields and then re-runs m_7856_, which rebuilds all widgets
 * from those fields. Done sends the set through OreFilterClientHandler and closes the screen,
 * while Cancel closes it without sending.
 */
package com.welvatra.augmentprotocol.client;

import com.welvatra.augmentprotocol.augment.OreScannerAugment;
import com.welvatra.augmentprotocol.augment.PassiveAugmentTierScaling;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Set;

import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.Button;
import net.minecraft.client.gui.components.EditBox;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.level.block.Block;

public class OreFilterScreen extends Screen {

    private static final int PANEL_FILL = 0xF0D8E0E5;
    private static final int BORDER = 0xFF1A2E3A;
    private static final int MUTED = 0xFF4E5C66;
    private static final int SELECTED = 0xFF0B4F6C;

    /**
     * Holds ResourceLocation ids in their toString form, so membership checks must convert an
     * entry's id the same way.
     */
    private final Set<String> selectedIds = new HashSet<>();

    private List<OreEntry> allEntries = List.of();
    private List<OreEntry> filteredEntries = List.of();

    private EditBox searchBox;
    private String searchQuery = "";
    /**
     * Index of the first visible row within filteredEntries.
     */
    private int scrollOffset;

    /**
     * Replaced by the tier-based slot count on each rebuild, so 3 only holds until the first one.
     */
    private int maxSelections = 3;

    private static final int ROW_HEIGHT = 22;
    private static final int VISIBLE_ROWS = 8;
    private static final int PANEL_WIDTH = 260;
    private static final int LIST_TOP_OFFSET = 48;
    private static final int BUTTON_HEIGHT = 20;
    private static final int BUTTON_ROW_GAP = 6;
    private static final int STATUS_ABOVE_BUTTONS = 14;
    private static final int PANEL_BOTTOM_PADDING = 8;

    public OreFilterScreen() {
        super(Component.m_237115_("screen.fok_augment_protocol.ore_filter.title"));
        selectedIds.addAll(ClientAugmentationState.oreScannerFilter());
    }

    /**
     * Height is 48 + 8 × 22 + (14 + 20 + 6 + 20 + 8) = 48 + 176 + 68 = 292.
     */
    private static int panelHeight() {
        int listHeight = VISIBLE_ROWS * ROW_HEIGHT;
        int statusArea = STATUS_ABOVE_BUTTONS + BUTTON_HEIGHT + BUTTON_ROW_GAP + BUTTON_HEIGHT + PANEL_BOTTOM_PADDING;
        return LIST_TOP_OFFSET + listHeight + statusArea;
    }

    @Override
    protected void m_7856_() {
        this.m_169413_();
        // With no client or no level, the method stops before adding any widgets, and the screen
        // shows none.
        if (this.f_96541_ == null || this.f_96541_.f_91073_ == null) {
            return;
        }
        this.maxSelections = PassiveAugmentTierScaling.oreScannerFilterSlots(
                ClientAugmentationState.getEquippedPowerTier(OreScannerAugment.ID));
        this.allEntries = this.buildOreEntries();
        // Re-filters using the stored query, so rebuilding after a toggle or scroll keeps the
        // current search.
        this.filteredEntries = this.computeFiltered(this.searchQuery);
        int panelHeight = panelHeight();
        int left = (this.f_96543_ - PANEL_WIDTH) / 2;
        int top = (this.f_96544_ - panelHeight) / 2;
        int listHeight = VISIBLE_ROWS * ROW_HEIGHT;
        // With the panel top at T, statusY is T + 48 + 176 + 14 = T + 238. doneRow is T + 264, and
        // the Cancel button ends at T + 284, leaving the 8-pixel bottom padding of the 292-pixel
        // panel.
        int statusY = top + LIST_TOP_OFFSET + listHeight + STATUS_ABOVE_BUTTONS;
        int doneRow = statusY + BUTTON_HEIGHT + BUTTON_ROW_GAP;
        this.searchBox = new EditBox(
                this.f_96547_,
                left + 8,
                top + 24,
                PANEL_WIDTH - 16,
                18,
                Component.m_237115_("screen.fok_augment_protocol.ore_filter.search"));
        this.searchBox.m_94199_(64);
        // The text is restored before the responder is attached, so restoring it does not call
        // applySearch, which would re-run this method.
        this.searchBox.m_94144_(this.searchQuery);
        this.searchBox.m_94151_(this::applySearch);
        this.m_142416_(this.searchBox);
        this.rebuildRowButtons(left, top, PANEL_WIDTH);
        this.m_142416_(Button.m_253074_(
                        Component.m_237115_("screen.fok_augment_protocol.ore_filter.clear_all"),
                        button -> this.clearAll())
                .m_252987_(left + 8, statusY, 78, 20)
                .m_253136_());
        this.m_142416_(Button.m_253074_(
                        Component.m_237115_("gui.done"),
                        button -> this.saveAndClose())
                .m_252987_(left + PANEL_WIDTH - 8 - 78, statusY, 78, 20)
                .m_253136_());
        this.m_142416_(Button.m_253074_(
                        Component.m_237115_("gui.cancel"),
                        button -> this.m_7379_())
                .m_252987_(left + (PANEL_WIDTH - 96) / 2, doneRow, 96, 20)
                .m_253136_());
    }

    /**
     * Adds one button per row from scrollOffset up to eight rows on. For example, 20 entries at
     * offset 15 give rows 15 to 19. Each click handler looks up filteredEntries by its captured
     * index when clicked. The ^ arrow appears only when rows are hidden above, and the v arrow
     * only when rows are hidden below.
     */
    private void rebuildRowButtons(int left, int top, int panelWidth) {
        int listTop = top + LIST_TOP_OFFSET;
        int y = listTop;
        int last = Math.min(this.filteredEntries.size(), this.scrollOffset + VISIBLE_ROWS);
        for (int i = this.scrollOffset; i < last; ++i) {
            OreEntry entry = this.filteredEntries.get(i);
            boolean selected = this.selectedIds.contains(entry.id().toString());
            int index = i;
            this.m_142416_(Button.m_253074_(
                            Component.m_237113_((selected ? "[x] " : "[ ] ") + entry.label()),
                            button -> this.toggleEntry(this.filteredEntries.get(index).id()))
                    .m_252987_(left + 8, y, panelWidth - 32, 20)
                    .m_253136_());
            y += ROW_HEIGHT;
        }
        if (this.scrollOffset > 0) {
            this.m_142416_(Button.m_253074_(
                            Component.m_237113_("^"),
                            b -> this.scroll(-1))
                    .m_252987_(left + panelWidth - 24, listTop, 16, 16)
                    .m_253136_());
        }
        if (this.scrollOffset + VISIBLE_ROWS < this.filteredEntries.size()) {
            this.m_142416_(Button.m_253074_(
                            Component.m_237113_("v"),
                            b -> this.scroll(1))
                    .m_252987_(left + panelWidth - 24, listTop + VISIBLE_ROWS * ROW_HEIGHT - 16, 16, 16)
                    .m_253136_());
        }
    }

    private void scroll(int delta) {
        // The upper bound is size − 1, not size − 8. The v arrow disappears once offset + 8
        // reaches the size, so the arrows never scroll past that point.
        int max = Math.max(0, this.filteredEntries.size() - 1);
        this.scrollOffset = Math.max(0, Math.min(max, this.scrollOffset + delta));
        this.m_7856_();
    }

    /**
     * Removal always succeeds. Adding works only below maxSelections, so at the cap a click on an
     * unselected row changes nothing but still rebuilds.
     */
    private void toggleEntry(ResourceLocation id) {
        String key = id.toString();
        if (this.selectedIds.contains(key)) {
            this.selectedIds.remove(key);
        } else if (this.selectedIds.size() < this.maxSelections) {
            this.selectedIds.add(key);
        }
        this.m_7856_();
    }

    private void clearAll() {
        this.selectedIds.clear();
        this.m_7856_();
    }

    private void applySearch(String query) {
        this.searchQuery = query;
        this.filteredEntries = this.computeFiltered(query);
        // Scroll resets to 0 because the old offset may lie beyond the shorter filtered list.
        this.scrollOffset = 0;
        this.m_7856_();
    }

    /**
     * The query is lowercased and trimmed. Labels are compared case-insensitively, and ids are
     * compared as-is against the lowered query. An empty query returns a fresh copy of all
     * entries.
     */
    private List<OreEntry> computeFiltered(String query) {
        String lower = query.toLowerCase(Locale.ROOT).trim();
        if (lower.isEmpty()) {
            return new ArrayList<>(this.allEntries);
        }
        return this.allEntries.stream()
                .filter(e -> e.label().toLowerCase(Locale.ROOT).contains(lower)
                        || e.id().toString().contains(lower))
                .toList();
    }

    /**
     * The update is sent only here. Cancel and Clear All change nothing on the server until Done
     * is pressed.
     */
    private void saveAndClose() {
        OreFilterClientHandler.sendFilterUpdate(this.selectedIds);
        if (this.f_96541_ != null) {
            this.f_96541_.m_91152_(null);
        }
    }

    @Override
    public void m_88315_(GuiGraphics graphics, int mouseX, int mouseY, float partialTick) {
        this.m_280273_(graphics);
        int panelHeight = panelHeight();
        int left = (this.f_96543_ - PANEL_WIDTH) / 2;
        int top = (this.f_96544_ - panelHeight) / 2;
        int listHeight = VISIBLE_ROWS * ROW_HEIGHT;
        // The count label sits at T + 230, 8 pixels above the buttons at T + 238.
        int labelY = top + LIST_TOP_OFFSET + listHeight + 6;
        graphics.m_280509_(left, top, left + PANEL_WIDTH, top + panelHeight, PANEL_FILL);
        graphics.m_280637_(left, top, PANEL_WIDTH, panelHeight, BORDER);
        graphics.m_280614_(
                this.f_96547_,
                this.f_96539_,
                left + 8,
                top + 8,
                SELECTED,
                false);
        // At or over the cap, the label switches to the limit text and turns red.
        boolean atCap = this.selectedIds.size() >= this.maxSelections;
        Component scanLabel = atCap
                ? Component.m_237110_(
                        "screen.fok_augment_protocol.ore_filter.limit",
                        this.selectedIds.size(),
                        this.maxSelections)
                : Component.m_237110_(
                        "screen.fok_augment_protocol.ore_filter.selected_tier",
                        this.selectedIds.size(),
                        this.maxSelections);
        int labelColor = atCap ? 0xFFC0282D : MUTED;
        graphics.m_280614_(this.f_96547_, scanLabel, left + 8, labelY, labelColor, false);
        super.m_88315_(graphics, mouseX, mouseY, partialTick);
    }

    /**
     * Builds entries in the order allScannableOreIds yields them. Ids that ResourceLocation cannot
     * parse are skipped, and each label is the registered block's name string.
     */
    private List<OreEntry> buildOreEntries() {
        List<OreEntry> entries = new ArrayList<>();
        for (String rawId : OreScannerAugment.allScannableOreIds()) {
            ResourceLocation id = ResourceLocation.m_135820_(rawId);
            if (id == null) {
                continue;
            }
            Block block = BuiltInRegistries.f_256975_.m_7745_(id);
            entries.add(new OreEntry(id, block.m_49954_().getString()));
        }
        return entries;
    }

    private record OreEntry(ResourceLocation id, String label) {
    }
}
