package net.dries007.tfc.common.capabilities;

import java.util.function.IntSupplier;
import java.util.function.Predicate;

import net.minecraft.core.Direction;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.material.Fluid;
import net.minecraftforge.common.capabilities.Capability;
import net.minecraftforge.common.capabilities.ICapabilityProvider;
import net.minecraftforge.common.util.LazyOptional;
import net.minecraftforge.fluids.FluidStack;
import net.minecraftforge.fluids.capability.IFluidHandlerItem;

// Stand-in for TerraFirmaCraft's ItemStackFluidHandler: one tank kept in the stack's tag under "fluid",
// offered as the stack's FLUID_ITEM (and FLUID) capability.
public class ItemStackFluidHandler implements IFluidHandlerItem, ICapabilityProvider {
    private final ItemStack stack;
    private final Predicate<Fluid> allowedFluids;
    private final IntSupplier capacity;
    private final LazyOptional<ItemStackFluidHandler> capability = LazyOptional.of(() -> this);

    public ItemStackFluidHandler(ItemStack stack, Predicate<Fluid> allowedFluids, IntSupplier capacity) {
        this.stack = stack;
        this.allowedFluids = allowedFluids;
        this.capacity = capacity;
    }

    @Override
    public ItemStack getContainer() {
        return stack;
    }

    @Override
    public FluidStack getFluidInTank(int tank) {
        final CompoundTag tag = stack.m_41783_();
        return tag != null && tag.m_128441_("fluid") ? FluidStack.loadFluidStackFromNBT(tag.m_128469_("fluid")) : FluidStack.EMPTY;
    }

    @Override
    public int getTankCapacity(int tank) {
        return capacity.getAsInt();
    }

    @Override
    public boolean isFluidValid(int tank, FluidStack fluid) {
        return allowedFluids.test(fluid.getFluid());
    }

    @Override
    public int fill(FluidStack resource, FluidAction action) {
        if (resource.isEmpty() || !isFluidValid(0, resource)) return 0;
        final FluidStack current = getFluidInTank(0);
        if (!current.isEmpty() && !current.isFluidEqual(resource)) return 0;
        final int filled = Math.min(resource.getAmount(), getTankCapacity(0) - current.getAmount());
        if (filled > 0 && action.execute()) {
            setFluid(new FluidStack(resource, current.getAmount() + filled));
        }
        return Math.max(filled, 0);
    }

    @Override
    public FluidStack drain(FluidStack resource, FluidAction action) {
        final FluidStack current = getFluidInTank(0);
        if (resource.isEmpty() || !current.isFluidEqual(resource)) return FluidStack.EMPTY;
        return drain(resource.getAmount(), action);
    }

    @Override
    public FluidStack drain(int maxDrain, FluidAction action) {
        final FluidStack current = getFluidInTank(0);
        final int drained = Math.min(maxDrain, current.getAmount());
        if (drained <= 0) return FluidStack.EMPTY;
        if (action.execute()) {
            setFluid(new FluidStack(current, current.getAmount() - drained));
        }
        return new FluidStack(current, drained);
    }

    private void setFluid(FluidStack fluid) {
        if (fluid.isEmpty()) {
            if (stack.m_41783_() != null) stack.m_41783_().m_128473_("fluid");
        } else {
            stack.m_41784_().m_128365_("fluid", fluid.writeToNBT(new CompoundTag()));
        }
    }

    @Override
    public <T> LazyOptional<T> getCapability(Capability<T> cap, Direction side) {
        if (cap == Capabilities.FLUID_ITEM || cap == Capabilities.FLUID) {
            return capability.cast();
        }
        return LazyOptional.empty();
    }
}
