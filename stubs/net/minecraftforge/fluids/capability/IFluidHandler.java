package net.minecraftforge.fluids.capability;

import net.minecraftforge.fluids.FluidStack;

// Stand-in for Forge's IFluidHandler: fluid tanks that can be filled and drained; SIMULATE
// reports what would happen without changing anything.
public interface IFluidHandler {
    /**
     * Forge also declares getTanks(), absent here.
     */
    FluidStack getFluidInTank(int tank);

    int getTankCapacity(int tank);

    boolean isFluidValid(int tank, FluidStack stack);

    /** Returns the amount (that would be) filled. */
    int fill(FluidStack resource, FluidAction action);

    /** Drains up to resource's amount of that fluid; returns what was (or would be) drained. */
    FluidStack drain(FluidStack resource, FluidAction action);

    FluidStack drain(int maxDrain, FluidAction action);

    public enum FluidAction {
        EXECUTE,
        SIMULATE;

        public boolean execute() {
            return this == EXECUTE;
        }

        public boolean simulate() {
            return this == SIMULATE;
        }
    }
}
