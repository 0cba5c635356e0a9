package net.dries007.tfc.common.capabilities.size;

import net.minecraft.world.item.ItemStack;

// Stand-in for TerraFirmaCraft's IItemSize: the size and weight of a stack (items implement it, or ItemSizeManager gives a default).
public interface IItemSize {
    Size getSize(ItemStack stack);

    Weight getWeight(ItemStack stack);
}
