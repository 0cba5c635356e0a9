package net.dries007.tfc.common.items;

import java.util.function.IntSupplier;

import net.dries007.tfc.common.capabilities.ItemStackFluidHandler;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraftforge.common.capabilities.ICapabilityProvider;

// Stand-in for TerraFirmaCraft's FluidContainerItem (wooden bucket, jug): holds one fluid up to its capacity in the stack.
public class FluidContainerItem extends Item {
    private final IntSupplier capacity;

    public FluidContainerItem(Item.Properties properties, IntSupplier capacity) {
        super(properties);
        this.capacity = capacity;
    }

    @Override
    public ICapabilityProvider initCapabilities(ItemStack stack, CompoundTag nbt) {
        return new ItemStackFluidHandler(stack, fluid -> true, capacity);
    }
}
