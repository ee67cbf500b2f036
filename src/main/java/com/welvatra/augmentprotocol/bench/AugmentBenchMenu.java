/*
 * A 3×3 crafting menu that checks its grid against a fixed list of bench recipes without regard to
 * slot positions, shows the output in a result slot, and spends one item per matched ingredient
 * when that output is taken. Grid changes reach m_6199_, which calls refreshResult. That method
 * runs only on the server and sends the result slot to the player. Taking the result calls
 * consumeParts, which matches again and then refreshes. Buttons either return the grid to the
 * inventory or load one inventory item per ingredient of a chosen recipe. Shift-click routing
 * relies on the slot order: result, then grid, then main inventory, then hotbar.
 */
package com.welvatra.augmentprotocol.bench;

import com.welvatra.augmentprotocol.api.AugmentCraftingStations;
import com.welvatra.augmentprotocol.registry.ModBlocks;
import com.welvatra.augmentprotocol.registry.ModMenus;

import java.util.Collections;
import java.util.List;

import javax.annotation.Nullable;

import net.minecraft.network.protocol.game.ClientboundContainerSetSlotPacket;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.Container;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.inventory.ContainerLevelAccess;
import net.minecraft.world.inventory.CraftingContainer;
import net.minecraft.world.inventory.ResultContainer;
import net.minecraft.world.inventory.Slot;
import net.minecraft.world.inventory.TransientCraftingContainer;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.crafting.CraftingRecipe;
import net.minecraft.world.item.crafting.Ingredient;
import net.minecraft.world.level.Level;
import net.minecraftforge.event.ForgeEventFactory;

import org.jetbrains.annotations.NotNull;

public class AugmentBenchMenu extends AbstractContainerMenu {
    public static final int GRID_WIDTH = 3;
    public static final int GRID_SIZE = GRID_WIDTH * GRID_WIDTH;
    /**
     * Slot indices are: result 0, grid 1..9, main inventory 10..36, hotbar 37..45; INVENTORY_END
     * (46) is exclusive.
     */
    public static final int RESULT_SLOT = 0;
    public static final int GRID_FIRST = 1;
    public static final int INVENTORY_FIRST = GRID_FIRST + GRID_SIZE;
    public static final int INVENTORY_END = INVENTORY_FIRST + 36;
    public static final int BUTTON_CLEAR = 0;
    /**
     * Button 0 clears the grid; any id n ≥ 1 loads recipes.get(n - 1).
     */
    public static final int BUTTON_LOAD_FIRST = 1;

    // Slot layout in screen pixels.
    public static final int GRID_X = 204;
    public static final int GRID_Y = 30;
    public static final int RESULT_X = 222;
    public static final int RESULT_Y = 102;
    public static final int PLAYER_INV_X = 21;
    public static final int PLAYER_INV_Y = 160;
    public static final int HOTBAR_Y = 218;

    private final ContainerLevelAccess access;
    private final Player player;
    /**
     * Built with this menu, so content changes reach m_6199_ and recompute the result.
     */
    private final CraftingContainer grid = new BenchGrid(this, GRID_WIDTH, GRID_WIDTH);
    private final ResultContainer result = new ResultContainer();
    private final List<CraftingRecipe> recipes;
    @Nullable
    private CraftingRecipe currentRecipe;

    /** Client-side constructor, without a block position. */
    public AugmentBenchMenu(int containerId, Inventory playerInventory) {
        this(containerId, playerInventory, ContainerLevelAccess.f_39287_);
    }

    public AugmentBenchMenu(int containerId, Inventory playerInventory, ContainerLevelAccess access) {
        super(ModMenus.AUGMENT_BENCH.get(), containerId);
        this.access = access;
        this.player = playerInventory.f_35978_;
        // Button ids index into this list, so they depend on its order, which benchRecipes sorts
        // by recipe id.
        this.recipes = Collections.unmodifiableList(
                AugmentBenchRecipes.benchRecipes(player.m_9236_()));

        // Added first so it takes index 0, matching RESULT_SLOT; grid slots then fill indices 1..9
        // row by row.
        m_38897_(new ResultSlot(result, 0, RESULT_X, RESULT_Y));
        for (int y = 0; y < GRID_WIDTH; y++) {
            for (int x = 0; x < GRID_WIDTH; x++) {
                m_38897_(new Slot(grid, x + y * GRID_WIDTH,
                        GRID_X + x * 18, GRID_Y + y * 18));
            }
        }
        for (int y = 0; y < 3; y++) {
            for (int x = 0; x < 9; x++) {
                // Inventory indices 9..35 form the three main rows; the hotbar, indices 0..8, is
                // added last.
                m_38897_(new Slot(playerInventory, x + y * 9 + 9,
                        PLAYER_INV_X + x * 18, PLAYER_INV_Y + y * 18));
            }
        }
        for (int x = 0; x < 9; x++) {
            m_38897_(new Slot(playerInventory, x, PLAYER_INV_X + x * 18, HOTBAR_Y));
        }
    }

    public List<CraftingRecipe> recipes() {
        return recipes;
    }

    public CraftingContainer grid() {
        return grid;
    }

    /** Grid contents plus the player's main inventory. */
    public List<ItemStack> availableStacks() {
        // Stacks are added as they are, without copying, and empty slots are skipped.
        List<ItemStack> stacks = new java.util.ArrayList<>();
        for (int i = 0; i < grid.m_6643_(); i++) {
            ItemStack stack = grid.m_8020_(i);
            if (!stack.m_41619_()) stacks.add(stack);
        }
        for (ItemStack stack : player.m_150109_().f_35974_) {
            if (!stack.m_41619_()) stacks.add(stack);
        }
        return stacks;
    }

    @Override
    public void m_6199_(@NotNull Container container) {
        // Only grid changes recompute the result.
        if (container == grid) refreshResult();
        super.m_6199_(container);
    }

    private void refreshResult() {
        Level level = player.m_9236_();
        // Matching happens only on the server; the client learns the result from the packet below.
        if (level.f_46443_) return;
        currentRecipe = AugmentBenchRecipes.findMatch(recipes, grid);
        ItemStack output = currentRecipe == null
                ? ItemStack.f_41583_ : currentRecipe.m_5874_(grid, level.m_9598_());
        result.m_6836_(0, output);
        m_150404_(RESULT_SLOT, output);
        if (player instanceof ServerPlayer serverPlayer) {
            // Sends the new result slot straight to this player, tagged with the current state id.
            serverPlayer.f_8906_.m_9829_(new ClientboundContainerSetSlotPacket(
                    f_38840_, m_182425_(), RESULT_SLOT, output));
        }
    }

    /**
     * Takes one item from each matched grid slot, keeping crafting remainders, then
     * refreshes the result.
     */
    private void consumeParts(Player taker) {
        CraftingRecipe recipe = currentRecipe;
        if (recipe == null) return;
        int[] assignment = AugmentBenchRecipes.match(recipe, grid);
        // A null result means the grid no longer satisfies the recipe, and nothing is consumed.
        if (assignment == null) return;
        for (int gridIndex : assignment) {
            ItemStack part = grid.m_8020_(gridIndex);
            // The remainder is read before shrinking, because a stack shrunk to zero reads as
            // empty.
            ItemStack remainder = part.hasCraftingRemainingItem()
                    ? part.getCraftingRemainingItem() : ItemStack.f_41583_;
            part.m_41774_(1);
            // A slot that held one item takes the remainder in place; a larger stack keeps its
            // rest, and the remainder goes to the inventory or is dropped if it does not fit.
            if (part.m_41619_()) {
                grid.m_6836_(gridIndex, remainder);
            } else if (!remainder.m_41619_() && !taker.m_150109_().m_36054_(remainder)) {
                taker.m_36176_(remainder, false);
            }
        }
        refreshResult();
    }

    @Override
    public boolean m_6366_(@NotNull Player clicker, int id) {
        // Buttons act only for a server player; elsewhere the click is rejected.
        if (!(clicker instanceof ServerPlayer serverPlayer)) return false;
        if (id == BUTTON_CLEAR) {
            returnGrid(serverPlayer);
            m_38946_();
            return true;
        }
        // For example, id 3 loads recipes.get(2); ids past the end are rejected.
        int recipeIndex = id - BUTTON_LOAD_FIRST;
        if (recipeIndex < 0 || recipeIndex >= recipes.size()) return false;
        loadParts(serverPlayer, recipes.get(recipeIndex));
        m_38946_();
        return true;
    }

    private void returnGrid(ServerPlayer owner) {
        for (int i = 0; i < grid.m_6643_(); i++) {
            ItemStack stack = grid.m_8016_(i);
            // Each non-empty stack is taken out of the grid and handed to the player's inventory.
            if (!stack.m_41619_()) owner.m_150109_().m_150079_(stack);
        }
        refreshResult();
    }

    /** Returns the grid, then moves one matching inventory item per ingredient onto it. */
    private void loadParts(ServerPlayer owner, CraftingRecipe recipe) {
        // Loading starts from an empty grid, so earlier contents go back first.
        returnGrid(owner);
        List<Ingredient> ingredients = AugmentBenchRecipes.ingredientsOf(recipe);
        Inventory inventory = owner.m_150109_();
        // Ingredient i goes into grid slot i, and at most 9 are placed; each takes one item split
        // from the first matching inventory slot in index order, and an ingredient with no match
        // leaves its grid slot empty.
        for (int i = 0; i < ingredients.size() && i < GRID_SIZE; i++) {
            Ingredient ingredient = ingredients.get(i);
            for (int slot = 0; slot < inventory.f_35974_.size(); slot++) {
                ItemStack candidate = inventory.f_35974_.get(slot);
                if (candidate.m_41619_() || !ingredient.test(candidate)) continue;
                grid.m_6836_(i, candidate.m_41620_(1));
                break;
            }
        }
        refreshResult();
    }

    @Override
    public boolean m_5882_(@NotNull ItemStack stack, @NotNull Slot slot) {
        // Double-click collection never pulls items from the result slot.
        return slot.f_40218_ != result && super.m_5882_(stack, slot);
    }

    @Override
    public @NotNull ItemStack m_7648_(@NotNull Player player, int slotIndex) {
        Slot slot = f_38839_.get(slotIndex);
        if (!slot.m_6657_()) return ItemStack.f_41583_;
        ItemStack stack = slot.m_7993_();
        ItemStack original = stack.m_41777_();

        if (slotIndex == RESULT_SLOT) {
            // Result crafts straight into the player inventory.
            if (!m_38903_(stack, INVENTORY_FIRST, INVENTORY_END, true)) return ItemStack.f_41583_;
        } else if (slotIndex < INVENTORY_FIRST) {
            // Grid contents move into the player inventory.
            if (!m_38903_(stack, INVENTORY_FIRST, INVENTORY_END, false)) return ItemStack.f_41583_;
        } else if (slotIndex < INVENTORY_END - 9) {
            // Main inventory shift-click fills the hotbar, not the grid.
            if (!m_38903_(stack, INVENTORY_END - 9, INVENTORY_END, false)) return ItemStack.f_41583_;
        } else if (!m_38903_(stack, INVENTORY_FIRST, INVENTORY_END - 9, false)) {
            // Hotbar to main inventory.
            return ItemStack.f_41583_;
        }
        if (stack.m_41619_()) {
            slot.m_5852_(ItemStack.f_41583_);
        } else {
            slot.m_6654_();
        }
        // Returns empty when nothing moved.
        if (stack.m_41613_() == original.m_41613_()) return ItemStack.f_41583_;
        // For the result slot, the onTake logic sees the full crafted stack, and consumeParts
        // spends the grid once; other slots pass what is left.
        slot.m_142406_(player, slotIndex == RESULT_SLOT ? original : stack);
        // Any crafted items that did not fit in the inventory are dropped at the player.
        if (slotIndex == RESULT_SLOT) player.m_36176_(stack, false);
        return original;
    }

    @Override
    public void m_6877_(@NotNull Player player) {
        super.m_6877_(player);
        // When the menu closes, grid contents go back to the player, but only when the access
        // carries a level and position.
        access.m_39292_((level, pos) -> m_150411_(player, grid));
    }

    @Override
    public boolean m_6875_(@NotNull Player player) {
        // The menu stays open only while the player remains in range of a bench block.
        return m_38889_(access, player, ModBlocks.AUGMENT_BENCH.get());
    }

    /** Marks the bench grid as a crafting-station grid. */
    public static final class BenchGrid extends TransientCraftingContainer
            implements AugmentCraftingStations.StationGrid {
        /**
         * Adds no behavior beyond tagging the grid as a StationGrid.
         */
        private BenchGrid(AbstractContainerMenu menu, int width, int height) {
            super(menu, width, height);
        }
    }

    /** Result slot: taking the item spends the grid's ingredients. */
    private final class ResultSlot extends Slot {
        private ResultSlot(Container container, int index, int x, int y) {
            super(container, index, x, y);
        }

        @Override
        public boolean m_5857_(@NotNull ItemStack stack) {
            // Nothing can be placed into the result slot.
            return false;
        }

        @Override
        public void m_142406_(@NotNull Player player, @NotNull ItemStack stack) {
            // consumeParts runs before super and after the crafting event, so the event still sees
            // the full grid and currentRecipe still matches it.
            stack.m_41678_(player.m_9236_(), player, stack.m_41613_());
            ForgeEventFactory.firePlayerCraftingEvent(player, stack, grid);
            consumeParts(player);
            super.m_142406_(player, stack);
        }
    }
}
