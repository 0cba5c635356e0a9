package dalbevik.tfcitembarrelsandmore.common.container;

import net.dries007.tfc.common.container.BlockEntityContainer;
import net.minecraft.core.BlockPos;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.item.ItemStack;
import net.minecraftforge.items.SlotItemHandler;

import dalbevik.tfcitembarrelsandmore.common.TIBAMContainerTypes;
import dalbevik.tfcitembarrelsandmore.common.blockentities.AirCompressorBlockEntity;
import dalbevik.tfcitembarrelsandmore.common.items.AirHoseItem;

public class AirCompressorContainer extends BlockEntityContainer<AirCompressorBlockEntity> implements ICompressorMenu {

    public static AirCompressorContainer create(AirCompressorBlockEntity be, Inventory playerInv, int windowId) {
        return new AirCompressorContainer(windowId, playerInv, be).init(playerInv, 0);
    }

    // Hose slots: 2 columns × 3 rows
    private static final int HOSE_SLOT_X    = 132;
    /**
     * Slot i sits at column i % 2 and row i / 2, 17 px apart, e.g. slot 5 is at (149, 44).
     */
    private static final int HOSE_SLOT_Y    = 10;
    private static final int HOSE_SLOT_COLS = 2;
    private static final int HOSE_SLOT_PITCH = 17;

    public AirCompressorContainer(int windowId, Inventory playerInv, AirCompressorBlockEntity be) {
        super(TIBAMContainerTypes.AIR_COMPRESSOR.get(), windowId, be);
    }

    @Override
    protected void addContainerSlots() {
        // Inventory indices 0-5 are the six hose slots; this count must match the range in
        // moveStack.
        for (int i = 0; i < AirCompressorBlockEntity.HOSE_SLOTS; i++) {
            int col = i % HOSE_SLOT_COLS;
            int row = i / HOSE_SLOT_COLS;
            m_38897_(new SlotItemHandler(blockEntity.getInventory(), i,
                    HOSE_SLOT_X + col * HOSE_SLOT_PITCH, HOSE_SLOT_Y + row * HOSE_SLOT_PITCH));
        }
        // Syncs the block entity's data, such as air and pressure, to the client screen.
        m_38884_(blockEntity.getSyncableData());
    }

    @Override
    protected boolean moveStack(ItemStack stack, int slotIndex) {
        // Shift-click from the compressor hose slots → player inventory
        if (slotIndex < containerSlots) {
            // Reverse fill puts items into the hotbar end of the player inventory first.
            return !m_38903_(stack, containerSlots, f_38839_.size(), true);
        }
        // Shift-click of a hose from the player inventory → compressor hose slots
        if (stack.m_41720_() instanceof AirHoseItem) {
            // Hoses only go into container slots 0-5; other items are left where they are.
            return !m_38903_(stack, 0, AirCompressorBlockEntity.HOSE_SLOTS, false);
        }
        // Returning true means nothing was moved, so non-hose items stay put.
        return true;
    }

    // ── ICompressorMenu ───────────────────────────────────────────────────────

    /** Last bleeder rate the player requested, used as optimistic value until server confirms. -1 = none. */
    private int optimisticBleederRate = -1;

    @Override public int getCompressedAir()  { return blockEntity.getCompressedAir(); }
    @Override public int getMaxAir()         { return blockEntity.getMaxAir(); }
    @Override public int getPsi()            { return blockEntity.getPsi(); }
    @Override public float getCurrentRpm()   { return blockEntity.getCurrentRpm(); }
    @Override public BlockPos getEnginePos() { return blockEntity.m_58899_(); }

    /**
     * Shows the requested rate until the synced value matches it, so the control does not jump
     * back while the server catches up.
     */
    @Override public int getBleederRate() {
        int live = blockEntity.getBleederRate();
        // If we have an optimistic value and the server hasn't caught up yet, keep showing it.
        if (optimisticBleederRate >= 0 && optimisticBleederRate != live) return optimisticBleederRate;
        // Server confirmed or no optimistic value — clear it.
        optimisticBleederRate = -1;
        return live;
    }

    /**
     * A negative value turns off the optimistic display at the next read.
     */
    @Override public void setOptimisticBleederRate(int v) { optimisticBleederRate = v; }
}
