/*
 * Builds the smoke shack menu: two block-entity slots, plus a two-value data block holding the
 * smoke timer and the fixed tick maximum. The screen reads both through the accessors, and through
 * `getProgress` to fill the smoke column. Shift-clicks return shack contents to the player, and
 * accept only food from the player into the shack. `syncedData` is a field set during
 * construction, so it already exists when `create` calls `init`.
 */
package dalbevik.tfcitembarrelsandmore.common.container;

import net.dries007.tfc.common.capabilities.food.FoodCapability;
import net.dries007.tfc.common.container.BlockEntityContainer;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.inventory.ContainerData;
import net.minecraft.world.item.ItemStack;
import net.minecraftforge.items.SlotItemHandler;

import dalbevik.tfcitembarrelsandmore.common.TIBAMContainerTypes;
import dalbevik.tfcitembarrelsandmore.common.blockentities.SmokeShackBlockEntity;

/**
 * Container for the Smoke Shack.
 *
 * Slot layout:
 *   Slot A (x=68, y=30)
 *   Slot B (x=90, y=30)
 *
 * Smoke col fill is driven by the synced smokeTimer / maxTicks.
 */
public class SmokeShackContainer extends BlockEntityContainer<SmokeShackBlockEntity> {

    // ── Slot pixel positions ──────────────────────────────────────────────
    public static final int SLOT_A_X = 68, SLOT_A_Y = 30;
    public static final int SLOT_B_X = 90, SLOT_B_Y = 30;

    // ── Smoke column geometry ─────────────────────────────────────────────
    public static final int SMOKE_COL_X = 8;
    public static final int SMOKE_COL_Y = 9;
    public static final int SMOKE_COL_W = 16;
    public static final int SMOKE_COL_H = 50;

    // ── ContainerData indices ─────────────────────────────────────────────
    public static final int DATA_TIMER     = 0;
    public static final int DATA_MAX_TICKS = 1;
    /**
     * Size the data block reports. It must stay one past the highest index above.
     */
    public static final int DATA_COUNT     = 2;

    public static SmokeShackContainer create(
            SmokeShackBlockEntity be, Inventory playerInv, int windowId) {
        return new SmokeShackContainer(windowId, playerInv, be).init(playerInv, 0);
    }

    public SmokeShackContainer(int windowId, Inventory playerInv, SmokeShackBlockEntity be) {
        super(TIBAMContainerTypes.SMOKE_SHACK.get(), windowId, be);
    }

    // ── Slots ─────────────────────────────────────────────────────────────

    @Override
    protected void addContainerSlots() {
        // Slot A
        m_38897_(new SlotItemHandler(blockEntity.getInventory(),
                0, SLOT_A_X, SLOT_A_Y));

        // Slot B
        m_38897_(new SlotItemHandler(blockEntity.getInventory(),
                1, SLOT_B_X, SLOT_B_Y));

        // Registers the data block declared below, whose reads go to the block entity each time.
        m_38884_(syncedData);
    }

    private final ContainerData syncedData = new ContainerData() {
        @Override
        public int m_6413_(int index) {
            return switch (index) {
                case DATA_TIMER     -> blockEntity.getSmokeTimer();
                // The maximum is the block entity's shared constant, not a per-shack value.
                case DATA_MAX_TICKS -> SmokeShackBlockEntity.SMOKE_TICKS;
                default -> 0;
            };
        }
        // Writes are ignored, because reads always recompute.
        @Override public void m_8050_(int index, int value) {}
        @Override public int m_6499_() { return DATA_COUNT; }
    };

    @Override
    protected boolean moveStack(ItemStack stack, int fromSlot) {
        if (fromSlot < containerSlots) {
            // Shack contents go back to the player slots with the reverse flag set. A true result
            // means nothing moved.
            return !m_38903_(stack, containerSlots, f_38839_.size(), true);
        }
        // From player inventory: only accept food into the shack slots
        if (FoodCapability.get(stack) == null) return true; // block non-food
        // Food fills slot 0 first, then slot 1. Non-food was already refused above by returning
        // true.
        return !m_38903_(stack, 0, 2, false);
    }

    // ── Accessors for the Screen ──────────────────────────────────────────

    public int getSmokeTimer() { return syncedData.m_6413_(DATA_TIMER); }
    public int getMaxTicks()   { return syncedData.m_6413_(DATA_MAX_TICKS); }

    /** Smoke timer as a fraction of the maximum ticks. */
    public float getProgress() {
        int max = getMaxTicks();
        // A maximum of zero or less yields 0 instead of dividing. For example, timer 300 over a
        // maximum of 1200 gives 0.25.
        return max <= 0 ? 0f : (float) getSmokeTimer() / (float) max;
    }
}
