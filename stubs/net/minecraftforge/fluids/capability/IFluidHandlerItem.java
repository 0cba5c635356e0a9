package net.minecraftforge.fluids.capability;

import net.minecraft.world.item.ItemStack;

// Stand-in for Forge's IFluidHandlerItem: the fluid handler of an item; getContainer() is the
// item as it is after the fills and drains done so far (e.g. an emptied bucket).
public interface IFluidHandlerItem extends IFluidHandler {
    ItemStack getContainer();
}
