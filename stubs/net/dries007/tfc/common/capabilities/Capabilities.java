package net.dries007.tfc.common.capabilities;

import net.minecraftforge.common.capabilities.Capability;
import net.minecraftforge.common.capabilities.ForgeCapabilities;
import net.minecraftforge.fluids.capability.IFluidHandler;
import net.minecraftforge.fluids.capability.IFluidHandlerItem;
import net.minecraftforge.items.IItemHandler;

// Stand-in for TerraFirmaCraft's Capabilities: TFC's short names for Forge's item and fluid handler capabilities.
public final class Capabilities {
    public static final Capability<IItemHandler> ITEM = ForgeCapabilities.ITEM_HANDLER;
    public static final Capability<IFluidHandler> FLUID = ForgeCapabilities.FLUID_HANDLER;
    public static final Capability<IFluidHandlerItem> FLUID_ITEM = ForgeCapabilities.FLUID_HANDLER_ITEM;
}
