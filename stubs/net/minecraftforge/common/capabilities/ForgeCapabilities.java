package net.minecraftforge.common.capabilities;

import net.minecraftforge.fluids.capability.IFluidHandler;
import net.minecraftforge.fluids.capability.IFluidHandlerItem;
import net.minecraftforge.items.IItemHandler;

// Stand-in for Forge's ForgeCapabilities: the item and fluid handler capabilities.
public class ForgeCapabilities {
    /**
     * No ENERGY capability is defined here, unlike Forge's class.
     */
    public static final Capability<IItemHandler> ITEM_HANDLER = new Capability<>("forge:item_handler");
    public static final Capability<IFluidHandler> FLUID_HANDLER = new Capability<>("forge:fluid_handler");
    public static final Capability<IFluidHandlerItem> FLUID_HANDLER_ITEM = new Capability<>("forge:fluid_handler_item");
}
