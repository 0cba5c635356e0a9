package net.minecraftforge.items;

import net.minecraft.world.item.ItemStack;

// Stand-in for Forge's IItemHandler: an inventory seen as numbered slots; insert returns the
// rest that did not fit, extract the part taken out; simulate=true changes nothing.
public interface IItemHandler {
    int getSlots();

    ItemStack getStackInSlot(int slot);

    ItemStack insertItem(int slot, ItemStack stack, boolean simulate);

    ItemStack extractItem(int slot, int amount, boolean simulate);

    int getSlotLimit(int slot);

    boolean isItemValid(int slot, ItemStack stack);
}
