/*
 * Builds the expeller press menu: three block-entity slots (input, press screw and a take-only
 * output) plus the player inventory, and a three-value data block giving the output tank's amount
 * and capacity and the press progress. `syncedData` is assigned only inside `addContainerSlots`,
 * and the accessors below read through it. Shift-clicks move press contents to the player
 * inventory. From the player inventory, `PressScrewItem` stacks go to the screw slot and
 * everything else goes to the input slot.
 */
package dalbevik.tfcitembarrelsandmore.common.container;

import net.dries007.tfc.common.container.BlockEntityContainer;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.inventory.ContainerData;
import net.minecraft.world.item.ItemStack;
import net.minecraftforge.fluids.FluidStack;
import net.minecraftforge.items.SlotItemHandler;

import dalbevik.tfcitembarrelsandmore.common.TIBAMContainerTypes;
import dalbevik.tfcitembarrelsandmore.common.blockentities.ExpellerPressBlockEntity;
import dalbevik.tfcitembarrelsandmore.common.items.PressScrewItem;

public class ExpellerPressContainer extends BlockEntityContainer<ExpellerPressBlockEntity> {

    // ── Slot positions ────────────────────────────────────────────
    private static final int INPUT_X  = 89,  INPUT_Y  = 37;
    private static final int SCREW_X  = 113, SCREW_Y  = 37;
    private static final int OUTPUT_X = 137, OUTPUT_Y = 37;

    // ── ContainerData indices ─────────────────────────────────────
    public static final int DATA_FLUID_AMOUNT   = 0;
    public static final int DATA_FLUID_CAPACITY = 1;
    public static final int DATA_PRESS_PROGRESS = 2;
    /**
     * Size the data block reports. It must stay one past the highest index above, or the last
     * value would not be exposed.
     */
    public static final int DATA_COUNT          = 3;

    // ── Fluid bar position & size (for screen rendering) ─────────
    public static final int FLUID_BAR_X      = 8;
    public static final int FLUID_BAR_Y      = 20;
    public static final int FLUID_BAR_WIDTH  = 16;
    public static final int FLUID_BAR_HEIGHT = 50;

    public static ExpellerPressContainer create(ExpellerPressBlockEntity be, Inventory inv, int windowId) {
        // Construction and `init` are chained, so callers always receive an initialised menu.
        return new ExpellerPressContainer(windowId, inv, be).init(inv, 12);
    }

    /**
     * Assigned in `addContainerSlots` rather than at declaration.
     */
    private ContainerData syncedData;

    public ExpellerPressContainer(int windowId, Inventory playerInv, ExpellerPressBlockEntity be) {
        super(TIBAMContainerTypes.EXPELLER_PRESS.get(), windowId, be);
    }

    @Override
    protected void addContainerSlots() {
        // Slots are added in handler order, so menu indices 0, 1 and 2 equal handler slots input,
        // screw and output, which `moveStack` relies on.
        this.m_38897_(new SlotItemHandler(blockEntity.getInventory(), 0, INPUT_X, INPUT_Y));
        this.m_38897_(new SlotItemHandler(blockEntity.getInventory(), 1, SCREW_X, SCREW_Y));
        this.m_38897_(new SlotItemHandler(blockEntity.getInventory(), 2, OUTPUT_X, OUTPUT_Y) {
            // Rejecting every stack makes the output slot take-only: results can be removed but
            // nothing inserted.
            @Override public boolean m_5857_(ItemStack stack) { return false; }
        });

        syncedData = new ContainerData() {
            @Override
            public int m_6413_(int i) {
                // Each read fetches the live block-entity value. An index outside 0–2 yields 0.
                return switch (i) {
                    case DATA_FLUID_AMOUNT   -> blockEntity.getOutputTank().getFluidAmount();
                    case DATA_FLUID_CAPACITY -> blockEntity.getOutputTank().getCapacity();
                    // Progress is scaled to an int and truncated. For example, 3.47 becomes 34,
                    // which `getPressProgressF` turns back into 3.4.
                    case DATA_PRESS_PROGRESS -> (int)(blockEntity.getPressProgress() * 10f); // stored as ×10 to preserve 1 decimal
                    default -> 0;
                };
            }
            // Writes are ignored, because every value is recomputed from the block entity on read.
            @Override public void m_8050_(int i, int v) {}
            @Override public int m_6499_() { return DATA_COUNT; }
        };
        m_38884_(syncedData);
    }

    @Override
    protected boolean moveStack(ItemStack stack, int index) {
        if (index < containerSlots) {
            // Sends press contents to the player slots with the reverse flag set. The negation
            // means true reports that nothing moved.
            return !m_38903_(stack, containerSlots, f_38839_.size(), true);
        }
        // Player inventory → route to correct slot
        if (stack.m_41720_() instanceof PressScrewItem) {
            return !m_38903_(stack, 1, 2, false);
        }
        // Any other stack targets only the input slot, so output slot 2 is never a shift-click
        // destination.
        return !m_38903_(stack, 0, 1, false);
    }

    // ── Synced data accessors ─────────────────────────────────────

    public int getFluidAmount()      { return syncedData.m_6413_(DATA_FLUID_AMOUNT); }
    public int getFluidCapacity()    { return syncedData.m_6413_(DATA_FLUID_CAPACITY); }
    public float getPressProgressF() { return syncedData.m_6413_(DATA_PRESS_PROGRESS) / 10.0f; }

    /**
     * Returns the synced pressing progress, scaled by 10.
     */
    public int getPressProgress() { return syncedData.m_6413_(DATA_PRESS_PROGRESS); }

    public FluidStack getOutputFluid() {
        // Returns a copy, so callers cannot change the tank's stored fluid through it.
        return blockEntity.getOutputTank().getFluid().copy();
    }
}
