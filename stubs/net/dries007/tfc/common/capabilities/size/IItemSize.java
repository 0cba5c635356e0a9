package net.dries007.tfc.common.capabilities.size;

import net.minecraft.world.item.ItemStack;

// Stand-in for TerraFirmaCraft's IItemSize: the size and weight of a stack, declared by the items that implement it.
public interface IItemSize {
    Size getSize(ItemStack stack);

    Weight getWeight(ItemStack stack);
}
