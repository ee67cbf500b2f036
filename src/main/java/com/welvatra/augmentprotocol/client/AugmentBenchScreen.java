/*
 * Draws and drives a three-pane recipe bench: a searchable, scrollable list of recipes grouped by
 * section and family, a pane listing the selected recipe's parts with carried counts, and a
 * scrollable details pane. Recipes are referred to everywhere by their index in the menu's recipe
 * list. buildRows groups those indices into header and family rows, rebuildVisible filters them by
 * the search query, and targets lays out clickable cells from scrollRow downward. Selection state
 * (selected, selectedMissing, detailRecipe, history) changes through select, after which
 * refreshAvailability recomputes craftable flags and missing parts. Loading and clearing are sent
 * to the menu as numbered button presses through sendButton.
 */
package com.welvatra.augmentprotocol.client;

import com.welvatra.augmentprotocol.bench.AugmentBenchMenu;
import com.welvatra.augmentprotocol.bench.AugmentBenchRecipes;
import com.welvatra.augmentprotocol.item.AugmentItem;

import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.Deque;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import net.minecraft.Util;
import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.Button;
import net.minecraft.client.gui.components.EditBox;
import net.minecraft.client.gui.screens.inventory.AbstractContainerScreen;
import net.minecraft.client.renderer.RenderType;
import net.minecraft.client.resources.language.I18n;
import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.FormattedText;
import net.minecraft.network.chat.contents.TranslatableContents;
import net.minecraft.util.FormattedCharSequence;
import net.minecraft.util.Mth;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.inventory.Slot;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.TooltipFlag;
import net.minecraft.world.item.crafting.CraftingRecipe;
import net.minecraft.world.item.crafting.Ingredient;
import org.lwjgl.glfw.GLFW;

public class AugmentBenchScreen extends AbstractContainerScreen<AugmentBenchMenu> {
    /**
     * Layout offsets are relative to f_97735_/f_97736_. The list spans x 12 to 183, so the
     * scrollbar at 185 sits just right of it and still inside the browser panel, which ends at
     * 192.
     */
    private static final int BROWSER_X = 8, BROWSER_Y = 18, BROWSER_WIDTH = 184, BROWSER_HEIGHT = 122;
    private static final int SEARCH_X = 12, SEARCH_Y = 21, SEARCH_WIDTH = 176, SEARCH_HEIGHT = 12;
    private static final int LIST_X = 12, LIST_Y = 37, LIST_WIDTH = 171, LIST_HEIGHT = 99;
    /**
     * These give the three row heights: a section header is 12, a family with buttons is 12 + 14 +
     * 3 = 29, and a single-recipe row is 12 + 3 = 15.
     */
    private static final int SECTION_ROW = 12, NAME_ROW = 12, TIER_ROW = 14, FAMILY_GAP = 3;
    private static final int SMALL_BUTTON_HEIGHT = 12, TIER_GAP = 3;
    private static final int SCROLLBAR_X = 185, SCROLLBAR_WIDTH = 3, SCROLLBAR_HEIGHT = 99;
    private static final int CRAFT_X = 198, CRAFT_Y = 18, CRAFT_WIDTH = 64, CRAFT_HEIGHT = 122;
    private static final int PANE_X = 268, PANE_Y = 18, PANE_WIDTH = 124, PANE_HEIGHT = 122, PANE_HEADER_HEIGHT = 13, PANE_PADDING = 4, LINE_HEIGHT = 10, BUTTON_HEIGHT = 18;
    private static final int INVENTORY_PANEL_X = 8, INVENTORY_PANEL_Y = 144, INVENTORY_PANEL_WIDTH = 188, INVENTORY_PANEL_HEIGHT = 96;
    private static final int STATUS_X = 202, STATUS_Y = 144, STATUS_WIDTH = 190, STATUS_HEIGHT = 96, DETAIL_TOP = 161, DETAIL_LINES = 7;
    /**
     * Colours are ARGB ints; the negative literals are values with the top alpha bit set.
     */
    private static final int BG_FILL = 0xF0C4CDD3, PANEL_FILL = 0xF0D8E0E5, HEADER_FILL = -4996405, BUTTON_HOVER = -3155232, SCROLL_TRACK = -6049350;
    private static final int SLOT_FILL = -6444624, SLOT_BORDER = -14010560, SLOT_HIGHLIGHT = 1627389951;
    private static final int LINK_HOVER = 0x300B4F6C, BORDER = -15061446, SECTION_LABEL = -16035988, TEXT = -15064536, WHITE = -1;
    private static final int MUTED = -11641754, GREEN = -14778578, RED = -4184019, SELECTED = -16035988;
    /**
     * Both ghost tints are translucent (alpha 0x30 and 0x70), so the ghost item stays visible
     * beneath the wash.
     */
    private static final int GHOST_TINT = 0x30FFFFFF, GHOST_MISSING_TINT = 0x70C0282D;

    private EditBox searchBox;
    private Button loadButton;
    private Button clearButton;

    /**
     * rows holds every header and family row in build order; visible is the filtered subset that
     * scrollRow indexes into.
     */
    private final List<Row> rows = new ArrayList<>();
    private final List<Row> visible = new ArrayList<>();
    /**
     * Indexed by recipe index and sized in m_7856_; refreshAvailability writes one entry per
     * recipe, so the recipe list must keep its length after that.
     */
    private boolean[] craftable = new boolean[0];

    /**
     * -1 means nothing is selected; selectedMissing holds the ingredients of that recipe not
     * covered by the available stacks.
     */
    private int selected = -1;
    private List<Ingredient> selectedMissing = List.of();
    /**
     * Stack of earlier selections, pushed when a part link is followed and popped by the back
     * link; any click in the list clears it.
     */
    private final Deque<Integer> history = new ArrayDeque<>();

    /**
     * The details pane can show a different recipe from the one selected while a family overview
     * (detailOverview) is open.
     */
    private int detailRecipe = -1;
    private boolean detailOverview = false;
    private int detailScroll = 0;
    /**
     * Index into visible of the first row drawn; draggingScrollbar is set by a press on the track
     * and cleared on release.
     */
    private int scrollRow = 0;
    private boolean draggingScrollbar = false;

    public AugmentBenchScreen(AugmentBenchMenu menu, Inventory inventory, Component title) {
        super(menu, inventory, title);
        // The background fill and border in m_7286_ cover f_97726_ by f_97727_ (400 by 248);
        // m_280003_ draws its two labels at (f_97728_, f_97729_) and (f_97730_, f_97731_).
        f_97726_ = 400;
        f_97727_ = 248;
        f_97728_ = 8;
        f_97729_ = 6;
        f_97730_ = 21;
        f_97731_ = 148;
        slotColor = SLOT_HIGHLIGHT;
    }

    @Override
    protected void m_7856_() {
        super.m_7856_();

        // When a search box already exists, its query is carried into the new one so a re-run
        // keeps the filter.
        String previousQuery = searchBox == null ? "" : searchBox.m_94155_();
        // Inset 3 px right and 2 px down inside the white box drawn in m_7286_, giving 170 by 10.
        searchBox = new FlatEditBox(f_96547_, f_97735_ + SEARCH_X + 3, f_97736_ + SEARCH_Y + 2, SEARCH_WIDTH - 6, SEARCH_HEIGHT - 2,
                Component.m_237115_("screen.fok_augment_protocol.augment_bench.search"));
        searchBox.m_94182_(false);
        searchBox.m_94199_(32);
        // rebuildVisible is still called explicitly after buildRows below, because rows are filled
        // only there.
        searchBox.m_94151_(text -> rebuildVisible());
        searchBox.m_94144_(previousQuery);
        m_142416_(searchBox);

        // Buttons sit at the bottom of the recipe pane: 18 + 122 - 4 - 18 = 118 below the top.
        int buttonY = f_97736_ + PANE_Y + PANE_HEIGHT - PANE_PADDING - BUTTON_HEIGHT;
        loadButton = Button.m_253074_(
                Component.m_237115_("screen.fok_augment_protocol.augment_bench.load"),
                button -> sendLoad())
                .m_252987_(f_97735_ + PANE_X + PANE_PADDING, buttonY, 74, BUTTON_HEIGHT)
                .m_253136_();
        // The clear button starts 78 px in (74 wide load button plus a 4 px gap) and takes the
        // rest: 124 - 8 - 78 = 38 px.
        clearButton = Button.m_253074_(
                Component.m_237115_("screen.fok_augment_protocol.augment_bench.clear"),
                button -> sendButton(AugmentBenchMenu.BUTTON_CLEAR))
                .m_252987_(f_97735_ + PANE_X + PANE_PADDING + 78, buttonY, PANE_WIDTH - PANE_PADDING * 2 - 78, BUTTON_HEIGHT)
                .m_253136_();
        m_142416_(loadButton);
        m_142416_(clearButton);

        // Sized before refreshAvailability runs, which writes one slot per recipe.
        craftable = new boolean[f_97732_.recipes().size()];
        buildRows();
        rebuildVisible();
        // Must come after both buttons exist, since refreshAvailability sets their f_93623_ flags.
        refreshAvailability();
    }

    @Override
    protected void m_181908_() {
        super.m_181908_();
        refreshAvailability();
    }

    /**
     * A recipe counts as craftable when AugmentBenchRecipes.missing returns an empty list for the
     * current available stacks. The load button is enabled only while something is selected, and
     * the clear button only while the grid's m_7983_ check is false.
     */
    private void refreshAvailability() {
        List<CraftingRecipe> recipes = f_97732_.recipes();
        List<ItemStack> available = f_97732_.availableStacks();
        for (int i = 0; i < recipes.size(); i++) {
            craftable[i] = AugmentBenchRecipes.missing(recipes.get(i), available).isEmpty();
        }
        // Runs after every selection change through select, so the ghost tints and the missing
        // count in the status line follow the new recipe.
        selectedMissing = selected < 0 ? List.of() : AugmentBenchRecipes.missing(recipes.get(selected), available);
        loadButton.f_93623_ = selected >= 0;
        clearButton.f_93623_ = !f_97732_.grid().m_7983_();
    }

    /**
     * For each section in enum order, recipes of that section are grouped by familyKey in
     * first-seen order, each family's members are sorted by tier and then recipe id, and the
     * families are sorted by lower-cased name. Sections with no recipes get no header. For
     * example, recipes 4 (tier 2) and 7 (tier 1) of one family become members [7, 4].
     */
    private void buildRows() {
        rows.clear();
        List<CraftingRecipe> recipes = f_97732_.recipes();
        // Parallel to recipes: sections.get(i) is the section of recipe i.
        List<AugmentBenchRecipes.Section> sections = AugmentBenchRecipes.sections(recipes, f_96541_.f_91073_);
        for (AugmentBenchRecipes.Section section : AugmentBenchRecipes.Section.values()) {
            Map<String, List<Integer>> families = new LinkedHashMap<>();
            for (int i = 0; i < recipes.size(); i++) {
                if (sections.get(i) != section) continue;
                families.computeIfAbsent(AugmentBenchRecipes.familyKey(resultOf(recipes.get(i))), key -> new ArrayList<>()).add(i);
            }
            if (families.isEmpty()) continue;
            List<Row> familyRows = new ArrayList<>();
            for (List<Integer> members : families.values()) {
                // The id comparison breaks ties between equal tiers, so the member order does not
                // depend on recipe list order.
                members.sort(Comparator.comparingInt((Integer i) -> AugmentBenchRecipes.tierOf(resultOf(recipes.get(i)))).thenComparing(i -> recipes.get(i).m_6423_().toString()));
                ItemStack first = resultOf(recipes.get(members.get(0)));
                // A lone recipe whose result is not an AugmentItem is untiered, so it is drawn as
                // a one-line row with a clickable name instead of buttons.
                boolean tiered = members.size() > 1 || first.m_41720_() instanceof AugmentItem;
                // The family name comes from the lowest-sorted member's result.
                familyRows.add(new Row(section, familyName(first), List.copyOf(members), tiered));
            }
            familyRows.sort(Comparator.comparing(row -> row.name().toLowerCase(Locale.ROOT)));
            // A null name marks a header row; see Row.isHeader.
            rows.add(new Row(section, null, List.of(), false));
            rows.addAll(familyRows);
        }
    }

    private static String familyName(ItemStack stack) {
        return stack.m_41786_().getString().replaceFirst(" (I|II|III|IV|V)$", "");
    }

    /**
     * A family row matches when the query is empty, when its name contains the query, or when any
     * member's result name or recipe id path contains it. A section header is added only right
     * before the first matching row in its section, so sections with no match vanish.
     */
    private void rebuildVisible() {
        visible.clear();
        String query = searchBox == null ? "" : searchBox.m_94155_().trim().toLowerCase(Locale.ROOT);
        List<CraftingRecipe> recipes = f_97732_.recipes();
        Row header = null;
        for (Row row : rows) {
            if (row.isHeader()) {
                header = row;
                continue;
            }
            boolean match = query.isEmpty() || row.name().toLowerCase(Locale.ROOT).contains(query);
            for (int i : row.recipes()) {
                CraftingRecipe recipe = recipes.get(i);
                match |= resultOf(recipe).m_41786_().getString().toLowerCase(Locale.ROOT).contains(query)
                        || recipe.m_6423_().m_135815_().contains(query);
            }
            if (!match) continue;
            if (header != null) {
                visible.add(header);
                header = null;
            }
            visible.add(row);
        }
        // Clamped because filtering can shrink the list below the current scroll position.
        scrollRow = Mth.m_14045_(scrollRow, 0, maxScrollRow());
    }

    private ItemStack resultOf(CraftingRecipe recipe) {
        // Uses the registry access from f_96541_.f_91073_, so that object must be non-null
        // whenever rows are built, filtered or drawn.
        return recipe.m_8043_(f_96541_.f_91073_.m_9598_());
    }

    /**
     * Returns the smallest start row from which the rest of the list fits, by summing heights
     * upward from the bottom. With six rows of 29 px, the sum passes 99 at index 2 (116 px), so it
     * returns 3: rows 3 to 5 take 87 px. It returns 0 when everything fits.
     */
    private int maxScrollRow() {
        int height = 0;
        for (int i = visible.size() - 1; i >= 0; i--) {
            height += visible.get(i).height();
            if (height > LIST_HEIGHT) return i + 1;
        }
        return 0;
    }

    /**
     * Selecting always resets the details pane to the plain view of that recipe, scrolled to the
     * top.
     */
    private void select(int recipe) {
        selected = recipe;
        detailRecipe = recipe;
        detailOverview = false;
        detailScroll = 0;
        refreshAvailability();
    }

    private void openPartRecipe(int recipe) {
        // Only a different earlier selection is pushed, so re-opening the current recipe adds no
        // duplicate entry.
        if (selected >= 0 && selected != recipe) history.push(selected);
        select(recipe);
        revealInList(recipe);
    }

    private void goBack() {
        // Popping without pushing means going back builds no forward history.
        if (history.isEmpty()) return;
        int recipe = history.pop();
        select(recipe);
        revealInList(recipe);
    }

    /**
     * Scrolls the list so the row holding the recipe is in view, clearing the search first if the
     * row is filtered out.
     */
    private void revealInList(int recipe) {
        int position = visiblePosition(recipe);
        if (position < 0 && !searchBox.m_94155_().isEmpty()) {
            searchBox.m_94144_("");
            position = visiblePosition(recipe);
        }
        if (position < 0) return;
        // When the row is at or above the top, it becomes the first row, or the row before it when
        // that is its section header, so the header stays visible.
        if (position <= scrollRow) {
            boolean underHeader = position > 0 && visible.get(position - 1).isHeader();
            scrollRow = underHeader ? position - 1 : position;
        } else {
            while (scrollRow < position && heightBetween(scrollRow, position) > LIST_HEIGHT) scrollRow++;
        }
        scrollRow = Mth.m_14045_(scrollRow, 0, maxScrollRow());
    }

    /**
     * Headers have empty recipe lists, so only family rows can match.
     */
    private int visiblePosition(int recipe) {
        for (int i = 0; i < visible.size(); i++) {
            if (visible.get(i).recipes().contains(recipe)) return i;
        }
        return -1;
    }

    /**
     * Both ends are inclusive.
     */
    private int heightBetween(int first, int last) {
        int height = 0;
        for (int i = first; i <= last; i++) height += visible.get(i).height();
        return height;
    }

    /**
     * Returns the first recipe, in row order, whose result satisfies the ingredient, or -1. It
     * scans rows rather than visible, so recipes hidden by the search still make a part a link.
     */
    private int recipeFor(Ingredient ingredient) {
        List<CraftingRecipe> recipes = f_97732_.recipes();
        for (Row row : rows) {
            for (int i : row.recipes()) {
                if (ingredient.test(resultOf(recipes.get(i)))) return i;
            }
        }
        return -1;
    }

    // Button id 0 clears the grid; id 1 + n loads recipe n.
    private void sendLoad() {
        // Does nothing while nothing is selected.
        if (selected >= 0) sendButton(AugmentBenchMenu.BUTTON_LOAD_FIRST + selected);
    }

    private void sendButton(int id) {
        // Sends the menu's f_38840_ with the id through m_105208_, and does nothing while
        // f_96541_.f_91072_ is null.
        if (f_96541_.f_91072_ != null) f_96541_.f_91072_.m_105208_(f_97732_.f_38840_, id);
    }

    @Override
    public void m_88315_(GuiGraphics graphics, int mouseX, int mouseY, float partialTick) {
        // The panes are drawn after super, and tooltips come last, so each later layer is painted
        // over the earlier ones.
        m_280273_(graphics);
        super.m_88315_(graphics, mouseX, mouseY, partialTick);
        renderBrowser(graphics, mouseX, mouseY);
        renderInfoPane(graphics, mouseX, mouseY);
        renderDetailPane(graphics);
        m_280072_(graphics, mouseX, mouseY);
    }

    @Override
    protected void m_7286_(GuiGraphics graphics, float partialTick, int mouseX, int mouseY) {
        // Fills and frames the whole screen area, then the five panels, the slot frames, the arrow
        // over the result slot and the ghost parts.
        graphics.m_280509_(f_97735_, f_97736_, f_97735_ + f_97726_, f_97736_ + f_97727_, BG_FILL);
        drawBorder(graphics, f_97735_, f_97736_, f_97726_, f_97727_, BORDER);

        drawPanel(graphics, f_97735_ + BROWSER_X, f_97736_ + BROWSER_Y, BROWSER_WIDTH, BROWSER_HEIGHT, BORDER);
        graphics.m_280509_(f_97735_ + SEARCH_X, f_97736_ + SEARCH_Y, f_97735_ + SEARCH_X + SEARCH_WIDTH, f_97736_ + SEARCH_Y + SEARCH_HEIGHT, WHITE);
        drawBorder(graphics, f_97735_ + SEARCH_X, f_97736_ + SEARCH_Y, SEARCH_WIDTH, SEARCH_HEIGHT, SLOT_BORDER);

        drawPanel(graphics, f_97735_ + CRAFT_X, f_97736_ + CRAFT_Y, CRAFT_WIDTH, CRAFT_HEIGHT, BORDER);
        drawHeaderedPanel(graphics, f_97735_ + PANE_X, f_97736_ + PANE_Y, PANE_WIDTH, PANE_HEIGHT);
        drawPanel(graphics, f_97735_ + INVENTORY_PANEL_X, f_97736_ + INVENTORY_PANEL_Y, INVENTORY_PANEL_WIDTH, INVENTORY_PANEL_HEIGHT, BORDER);
        drawHeaderedPanel(graphics, f_97735_ + STATUS_X, f_97736_ + STATUS_Y, STATUS_WIDTH, STATUS_HEIGHT);

        // Each menu slot gets an 18 px frame around its 16 px item position.
        for (Slot slot : f_97732_.f_38839_) drawPlainSlot(graphics, f_97735_ + slot.f_40220_, f_97736_ + slot.f_40221_);
        // The 8 px wide arrow sits 12 px above the result slot, shifted 5 px right.
        drawDownArrow(graphics, f_97735_ + AugmentBenchMenu.RESULT_X + 5, f_97736_ + AugmentBenchMenu.RESULT_Y - 12);
        renderGhostParts(graphics);
    }

    private void drawHeaderedPanel(GuiGraphics graphics, int x, int y, int width, int height) {
        drawPanel(graphics, x, y, width, height, BORDER);
        // The header band fills the panel from y + 1 to y + 13, and a 1 px divider follows at y +
        // 13.
        graphics.m_280509_(x + 1, y + 1, x + width - 1, y + PANE_HEADER_HEIGHT, HEADER_FILL);
        graphics.m_280509_(x + 1, y + PANE_HEADER_HEIGHT, x + width - 1, y + PANE_HEADER_HEIGHT + 1, BORDER);
    }

    /**
     * Ingredient i is shown in grid slot GRID_FIRST + i, up to GRID_SIZE, so the ingredient list
     * is read in grid order.
     */
    private void renderGhostParts(GuiGraphics graphics) {
        if (selected < 0) return;
        List<Ingredient> ingredients = AugmentBenchRecipes.ingredientsOf(f_97732_.recipes().get(selected));
        for (int i = 0; i < ingredients.size() && i < AugmentBenchMenu.GRID_SIZE; i++) {
            // Slot 0 is the output; the grid slots follow it.
            Slot slot = f_97732_.f_38839_.get(AugmentBenchMenu.GRID_FIRST + i);
            // Occupied slots are skipped so real items are never covered by a ghost.
            if (slot.m_6657_()) continue;
            ItemStack ghost = displayStack(ingredients.get(i));
            // An ingredient with no options leaves its slot blank.
            if (ghost.m_41619_()) continue;
            int x = f_97735_ + slot.f_40220_;
            int y = f_97736_ + slot.f_40221_;
            graphics.m_280203_(ghost, x, y);
            boolean missing = selectedMissing.contains(ingredients.get(i));
            // Parts still missing from the player's stacks get the red wash instead of the pale
            // one.
            graphics.m_285944_(RenderType.m_285811_(), x, y, x + 16, y + 16, missing ? GHOST_MISSING_TINT : GHOST_TINT);
        }
    }

    /**
     * Rotates through the ingredient's options once per second by wall clock: with three options,
     * second 7 gives 7 % 3 = 1, the second option. An ingredient with no options yields
     * ItemStack.f_41583_, which callers skip through m_41619_.
     */
    private static ItemStack displayStack(Ingredient ingredient) {
        ItemStack[] options = ingredient.m_43908_();
        if (options.length == 0) return ItemStack.f_41583_;
        int cycle = (int) ((System.currentTimeMillis() / 1_000L) % options.length);
        return options[cycle];
    }

    private void renderBrowser(GuiGraphics graphics, int mouseX, int mouseY) {
        int listLeft = f_97735_ + LIST_X;
        int listTop = f_97736_ + LIST_Y;
        // Rows are drawn between m_280588_ on the list rectangle and m_280618_ below, and the loop
        // stops once y passes the bottom.
        graphics.m_280588_(listLeft, listTop, listLeft + LIST_WIDTH, listTop + LIST_HEIGHT);
        int y = listTop;
        for (int i = scrollRow; i < visible.size() && y < listTop + LIST_HEIGHT; i++) {
            Row row = visible.get(i);
            if (row.isHeader()) {
                graphics.m_280509_(listLeft, y, listLeft + LIST_WIDTH, y + SECTION_ROW - 1, HEADER_FILL);
                graphics.m_280614_(f_96547_, Component.m_237115_(
                                "screen.fok_augment_protocol.augment_bench.section." + row.section().name().toLowerCase(Locale.ROOT)),
                        listLeft + 3, y + 2, SECTION_LABEL, false);
            } else {
                int nameRight = infoButtonX() - 3;
                boolean rowSelected = row.recipes().contains(selected);
                // Multi-recipe rows never turn green here, because their craftability shows on the
                // tier buttons instead.
                int nameColor = rowSelected ? SELECTED : !row.hasButtons() && craftable[row.recipes().get(0)] ? GREEN : TEXT;
                // The name is cut to end 2 px before the gap left of the info button.
                graphics.m_280056_(f_96547_, f_96547_.m_92834_(row.name(), nameRight - listLeft - 2), listLeft + 2, y + 2, nameColor, false);
                // A 1 px separator is drawn 2 px above each family row's bottom edge.
                graphics.m_280509_(listLeft, y + row.height() - 2, listLeft + LIST_WIDTH, y + row.height() - 1, SCROLL_TRACK);
            }
            y += row.height();
        }
        // Targets are built while their top is inside the list, so a last target can reach below
        // it; hover is ignored outside the list band.
        boolean mouseInList = mouseY >= listTop && mouseY < listTop + LIST_HEIGHT;
        for (Target target : targets()) {
            boolean hovered = mouseInList && target.contains(mouseX, mouseY);
            switch (target.kind()) {
                // The info button shows as active while the overview of a recipe in this row is
                // open.
                case INFO -> drawFlatButton(graphics, target, infoLabel(), detailOverview && target.row().recipes().contains(detailRecipe), hovered, SLOT_BORDER, TEXT);
                // A tier button is filled when its recipe is selected, and framed and lettered
                // green when it is craftable.
                case TIER -> drawFlatButton(graphics, target, tierLabel(target), target.recipe() == selected, hovered,
                        craftable[target.recipe()] ? GREEN : SLOT_BORDER, craftable[target.recipe()] ? GREEN : TEXT);
                case NAME -> {
                    if (hovered) graphics.m_280509_(target.x(), target.y(), target.x() + target.width(), target.y() + target.height(), LINK_HOVER);
                }
            }
        }
        if (visible.isEmpty()) {
            graphics.m_280614_(f_96547_, Component.m_237115_("screen.fok_augment_protocol.augment_bench.no_results"), listLeft + 2, listTop + 4, MUTED, false);
        }
        graphics.m_280618_();

        int maxRow = maxScrollRow();
        int trackX = f_97735_ + SCROLLBAR_X;
        int trackY = f_97736_ + LIST_Y;
        graphics.m_280509_(trackX, trackY, trackX + SCROLLBAR_WIDTH, trackY + SCROLLBAR_HEIGHT, SCROLL_TRACK);
        if (maxRow > 0) {
            // The thumb's share of the track is the share of rows shown, with a 12 px floor. With
            // 10 rows and maxRow 4, it is 99 * 6 / 10 = 59 px; at scrollRow 2 it sits (99 - 59) *
            // 2 / 4 = 20 px down.
            int thumbHeight = Math.max(12, SCROLLBAR_HEIGHT * (visible.size() - maxRow) / visible.size());
            int thumbY = trackY + (SCROLLBAR_HEIGHT - thumbHeight) * scrollRow / maxRow;
            graphics.m_280509_(trackX, thumbY, trackX + SCROLLBAR_WIDTH, thumbY + thumbHeight, BORDER);
        }

        // Placeholder text shows only while the box is empty and its m_93696_ check is false.
        if (searchBox.m_94155_().isEmpty() && !searchBox.m_93696_()) {
            graphics.m_280614_(f_96547_, Component.m_237115_("screen.fok_augment_protocol.augment_bench.search"),
                    f_97735_ + SEARCH_X + 3, f_97736_ + SEARCH_Y + 2, MUTED, false);
        }
    }

    private Component infoLabel() {
        return Component.m_237115_("screen.fok_augment_protocol.augment_bench.info");
    }

    private Component tierLabel(Target target) {
        // Tiered rows label each button with its result's tier; other rows number buttons from 1
        // by position, so the recipe at index 1 shows 2.
        if (target.row().tiered()) {
            int tier = AugmentBenchRecipes.tierOf(resultOf(f_97732_.recipes().get(target.recipe())));
            return Component.m_237110_("screen.fok_augment_protocol.augment_bench.tier_button", tier);
        }
        return Component.m_237110_("screen.fok_augment_protocol.augment_bench.recipe_button", target.row().recipes().indexOf(target.recipe()) + 1);
    }

    private void drawFlatButton(GuiGraphics graphics, Target target, Component label, boolean active, boolean hovered, int frame, int textColor) {
        int x = target.x();
        int y = target.y();
        // Active beats hover: a selected button stays SELECTED with white text even under the
        // mouse.
        graphics.m_280509_(x, y, x + target.width(), y + target.height(),
                active ? SELECTED : hovered ? BUTTON_HOVER : HEADER_FILL);
        drawBorder(graphics, x, y, target.width(), target.height(), active ? SELECTED : frame);
        String text = f_96547_.m_92834_(label.getString(), target.width() - 4);
        // The label is cut to width - 4 and centred; (height - 8) / 2 centres an 8 px line, giving
        // 2 for a 12 px button.
        graphics.m_280056_(f_96547_, text, x + (target.width() - f_96547_.m_92895_(text)) / 2, y + (target.height() - 8) / 2, active ? WHITE : textColor, false);
    }

    private int infoButtonWidth() {
        // The label's width plus 10 px of padding.
        return f_96547_.m_92852_(infoLabel()) + 10;
    }

    private int infoButtonX() {
        // Right-aligned 1 px inside the list's right edge, so each row's name area shrinks as the
        // label gets wider.
        return f_97735_ + LIST_X + LIST_WIDTH - infoButtonWidth() - 1;
    }

    /**
     * Repeats renderBrowser's row walk so hit boxes line up with what is drawn, and any change to
     * row heights or positions must be made in both. Each family row gets an info button, plus
     * either one tier button per member on its second line or a name target to the left of the
     * info button.
     */
    private List<Target> targets() {
        List<Target> targets = new ArrayList<>();
        int listLeft = f_97735_ + LIST_X;
        int listTop = f_97736_ + LIST_Y;
        int y = listTop;
        for (int i = scrollRow; i < visible.size() && y < listTop + LIST_HEIGHT; i++) {
            Row row = visible.get(i);
            if (row.isHeader()) {
                y += row.height();
                continue;
            }
            int infoX = infoButtonX();
            targets.add(new Target(TargetKind.INFO, row, row.recipes().get(0), infoX, y, infoButtonWidth(), NAME_ROW - 1));
            if (row.hasButtons()) {
                // At least three cells are laid out so one or two buttons keep a third of the
                // width: (171 - 2 - 2 * 3) / 3 = 54 px each, while four members get (169 - 9) / 4
                // = 40 px.
                int slots = Math.max(3, row.recipes().size());
                int width = (LIST_WIDTH - 2 - TIER_GAP * (slots - 1)) / slots;
                for (int cell = 0; cell < row.recipes().size(); cell++) {
                    targets.add(new Target(TargetKind.TIER, row, row.recipes().get(cell),
                            listLeft + 1 + cell * (width + TIER_GAP), y + NAME_ROW, width, SMALL_BUTTON_HEIGHT));
                }
            } else {
                // The name target stops 2 px short of the info button, so the two never overlap.
                targets.add(new Target(TargetKind.NAME, row, row.recipes().get(0), listLeft, y, infoX - 2 - listLeft, NAME_ROW));
            }
            y += row.height();
        }
        return targets;
    }

    private Target targetAt(double mouseX, double mouseY) {
        int listTop = f_97736_ + LIST_Y;
        // Points above or below the list return null even where a target's box reaches past the
        // bottom.
        if (mouseY < listTop || mouseY >= listTop + LIST_HEIGHT) return null;
        for (Target target : targets()) {
            if (target.contains(mouseX, mouseY)) return target;
        }
        return null;
    }

    /**
     * Draws the pane title and, when history is not empty, a back link that is underlined on
     * hover. It then shows either a pick hint or the selected result's name, its kind line for
     * augments, and one line per distinct part with carried/needed counts.
     */
    private void renderInfoPane(GuiGraphics graphics, int mouseX, int mouseY) {
        int x = f_97735_ + PANE_X + PANE_PADDING;
        int y = f_97736_ + PANE_Y + 3;
        graphics.m_280614_(f_96547_, Component.m_237115_("screen.fok_augment_protocol.augment_bench.recipe"), x, y, SECTION_LABEL, false);
        if (!history.isEmpty()) {
            Component back = Component.m_237115_("screen.fok_augment_protocol.augment_bench.back");
            int backX = f_97735_ + PANE_X + PANE_WIDTH - PANE_PADDING - f_96547_.m_92852_(back);
            boolean hovered = isOverBack(mouseX, mouseY);
            graphics.m_280614_(f_96547_, back, backX, y, hovered ? TEXT : SECTION_LABEL, false);
            if (hovered) graphics.m_280509_(backX, y + 9, backX + f_96547_.m_92852_(back), y + 10, TEXT);
        }
        y = f_97736_ + PANE_Y + PANE_HEADER_HEIGHT + PANE_PADDING;
        int width = PANE_WIDTH - PANE_PADDING * 2;
        if (selected < 0) {
            drawWrapped(graphics, Component.m_237115_("screen.fok_augment_protocol.augment_bench.pick_hint"), x, y, width, MUTED);
            return;
        }
        CraftingRecipe recipe = f_97732_.recipes().get(selected);
        ItemStack result = resultOf(recipe);
        graphics.m_280056_(f_96547_, f_96547_.m_92834_(result.m_41786_().getString(), width), x, y, TEXT, false);
        y += LINE_HEIGHT;
        if (result.m_41720_() instanceof AugmentItem augment) {
            graphics.m_280614_(f_96547_, kindLine(augment), x, y, MUTED, false);
        }

        List<PartLine> lines = partLines(recipe, f_97732_.availableStacks());
        int hoveredPart = partLineAt(mouseX, mouseY);
        // Only as many part lines are drawn as fit above the buttons.
        for (int i = 0; i < partLinesShown(lines.size()); i++) {
            PartLine line = lines.get(i);
            int lineY = partLineY(i);
            boolean enough = line.have() >= line.need();
            String counts = line.have() + "/" + line.need();
            int countsWidth = f_96547_.m_92895_(counts);
            // Parts that some recipe can produce are underlined and highlighted under the mouse,
            // marking them as clickable.
            boolean link = recipeFor(line.ingredient()) >= 0;
            if (i == hoveredPart && link) {
                graphics.m_280509_(x - 2, lineY - 1, x + width + 2, lineY + LINE_HEIGHT - 1, LINK_HOVER);
            }
            // Room is kept for the counts plus 4 px.
            String name = f_96547_.m_92834_(line.stack().m_41786_().getString(), width - countsWidth - 4);
            graphics.m_280056_(f_96547_, name, x, lineY, enough ? GREEN : RED, false);
            if (link) {
                graphics.m_280509_(x, lineY + 8, x + f_96547_.m_92895_(name), lineY + 9, enough ? GREEN : RED);
            }
            graphics.m_280056_(f_96547_, counts, x + width - countsWidth, lineY, enough ? GREEN : RED, false);
        }
    }

    private Component kindLine(AugmentItem augment) {
        return Component.m_237110_("screen.fok_augment_protocol.augment_bench.kind",
                Component.m_237115_("screen.fok_augment_protocol.augment_bench.type."
                        + augment.augmentType().name().toLowerCase(Locale.ROOT)),
                tierNumeral(augment.powerTier()));
    }

    private int partLineY(int index) {
        boolean augment = selected >= 0 && resultOf(f_97732_.recipes().get(selected)).m_41720_() instanceof AugmentItem;
        return f_97736_ + PANE_Y + PANE_HEADER_HEIGHT + PANE_PADDING + LINE_HEIGHT * (augment ? 2 : 1) + index * LINE_HEIGHT;
    }

    /**
     * Counts lines whose bottom stays at or above 116 px below the top, 2 px over the buttons.
     * That fits 7 lines for a plain result (the last spans 105 to 115) and 6 for an augment.
     */
    private int partLinesShown(int total) {
        int bottom = f_97736_ + PANE_Y + PANE_HEIGHT - PANE_PADDING - BUTTON_HEIGHT - 2;
        int shown = 0;
        while (shown < total && partLineY(shown) + LINE_HEIGHT <= bottom) shown++;
        return shown;
    }

    private int partLineAt(double mouseX, double mouseY) {
        // The x check covers the whole recipe pane, and the y bands match the hover highlight from
        // lineY - 1 to lineY + 9.
        if (selected < 0 || mouseX < f_97735_ + PANE_X || mouseX >= f_97735_ + PANE_X + PANE_WIDTH) return -1;
        int total = partLinesShown(partLines(f_97732_.recipes().get(selected), f_97732_.availableStacks()).size());
        for (int i = 0; i < total; i++) {
            int lineY = partLineY(i);
            if (mouseY >= lineY - 1 && mouseY < lineY + LINE_HEIGHT - 1) return i;
        }
        return -1;
    }

    private boolean isOverBack(double mouseX, double mouseY) {
        if (history.isEmpty()) return false;
        int width = f_96547_.m_92852_(Component.m_237115_("screen.fok_augment_protocol.augment_bench.back"));
        int backX = f_97735_ + PANE_X + PANE_WIDTH - PANE_PADDING - width;
        int y = f_97736_ + PANE_Y + 1;
        // The hit box spans 2 px past the text on each side and the header band's height.
        return mouseX >= backX - 2 && mouseX < backX + width + 2 && mouseY >= y && mouseY < y + PANE_HEADER_HEIGHT - 1;
    }

    private void renderDetailPane(GuiGraphics graphics) {
        int x = f_97735_ + STATUS_X + 4;
        graphics.m_280614_(f_96547_, Component.m_237115_("screen.fok_augment_protocol.augment_bench.details"), x, f_97736_ + STATUS_Y + 3, SECTION_LABEL, false);
        List<DetailLine> lines = detailLines(STATUS_WIDTH - 8);
        // Clamped here because wheel scrolling only bounds detailScroll below, so the upper limit
        // is applied at each draw.
        detailScroll = Mth.m_14045_(detailScroll, 0, Math.max(0, lines.size() - DETAIL_LINES));
        int y = f_97736_ + DETAIL_TOP;
        for (int i = detailScroll; i < lines.size() && i < detailScroll + DETAIL_LINES; i++) {
            DetailLine line = lines.get(i);
            // Lines with null text are blank spacers.
            if (line.text() != null) graphics.m_280649_(f_96547_, line.text(), x, y, line.color(), false);
            y += LINE_HEIGHT;
        }
        if (lines.size() > DETAIL_LINES) {
            int trackX = f_97735_ + STATUS_X + STATUS_WIDTH - 5;
            int trackY = f_97736_ + DETAIL_TOP - 1;
            int trackHeight = DETAIL_LINES * LINE_HEIGHT;
            graphics.m_280509_(trackX, trackY, trackX + 2, trackY + trackHeight, SCROLL_TRACK);
            // With 14 lines the thumb is 70 * 7 / 14 = 35 px, and at the last offset of 7 it sits
            // (70 - 35) * 7 / 7 = 35 px down, flush with the bottom.
            int thumbHeight = Math.max(8, trackHeight * DETAIL_LINES / lines.size());
            int thumbY = trackY + (trackHeight - thumbHeight) * detailScroll / (lines.size() - DETAIL_LINES);
            graphics.m_280509_(trackX, thumbY, trackX + 2, thumbY + thumbHeight, BORDER);
        }
    }

    private record DetailLine(FormattedCharSequence text, int color) {}

    /**
     * Status lines always come first. With a detail recipe set, a spacer follows, then either the
     * family overview (name, augment type, tooltip text, tier list, pick hint) or the recipe's
     * name, kind, tier stats and tooltip text.
     */
    private List<DetailLine> detailLines(int width) {
        List<DetailLine> lines = new ArrayList<>();
        addStatus(lines, width);
        if (detailRecipe < 0) return lines;
        lines.add(new DetailLine(null, 0));

        Row family = rowOf(detailRecipe);
        ItemStack stack = resultOf(f_97732_.recipes().get(detailRecipe));
        if (detailOverview && family != null) {
            addWrapped(lines, Component.m_237113_(family.name()), width, SECTION_LABEL);
            if (stack.m_41720_() instanceof AugmentItem augment) {
                addWrapped(lines, Component.m_237115_("item.fok_augment_protocol.augment_item.type."
                        + augment.augmentType().name().toLowerCase(Locale.ROOT)), width, MUTED);
            }
            for (Component line : itemLines(stack)) addWrapped(lines, line, width, TEXT);
            if (family.hasButtons()) {
                List<String> tiers = new ArrayList<>();
                for (int i : family.recipes()) {
                    tiers.add(tierNumeral(AugmentBenchRecipes.tierOf(resultOf(f_97732_.recipes().get(i)))));
                }
                addWrapped(lines, Component.m_237110_("screen.fok_augment_protocol.augment_bench.overview_tiers", String.join(", ", tiers)), width, MUTED);
                addWrapped(lines, Component.m_237115_("screen.fok_augment_protocol.augment_bench.overview_pick"), width, MUTED);
            }
            return lines;
        }

        addWrapped(lines, stack.m_41786_(), width, SECTION_LABEL);
        if (stack.m_41720_() instanceof AugmentItem augment) {
            addWrapped(lines, kindLine(augment), width, MUTED);
            for (String stat : tierStats(augment)) addWrapped(lines, Component.m_237113_(stat), width, TEXT);
        }
        for (Component line : itemLines(stack)) {
            addWrapped(lines, line, width, stack.m_41720_() instanceof AugmentItem ? MUTED : TEXT);
        }
        return lines;
    }

    /**
     * Blank stat lines are dropped. Only when none are left and I18n.m_118936_ accepts
     * "augment.<namespace>.<path>.tier_<n>" does its translation fill in, split on newlines.
     */
    private static List<String> tierStats(AugmentItem augment) {
        List<String> stats = new ArrayList<>();
        for (String line : AugmentStatLines.linesFor(augment.augmentId(), augment.powerTier())) {
            if (!line.isBlank()) stats.add(line);
        }
        String key = "augment." + augment.augmentId().m_135827_() + "." + augment.augmentId().m_135815_()
                + ".tier_" + augment.powerTier();
        if (stats.isEmpty() && I18n.m_118936_(key)) stats.addAll(List.of(I18n.m_118938_(key).split("\n")));
        return stats;
    }

    /**
     * Picks the first case that applies: a finished output, then the selected recipe's part state,
     * then a filled grid matching no recipe, then an idle hint.
     */
    private void addStatus(List<DetailLine> lines, int width) {
        ItemStack output = f_97732_.f_38839_.get(AugmentBenchMenu.RESULT_SLOT).m_7993_();
        if (!output.m_41619_()) {
            addWrapped(lines, Component.m_237110_("screen.fok_augment_protocol.augment_bench.ready", output.m_41786_()), width, GREEN);
            addWrapped(lines, Component.m_237115_("screen.fok_augment_protocol.augment_bench.take_hint"), width, MUTED);
        } else if (selected >= 0) {
            if (selectedMissing.isEmpty()) {
                addWrapped(lines, Component.m_237115_("screen.fok_augment_protocol.augment_bench.all_parts"), width, GREEN);
            } else {
                addWrapped(lines, Component.m_237110_("screen.fok_augment_protocol.augment_bench.missing", selectedMissing.size()), width, RED);
            }
        } else if (!f_97732_.grid().m_7983_()) {
            addWrapped(lines, Component.m_237115_("screen.fok_augment_protocol.augment_bench.no_match"), width, RED);
        } else {
            addWrapped(lines, Component.m_237115_("screen.fok_augment_protocol.augment_bench.idle_hint"), width, MUTED);
        }
    }

    /**
     * Drops the tooltip lines for tier, id and type, which appear elsewhere in the pane, and keeps
     * the rest as plain text without blank lines, so their styling is lost.
     */
    private List<Component> itemLines(ItemStack stack) {
        List<Component> tooltip = new ArrayList<>();
        stack.m_41720_().m_7373_(stack, f_96541_.f_91073_, tooltip, TooltipFlag.f_256752_);
        List<Component> kept = new ArrayList<>();
        for (Component line : tooltip) {
            if (line.m_214077_() instanceof TranslatableContents translatable
                    && (translatable.m_237508_().equals("item.fok_augment_protocol.augment_item.tier")
                    || translatable.m_237508_().equals("item.fok_augment_protocol.augment_item.id")
                    || translatable.m_237508_().startsWith("item.fok_augment_protocol.augment_item.type."))) continue;
            String text = line.getString();
            if (!text.isBlank()) kept.add(Component.m_237113_(text));
        }
        return kept;
    }

    /**
     * Returns null when the recipe is in no row; the overview branch checks for that.
     */
    private Row rowOf(int recipe) {
        for (Row row : rows) {
            if (row.recipes().contains(recipe)) return row;
        }
        return null;
    }

    private void addWrapped(List<DetailLine> lines, FormattedText text, int width, int color) {
        for (FormattedCharSequence line : f_96547_.m_92923_(text, width)) lines.add(new DetailLine(line, color));
    }

    /**
     * Returns the y just below the last line drawn.
     */
    private int drawWrapped(GuiGraphics graphics, FormattedText text, int x, int y, int width, int color) {
        for (FormattedCharSequence line : f_96547_.m_92923_(text, width)) {
            graphics.m_280649_(f_96547_, line, x, y, color, false);
            y += LINE_HEIGHT;
        }
        return y;
    }

    @Override
    protected void m_280003_(GuiGraphics graphics, int mouseX, int mouseY) {
        // Both labels are drawn without shadow at the positions set in the constructor.
        graphics.m_280614_(f_96547_, f_96539_, f_97728_, f_97729_, SECTION_LABEL, false);
        graphics.m_280614_(f_96547_, f_169604_, f_97730_, f_97731_, MUTED, false);
    }

    /**
     * Tooltips are checked in this order: list targets, part lines with a recipe link, empty ghost
     * grid slots, and then the default tooltip.
     */
    @Override
    protected void m_280072_(GuiGraphics graphics, int mouseX, int mouseY) {
        Target target = targetAt(mouseX, mouseY);
        if (target != null) {
            if (target.kind() == TargetKind.INFO) {
                graphics.m_280557_(f_96547_, Component.m_237115_("screen.fok_augment_protocol.augment_bench.info_hint"), mouseX, mouseY);
                return;
            }
            ItemStack stack = resultOf(f_97732_.recipes().get(target.recipe()));
            List<Component> lines = new ArrayList<>(m_280553_(stack));
            lines.add(Component.m_237115_("screen.fok_augment_protocol.augment_bench.click_hint"));
            graphics.m_280677_(f_96547_, lines, stack.m_150921_(), mouseX, mouseY);
            return;
        }
        // partLineAt returns -1 while nothing is selected, so selected is valid below.
        int part = partLineAt(mouseX, mouseY);
        if (part >= 0) {
            PartLine line = partLines(f_97732_.recipes().get(selected), f_97732_.availableStacks()).get(part);
            if (recipeFor(line.ingredient()) >= 0) {
                graphics.m_280677_(f_96547_,
                        List.of(line.stack().m_41786_(), Component.m_237115_("screen.fok_augment_protocol.augment_bench.part_recipe")),
                        line.stack().m_150921_(), mouseX, mouseY);
                return;
            }
        }
        // Slots 1 to 9 are the crafting grid.
        if (selected >= 0 && f_97734_ != null && !f_97734_.m_6657_()
                && f_97734_.f_40219_ >= AugmentBenchMenu.GRID_FIRST && f_97734_.f_40219_ < AugmentBenchMenu.INVENTORY_FIRST) {
            List<Ingredient> ingredients = AugmentBenchRecipes.ingredientsOf(f_97732_.recipes().get(selected));
            int index = f_97734_.f_40219_ - AugmentBenchMenu.GRID_FIRST;
            // Grid slots beyond the recipe's ingredient count fall through to the default tooltip.
            if (index < ingredients.size()) {
                ItemStack ghost = displayStack(ingredients.get(index));
                List<Component> lines = new ArrayList<>();
                lines.add(ghost.m_41786_());
                lines.add(Component.m_237115_(selectedMissing.contains(ingredients.get(index))
                        ? "screen.fok_augment_protocol.augment_bench.part_missing"
                        : "screen.fok_augment_protocol.augment_bench.part_carried"));
                if (recipeFor(ingredients.get(index)) >= 0) {
                    lines.add(Component.m_237115_("screen.fok_augment_protocol.augment_bench.part_recipe"));
                }
                graphics.m_280677_(f_96547_, lines, ghost.m_150921_(), mouseX, mouseY);
                return;
            }
        }
        super.m_280072_(graphics, mouseX, mouseY);
    }

    private boolean isOverBrowser(double mouseX, double mouseY) {
        // Passes the panel offsets without adding f_97735_/f_97736_, unlike the drawing code,
        // which shifts them itself.
        return m_6774_(BROWSER_X, BROWSER_Y, BROWSER_WIDTH, BROWSER_HEIGHT, mouseX, mouseY);
    }

    private int ghostRecipeAt() {
        // Only an empty grid slot under the mouse, with a recipe selected and the stack from
        // m_142621_ empty, can act as a link, so a click while holding a stack falls through to
        // the normal slot handling.
        if (selected < 0 || f_97734_ == null || f_97734_.m_6657_() || !f_97732_.m_142621_().m_41619_()
                || f_97734_.f_40219_ < AugmentBenchMenu.GRID_FIRST || f_97734_.f_40219_ >= AugmentBenchMenu.INVENTORY_FIRST) {
            return -1;
        }
        List<Ingredient> ingredients = AugmentBenchRecipes.ingredientsOf(f_97732_.recipes().get(selected));
        int index = f_97734_.f_40219_ - AugmentBenchMenu.GRID_FIRST;
        return index < ingredients.size() ? recipeFor(ingredients.get(index)) : -1;
    }

    @Override
    public boolean m_6375_(double mouseX, double mouseY, int button) {
        // Left clicks are tried in order: list targets, the back link, part links, ghost slots and
        // the scrollbar; anything not handled goes to super.
        if (button == 0) {
            Target target = targetAt(mouseX, mouseY);
            if (target != null) {
                // A fresh pick from the list starts a new navigation chain.
                history.clear();
                if (target.kind() == TargetKind.INFO) {
                    // Clicking info on a row whose overview is already showing returns the pane to
                    // the selected recipe, or to status only when nothing is selected.
                    boolean showing = detailOverview && target.row().recipes().contains(detailRecipe);
                    detailRecipe = showing ? selected : target.recipe();
                    detailOverview = !showing;
                    detailScroll = 0;
                } else {
                    select(target.recipe());
                    // When m_96638_ returns true, the same click also loads the recipe.
                    if (m_96638_()) sendLoad();
                }
                return true;
            }
            if (isOverBack(mouseX, mouseY)) {
                goBack();
                return true;
            }
            int part = partLineAt(mouseX, mouseY);
            if (part >= 0) {
                // selected is valid here because partLineAt returned a line.
                int recipe = recipeFor(partLines(f_97732_.recipes().get(selected), f_97732_.availableStacks()).get(part).ingredient());
                if (recipe >= 0) {
                    openPartRecipe(recipe);
                    return true;
                }
            }
            int ghost = ghostRecipeAt();
            if (ghost >= 0) {
                openPartRecipe(ghost);
                return true;
            }
            // The hit box is 2 px wider than the track on each side, and it only applies when the
            // list can scroll.
            if (m_6774_(SCROLLBAR_X - 2, LIST_Y, SCROLLBAR_WIDTH + 4, SCROLLBAR_HEIGHT, mouseX, mouseY) && maxScrollRow() > 0) {
                draggingScrollbar = true;
                scrollTo(mouseY);
                return true;
            }
        }
        boolean handled = super.m_6375_(mouseX, mouseY, button);
        // Clicks outside the search box drop its focus, so typed keys go back to the screen.
        if (!searchBox.m_5953_(mouseX, mouseY)) searchBox.m_93692_(false);
        return handled;
    }

    @Override
    public boolean m_7979_(double mouseX, double mouseY, int button, double dragX, double dragY) {
        if (draggingScrollbar) {
            scrollTo(mouseY);
            return true;
        }
        return super.m_7979_(mouseX, mouseY, button, dragX, dragY);
    }

    @Override
    public boolean m_6348_(double mouseX, double mouseY, int button) {
        draggingScrollbar = false;
        return super.m_6348_(mouseX, mouseY, button);
    }

    private void scrollTo(double mouseY) {
        // Maps the mouse position on the track to a start row. 50 px into the 99 px track with
        // maxScrollRow 4 gives 0.505 * 4, which rounds to 2; drags past either end are clamped.
        double fraction = (mouseY - (f_97736_ + LIST_Y)) / (double) SCROLLBAR_HEIGHT;
        scrollRow = Mth.m_14045_((int) Math.round(fraction * maxScrollRow()), 0, maxScrollRow());
    }

    @Override
    public boolean m_6050_(double mouseX, double mouseY, double delta) {
        if (isOverBrowser(mouseX, mouseY)) {
            // One row per wheel step, whatever the size of delta.
            scrollRow = Mth.m_14045_(scrollRow - (int) Math.signum(delta), 0, maxScrollRow());
            return true;
        }
        if (m_6774_(STATUS_X, STATUS_Y, STATUS_WIDTH, STATUS_HEIGHT, mouseX, mouseY)) {
            // Bounded only at 0 here; renderDetailPane clamps the top end.
            detailScroll = Math.max(0, detailScroll - (int) Math.signum(delta));
            return true;
        }
        return super.m_6050_(mouseX, mouseY, delta);
    }

    @Override
    public boolean m_7933_(int keyCode, int scanCode, int modifiers) {
        // While the search box has focus, every key except Escape goes to it and is consumed, so
        // keys super would act on do nothing while typing.
        if (searchBox.m_93696_() && keyCode != GLFW.GLFW_KEY_ESCAPE) {
            searchBox.m_7933_(keyCode, scanCode, modifiers);
            return true;
        }
        return super.m_7933_(keyCode, scanCode, modifiers);
    }

    @Override
    public boolean m_5534_(char codePoint, int modifiers) {
        if (searchBox.m_93696_()) return searchBox.m_5534_(codePoint, modifiers);
        return super.m_5534_(codePoint, modifiers);
    }

    /**
     * Edit box that draws only its text and a blinking cursor, leaving the frame to the screen's
     * own white box.
     */
    private static final class FlatEditBox extends EditBox {
        private final Font font;

        FlatEditBox(Font font, int x, int y, int width, int height, Component message) {
            super(font, x, y, width, height, message);
            this.font = font;
        }

        @Override
        public void m_87963_(GuiGraphics graphics, int mouseX, int mouseY, float partialTick) {
            // Nothing is drawn while m_94213_ returns false.
            if (!m_94213_()) return;
            String value = m_94155_();
            int cursor = Mth.m_14045_(m_94207_(), 0, value.length());
            int start = 0;
            while (start < cursor && font.m_92895_(value.substring(start, cursor)) > f_93618_ - 2) start++;
            String shown = font.m_92834_(value.substring(start), f_93618_);
            graphics.m_280056_(font, shown, m_252754_(), m_252907_(), 0xFF1A2228, false);
            // The cursor blinks on a 600 ms cycle: shown for 300 ms, hidden for 300 ms, while
            // focused.
            if (m_93696_() && (Util.m_137550_() / 300L) % 2 == 0) {
                // The cursor x is the width of the shown text before the cursor, capped at the end
                // of what was drawn.
                int cursorX = m_252754_() + font.m_92895_(value.substring(start, Math.min(cursor, start + shown.length())));
                graphics.m_280509_(cursorX, m_252907_() - 1, cursorX + 1, m_252907_() + 9, 0xFF1A2228);
            }
        }
    }

    /**
     * A row with a null name is a section header with no recipes; every other row is a family
     * holding recipe indices in tier order.
     */
    private record Row(AugmentBenchRecipes.Section section, String name, List<Integer> recipes, boolean tiered) {
        boolean isHeader() { return name == null; }
        boolean hasButtons() { return tiered || recipes.size() > 1; }
        int height() { return isHeader() ? SECTION_ROW : hasButtons() ? NAME_ROW + TIER_ROW + FAMILY_GAP : NAME_ROW + 3; }
    }

    private enum TargetKind { INFO, TIER, NAME }

    /**
     * contains is half-open, so touching boxes never both claim a pixel.
     */
    private record Target(TargetKind kind, Row row, int recipe, int x, int y, int width, int height) {
        boolean contains(double mouseX, double mouseY) {
            return mouseX >= x && mouseX < x + width && mouseY >= y && mouseY < y + height;
        }
    }

    /**
     * Merges equal ingredients into one line with the number of times they occur, then sums the
     * counts of every available stack each one accepts. A recipe with four iron slots and one core
     * gives two lines needing 4 and 1. A stack that fits two different ingredients is counted
     * toward both.
     */
    private static List<PartLine> partLines(CraftingRecipe recipe, List<ItemStack> available) {
        List<Ingredient> ingredients = AugmentBenchRecipes.ingredientsOf(recipe);
        List<Ingredient> distinct = new ArrayList<>();
        List<Integer> needs = new ArrayList<>();
        for (Ingredient ingredient : ingredients) {
            int at = -1;
            for (int i = 0; i < distinct.size(); i++) {
                if (sameIngredient(distinct.get(i), ingredient)) {
                    at = i;
                    break;
                }
            }
            if (at < 0) {
                distinct.add(ingredient);
                needs.add(1);
            } else {
                needs.set(at, needs.get(at) + 1);
            }
        }
        List<PartLine> lines = new ArrayList<>(distinct.size());
        for (int i = 0; i < distinct.size(); i++) {
            Ingredient ingredient = distinct.get(i);
            int have = 0;
            for (ItemStack stack : available) {
                if (ingredient.test(stack)) have += stack.m_41613_();
            }
            lines.add(new PartLine(ingredient, displayStack(ingredient), needs.get(i), have));
        }
        return lines;
    }

    private record PartLine(Ingredient ingredient, ItemStack stack, int need, int have) {}

    /**
     * Compares the option arrays in order with m_150942_, so the same options in a different order
     * count as different ingredients.
     */
    private static boolean sameIngredient(Ingredient left, Ingredient right) {
        ItemStack[] leftStacks = left.m_43908_();
        ItemStack[] rightStacks = right.m_43908_();
        if (leftStacks.length != rightStacks.length) return false;
        for (int i = 0; i < leftStacks.length; i++) {
            if (!ItemStack.m_150942_(leftStacks[i], rightStacks[i])) return false;
        }
        return true;
    }

    private static String tierNumeral(int tier) {
        // Only 2 and 3 get their own numerals; every other value, 4 and 0 included, shows as I.
        return switch (tier) {
            case 2 -> "II";
            case 3 -> "III";
            default -> "I";
        };
    }

    private static void drawDownArrow(GuiGraphics graphics, int x, int y) {
        // A 4 px wide stem 5 px tall, then four rows narrowing from 8 px to 2 px form the head.
        graphics.m_280509_(x + 2, y, x + 6, y + 5, MUTED);
        for (int step = 0; step < 4; step++) {
            graphics.m_280509_(x + step, y + 5 + step, x + 8 - step, y + 6 + step, MUTED);
        }
    }

    private static void drawPlainSlot(GuiGraphics graphics, int x, int y) {
        // An 18 px box starting 1 px before the 16 px item area, so the border surrounds the item.
        graphics.m_280509_(x - 1, y - 1, x + 17, y + 17, SLOT_FILL);
        drawBorder(graphics, x - 1, y - 1, 18, 18, SLOT_BORDER);
    }

    private static void drawPanel(GuiGraphics graphics, int x, int y, int width, int height, int borderColor) {
        graphics.m_280509_(x, y, x + width, y + height, PANEL_FILL);
        drawBorder(graphics, x, y, width, height, borderColor);
    }

    /**
     * All four 1 px edges lie inside the given rectangle.
     */
    private static void drawBorder(GuiGraphics graphics, int x, int y, int width, int height, int color) {
        graphics.m_280509_(x, y, x + width, y + 1, color);
        graphics.m_280509_(x, y + height - 1, x + width, y + height, color);
        graphics.m_280509_(x, y, x + 1, y + height, color);
        graphics.m_280509_(x + width - 1, y, x + width, y + height, color);
    }
}
