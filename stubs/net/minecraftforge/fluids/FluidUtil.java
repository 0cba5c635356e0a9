package net.minecraftforge.fluids;

import java.util.Optional;

import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraftforge.common.capabilities.ForgeCapabilities;
import net.minecraftforge.common.util.LazyOptional;
import net.minecraftforge.fluids.capability.IFluidHandler;
import net.minecraftforge.fluids.capability.IFluidHandler.FluidAction;
import net.minecraftforge.fluids.capability.IFluidHandlerItem;
import net.minecraftforge.items.ItemHandlerHelper;

// Stand-in for Forge's FluidUtil: moving fluid between item containers and fluid handlers
// through the items' FLUID_HANDLER_ITEM capability.
public class FluidUtil {
    public static LazyOptional<IFluidHandlerItem> getFluidHandler(ItemStack stack) {
        return stack.getCapability(ForgeCapabilities.FLUID_HANDLER_ITEM);
    }

    /** The fluid one item of the stack holds, if any. */
    public static Optional<FluidStack> getFluidContained(ItemStack container) {
        if (container.m_41619_()) return Optional.empty();
        ItemStack one = ItemHandlerHelper.copyStackWithSize(container, 1);
        return getFluidHandler(one).resolve()
                .map(handler -> handler.drain(Integer.MAX_VALUE, FluidAction.SIMULATE))
                .filter(fluid -> !fluid.isEmpty());
    }

    /** Empties one item of the container into the destination (up to maxAmount). The input stack
     * is not changed; the result holds the emptied container, also when doDrain is false. */
    public static FluidActionResult tryEmptyContainer(ItemStack container, IFluidHandler destination, int maxAmount, Player player, boolean doDrain) {
        // player is ignored here; Forge plays the fluid's empty sound for a non-null player when
        // doDrain is true.
        ItemStack copy = ItemHandlerHelper.copyStackWithSize(container, 1);
        return getFluidHandler(copy).map(handler -> {
            FluidStack transfer = tryFluidTransfer(destination, handler, maxAmount, false);
            if (transfer.isEmpty()) return FluidActionResult.FAILURE;
            if (doDrain) tryFluidTransfer(destination, handler, maxAmount, true);
            else handler.drain(transfer, FluidAction.EXECUTE); // the copy only, to learn the emptied container
            return new FluidActionResult(handler.getContainer());
        }).orElse(FluidActionResult.FAILURE);
    }

    /** Moves up to maxAmount from source to destination; returns what was (or would be) moved. */
    public static FluidStack tryFluidTransfer(IFluidHandler destination, IFluidHandler source, int maxAmount, boolean doTransfer) {
        FluidStack drainable = source.drain(maxAmount, FluidAction.SIMULATE);
        if (drainable.isEmpty()) return FluidStack.EMPTY;
        int fillable = destination.fill(drainable, FluidAction.SIMULATE);
        if (fillable <= 0) return FluidStack.EMPTY;
        drainable.setAmount(fillable);
        if (!doTransfer) return drainable;
        FluidStack drained = source.drain(drainable, FluidAction.EXECUTE);
        if (drained.isEmpty()) return FluidStack.EMPTY;
        drained.setAmount(destination.fill(drained, FluidAction.EXECUTE));
        return drained;
    }
}
