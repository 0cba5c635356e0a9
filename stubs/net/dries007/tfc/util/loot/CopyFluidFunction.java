package net.dries007.tfc.util.loot;

import net.dries007.tfc.common.capabilities.Capabilities;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraftforge.fluids.FluidStack;
import net.minecraftforge.fluids.capability.IFluidHandler;
import org.jetbrains.annotations.Nullable;

// Stand-in for TerraFirmaCraft's CopyFluidFunction: moves the fluid of a block entity into its dropped item and back.
public final class CopyFluidFunction {

    /** Fills the stack's fluid handler with everything the entity's fluid handler holds (the entity keeps it). */
    public static ItemStack copyToItem(ItemStack stack, @Nullable BlockEntity entity) {
        if (entity != null) {
            entity.getCapability(Capabilities.FLUID).ifPresent(entityFluid ->
                stack.getCapability(Capabilities.FLUID_ITEM).ifPresent(itemFluid ->
                    itemFluid.fill(entityFluid.drain(Integer.MAX_VALUE, IFluidHandler.FluidAction.SIMULATE), IFluidHandler.FluidAction.EXECUTE)));
        }
        return stack;
    }

    /** Fills the entity's fluid handler with the fluid held by the stack (the stack keeps it). */
    public static void copyFromItem(ItemStack stack, @Nullable BlockEntity entity) {
        if (entity != null) {
            entity.getCapability(Capabilities.FLUID).ifPresent(entityFluid ->
                stack.getCapability(Capabilities.FLUID_ITEM).ifPresent(itemFluid -> {
                    final FluidStack fluid = itemFluid.drain(Integer.MAX_VALUE, IFluidHandler.FluidAction.SIMULATE);
                    entityFluid.fill(fluid, IFluidHandler.FluidAction.EXECUTE);
                }));
        }
    }
}
