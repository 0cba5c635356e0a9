package net.dries007.tfc.common.capabilities;

import java.util.function.Predicate;

import net.minecraftforge.fluids.FluidStack;
import net.minecraftforge.fluids.capability.templates.FluidTank;

// Stand-in for TerraFirmaCraft's InventoryFluidTank: a fluid tank that accepts what its validator allows and tells its owner of changes.
public class InventoryFluidTank extends FluidTank {
    private final FluidTankCallback callback;

    public InventoryFluidTank(int capacity, Predicate<FluidStack> validator, FluidTankCallback callback) {
        super(capacity, validator);
        this.callback = callback;
    }

    @Override
    protected void onContentsChanged() {
        callback.fluidTankChanged();
    }
}
