package net.dries007.tfc.common.recipes.inventory;

import net.minecraft.world.item.ItemStack;

// Stand-in for TerraFirmaCraft's ItemStackInventory: a one-slot container around a stack, the input of single-item recipes.
public class ItemStackInventory implements net.minecraft.world.Container {
    private ItemStack stack;

    public ItemStackInventory(ItemStack stack) {
        this.stack = stack;
    }

    public ItemStack getStack() {
        return stack;
    }

    @Override
    public int m_6643_() {
        return 1;
    }

    @Override
    public ItemStack m_8020_(int slot) {
        return stack;
    }

    @Override
    public void m_6836_(int slot, ItemStack stack) {
        this.stack = stack;
    }
}
