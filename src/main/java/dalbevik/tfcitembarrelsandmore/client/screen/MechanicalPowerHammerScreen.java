/*
 * Lets a player pick an anvil recipe for the hammer device and sends that choice to the server as
 * the block entity's primed recipe. buildRecipeList keeps only recipes allowed by the anvil tier,
 * die and hammer kind whose input matches an item in the player's main inventory. It runs on
 * m_7856_ and again whenever m_181908_ sees that inventory change. Three fields are shared by
 * drawing, clicks and the scroll wheel: recipes, scrollOffset (the first visible row) and
 * selectedId (the primed recipe). Each selection change is sent through
 * TIBAMNetwork.setPrimedRecipe and also stored locally.
 */
package dalbevik.tfcitembarrelsandmore.client.screen;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.stream.Collectors;

import javax.annotation.Nullable;

import net.dries007.tfc.common.recipes.AnvilRecipe;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.screens.inventory.AbstractContainerScreen;
import net.minecraft.core.NonNullList;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.item.ItemStack;

import dalbevik.tfcitembarrelsandmore.common.blockentities.MechanicalPowerHammerBlockEntity;
import dalbevik.tfcitembarrelsandmore.common.container.MechanicalPowerHammerContainer;
import dalbevik.tfcitembarrelsandmore.common.network.TIBAMNetwork;
import dalbevik.tfcitembarrelsandmore.common.recipes.PowerHammerRecipes;

public class MechanicalPowerHammerScreen extends AbstractContainerScreen<MechanicalPowerHammerContainer> {

    private static final ResourceLocation BACKGROUND =
            new ResourceLocation("tfc_item_barrels_and_more", "textures/gui/mechanical_power_hammer.png");

    // ── List panel geometry ───────────────────────────────────────────────────
    private static final int LIST_X        = 32;
    private static final int LIST_Y        = 10;
    private static final int LIST_W        = 133;
    private static final int LIST_H        = 58;
    private static final int ROW_H         = 18;
    private static final int VISIBLE_ROWS  = 3;
    private static final int SCROLL_W      = 12;
    /**
     * SCROLL_X is 32 + 133 - 12 = 153, the column where the arrows are drawn and hit-tested.
     */
    private static final int SCROLL_X      = LIST_X + LIST_W - SCROLL_W;
    private static final int STATUS_Y      = LIST_Y + LIST_H + 6;

    // ── State ─────────────────────────────────────────────────────────────────
    private List<AnvilRecipe> recipes = new ArrayList<>();
    /**
     * Kept within 0..max(0, recipes.size() - 3) by the rebuild clamp, the arrow checks and the
     * wheel clamp.
     */
    private int scrollOffset = 0;
    /**
     * Local copy of the block entity's primed recipe. Every change below is also sent to the
     * server.
     */
    @Nullable private ResourceLocation selectedId = null;

    public MechanicalPowerHammerScreen(MechanicalPowerHammerContainer container,
                                       Inventory playerInventory, Component title) {
        super(container, playerInventory, title);
        this.f_97726_     = 176;
        this.f_97727_    = 166;
        // 166 + 10 gives 176.
        this.f_97731_ = this.f_97727_ + 10;
    }

    // ── Inventory snapshot for change detection in containerTick ──────────────
    private List<ItemStack> lastInventorySnapshot = new ArrayList<>();

    @Override
    protected void m_7856_() {
        super.m_7856_();
        // Seeded from the block entity before the build, so the checks in buildRecipeList can
        // clear a primed recipe that no longer applies.
        selectedId = f_97732_.getBlockEntity().getPrimedRecipeId();
        buildRecipeList();
    }

    private void buildRecipeList() {
        // Without a client level and player there is nothing to match, so the list is emptied and
        // the selection is left untouched.
        if (f_96541_ == null || f_96541_.f_91073_ == null || f_96541_.f_91074_ == null) { recipes = new ArrayList<>(); return; }
        MechanicalPowerHammerBlockEntity be = f_97732_.getBlockEntity();
        ItemStack dieStack = be.getHammerInventory().getStackInSlot(MechanicalPowerHammerBlockEntity.SLOT_DIE);
        List<AnvilRecipe> allAllowed = PowerHammerRecipes.getAvailableRecipes(
                f_96541_.f_91073_, be.getAnvilTier(), dieStack, be.isPneumaticHammer());
        // Build set of recipe IDs the player can actually craft
        Set<ResourceLocation> craftable = new HashSet<>();
        NonNullList<ItemStack> playerItems = f_96541_.f_91074_.m_150109_().f_35974_;
        for (ItemStack stack : playerItems) {
            if (stack.m_41619_()) continue;
            for (AnvilRecipe recipe : allAllowed) {
                if (recipe.getInput().test(stack)) craftable.add(recipe.m_6423_());
            }
        }
        List<AnvilRecipe> filtered = allAllowed.stream()
                .filter(r -> craftable.contains(r.m_6423_()))
                .toList();

        // Validate primed recipe id — clear if gone from available set
        Set<ResourceLocation> ids = new HashSet<>();
        for (AnvilRecipe r : filtered) ids.add(r.m_6423_());
        // A primed recipe that is not in the filtered list is cleared here and on the server.
        if (selectedId != null && !ids.contains(selectedId)) {
            selectedId = null;
            TIBAMNetwork.setPrimedRecipe(f_97732_.getBlockEntity().m_58899_(), null);
        }

        // Ingredient enforcement — if the held stack no longer matches the primed recipe, clear it
        if (selectedId != null && f_96541_.f_91074_ != null) {
            // Only a non-empty main-hand stack that fails the primed recipe's input clears it. An
            // empty hand keeps the selection.
            ItemStack held = f_96541_.f_91074_.m_21205_();
            AnvilRecipe selected = allAllowed.stream()
                    .filter(r -> r.m_6423_().equals(selectedId)).findFirst().orElse(null);
            if (selected != null && !held.m_41619_() && !selected.getInput().test(held)) {
                selectedId = null;
                TIBAMNetwork.setPrimedRecipe(f_97732_.getBlockEntity().m_58899_(), null);
            }
        }

        recipes = new ArrayList<>(filtered);
        // Example: with 5 recipes the offset can be 2. If the list shrinks to 3, the maximum
        // becomes 0 and the offset falls to 0.
        scrollOffset = Math.min(scrollOffset, Math.max(0, recipes.size() - VISIBLE_ROWS));

        // Auto-select if exactly one craftable recipe and nothing selected
        if (selectedId == null && recipes.size() == 1) {
            selectedId = recipes.get(0).m_6423_();
            TIBAMNetwork.setPrimedRecipe(f_97732_.getBlockEntity().m_58899_(), selectedId);
        }
    }

    @Override
    protected void m_181908_() {
        super.m_181908_();
        if (f_96541_ == null || f_96541_.f_91074_ == null) return;
        // Check if any player inventory slot changed since the last snapshot
        List<ItemStack> current = f_96541_.f_91074_.m_150109_().f_35974_;
        // Compares each slot by m_150942_ plus count. The snapshot holds m_41777_ copies, so later
        // changes to the live stacks can't alter it and hide a change.
        boolean changed = current.size() != lastInventorySnapshot.size();
        if (!changed) {
            for (int i = 0; i < current.size(); i++) {
                ItemStack cur  = current.get(i);
                ItemStack prev = lastInventorySnapshot.get(i);
                if (!ItemStack.m_150942_(cur, prev) || cur.m_41613_() != prev.m_41613_()) {
                    changed = true;
                    break;
                }
            }
        }
        if (changed) {
            lastInventorySnapshot = current.stream().map(ItemStack::m_41777_).collect(Collectors.toList());
            buildRecipeList();
        }
    }

    // ── Background rendering ──────────────────────────────────────────────────

    @Override
    protected void m_7286_(GuiGraphics graphics, float partialTick, int mouseX, int mouseY) {
        // The texture size passed equals the drawn size, so the whole texture maps onto the panel.
        graphics.m_280163_(BACKGROUND, f_97735_, f_97736_, 0.0F, 0.0F, f_97726_, f_97727_, f_97726_, f_97727_);

        renderRecipeList(graphics, mouseX, mouseY);

        // Scroll arrows only when the list overflows
        if (recipes.size() > VISIBLE_ROWS) {
            renderScrollArrows(graphics, mouseX, mouseY);
        }

        // Prompt when the anvil slot is empty and nothing is craftable
        if (f_97732_.m_38853_(0).m_7993_().m_41619_() && recipes.isEmpty()) {
            renderCenteredInPanel(graphics, Component.m_237115_("container.tfc_item_barrels_and_more.hammer.insert_anvil"), 0x888888);
        }
    }

    private void renderRecipeList(GuiGraphics graphics, int mouseX, int mouseY) {
        if (f_96541_ == null || f_96541_.f_91073_ == null) return;
        int listScreenX = f_97735_ + LIST_X + 2;
        int listScreenY = f_97736_ + LIST_Y + 2;
        // 2 px insets on each side of the list, less the scroll column: 133 - 2 - 12 - 2 = 117 px.
        int rowW = LIST_W - 2 - SCROLL_W - 2;

        for (int row = 0; row < VISIBLE_ROWS; row++) {
            int recipeIdx = row + scrollOffset;
            // Stops early when fewer recipes than rows remain after scrollOffset.
            if (recipeIdx >= recipes.size()) break;

            AnvilRecipe recipe = recipes.get(recipeIdx);
            ResourceLocation id = recipe.m_6423_();
            boolean isSelected = id.equals(selectedId);
            boolean isHovered  = isMouseOverRow(mouseX, mouseY, row);
            int rowY = listScreenY + row * ROW_H;

            // A selected row keeps its highlight while hovered.
            if (isSelected)       graphics.m_280509_(listScreenX, rowY, listScreenX + rowW, rowY + ROW_H, 0x806080C0);
            else if (isHovered)   graphics.m_280509_(listScreenX, rowY, listScreenX + rowW, rowY + ROW_H, 0x40B0C0E0);

            // Result item icon (16×16 at listScreenX+1, rowY+1)
            ItemStack result = recipe.m_8043_(f_96541_.f_91073_.m_9598_());
            if (!result.m_41619_()) graphics.m_280480_(result, listScreenX + 1, rowY + 1);

            // Display name
            Component label = result.m_41619_()
                    ? Component.m_237113_(id.m_135815_())
                    : result.m_41786_();
            // Text starts 20 px in, past the icon, and is trimmed to 117 - 22 = 95 px.
            String text = f_96547_.m_92834_(label.getString(), rowW - 22);
            int textColor = isSelected ? 0xFFFFFF : 0xC8C8C8;
            graphics.m_280056_(f_96547_, text, listScreenX + 20, rowY + 5, textColor, false);
        }
    }

    private void renderScrollArrows(GuiGraphics graphics, int mouseX, int mouseY) {
        int ax = f_97735_ + SCROLL_X + 2;
        int upY = f_97736_ + LIST_Y + 2;
        int dnY = f_97736_ + LIST_Y + LIST_H - 10;
        boolean upHover = isOverArrow(mouseX, mouseY, ax, upY);
        boolean dnHover = isOverArrow(mouseX, mouseY, ax, dnY);

        // Up arrow
        graphics.m_280509_(ax, upY, ax + 8, upY + 8, scrollOffset > 0
                ? (upHover ? 0xFFAAAAAA : 0xFF666666) : 0xFF333333);
        graphics.m_280056_(f_96547_, "▲", ax, upY,
                scrollOffset > 0 ? 0xFFFFFF : 0x666666, false);

        // Down arrow
        int maxScroll = recipes.size() - VISIBLE_ROWS;
        graphics.m_280509_(ax, dnY, ax + 8, dnY + 8, scrollOffset < maxScroll
                ? (dnHover ? 0xFFAAAAAA : 0xFF666666) : 0xFF333333);
        graphics.m_280056_(f_96547_, "▼", ax, dnY,
                scrollOffset < maxScroll ? 0xFFFFFF : 0x666666, false);
    }


    private void renderCenteredInPanel(GuiGraphics graphics, Component msg, int color) {
        int panelCX = f_97735_ + LIST_X + LIST_W / 2;
        // The centre is 32 + 66 = 98 px in from the left and 10 + 29 - 4 = 35 px down from the
        // top.
        int panelCY = f_97736_ + LIST_Y + LIST_H  / 2 - 4;
        graphics.m_280653_(f_96547_, msg, panelCX, panelCY, color);
    }

    /**
     * Left empty so no label text is drawn over the recipe list.
     */
    @Override
    protected void m_280003_(GuiGraphics graphics, int mouseX, int mouseY) {
        // Skip all vanilla labels
    }

    // ── Render ────────────────────────────────────────────────────────────────

    @Override
    public void m_88315_(GuiGraphics graphics, int mouseX, int mouseY, float partialTick) {
        this.m_280273_(graphics);
        super.m_88315_(graphics, mouseX, mouseY, partialTick);
        this.m_280072_(graphics, mouseX, mouseY);

        // Equipment slot tooltips
        renderEquipmentSlotTooltip(graphics, mouseX, mouseY, MechanicalPowerHammerContainer.ANVIL_X, MechanicalPowerHammerContainer.ANVIL_Y,
                "container.tfc_item_barrels_and_more.hammer.anvil", 0);
        renderEquipmentSlotTooltip(graphics, mouseX, mouseY, MechanicalPowerHammerContainer.HAMMER_X, MechanicalPowerHammerContainer.HAMMER_Y,
                "container.tfc_item_barrels_and_more.hammer.hammer", 1);
        renderEquipmentSlotTooltip(graphics, mouseX, mouseY, MechanicalPowerHammerContainer.DIE_X, MechanicalPowerHammerContainer.DIE_Y,
                "container.tfc_item_barrels_and_more.hammer.die", 2);

        // Recipe list item tooltip
        int hoveredRow = getHoveredRow(mouseX, mouseY);
        if (hoveredRow >= 0 && hoveredRow + scrollOffset < recipes.size() && f_96541_ != null && f_96541_.f_91073_ != null) {
            AnvilRecipe recipe = recipes.get(hoveredRow + scrollOffset);
            ItemStack result = recipe.m_8043_(f_96541_.f_91073_.m_9598_());
            if (!result.m_41619_()) {
                List<Component> lines = new ArrayList<>();
                lines.add(result.m_41786_());
                lines.add(Component.m_237110_("container.tfc_item_barrels_and_more.hammer.min_tier", recipe.getMinTier()));
                graphics.m_280666_(f_96547_, lines, mouseX, mouseY);
            }
        }
    }

    @Override
    public boolean m_6375_(double mouseX, double mouseY, int button) {
        // Row clicks take priority over the arrows, and anything else goes to super.
        int hoveredRow = getHoveredRow((int) mouseX, (int) mouseY);
        if (hoveredRow >= 0) {
            int recipeIdx = hoveredRow + scrollOffset;
            if (recipeIdx < recipes.size()) {
                ResourceLocation id = recipes.get(recipeIdx).m_6423_();
                // Clicking the selected row deselects it. Any other row replaces the selection.
                if (id.equals(selectedId)) {
                    // Toggle off — deselect
                    selectedId = null;
                    TIBAMNetwork.setPrimedRecipe(f_97732_.getBlockEntity().m_58899_(), null);
                } else {
                    selectedId = id;
                    TIBAMNetwork.setPrimedRecipe(f_97732_.getBlockEntity().m_58899_(), id);
                }
                return true;
            }
        }
        if (recipes.size() > VISIBLE_ROWS) {
            // Same arrow rectangles as renderScrollArrows. If one changes, both must change.
            int ax = f_97735_ + SCROLL_X + 2, upY = f_97736_ + LIST_Y + 2, dnY = f_97736_ + LIST_Y + LIST_H - 10;
            int maxScroll = recipes.size() - VISIBLE_ROWS;
            if (mouseX >= ax && mouseX < ax + 8) {
                if (mouseY >= upY && mouseY < upY + 8 && scrollOffset > 0) {
                    scrollOffset--; return true;
                }
                if (mouseY >= dnY && mouseY < dnY + 8 && scrollOffset < maxScroll) {
                    scrollOffset++; return true;
                }
            }
        }
        return super.m_6375_(mouseX, mouseY, button);
    }

    @Override
    public boolean m_6050_(double mouseX, double mouseY, double delta) {
        if (isMouseOverList((int) mouseX, (int) mouseY)) {
            int maxScroll = Math.max(0, recipes.size() - VISIBLE_ROWS);
            // A positive delta scrolls up. The int cast truncates, so offset 2 with delta 0.5
            // gives 1.5 and then 1, but offset 0 with delta -0.5 gives 0.5 and then 0.
            scrollOffset = (int) Math.max(0, Math.min(maxScroll, scrollOffset - delta));
            return true;
        }
        return super.m_6050_(mouseX, mouseY, delta);
    }

    // ── Helpers ───────────────────────────────────────────────────────────────

    private void renderEquipmentSlotTooltip(GuiGraphics graphics, int mouseX, int mouseY,
                                            int slotX, int slotY, String labelKey, int slotIndex) {
        int sx = f_97735_ + slotX, sy = f_97736_ + slotY;
        // Uses an 18 px square from the slot's panel-relative position, with no inset.
        if (mouseX >= sx && mouseX < sx + 18 && mouseY >= sy && mouseY < sy + 18
                && f_97732_.m_38853_(slotIndex).m_7993_().m_41619_()) {
            graphics.m_280666_(f_96547_, List.of(Component.m_237115_(labelKey)), mouseX, mouseY);
        }
    }

    private boolean isMouseOverList(int mx, int my) {
        // Excludes the scroll column, so the wheel only scrolls over the rows themselves.
        return mx >= f_97735_ + LIST_X && mx < f_97735_ + LIST_X + LIST_W - SCROLL_W
                && my >= f_97736_ + LIST_Y && my < f_97736_ + LIST_Y + LIST_H;
    }

    private boolean isMouseOverRow(int mx, int my, int row) {
        // Row boxes use the same inset and width as renderRecipeList, so hover and click match
        // what is drawn.
        int rowTopY = f_97736_ + LIST_Y + 2 + row * ROW_H;
        int rowW    = LIST_W - 2 - SCROLL_W - 2;
        return mx >= f_97735_ + LIST_X + 2 && mx < f_97735_ + LIST_X + 2 + rowW
                && my >= rowTopY && my < rowTopY + ROW_H;
    }

    private boolean isOverArrow(int mx, int my, int ax, int ay) {
        return mx >= ax && mx < ax + 8 && my >= ay && my < ay + 8;
    }

    /**
     * Returns a visible row from 0 to 2, or -1. The row is not checked against the list size.
     */
    private int getHoveredRow(int mx, int my) {
        for (int row = 0; row < VISIBLE_ROWS; row++) {
            if (isMouseOverRow(mx, my, row)) return row;
        }
        return -1;
    }
}
