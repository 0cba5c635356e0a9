package net.dries007.tfc.common.capabilities;

// Stand-in for TerraFirmaCraft's FluidTankCallback: told when an InventoryFluidTank's contents change.
public interface FluidTankCallback {
    void fluidTankChanged();
}
