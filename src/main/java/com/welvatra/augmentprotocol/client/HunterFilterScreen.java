/*
 * Lets the player pick which mob types the Hunter augment tracks, capped at a slot count derived
 * from the equipped Hunter tier. Each mob type id listed for the current level that creates a Mob
 * becomes a labelled toggle row. A search box narrows the rows, eight rows show at a time, and
 * arrow buttons shift that window one row. Each toggle, search, scroll or clear changes the shared
 * selection, query or offset fields and then re-runs init, which rebuilds every widget from that
 * state. Only Done sends the selection on; Cancel closes without sending it.
 */
package com.welvatra.augmentprotocol.client;

import com.welvatra.augmentprotocol.augment.HunterMobRegistry;
import com.welvatra.augmentprotocol.augment.PassiveAugmentHelper;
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
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.Mob;

/**
 * Mob filter GUI for Hunter Tracker. The number of selections scales with the equipped tier.
 */
public class HunterFilterScreen extends Screen {

    /**
     * ARGB colours for the panel background, its outline, the status line below the limit, and the
     * title text.
     */
    private static final int PANEL_FILL = 0xF0D8E0E5;
    private static final int BORDER = 0xFF1A2E3A;
    private static final int MUTED = 0xFF4E5C66;
    private static final int SELECTED = 0xFF0B4F6C;
    /**
     * Registry id strings of the chosen mob types, seeded from client state in the constructor;
     * toggleEntry never grows it past maxSelections, though the seeded set may already be larger.
     */
    private final Set<String> selectedIds = new HashSet<>();
    /**
     * Both lists start empty so handlers and render work before init fills them; filteredEntries
     * is always allEntries or a subset of it, in the same order.
     */
    private List<MobEntry> allEntries = List.of();
    private List<MobEntry> filteredEntries = List.of();
    private EditBox searchBox;
    private String searchQuery = "";
    /**
     * Index of the first visible filtered row; each new search resets it to 0.
     */
    private int scrollOffset;
    /**
     * Initial value only; init replaces it with the tier-based slot count before any toggle can
     * use it.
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

    /**
     * Total panel height: 48 + 8 * 22 + 14 + 20 + 6 + 20 + 8 = 292 pixels, shared by init and
     * render so the widgets and the drawn background line up.
     */
    private static int panelHeight() {
        return LIST_TOP_OFFSET + VISIBLE_ROWS * ROW_HEIGHT + STATUS_ABOVE_BUTTONS
                + BUTTON_HEIGHT + BUTTON_ROW_GAP + BUTTON_HEIGHT + PANEL_BOTTOM_PADDING;
    }

    /**
     * Copies the stored filter so edits stay local until Done sends them.
     */
    public HunterFilterScreen() {
        super(Component.m_237115_("screen.fok_augment_protocol.hunter_filter.title"));
        selectedIds.addAll(ClientAugmentationState.hunterMobFilter());
    }

    @Override
    protected void m_7856_() {
        // Every call adds all widgets again, so the widgets from the previous build are dropped
        // first.
        this.m_169413_();
        // Without a client and level there is nothing to list, so the screen stays without
        // widgets.
        if (this.f_96541_ == null || this.f_96541_.f_91073_ == null) {
            return;
        }

        // The slot count is read again on every rebuild, so a tier change takes effect at the next
        // interaction.
        maxSelections = PassiveAugmentTierScaling.hunterTrackSlots(
                ClientAugmentationState.getEquippedPowerTier(PassiveAugmentHelper.HUNTER));
        allEntries = buildMobEntries();
        // Filtering again keeps the rows consistent with searchQuery after allEntries is rebuilt.
        filteredEntries = computeFiltered(searchQuery);

        int panelHeight = panelHeight();
        int pw = PANEL_WIDTH;
        // Centres the panel; for example, a 480-wide screen gives panelX = (480 - 260) / 2 = 110.
        int panelX = (this.f_96543_ - pw) / 2;
        int panelY = (this.f_96544_ - panelHeight) / 2;
        int listY = panelY + LIST_TOP_OFFSET;
        int listHeight = VISIBLE_ROWS * ROW_HEIGHT;
        int listBottom = listY + listHeight;
        // Buttons start 14 pixels below the list, leaving the gap where render draws the status
        // line at listBottom + 6.
        int actionRowY = listBottom + STATUS_ABOVE_BUTTONS;
        int cancelRowY = actionRowY + BUTTON_HEIGHT + BUTTON_ROW_GAP;
        int actionButtonW = 78;
        int cancelButtonW = 96;

        // A new search box is made on every rebuild and refilled from searchQuery, so typed text
        // survives the rebuild.
        this.searchBox = new EditBox(this.f_96547_, panelX + 8, panelY + 24, pw - 16, 18,
                Component.m_237115_("screen.fok_augment_protocol.hunter_filter.search"));
        this.searchBox.m_94199_(64);
        this.searchBox.m_94144_(this.searchQuery);
        // The responder is attached only after the text is restored, so restoring it does not call
        // applySearch and loop back into init.
        this.searchBox.m_94151_(this::applySearch);
        this.m_142416_(this.searchBox);

        rebuildRowButtons(panelX, panelY, pw);

        this.m_142416_(Button.m_253074_(Component.m_237115_("screen.fok_augment_protocol.hunter_filter.clear_all"), btn -> clearAll())
                .m_252987_(panelX + 8, actionRowY, actionButtonW, BUTTON_HEIGHT).m_253136_());
        this.m_142416_(Button.m_253074_(Component.m_237115_("gui.done"), btn -> saveAndClose())
                .m_252987_(panelX + pw - actionButtonW - 8, actionRowY, actionButtonW, BUTTON_HEIGHT).m_253136_());
        // Cancel closes without calling sendFilterUpdate, dropping any changes made on this
        // screen.
        this.m_142416_(Button.m_253074_(Component.m_237115_("gui.cancel"), btn -> this.m_7379_())
                .m_252987_(panelX + (pw - cancelButtonW) / 2, cancelRowY, cancelButtonW, BUTTON_HEIGHT).m_253136_());
    }

    /**
     * Adds one toggle button per visible filtered row, plus an up or down arrow only when rows
     * exist above or below the window.
     */
    private void rebuildRowButtons(int panelX, int panelY, int pw) {
        int rowX = panelX + 8;
        int rowY = panelY + LIST_TOP_OFFSET;
        // Rows span panelX + 8 to panelX + 236, leaving room for the 16-pixel arrows at panelX +
        // 236 to panelX + 252.
        int rowW = pw - 32;
        // Clamps the window at the end of the list: with 10 matches and offset 5, rows 5 to 9 are
        // shown.
        int end = Math.min(filteredEntries.size(), scrollOffset + VISIBLE_ROWS);
        for (int i = scrollOffset; i < end; i++) {
            MobEntry entry = filteredEntries.get(i);
            boolean selected = selectedIds.contains(entry.id().toString());
            String prefix = selected ? "[x] " : "[ ] ";
            String label = prefix + entry.label();
            // The click handler looks the entry up by this index when pressed, reading
            // filteredEntries as it is at that moment.
            final int capturedIndex = i;
            this.m_142416_(Button.m_253074_(Component.m_237113_(label), btn -> toggleEntry(filteredEntries.get(capturedIndex).id()))
                    .m_252987_(rowX, rowY, rowW, BUTTON_HEIGHT).m_253136_());
            rowY += ROW_HEIGHT;
        }

        if (scrollOffset > 0) {
            this.m_142416_(Button.m_253074_(Component.m_237113_("^"), btn -> scroll(-1))
                    .m_252987_(panelX + pw - 24, panelY + LIST_TOP_OFFSET, 16, 16).m_253136_());
        }
        // The down arrow appears only while rows remain past the window; 20 matches at offset 12
        // shows rows 12 to 19 and no arrow.
        if (scrollOffset + VISIBLE_ROWS < filteredEntries.size()) {
            this.m_142416_(Button.m_253074_(Component.m_237113_("v"), btn -> scroll(1))
                    .m_252987_(panelX + pw - 24, panelY + LIST_TOP_OFFSET + VISIBLE_ROWS * ROW_HEIGHT - 16, 16, 16).m_253136_());
        }
    }

    private void scroll(int delta) {
        // Keeps the offset between 0 and the last index; with no matches, min gives -1 and max
        // lifts it back to 0.
        scrollOffset = Math.max(0, Math.min(filteredEntries.size() - 1, scrollOffset + delta));
        this.m_7856_();
    }

    private void toggleEntry(ResourceLocation id) {
        String key = id.toString();
        // Removing is always allowed, but adding is silently ignored once the set holds
        // maxSelections or more.
        if (selectedIds.contains(key)) {
            selectedIds.remove(key);
        } else if (selectedIds.size() < maxSelections) {
            selectedIds.add(key);
        }
        this.m_7856_();
    }

    private void clearAll() {
        selectedIds.clear();
        this.m_7856_();
    }

    private void applySearch(String query) {
        searchQuery = query;
        filteredEntries = computeFiltered(query);
        // Restarts at the top because the old offset may lie past the end of a shorter match list.
        scrollOffset = 0;
        this.m_7856_();
    }

    private List<MobEntry> computeFiltered(String query) {
        // Label matching ignores case; the id string is searched with the lowercased query as it
        // is.
        String q = query.toLowerCase(Locale.ROOT).trim();
        if (q.isEmpty()) {
            // An empty or blank query gives a mutable copy of every entry.
            return new ArrayList<>(allEntries);
        }
        return allEntries.stream()
                .filter(e -> e.label().toLowerCase(Locale.ROOT).contains(q) || e.id().toString().contains(q))
                .toList();
    }

    private void saveAndClose() {
        // Sends the selection first, then closes by clearing the current screen.
        HunterFilterClientHandler.sendFilterUpdate(selectedIds);
        if (this.f_96541_ != null) {
            this.f_96541_.m_91152_(null);
        }
    }

    @Override
    public void m_88315_(GuiGraphics gfx, int mouseX, int mouseY, float partialTick) {
        // Draws the backdrop, then the panel, title and status; super draws the widgets last so
        // they sit on top.
        this.m_280273_(gfx);
        int panelHeight = panelHeight();
        int panelW = PANEL_WIDTH;
        int panelX = (this.f_96543_ - panelW) / 2;
        int panelY = (this.f_96544_ - panelHeight) / 2;
        int listBottom = panelY + LIST_TOP_OFFSET + VISIBLE_ROWS * ROW_HEIGHT;
        int statusY = listBottom + 6;

        gfx.m_280509_(panelX, panelY, panelX + panelW, panelY + panelHeight, PANEL_FILL);
        gfx.m_280637_(panelX, panelY, panelW, panelHeight, BORDER);

        gfx.m_280614_(this.f_96547_, this.f_96539_, panelX + 8, panelY + 8, SELECTED, false);

        // At or above the limit the status switches to the limit message in red, e.g. 3 of 3
        // selected.
        boolean atLimit = selectedIds.size() >= maxSelections;
        Component slotCount = atLimit
                ? Component.m_237110_("screen.fok_augment_protocol.hunter_filter.limit",
                selectedIds.size(), maxSelections)
                : Component.m_237110_("screen.fok_augment_protocol.hunter_filter.selected_tier",
                selectedIds.size(), maxSelections);
        gfx.m_280614_(this.f_96547_, slotCount, panelX + 8, statusY, atLimit ? 0xFFC0282D : MUTED, false);

        super.m_88315_(gfx, mouseX, mouseY, partialTick);
    }

    /**
     * Resolves each id from the level's mob list. It skips ids with no entity type and types whose
     * created instance is not a Mob, and labels the rest with the type's display name.
     */
    private List<MobEntry> buildMobEntries() {
        if (this.f_96541_ == null || this.f_96541_.f_91073_ == null) {
            return List.of();
        }
        List<MobEntry> entries = new ArrayList<>();
        for (ResourceLocation id : HunterMobRegistry.allMobTypeIds(this.f_96541_.f_91073_)) {
            EntityType<?> type = BuiltInRegistries.f_256780_.m_7745_(id);
            if (type == null) {
                continue;
            }
            // The instance is created only to test its class; a null result fails the instanceof
            // check and is skipped as well.
            Entity probe = type.m_20615_(this.f_96541_.f_91073_);
            if (!(probe instanceof Mob mob)) {
                continue;
            }
            String label = mob.m_6095_().m_20676_().getString();
            entries.add(new MobEntry(id, label));
        }
        return entries;
    }

    private record MobEntry(ResourceLocation id, String label) {}
}
