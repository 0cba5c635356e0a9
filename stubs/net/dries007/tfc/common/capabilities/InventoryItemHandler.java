package net.dries007.tfc.common.capabilities;

import net.minecraft.world.item.ItemStack;
import net.minecraftforge.items.ItemStackHandler;

// Stand-in for TerraFirmaCraft's InventoryItemHandler: an item handler that reports changes and limits to its owner.
public class InventoryItemHandler extends ItemStackHandler {
    private final ISlotCallback callback;

    public InventoryItemHandler(ISlotCallback callback, int slots) {
        super(slots);
        this.callback = callback;
    }

    @Override
    protected void onContentsChanged(int slot) {
        callback.setAndUpdateSlots(slot);
    }

    @Override
    public boolean isItemValid(int slot, ItemStack stack) {
        return callback.isItemValid(slot, stack);
    }

    @Override
    public int getSlotLimit(int slot) {
        return callback.getSlotStackLimit(slot);
    }
}
