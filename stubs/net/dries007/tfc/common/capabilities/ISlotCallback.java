package net.dries007.tfc.common.capabilities;

import net.minecraft.world.item.ItemStack;

// Stand-in for TerraFirmaCraft's ISlotCallback: what an inventory asks its owner about slot changes and limits.
public interface ISlotCallback {

    default int getSlotStackLimit(int slot) {
        return 64;
    }

    default boolean isItemValid(int slot, ItemStack stack) {
        return true;
    }

    default void setAndUpdateSlots(int slot) {
    }
}
