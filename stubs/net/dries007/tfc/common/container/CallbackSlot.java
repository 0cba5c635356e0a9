package net.dries007.tfc.common.container;

import net.dries007.tfc.common.capabilities.ISlotCallback;
import net.minecraft.world.item.ItemStack;
import net.minecraftforge.items.IItemHandler;

// Stand-in for TerraFirmaCraft's CallbackSlot: an item handler slot whose validity, limit and changes go through its owner's ISlotCallback.
public class CallbackSlot extends net.minecraftforge.items.SlotItemHandler {
    private final ISlotCallback callback;

    public CallbackSlot(ISlotCallback callback, IItemHandler inventory, int index, int xPosition, int yPosition) {
        super(inventory, index, xPosition, yPosition);
        this.callback = callback;
    }

    @Override
    public boolean m_5857_(ItemStack stack) {
        return callback.isItemValid(m_150661_(), stack) && super.m_5857_(stack);
    }

    @Override
    public int m_6641_() {
        return Math.min(callback.getSlotStackLimit(m_150661_()), super.m_6641_());
    }

    @Override
    public void m_6654_() {
        callback.setAndUpdateSlots(m_150661_());
        super.m_6654_();
    }
}
